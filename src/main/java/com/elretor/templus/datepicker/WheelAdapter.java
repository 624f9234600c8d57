package com.elretor.templus.datepicker;

/**
 * Supplies item text and count for a wheel; indexes run from 0 to getItemCount() - 1.
 */
public interface WheelAdapter {

	/**
	 * 返回给定index的item内容
	 * @param index 
	 * @return the wheel item text
	 * 
	 */
	String getItem(int index);
	
	/**
	 * 返回条目个数
	 * @return the items count
	 */
	int getItemCount();
	
	/**
	 * 返回最长条目文本长度。
	 * @return the maximum length of item texts
	 */
	int getMaxLength();
}
