/*
 * Fetches the user's profile and then the company info at login, each reply arriving on a callback
 * registered by method name. userStep and corpStep chain the two: setCorpStep(10) sends the user
 * request, onGetUserInfo sets user step 10, which sets corp step 11 and sends the company request,
 * and onGetCorpInfo ends at user step 11. Successful replies are cached and persisted, and each
 * reply's packet id and result go to the DetailCallback when one is set.
 */
package com.elretor.corp;

import android.util.Xml;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginManager;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;
import com.elretor.network.packet.QGroupInfoBasePacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.dto.UserProfileItem;
import com.elretor.task.DelegateRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginInfoLoader{
	private int userStep = 0;
	private int corpStep = 0;
	private DetailCallback callback;
	
	
	private void setUserStep(int step) {
		userStep = step;
		switch (step) {
		case 10:
			setCorpStep(11);
			break;
		default:
			break;
		}
	}

	private void setCorpStep(int step) {
		corpStep = step;
		switch (step) {
		case 10:
			requestUserInfo();
			break;
		case 11:
			requestCorpInfo();
			break;
		default:
			break;
		}
	}
	
	public void notifyDetail(short nPackID,short resultcode)
	{
		if (callback != null)
		{
			callback.onDeatailData(nPackID,resultcode);
		}
	}
	
	//1.获取员工信息
	private void requestUserInfo() {
		AppLog.logTiming("Login","UserManager ->getUserInfo - 获取个资料发包",0);
		// Overseas environments use a different delegate, but both route to onGetUserInfo; the
		// contains check keeps repeated requests from registering twice.
		if (!ServerConfig.isOverseasEnv()) {
			if (!DelegateRegistry.getInstance().userInfoDelegate.contains(this))
				DelegateRegistry.getInstance().userInfoDelegate.register(this,
						"onGetUserInfo");
		} else {
			if (!DelegateRegistry.getInstance().overseasUserInfoDelegate.contains(this)) {
				DelegateRegistry.getInstance().overseasUserInfoDelegate.register(this, "onGetUserInfo");
			}
		}
		LoginManager.getInstance().requestUserInfo();
	}
	
	/**
	 * 获取用户个人信息
	 * 
	 * @param packet
	 */
	public void onGetUserInfo(QGroupInfoBasePacket packet) {
		// A reply is handled only when corpStep is 11 or the steps differ: with both at 0 it is
		// ignored, after setCorpStep(10) it is handled, and once corpStep is 11 every later reply
		// is handled and sends the company request again.
		if ((corpStep == 11) || (userStep != corpStep)) {
			AppLog.logTiming("Login",
					"UserManager -> onGetUserInfo - 获取个资料收到回包", 0);
			UserProfileItem userInfo = packet.getUserInfo();
			// Only result 0 is cached; the callback and step change run for every reply, so the
			// company request follows even a failed user request.
			if (packet.getResult() == 0) {
				LocalCacheHelper.getInstance().setUserInfo(userInfo);
				applyHiddenDepartments(userInfo.getHiddenDepartments());
				AppLog.logDebug("UserManager", "隐藏的部门:" + userInfo.getHiddenDepartments());
			}
			notifyDetail((short) packet.getPackId(),(short) packet.getResult() );
			setUserStep(10);
		}
	}
	
	/**
	 * 应用隐藏部门配置
	 * 
	 * @param cfg
	 */
	private void applyHiddenDepartments(String cfg) {
		if (cfg == null) {
			return;
		}
		
		List<Integer> items = new ArrayList<Integer>();
		
		if(cfg.equals("")) {
			return;
		}
		
		// The pipe is escaped because split takes a regex; 3|17 becomes [3, 17] and is saved as
		// ["3","17"]. A non-numeric id makes parseInt throw out of onGetUserInfo, skipping its
		// callback and next step.
		String[] departmentIds = cfg.split("\\|");
		
		for (int i = 0; i < departmentIds.length; i++) {
			items.add(Integer.parseInt(departmentIds[i]));
		}
		
		saveDepartmentIds(items);
		
		StringBuilder s = new StringBuilder();
		s.append("[");
		for (Integer item : items) {
			s.append("\"" + item + "\",");
		}
		s.deleteCharAt(s.length() - 1);
		s.append("]");
		AppLog.logDebug("LoginJson", s.toString());
		
		// 缓存有效配置项
		PrefsUtil.savePref(LocalCache.cacheFileName, 
				new Object[]{LocalCache.hideDeptIdsKey, s.toString()});
	}
	
	/**
	 * 保存有效的部门ID至管理器
	 * 
	 * @param items
	 */
	private void saveDepartmentIds(List<Integer> items) {
		IMOApp.getInstance().getCorpTreeManager().setSelectedIds(items);
	}
		
	private void requestCorpInfo() {
		AppLog.logTiming("Login","UserManager -> getCorpInfo - 获取公司资料发包",0);
	    if(!DelegateRegistry.getInstance().corpInfoDelegate.contains(this))
	    	DelegateRegistry.getInstance().corpInfoDelegate.register(this, "onGetCorpInfo");
	    LoginManager.getInstance().requestCorpInfo();
	}
	
	/**
	 * 获取公司资料
	 * 
	 * @param packet
	 */
	public void onGetCorpInfo(GetQGroupBaseInfoInPacket packet) {
		// Unregistering first means only the first company reply after each requestCorpInfo is
		// handled.
		DelegateRegistry.getInstance().corpInfoDelegate.unregister(this);
		AppLog.logTiming("Login","UserManager -> onGetCorpInfo - 获取公司包已收到",0);
		CorpMaskItem corpinfo = packet.getCorpInfo();
		short resultCode = packet.getResult();
		if (resultCode == 0) {
			LocalCacheHelper.getInstance().setSession(corpinfo);
			
			// 解析白名单配置
			String mask = corpinfo.getMaskXml();
			AppLog.logError("UserManager", "mask: " + packet.getMask());
			
			// getBytes uses the platform charset, UTF-8 on Android, matching the parser's
			// encoding; any result but 1, including the 0 returned on errors, clears the flag.
			int isWhiteUser = this.parseWhiteList(new ByteArrayInputStream(mask.getBytes()));
			
			if (isWhiteUser == 1) {
				LocalCache.isWhiteList = true;
			} else {
				LocalCache.isWhiteList = false;
			}
			PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isWhiteList",LocalCache.isWhiteList});
		}
		setUserStep(11);
		notifyDetail((short) packet.getPackId(),resultCode );
	}
	 
	/**
	 * 解析白名单
	 * @return
	 */
	private int parseWhiteList(ByteArrayInputStream input) {
		int result = 0;
		try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");      
            int eventType = parser.getEventType();
            // The last WhiteList tag's first attribute wins, so <WhiteList v="1"/> gives 1; errors
            // return whatever was read before them.
            while (eventType != XmlPullParser.END_DOCUMENT) {      
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                	break;	
    			case XmlPullParser.START_TAG:
    				AppLog.logError("UserManager", "is WhiteList: " + parser.getName().equals("WhiteList"));
    				if (parser.getName().equals("WhiteList")) {
        				AppLog.logError("UserManager", "parser.getText(): " + parser.getAttributeValue(0));
        				result = Integer.parseInt(parser.getAttributeValue(0));    					
    				}
    				
    				
                	break;   
                }
                eventType = parser.next();
            }
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	public interface DetailCallback{
		public void onDeatailData(short nPackID,short result);
	}
}
