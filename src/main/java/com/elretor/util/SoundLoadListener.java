/*
 * Starts a SoundPool sample once loading finishes, playing the captured soundId rather than the
 * reported sampleId, once, at normal rate and at the current music-volume ratio.
 */
package com.elretor.util;

import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

final class SoundLoadListener implements OnLoadCompleteListener {
	final Integer soundId;

	SoundLoadListener(Integer soundId) {
		this.soundId = soundId;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		float rate = SoundPoolUtil.getVolumeRatio();
		soundPool.play(soundId, rate, rate, 0, 0, 1);
	}
}
