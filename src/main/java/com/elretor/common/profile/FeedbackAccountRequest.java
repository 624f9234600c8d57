/*
 * Gets the current user's feedback account (a cid/uid pair), either from the preference cache or
 * by an HTTP request, and reports it through a FeedbackAccountListener. fetchAccount is the entry
 * point: if a uid is stored it answers synchronously, and otherwise it runs the task. The task's
 * sendRequest builds a JSON query string, and its onGetHttpResult stores the returned pair under
 * the same cache keys that getSavedUid and getSavedCid read. A stored uid of 0 counts as absent,
 * so after a successful fetch later calls take the cached path.
 */
package com.elretor.common.profile;

import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

public class FeedbackAccountRequest extends BizHttpTask {

	private FeedbackAccountListener listener;

	private int cid;
	private int uid;

	public void setListener(FeedbackAccountListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the logged-in cid and uid from NetworkConstants at run time; the params are ignored.
	 */
	@Override
	public void initParams(Object... params){
		this.cid = NetworkConstants.currentCid;
		this.uid = NetworkConstants.currentUid;
	}

	@Override
	public int sendRequest(String token){
		String content = "";
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("reqId", System.currentTimeMillis() + "");
			json.put("cid", this.cid);
			json.put("uid", this.uid);
			json.put("version", ScreenUtils.getAppVersion());//imo版本号
			if (getSavedUid() == 0) {// 本地没有保存反馈账号时附带 sCid、sUid
				json.put("sCid", getSavedCid());
				json.put("sUid", getSavedUid());
			}
			content = json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The JSON is appended as-is to the reqData query parameter; if building it threw, the
		// parameter is empty.
		String url = ServerConfig.getFeedbackAccountUrl() + "&reqData=" + content;
		AppLog.debug("GetFeedbackAccount", "URL =" + ServerConfig.getFeedbackAccountUrl());
		return TaskScheduler.startMapTask(url, false, null, getBizType());
	}

	@Override
	public void onGetHttpResult(final Integer transId, final Integer cmd, final byte[] retData){
		// transId carries the transport status here: 0 means a response body arrived, and anything
		// else is reported as a timeout.
		Integer httpCode = transId;
		if (httpCode == 0) {
			String errMsg = "";
			try {
				String jsonStr = new String(retData, "UTF-8").trim();
				final JSONObject json = new JSONObject(jsonStr);
				int retCode = json.getInt("retCode");
				errMsg = json.optString("errMsg");
				if (retCode == 0) {
					JSONObject dataJson = json.getJSONObject("datas");
					int uid = dataJson.getInt("uid");
					int cid = dataJson.getInt("cid");
					// The pair is saved before the listener is notified, so a listener that calls
					// fetchAccount again gets the cached answer.
					saveAccount(uid, cid);
					// 保存更新的时间
					IMOApp.getInstance().getPrefCache().put("feedbackAccount_update_time",
							System.currentTimeMillis() + "");
					if(listener != null) {
						listener.onGetFeedAccount(cid, uid);
					}
				} else {
					if(listener != null) {
						listener.onFail(retCode, errMsg);
					}
				}
			} catch (Exception e) {
				// A malformed body or a missing retCode or datas field ends here as onFail(-1,
				// ...); errMsg is still empty if the failure came before it was read.
				e.printStackTrace();
				if(listener != null) {
					listener.onFail(-1, errMsg);
				}
			}
		} else {
			if(listener != null) {
				listener.onTimeOut();
			}
		}
	}

	public void saveAccount(int uid, int cid) {
		IMOApp.getInstance().getPrefCache().put("feedbackAccount_uid_key", uid+"");
		IMOApp.getInstance().getPrefCache().put("feedbackAccount_cid_key", cid+"");
	}

	/**
	 * 拉取反馈账号，本地有就不拉，没有的话就在网络获取。
	 * return为-1，表示不需要拉取，走回调
	 * 其他，表示需要拉取。
	 */
	public int fetchAccount() {
		int uidExtOfMe;
		if (getSavedUid() == 0) {
			uidExtOfMe = execute();
		} else {
			// The listener fires before fetchAccount returns, so callers must finish any setup it
			// relies on before calling.
			if(listener != null){
				listener.onGetFeedAccount(getSavedCid(), getSavedUid());
			}
			uidExtOfMe = -1;
		}

		return uidExtOfMe;
	}

	/**
	 * Returns 0 when nothing is stored; a stored value that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static int getSavedUid(){
		int uidOfFeedbackAccount = 0;
		String uidOfFeedbackAccountStr = IMOApp.getInstance().getPrefCache().get("feedbackAccount_uid_key");
		if (!TextUtils.isEmpty(uidOfFeedbackAccountStr)) {
			uidOfFeedbackAccount = Integer.parseInt(uidOfFeedbackAccountStr);
		}
		return uidOfFeedbackAccount;
	}

	/**
	 * Unlike getSavedUid, this returns Integer.MAX_VALUE when no cid is stored.
	 */
	public static int getSavedCid(){
		int cidOfFeedbackAccount = Integer.MAX_VALUE;
		String cidOfFeedbackAccountStr = IMOApp.getInstance().getPrefCache().get("feedbackAccount_cid_key");
		if (!TextUtils.isEmpty(cidOfFeedbackAccountStr)) {
			cidOfFeedbackAccount = Integer.parseInt(cidOfFeedbackAccountStr);
		}
		return cidOfFeedbackAccount;
	}
}
