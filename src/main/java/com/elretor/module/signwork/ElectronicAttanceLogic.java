/*
 * Sends the attendance HTTP requests: sign-in and sign-off, fetching the record list, uploading a
 * remark for a record, and reading and saving the admin settings. Each public request method
 * builds an anonymous AbsBizHttpTask. The arguments passed to execute reach initParams in the same
 * order. sendRequest builds a JSON reqData with the user's identity from addSelfUserInfoToJson and
 * a fresh reqId, then posts it with the token. onGetHttpResult parses the server JSON and fires
 * one of the public CCommonDelegate events, whose first argument is the task id returned to the
 * caller, so callers match results by that id. Record-list and remark results also update local
 * attendance storage, and settings results are cached in memory and in key-value storage.
 */
package com.elretor.module.signwork;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.CommonConst;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectronicAttanceLogic {
	protected static final String TAG = "ElectronicAttanceLogic";
	/**
	 * 服务器端回应的无效打卡记录ID
	 */
	public static final int SIGN_INVALID_RECORD_ID = 0;

	/**
	 * Starts at -1 and changes only through the private setter.
	 */
	public int getSignAllowDistance() {
		return allowDis;
	}

	public double getSignLatitude() {
		return latitude;
	}

	public double getSignLongtitude() {
		return longtitude;
	}

	private void setSignAllowDistance(int anAllowDis) {
		allowDis = anAllowDis;
	}

	private void setSignLatitude(double aLatitude) {
		latitude = aLatitude;
	}

	private void setSignLongtitude(double aLongtitude) {
		longtitude = aLongtitude;
	}

	/**
	 * Null until setSettings runs, which happens only after a settings fetch or save that the
	 * server answers with retCode 0.
	 */
	public CAttendenceSettings getSettings() {
		return m_settings;
	}

	/**
	 * Keeps the settings in memory and also persists their JSON under the storage key
	 * "ElecAttendAdmSetting". aSet must be non-null because toJson is called on it.
	 */
	private void setSettings(CAttendenceSettings aSet) {
		m_settings = aSet;
		IMOApp.imoStorage.saveValueByKey("ElecAttendAdmSetting", aSet.toJson().toString());
	}

	/**
	 * Every request in this class passes this same business type, built from fixed arguments.
	 */
	private int getBizType() {
		return CGlobalPolicy.makeBusinessType(3, 0, 3);
	}

	/**
	 * Fills cAccount, uAccount, cid and uid, plus realName when aHaveRealName is set. Any
	 * exception is printed and swallowed, so the keys after the failing step are simply absent
	 * from the request.
	 */
	private void addSelfUserInfoToJson(JSONObject aJsnObj, boolean aHaveRealName) {
		try {
			UserBaseInfo aSelfUser = IMOApp.getApp().getUserManager().fetchUserBaseInfo(EngineConst.cId,
					EngineConst.uId);

			LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
			String tmpLoginAcc = loginHelper.getUserAccount();

			String sCorpAcc = null;

			if (aSelfUser != null)
				sCorpAcc = aSelfUser.getCorpAccount();

			// The corp account on the user record comes first, and getCorpAccount's fallback chain
			// is tried only when it is null or empty.
			if (TextUtils.isEmpty(sCorpAcc))
				sCorpAcc = getCorpAccount();

			aJsnObj.put("cAccount", sCorpAcc);

			String tmpUserAcc;
			// The account from the login cache wins. Otherwise the account on the user record is
			// used, otherwise an empty string. Either value is URL-encoded as UTF-8.
			if (TextUtils.isEmpty(tmpLoginAcc)) {
				if (aSelfUser != null && aSelfUser.getUserAccount() != null) {
					tmpUserAcc = URLEncoder.encode(aSelfUser.getUserAccount(), "utf-8");
				} else {
					tmpUserAcc = "";
				}
			} else {
				tmpUserAcc = URLEncoder.encode(tmpLoginAcc, "utf-8");
			}

			aJsnObj.put("uAccount", tmpUserAcc);

			// Boxing to Integer lets the ids be sent as decimal strings rather than JSON numbers.
			aJsnObj.put("cid", ((Integer) EngineConst.cId).toString());
			aJsnObj.put("uid", ((Integer) EngineConst.uId).toString());
			if (aHaveRealName) {
				String sSelfName = aSelfUser != null && aSelfUser.getName() != null
						? URLEncoder.encode(aSelfUser.getName(), "utf-8") : "";
				aJsnObj.put("realName", sSelfName);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Tries the corp item's account, then EngineConst.corpAccount, then the user's extended
	 * profile. When no corp item exists for cId, it returns null without trying the other sources.
	 */
	private String getCorpAccount() {
		CorpMaskItem corpItem = IMOApp.getApp().getCorpManager().getCorp(EngineConst.cId);
		String corpAcc = null;
		if (corpItem != null) {
			corpAcc = corpItem.getCorpAccount();
			if (TextUtils.isEmpty(corpAcc)) {
				corpAcc = EngineConst.corpAccount;
			}
			if (TextUtils.isEmpty(corpAcc)) {
				UserProfileItem pEmpItem = IMOApp.getApp().getUserManager().getUserExtInfo(EngineConst.uId,
						EngineConst.cId);
				if (pEmpItem != null) {
					corpAcc = pEmpItem.getCorpAccount();
				}
			}
		}
		return corpAcc;
	}

	/**
	 * 签到
	 * 
	 * @param bInRange
	 *            通过获取的经纬度和设置的打点经纬度计算的位置是否在有效范围内
	 */
	public int signIn(final boolean bInRange, final String aLocationName, final String aAddr) {
		return sign(true, bInRange, aLocationName, aAddr);
	}

	/**
	 * 签退
	 * 
	 * @param bInRange
	 *            通过获取的经纬度和设置的打点经纬度计算的位置是否在有效范围内
	 */
	public int signOff(final boolean bInRange, final String aLocationName, final String aAddr) {
		return sign(false, bInRange, aLocationName, aAddr);
	}

	/**
	 * Shared by signIn and signOff. bSignIn selects the checkFlag value and which of the two
	 * result events fires.
	 */
	private int sign(final boolean bSignIn, final boolean bInRange, final String aLocationName, final String aAddr) {
		AbsBizHttpTask task = new AbsBizHttpTask() {
			int m_nHttpTransId = 0;
			Boolean m_bSignIn = false;
			Boolean m_bInRange = false;
			String m_locationName;
			String m_locationAddr;

			@Override
			public void initParams(Object... args) {
				m_bSignIn = (Boolean) args[0];
				m_bInRange = (Boolean) args[1];
				m_locationName = (String) args[2];
				m_locationAddr = (String) args[3];
			}

			@Override
			public int sendRequest(String token) {
				JSONObject jsnRequest = new JSONObject();
				try {
					// 1: 签到, 2: 签退
					jsnRequest.put("checkFlag", m_bSignIn ? "1" : "2");
					addSelfUserInfoToJson(jsnRequest, true);
					// The flag is inverted relative to the boolean: in range sends "0" and out of
					// range sends "1". The local record below uses the same mapping.
					jsnRequest.put("inRange", (m_bInRange ? "0" : "1"));
					jsnRequest.put("locationName", m_locationName);
					jsnRequest.put("locationAddr", m_locationAddr);
					m_nHttpTransId = CIdGenerator.GetNextId();
					jsnRequest.put("reqId", ((Integer) m_nHttpTransId).toString());

					LogFactory.e(TAG, "sign,sendRequest,reqData=" + jsnRequest.toString());
					// The token is added after logging, so the logged reqData omits it. The token
					// travels both inside reqData and as a separate map entry.
					jsnRequest.put("token", token);
				} catch (Exception ex) {
					ex.printStackTrace();
					// Marks the task's retCode as -1, but the request below is still sent with
					// whatever fields were added before the failure.
					retCode = -1;
				}

				Map<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("reqData", jsnRequest.toString());
				mapParams.put("token", token);
				int taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getAttendenceSignUrl(), true, mapParams,
						getBizType());
				return taskid;
			}

			// The body is parsed without checking ret. A missing retCode or errMsg, or unparsable
			// data, fires the event with -1 and a null record. For example,
			// {"retCode":0,"errMsg":""} yields checkTime 0 and exceptionFlag 0.
			@Override
			public void onGetHttpResult(Integer ret, Integer resultCode, byte[] data) {
				String json = "";
				if (data != null)
					json = new String(data);

				LogFactory.e(TAG, "sign,onGetHttpResult,json=" + json + ",retCode=" + retCode + ",ret=" + ret);
				String errMsg = "";
				int retFromWeb;
				int checkTime = 0;
				int exceptionFlag = 0;
				CAttendenceRecord record = null;
				try {
					JSONObject jobj = new JSONObject(json);
					retFromWeb = jobj.getInt("retCode");
					errMsg = jobj.getString("errMsg");
					if (jobj.has("checkTime"))
					 checkTime = jobj.getInt("checkTime");
					if (jobj.has("exceptionFlag"))
					 exceptionFlag = jobj.getInt("exceptionFlag");
					// recordId为0表示无效记录
					record = new CAttendenceRecord(CIdGenerator.GetNextId(), 0, checkTime, m_locationName,
							m_locationAddr, "", (m_bInRange ? 0 : 1),
							(m_bSignIn ? 1 : 2), exceptionFlag, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
					if (m_bSignIn)
						evt_onSignInResult.invoke(super.GetTaskId(), -1, errMsg, record);
					else
						evt_onSignOffResult.invoke(super.GetTaskId(), -1, errMsg, record);
					return;
				}

				if (m_bSignIn)
					evt_onSignInResult.invoke(super.GetTaskId(), retFromWeb, errMsg, record);
				else
					evt_onSignOffResult.invoke(super.GetTaskId(), retFromWeb, errMsg, record);
			}

		};
		// The returned id is what each event later passes as its first argument.
		task.execute(bSignIn, bInRange, aLocationName, aAddr);
		return task.GetTaskId();
	}

	/**
	 * bNewData sends type "0" and otherwise "1". When bNewData is set, the returned records also
	 * replace uploaded records in local storage.
	 */
	public int getRecordList(final boolean bNewData, final int nLastTime) {
		AbsBizHttpTask task = new AbsBizHttpTask() {
			int m_nHttpTransId = 0;
			Boolean m_bNewData = false;
			int m_nLastTime = 0;

			@Override
			public void initParams(Object... args) {
				m_bNewData = (Boolean) args[0];
				m_nLastTime = (Integer) args[1];
			}

			@Override
			public int sendRequest(String token) {
				JSONObject jsnRequest = new JSONObject();
				try {
					addSelfUserInfoToJson(jsnRequest, false);
					jsnRequest.put("type", m_bNewData ? "0" : "1");
					jsnRequest.put("lastTime", ((Integer) m_nLastTime).toString());
					m_nHttpTransId = CIdGenerator.GetNextId();
					jsnRequest.put("reqId", ((Integer) m_nHttpTransId).toString());

					LogFactory.e(TAG, "getRecordList,sendRequest,reqData=" + jsnRequest.toString());
					jsnRequest.put("token", token);
				} catch (Exception ex) {
					ex.printStackTrace();
					retCode = -1;
				}

				Map<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("reqData", jsnRequest.toString());
				mapParams.put("token", token);
				int taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getAttendenceRecordListUrl(), true, mapParams,
						getBizType());
				return taskid;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer resultCode, byte[] data) {
				String errMsg = "";
				int retFromWeb = -1;
				String jsonStr = "";
				if (data != null)
					jsonStr = new String(data);
				LogFactory.e(TAG, "getRecordList,onGetHttpResult,ret=" + ret + ",retCode=" + retCode);
				// Only a zero transport result is parsed. Otherwise the event gets retFromWeb -1
				// and a null list.
				if (ret == 0) {
					try {
						JSONObject jobj = new JSONObject(jsonStr);
						retFromWeb = jobj.getInt("retCode");
						errMsg = jobj.getString("errMsg");

						JSONArray arrs = null;
						if (jobj.has("datas")) {
							arrs = jobj.getJSONArray("datas");
						}
						// On a successful parse the event receives this list, which stays empty
						// when "datas" is absent.
						ArrayList<CAttendenceRecord> lsRds = new ArrayList<CAttendenceRecord>();
						if (arrs != null) {
							// Runs only when "datas" is present, so an empty reply leaves storage
							// untouched. The deletion happens before any insert, so the fresh
							// server rows are not removed.
							if (m_bNewData) {
								IMOStorage.getInstance().deleteUploadSuccessRecord();
							}
							int length = arrs.length();
							for (int i = 0; i < length; ++i) {
								CAttendenceRecord ar = CAttendenceRecord.fromJson(arrs.getJSONObject(i));
								if (m_bNewData)
									IMOApp.imoStorage.addAttendence(ar);
								lsRds.add(ar);
							}
						}

						// The server's retCode is forwarded even when it is nonzero, together with
						// whatever records were parsed.
						evt_onGetRecordList.invoke(super.GetTaskId(), retFromWeb, lsRds, errMsg);
					} catch (Exception ex) {
						ex.printStackTrace();
						// Records already inserted before the failure stay in storage.
						evt_onGetRecordList.invoke(super.GetTaskId(), -1, null, errMsg);
					}
				} else {
					evt_onGetRecordList.invoke(super.GetTaskId(), retFromWeb, null, errMsg);
				}
			}

		};
		task.execute(bNewData, nLastTime);
		return task.GetTaskId();
	}

	/**
	 * Looks the record up by its server record id and logs the outcome.
	 */
	private boolean isRecordInDb(int recordId) {
		boolean aResult = false;
		if (IMOStorage.getInstance().getAttendenceRecordInfoById(recordId) == null)
			aResult = false;
		else
			aResult = true;
		LogFactory.e(TAG, "isRecordInDb,recordId=" + recordId + ",exist=" + aResult);
		return aResult;
	}

	/**
	 * Marks a record as not uploaded (flag 0). A record with SIGN_INVALID_RECORD_ID is addressed
	 * by its local db id. Others are updated by record id if stored, or inserted with the
	 * mark-upload flag cleared.
	 */
	private void updateRemarkFailInDb(CAttendenceRecord aRecord) {
		if (aRecord.getRecordId() == ElectronicAttanceLogic.SIGN_INVALID_RECORD_ID) {
			IMOStorage.getInstance().updateAttendenceUploadFlagByDbId(aRecord.getDbId(), 0);
		} else {
			if (isRecordInDb(aRecord.getRecordId())) {
				IMOStorage.getInstance().updateAttendenceUploadFlag(aRecord.getRecordId(), 0);
			} else {
				aRecord.setMarkUploadFlag(false);
				IMOStorage.getInstance().addAttendence(aRecord);
			}

		}
	}

	/**
	 * 上传打卡记录的备注
	 */
	public int updateRemark(final CAttendenceRecord mRecord, final String sRemark) {
		AbsBizHttpTask task = new AbsBizHttpTask() {
			int m_nHttpTransId = 0;
			int m_nRecordId = 0;
			int m_checkTime;
			int m_checkFlag;
			String m_sRemark = "";
			CAttendenceRecord mRecord = null;

			@Override
			public void initParams(Object... args) {
				mRecord = (CAttendenceRecord) args[0];
				m_sRemark = (String) args[1];
				m_nRecordId = mRecord.getRecordId();
				m_checkTime = mRecord.getCheckTime();
				m_checkFlag = mRecord.getCheckType();
			}

			@Override
			public int sendRequest(String token) {
				JSONObject jsnRequest = new JSONObject();
				try {
					addSelfUserInfoToJson(jsnRequest, false);
					// Sent as a string; a record created by sign carries id 0.
					jsnRequest.put("id", ((Integer) m_nRecordId).toString());
					jsnRequest.put("mark", m_sRemark);
					m_nHttpTransId = CIdGenerator.GetNextId();
					jsnRequest.put("reqId", ((Integer) m_nHttpTransId).toString());
					jsnRequest.put("checkTime", m_checkTime + "");
					jsnRequest.put("checkFlag", m_checkFlag + "");

					LogFactory.e(TAG, "updateRemark,sendRequest,reqData=" + jsnRequest.toString());
					jsnRequest.put("token", token);
				} catch (Exception ex) {
					ex.printStackTrace();
					retCode = -1;
				}

				Map<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("reqData", jsnRequest.toString());
				mapParams.put("token", token);
				int taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getAttendenceModifyMarkUrl(), true, mapParams,
						getBizType());
				return taskid;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer resultCode, byte[] data) {
				String json = "";
				if (data != null)
					json = new String(data);
				LogFactory.e(TAG, "updateRemark,onGetHttpResult,ret=" + ret + ",json=" + json);
				int retFromWeb;
				try {
					JSONObject jobj = new JSONObject(json);
					retFromWeb = jobj.getInt("retCode");
					String errMsg = jobj.getString("errMsg");
					// On success the upload flag becomes 1, using the same db-id versus record-id
					// choice as updateRemarkFailInDb.
					if (retFromWeb == 0) {
						if (m_nRecordId == ElectronicAttanceLogic.SIGN_INVALID_RECORD_ID)
							IMOStorage.getInstance().updateAttendenceUploadFlagByDbId(mRecord.getDbId(), 1);
						else
							IMOStorage.getInstance().updateAttendenceUploadFlag(m_nRecordId, 1);
					} else {
						updateRemarkFailInDb(mRecord);
					}
					// The analytics event is reported only when the server accepted the remark.
					if(retFromWeb == 0){
						IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.work_attendance_submit_note_click));
					}
				} catch (Exception ex) {
					// Bad JSON or a missing retCode or errMsg counts as failure: the flag is set
					// to 0 and the event gets -1. ret is not consulted in this handler.
					ex.printStackTrace();
					updateRemarkFailInDb(mRecord);
					evt_onUpdateRemarkResult.invoke(super.GetTaskId(), m_nRecordId, -1,
							mRecord);
					return;
				}
				// Event arguments are the task id, the record id, the server retCode and the
				// record itself.
				evt_onUpdateRemarkResult.invoke(super.GetTaskId(), m_nRecordId, retFromWeb, mRecord);
			}

		};
		task.execute(mRecord, sRemark);
		return task.GetTaskId();
	}

	/**
	 * Takes no parameters; the request carries only the identity fields and reqId.
	 */
	public int getAdminSetting() {
		AbsBizHttpTask task = new AbsBizHttpTask() {
			int m_nHttpTransId = 0;

			@Override
			public void initParams(Object... args) {
			}

			@Override
			public int sendRequest(String token) {
				JSONObject jsnRequest = new JSONObject();
				try {
					addSelfUserInfoToJson(jsnRequest, false);
					m_nHttpTransId = CIdGenerator.GetNextId();
					jsnRequest.put("reqId", ((Integer) m_nHttpTransId).toString());

					LogFactory.e(TAG, "onGetSettings,sendRequest,reqData=" + jsnRequest.toString());
					jsnRequest.put("token", token);
				} catch (Exception ex) {
					ex.printStackTrace();
					retCode = -1;
				}

				Map<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("reqData", jsnRequest.toString());
				mapParams.put("token", token);
				int taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getAttendenceGetSettingUrl(), true, mapParams,
						getBizType());
				return taskid;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer resultCode, byte[] data) {
				int retFromWeb = -1;
				String jsonStr = "";
				if (data != null)
					jsonStr = new String(data);
				LogFactory.e(TAG, "onGetSettings,onGetHttpResult,ret=" + ret + ",retCode=" + retCode + ",errorCode="
						+ resultCode + ",jsonStr=" + jsonStr);
				if (ret == 0) {
					try {
						JSONObject jobj = new JSONObject(jsonStr);
						retFromWeb = jobj.getInt("retCode");
						JSONObject arrs = null;
						if (jobj.has("datas")) {
							arrs = jobj.getJSONObject("datas");
						}
						CAttendenceSettings setting = null;
						// Settings are parsed only from a non-empty "datas" object and cached only
						// when retCode is 0. The event still receives the parsed settings when
						// retCode is nonzero.
						if (arrs != null && arrs.length() > 0) {
							setting = CAttendenceSettings.fromJson(arrs);
							if (setting != null) {
								if (retFromWeb == 0)
									ElectronicAttanceLogic.this.setSettings(setting);
							}
						}
						evt_onGetSettings.invoke(super.GetTaskId(), retFromWeb, setting);
					} catch (Exception ex) {
						ex.printStackTrace();
						evt_onGetSettings.invoke(super.GetTaskId(), -1, null);
					}
				} else {
					evt_onGetSettings.invoke(super.GetTaskId(), retFromWeb, null);
				}
			}

		};
		task.execute();
		return task.GetTaskId();
	}

	/**
	 * The settings go under "datas" as JSON, and the key is omitted when aSettings is null. The
	 * local copy changes only after the server replies with retCode 0.
	 */
	public int saveAdminSettingToServer(final CAttendenceSettings aSettings) {
		AbsBizHttpTask task = new AbsBizHttpTask() {
			int m_nHttpTransId = 0;
			CAttendenceSettings m_oSettings = null;

			@Override
			public void initParams(Object... args) {
				m_oSettings = (CAttendenceSettings) args[0];
			}

			@Override
			public int sendRequest(String token) {
				JSONObject jsnRequest = new JSONObject();
				try {
					addSelfUserInfoToJson(jsnRequest, false);
					if (m_oSettings != null) {
						JSONObject jsnDatas = m_oSettings.toJson();
						jsnRequest.put("datas", jsnDatas);
					}

					m_nHttpTransId = CIdGenerator.GetNextId();
					jsnRequest.put("reqId", ((Integer) m_nHttpTransId).toString());

					LogFactory.e(TAG, "saveAdminSettingToServer,sendRequest,reqData=" + jsnRequest.toString());
					jsnRequest.put("token", token);
				} catch (Exception ex) {
					ex.printStackTrace();
					retCode = -1;
				}

				Map<String, Object> mapParams = new HashMap<String, Object>();
				mapParams.put("reqData", jsnRequest.toString());
				mapParams.put("token", token);
				int taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getAttendenceSetSettingUrl(), true, mapParams,
						getBizType());
				return taskid;
			}

			@Override
			public void onGetHttpResult(Integer ret, Integer resultCode, byte[] data) {
				String jsonStr = "";
				if (data != null)
					jsonStr = new String(data);
				LogFactory.e(TAG, "saveAdminSettingToServer,onGetHttpResult,ret=" + ret + ",retCode=" + retCode
						+ ",errorCode=" + resultCode);
				if (ret == 0) {
					int retFromWeb;
					try {
						JSONObject jobj = new JSONObject(jsonStr);
						retFromWeb = jobj.getInt("retCode");
						// 服务器成功以后本地保存
						if (retFromWeb == 0)
							ElectronicAttanceLogic.this.setSettings(m_oSettings);
						evt_onSaveSettingsResult.invoke(super.GetTaskId(), retFromWeb);
					} catch (Exception ex) {
						ex.printStackTrace();
						evt_onSaveSettingsResult.invoke(super.GetTaskId(), -1);
					}
				} else {
					// A nonzero transport result is reported as -1 without reading the body.
					evt_onSaveSettingsResult.invoke(super.GetTaskId(), -1);
				}
			}

		};
		task.execute(aSettings);
		return task.GetTaskId();
	}

	/**
	 * True when any one of the corp-creator flag, the login cache's admin flag or the authority
	 * admin flag is set.
	 */
	private boolean isAdminOrCreator() {
		AuthorityHelper tmpAuth = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		if (tmpAuth.getIsCorpCreator() || loginHelper.getIsAdmin() || tmpAuth.isAdmin())
			return true;
		else
			return false;
	}

	/**
	 * Maps a server error code to a message. Codes not listed, including 0, yield an empty string.
	 * Code 1003 chooses between two resource strings depending on whether the user is an admin or
	 * creator, and 1009 and 1010 share one retry message.
	 */
	public String getCommonErrMsg(int ret) {
		String errMsg = "";
		switch (ret) {
		case 1001:
			errMsg = "缺少参数!";
			break;
		case 1002:
			errMsg = "组织配置信息错误!";
			break;
		case 1003:
			if (isAdminOrCreator())
				errMsg = IMOApp.getApp().getString(R.string.need_open_by_self);
			else
				errMsg = IMOApp.getApp().getString(R.string.need_open_by_admin);
			break;
		case 1004:
			errMsg = "禁止访问!";
			break;
		case 1005:
			errMsg = "服务器内部错误!";
			break;
		case 1006:
			errMsg = "设置考勤开关出错!";
			break;
		case 1007:
			errMsg = "参数错误!";
			break;
		case 1008:
			errMsg = "没有找到考勤配置信息!";
			break;
		case 1009:
		case 1010:
			errMsg = "系统异常，请稍后再试！";
			break;
		}
		return errMsg;
	}

	/**
	 * Sign-in and sign-off fire (task id, server retCode or -1, errMsg, record); the record is
	 * null on parse failure.
	 */
	public CCommonDelegate evt_onSignInResult = new CCommonDelegate(new Class<?>[] { Integer.class, Integer.class,
			String.class, CAttendenceRecord.class });
	public CCommonDelegate evt_onSignOffResult = new CCommonDelegate(new Class<?>[] { Integer.class, Integer.class,
			String.class, CAttendenceRecord.class });
	/**
	 * Fires (task id, retCode, list or null, errMsg).
	 */
	public CCommonDelegate evt_onGetRecordList = new CCommonDelegate(new Class<?>[] { Integer.class, Integer.class,
			ArrayList.class, String.class });
	/**
	 * Fires (task id, record id, retCode or -1, record).
	 */
	public CCommonDelegate evt_onUpdateRemarkResult = new CCommonDelegate(new Class<?>[] { Integer.class,
			Integer.class, Integer.class, CAttendenceRecord.class });
	/**
	 * Fires (task id, retCode, settings or null); evt_onSaveSettingsResult fires (task id, retCode
	 * or -1).
	 */
	public CCommonDelegate evt_onGetSettings = new CCommonDelegate(new Class<?>[] { Integer.class, Integer.class,
			CAttendenceSettings.class });
	public CCommonDelegate evt_onSaveSettingsResult = new CCommonDelegate(new Class<?>[] { Integer.class, Integer.class });

	private double longtitude;
	private double latitude;

	/**
	 * -1 means no allowed distance has been set.
	 */
	private int allowDis = -1;

	private CAttendenceSettings m_settings = null;
}
