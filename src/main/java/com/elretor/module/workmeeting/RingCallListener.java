/*
 * Callbacks for the failure, recall or timeout of a ring call. Each gets the ring id, time,
 * session and name; a failure also gets an error code.
 */
package com.elretor.module.workmeeting;

public interface RingCallListener {
	void onFail(String ringId, long timeStamp, int sessionId, int sessionType, String name, int errCode);

	void onRecall(String ringId, long timeStamp, int sessionId, int sessionType, String name);

	void onTimeOut(String ringId, long timeStamp, int sessionId, int sessionType, String name);
}
