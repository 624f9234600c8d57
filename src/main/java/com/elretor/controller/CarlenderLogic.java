/*
 * Handles the client side of calendar reminders: it stores entries through the app's content
 * provider, sends HTTP requests, and schedules local alarms. The requests create, modify, delete
 * and list entries, and read or set viewing permissions. Each network operation builds an
 * anonymous AbsBizHttpTask that receives its arguments through execute and reads them back by
 * position in initParams. Its sendRequest gets a token, posts a jsontxt form field through
 * CLogicApi and returns a request id, and onGetHttpResult parses the reply. Results reach
 * listeners through the public CCommonDelegate fields. A successful create or modify also computes
 * the next alarm instant with setAlarmForCarlendar, which registers an AlarmManager broadcast to
 * AlarmClockReceiver.
 */
package com.elretor.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.schedule.CCarlender;
import com.elretor.module.schedule.Schedule;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.AlarmClockReceiver;
import com.elretor.util.CarlendarUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners must register on the same instance that starts a request, because each task's callback
 * invokes the delegate fields of its enclosing CarlenderLogic.
 */
public class CarlenderLogic {

	/**
	 * Used as the log tag by every log call here, including those inside the anonymous tasks.
	 */
	public static String TAG = "CarlenderLogic";
	
	/**
	 * Inserts a row built by CCarlender.createContentValues; any exception is printed and
	 * swallowed, so the caller cannot tell whether the insert happened.
	 */
	public void saveCarlender(CCarlender c) {
		try {
			IMOApp.getApp().getContentResolver()
					.insert(CCarlender.Columns.CONTENT_URI, CCarlender.createContentValues(IMOApp.getApp(), c));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setAlarmClock(CCarlender c) {
		
	}
	
	public void deleteAlarmClock(long lClientId) {
		
	}
	
	/**
	 * Every HTTP request in this class passes this same value to doHttpRequestByMap.
	 */
	private int getBizType() {
		return CGlobalPolicy.makeBusinessType(4, 0, 3);
	}
	
	/**
	 * Targets a single row by appending the entry's local id to the content URI, with no
	 * selection; as with saving, failures are only printed.
	 */
	public void updateCarlender(CCarlender c) {
		try {
			IMOApp.getApp().getContentResolver()
					.update(ContentUris.withAppendedId(CCarlender.Columns.CONTENT_URI, c.getId()), 
							CCarlender.createContentValues(IMOApp.getApp(), c), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the task id at once; the outcome arrives later on evt_onCreateCarlender or
	 * evt_onModifyCalendar, whose first argument is that same task id.
	 */
	public int createOrModifyCarlender(CCarlender c) {
		AbsBizHttpTask task = new AbsBizHttpTask() {

			CCarlender m_c = null;
			private boolean m_bEdit = false;
			private int m_nHttpTransId = 0;
			
			// Fills the inherited retCode and errMsg; retCode and reqId arrive as strings and are
			// parsed, and a parse failure is only printed, leaving retCode at whatever it held
			// before.
			public void getCommonRspPara(JSONObject resultObj, String bizType) {
				try {
					retCode = Integer.parseInt(resultObj.getString("retCode"));
					int reqId = Integer.parseInt(resultObj.getString("reqId"));
					errMsg = resultObj.optString("errMsg");
					LogFactory.e(TAG, "Rsponse_" + bizType + " getCommonRspPara,reqId=" + reqId + " errmsg=" + errMsg + " retCode=" + retCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			@Override
			public void initParams(Object... params) {
				m_c = (CCarlender)params[0];
				// A server id above zero means the entry already exists remotely, so the request
				// becomes a modify; zero or a negative id means create.
				m_bEdit = m_c.getSrvId() > 0;
			}

			@Override
			public int sendRequest(String sToken) {
				String reqData = "";
				int taskid = -1;
				JSONObject jsnRequest = new JSONObject();
				try {
					final JSONObject obj = new JSONObject();
					// Only a modify carries the server id, which tells the server which entry to
					// change.
					if (m_bEdit)
						obj.put("rid", m_c.getSrvId());
					// The title and the names below are URL-encoded as UTF-8 before going into the
					// JSON; a null title makes encode throw, which ends the request through the
					// catch with retCode -1.
					obj.put("title", URLEncoder.encode(m_c.getTitle(), "utf-8"));
					obj.put("startTime", m_c.getBeginTime());
					obj.put("endTime", m_c.getEndTime());
					obj.put("isFullDay", m_c.isFullDay() ? 1 : 0);
					// The lead time is in seconds, the same unit setAlarmForCarlendar multiplies
					// by 1000.
					obj.put("reminderTimeBefore", m_c.getReminderSecondsBefore());  
					obj.put("repeat", m_c.getRepeatType());
					obj.put("action", m_bEdit ? "modify" : "create");
					obj.put("remark", m_c.getRemark());
					obj.put("eventLevel", "0");
					obj.put("clientId", m_c.getId());
					
					// operator
					JSONObject jso = new JSONObject();
					jso.put("cid", EngineConst.cId);
					jso.put("uid", EngineConst.uId);
					jso.put("name", URLEncoder.encode(LocalCacheHelper.getLocalCacheInstance().getSelf().getName(), "utf-8"));
					obj.put("operator", jso);
					
					//reminderUids
					JSONArray jsCts = new JSONArray();
					// i is declared outside the loop so the second loop keeps appending after the
					// internal users: two users and one outer user fill indices 0, 1 and 2.
					int i = 0;
					for (; i < m_c.getUsers().size(); i++) {
						UserBaseInfo ub = m_c.getUsers().get(i);
						jso = new JSONObject();
						jso.put("cid", ub.getCid());
						jso.put("uid", ub.getUid());
						jso.put("name", URLEncoder.encode(ub.getName(), "utf-8"));
						jso.put("account", ub.getUser_account() + "@" + ub.getCorp_account());
						jso.put("source", "imo");
						jso.put("type", "imo");
						jsCts.put(i, jso);
					}
					for (int j = 0; j < m_c.getOuterSystemUsers().size(); j++, i++) {
						COuterSystemUser ou = m_c.getOuterSystemUsers().get(j);
						jso = new JSONObject();
						jso.put("name", URLEncoder.encode(ou.name, "utf-8"));
						jso.put("account", ou.account);
						jso.put("source", ou.source);
						jso.put("type", ou.type);
						jsCts.put(i, jso);
					}
					obj.put("reminderUid", jsCts);
					
					// A fresh transaction id is drawn on every send and kept in the task.
					m_nHttpTransId = CIdGenerator.GetNextId();
					jsnRequest.put("transid", m_nHttpTransId);
					jsnRequest.put("device", "android");
					JSONArray jsCts1 = new JSONArray();
					// The entry is wrapped as the single element of the data array.
					jsCts1.put(0, obj);
					jsnRequest.put("data", jsCts1);
				
					LogFactory.e(TAG, "createCarlender,reqData =" + jsnRequest.toString());
					// reqData only feeds the URL log line after the try block; the request itself
					// is built from jsnRequest.
					reqData = "jsontxt="+jsnRequest.toString();
					// token is added after logging so it never reaches the log
					jsnRequest.put("token", sToken);
					
				} catch (Exception e) {
					// Any failure while building the body marks retCode -1 and returns -1 without
					// sending anything.
					e.printStackTrace();
					this.retCode = -1;
					LogFactory.e(TAG, "createOrModifyCarlender,Exception=" + e);
					return taskid;
				}
				LogFactory.e(TAG, "createOrModifyCarlender,URL =" + VersionHelper.getScheduleCreateUrl() + "&" + reqData);
				Map<String, Object> req = new HashMap<String, Object>();
				// The posted jsontxt already carries the token added above, and the token is also
				// sent as its own form field.
				req.put("jsontxt", jsnRequest.toString());
				req.put("token", sToken);
				taskid = CLogicApi.doHttpRequestByMap(m_bEdit ? VersionHelper
						.getScheduleModifyUrl() : VersionHelper
						.getScheduleCreateUrl(), true, req,
						CarlenderLogic.this.getBizType());
				return taskid;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				// Only a zero ret is handled; other values end the callback without invoking
				// either event.
				if (ret == 0) {
					try {
						String sRsp = new String(data);
						String sBiz = "";
						if (m_bEdit)
							sBiz = "modifyCarlender";
						else
							sBiz = "createCarlender";
						LogFactory.e(TAG, "sBiz,rspStr =" + sRsp);
						JSONObject resultObj = new JSONObject(sRsp);
						getCommonRspPara(resultObj, sBiz);
						if (m_bEdit) {
							if (retCode == 0) {
								java.util.Calendar cl = java.util.Calendar.getInstance();
								// Begin time is kept in seconds, so it is scaled to milliseconds;
								// its calendar fields give setAlarmForCarlendar the hour and
								// minute and, depending on repeat type, the day, day of week or
								// month.
								cl.setTimeInMillis(m_c.getBeginTime() * 1000);
								CarlenderLogic.setAlarmForCarlendar(IMOApp.getApp(), m_c, CarlendarUtil.getYear(cl), 
										CarlendarUtil.getMonth(cl), CarlendarUtil.getDay(cl), CarlendarUtil.getDayOfWeek(cl), 
										CarlendarUtil.getHour(cl), CarlendarUtil.getMinute(cl));
							}
							// The modify event fires whether or not retCode is zero, always with
							// an empty outer-user list.
							evt_onModifyCalendar.invoke(super.GetTaskId(), retCode, m_c, new ArrayList<COuterSystemUser>());
						} else {
							if (retCode == 0) {
								// getJSONArray throws when the key is absent, which lands in the
								// catch below and reports -1.
								JSONArray result = resultObj.getJSONArray("result");
								if (result != null) {
									// The server id comes back as a string in the first result
									// element; storing it means a later call with this same object
									// is sent as a modify.
									String lId = result.getJSONObject(0).getString("rid");
									m_c.setSrvId(Long.valueOf(lId));
									java.util.Calendar cl = java.util.Calendar.getInstance();
									cl.setTimeInMillis(m_c.getBeginTime() * 1000);
									CarlenderLogic.setAlarmForCarlendar(IMOApp.getApp(), m_c, CarlendarUtil.getYear(cl), 
											CarlendarUtil.getMonth(cl), CarlendarUtil.getDay(cl), CarlendarUtil.getDayOfWeek(cl), 
											CarlendarUtil.getHour(cl), CarlendarUtil.getMinute(cl));
								}
							}
							evt_onCreateCarlender.invoke(super.GetTaskId(), retCode, m_c, new ArrayList<COuterSystemUser>());
						}
					} catch (Exception e) {
						// A reply that cannot be parsed is reported as retCode -1 to whichever
						// event matches the action.
						e.printStackTrace();
						if (m_bEdit)
							evt_onModifyCalendar.invoke(super.GetTaskId(), -1, m_c, new ArrayList<COuterSystemUser>());
						else
							evt_onCreateCarlender.invoke(super.GetTaskId(), -1, m_c, new ArrayList<COuterSystemUser>());
					}
				}
			}
		};
		task.execute(c);
		return task.GetTaskId();
	}
	
	/**
	 * Sends uc unchanged; the reply's maxuc, continue flag and parsed schedules go to
	 * evt_onSyncSelfCalendarList.
	 */
	public int syncCarlenderList(int uc) {
		AbsBizHttpTask httpTask = new AbsBizHttpTask() {

			private int uc;
			private int httpTransId;
			@Override
			public void initParams(Object... params) {
				uc = (Integer)params[0];
			}

			@Override
			public int sendRequest(String sToken) {
				int ret = -1;
				try {
					httpTransId = CIdGenerator.GetNextId();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("transid", httpTransId);
					jsonObj.put("cid", EngineConst.cId);
					jsonObj.put("uid", EngineConst.uId);
					jsonObj.put("uc", uc);
					jsonObj.put("device", URLEncoder.encode("android", "utf-8"));
					// The body is logged before the token is added.
					LogFactory.d(TAG, "reqJson: " + jsonObj.toString());
					// token is added after logging so it never reaches the log
					jsonObj.put("token", sToken);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("jsontxt", jsonObj.toString());
					ret = CLogicApi.doHttpRequestByMap(VersionHelper
							.getScheduleSyncListUrl(), true,
							params, CarlenderLogic.this.getBizType());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Stays -1 when building the body fails, so the caller receives -1 instead of a
				// request id.
				return ret;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
				String jsonStr = "";
				if (ret == 0) {
					// With null data the string stays empty, and the JSONObject constructor then
					// throws a JSONException that is caught below.
					if (data != null) {
						jsonStr = new String(data);
					}
					try {
						JSONObject jobj = new JSONObject(jsonStr);
						LogFactory.e(TAG, "retJson: " + jobj.toString());
						// A reply without retCode is ignored and no event fires.
						if (jobj.has("retCode")) {
							int code = jobj.getInt("retCode");
							// These values are discarded, but each key is still required; a
							// missing key throws and skips the event.
							jobj.getInt("ver");
							jobj.getInt("reqId");
							jobj.getBoolean("result");
							jobj.getString("errMsg");
							final int maxUc = jobj.getInt("maxuc");
							final int _continue = jobj.getInt("continue");
							// Only code 0 is handled; any other code ends silently.
							switch (code) {
							case 0: // 成功
								JSONArray arrs = jobj.getJSONArray("data");
								final ArrayList<Schedule> list = encapsulationSchdules(arrs);
								// The cid and uid come from the first schedule, falling back to
								// the user's own ids when the list is empty; continue equal to 1
								// becomes true.
								evt_onSyncSelfCalendarList.invoke(maxUc, _continue == 1,
										list.isEmpty() ? EngineConst.cId : list.get(0).getCid(),
										list.isEmpty() ? EngineConst.uId : list.get(0).getUid(), list);
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		httpTask.execute(uc);
		return httpTask.GetTaskId();
	}

	/**
	 * Requests another user's entries between beginTime and endTime; the results arrive on
	 * evt_onGetOtherCalendarList split into repeating and one-time lists.
	 */
	public int getCarlenderList(int cid, int uid, long beginTime, long endTime) {
		AbsBizHttpTask httpTask = new AbsBizHttpTask() {
			private int targetCid;
			private int targetUid;
			private long beginTime;
			private long endTime;
			@Override
			public int sendRequest(String sToken) {
				int ret = -1;
				JSONObject jobj = new JSONObject();
				try {
					int transId = CIdGenerator.GetNextId();
					jobj.put("transid", transId);
					// uc is sent as the string "0" here, unlike the integer uc in the sync
					// request.
					jobj.put("uc", "0");
					jobj.put("startTime", beginTime);
					jobj.put("endTime", endTime);
					jobj.put("cid", EngineConst.cId);
					jobj.put("uid", EngineConst.uId);
					jobj.put("targetCid", targetCid);
					jobj.put("targetUid", targetUid);
					jobj.put("device", URLEncoder.encode("android", "utf-8"));
					Map<String, Object> params = new HashMap<String, Object>();
					LogFactory.d(TAG, "jsontxt = " + jobj.toString());
					// token is added after logging so it never reaches the log
					jobj.put("token", sToken);
					params.put("jsontxt", jobj.toString());
					ret = CLogicApi.doHttpRequestByMap(
							VersionHelper.getScheduleGetOtherListUrl(), true,
							params, CarlenderLogic.this.getBizType());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return ret;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				JSONArray arrs;
				// Unlike the sync handler, success here is judged by errorCode, not ret.
				if (errorCode == 0 && data != null) {
					String json = new String(data);
					LogFactory.d(TAG, "onGetOthersSchedule = " + json);
					try {
						JSONObject jobj = new JSONObject(json);
						int reqId = jobj.getInt("reqId");
						int code = jobj.getInt("retCode");
						
						switch (code) {
						case 0: {
							// Both dataRepeat and dataOnce are required and are parsed by the same
							// routine.
							arrs = jobj.getJSONArray("dataRepeat");
							final ArrayList<Schedule> repeatSchedules = encapsulationSchdules(arrs);
							arrs = jobj.getJSONArray("dataOnce");
							final ArrayList<Schedule> onceSchedules = encapsulationSchdules(arrs);
							// The first two arguments are fixed at 0 and false, and the target ids
							// are the ones requested.
							evt_onGetOtherCalendarList.invoke(0, false, targetCid, targetUid, repeatSchedules, onceSchedules);
							break;
						}
						// Code 3 reads its fields without firing any event, and other codes are
						// ignored.
						case 3: {
							int ver = jobj.getInt("ver");
							boolean result = jobj.getBoolean("result");
							String errMsg = jobj.getString("errMsg");
							break;
						}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		   
			// The positions must match the execute call below: cid, uid, then the two times, which
			// autobox to Long because the method parameters are long.
			@Override
			public void initParams(Object... params) {
				targetCid = (Integer)params[0];
				targetUid = (Integer)params[1];
				beginTime = (Long)params[2];
				endTime = (Long)params[3];
			}
		};
		httpTask.execute(cid, uid, beginTime, endTime);
		return httpTask.GetTaskId();
	}
	
	/**
	 * Asks the server to delete the entry whose id is nId and returns the task id at once.
	 */
	public int deleteCarlender(int nId) {
		AbsBizHttpTask task = new AbsBizHttpTask() {
		
				private int m_nId = 0;
			private int m_nHttpTransId = 0;
			
			@Override
			public void initParams(Object... params) {
				m_nId = (Integer)params[0];
				
			}

			@Override
			public int sendRequest(String sToken) {
				int taskid = -1;
				JSONObject obj = new JSONObject(); 
				try {
					obj.put("operatorCid", EngineConst.cId);  
					obj.put("operatorUid", EngineConst.uId);   
					m_nHttpTransId = CIdGenerator.GetNextId();
					obj.put("rid", m_nId);  
					// The transaction id is sent under the key m_nTransId, not the transid used by
					// the other requests.
					obj.put("m_nTransId", m_nHttpTransId);
					obj.put("token", sToken);
					String reqData = obj.toString();
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("jsontxt", reqData);
					req.put("token", sToken);
					taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getScheduleDeleteUrl(), true, 
							req, CarlenderLogic.this.getBizType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return taskid;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				
			}

		};
		task.execute(nId);
		return task.GetTaskId();
	}

	/**
	 * The fields shadow the method parameters and receive their values in initParams. The reply's
	 * readAuthority and addAuthority, each compared with 1, go to evt_onSettingsChanged.
	 */
	public int getSchedulePermission(int cid, int uid) {
		AbsBizHttpTask httpTask = new AbsBizHttpTask() {
			private int cid;
			private int uid;
			@Override
			public void initParams(Object... params) {
				cid = (Integer)params[0];
				uid = (Integer)params[1];
			}
			@Override
			public int sendRequest(String sToken) {
				int ret = -1;
				JSONObject jobj = new JSONObject();
				int transId = CIdGenerator.GetNextId();
				try {
					jobj.put("transid", transId);
					jobj.put("cid", cid);
					jobj.put("uid", uid);
					jobj.put("device", URLEncoder.encode("android", "utf-8"));
					jobj.put("token", sToken);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("jsontxt", jobj.toString());
					// Posts to a fixed URL written here, not one from VersionHelper.
					ret = CLogicApi.doHttpRequestByMap(
							"http://203.0.113.10/reminder/reminder/get_authority",
							true, params, CarlenderLogic.this.getBizType());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return ret;
			}
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				String json;
				if (errorCode == 0 && data != null) {
					json = new String(data);
					LogFactory.e(TAG, json);
					try {
						JSONObject jobj = new JSONObject(json);
						// Every key read here is required; if any is missing, a JSONException
						// skips the event.
						int code = jobj.getInt("retCode");
						int ver = jobj.getInt("ver");
						int reqId = jobj.getInt("reqId");
						boolean result = jobj.getBoolean("result");
						int readAuthority = jobj.getInt("readAuthority");
						int addAuthority = jobj.getInt("addAuthority");
						String errMsg = jobj.getString("errMsg");
						evt_onSettingsChanged
								.invoke(cid, uid, readAuthority == 1, addAuthority == 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		httpTask.execute(cid, uid);
		return httpTask.GetTaskId();
	}
	
	/**
	 * The requested values are kept in the task so the reply handler can report them.
	 */
	public int modifyCarlenderSetting(boolean bAllowView, boolean bAllowSetForMe) {
		AbsBizHttpTask httpTask = new AbsBizHttpTask() {

			private boolean allowView;
			private boolean allowSetForMe;
			@Override
			public void initParams(Object... params) {
				allowView = (Boolean)params[0];
				allowSetForMe = (Boolean)params[1];
			}

			@Override
			public int sendRequest(String sToken) {
				int ret = -1;
				JSONObject jobj = new JSONObject();
				try {
					int transId = CIdGenerator.GetNextId();
					jobj.put("transid", transId);
					jobj.put("cid", EngineConst.cId);
					jobj.put("uid", EngineConst.uId);
					jobj.put("readAuthority", allowView ? 1 : 0);
					jobj.put("addAuthority", allowSetForMe ? 1 : 0);
					jobj.put("device", URLEncoder.encode("android", "utf-8"));
					jobj.put("token", sToken);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("jsontxt", jobj.toString());
					ret = CLogicApi
							.doHttpRequestByMap(
									"http://203.0.113.10/reminder/reminder/set_authority",
									true, params, CarlenderLogic.this.getBizType());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return ret;
			}
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				String jsonStr = "";
				if (errorCode == 0 && data != null) {
					jsonStr = new String(data);
					try {
						JSONObject jobj = new JSONObject(jsonStr);
						LogFactory.e(TAG, jsonStr.toString());
						int reqId = jobj.getInt("reqId");
						int ver = jobj.getInt("ver");
						boolean result = jobj.getBoolean("result");
						int code = jobj.getInt("retCode");
						String errMsg = jobj.getString("errMsg");
						// On success the requested values are reported directly. Otherwise the
						// actual settings are fetched again with getSchedulePermission, whose
						// reply then fires evt_onSettingsChanged with the server's values.
						if (result) {
							evt_onSettingsChanged.invoke(EngineConst.cId, EngineConst.uId, allowView, allowSetForMe);
						} else {
							getSchedulePermission(EngineConst.cId, EngineConst.uId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		httpTask.execute(bAllowView, bAllowSetForMe);
		return httpTask.GetTaskId();
	}
	
	/**
	 * Turns each array element into a Schedule; every key is required, so one missing field throws
	 * and discards the whole array. The uids and names arrays are read in parallel, so names needs
	 * at least as many entries as uids, and each user gets only a uid and a name.
	 */
	private ArrayList<Schedule> encapsulationSchdules(JSONArray arrs) throws JSONException {
		int len = arrs.length();
		ArrayList<Schedule> list = new ArrayList<Schedule>(len);
		for (int i = 0; i < len; i++) {
			JSONObject jItem = arrs.getJSONObject(i);
			Schedule item = new Schedule();
			item.setCid(jItem.getInt("cid"));
			item.setUid(jItem.getInt("uid"));
			item.setName(jItem.getString("name"));
			item.setAccount(jItem.getString("account"));
			item.setUc(jItem.getInt("uc"));
			item.setAction(jItem.getString("action"));
			item.setId(jItem.getInt("reminderid"));
			item.setTitle(jItem.getString("title"));
			item.setStartTime(jItem.getLong("startTime"));
			item.setEndTime(jItem.getLong("endTime"));
			item.setFullDay(jItem.getInt("isFullDay") == 1);
			item.setEventLevel(jItem.getInt("eventLevel"));
			item.setReminderTimeBefore(jItem.getInt("reminderTimeBefore"));
			item.setDevice(jItem.getString("device"));
			item.setUsers(new ArrayList<UserBaseInfo>());
			JSONArray uids = jItem.getJSONArray("uids");
			JSONArray names = jItem.getJSONArray("names");
			int uidsLen = uids.length();
			for(int u = 0; u < uidsLen; u++) {
				UserBaseInfo user = new UserBaseInfo();
				user.setUid(uids.getInt(u));
				user.setName(names.getString(u));
				item.getUsers().add(user);
			}
			item.setScid(jItem.getInt("scid"));
			item.setSuid(jItem.getInt("suid"));
			item.setSname(jItem.getString("sname"));
			item.setRemark(jItem.getString("remark"));
			item.setClientId(jItem.getString("clientId"));
			item.setCreatedTime(jItem.getLong("created"));
			item.setUpdatedTime(jItem.getLong("updated"));
			item.setRepeat(jItem.getInt("repeat"));
			list.add(item);
		}
		return  list;
	}
	
	/**
	 * The arguments are the task id, the retCode, the entry and an outer-user list.
	 */
	public CCommonDelegate evt_onCreateCarlender = new CCommonDelegate(
			new Class<?>[] { Integer.class, Integer.class, CCarlender.class, ArrayList.class });

	/**
	 * The arguments are maxuc, the continue flag, the cid and uid, and the schedule list.
	 */
	public CCommonDelegate evt_onSyncSelfCalendarList = new CCommonDelegate(
			new Class<?>[] { Integer.class, Boolean.class, Integer.class, Integer.class, ArrayList.class });
	
	/**
	 * The arguments are two fixed values, the target cid and uid, then the repeating and one-time
	 * lists.
	 */
	public CCommonDelegate evt_onGetOtherCalendarList = new CCommonDelegate(
			new Class<?>[] { Integer.class, Boolean.class, Integer.class, Integer.class, ArrayList.class, ArrayList.class });
	
	public CCommonDelegate evt_onModifyCalendar = new CCommonDelegate(
			new Class<?>[] { Integer.class, Integer.class, CCarlender.class, ArrayList.class });
	
	public CCommonDelegate evt_onDeleteCarlender = new CCommonDelegate(
			new Class<?>[] { Integer.class, Integer.class });
	
	/**
	 * The arguments are the cid and uid, then the read and add permissions.
	 */
	public CCommonDelegate evt_onSettingsChanged = new CCommonDelegate(
			new Class<?>[] { Integer.class, Integer.class, Boolean.class, Boolean.class });
	
	/**
	 * Builds a broadcast PendingIntent with request code (int) lId and FLAG_UPDATE_CURRENT, so
	 * scheduling the same id again updates the extras. Because AlarmManager.set replaces any alarm
	 * for an equal PendingIntent, each id keeps one pending alarm. lAlertTime is absolute
	 * wall-clock milliseconds, and RTC_WAKEUP wakes the device. The creator name is added only
	 * when the user manager finds one.
	 */
	public static void setAlarm(Context ctx, long lAlertTime, long lId, String sClientId, 
			String sTitle, long lBeginTime, long lEndTime, int nType, String sRemark, 
			int nReminderBeforeInSeconds, int nFullday, int nCreatorCid, int nCreatorUid) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			Intent it = new Intent(ctx, AlarmClockReceiver.class);
			// Lets the broadcast reach the app even when it is in the stopped state.
			it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			it.setAction("com.elretor.intent.action.ALARM_CLOCK");
			it.putExtra("clientId", sClientId);
			it.putExtra("title", sTitle);
			it.putExtra("beginTime", lBeginTime);
			it.putExtra("endTime", lEndTime);
			it.putExtra("type", nType);
			it.putExtra("remark", sRemark);
			it.putExtra("reminderBefore", nReminderBeforeInSeconds);
			it.putExtra("fullDay", nFullday);
			it.putExtra("creatorUid", nCreatorUid);
			it.putExtra("Id", lId);
			String sName = IMOApp.getApp().getUserManager()
					.getUserNamaByUidAndCid(nCreatorUid, nCreatorCid);
			if (sName != null) {
				it.putExtra("name", sName);
			}
			long l = (lAlertTime - System.currentTimeMillis()) / 1000;
			PendingIntent sender = PendingIntent.getBroadcast(ctx, (int) lId, it, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, lAlertTime, sender);
		}
	}
	
	/**
	 * PendingIntent matching ignores extras, so only the action, the receiver and the request code
	 * (int) lClientId decide which alarm is cancelled. Flag 0 returns the existing PendingIntent
	 * or a new equal one.
	 */
	public static void cancelAlarm(Context ctx, long lAlertTime, long lClientId, 
			String sTitle, long lBeginTime, long lEndTime, int nType, String sRemark, 
			int nReminderBeforeInSeconds, int nFullday, int nCreatorUid) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			// must target the same receiver as setAlarm for the PendingIntent to match
			Intent it = new Intent(ctx, AlarmClockReceiver.class);
			it.setAction("com.elretor.intent.action.ALARM_CLOCK");
			it.putExtra("clientId", lClientId);
			it.putExtra("title", sTitle);
			it.putExtra("beginTime", lBeginTime);
			it.putExtra("endTime", lEndTime);
			it.putExtra("type", nType);
			it.putExtra("remark", sRemark);
			it.putExtra("reminderBefore", nReminderBeforeInSeconds);
			it.putExtra("fullDay", nFullday);
			it.putExtra("creatorUid", nCreatorUid);
			PendingIntent sender = PendingIntent.getBroadcast(ctx, (int) lClientId, it, 0);
			am.cancel(sender);
		}
	}
	
	/**
	 * Finds the next occurrence of the entry from its repeat type and the given time fields. The
	 * alarm fires the reminder lead time early when that moment is still in the future, and
	 * otherwise at the occurrence itself. For example, with a 600-second lead, an occurrence 30
	 * minutes away alarms in 20 minutes, while one 5 minutes away alarms at the occurrence. nMonth
	 * is used only by the yearly case, nDay by monthly and yearly, and nDayOfWeek by weekly; other
	 * repeat types schedule nothing.
	 */
	public static void setAlarmForCarlendar(Context ctx, CCarlender cl, int nYear, int nMonth, int nDay, int nDayOfWeek, int nHour, int nMinute) {
		long lAlertTime = 0;
		long lCurTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lCurTime);
		int nCurYear = CarlendarUtil.getYear(c);
		int nCurMonth = CarlendarUtil.getMonth(c);
		int nCurDay = CarlendarUtil.getDay(c);
		int nCurDayOfWeek = CarlendarUtil.getDayOfWeek(c);
		int nCurHour = CarlendarUtil.getHour(c);
		int nCurMinute = CarlendarUtil.getMinute(c);
		// Clearing zeroes the seconds and milliseconds, which set(year, month, day, hour, minute)
		// would otherwise keep from the current time.
		c.clear();
		switch(cl.getRepeatType()) {
		case 1: 
			// This case uses the begin time itself, converted from seconds to milliseconds.
			lAlertTime = cl.getBeginTime() * 1000;
			if (lAlertTime > System.currentTimeMillis() + cl.getReminderSecondsBefore() * 1000) {
				setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
			} else {
				setAlarm(ctx, lAlertTime, cl);
			}
			break;
		case 2: // 每天做一次
		case 6: // 工作日做一次
			if (cl.getRepeatType() == 2) {
				// Calendar months count from zero, hence the minus one. Today at the given hour
				// and minute is used, or tomorrow when that time has passed.
				c.set(nCurYear, nCurMonth - 1, nCurDay, nHour, nMinute);
				lAlertTime = c.getTimeInMillis();
				if (lAlertTime < System.currentTimeMillis()) {
					c.add(Calendar.DATE, 1);
					lAlertTime = c.getTimeInMillis();
				}
			} else {
				// When the current day-of-week value is 7, 1, or 6 after the given time, the date
				// jumps by 2, 1 or 3 days. Each jump reaches value 2 in the 1–7 cycle, for example
				// 6 plus 3 wraps past 7 to 2. Any other day uses today, or tomorrow once the time
				// has passed.
				if (nCurDayOfWeek == 7 || nCurDayOfWeek == 1 ||
					(nCurDayOfWeek == 6 && (nCurHour > nHour || nCurHour == nHour && nCurMinute > nMinute))) { // 星期一
					c.clear();
					c.set(nCurYear, nCurMonth - 1, nCurDay, nHour, nMinute);
					if (nCurDayOfWeek == 7)
						c.add(Calendar.DATE, 2);
					else if (nCurDayOfWeek == 1)
						c.add(Calendar.DATE, 1);
					else
						c.add(Calendar.DATE, 3);
					lAlertTime = c.getTimeInMillis();
				} else {
					c.clear();
					c.set(nCurYear, nCurMonth - 1, nCurDay, nHour, nMinute);
					lAlertTime = c.getTimeInMillis();
					if (lAlertTime < System.currentTimeMillis()) {
						c.add(Calendar.DATE, 1);
						lAlertTime = c.getTimeInMillis();
					}
				}
			}
			if (lAlertTime > System.currentTimeMillis() + cl.getReminderSecondsBefore() * 1000) {
				setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
			} else {
				setAlarm(ctx, lAlertTime, cl);
			}
			break;
		case 3: // 每周一次
		case 4: // 每月的几号
		case 5: // 每年的某月的某日
			if (cl.getRepeatType() == 3) // 如果是星期几做一次，需要先判断 对应周几
			{	
				// The forward distance to the target weekday wraps into 0–6; for a target of 2 and
				// a current value of 5, the difference of -3 becomes 4 days ahead.
				int nDiffDay = nDayOfWeek - nCurDayOfWeek;
				if (nDiffDay < 0)
					nDiffDay += 7;
				if (nDiffDay == 0 && (nHour > nCurHour || nHour == nCurHour && nCurMinute <= nMinute))//今天
				{
					c.clear();
					c.set(nCurYear, nCurMonth - 1, nCurDay, nHour, nMinute);
					lAlertTime = c.getTimeInMillis();
				}
				else 
				{
					// Steps forward from now to read the target date, then rebuilds it after clear
					// so the seconds are zero.
					c.setTimeInMillis(lCurTime);
					c.add(Calendar.DATE, nDiffDay);
					int nTmpYear = CarlendarUtil.getYear(c);
					int nTmpMonth =  CarlendarUtil.getMonth(c);
					int nTmpDay =  CarlendarUtil.getDay(c);
					c.clear();
					c.set(nTmpYear, nTmpMonth - 1, nTmpDay, nHour, nMinute);
					lAlertTime = c.getTimeInMillis();
				}
				if (lAlertTime > System.currentTimeMillis() + 
						(cl.getReminderSecondsBefore() * 1000)) {
					setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
				} else {
					setAlarm(ctx, lAlertTime, cl);
				}
			} else if (cl.getRepeatType() == 4)
			{
				// Rolling day 1 back by one wraps within the same month, so maxDate is the month's
				// length, for example 30. This month is used only when nDay fits and is still
				// ahead, counting today if the time has not yet passed.
				c.clear();
				c.set(nCurYear, nCurMonth - 1, 1);
				c.roll(Calendar.DAY_OF_MONTH, -1);
				int maxDate = c.get(Calendar.DAY_OF_MONTH);
				// 如果是这个月，就用这个月的这一天,否则就是下一月的这一天
				if (nDay <= maxDate && ((nDay > nCurDay) ||
						(nDay == nCurDay && (nHour > nCurHour || (nHour == nCurHour && nCurMinute <= nMinute))))) //本月本日
				{
					c.set(nCurYear, nCurMonth - 1, nDay, nHour, nMinute);
					lAlertTime = c.getTimeInMillis();
					if (lAlertTime > System.currentTimeMillis() + 
							(cl.getReminderSecondsBefore() * 1000)) {
						setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
					} else {
						setAlarm(ctx, lAlertTime, cl);
					}
				}
				else	//本日有效范围之外的日期，用下一个月的这一天
				{
					// From the last day of this month, setting day 1, adding a month and rolling
					// back gives the next month's length. If nDay does not fit, for example 31
					// against 30, no alarm is set.
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.add(Calendar.MONTH, 1);				
					c.roll(Calendar.DAY_OF_MONTH, -1);
					maxDate = c.get(Calendar.DAY_OF_MONTH);
					if (nDay <= maxDate)
					{
						c.set(CarlendarUtil.getYear(c), CarlendarUtil.getMonth(c) - 1, nDay, nHour, nMinute);
						lAlertTime = c.getTimeInMillis();
						if (lAlertTime > System.currentTimeMillis() + 
								(cl.getReminderSecondsBefore() * 1000)) {
							setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
						} else {
							setAlarm(ctx, lAlertTime, cl);
						}
					}
				}
			}
			else if (cl.getRepeatType() == 5)//每年的某月的某日,比较月份，如果是今年则是本月的这一天，如果是下一年则是本年的这一天
			{
				// maxDate is the length of the entry's month in the current year, found by the
				// same roll as the monthly case.
				c.clear();
				c.set(nCurYear, nMonth - 1, 1);
				c.roll(Calendar.DAY_OF_MONTH, -1);
				int maxDate = c.get(Calendar.DAY_OF_MONTH);
				c.set(nCurYear, nMonth - 1, nDay, nHour, nMinute);
				lAlertTime = c.getTimeInMillis(); 
					if(nDay <= maxDate && c.getTimeInMillis() > lCurTime)//月份设置日期有效，且时间大于当前时间否则下一年
					{
						if (lAlertTime > System.currentTimeMillis() + 
								(cl.getReminderSecondsBefore() * 1000)) {
							setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
						} else {				
							setAlarm(ctx, lAlertTime, cl);
						}
					}
					else
					{
						// Moves the built instant forward one year. An alarm is scheduled only
						// when nDay does not exceed the day of month read back after the shift.
						c.add(Calendar.YEAR, 1);
						maxDate = c.get(Calendar.DAY_OF_MONTH);
						lAlertTime = c.getTimeInMillis();
						if (nDay <= maxDate)
						{
							if (lAlertTime > System.currentTimeMillis() + 
									(cl.getReminderSecondsBefore() * 1000)) {
								setAlarm(ctx, lAlertTime - cl.getReminderSecondsBefore() * 1000, cl);
							} else {				
								setAlarm(ctx, lAlertTime, cl);
							}
						}
					}
			}
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Unpacks the entry for the full overload. Its local id becomes the PendingIntent request
	 * code, so rescheduling the same entry replaces its alarm, and the full-day flag is passed as
	 * 1 or 0.
	 */
	static void setAlarm(Context ctx, long lAlertTime, CCarlender cl) {
		setAlarm(ctx, lAlertTime, cl.getId(), cl.getClientId(), cl.getTitle(), cl.getBeginTime(), cl.getEndTime(), 
				cl.getRepeatType(), cl.getRemark(), cl.getReminderSecondsBefore(), cl.isFullDay() ? 1 : 0, cl.getCreatorCid(),
				cl.getCreatorUid());
	}
}
