package com.samsung.spen.effect;

import com.samsung.spensdk.applistener.CustomSoundEffectSettingListener;

/**SoundEffectControl interface define control methods for Touch and Magic pen Sound Effect.
 * @ingroup SOUNDEFFECTCONTROL
 */
public interface SoundEffectControl  {

    /**
     * set Sound effect setting listener.
     * @param listener
     * @see CustomSoundEffectSettingListener
     */
    public void setSettingListener(CustomSoundEffectSettingListener listener);


    /**
     * play primary tail sound effect
     * @param fadeTime
     * @return true
     */
    public boolean startEffect(float fadeTime);

    /**
     * stop all touch sound effect
     * @param allStop
     * @return true
     */

    public boolean stopAllEffects(boolean allStop);

    /**
     * fade out touch sound
     * @param id
     * @param fadeOut
     * @return true
     */

    public boolean fadeOutEffect(int id, float fadeOut);

    /**
     * play secondary tail sound effect
     * @param fadeIn
     * @return true
     */

    public boolean fadeInEffect(float fadeIn);
    /**
     * Fade in Effect by id
     * @param id
     * @param fadeIn
     * @return true
     */

    public boolean fadeInEffectById(int id, float fadeIn);

    /**
     * stop sound effect by id
     * @param id
     * @return true
     */

    public boolean stopEffect(int id);

    /**
     * stop primary sound effect
     * @return true
     */
    public boolean stopPrimaryEffect();


    /**
     * play tertiary tail sound effect
     * @param fadeOut
     * @return true
     */
    public boolean fadeOutTailEffect(float fadeOut);

    /**
     * fade out secondary sound effect by id
     * @param id
     * @param fadeOut
     * @return true
     */
    public boolean fadeOutSecondaryEffect(int id, float fadeOut);

    /**
     * stop secondary tail sound effect
     * @return true
     */
    public boolean stopSecondaryEffect();

    /**
     * stop tertiary tail sound effect
     * @return true
     */
    public boolean stopTertiaryEffect();
}
