/*
 * HTTP listener for the web dialog. The body is trimmed, logged and run through
 * ResponseParser.parse, and a non-empty result goes to activity.onSuccess under requestTag. An
 * empty result or a connection failure reports onError under errorTag with null details.
 */
package com.elretor.module.attendance;

import android.text.TextUtils;

import com.elretor.common.http.HttpResponseBuffer;
import com.elretor.common.http.HttpResultListener;
import com.elretor.network.codec.ResponseParser;
import com.elretor.util.AppLog;

class WebResponseCallback implements HttpResultListener{
	final DialogWebActivity activity;
	final String requestTag; 
	final String errorTag;
	WebResponseCallback(DialogWebActivity activity,String requestTag,String errorTag){
		this.activity = activity;
		this.requestTag = requestTag;
		this.errorTag = errorTag;
	}
	@Override
	public void onResponse(HttpResponseBuffer buffer) {
		String bodyText = "";
		// An exception leaves bodyText at its last value: a failure in getBodyText or trim leaves
		// "" and leads to onError, but a failure in parse still sends the trimmed raw text to
		// onSuccess.
		try {
			bodyText = buffer.getBodyText();
			/** 去掉前后空格 */
			bodyText = bodyText.trim();
			AppLog.logError("考勤", bodyText);
			bodyText = ResponseParser.parse(bodyText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(bodyText)) {
			activity.onSuccess(requestTag, bodyText);
		} else {
			activity.onError(errorTag, null, null);
		}
	}
	@Override
	public void onConnectionFail(int requestCode, int responseCode) {
		activity.onError(errorTag, null, null);
	}
	

}
