/*
 * Builds the small emoticon picker: inflates emotion_popup into this LinearLayout, fills
 * gv_emotion with an EmotionGridAdapter over the given ids, and passes clicks with wordCount to
 * GridItemClickListener. stripEmoticonSuffix supports deleting from typed text, removing a whole
 * trailing emoticon name or else one character.
 */
package com.elretor.module.dialogue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.elretor.R;

import java.util.ArrayList;
import java.util.List;

public class MyGridView extends  LinearLayout {
	
	/**
	 * Kept for stripEmoticonSuffix, which needs a Context to build DialogueUtils.
	 */
	private Context context;
	int[] emotionIds;
	private LayoutInflater inflater; 
	private ViewGroup popupView;
	EditText inputField;

	public MyGridView(EditText inputField, Context context, int[] ids, int wordCount) {
		super(context);
		this.emotionIds = ids;
		this.inputField = inputField;
		this.context = context;

		setupGrid(context, wordCount);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void inflatePopup(Context context) {
		inflater = LayoutInflater.from(context); 
		popupView = (ViewGroup) inflater.inflate(R.layout.emotion_popup, this);
	}

	public void setupGrid(Context context, int wordCount) {
		inflatePopup(context);
		GridView gridView = (GridView) findViewById(R.id.gv_emotion);
		ListAdapter adapter = new EmotionGridAdapter(context, emotionIds);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this, context, wordCount));
	}
	
	/**
	 * 末尾是表情名时去掉整个表情名，否则只去掉最后一个字符
	 * */
	String stripEmoticonSuffix(String emoticonName) {
		// Each known emoticon name is matched in its typed form, a slash followed by the name.
		List<String> emoticonSuffixes = new ArrayList<String>();

		DialogueUtils dialogueUtils = new DialogueUtils(this.context);
		for (String emo : DialogueUtils.emoticonNames) {
			emoticonSuffixes.add("/" + emo);
		}

		// Only the text after the last slash is checked; if "/abc" is a known name, "hi/abc" gives
		// "hi", otherwise it gives "hi/ab".
		int lastIndex = emoticonName.lastIndexOf("/");
		if (lastIndex > -1) {
			String suffix = emoticonName.substring(lastIndex);
			if (emoticonSuffixes.contains(suffix)) {
				return emoticonName.substring(0, lastIndex);
			}
		}

		// The input must be non-empty; an empty string makes substring(0, -1) throw.
		return emoticonName.substring(0, emoticonName.length() - 1);
	}

}
