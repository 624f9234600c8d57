package com.elretor.module.chat.widget;

/**
 * 数据改变事件监听器
 *
 */
public interface ChatDataChangedListener {

	/**
	 * 回调data改变事件
	 */
	public void onDataChanged(int position);

}
