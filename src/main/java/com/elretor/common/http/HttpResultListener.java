package com.elretor.common.http;

/**
 * Receives either the filled response buffer on success, or the connection result and error codes
 * on failure.
 */
public interface HttpResultListener {
  
  void onResponse(HttpResponseBuffer response);
  void onConnectionFail(int code, int errorCode);
}
