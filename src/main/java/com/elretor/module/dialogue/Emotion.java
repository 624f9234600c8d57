package com.elretor.module.dialogue;

/**
 * Big emotions as the older chat lists show them: the index of the emotion a message carries,
 * and the GIF to play for it.
 */
public class Emotion {

	/** Animated GIFs of the big emotions, by index */
	public static final int[] bigEmotion_ids = DialogueUtils.EMOJI_RESOURCES;

	/**
	 * Index of the big emotion in the message text, or -1 when it is none.
	 */
	public static int isBigEmotion(String text) {
		return DialogueUtils.indexOf(text);
	}
}
