/*
 * stop halts the MediaPlayer only while it is playing and always resets playState to 0. player
 * must be non-null.
 */
package com.samsung.samm.lib.engine.audio;

import android.media.MediaPlayer;

public class AudioPlayer
{
	private MediaPlayer player;
	private int playState;

	public void stop()
	{
		if ( this.player.isPlaying() )
		{
			this.player.stop();
		}
		this.playState = 0;
	}
}
