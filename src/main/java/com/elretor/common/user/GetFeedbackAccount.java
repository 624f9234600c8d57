/*
 * Fetches a feedback account's company and user ids over HTTP and caches them as strings in the
 * work-bench store under three keys. getFeedbackAccount hands a cached pair straight to the
 * listener when a nonzero uid is stored, and otherwise starts the task with execute(). sendRequest
 * builds the JSON request from ids captured in initParams. onGetHttpResult saves the returned pair
 * with a millisecond timestamp and notifies the listener.
 */
package com.elretor.common.user;

import android.text.TextUtils;

import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import org.json.JSONObject;

public class GetFeedbackAccount extends AbsBizHttpTask {
	
	private String feedbackAccount_uid_key = "feedbackAccount_uid_key";
	private String feedbackAccount_cid_key = "feedbackAccount_cid_key";
	private String feedbackAccount_update_time = "feedbackAccount_update_time";
	private IGetFeedbackAccountListener getFeedbackAccountListener;
	
	/**
	 * 缓存用户时长（单位秒）
	 */
	public static final long update_time = 60 * 60 * 24 * 7;
	private int mCid;
	private int mUid;
	
	public void setGetFeedbackAccountListener(
			IGetFeedbackAccountListener getFeedbackAccountListener) {
		this.getFeedbackAccountListener = getFeedbackAccountListener;
	}

	@Override
	public void initParams(Object... params) {
		// The ids are captured from EngineConst when the task is set up, so they reflect the last
		// successful token reply.
		mCid = EngineConst.cId;
		mUid = EngineConst.uId;
	}

	@Override
	public int sendRequest(String token) {
		String str = "";
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("reqId", System.currentTimeMillis() + "");
			obj.put("cid", mCid);
			obj.put("uid", mUid);
			int uid = getDbFeedbackUid();
			// sCid and sUid are added only when no uid is cached, so sUid is then always 0, and
			// sCid is Integer.MAX_VALUE if no cid was stored.
			if (uid == 0) {
				obj.put("sCid", getDbFeedbackCid());
				obj.put("sUid", uid);
			}
			str = obj.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = VersionHelper.getFeedbackAccountUrl() + "&reqData=" + str;
		LogFactory.e("GetFeedbackAccount", "URL =" + VersionHelper.getFeedbackAccountUrl());
		return CLogicApi.doHttpRequestByMap(url, false, null, getBizType());
	}

	@Override
	public void onGetHttpResult(Integer result, Integer errCode,
			byte[] responseData) {

		// A result of 0 means the transport succeeded; any other value is reported as onTimeOut
		// whatever errCode holds.
		if (result == 0) {
			try {
				String s = new String(responseData, "UTF-8");
				s = s.trim();
				JSONObject obj = new JSONObject(s);
				int retCode = obj.getInt("retCode");
				String errMsg = obj.optString("errMsg");

				if (retCode == 0) {
					JSONObject datas = obj.getJSONObject("datas");
					int uid = datas.getInt("uid");
					int cid = datas.getInt("cid");
					saveAccount(uid, cid);
					IMOApp.getApp().getWorkBenchManage()
							.saveData(feedbackAccount_update_time, System.currentTimeMillis() + "");
					if (getFeedbackAccountListener != null) {
						getFeedbackAccountListener.onGetFeedAccount(cid, uid);
					}
				} else {
					if (getFeedbackAccountListener != null) {
						getFeedbackAccountListener.onFail(retCode, errMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (getFeedbackAccountListener != null) {
					// Parse failures report -1 with the inherited errMsg field rather than the
					// server's message.
					getFeedbackAccountListener.onFail(-1, this.errMsg);
				}
			}

		} else {
			if (getFeedbackAccountListener != null) {
				getFeedbackAccountListener.onTimeOut();
			}
		}

	}
	
	public void saveAccount(int uid, int cid){
		IMOApp.getApp().getWorkBenchManage().saveData(feedbackAccount_uid_key, uid+"");
		IMOApp.getApp().getWorkBenchManage().saveData(feedbackAccount_cid_key, cid+"");
	}
	
	/**
	 * Any stored time, however old, counts as current; true is returned only when no time has been
	 * saved.
	 */
	private boolean needUpdate(){
		long lastTime = getDbFeedbackAccountLastUpdateTime();
		if(lastTime != 0){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns execute()'s value when a fetch starts, or -1 after a cached pair was delivered to
	 * the listener before returning.
	 */
	public int getFeedbackAccount(){
			int uid = getDbFeedbackUid();
			if(uid == 0){
				return execute();
			}else{
				if (getFeedbackAccountListener != null) {
					getFeedbackAccountListener.onGetFeedAccount(getDbFeedbackCid(), uid);
				}
			}
		return -1;
	}

	/**
	 * 0 means nothing is cached; stored text that is not numeric makes parseInt throw
	 * NumberFormatException.
	 */
	public int getDbFeedbackUid(){
		String uid = IMOApp.getApp().getWorkBenchManage().getContentBykey(feedbackAccount_uid_key);
		if(!TextUtils.isEmpty(uid)){
			return Integer.parseInt(uid);
		}
		return 0;
	}
	
	public int getDbFeedbackCid(){
		String cid = IMOApp.getApp().getWorkBenchManage().getContentBykey(feedbackAccount_cid_key);
		if(!TextUtils.isEmpty(cid)){
			return Integer.parseInt(cid);
		}
		// A missing cid defaults to Integer.MAX_VALUE, the same value TokenModl puts in
		// EngineConst.cId when the reply carries no cid.
		return Integer.MAX_VALUE;
	}
	

	public long getDbFeedbackAccountLastUpdateTime(){
		String time = IMOApp.getApp().getWorkBenchManage().getContentBykey(feedbackAccount_update_time);
		if(!TextUtils.isEmpty(time)){
			// stored as System.currentTimeMillis(), which exceeds int range
			return Long.parseLong(time);
		}
		return 0;
	}
}
