/*
 * Supplies drawables for img tags when Html renders text. The src value is parsed as an integer
 * resource id, so a non-number throws NumberFormatException, and the drawable is bounded to a
 * square of dialogue_msg_emotion_size.
 */
package com.elretor.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.elretor.R;
import com.elretor.global.IMOApp;

final class EmotionImageGetter implements Html.ImageGetter {
	
	@Override
	public Drawable getDrawable(String resId) {
		int id = Integer.parseInt(resId);
		Drawable drawable = IMOApp.getInstance().getResources().getDrawable(id);
		float dimension2 = IMOApp.getInstance().getResources().getDimension(R.dimen.dialogue_msg_emotion_size);
		drawable.setBounds(0, 0, (int)dimension2, (int)dimension2);
		return drawable;
	}

}
