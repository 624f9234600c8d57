/*
 * Fetches a transaction's event timeline over HTTP and reports it through
 * evt_onGetTransactionEventlist. getTransactionEventlist runs an AbsBizHttpTask: execute passes
 * uid and cid to initParams, sendRequest builds the query URL with the token, and onGetHttpResult
 * parses the reply into TimelineEvent objects. Listeners receive the task id, the result code and
 * the list, or a null list on any failure.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.module.transaction.TransActionTimelineActivity;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionManager extends ManagerBase{

	private static final String TAG = "TransactionManager";

	public CCommonDelegate evt_onGetTransactionEventlist;
	// (Integer taskId, Integer ret,ArrayList<EvenEntity> evenEntityList)


	public TransactionManager() {
		super();
		// Parameter types match the invoke calls below: task id, result code, then the list or
		// null.
		evt_onGetTransactionEventlist = new CCommonDelegate(new Class[] { Integer.class,Integer.class, ArrayList.class });
	}

	private int getBizType(){
		// Fixed business type passed with every request from this manager.
		return CGlobalPolicy.makeBusinessType(7, 0, 4);
	}

	public void getTransactionEventlist(int uid, int cid) {
		new AbsBizHttpTask(){
			private int m_uid, m_cid;
			@Override
			public void initParams(Object... params) {
				// Order follows execute(uid, cid) below.
				m_uid = (Integer) params[0];
				m_cid = (Integer) params[1];
			}

			@Override
			public int sendRequest(String sToken) {
				JSONObject jsonObject=new JSONObject();
				try {
					// All values are sent as strings; reqId takes a fresh id from CIdGenerator for
					// each request.
					jsonObject.put("uid", ""+m_uid);
					jsonObject.put("cid", ""+m_cid);
					jsonObject.put("reqId", ""+CIdGenerator.GetNextId());
					jsonObject.put("token", sToken);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The JSON text is appended to the URL as the reqData query parameter.
				String noticeUrl=VersionHelper.getTransactionEventlistUrl()+"&reqData="+jsonObject.toString();
				return CLogicApi.doHttpRequestByMap(noticeUrl,false,null,getBizType());
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,byte[] data) {
				if (ret.intValue() == 0) {
					String repStr;
					ArrayList<TransActionTimelineActivity.TimelineEvent> evenEntityList= new ArrayList<TransActionTimelineActivity.TimelineEvent>();
					try {
						repStr = new String(data, "UTF-8");
						JSONObject object = new JSONObject(repStr);
						// Reads the shared response fields before retCode is checked.
						getCommonRspPara(object);
						if (retCode == 0) {
							JSONObject jsontext = object.getJSONObject("jsontext");
							// Each element of jsontext.execList needs title, content and
							// create_tm, or parsing throws and the task reports -1.
							JSONArray jsonArray = jsontext.getJSONArray("execList");
							LogFactory.e(TAG, "the timeLine:"+jsonArray.toString());
							for(int i=0;i<jsonArray.length();i++){
								TransActionTimelineActivity.TimelineEvent eventEntity=new TransActionTimelineActivity.TimelineEvent();
								JSONObject obj = jsonArray.getJSONObject(i);
								eventEntity.setTitle(obj.getString("title"));
								eventEntity.setContent(obj.getString("content"));
								eventEntity.setTime(obj.getLong("create_tm"));
								long lTime= obj.getLong("create_tm");
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd号 HH:mm");
								// create_tm is treated as seconds and multiplied by 1000 for Date,
								// so 90 gives 90000 ms; the formatted text is only logged.
								String createTime = formatter.format(new Date(lTime*1000));
								LogFactory.e(TAG, "createTime"+"："+createTime);
								evenEntityList.add(eventEntity);
							}
							LogFactory.e(TAG, "evenEntityList : "+evenEntityList);
							try {
								evt_onGetTransactionEventlist.invoke(GetTaskId(), retCode, evenEntityList);
								// Returning after a successful invoke keeps the null-list report
								// below from also running.
								return;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parsing error reports -1.
						retCode = -1;
						LogFactory.e(TAG, "getTransactionEventlist"+",Exception"+e);
					}
				}
				// Reached when ret is not 0, when retCode is not 0, when parsing failed, or when
				// the success invoke threw; the list is always null here.
				try {
					evt_onGetTransactionEventlist.invoke(GetTaskId(), retCode, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(uid,cid);
	}

}
