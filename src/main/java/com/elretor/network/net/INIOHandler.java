package com.elretor.network.net;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * 非阻塞通道的各种事件处理器
 * 
 * 
 */
public interface INIOHandler {

	/**
	 * 处理CONNECT事件
	 * 
	 */
	public void processConnect(SelectionKey key) throws IOException;;

	/**
	 * 处理READ事件
	 * 
	 * @param channel
	 *            SelectionKey
	 */
	public void processRead(SelectionKey channel)throws IOException ;

	/**
	 * 处理WRITE事件
	 * 
	 */
	public void processWrite();

	/**
	 * 错误处理
	 * 
	 * @param e
	 *            错误信息
	 * @param aErrorCode
	 *            错误标号
	 */
	
	public void processError(Exception e,short aErrorCode);
	
}
