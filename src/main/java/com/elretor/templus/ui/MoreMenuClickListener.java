/*
 * Shows the task list's "more" popup menu just below the clicked button. The popup is built on the
 * first click and stored on the fragment, so later clicks reuse the same window and row listeners.
 * Each of its two rows passes clicks to a listener that dismisses the popup and opens either
 * view-others or settings.
 */
package com.elretor.templus.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.elretor.R;
import com.elretor.util.AppUtils;

class MoreMenuClickListener implements View.OnClickListener {
	final MainTaskListFragment fragment;

	MoreMenuClickListener(MainTaskListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		// The window is built only on the first click; after that the stored popupWindow is reused
		// as it is.
		if (fragment.popupWindow == null) {
			View contentView = View.inflate(fragment.activity, R.layout.task_more_opera, null);
			fragment.popupWindow = new PopupWindow(contentView, AppUtils.dpToPxGlobal(150), AppUtils.dpToPxGlobal(100));
			// A transparent background, together with the focusable and outside-touchable
			// settings, lets a touch outside the popup close it.
			fragment.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			fragment.popupWindow.setFocusable(true);
			fragment.popupWindow.setOutsideTouchable(true);
			TableRow tr_task_look = (TableRow) contentView.findViewById(R.id.tr_task_look);
			TableRow tr_task_settings = (TableRow) contentView.findViewById(R.id.tr_task_settings);
			tr_task_look.setOnClickListener(new LookClickListener(this));
			tr_task_settings.setOnClickListener(new SettingsClickListener(this));
		}
		if (!fragment.popupWindow.isShowing()) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// x lines the popup's right edge up with the button's right edge plus 4dp. For
			// example, a button at x=900 that is 100 px wide, with a 450 px popup, gives
			// 900-450+100+4dp. y puts the popup 12dp below the button's bottom.
			fragment.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - fragment.popupWindow.getWidth() + v.getWidth() + AppUtils.dpToPxGlobal(4), location[1] + v.getHeight() + AppUtils.dpToPxGlobal(12));
		}

	}
}
