/*
 * Wraps one sound id in a SoundPool. play starts a stream and records its id and flags, and stop
 * later uses that id.
 */
package com.samsung.samm.lib.engine.audio;

import android.media.SoundPool;

public class SoundPoolPlayer
{
	private int streamId;
	private int soundId;
	private boolean playing;
	private boolean looping;
	private SoundPool soundPool;
	
	public SoundPoolPlayer( SoundPool soundPool, int soundId )
	{
		this.soundPool = soundPool;
		this.soundId = soundId;
	}
	
	public boolean play( boolean loop, float volume, float playRate )
	{
		if ( loop )
		{
			// A loop count of -1 repeats until stopped and 0 plays once. Both channels get the
			// same volume at priority 1, and the method returns true in every case.
			this.streamId = this.soundPool.play( this.soundId, volume, volume, 1, -1, playRate );
			this.playing = true;
			this.looping = true;
		}
		else
		{
			this.streamId = this.soundPool.play( this.soundId, volume, volume, 1, 0, playRate );
			this.playing = true;
			this.looping = false;
		}
		
		return true;
	}
	
	public void stop()
	{
		// Only looping streams are stopped. A one-shot sound plays to its end, though the flags
		// are still cleared.
		if ( this.looping )
		{
			this.soundPool.stop( this.streamId );
		}
		this.playing = false;
		this.looping = false;
	}
}
