/*
 * Two-value checked state for an entry in a selectable contact list.
 */
package com.elretor.common.meassge;

public enum MessageMode
{
	/**
	 * 通讯录已选中。
	 */
	checked,

	/**
	 * 通讯录未选中。
	 */
	unCheched
}
