/*
 * Sends organization-management requests over HTTP and reports their outcomes. These requests
 * create an organization, grant admin rights, leave, submit initial account details, transfer the
 * creator role, create approvals, add members, list unactivated members and convert audio to text.
 * Each request is an anonymous AbsBizHttpTask: the arguments given to execute are unpacked by
 * position in initParams, sendRequest builds a JSON body with the supplied token and hands it to
 * CLogicApi, and onGetHttpResult decodes the UTF-8 reply and fires a public CCommonDelegate or a
 * per-call callback. A successful organization creation writes the new ids into the global
 * EngineConst fields and starts follow-up loading. The class also keeps small UI state: red-dot
 * flags, an admin flag, a cached contact-state map and a static exit-self flag.
 */
package com.elretor.controller;

import android.text.TextUtils;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.CNetFacade;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.COfflineTransItem;
import com.elretor.common.LRUHashMap;
import com.elretor.common.organize.AddCorpEmployeeCallback;
import com.elretor.common.organize.ChangeCorpCreater;
import com.elretor.common.organize.ChangeCorpCreaterCallback;
import com.elretor.common.organize.GetCorpNoActivedEmployeeCallback;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.SysEnv;
import com.elretor.util.VersionHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpBizManager extends ManagerBase {
	private final static String TAG = "CorpBizManager";
	/**
	 * Static, so it is shared by every instance. In this class it is only set to true, by ExitCorp
	 * both before sending and on the reply, and it is read through getIfExitSelf.
	 */
	private static boolean isExitSelf = false;
    /**
     * Boxed and null until a CreateCorp reply succeeds. They are passed to evt_onCreateCorp on
     * every outcome, so a failed creation reports null or the ids from an earlier successful
     * creation.
     */
    private Integer myCid,myUid;
    private String cAccount;
    private String corpName;
    
    private String accountId;
    
	private JSONArray contactsUploadData;
	
	/**
	 * Each delegate lists the argument types its invoke calls must supply, in order; for this one
	 * that is (ret, cid, uid, errMsg, reqId), as fired from CreateCorp's result handler.
	 */
	public CCommonDelegate evt_onCreateCorp = new CCommonDelegate(new Class[]{ Integer.class, Integer.class,Integer.class, String.class,Integer.class });
	public CCommonDelegate evt_onSetAsAdmin = new CCommonDelegate(new Class[]{ Integer.class, String.class, Integer.class });
	public CCommonDelegate evt_onExitCorp = new CCommonDelegate( new Class[]{ Integer.class, String.class, Integer.class });
	public CCommonDelegate evt_onChangeCreator = new CCommonDelegate( new Class[]{ Integer.class, String.class, Integer.class });
	public CCommonDelegate evt_onGetSwitch = new CCommonDelegate( new Class[]{ Integer.class, String.class, Integer.class,Integer.class });
	public CCommonDelegate evt_onSumitInitInfo = new CCommonDelegate(new Class[]{ Integer.class, String.class, Integer.class });
	public CCommonDelegate evt_onCreateApprove = new CCommonDelegate(new Class[]{ Integer.class , String.class });
	public CCommonDelegate evt_onConvertAudio = new CCommonDelegate(new Class[]{ Integer.class , String.class , Integer.class });
	
	/**
	 * Stays null until readContactStateFromDb runs; getContactStateFromDb returns whatever was
	 * last loaded, including null.
	 */
	private HashMap<String, Integer> numToState = null;
	/**
	 * Cleared and then set to null by dispose, so any use after dispose sees null rather than an
	 * empty map.
	 */
	private HashMap<Integer, Integer> taskidToBiz = new HashMap<Integer, Integer>();
	
	private boolean contactsRedDot = false;
	private boolean titleRedDot = false;
	private boolean isAdmin = false;
	private int unCheckNum = 0;
	private Set<String> m_applyIds = new HashSet<String>();
	/**
	 * Accessed only inside synchronized (this) in getState; a phone with no entry reads as state
	 * 0.
	 */
	private LRUHashMap<String,Integer> mapPhoneToState = new LRUHashMap<String,Integer>(); 
	
	public CorpBizManager() {
		// BindEvents has an empty body in this class, so construction registers no handlers.
		BindEvents();
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean is) {
		isAdmin = is;
	}
	
	private void setUncheckNum(int num) {
		unCheckNum = num;
	}
	
	public int getUncheckdNum() {
		return unCheckNum;
	}
	
	public static boolean getIfExitSelf() {
		return isExitSelf;
	}
	
	private static void setExitSelfFlag(boolean flag) {
		isExitSelf = flag;
	}
	
	public void setContactsRedDot(boolean isShow) {
		contactsRedDot = isShow;
	}
	
	public boolean getContactsShowRedDot() {
		return contactsRedDot;
	}
	
	public void setTitleRedDot(boolean isShow) {
		titleRedDot = isShow;
	}
	
	public boolean getTitleShowRedDot() {
		return titleRedDot;
	}
	
	public HashMap<String, Integer> readContactStateFromDb() {
        // Copies the storage result into a fresh HashMap and replaces the cached map on every
        // call, so earlier returned maps are not updated afterwards.
        numToState = new HashMap<String, Integer>(IMOStorage.getInstance().getAllContactsState());
        return numToState;
	}
	
	public HashMap<String, Integer> getContactStateFromDb() {
		return numToState;
	}
	
	public String getCorpName() {
		return corpName;
	}
	
	public String getAccount() {
        return cAccount;
    }
	
	/**
	 * Falls back through three sources until one is non-empty. The order is the login cache
	 * mobile, then the local user's mobile account, then that user's plain mobile field, and
	 * finally SysEnv.PHONE_NUMBER. For example, an empty login mobile and an empty mobile account
	 * with a mobile field set returns that mobile field. Static so the anonymous tasks can call it
	 * directly.
	 */
	public static String getPhoneNum() {
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		String phoneNum = loginHelper.getMoblie();
		LogFactory.e(TAG, "CORP biz,getPhoneNum=" + phoneNum);
		if (TextUtils.isEmpty(phoneNum)) {
			// Only reached when the cached login mobile is empty; a null user info skips straight
			// to the SysEnv fallback.
			UserBaseInfo info = IMOApp.getApp().getUserManager().getLocalUserBaseInfo(EngineConst.uId);
            if (info != null) {
            	phoneNum = info.getMobileAccount();
            	if (TextUtils.isEmpty(phoneNum))
            		phoneNum = info.getMobile();
            	LogFactory.e(TAG, "CORP biz,1,phoneNum=" + phoneNum);
            }
		}
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = SysEnv.PHONE_NUMBER;
		}
		return phoneNum;
	}
	
	/**
	 * Unlike getPhoneNum there is no fallback, so this can return an empty or null value; it only
	 * feeds the extra "mobile" field for third-party creation.
	 */
	private String getPhoneNumForThird() {
		LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
		String num = loginHelper.getMoblie();
		LogFactory.e(TAG, "CORP biz,getPhoneNumForThird=" + num);
		return num;
	}
	
	/**
	 * The global ids must be written first because the corp-info request and initData below read
	 * EngineConst.cId and EngineConst.uId.
	 */
	private void setInitData(int cid,int uid,String account,String corpName) {
        EngineConst.cId = cid;
        EngineConst.uId = uid;
        EngineConst.corpAccount = account;
        CNetFacade.GetInst().GetCorpInfo(EngineConst.cId, 34820103);
        IMOApp.getApp().getCorpManager().addCidToCnName(cid, corpName);
        IMOApp.getApp().getConnectLogic().initData(EngineConst.uId);
	}
	
	/**
	 * Fires evt_onCreateCorp once per call, on success or failure. On success it also switches the
	 * app to the new organization through setInitData.
	 */
	public void CreateCorp(final String corpName,final int reqId,final boolean isThird) {
		
    	new AbsBizHttpTask() {
    		// These fields shadow the method parameters; the values arrive again through execute
    		// and initParams, whose indexes match the argument order passed to execute.
    		private String corpName;
    		private Boolean isThird;
            private int reqId = 0;
    		
    		@Override
    		public void initParams(Object... params) {
    			this.corpName = (String)params[0];
                this.reqId = (Integer)params[1];
                this.isThird = (Boolean)params[2];
                setsBizType("CreateCorp");
    		}
    		
    		@Override
    		public int sendRequest(String sToken) {
    			String reqData = "";
                JSONObject obj = new JSONObject();
                try {
                    obj.put("number", CorpBizManager.getPhoneNum());
                    // The name is URL-encoded before going into the JSON, so the server receives
                    // percent-encoded text; a space, for instance, becomes "+".
                    obj.put("name", URLEncoder.encode(this.corpName,"utf-8")); //utf-8编码
                    if (this.isThird) {
                    	// Sent only for third-party creation, using the login-cache mobile without
                    	// getPhoneNum's fallbacks.
                    	obj.put("mobile", CorpBizManager.this.getPhoneNumForThird());  // 第三方时使用
                    }
                    obj.put("reqId", ""+this.reqId);
                    obj.put("token",sToken);
                    obj.put("uid", EngineConst.uId); 
                    
                    LogFactory.e(TAG, "CreateCorp,reqId ="+this.reqId);
                    // The body is form-style text of the shape reqData=<json>. If building the
                    // JSON throws, the body stays empty and the request is still sent.
                    reqData="reqData="+obj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogFactory.e(TAG, "CreateCorp,URL ="+VersionHelper.getCreateCorpUrl());
                return CLogicApi.doHttpRequestByJson(VersionHelper.getCreateCorpUrl(), false, reqData, getBizType());
    		}
    		
    		@Override
    		public void onGetHttpResult(Integer ret, Integer errorCode,
    				byte[] data) {
    			// ret 0 only means the transport succeeded; the business outcome is then taken
    			// from retCode and written back into ret. A non-zero ret is passed to the listener
    			// unchanged.
    			if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					rspStr = rspStr.trim();
    					LogFactory.e(TAG, "CreateCorp,rspStr ="+rspStr);
    					JSONObject resultObj = new JSONObject(rspStr);
    					// retCode is read here as it stands when this callback starts; only a
    					// value of 0 applies the returned organization data.
    					if (retCode == 0) {
    						JSONObject dataObj = resultObj.getJSONObject("datas");
    						// cid and uid arrive as JSON strings and are parsed. A non-numeric
    						// value throws, and the catch below turns the outcome into -1.
    						CorpBizManager.this.myCid = Integer.parseInt(dataObj.getString("cid"));
    						CorpBizManager.this.myUid = Integer.parseInt(dataObj.getString("uid"));
    						CorpBizManager.this.cAccount = dataObj.getString("cAccount");
    						LogFactory.e(TAG,"Rsponse:eBiz_Create_Corp"+",cid="+CorpBizManager.this.myCid+" uid="+CorpBizManager.this.myUid + " cAccount="+CorpBizManager.this.cAccount);
    						// corpName here is the task's own copy from initParams, so the name
    						// sent in the request is the one registered against the new cid.
    						CorpBizManager.this.setInitData(CorpBizManager.this.myCid,CorpBizManager.this.myUid,
    								CorpBizManager.this.cAccount, corpName);
    					}
    				} catch (Exception e){
    					// Any decode, parse or missing-key failure forces -1, so listeners never
    					// see success with half-applied data.
    					retCode = -1;
    					e.printStackTrace();
    					LogFactory.e(TAG, "CreateCorp,Exception="+e);
    				}
    				ret = Integer.valueOf(retCode);
    			}
    			try {
        			// Runs on every path. Exceptions thrown by listeners are caught here so they
        			// cannot escape the HTTP callback.
        			CorpBizManager.this.evt_onCreateCorp.invoke(ret, CorpBizManager.this.myCid, CorpBizManager.this.myUid, errMsg,this.reqId);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
    		}
    	}.execute(corpName,reqId,isThird);
    }
    
	/**
	 * The from/to ids are sent as given; the result is reported through evt_onSetAsAdmin as (ret,
	 * errMsg, reqId).
	 */
	public void SetAsAdmin(final int fromCid,final int fromUid,final int toCid,final int toUid,final int reqId) {
    	new AbsBizHttpTask()
        {
    		private int fromCid,fromUid;
    		private int toCid,toUid;
            private int reqId = 0;
            
    		@Override
    		public void initParams(Object... params) {
    			setsBizType("SetAsAdmin");
    			this.fromCid = (Integer)params[0];
                this.fromUid = (Integer)params[1];
                this.toCid = (Integer)params[2];
                this.toUid = (Integer)params[3];
                this.reqId = (Integer)params[4];
    		}
  
			@Override
			public int sendRequest(String sToken) {
				 String reqData = "";
	              JSONObject obj = new JSONObject();
	              try {
	            	  // Numeric ids are sent as JSON strings, matching the other requests in this
	            	  // class.
	            	  obj.put("fromCid", ""+this.fromCid); 
	            	  obj.put("fromUid", ""+this.fromUid); 
	            	  obj.put("toCid", ""+this.toCid);
	            	  obj.put("toUid", ""+this.toUid);
	            	  obj.put("reqId", ""+this.reqId);
	            	  obj.put("token",sToken);
	            	  
	    			  LogFactory.e(TAG, "SetAsAdmin,reqId ="+this.reqId);	 
	    			  reqData="reqData="+obj.toString();

	              } catch (Exception e) {
	                  e.printStackTrace();
	              }
				  LogFactory.e(TAG, "SetAsAdmin,URL ="+VersionHelper.getSetAdminUrl());
				  return CLogicApi.doHttpRequestByJson(VersionHelper.getSetAdminUrl(), false, reqData, getBizType());
			}
			
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				// The reply text is only logged; the outcome comes from retCode, or -1 if decoding
				// the bytes fails.
				if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					LogFactory.e(TAG, "SetAsAdmin,rspStr ="+rspStr);
          			} catch (Exception e){
        				retCode = -1;
        				e.printStackTrace();
        				LogFactory.e(TAG, "SetAsAdmin,Exception="+e);
        			}
             	   ret = Integer.valueOf(retCode);
    			}
    			try {
        			CorpBizManager.this.evt_onSetAsAdmin.invoke(ret,  errMsg,this.reqId);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
			}
        }.execute(fromCid,fromUid,toCid,toUid,reqId);
    }
	
	/**
	 * Uses the current global cid and uid and the resolved phone number, so it acts on whichever
	 * organization is active in EngineConst.
	 */
	public void ExitCorp(final int reqId)
	{
		new AbsBizHttpTask()
        {
			private int reqId = 0;
			
    		@Override
    		public void initParams(Object... params) {
    			setsBizType("ExitCorp");
    			this.reqId = (Integer)params[0];
    		}
  
			@Override
			public int sendRequest(String sToken) {
				 String reqData = "";
	              JSONObject obj = new JSONObject();
	              try {
	            	  obj.put("number", CorpBizManager.getPhoneNum()); // 用户手机号
	            	  obj.put("cid", ""+EngineConst.cId); 
	            	  obj.put("uid", ""+EngineConst.uId); 
	            	  obj.put("reqId", ""+this.reqId);
	            	  obj.put("token",sToken);
	            	  
	    			  LogFactory.e(TAG, "ExitCorp,reqId ="+this.reqId);	 
	    			  reqData="reqData="+obj.toString();
	              } catch (Exception e) {
	                  e.printStackTrace();
	              }
	              // Set before the request goes out, so getIfExitSelf already reports true while
	              // the exit is in flight and stays true even if it fails.
	              CorpBizManager.setExitSelfFlag(true);
				  LogFactory.e(TAG, "ExitCorp,URL ="+VersionHelper.getExitCorpUrl());
				  return CLogicApi.doHttpRequestByJson(VersionHelper.getExitCorpUrl(), false, reqData, getBizType());
			}
			
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
				LogFactory.e(TAG, "onGetHttpResult,ret ="+ret);
				// Set again regardless of ret, so a transport failure still leaves the flag true.
				CorpBizManager.setExitSelfFlag(true);
				if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					rspStr = rspStr.trim();
    					LogFactory.e(TAG, "ExitCorp,rspStr ="+rspStr);
          			} catch (Exception e){
        				retCode = -1;
        				e.printStackTrace();
        				LogFactory.e(TAG, "ExitCorp,Exception="+e);
        			}
             	   ret = Integer.valueOf(retCode);
    			}
    			try {
        			CorpBizManager.this.evt_onExitCorp.invoke(ret, errMsg, this.reqId);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
			}
        }.execute(reqId);
	}
	
	/**
	 * Reports through evt_onSumitInitInfo as (ret, errMsg, reqId).
	 */
	public void SubmitInitInfo(final int reqId,final String number,final String pwd,final String name) {
    	new AbsBizHttpTask()
        {
			private int reqId = 0;
	        private String number = "";
	        private String pwd = "";
	        private String name = "";
			
    		@Override
    		public void initParams(Object... params) {
    			setsBizType("SubmitInitInfo");
    			this.reqId = (Integer)params[0];
    			this.number = (String)params[1];
    			this.pwd = (String)params[2];
    			this.name = (String)params[3];
    		}
  
			@Override
			public int sendRequest(String sToken) {
				 String reqData = "";
	              JSONObject obj = new JSONObject();
	              try {
	            	 
	            	  obj.put("reqId", ""+this.reqId);
	            	  // The number is sent as passed in, without getPhoneNum's fallback.
	            	  obj.put("number", this.number); 
	            	  // The password is MD5-encoded and included only when non-empty; an empty
	            	  // password leaves the key out of the request.
	            	  if (!TextUtils.isEmpty(this.pwd)) {
	            		  obj.put("pwd", MD5Encoder.encode(this.pwd)); // 可以为空
	            	  }
	            	  // A null name makes URLEncoder throw, which leaves reqData empty while the
	            	  // request is still sent.
	            	  obj.put("name", URLEncoder.encode(this.name,"utf-8")); // utf8编码
	            	  obj.put("token",sToken);
	            	  
	    			  LogFactory.e(TAG, "SubmitInitInfo,reqId ="+this.reqId);	 
	    			  reqData="reqData="+obj.toString();
	              } catch (Exception e) {
	                  e.printStackTrace();
	              }
				  LogFactory.e(TAG, "SubmitInitInfo,URL ="+VersionHelper.getSubmitInitUrl());
				  return CLogicApi.doHttpRequestByJson(VersionHelper.getSubmitInitUrl(), false, reqData, getBizType());
			}
			
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
				if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					LogFactory.e(TAG, "SubmitInitInfo,rspStr ="+rspStr);
          			} catch (Exception e){
        				retCode = -1;
        				e.printStackTrace();
        				LogFactory.e(TAG, "SubmitInitInfo,Exception="+e);
        			}
             	   ret = Integer.valueOf(retCode);
    			}
    			try {
    				CorpBizManager.this.evt_onSumitInitInfo.invoke(ret, errMsg, this.reqId);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
			}
        }.execute(reqId,number,pwd,name);
	}
	
	/**
	 * Reports through evt_onChangeCreator as (ret, errMsg, reqId).
	 */
	public void ChangeCreator(final String fromNumber,final int fromCid,final int fromUid,final String toNumber,final int toCid,final int toUid,final int reqId) {
    	new AbsBizHttpTask()
        {
			private int reqId = 0;
    		private String fromNumber = "";
    		private int fromCid,fromUid;
    		private String toNumber = "";
    		private int toCid,toUid;
    		
    		@Override
    		public void initParams(Object... params) {
    			setsBizType("ChangeCreator");
    			this.fromNumber = (String)params[0];
    			this.fromCid = (Integer)params[1];
                this.fromUid = (Integer)params[2];
                this.toNumber = (String)params[3];
                this.toCid = (Integer)params[4];
                this.toUid = (Integer)params[5];
                this.reqId = (Integer)params[6];
    		}
  
			@Override
			public int sendRequest(String sToken) {
				  String reqData = "";
	              JSONObject obj = new JSONObject();
	              try {
	            	  // The request's fromNumber comes from getPhoneNum, not from the fromNumber
	            	  // argument stored in initParams.
	            	  obj.put("fromNumber", CorpBizManager.getPhoneNum()); 
	            	  obj.put("fromCid", ""+this.fromCid); 
	            	  obj.put("fromUid", ""+this.fromUid); 
	            	  obj.put("toNumber", this.toNumber);
	            	  obj.put("toCid", ""+this.toCid);
	            	  obj.put("toUid", ""+this.toUid);
	            	  obj.put("reqId", ""+this.reqId);
	            	  obj.put("token",sToken);
	            	  
	    			  LogFactory.e(TAG, "ChangeCreator,reqId ="+this.reqId);	 
	    			  reqData="reqData="+obj.toString();
	              } catch (Exception e) {
	                  e.printStackTrace();
	              }
				  LogFactory.e(TAG, "ChangeCreator,URL ="+VersionHelper.getChangeCreatorUrl());
				  return CLogicApi.doHttpRequestByJson(VersionHelper.getChangeCreatorUrl(), false, reqData, getBizType());
			}
			
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
				if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					rspStr = rspStr.trim();
    					LogFactory.e(TAG, "ChangeCreator,rspStr ="+rspStr);
          			} catch (Exception e){
        				retCode = -1;
        				e.printStackTrace();
        				LogFactory.e(TAG, "ChangeCreator,Exception="+e);
        			}
             	   ret = Integer.valueOf(retCode);
    			}
    			try {
    				CorpBizManager.this.evt_onChangeCreator.invoke(ret, errMsg, this.reqId);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
			}
        }.execute(fromNumber,fromCid,fromUid,toNumber,toCid,toUid,reqId);
	}
	
	/**
	 * Results go to evt_onCreateApprove as (ret, errMsg) with no request id, so concurrent
	 * approvals cannot be told apart by listeners.
	 */
	public void CreateApprove(final int cid, final int uid, final String suname, final int ruid,  final String rname, 
			final ArrayList<Integer> ccuids,final ArrayList<String> ccnames, final String title, final String content,
			final String showName,final int fileSize,final String fileMd5,final String approveToken) {
		new AbsBizHttpTask() {
			private int cid,uid;  
			private String suname,rname;
			private ArrayList<Integer> ccuids = null;
			private ArrayList<String> ccnames = null;
			private String title,content;
			private String showName;
			private int fileSize;
			private String fileMd5;
			private String approveToken;
			private int ruid;
            
    		// This task sets no business-type name, unlike the other tasks in this class.
    		@Override
    		public void initParams(Object... params) {
    			this.cid = (Integer) params[0];
        		this.uid = (Integer) params[1];  
        		this.suname = (String) params[2];
        		this.ruid = (Integer) params[3];
        		this.rname = (String) params[4];
        		this.ccuids = (ArrayList<Integer>) params[5];
        		this.ccnames = (ArrayList<String>) params[6];
        		this.title = (String) params[7];
        		this.content = (String) params[8];
        		this.showName = (String) params[9];
        		this.fileSize = (Integer) params[10];
        		this.fileMd5 = (String) params[11];
        		this.approveToken = (String) params[12];
    		}
  
			@Override
			public int sendRequest(String sToken) {
				 String jsontext = "";
	              JSONObject obj = new JSONObject();
	              try { 		  
					  // Text fields are URL-encoded while ids are sent as strings. A null text
					  // value or a null cc list throws inside this try, leaving jsontext empty,
					  // and the request is still sent.
					  obj.put("cid",""+this.cid);
					  obj.put("suid",""+this.uid);
					  obj.put("ruid",""+this.ruid);
					  obj.put("suname",URLEncoder.encode(this.suname, "utf-8"));
					  obj.put("runame",URLEncoder.encode(this.rname, "utf-8"));
					  obj.put("title", URLEncoder.encode(this.title, "utf-8")); 
					  obj.put("content", URLEncoder.encode(this.content, "utf-8"));
					  
					  JSONArray cc_uids = new JSONArray();
					  // cc uids and names are built as two parallel arrays in list order; the code
					  // does not check that their lengths match.
					  for (int i=0; i<ccuids.size(); i++)
						  cc_uids.put("" + ccuids.get(i));
					  obj.put("ccuids",cc_uids);
					  
					  JSONArray cc_names = new JSONArray();
					  for (int i=0; i<ccnames.size(); i++)
						  cc_names.put(URLEncoder.encode(ccnames.get(i), "utf-8"));
					  obj.put("ccnames",cc_names);		  
					  
					  // The caller-supplied approveToken is sent as the token; the sToken given to
					  // sendRequest is not used in this body.
					  obj.put("token", this.approveToken);
					  // A file entry is attached only when showName is non-empty; its filename
					  // carries the file's MD5 and its size is sent as a string.
					  if (!TextUtils.isEmpty(this.showName)) {
						  JSONArray files = new JSONArray();
						  JSONObject fileInfo = new JSONObject();
						  fileInfo.put("showname", URLEncoder.encode(this.showName, "utf-8"));
						  fileInfo.put("filesize", ""+this.fileSize);
						  fileInfo.put("filename",this.fileMd5);
						  files.put(fileInfo);
						  obj.put("files", files);
					  }
					  
					  jsontext = obj.toString();
				 }catch (Exception e) {
	                  e.printStackTrace();
	             }
				 
				 LogFactory.e(TAG, "CreateApprove,URL ="+VersionHelper.getCreateApproveUrl());
				 // The JSON is sent as a map entry named jsontext rather than as a reqData=…
				 // string, through the approval business type.
				 Map<String, Object> req = new HashMap<String,Object>();
				 req.put("jsontext", jsontext);
				 return CLogicApi.doHttpRequestByMap(VersionHelper.getCreateApproveUrl(), true, req, CorpBizManager.this.getApproveBizType());
			}
			
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
				String result;
				if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					rspStr = rspStr.trim();
    					LogFactory.e(TAG, "CreateApprove,rspStr ="+rspStr);
    					JSONObject resultObj = new JSONObject(rspStr);
    					 
    					// Only the exact string "true" counts as success. A missing result key
    					// makes getString throw, which ends as -1.
    					result = resultObj.getString("result");
    					if ("true".equals(result)) {
    						retCode = 0;
    					} else {
    						retCode = -1;
    						// msg is optional. Without it, errMsg keeps whatever value it already
    						// had when the failure is reported.
    						if (resultObj.has("msg")) {
    							errMsg = resultObj.getString("msg");
    						}
    					}
          			} catch (Exception e){
        				retCode = -1;
        				e.printStackTrace();
        				LogFactory.e(TAG, "CreateApprove,Exception="+e);
        			}
             	   ret = Integer.valueOf(retCode);
    			}
    			try {
    				CorpBizManager.this.evt_onCreateApprove.invoke(ret, errMsg);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
			}
		}.execute(cid,uid,suname,ruid,rname,ccuids,ccnames,title,content,showName,fileSize,fileMd5,approveToken);
	}
	
	/**
	 * Fixed business type passed with the organization requests; the arguments are used as given.
	 */
	private int getBizType() {
		return CGlobalPolicy.makeBusinessType(1, 0, 4);
	}
	
	private int getApproveBizType() {
		return CGlobalPolicy.makeBusinessType(5, 0, 3);
	}
	
	/**
	 * Maps server codes 1 through 35 to fixed user-facing messages. Any other code, including 0
	 * and negatives, yields an empty string. For example, 20, 21, 22 and 31 are the roles that may
	 * not leave the organization.
	 */
	public String getCommonErrMsg(int ret) {
		String resultMsg = "";
        switch(ret) {
	          case 1:
	              resultMsg = "缺少参数!";
	              break;
	          case 2:
	        	  resultMsg = "手机号非法!";
	              break;
	          case 3:
	        	  resultMsg = "禁止访问!";
	              break;
	          case 4:
	        	  resultMsg = "短信验证码无效!";
	              break;
	          case 5:
	        	  resultMsg = "申请已失效!";
	              break;
	          case 6:
	        	  resultMsg = "系统异常，请稍后再试！";
	              break;
	          case 7://参数错误
	        	  resultMsg = "参数错误!";
	              break;
	          case 8:
	        	  resultMsg = "添加成员限制!";
	              break;
	          case 9:
	        	  resultMsg = "成员不存在!";
	              break;
	          case 10:
	        	  resultMsg = "手机号已被注册!";
	              break;
	          case 11:
	        	  resultMsg = "手机号已被邀请!";
	              break;
	          case 12:
	        	  resultMsg = "非法 token!";
	              break;
	          case 13:
	        	  resultMsg = "数据异常!";
	              break;
	          case 14:
	        	  resultMsg = "用户已经在其他组织!";
	              break;
	          case 15:
	        	  resultMsg = "号码已经被绑定!";
	              break;
	          case 16:
	        	  resultMsg = "验证码已发送!";
	              break;
	          case 17:
	        	  resultMsg = "错误的验证类型!";
	              break;
	          case 18:
	        	  resultMsg = "手机号码不存在!";
	              break;
	          case 19:
	        	  resultMsg = "用户没有加入组织！";
	              break;
	          case 20:
	        	  resultMsg = "admin不能退出组织!";
	              break;
	          case 21:
	        	  resultMsg = "创建人不能退出组织!";
	              break;
	          case 22:
	        	  resultMsg = "群主不能退出组织!";
	              break;
	          case 23:
	        	  resultMsg = "获取组织人数错误";
	              break;
	          case 24:
	        	  resultMsg = "参数不匹配";
	              break;
	          case 25:
	        	  resultMsg = "组织名称已经存在";
	              break;
	          case 26:
	        	  resultMsg = "管理员不能成为创建者";
	              break;
	          case 27:
	        	  resultMsg = "不是组织的创建者";
	              break;
	          case 28:
	        	  resultMsg = "用户和转让人不属于同一组织";
	              break;
	          case 29:
	        	  resultMsg = "用户和手机号码在同一组织";	
	        	  break;
	          case 30:
	        	  resultMsg = "通用的非法参数！";
	              break;
	          case 31:
	        	  resultMsg = "超级管理员不能退出组织！";
	              break;
	          case 32:
	        	  resultMsg = "组织人数错误！";
	              break;
	          case 33:
	        	  resultMsg = "不能转让创建者身份给超级管理员！";
	              break;
	          case 34:
	        	  resultMsg = "该组织已存在";
	              break;
	          case 35:
	        	  resultMsg = "非法帐号";
	              break;
	          default:
	        	  resultMsg = "";
	        }
		    return resultMsg;
	}
	
	/**
	 * Parses a pushed notice into a new-apply item. It returns null unless the notice parses,
	 * FunctionType is 1500 and Content.type equals "newApply" ignoring case.
	 */
	private COfflineTransItem.COfflineTransNewApply AnalyzeTransNotice(String sData){
		COfflineTransItem.COfflineTransNewApply obj = null;
		try{
			JSONObject jso = new JSONObject( sData );
			int nFuncType = jso.getInt("FunctionType");
			// Other function types return early with obj still null.
			if(nFuncType != 1500) return obj;
			obj = new COfflineTransItem.COfflineTransNewApply();
			obj.nFuncType = nFuncType;
			obj.nFuncId = jso.getInt("FunctionId");
			
			JSONObject jCt = jso.getJSONObject("Content");
			// getJSONObject throws when Content is missing, so that case ends in the catch and
			// also yields null.
			if(jCt != null){
				obj.sType = jCt.getString("type");
				// A type mismatch returns null even though obj was already filled with the
				// function fields.
				if(obj.sType.compareToIgnoreCase("newApply") != 0) return null;
				obj.nUnCheckCnt = jCt.getInt("unCheckCount");
				obj.lTimsStamp = jCt.getLong("timestamp");
				// operatorUid is optional; when absent the field keeps its default.
				if(jCt.has("operatorUid")){
					obj.nOperatorUid = jCt.getInt("operatorUid");
				}
			}
		}catch (Exception ex) {
	    	obj = null;
		}
		return obj;
	}
	
	/**
	 * Locks on this instance, the same lock any writer of mapPhoneToState must take for the map to
	 * stay consistent.
	 */
	public int getState(String phone)
	{
		synchronized (this) {
			Integer state = mapPhoneToState.get(phone);
			return state == null ? 0 : state;
		}
	}
	
	/**
	 * Adds one phone number to the current organization and reports through exactly one callback
	 * method per call: success, fail or timeout.
	 */
	public void addCorpEmployee(final String phone,final AddCorpEmployeeCallback callback){
		
		if(callback == null){
			// Checked before the task is created, so a null callback fails at the call site
			// instead of inside the HTTP reply.
			throw new IllegalArgumentException("callback不能为空");
		}
		new AbsBizHttpTask(){
			String phone;
			@Override
			public void initParams(Object... params) {
				phone = (String)params[0];
			}
			
			@Override
			public int sendRequest(String sToken) {
				String reqData = "";
				JSONObject obj = new JSONObject();
				try {
					// The current time in milliseconds serves as the request id here.
					obj.put("reqId", ""+System.currentTimeMillis()); 
					obj.put("cid", EngineConst.cId); 
                    obj.put("uid", EngineConst.uId);
                    JSONArray ary = new JSONArray();
                    ary.put(phone);
                    obj.put("numbers", ary);
                    obj.put("token", sToken);
					// No reqData= prefix here, because the JSON travels as the reqData map entry
					// below.
					reqData=obj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogFactory.e(TAG, "addCorpEmployee,URL ="+ VersionHelper.getAddEmployeeUrl());
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("reqData", reqData);
				return CLogicApi.doHttpRequestByMap(VersionHelper.getAddEmployeeUrl(), true,params, getBizType());
			}
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				if(ret==0){
				try {
					String rspStr = new String(data, "UTF-8");
					rspStr = rspStr.trim();
					JSONObject obj = new JSONObject(rspStr);
					LogFactory.e(TAG, "addCorpEmployee,result ="+rspStr);
					// This local retCode shadows the field of the same name, so the shared retCode
					// and errMsg are left untouched by this handler.
					int retCode = obj.getInt("retCode");
					if(retCode==0){
						JSONArray ary = obj.getJSONArray("datas");
						// Only the first element is read because exactly one number was sent. Its
						// own retCode decides success independently of the top-level one.
						JSONObject elObj = ary.getJSONObject(0);
						int datasRetCode = elObj.getInt("retCode");
						if(datasRetCode==0){
							// The department tree refresh starts before the callback, and the
							// member is always reported as activated.
							IMOApp.getApp().getCorpTreeManager().startUpdateDept();
							addSuccess(phone,true);
						}else{
							addFail(phone,datasRetCode,getCommonErrMsg(datasRetCode));
						}
					}else{
						addFail(phone,retCode,getCommonErrMsg(retCode));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Decode or parse failures are reported as a timeout, the same as a transport
					// failure.
					callback.onTimeOut(phone);
				}
				}else{
					callback.onTimeOut(phone);
				}
			}
			
			private void addFail(String phone,int retCode,String msg){
				callback.onAddFail(phone, retCode, msg);
			}
			
			private void addSuccess(String phone,boolean actived){
				callback.onAddSuccess(phone, actived);
			}
		}.execute(phone);
	}
	
	/**
	 * Reports the organization's unactivated members as UserBaseInfo entries carrying cid, uid and
	 * number, or an error through onFail.
	 */
	public void getNoActivatedEmployeeList(final GetCorpNoActivedEmployeeCallback callback){
		if(callback == null){
			throw new IllegalArgumentException("callback不能为空");
		}
		new AbsBizHttpTask(){
			String phone;
			@Override
			public void initParams(Object... params) {
				// execute is called with no arguments, so the length guard leaves phone null
				// instead of throwing.
				phone = (params != null && params.length > 0) ? (String)params[0] : null;
			}
			
			@Override
			public int sendRequest(String sToken) {
				String reqData = "";
				JSONObject obj = new JSONObject();
				try {
					obj.put("reqId", ""+System.currentTimeMillis()); 
					obj.put("cid", EngineConst.cId); 
                    obj.put("uid", EngineConst.uId);
                    obj.put("token", sToken);
					reqData="reqData="+obj.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The JSON is appended to the URL as a query part, giving <url>&reqData=<json>,
				// and is sent with no parameter map.
				reqData = VersionHelper.getNoActivatedEmployeeUrl()+"&"+reqData;
				LogFactory.e(TAG, "getNoActivatedEmployeeList,URL ="+VersionHelper.getNoActivatedEmployeeUrl());
				
				return CLogicApi.doHttpRequestByMap(reqData, false,null, getBizType());
			}
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				// Transport failures are reported as (-1, "netErr"); a server error code is
				// reported with an empty message.
				if(ret!=0){
					onFail(-1, "netErr");
					return;
				}
				try {
					String rspStr = new String(data, "UTF-8");
					rspStr = rspStr.trim();
					LogFactory.e(TAG, "getNoActivatedEmployeeList,result ="+rspStr);
					JSONObject obj = new JSONObject(rspStr);
						int retCode = obj.getInt("retCode");
						if(retCode==0){
							List<UserBaseInfo> users = new ArrayList<UserBaseInfo>();
							JSONArray datas = obj.getJSONArray("datas");
							// An empty datas array still counts as success and delivers an empty
							// list. A missing key in any entry throws and becomes the netErr
							// failure.
							for(int i = 0;i < datas.length();i++){
								JSONObject uobj =datas.getJSONObject(i);
								UserBaseInfo info = new UserBaseInfo();
								info.setCid(uobj.getInt("cid"));
								info.setUid(uobj.getInt("uid"));
								info.setMobileAccount(uobj.getString("number"));
								users.add(info);
							}
							onSuccess(users);
						}else{
							onFail(retCode,"");
						}
				} catch (Exception e) {
					e.printStackTrace();
					onFail(-1, "netErr");
				}
			}
			
			private void onFail(int errCode,String msg){
				callback.onFail(errCode, msg);
			}
			
			private void onSuccess(List<UserBaseInfo> infos){
				callback.onSuccess(infos);
			}
		}.execute();
	}
	
    /**
     * Posts a recent-list entry of type 16 carrying the new-apply count, the unchecked count and
     * the date and time of lLastTime, but only for the organization creator or an admin.
     */
    public void NotifyCorpNewApply(int nNewAppCnt,int unCheckCnt,long lLastTime)
    {
    	
    	LogFactory.e(TAG, "NotifyCorpNewApply,nNewAppCnt="+nNewAppCnt+" unCheckCnt=" + unCheckCnt + " lLastTime="+lLastTime);
    	AuthorityHelper helper = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
    	LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
    	LogFactory.e(TAG, "NotifyCorpNewApply,isCreator=" + helper.getIsCorpCreator() +" isAdmin="+loginHelper.getIsAdmin());
		// The admin check uses the login cache's flag, not this manager's isAdmin field.
		if (helper.getIsCorpCreator()||loginHelper.getIsAdmin()) {
			RecentContactInfo rci = new RecentContactInfo();
			rci.setCount(nNewAppCnt);
			rci.setExtCnt(unCheckCnt);
			rci.setDate(Functions.getDate(lLastTime));
			rci.setTime(Functions.getTime(lLastTime));
			rci.setType(16);
			CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(rci);
		}			
	}
	    
    /**
     * Delegates to a new ChangeCorpCreater for each call; the callback is attached before the
     * request starts so that no result is missed.
     */
    public void changeCorpCreater(int uid,int cid,String phone,ChangeCorpCreaterCallback callback){
    	ChangeCorpCreater corpCreater = new ChangeCorpCreater();
    	corpCreater.setChangeCorpCreaterCallbac(callback);
		corpCreater.chanageCreater(uid, cid, phone);
    }

    public void BindEvents() {
    }
    
    /**
     * The null check lets dispose run more than once; after the first call taskidToBiz is null.
     */
    public void dispose() {
        if (taskidToBiz != null) {
            taskidToBiz.clear();
            taskidToBiz = null;
        }
        contactsUploadData = null;
    }
    
    /**
     * Converts an audio file to text. Results go to evt_onConvertAudio as (ret, text, errNum), and
     * successful text is stored against the message id.
     */
    public void convertAudio(final int cid, final int uid, final String fid,final long msgId, final int tokenUid) {
    	new AbsBizHttpTask()
        {
    		
    		private int cid;
    		private int uid;
    		private String fid= "";
    		private int tokenUid;
    		private long msg_id;
    		private int reqId;
    		
    		@Override
    		public void initParams(Object... params) {
    			setsBizType("convertAudio");
    			// Each task takes a fresh id from CIdGenerator instead of one from the caller.
    			this.reqId = CIdGenerator.GetNextId();
    			this.cid = (Integer)params[0];
    			this.uid = (Integer)params[1];
    			this.fid =(String) params[2];
    			this.msg_id = (Long)params[3];
    			this.tokenUid = (Integer)params[4];
    		}
  
			@Override
			public int sendRequest(String sToken) {
				int taskid = 0;
				try {
				       Map<String,Object>  params = new HashMap<String,Object>();
				       params.put("reqId", reqId);
				       params.put("cid", cid);
				       params.put("uid", uid);
				       params.put("fid", fid);
				       params.put("token", sToken);
				       params.put("tokenuid", tokenUid);
				       LogFactory.e(TAG, "convertAudio,reqId ="+reqId);	 
				       // Audio conversion uses its own business type, built here instead of
				       // through getBizType.
				       int bizType  = CGlobalPolicy.makeBusinessType(10, 0, 3) ;	 
				       taskid = CLogicApi.doHttpRequestByMap(VersionHelper.getConverAudioUrl(), true, params, bizType);
				 } catch (Exception e) {
		                  e.printStackTrace();
		          }
				 // If building the request throws, 0 is returned as the task id.
				 return taskid;
			}
			
			@Override
			public void onGetHttpResult(Integer ret, Integer errorCode,
					byte[] data) {
				String word = null;
				int errorNum = 0;
				if (ret == 0) {
    				try {
    					String rspStr = new String(data, "UTF-8");
    					LogFactory.e(TAG, "convertAudio,rspStr ="+rspStr);
    					JSONObject obj = new JSONObject(rspStr);
    					String result = null;
    					result = obj.getString("result");
    					// Any result other than the exact string "true" is a failure. errNum must
    					// then be present, or the catch sets -1 with errorNum left at 0.
    					if(!"true".equals(result)){
    						retCode = -1;
    						errorNum = obj.getInt("errNum");
    					}else{
    						retCode = 0;
    						word = obj.getString("txt");
    						// The text is saved before the event fires, so listeners can reload it
    						// from storage by message id.
    						IMOStorage.getInstance().saveAudioConvert(msg_id,word);
    					}
    					  
          			} catch (Exception e){
        				retCode = -1;
        				e.printStackTrace();
        				LogFactory.e(TAG, "convertAudio,Exception="+e);
        			}
             	   ret = Integer.valueOf(retCode);
    			}
    			try {
        			// word stays null and errorNum 0 on transport or parse failure; only a
        			// server-reported failure carries a non-zero errorNum.
        			CorpBizManager.this.evt_onConvertAudio.invoke(ret, word, errorNum);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
			}
		}.execute(cid,uid,fid,msgId,tokenUid);
    	
    }
}
