/*
 * Plays the card-played effect from a one-stream SoundPool: the clip is loaded once in the
 * constructor, and each play call checks the sound setting and scales by the volume percent.
 */
package com.game.good.fantan;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 効果音
 */
public class SoundManager {
	/** カードを出した音 */
	static final int SOUND_CARD = 1;

	Main main;
	SoundPool soundPool;
	int soundCard;

	@SuppressWarnings("deprecation")
	public SoundManager(Main main) {
		this.main = main;
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundCard = soundPool.load(main.getContext(), R.raw.card, 1);
	}

	/**
	 * 設定で効果音が有効なら、音量設定(%)で鳴らす.
	 */
	public void play(int sound) {
		if (!main.settings.getSound() || sound != SOUND_CARD) {
			return;
		}
		// Example: a volume setting of 40 gives 0.4f for both channels.
		float volume = main.settings.getSoundVolume() / 100f;
		soundPool.play(soundCard, volume, volume, 1, 0, 1f);
	}

	public void release() {
		soundPool.release();
	}
}
