/*
 * After a layout pass, narrows ContactDetailUnActiveActivity's nameView so the name and the
 * visible inviting text, with their margins, fit within a limit computed from nameLayout. It then
 * unregisters itself, so the adjustment runs once.
 */
package com.elretor.module.config;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 调整名字位置和邀请中宽度
 */
class WidthAdjustLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ContactDetailUnActiveActivity activity;

	WidthAdjustLayoutListener(ContactDetailUnActiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The array is reused: first for the layout's screen position, then for the name's screen
		// position.
		int[] laptop = new int[2];// 坐标布局
		activity.nameLayout.getLocationOnScreen(laptop);
		// The limit is nameLayout's screen x plus its width minus both paddings. For example, x 0,
		// width 720 and paddings of 16 and 16 give 688.
		int nameLayoutWanted = laptop[0] + activity.nameLayout.getWidth() - activity.nameLayout.getPaddingLeft() - activity.nameLayout.getPaddingRight();// 得到该控件理论需要占用的宽度
		ViewGroup.MarginLayoutParams nameLayoutParams = (ViewGroup.MarginLayoutParams) activity.nameView.getLayoutParams();// 获取名字的LayoutParams
		activity.nameView.getLocationOnScreen(laptop);// 获取名字view在屏幕上的x坐标
		int nameViewWanted = activity.nameView.getWidth() + nameLayoutParams.leftMargin + nameLayoutParams.rightMargin;
		int invitingViewWanted = 0;// 邀请中View的宽度
		// A hidden inviting view adds no width.
		if (activity.invitingText.getVisibility() == View.VISIBLE) {
			ViewGroup.MarginLayoutParams invitingLayoutParams = (ViewGroup.MarginLayoutParams) activity.invitingText.getLayoutParams();// 获取邀请中控件的LayoutParams
			invitingViewWanted = invitingLayoutParams.leftMargin + invitingLayoutParams.rightMargin + activity.invitingText.getWidth();
		}
		activity.nameView.getLocationOnScreen(laptop);// 获取名字TextView在屏幕上的坐标
		// The overflow is subtracted from the name's wanted width, margins included. For example,
		// name x 100, name 500 and inviting 150 against a limit of 688 give an overflow of 62, so
		// the width is set to 438.
		if (laptop[0] + nameViewWanted + invitingViewWanted > nameLayoutWanted) {// 超出范围进行调整
			int deltaWidth = laptop[0] + nameViewWanted + invitingViewWanted - nameLayoutWanted;
			nameViewWanted = nameViewWanted - deltaWidth;
			activity.nameView.setWidth(nameViewWanted);
		}
		// removeOnGlobalLayoutListener exists from API 16 on; older versions need the deprecated
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= 16) {
			activity.nameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			activity.nameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
