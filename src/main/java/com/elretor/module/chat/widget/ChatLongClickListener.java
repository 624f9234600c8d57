package com.elretor.module.chat.widget;

import android.view.View;

/**
 * 长按事件处理监听器
 *
 */
public interface ChatLongClickListener {

	/**
	 * 回调长按事件处理
	 * @param v 控件
	 */
	public void onLongClick(View v, int position);
	

}
