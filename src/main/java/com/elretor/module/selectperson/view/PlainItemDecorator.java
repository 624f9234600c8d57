/*
 * Like the checkable decorator, but builds the SelectableItemView without a checkbox, so its
 * checked state lives in a plain field. Without a context it logs an error and returns the bare
 * row.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.view.View;

import com.elretor.util.AppLog;

public class PlainItemDecorator implements ItemDecorator {
	private Context context = null;
	
	public PlainItemDecorator(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View decorate(View convertView, View view) {
		if (context == null) {
			AppLog.logError("CFrontCheckDecorator", "decorate with context == null");
		} else {
			SelectableItemView cv;
			if (convertView == null) {
				cv = new SelectableItemView(context, false);
			} else {
				// Recycled views must be SelectableItemView instances, or the cast throws.
				cv = (SelectableItemView)convertView;
				cv.clearRealView();
			}
			cv.setRealView(view);
			return cv;
		}
		
		return view;
	}
}
