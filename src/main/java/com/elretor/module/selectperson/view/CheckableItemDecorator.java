/*
 * Wraps a list row in a SelectableItemView that shows a checkbox. When a recycled wrapper is
 * passed in, it is reused. Without a context it logs an error and returns the bare row unwrapped.
 */
package com.elretor.module.selectperson.view;

import android.content.Context;
import android.view.View;

import com.elretor.util.AppLog;

public class CheckableItemDecorator implements ItemDecorator {
	private Context context = null;
	
	public CheckableItemDecorator(Context context) {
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
				cv = new SelectableItemView(context, true);
			} else {
				// A non-null convertView must be a SelectableItemView built by a decorator, or
				// this cast throws.
				cv = (SelectableItemView)convertView;
				cv.clearRealView();
			}
			cv.setRealView(view);
			return cv;
		}
		
		return view;
	}

}
