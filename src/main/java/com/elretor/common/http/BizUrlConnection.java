/*
 * An HttpPostRequest that inspects each reply before normal handling. It decodes the body, reads
 * retCode or code, and fires checkUpgradeEvent when that value is 6. It then passes the reply to
 * the superclass.
 */
package com.elretor.common.http;

import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;

import org.json.JSONObject;

public class BizUrlConnection extends HttpPostRequest {
	public void onHttpPostGetResult(Integer transId, Integer connResult,Integer nErrCode, byte[] data) {
		try {
			String str = new String(data, "UTF-8");
			str = str.trim();
			AppLog.logError("IMOBizUrlConnection", "onMyHttpPostGetResult,data[]=" + str);
			int retCode = this.parseRetCode(str);
		if (retCode == 6) {	
			CallbackRegistry.getInstance().checkUpgradeEvent.fire(new Object[0]);	
		}
		} catch (Exception e) {

		}
		// Runs even if decoding failed; the superclass then drops replies with another transaction
		// id, but the check above runs before that filter.
		super.onHttpPostGetResult(transId, connResult, nErrCode, data);
	}

	/**
	 * Prefers retCode over code, gives 0 when neither key exists and -1 when the text is not JSON.
	 */
	protected int parseRetCode(String reslut) {
		int retCode = 0;
		try {
			JSONObject jsonObject = new JSONObject(reslut);
			if (jsonObject.has("retCode")) {
				retCode = jsonObject.getInt("retCode");
			} else if (jsonObject.has("code")) {
				retCode = jsonObject.getInt("code");
			}
		} catch (Exception e) {
			e.printStackTrace();
			retCode = -1;
		}
		return retCode;
	}
}
