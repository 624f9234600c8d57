package com.elretor.common.imohttp;

import java.io.UnsupportedEncodingException;

/**
 * The result of one IMOUrlConnection request: whether it succeeded and the response body.
 */
public class DataConnection {

	private byte[] data;
	private boolean responseSuccess;

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setResponseSuccess(boolean success) {
		this.responseSuccess = success;
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	/** The body as UTF-8 text; "" when there is none. */
	public String getResponseContent() throws UnsupportedEncodingException {
		return data == null ? "" : new String(data, "UTF-8");
	}
}
