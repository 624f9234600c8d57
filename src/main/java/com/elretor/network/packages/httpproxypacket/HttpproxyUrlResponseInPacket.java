/*
 * Parses the proxy's answer to a relayed HTTP request. After the base class copies the body, it
 * reads the transaction id, the proxy's own result, the HTTP status and a length-prefixed response
 * body. It then reads a trailing server send time when one is present.
 */
package com.elretor.network.packages.httpproxypacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HttpproxyUrlResponseInPacket extends HttpproxyInPacket {
	
	private int httpproxy_ret;
	private int http_ret;
	private byte[] response = null;
	private int m_nSrvSendTime = 0;
	
	public HttpproxyUrlResponseInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		                 
		int transId = body.getInt();
		
		setTransId(transId);
		// 返回错误码
		
		httpproxy_ret = body.getInt();

		http_ret = body.getInt();
		
		int response_length = body.getInt();
		// A length of zero or less leaves response null; a length larger than the remaining bytes
		// throws BufferUnderflowException.
		if (response_length > 0) {
			if (response_length > body.remaining()) {
				throw new BufferUnderflowException();
			}
			response = new byte[response_length];
			body.get(response);
		}
		// Bodies without the trailing four bytes keep the server time at 0.
		if (body.remaining() >= 4) {
			m_nSrvSendTime = body.getInt();
		}
	}

	public int getHttpproxy_ret() {
		return httpproxy_ret;
	}

	public int getHttp_ret() {
		return http_ret;
	}

	public byte[] getResponse() {
		return response;
	}

	public int getSrvTime() {
		return m_nSrvSendTime;
	}
}
