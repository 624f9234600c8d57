/*
 * Fetches the logged-in user's own profile and company record from the server, caches them, and
 * reports the outcome through two delegate events. Each request binds handlers on the shared
 * CEventContainer, sends through CNetFacade and keeps the returned transaction id. The reply
 * handler matches the reply, unbinds, resets the failure count, stores the data in
 * LocalCacheHelper, preferences and IMOStorage, then fires evt_OnGetSelfInfo or
 * evt_OnGetSelfCorpInfo. Timeouts go through onSendPackTimeOut, which resends until the retry
 * limit is passed. A role query follows the same bind, send and unbind pattern to refresh the
 * cached authority flags.
 */
package com.elretor.global;

import android.text.TextUtils;
import android.util.Xml;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packages.GetCorpInfoInPacket;
import com.elretor.network.packages.GetEmployeeProfileInPacket;
import com.elretor.network.packages.GetRoleInformationInPacket;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SelfUpdateLogic {

	public final static int MASK_SELF = 0x00007FFF;
	public final static int MASK_SELF_CORP = 0x02135007;
	public static final int MASK_ROLE = 0x0000000E;
	/**
	 * Transaction ids of the latest user and company requests. Each resend overwrites the id, so
	 * only the newest request's reply or timeout is acted on.
	 */
	private int nTransIdToGetSelfUserInfo = 0;
	private int nTransIdToGetSelfCorpInfo = 0;
	
	private static SelfUpdateLogic ms_Inst = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static SelfUpdateLogic getInst() {
		if (ms_Inst == null) {
			ms_Inst = new SelfUpdateLogic();
		}
		return ms_Inst;
	}
	
	

	/**
	 * 获取个人资料事件
	 */
	public CCommonDelegate evt_OnGetSelfInfo = new CCommonDelegate(new Class[]{Integer.class});
	
	/**
	 * 获取公司资料事件
	 */
	public CCommonDelegate evt_OnGetSelfCorpInfo = new CCommonDelegate(new Class[]{Integer.class});
	
	/**
	 * 数据更新完成
	 */
	protected void UpdateInfoOver() {
		IMOApp.getApp().SaveLocalCache(IMOApp.getApp().getLastActivity());
	}

	/**
	 * 获取个人信息失败超过3次就超时处理
	 */
	private static final int nMaxFailTimes = 3;
	/**
	 * Consecutive timeouts of the company and user requests, compared with nMaxFailTimes in
	 * onSendPackTimeOut.
	 */
	private int nGetSelfCorpInfoFailTimes=0;
	private int nGetSelfInfoFailTimes=0 ;
	
	/**
	 * Each timeout resends the request. Because the test is ">" with nMaxFailTimes = 3, there are
	 * three resends, and the fourth timeout reports -1 for the user request or -4 for the company
	 * request. The counters are reset when a matching reply arrives or a failure is
	 * reported.
	 */
	public void onSendPackTimeOut(CommonOutPacket out) {
		if (out.getTransId() == nTransIdToGetSelfUserInfo) {//个人资料包超时
			nGetSelfInfoFailTimes++;
			if (nGetSelfInfoFailTimes>nMaxFailTimes) {
				nGetSelfInfoFailTimes = 0;
				try {
					evt_OnGetSelfInfo.invoke(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unbinding all three handlers ends the attempt, so onGetUserInfo is no longer
				// reached through these events.
				CEventContainer.GetInst().evt_OnUserExtInfoGot.UnBind(this);
				CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.UnBind(this);
				CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
			}else {
				
				// getSelfUserInfo binds again and sends a new request, replacing
				// nTransIdToGetSelfUserInfo, so a reply to the timed-out request no longer
				// matches.
				getSelfUserInfo();
			}
			
			
		}else if (out.getTransId() == nTransIdToGetSelfCorpInfo) {//公司资料包超时
			nGetSelfCorpInfoFailTimes++;
			if (nGetSelfCorpInfoFailTimes>nMaxFailTimes) {
				nGetSelfCorpInfoFailTimes = 0;
				try {
					evt_OnGetSelfCorpInfo.invoke(-4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CEventContainer.GetInst().evt_OnGetCorpInfo.UnBind(this);
			}else {
				
				// getSelfCorpInfo binds only if not already bound, so repeated retries do not
				// stack handlers.
				getSelfCorpInfo();
			}
		}
		
	}
	/**
	 * 获取个人资料
	 */
	public void getSelfUserInfo() {
		LogFactory.t("Login", "UserManager ->getUserInfo - 获取个资料发包", 0);
		// Private builds listen on the large-info event and other builds on the normal one. Both
		// route to onGetUserInfo, and onGetUserInfo unbinds both.
		if (!VersionHelper.isPrivate()) {
			CEventContainer.GetInst().evt_OnUserExtInfoGot.Bind(this, "onGetUserInfo");
		} else {
			CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.Bind(this, "onGetUserInfo");
		}
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
		// The returned transaction id is the value that onGetUserInfo and onSendPackTimeOut
		// compare against.
		nTransIdToGetSelfUserInfo  = CNetFacade.GetInst().GetUserExtInfo(EngineConst.cId, EngineConst.uId, MASK_SELF);
		IMOApp.getApp().getUserManager().updateUserExtInfo(EngineConst.uId);
	}
	
	/**
	 * 获得用户资料解包
	 * 
	 * @param Pack
	 */
	public void onGetUserInfo(GetEmployeeProfileInPacket Pack) {
		// Only the reply to the latest own-profile request is handled; replies with any other
		// transaction id fall through untouched.
		if (nTransIdToGetSelfUserInfo == Pack.getTransId()) {
			nGetSelfInfoFailTimes = 0;
			CEventContainer.GetInst().evt_OnUserExtInfoGot.UnBind(this);
			CEventContainer.GetInst().evt_OnUserExtLargeInfoGot.UnBind(this);
			CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
			try {
				// Listeners receive 0 for success and the server code for failure, while -1 comes
				// only from timeouts.
				if (Pack.getErrCode() != 0) {
					evt_OnGetSelfInfo.invoke((Integer) Pack.getErrCode()); // 引发事件
				} else {
					LogFactory.t("Login", "SelfUpdateLogic -> onGetUserInfo - 获取个资料收到回包", 0);
					UserProfileItem employeeProfileItem = Pack.getProfileItem();
					if (null != employeeProfileItem) {
						EngineConst.userAccount = employeeProfileItem.getUser_account();
						EngineConst.corpAccount = employeeProfileItem.getCorp_account();
						LocalCacheHelper.getLocalCacheInstance().setSelf(employeeProfileItem);

						/*
						 * 获取隐藏的部门ID列表
						 */
						saveHide_dept_ids(employeeProfileItem.getHide_dept_list());
						LogFactory.d("Login","隐藏的部门:"+employeeProfileItem.getHide_dept_list());
						/*
						 * 保存个人真实姓名到sp文件中
						 */
						PreferenceManager.save(Globe.SP_FILE, new String[]{"real_name", employeeProfileItem.getName()});
						//保存自身cid,sex
						UserBaseInfo ubi = employeeProfileItem.getUserBaseInfo();
						LoginCacheHelper loginCacheHelper = LocalCacheHelper
								.getLocalCacheInstance().getLoginHelper();
						// Stored as "cid,sex" under the typed login account; for example, cid 12
						// and sex 1 give "12,1".
						PreferenceManager.setLoginLogoCid(loginCacheHelper.getInputAccount(), ubi.getCid()+","+ubi.getSex());
						IMOStorage.getInstance().addSigleUserBaseInfoNoTrans(ubi);
						// Success is signalled only after the account fields, the hidden
						// departments and the base info have all been stored.
						evt_OnGetSelfInfo.invoke(0); // 引发事件
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				assert (false); // 处理异常
			}
		}
	}
	
	
	/**
	 * 更新自身角色信息
	 */
	public void getSelfRoleInfo(int nRoleId, int nMask){
		CEventContainer.GetInst().evt_OnGetRoleInfo.Bind(this,
				"OnGetRoleInfo");
		CNetFacade.GetInst().GetRoleInfo(nRoleId, MASK_ROLE);
	}
	
	/**
	 * 接受角色变化
	 * 
	 * @param pack
	 */
	public void OnGetRoleInfo(GetRoleInformationInPacket pack) {
		if (null == pack) {
			return;
		}
		// Only a reply for the role cached in the authority helper is applied and unbinds. Replies
		// for other roles leave the handler bound.
		if (pack.getRoleId() == LocalCacheHelper.getLocalCacheInstance()
				.getAuthorityHepler().getRolid()) {
			CEventContainer.GetInst().evt_OnGetRoleInfo.UnBind(this);
			try {
				if (pack.getErrCode() == 0) {
					int normal_authority = pack.getNormalAuthority();
					int im_authority = pack.getIMAuthority();
					LocalCacheHelper.getLocalCacheInstance()
							.getAuthorityHepler().setNormalAuthority(
									normal_authority);
					LocalCacheHelper.getLocalCacheInstance()
							.getAuthorityHepler().setIMAuthority(im_authority);
					LocalCacheHelper.getLocalCacheInstance()
							.getAuthorityHepler().setManageAuthority(pack.getManage_authority());

				}

			} catch (Exception e) {
				e.printStackTrace();
				assert (false);
			}

		}
	}
	
	
	/**
	 * 保存隐藏的部门ID到sp文件中 和 保存隐藏的部们到内存中
	 * @param hide_dept_list(隐藏的部门ID列表)
	 */
	private void saveHide_dept_ids(String hide_dept_list) {
		// Parses a "|"-separated id list; for example, "3|7" becomes [3, 7] and is written as
		// ["3","7"] to preferences, the corp tree manager and storage. A non-numeric piece throws
		// NumberFormatException, which reaches the catch in onGetUserInfo before the success
		// event.
		List<Integer> hide_dept_ids = new ArrayList<Integer>();
		if(hide_dept_list!=null&&!hide_dept_list.equals("")){//不为空
			String[] dept_ids = hide_dept_list.split("\\|");
			for (int i = 0; i < dept_ids.length; i++) {
				hide_dept_ids.add(Integer.parseInt(dept_ids[i]));
			}
			
			StringBuilder sb=new StringBuilder();
			sb.append("[");
			for (int id : hide_dept_ids) {
				sb.append("\""+id+"\",");
			}
			// Removes the comma left after the last id.
			sb.deleteCharAt(sb.length()-1);
			sb.append("]");
			LogFactory.d("LoginJson", sb.toString());
			PreferenceManager.save(Globe.SP_FILE, new Object[]{Globe.HIDE_DEPT_IDS, sb.toString()});//把列表转成json 存入sp中
			IMOApp.getApp().getCorpTreeManager().setHide_dept_ids(hide_dept_ids);
			IMOStorage.getInstance().updataHideDeptInfoList(hide_dept_ids);
		}else{
			  IMOApp.getApp().getCorpTreeManager().setHide_dept_ids(hide_dept_ids);
			  IMOStorage.getInstance().updataHideDeptInfoList(hide_dept_ids);
			  PreferenceManager.save(Globe.SP_FILE, new Object[]{Globe.HIDE_DEPT_IDS, "[]"});
		}
	}
	
	public void getSelfCorpInfo() {
		LogFactory.t("Login", "SelfUpdateLogic -> getCorpInfo - 获取公司资料发包", 0);
		// 避免重复绑定
		if (!CEventContainer.GetInst().evt_OnGetCorpInfo.hasBind(this)) {
			CEventContainer.GetInst().evt_OnGetCorpInfo.Bind(this,
					"onGetCorpInfo");
		}
		// The transaction id is kept only for timeout matching; onGetCorpInfo matches replies by
		// company id instead.
		nTransIdToGetSelfCorpInfo =  CNetFacade.GetInst().GetCorpInfo(EngineConst.cId, MASK_SELF_CORP);
	}

	public void onGetCorpInfo(GetCorpInfoInPacket Pack) {
		LogFactory.t("Login", "SelfUpdateLogic -> onGetCorpInfo - 获取公司包已收到", 0);
		// Any reply for the own company id ends the wait, whichever request produced it.
		if (Pack.getCorpID() == EngineConst.cId) {
			nGetSelfCorpInfoFailTimes = 0;
			CEventContainer.GetInst().evt_OnGetCorpInfo.UnBind(this);
			try {
				if (Pack.getErrCode() == 0) {
					CorpMaskItem maskItem = Pack.getMaskItem();
					String corpName  = maskItem.getShort_name();
					// A fixed placeholder name is used when the server sends no short name.
					if(TextUtils.isEmpty(corpName)){
						corpName = "企业简称";
					}
					LocalCacheHelper.getLocalCacheInstance().setCorp(maskItem);
					String XMLString  =  maskItem.getConfig();
					int mask = Pack.getMask();
					LogFactory.e("Login", "mask: "+mask);
					ByteArrayInputStream in = new ByteArrayInputStream(XMLString.getBytes());
					// The whitelist flag is set only when a WhiteList tag carries 1. Any other
					// value, a missing tag or a parse failure before the tag yields 0 and clears
					// it.
					if( parserCorpMaskItemConfig(in) == 1){
						Globe.isWhiteList = true;
					}else{
						Globe.isWhiteList = false;
					}
					PreferenceManager.save(Globe.SP_FILE, new Object[]{"isWhiteList", Globe.isWhiteList});
					
					IMOStorage.getInstance().addCorpInfo(maskItem, EngineConst.cId); // 公司信息存入数据库
					LoginCacheHelper LoginCacheHelper = LocalCacheHelper
							.getLocalCacheInstance().getLoginHelper();
					String sInputName = LoginCacheHelper.getInputAccount();
					// Login info is a comma-separated string, and the literal "null" means nothing
					// is stored. With fewer than four fields the company name is appended;
					// otherwise the last field is replaced, so "a,b,c,Old" becomes "a,b,c,New".
					String str = PreferenceManager.getLoginInfo(sInputName);
					String[] info = str.split(",");
					if (!str.equals("null")) {
						// 跟新登录信息里的名字
						if (info.length < 4) {
							PreferenceManager.setLoginInfo(sInputName, str + ","
									+ corpName);
						} else {
							str = (String) str.subSequence(0,
									str.lastIndexOf(","))
									+ ","
									+ corpName;
							PreferenceManager.setLoginInfo(sInputName, str);
						}
					}
					
					/*
					 * 保存企业名称作为登录页面的logo
					 */
					if(sInputName.contains("@")){
						PreferenceManager.setLoginLogoCid(sInputName.substring(sInputName.indexOf("@")+1), EngineConst.cId+","+corpName);
					}
				}
				// Fires on both success and server failure with the server code; -4 comes only
				// from timeouts.
				evt_OnGetSelfCorpInfo.invoke((Integer)Pack.getErrCode());
			} catch (Exception e) {
				e.printStackTrace();
				assert (false); // 处理异常
			}
		}
	}
	
	
	/**
	 * Reads the first attribute of each WhiteList start tag as an integer, so a later tag
	 * overrides an earlier one. An exception stops parsing and returns the last value read, or 0
	 * if none was read.
	 */
	private int parserCorpMaskItemConfig(ByteArrayInputStream in ) {
		int mType = 0;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");

			int eventType = parser.getEventType(); // 获得事件类型

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("WhiteList")) {
						LogFactory.e("Login","parser.getText(): "+parser.getAttributeValue(0)); 
						mType = Integer.parseInt(parser.getAttributeValue(0));
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				case XmlPullParser.TEXT:
					break;
				}

				eventType = parser.next(); // 获得下一个事件类型
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mType;
	}
	
	
	
}
