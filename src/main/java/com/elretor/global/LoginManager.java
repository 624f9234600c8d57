/*
 * Drives two startup requests, the user's own profile and the company's base info, over the shared
 * NetFacade and DelegateRegistry. Each request method registers this singleton's handlers, sends a
 * packet and keeps the returned sequence id. Replies and send timeouts are matched against those
 * ids: a reply unregisters the handlers and saves its data to NetworkConstants, LocalCacheHelper,
 * PrefsUtil and ChatDataManager, while a timeout resends. The result code reaches listeners
 * through userInfoCallback or corpInfoCallback. OnGetRoleInfo applies a role reply to the settings
 * cache.
 */
package com.elretor.global;

import android.text.TextUtils;
import android.util.Xml;

import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;
import com.elretor.network.packet.QGroupInfoBasePacket;
import com.elretor.network.packet.QGroupInfoInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.PrefsUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginManager {
	/**
	 * Created lazily on first getInstance call, with no locking.
	 */
	private static LoginManager instance = null;
	
	/**
	 * Sequence ids of the latest packets sent, used to match replies and timeouts to their
	 * request.
	 */
	private int userInfoRequestId = 0;
	private int corpInfoRequestId = 0;
	
	public CommonDelegate userInfoCallback = new CommonDelegate(new Class[] { Integer.class });
	public CommonDelegate corpInfoCallback = new CommonDelegate(new Class[] { Integer.class });
	
	/**
	 * Consecutive timeouts for each request, reset to 0 on a reply or on giving up.
	 */
	private int corpInfoTimeoutCount = 0;
	private int userInfoTimeoutCount = 0;
	
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}

		return instance;
	}
	
	/**
	 * 获取个人资料数据
	 */
	public void requestUserInfo() {
		AppLog.logDebug("Login", "UserManager ->getUserInfo - 获取个资料发包", 0);

		DelegateRegistry.getInstance().userInfoEvent.register(this, "onGetUserInfo");	// 注册个资回包接口
		DelegateRegistry.getInstance().selfUpdateEvent.register(this, "onGetUserInfo");	// 注册自身更新回包接口
		DelegateRegistry.getInstance().sendPackTimeoutEvent.register(this, "onSendPackTimeOut");

		userInfoRequestId = NetFacade.getInstance().sendTripleIntRequest(
				NetworkConstants.corpId, NetworkConstants.userId, 32767);
		
		IMOApp.getInstance().getUserManager().setUserUid(NetworkConstants.userId);
	}
	
	/**
	 * Each timeout of a matching packet resends it until the fourth one, when the counter is over
	 * 3. The listener then gets -1 for the user request or -4 for the company request, and that
	 * request's handlers are unregistered.
	 */
	public void onSendPackTimeOut(CommonOutPacket outpack) {
		if (outpack.getSeqId() == userInfoRequestId) {
			userInfoTimeoutCount++;
			if(userInfoTimeoutCount > 3) {
				userInfoTimeoutCount = 0;
				try {
					userInfoCallback.invoke(new Object[] { -1 });
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				DelegateRegistry.getInstance().userInfoEvent.unregister(this);
				DelegateRegistry.getInstance().selfUpdateEvent.unregister(this);
				DelegateRegistry.getInstance().sendPackTimeoutEvent.unregister(this);
			} else {
				requestUserInfo();
			}
		} else if (outpack.getSeqId() == corpInfoRequestId) {
			corpInfoTimeoutCount ++;
			if(corpInfoTimeoutCount > 3) {
				corpInfoTimeoutCount = 0;
				try {
					corpInfoCallback.invoke(new Object[] { -4 });
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				DelegateRegistry.getInstance().corpInfoEvent.unregister(this);
				
			} else {
				requestCorpInfo();
			}
		}
	}
	
	public void onGetUserInfo(QGroupInfoBasePacket packet) {
		// Replies whose request id differs from the last one sent, such as stale retries, are
		// ignored.
		if (userInfoRequestId == packet.getRequestId()) {
			DelegateRegistry.getInstance().userInfoEvent.unregister(this);	// 取消注册个资回包接口
			DelegateRegistry.getInstance().selfUpdateEvent.unregister(this);	// 取消注册自身更新回包接口
			userInfoTimeoutCount = 0;
			DelegateRegistry.getInstance().sendPackTimeoutEvent.unregister(this);
			try {
				// 判断正确性，并弹出该包的回调函数
				if (packet.getRetCode() != 0) {// 发包失败
					// A nonzero server code goes to listeners unchanged.
					userInfoCallback.invoke(new Object[] { packet.getRetCode() });
					
				} else {
					AppLog.logDebug("Login", "SelfUpdateLogic -> onGetUserInfo - 获取个资料收到回包", 0);
					UserProfileItem upi = packet.getInfo();

					// When getInfo returns null, no callback is invoked.
					if (upi != null) {
						NetworkConstants.userAccount = upi.getUserAccount();
						NetworkConstants.corpAccount = upi.getCorpAccount();
						/* 保存用户隐藏的部门ID Start */
						parseAndSaveIds(upi.getHideDeptList());
						AppLog.logDebug("Login", "隐藏的部门:" +upi.getHideDeptList());
						/* 保存用户隐藏的部门ID End */
						
						PrefsUtil.savePref(LocalCache.cacheFileName, new String[] {"real_name", upi.getName()});

						UserBaseInfo user = upi.getBaseInfo();
						// The logo preference is keyed by the login account and holds "cid,sex".
						PrefsUtil.setLogoPref(LocalCacheHelper.getInstance().getLoginCache().getAccountName(), user.getCid() + "," + user.getSex());
						// 保存用户信息
						ChatDataManager.getInstance().saveUserBaseInfo(user);
						// 执行所有绑定的回调函数
						userInfoCallback.invoke(new Object[] { 0 });
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				assert (false);
			}
		}
	}
	/**
	 * 获取用户的自定义身份
	 * 
	 */
	public void OnGetRoleInfo(QGroupInfoInPacket packet) {
		// Only a reply for the qgroup id held in the settings cache is handled; others, and null
		// packets, are ignored.
		if (packet != null && packet.getQgroupId() == LocalCacheHelper.getInstance().getSettingsCache().getQgroupId()) {
			DelegateRegistry.getInstance().roleInfoEvent.unregister(this);//删除注册
		
			try {
				if (packet.getRetCode() == 0) {
					int myStatus2  =  packet.getStatus2();
					int myMsgId    =  packet.getMsgId();
					LocalCacheHelper.getInstance().getSettingsCache().setStatus2(myStatus2);
					LocalCacheHelper.getInstance().getSettingsCache().setMsgId(myMsgId);
					LocalCacheHelper.getInstance().getSettingsCache().setEndFlag2(packet.getEndFlag2());
				}	
			} catch (Exception e) {
				e.printStackTrace();
				assert (false);
			}
		}
	}
		
	/**
	 * Takes hidden department ids separated by "|" and pushes the parsed list to the corp tree and
	 * ChatDataManager. It also stores the list as a JSON-style string array, so "12|7" is saved as
	 * ["12","7"]. Null or empty input stores "[]" and empty lists. A non-numeric piece such as in
	 * "12||7" throws NumberFormatException, which reaches onGetUserInfo's catch.
	 */
	private void parseAndSaveIds(String jstring) {
		List<Integer> ids = new ArrayList<Integer>();
		
		if (jstring == null || jstring.equals("")) {
			IMOApp.getInstance().getCorpTreeManager().setHideDeptIds(ids);
            ChatDataManager.getInstance().setHideDeptIds(ids);
            
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { LocalCache.hideDeptIdsKey,  "[]" });
			return;
		}
		
		String[] idStrings = jstring.split("\\|");
		for (int i = 0; i < idStrings.length; i++) {
			ids.add(Integer.parseInt(idStrings[i]));
		}
		
		StringBuilder jsonIds = new StringBuilder();
		jsonIds.append("[");
		for (Integer deptId : ids) {
			jsonIds.append("\"" + deptId + "\"").append(",");
		}
		// Drops the trailing comma after the last id; ids is never empty here because split leaves
		// at least one piece.
		jsonIds.deleteCharAt(jsonIds.length() - 1);
		jsonIds.append("]");
		AppLog.logDebug("LoginJson", jsonIds.toString());
		
		PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { LocalCache.hideDeptIdsKey,  jsonIds.toString() });
		IMOApp.getInstance().getCorpTreeManager().setHideDeptIds(ids);
		ChatDataManager.getInstance().setHideDeptIds(ids);
	}
	
	/**
	 * 获取公司资料数据
	 */
	public void requestCorpInfo() {
		AppLog.logDebug("Login", "SelfUpdateLogic -> getCorpInfo - 获取公司资料发包", 0);
		
		// The contains checks keep retries from registering the same handler twice.
		if (!DelegateRegistry.getInstance().corpInfoEvent.contains(this)) {
			DelegateRegistry.getInstance().corpInfoEvent.register(this, "onGetCorpInfo");	// 注册公司资料回包接口
		}
		if (!DelegateRegistry.getInstance().sendPackTimeoutEvent.contains(this)) {
			DelegateRegistry.getInstance().sendPackTimeoutEvent.register(this, "onSendPackTimeOut");
		}
		corpInfoRequestId = NetFacade.getInstance().sendPairRequest(
				NetworkConstants.corpId, 34820103);
	}
	
	/**
	 * 获取公司资料数据的回包的处理
	 */
	public void onGetCorpInfo(GetQGroupBaseInfoInPacket packet) {
		AppLog.logDebug("Login", "SelfUpdateLogic -> onGetCorpInfo - 获取公司包已收到", 0);
		// Only replies for the current company id are handled.
		if (packet.getQgroupId() == NetworkConstants.corpId) {
			DelegateRegistry.getInstance().corpInfoEvent.unregister(this);	// 取消注册公司资料回包接口
			corpInfoTimeoutCount = 0;
			try {
				// 判断正确性，并弹出该包的回调函数
				if (packet.getRetCode() ==0) {
					CorpMaskItem mi = packet.getPayload();
					String shortName = mi.getShortName();
					if (TextUtils.isEmpty(shortName)) {
						// The short name falls back to this placeholder label when the server
						// sends none.
						shortName = "企业简称";
					}
					LocalCacheHelper.getInstance().setCorpInfo(mi);
					
					String result = mi.getConfig();
					AppLog.logError("Login", "mask: " + packet.getCount());
					// The config XML decides the whitelist flag, which is kept in LocalCache and
					// also saved to preferences.
					int whiteList = parseWhiteList(new ByteArrayInputStream(result.getBytes()));
					if(whiteList == 1) {
						LocalCache.isWhiteList = true;
					} else {
						LocalCache.isWhiteList = false;
					}
					PrefsUtil.savePref(LocalCache.cacheFileName, new Object[] { "isWhiteList", LocalCache.isWhiteList });
					
					// 保存公司信息
					ChatDataManager.getInstance().saveCorpInfo(mi, NetworkConstants.corpId);
					String loginAccount = LocalCacheHelper.getInstance().getLoginCache().getAccountName();
					String accountInfo = PrefsUtil.getLoginInfo(loginAccount);
					String[] loginInfo = accountInfo.split(",");
					// Stored login info is comma-separated. With fewer than four fields the short
					// name is appended, e.g. "a,b,c" becomes "a,b,c,Name"; otherwise the last
					// field is replaced, so "a,b,c,Old" becomes "a,b,c,Name". The literal text
					// "null" means nothing is stored.
					if (!accountInfo.equals("null")) {
						if (loginInfo.length < 4) {
							PrefsUtil.setLoginInfo(loginAccount, accountInfo + "," + shortName);
						} else {
							int lastIndex = accountInfo.lastIndexOf(",");
							CharSequence temp = accountInfo.subSequence(0, lastIndex);
							PrefsUtil.setLoginInfo(loginAccount, temp + "," + shortName);
						}
					}
					
					if (loginAccount.contains("@")) {
						// For "user@corp", the logo preference key is "corp", the text after the
						// first "@".
						int index = loginAccount.indexOf("@") + 1;
						String account = loginAccount.substring(index);
						PrefsUtil.setLogoPref(account, String.valueOf(NetworkConstants.corpId) + "," + shortName);
					}
				}
				
				// Listeners get the server code whether or not it is 0.
				corpInfoCallback.invoke(new Object[] { packet.getRetCode() });
			} catch (Exception e) {
				e.printStackTrace();
				assert (false);
			}
		}
	}
	
	/**
	 * 解析是否白名单（1为白名单，0非白名单）
	 */
	private int parseWhiteList(ByteArrayInputStream is) {
		// Reads the first attribute of each WhiteList start tag as an int, and a later tag
		// overwrites an earlier one. It returns 0 when no such tag exists. On a parse or number
		// error it returns the value read so far.
		int result = 0;
	
        try { 
             XmlPullParser  parser  =  Xml.newPullParser();  //由android.util.Xml创建一个XmlPullParser实例 
             parser. setInput(is,  "UTF-8" );               //设置输入流 并指明编码方式
              
             int  eventType  =  parser.getEventType(); 
             
             while   (eventType != XmlPullParser.END_DOCUMENT) {
            	 switch (eventType) {
	                 case XmlPullParser.START_TAG:
	                     String name = parser.getName(); 
	                     if   ( name.equals( "WhiteList" )) {
	                    	 AppLog.logError("Login", "parser.getText(): "+parser.getAttributeValue(0));
	                    	 result = Integer.parseInt(parser.getAttributeValue(0));
	                     }
	                     // Moves on to the event right after the start tag.
	                     eventType = parser.next();
	                     break ;
	                 default:
	                 	eventType = parser.next();
	                    break ;
                 }
             }
         } catch   (NumberFormatException e) {
        	 e.printStackTrace();
         } catch   (XmlPullParserException e) {
        	 e.printStackTrace();
         } catch   (IOException e) {
        	 e.printStackTrace();
         }
        return result;
	}
}
