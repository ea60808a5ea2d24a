/*
 * Plays a fixed set of preloaded pen sound clips behind the SoundEffectControl calls. The
 * constructor copies nineteen WAV resources into the app cache folder and loads them all into one
 * shared SoundPool, keeping one SoundPoolPlayer per clip in a field. Each interface method
 * forwards to a public helper that picks a player either by a small integer id or by tail role,
 * then plays or stops it. A clip that failed to load leaves its field null, every helper skips
 * null players, and each call still returns true.
 */
package com.samsung.spen.effect;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.samsung.samm.lib.engine.audio.AudioPlayer;
import com.samsung.samm.lib.engine.audio.SoundPoolPlayer;
import com.samsung.spensdk.applistener.CustomSoundEffectSettingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoundEffectManager implements SoundEffectControl {


    private Context context = null ;
    /**
     * Read only by releaseAllEffects, which stops it when it is not null and allStop is true.
     */
    private AudioPlayer audioPlayer = null;

    /**
     * Picked by id in fadeOutById; ids 3, 4 and 5 have no player in this group.
     */
    private SoundPoolPlayer effect0 = null;
    private SoundPoolPlayer effect1 = null;
    private SoundPoolPlayer effect2 = null;
    private SoundPoolPlayer effect6 = null;
    private SoundPoolPlayer effect7 = null;

    /**
     * Played by fadeInById and stopped by stopEffectById and releaseAllEffects; together with
     * fadeIn4 they cover ids 0, 1, 2, 4, 6 and 7.
     */
    private SoundPoolPlayer fadeIn0 = null;
    private SoundPoolPlayer fadeIn1 = null;
    private SoundPoolPlayer fadeIn2 = null;
    private SoundPoolPlayer fadeIn6 = null;
    private SoundPoolPlayer fadeIn7 = null;

    /**
     * Played by fadeOutSecondaryById for ids 0, 1, 2, 6 and 7; none of the stop methods here touch
     * these players.
     */
    private SoundPoolPlayer secondaryFadeOut0 = null;
    private SoundPoolPlayer secondaryFadeOut1 = null;
    private SoundPoolPlayer secondaryFadeOut2 = null;
    private SoundPoolPlayer secondaryFadeOut6 = null;
    private SoundPoolPlayer secondaryFadeOut7 = null;

    private SoundPoolPlayer fadeIn4 = null;

    /**
     * The three tails are not chosen by id: each has its own play and release method, and
     * releaseAllEffects also stops all three.
     */
    private SoundPoolPlayer primaryTail = null;
    private SoundPoolPlayer secondaryTail = null;
    private SoundPoolPlayer tertiaryTail = null;

    public SoundEffectManager(Context context) {
        // Must be assigned before loadEffects runs, because loadEffect reads the cache folder from
        // it; swapping these two lines would leave the context null.
        this.context = context;
        loadEffects();
    }

    /**
     * Loads every player, through one SoundPool, from the sounds on the library's class path.
     */
    private void loadEffects() {
        // Allows 19 simultaneous streams, one per player loaded below (5 effect, 5 fade-in, 5
        // secondary fade-out, fade_in4 and 3 tails), so every clip can sound at the same time; 0
        // is the default sample-rate converter quality.
        SoundPool soundPool = new SoundPool(19, AudioManager.STREAM_MUSIC, 0);

        effect0 = loadEffect(soundPool, "effect0");
        effect1 = loadEffect(soundPool, "effect1");
        effect2 = loadEffect(soundPool, "effect2");
        effect6 = loadEffect(soundPool, "effect6");
        effect7 = loadEffect(soundPool, "effect7");

        fadeIn0 = loadEffect(soundPool, "fade_in0");
        fadeIn1 = loadEffect(soundPool, "fade_in1");
        fadeIn2 = loadEffect(soundPool, "fade_in2");
        fadeIn6 = loadEffect(soundPool, "fade_in6");
        fadeIn7 = loadEffect(soundPool, "fade_in7");

        secondaryFadeOut0 = loadEffect(soundPool, "secondary_fade_out0");
        secondaryFadeOut1 = loadEffect(soundPool, "secondary_fade_out1");
        secondaryFadeOut2 = loadEffect(soundPool, "secondary_fade_out2");
        secondaryFadeOut6 = loadEffect(soundPool, "secondary_fade_out6");
        secondaryFadeOut7 = loadEffect(soundPool, "secondary_fade_out7");

        fadeIn4 = loadEffect(soundPool, "fade_in4");

        primaryTail = loadEffect(soundPool, "primary_tail");
        secondaryTail = loadEffect(soundPool, "secondary_tail");
        tertiaryTail = loadEffect(soundPool, "tertiary_tail");
    }

    /**
     * SoundPool loads from a file path, so the sound is copied to the cache folder first. A sound
     * that cannot be copied leaves its player null.
     */
    private SoundPoolPlayer loadEffect(SoundPool soundPool, String name) {
        // The cached copy is rewritten on every construction, overwriting any earlier file with
        // the same name.
        File file = new File(context.getCacheDir(), name + ".wav");
        try {
            InputStream in = getClass().getClassLoader().getResourceAsStream("assets/sdk_embeded_sound/" + name + ".wav");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream, which ends the loop, so the file receives exactly
            // the bytes read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The pool assigns the sound id used by the player, with priority 1 for every clip.
        return new SoundPoolPlayer(soundPool, soundPool.load(file.getPath(), 1));
    }

    private CustomSoundEffectSettingListener settingListener = null;

    @Override
    public void setSettingListener(CustomSoundEffectSettingListener listener) {
        this.settingListener = listener;
    }


    // implements SoundEffectControl
    @Override
    public boolean stopAllEffects(boolean allStop) {
        // allStop only decides whether audioPlayer is stopped; the pool players are stopped either
        // way.
        return releaseAllEffects(allStop);
    }

    @Override
    public boolean fadeOutEffect(int id, float fadeOut) {
        return fadeOutById(id, fadeOut);
    }

    @Override
    public boolean fadeInEffectById(int id, float fadeIn) {
        return fadeInById(id,  fadeIn);
    }

    @Override
    public boolean fadeOutSecondaryEffect(int id, float fadeOut) {
        return fadeOutSecondaryById(id,  fadeOut);
    }

    @Override
    public boolean startEffect(float fadeTime) {
        // Plays the primary tail clip rather than an id-based effect, passing fadeTime through
        // unchanged.
        return fadeOutPrimary(fadeTime);
    }

    @Override
    public boolean fadeInEffect(float fadeIn) {
        // Plays the secondary tail clip, with fadeIn used as its fade time.
        return fadeOutSecondary(fadeIn);
    }

    @Override
    public boolean fadeOutTailEffect(float fadeOut) {
        // Plays the tertiary tail clip with the given fade time.
        return fadeOutTertiary(fadeOut);
    }

    @Override
    public boolean stopEffect(int id) {
        // Stops only the fade-in player for that id; effect and secondary fade-out players keep
        // playing.
        return stopEffectById(id);
    }

    @Override
    public boolean stopPrimaryEffect() {
        return releasePrimary();
    }

    @Override
    public boolean stopSecondaryEffect() {
        return releaseSecondary();
    }

    @Override
    public boolean stopTertiaryEffect() {
        return releaseTertiary();
    }

    public boolean releaseAllEffects(boolean allStop)
    {
        // audioPlayer is stopped only when both checks pass; the pool players below are handled
        // independently.
        if (audioPlayer != null && allStop ==true){
            audioPlayer.stop();
        }
        // Only the fade-in players and the three tails are stopped; effect and secondaryFadeOut
        // players are left alone.
        if(fadeIn0 != null )
            fadeIn0.stop();

        if(fadeIn1 != null )
            fadeIn1.stop();

        if(fadeIn2 != null )
            fadeIn2.stop();

        if(fadeIn6 != null )
            fadeIn6.stop();

        if(fadeIn7 != null )
            fadeIn7.stop();

        if(fadeIn4!= null )
            fadeIn4.stop();

        if(primaryTail != null)
            primaryTail.stop();

        if(secondaryTail != null)
            secondaryTail.stop();

        if(tertiaryTail != null)
            tertiaryTail.stop();

        return true;
    }

    public boolean fadeOutById(int id, float fadeOut)
    {
        // Example: id 6 plays effect6 with false as the first play argument; an id such as 3 or 4
        // matches no branch, plays nothing and still returns true.
        if (id == 0)
        {
            if(effect0 != null )
                effect0.play(false, fadeOut, 1.0f);
        }
        else if (id == 1)
        {
            if(effect1 != null )
                effect1.play(false, fadeOut, 1.0f);
        }
        else if (id == 2)
        {
            if(effect2 != null )
                effect2.play(false, fadeOut, 1.0f);
        }
        else if (id == 6)
        {
            if(effect6 != null )
                effect6.play(false, fadeOut, 1.0f);
        }
        else if (id == 7)
        {
            if(effect7 != null )
                effect7.play(false, fadeOut, 1.0f);
        }

        return true;
    }

    /**
     * Unlike fadeOutById this map also accepts id 4, and it passes true as the first play argument
     * for every clip.
     */
    public boolean fadeInById(int id, float fadeIn) {

        if (id == 0)
        {
            if(fadeIn0 != null )
                fadeIn0.play(true, fadeIn, 1.0f);
        }
        else if (id == 1)
        {
            if(fadeIn1 != null )
                fadeIn1.play(true, fadeIn, 1.0f);
        }
        else if (id == 2)
        {
            if(fadeIn2 != null )
                fadeIn2.play(true, fadeIn, 1.0f);
        }
        else if (id == 4)
        {
            if(fadeIn4 != null )
                fadeIn4.play(true, fadeIn, 1.0f);
        }
        else if (id == 6)
        {
            if(fadeIn6 != null )
                fadeIn6.play(true, fadeIn, 1.0f);
        }
        else if (id == 7)
        {
            if(fadeIn7 != null )
                fadeIn7.play(true, fadeIn, 1.0f);
        }
        return true;
    }

    /**
     * Same id set as fadeOutById (0, 1, 2, 6, 7), mapped to the secondary fade-out players; id 4
     * plays nothing here.
     */
    public boolean fadeOutSecondaryById(int id, float fadeOut)
    {
        if (id == 0)
        {
            if(secondaryFadeOut0 != null )
                secondaryFadeOut0.play(false, fadeOut, 1.0f);
        }
        else if (id == 1)
        {
            if(secondaryFadeOut1 != null )
                secondaryFadeOut1.play(false, fadeOut, 1.0f);
        }
        else if (id == 2)
        {
            if(secondaryFadeOut2 != null )
                secondaryFadeOut2.play(false, fadeOut, 1.0f);
        }
        else if (id == 6)
        {
            if(secondaryFadeOut6 != null )
                secondaryFadeOut6.play(false, fadeOut, 1.0f);
        }
        else if (id == 7)
        {
            if(secondaryFadeOut7 != null )
                secondaryFadeOut7.play(false, fadeOut, 1.0f);
        }
        return true;
    }

    public boolean fadeOutPrimary(float fadeTime)
    {
        // Skipped when primary_tail failed to load, so the call still reports true.
        if (null != primaryTail)
        {
            primaryTail.play(false, fadeTime, 1.0f);
        }

        return true;
    }

    public boolean fadeOutSecondary(float fadeTime)
    {
        if (null != secondaryTail)
        {
            secondaryTail.play(false, fadeTime, 1.0f);
        }

        return true;
    }

    public boolean fadeOutTertiary(float fadeTime)
    {
        if (null != tertiaryTail)
        {
            tertiaryTail.play(false, fadeTime, 1.0f);
        }
        return true;
    }


    // only stop fadeIn sound
    public boolean stopEffectById(int id) {

        // Uses the same id set as fadeInById, so any fade-in started by id can be stopped with
        // that same id; unknown ids do nothing and return true.
        if (id == 0)
        {
            if(fadeIn0 != null )
                fadeIn0.stop();
        }
        else if (id == 1)
        {
            if(fadeIn1 != null )
                fadeIn1.stop();
        }
        else if (id == 2)
        {
            if(fadeIn2 != null )
                fadeIn2.stop();
        }
        else if (id == 4)
        {
            if(fadeIn4 != null )
                fadeIn4.stop();
        }
        else if (id == 6)
        {
            if(fadeIn6 != null )
                fadeIn6.stop();
        }
        else if (id == 7)
        {
            if(fadeIn7 != null )
                fadeIn7.stop();
        }

        return true;
    }

    /**
     * Stops only the primary tail; the secondary and tertiary tails have their own release
     * methods.
     */
    public boolean releasePrimary()
    {
        if ( primaryTail != null ) {
            primaryTail.stop();
        }
        return true;
    }

    public boolean releaseSecondary()
    {
        if ( secondaryTail != null ) {
            secondaryTail.stop();
        }
        return true;
    }

    public boolean releaseTertiary()
    {
        if ( tertiaryTail != null ) {
            tertiaryTail.stop();
        }
        return true;
    }

}
