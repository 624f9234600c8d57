package com.elretor.module.dialogue;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.elretor.R;
import com.elretor.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Emotion tables of the chat input and the lookups that tell a big-emotion message apart.
 * Small emotions are typed into the text as "/name"; big emotions are sent as a "sys" image
 * whose "v" is a file name numbered above 1000 (e.g. "1002.gif").
 */
public class DialogueUtils {

	/** Small emotions on one page of the input panel (the last cell of a page deletes) */
	private static final int EMOTIONS_PER_PAGE = 27;
	/** Big emotions on one page of the input panel */
	private static final int BIG_EMOTIONS_PER_PAGE = 8;

	/** File names of the big emotions, as they stand in a message's "v" */
	public static final String[] bigEmotionNames = {
		"1001.gif", "1002.gif", "1003.gif", "1004.gif",
		"1005.gif", "1006.gif", "1007.gif", "1008.gif"
	};

	/** Tags of the big emotions; the name is the tag without "[/" and "]" */
	public static final String[] bigEmotionTags = {
		"[/1001]", "[/1002]", "[/1003]", "[/1004]",
		"[/1005]", "[/1006]", "[/1007]", "[/1008]"
	};

	/** Icons of the big emotions in the panel */
	public static final int[] bigEmotionResIds = {
		R.drawable.big_emotion_1001, R.drawable.big_emotion_1002,
		R.drawable.big_emotion_1003, R.drawable.big_emotion_1004,
		R.drawable.big_emotion_1005, R.drawable.big_emotion_1006,
		R.drawable.big_emotion_1007, R.drawable.big_emotion_1008
	};

	/** Animated GIFs of the big emotions, shown in the message list */
	public static final int[] EMOJI_RESOURCES = {
		R.raw.big_emotion_1001, R.raw.big_emotion_1002,
		R.raw.big_emotion_1003, R.raw.big_emotion_1004,
		R.raw.big_emotion_1005, R.raw.big_emotion_1006,
		R.raw.big_emotion_1007, R.raw.big_emotion_1008
	};
	public static final int[] emojiGifIds = EMOJI_RESOURCES;
	public static final int[] emojiGifResIds = EMOJI_RESOURCES;
	public static final int[] gifResIds = EMOJI_RESOURCES;

	/** Icons of the small emotions, in the order of emotionNames */
	public static final int[] emotionIcons = {
		R.drawable.emotion_01, R.drawable.emotion_02, R.drawable.emotion_03, R.drawable.emotion_04,
		R.drawable.emotion_05, R.drawable.emotion_06, R.drawable.emotion_07, R.drawable.emotion_08,
		R.drawable.emotion_09, R.drawable.emotion_10, R.drawable.emotion_11, R.drawable.emotion_12,
		R.drawable.emotion_13, R.drawable.emotion_14, R.drawable.emotion_15, R.drawable.emotion_16,
		R.drawable.emotion_17, R.drawable.emotion_18, R.drawable.emotion_19, R.drawable.emotion_20,
		R.drawable.emotion_21, R.drawable.emotion_22, R.drawable.emotion_23, R.drawable.emotion_24,
		R.drawable.emotion_25, R.drawable.emotion_26, R.drawable.emotion_27, R.drawable.emotion_28,
		R.drawable.emotion_29, R.drawable.emotion_30, R.drawable.emotion_31, R.drawable.emotion_32,
		R.drawable.emotion_33, R.drawable.emotion_34, R.drawable.emotion_35, R.drawable.emotion_36,
		R.drawable.emotion_37, R.drawable.emotion_38, R.drawable.emotion_39, R.drawable.emotion_40,
		R.drawable.emotion_41, R.drawable.emotion_42, R.drawable.emotion_43, R.drawable.emotion_44,
		R.drawable.emotion_45, R.drawable.emotion_46, R.drawable.emotion_47, R.drawable.emotion_48,
		R.drawable.emotion_49, R.drawable.emotion_50, R.drawable.emotion_51, R.drawable.emotion_52,
		R.drawable.emotion_53, R.drawable.emotion_54, R.drawable.emotion_55, R.drawable.emotion_56,
		R.drawable.emotion_57, R.drawable.emotion_58, R.drawable.emotion_59, R.drawable.emotion_60,
		R.drawable.emotion_61, R.drawable.emotion_62, R.drawable.emotion_63, R.drawable.emotion_64,
		R.drawable.emotion_65, R.drawable.emotion_66, R.drawable.emotion_67, R.drawable.emotion_68,
		R.drawable.emotion_69, R.drawable.emotion_70, R.drawable.emotion_71, R.drawable.emotion_72,
		R.drawable.emotion_73, R.drawable.emotion_74, R.drawable.emotion_75, R.drawable.emotion_76,
		R.drawable.emotion_77, R.drawable.emotion_78, R.drawable.emotion_79, R.drawable.emotion_80,
		R.drawable.emotion_81, R.drawable.emotion_82, R.drawable.emotion_83, R.drawable.emotion_84,
		R.drawable.emotion_85, R.drawable.emotion_86, R.drawable.emotion_87, R.drawable.emotion_88,
		R.drawable.emotion_89, R.drawable.emotion_90, R.drawable.emotion_91, R.drawable.emotion_92,
		R.drawable.emotion_93, R.drawable.emotion_94, R.drawable.emotion_95, R.drawable.emotion_96,
		R.drawable.emotion_97, R.drawable.emotion_98, R.drawable.emotion_99, R.drawable.emotion_100,
		R.drawable.emotion_101, R.drawable.emotion_102, R.drawable.emotion_103, R.drawable.emotion_104,
		R.drawable.emotion_105
	};

	/** Names of the small emotions (typed as "/" + name); filled from the resources */
	public static String[] emotionNames = new String[0];
	public static String[] emoticonNames = emotionNames;

	public DialogueUtils() {
	}

	public DialogueUtils(Context context) {
		loadNames(context);
	}

	private static synchronized void loadNames(Context context) {
		if (context != null && emotionNames.length == 0) {
			emotionNames = context.getResources().getStringArray(R.array.emotion_names);
			emoticonNames = emotionNames;
		}
	}

	/**
	 * Index of the big emotion that the message (its JSON or its text) carries, or -1.
	 */
	public static int indexOf(String text) {
		if (text == null || text.length() == 0) {
			return -1;
		}
		for (int i = 0; i < bigEmotionNames.length; i++) {
			if (text.contains(bigEmotionTags[i])) {
				return i;
			}
			int pos = text.indexOf(bigEmotionNames[i]);
			while (pos > -1) {
				// "11001.gif" is not "1001.gif"
				if (pos == 0 || !Character.isDigit(text.charAt(pos - 1))) {
					return i;
				}
				pos = text.indexOf(bigEmotionNames[i], pos + 1);
			}
		}
		return -1;
	}

	public static int findEmojiIndex(String msgJson) {
		return indexOf(msgJson);
	}

	public static int findIndex(String text) {
		return indexOf(text);
	}

	public static int findImageIndex(String msgJson) {
		return indexOf(msgJson);
	}

	public static int getEmojiIndex(String path) {
		return indexOf(path);
	}

	public static int getGifIndex(String content) {
		return indexOf(content);
	}

	public static int getImageIndex(String content) {
		return checkImageType(content);
	}

	public static int checkImageType(String msg) {
		return FileUtils.parseImageArray(msg).length() == 0 ? 0 : indexOf(msg);
	}

	/** Below 0 when the message carries a picture (not a big emotion); a text gives 0. */
	public static int getType(String msg) {
		return checkImageType(msg);
	}

	public static int getFileType(String text) {
		return indexOf(text);
	}

	public static int getTransferIndex(String text) {
		return indexOf(text);
	}

	public static int indexOfMarker(String text) {
		return indexOf(text);
	}

	public static int getDialogueIndex(String text) {
		return indexOf(text);
	}

	public static int getSpecialContentIndex(String text) {
		return indexOf(text);
	}

	/**
	 * Pages of small emotions; each page ends with the delete cell.
	 */
	public static List createEmotionPages(EditText inputField, Context context) {
		loadNames(context);
		List pages = new ArrayList();
		int count = Math.min(emotionIcons.length, emotionNames.length);
		for (int start = 0; start < count; start += EMOTIONS_PER_PAGE) {
			int end = Math.min(start + EMOTIONS_PER_PAGE, count);
			int[] ids = new int[end - start + 1];
			System.arraycopy(emotionIcons, start, ids, 0, end - start);
			ids[ids.length - 1] = R.drawable.emotion_delete_selector;
			pages.add(new MyGridView(inputField, context, ids, start));
		}
		return pages;
	}

	/**
	 * Pages of big emotions; a tap sends the emotion at once.
	 */
	public static List createBusPages(Context context) {
		List pages = new ArrayList();
		for (int start = 0; start < bigEmotionResIds.length; start += BIG_EMOTIONS_PER_PAGE) {
			int end = Math.min(start + BIG_EMOTIONS_PER_PAGE, bigEmotionResIds.length);
			int[] ids = new int[end - start];
			System.arraycopy(bigEmotionResIds, start, ids, 0, end - start);
			pages.add(new MyBigEmotionGridView(context, ids));
		}
		return pages;
	}

	/**
	 * Delete before the cursor: a whole "/name" emotion when the text there ends with one,
	 * otherwise one character.
	 */
	public static void onDeleteKey(EditText input, String lastInputText) {
		if (input == null) {
			return;
		}
		Editable editable = input.getText();
		String text = editable.toString();
		if (text.length() == 0 && lastInputText != null) {
			text = lastInputText;
		}
		int cursor = Selection.getSelectionEnd(editable);
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		if (cursor == 0) {
			return;
		}
		String before = text.substring(0, cursor);
		int cut = cursor - 1;
		int slash = before.lastIndexOf("/");
		if (slash > -1) {
			String suffix = before.substring(slash + 1);
			for (String name : emotionNames) {
				if (name.equals(suffix)) {
					cut = slash;
					break;
				}
			}
		}
		input.setText(before.substring(0, cut) + text.substring(cursor));
		input.setSelection(cut);
	}
}
