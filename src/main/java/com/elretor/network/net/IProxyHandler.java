/*
 * Callback for proxy setup: proxyReady passes a socket address, proxyError a description, and
 * proxyAuthFail reports failed authentication.
 */
package com.elretor.network.net;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 代理接口
 * 
 * 
 */
public interface IProxyHandler {

	/**
	 * 代理就绪
	 * 
	 * @param add
	 *            一个Socket地址
	 */
	public void proxyReady(InetSocketAddress add) throws IOException;
	
	public void proxyError(String desc);
	
	public void proxyAuthFail();
	
}
