package com.elretor.base;

import android.content.Context;
import android.view.View;

/**
 * 选择视图创建工厂
 * 
 */
public interface ISelectViewCreator<T> {

	/**
	 * 创建用于显示在列表页中的视图
	 */
	View createListViewItem(Context ctx, T snsDetail);

	/**
	 * 创建用于显示预览的视图
	 */
	View createSmallView(Context ctx, T snsDetail);
	
	
	/**
	 * 
	 * 设置视图内容
	 * @param viewItem  视图
	 * @param snsDetail 数据
	 */
	void setViewData(View viewItem,T snsDetail);

}
