/*
 * Click listener that finishes the QGroupActivity passed to its constructor; it keeps that one
 * reference and does nothing else on a click.
 */
package com.elretor.module.group;

import android.view.View;

/**
 * 点击后关闭 QGroupActivity
 */
class FinishOnClickListener implements View.OnClickListener {

	/**
	 * 要关闭的活动
	 */
	final QGroupActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param qGroupActivity
	 *            要关闭的活动
	 */
	FinishOnClickListener(QGroupActivity qGroupActivity) {
		this.activity = qGroupActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
