package com.elretor.module.selectperson.view;

import android.view.View;

/** 
* @ClassName: IListViewItemDecorator 
* @Description: ListView Item的修饰器接口
*/ 
public interface IListViewItemDecorator {
	/**
	 * Returns the row to show: convertView reused when given, otherwise a new wrapper around v.
	 */
	public abstract View decorate(View convertView, View v);
}
