/*
 * Builds the row for a label entry in a selection list: a plain, disabled TextView with left
 * padding and the label background colour, showing the label's sLabel text. No small view is
 * supplied, and a refresh sets the text from getName() instead of sLabel.
 */
package com.elretor.module.selectperson.viewcreator;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.base.ISelectViewCreator;
import com.elretor.module.selectperson.view.CLabel;

public class CLabelSelectViewCreator implements ISelectViewCreator<CLabel> {
	
	public View createListViewItem(Context context, CLabel obj) {
        TextView text = new TextView(context);
        text.setPadding(context.getResources().getDimensionPixelSize(R.dimen.fengxiaowei_10), 0, 0, 0);
        text.setText(obj.sLabel);
        text.setBackgroundColor(context.getResources().getColor(R.color.organize_label));
        text.setEnabled(false);
        return text;
	}
	public View createSmallView(Context ctx, CLabel obj) {
		return null;
	}
	/**
	 * Only a TextView is updated; any other view passed in is left as it is.
	 */
	public void setViewData(View v, CLabel obj) {
        if (v instanceof TextView) {
            TextView text = (TextView)v;
            text.setText(obj.getName());
        }
	}

}
