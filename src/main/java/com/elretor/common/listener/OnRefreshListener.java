/*
 * Single-method callback; the implementer redraws its own views in onRefreshUI.
 */
package com.elretor.common.listener;

/**
 * 用于界面上自动更新
 * 
 */
public interface OnRefreshListener {
	public void onRefreshUI();
	
}
