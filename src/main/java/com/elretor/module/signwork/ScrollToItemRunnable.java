/*
 * Opens the note editor for one sign record and scrolls the list so the editor sits at a computed
 * offset. It focuses the activity's markInput and shows the keyboard, fills the input from the
 * remarkMap cache or the record's own mark, and sets the submit button state. It then stores the
 * anchor position and pixel offset on the activity, enlarges the footer for the last two records,
 * and calls setSelectionFromTop. All of this works on the activity's views and fields, so it has
 * to run on the UI thread; without a selectedRecord only focus and keyboard happen.
 */
package com.elretor.module.signwork;

import android.text.Selection;
import android.text.TextUtils;

import com.elretor.util.InputMethodUtil;

class ScrollToItemRunnable implements Runnable {
	
	ScrollToItemRunnable(SignWorkActivity activity, int position, SignRecord record)
	{
		this.activity = activity;
		this.position = position;
		this.record = record;
	}
	
	final SignWorkActivity activity;
	final int position;
	final SignRecord record;	
	public void run() {
		/**
		 * 弹出输入备注面板，计算各种偏移量，以使得输入备注框作为标题栏悬浮于屏幕
		 */
		this.activity.markInput.setFocusable(true);// 将焦点放在备注输入框
		this.activity.markInput.setCursorVisible(true);// 显示光标
		this.activity.markInput.requestFocus();
		InputMethodUtil.showSoftInput(activity, this.activity.markInput);// 显示输入键盘
		if (this.activity.selectedRecord != null){
			// The cache is keyed by the selected record's checkTime; the text comes from
			// activity.selectedRecord, while the address check below uses the record passed in.
			String remark = (String) this.activity.remarkMap.get(this.activity.selectedRecord.getCheckTime());// 当前缓存中对应签到记录的备注内容
			if (null == remark) {
				this.activity.markInput.setText(this.activity.selectedRecord.getMark());// 无缓存备注，则显示签到记录的备注内容
			} else {
				this.activity.markInput.setText(remark);// 有则显示对应的缓存备注内容
			}
			this.activity.scrollCacheOffset = this.activity.markInput.getLineHeight();// 获取输入框行高
			if (activity.markInput.getText().toString().length() > 0) {// 判断输入框内是否有内容
				this.activity.submitButton.setEnabled(true);// 提交按钮置为可点
			} else if (TextUtils.isEmpty(this.activity.selectedRecord.getMark())) {// 空内容
				this.activity.submitButton.setEnabled(false);// 提交按钮不可点
			} else {
				this.activity.submitButton.setEnabled(true);// 提交按钮可点
			}
			Selection.setSelection(this.activity.markInput.getText(), this.activity.markInput.getText().toString().length());// 设置输入框内文本光标的位置(在文本末)
			this.activity.markAnchorX = (this.position + 1);
			boolean hasAddress = (this.record.getExceptionFlag() == 106) || (this.record.getExceptionFlag() == 107);// 是否显示异常提示行
			if (!hasAddress) {
				// Besides exception flags 106 and 107, an out-of-range record counts when its
				// location name is not the literal string "null".
				hasAddress = (!this.record.isInRange()) && (!"null".equals(this.record.getLocationName()));
			}
			
			this.activity.markAnchorY = this.activity.getListTopOffset(this.activity.markAnchorX, hasAddress);//获取指定位置视图的高度
			// markAnchorX minus one is the record index, so the footer grows only for the last or
			// second-to-last record.
			if ((this.activity.markAnchorX - 1 == this.activity.records.size() - 1) || (this.activity.markAnchorX - 1 == this.activity.records.size() - 2)){
				this.activity.setFooterLargeHeight();
			}
			
			//获取输入框行数，以便调整签到item的偏移，从而使备注输入框作为标题条悬浮
			int lineCount = this.activity.markInput.getLineCount();
			if (lineCount >= 2) {
				this.activity.pageVisible = false;
			} else {
				this.activity.pageVisible = true;
			}
			
			if (this.activity.pageVisible){
				this.activity.signList.setSelectionFromTop(this.activity.markAnchorX, this.activity.markAnchorY);
			} else {
				// From three lines on one extra line is added: at a line height of 40, two lines
				// shift up by 80 and three lines by 4 × 40 = 160.
				if (lineCount >= 3) {
					lineCount++;
				}
				int offSet = this.activity.scrollCacheOffset * lineCount;// offset就是 行数*行高
				this.activity.signList.setSelectionFromTop(this.activity.markAnchorX, this.activity.markAnchorY - offSet);
			}
		}
	
	}
}
