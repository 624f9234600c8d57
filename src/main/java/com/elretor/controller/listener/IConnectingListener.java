/*
 * Callback interface told when connecting starts and when login succeeds or fails.
 */
package com.elretor.controller.listener;

/**
 * 用来监听连接各个阶段变化的 接口
 * 
 */
public interface IConnectingListener
{
	public void onStart();

	public void onLoginSucceed();

	public void onLoginFailed();

}
