/*
 * Drives the sound effect control through a SoundPool shadow. The shadow logs each play as the
 * loaded file's name, its loop count and its left volume, and logs each stop by file name. Because
 * the shadow hands back the sound id as the stream id, every stop can be traced to the file it
 * ends. The test then compares the logged sequence with what each id, tail and stop call should
 * play, loop or stop.
 */
package com.samsung.spen.effect;

import android.media.SoundPool;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundEffectManagerTest.RecordingSoundPool.class)
public class SoundEffectManagerTest {
	/** Records plays and stops by sound file; each stream takes its sound's id. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static so that the test can read and clear it; every SoundPool the manager creates
		 * shares it.
		 */
		static final List<String> events = new ArrayList<String>();
		private final SparseArray<String> names = new SparseArray<String>();

		@Override
		@Implementation
		protected int load(String path, int priority) {
			// Each loaded file must be longer than the 44-byte WAV header alone, so every effect
			// carries some sound data.
			assertTrue(new File(path).length() > 44);
			int soundId = super.load(path, priority);
			names.put(soundId, new File(path).getName());
			return soundId;
		}

		@Override
		protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			events.add(names.get(soundId) + " " + loop + " " + leftVolume);
			// Returning the sound id as the stream id lets stop find the file name through the
			// same table.
			return soundId;
		}

		@Implementation
		protected void stop(int streamId) {
			events.add("stop " + names.get(streamId));
		}
	}

	@Test
	public void eachCallPlaysOrStopsTheEffectForItsId() {
		SoundEffectControl control = new SoundEffectManager(RuntimeEnvironment.getApplication());
		// Cleared after construction so that only the calls below are compared.
		RecordingSoundPool.events.clear();

		List<String> expected = new ArrayList<String>();
		for (int id : new int[] {0, 1, 2, 4, 6, 7}) {
			control.fadeOutEffect(id, 0.5f);
			control.fadeOutSecondaryEffect(id, 0.5f);
			control.fadeInEffectById(id, 0.5f);
			control.stopEffect(id);
			// Id 4 has no fade-out effects, so only its fade-in plays and stops.
			if (id != 4) {
				expected.addAll(Arrays.asList("effect" + id + ".wav 0 0.5", "secondary_fade_out" + id + ".wav 0 0.5"));
			}
			// Fade-ins loop forever (loop -1), and stopEffect stops the fade-in stream for that
			// id.
			expected.addAll(Arrays.asList("fade_in" + id + ".wav -1 0.5", "stop fade_in" + id + ".wav"));
		}
		assertEquals(expected, RecordingSoundPool.events);

		// The tails play once, so stopping them stops nothing; stopping all stops the looping fade-ins.
		RecordingSoundPool.events.clear();
		control.startEffect(0.1f);
		control.fadeInEffect(0.2f);
		control.fadeOutTailEffect(0.3f);
		// This looping fade-in is the only stream left running when stopAllEffects is called.
		control.fadeInEffectById(1, 0.7f);
		control.stopPrimaryEffect();
		control.stopSecondaryEffect();
		control.stopTertiaryEffect();
		control.stopAllEffects(false);
		assertEquals(Arrays.asList("primary_tail.wav 0 0.1", "secondary_tail.wav 0 0.2", "tertiary_tail.wav 0 0.3",
				"fade_in1.wav -1 0.7", "stop fade_in1.wav"), RecordingSoundPool.events);
	}
}
