/*
 * Contract for a selector-driven TCP connection: start begins connecting, receive and send move
 * data over the non-blocking channel() registered with a selector, getNIOHandler supplies its
 * event handler, and dispose releases the channel.
 */
package com.elretor.network.net;

import com.elretor.network.packages.OutPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;

/**
 * TCP连接接口定义
 * 
 * 
 */
public interface IConnection {
	/**
	 * 使连接进入生效状态
	 */
	public void start();

	/**
	 * 释放资源
	 */
	public void dispose();

	public SelectableChannel channel();

	/**
	 * 接受数据
	 * 
	 * @throws IOException
	 */
	public void receive() throws IOException;

	public void send() throws IOException;

	public void send(ByteBuffer data);

	public void send(OutPacket out);

	public boolean isConnected();

	public String getId();

	/**
	 * 取得连接的IO处理器
	 * 
	 * @return INIOHandler 处理器
	 */
	public INIOHandler getNIOHandler();



	/**
	 * 远端服务器SocketAddress
	 */
	public InetSocketAddress getRemoteAddress();

	
}
