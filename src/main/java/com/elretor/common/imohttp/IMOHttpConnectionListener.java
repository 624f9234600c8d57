/*
 * Callback pair for one HTTP request, reporting either the filled DataConnection or the failure
 * codes.
 */
package com.elretor.common.imohttp;

public interface IMOHttpConnectionListener
{
	public void onResponse(DataConnection dataConnection);
	public void onConnectionFail(int ret, int errorCode);
}
