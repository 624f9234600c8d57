/*
 * Renders section labels as a TextView built in code rather than inflated, with left padding, a
 * label background color and a disabled state.
 */
package com.elretor.module.selectperson.renderer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.selectperson.view.SelectPersonItem;
import com.elretor.task.ViewFactory;

public class LabelItemRenderer implements ViewFactory {

	@Override
	public View createView(Context context, Object item) {
		return createView(context, (SelectPersonItem)item);
	}

	@Override
	public void bindView(View view, Object item) {
		bindView(view, (SelectPersonItem)item);
	}
	
	public View createView(Context context, SelectPersonItem label){
		TextView tv = new TextView(context);
		// Only the left side gets the dimension's padding; top, right and bottom stay 0.
		int sidePadding = context.getResources().getDimensionPixelSize(R.dimen.fengxiaowei_10);
		tv.setPadding(sidePadding, 0, 0, 0);
		tv.setText(label.name);
		int bgColor = context.getResources().getColor(R.color.organize_label);
		tv.setBackgroundColor(bgColor);
		tv.setEnabled(false);
		return tv;
	}

	public void bindView(View view, SelectPersonItem label){
		
		// A view that is not a TextView is left untouched, with no error.
		if(view instanceof TextView){
			TextView tv = (TextView) view;
			tv.setText(label.getName());
		}
	}
}
