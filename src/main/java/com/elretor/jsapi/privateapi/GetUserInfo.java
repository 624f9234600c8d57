/*
 * Answers the web page's request for the signed-in user's profile. When a callback is given, it
 * loads base info for the current corp and user ids, finds the user's department name through the
 * corp tree, and adds the bridge token, app version, a fixed device value and the login domain.
 * The result always goes back with code 0 and "OK", as an empty object when no base info exists.
 */
package com.elretor.jsapi.privateapi;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.ServerConfig;

import org.json.JSONObject;

public class GetUserInfo extends AbsBridgeHandler {
	public GetUserInfo(JsBridgeWrapper bridgeWrapper){
		jsBridgeWrapper = bridgeWrapper;
	}
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		// Without a callback nothing is looked up, since there is nowhere to send the result.
		if(cb!=null) {
			UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager()
					.fetchUserBaseInfo(NetworkConstants.CORP_ID, NetworkConstants.USER_ID);

			JSONObject jsonObject = new JSONObject();
			if(userBaseInfo!=null){
				//名字，CID，CUID，token，did，caccount，deptName
				try {
					//[name,caccount,cid,uid,token,did,department,uaccount,version,device]
					int did = 0;
					String deptName = "";

					int deptId = IMOApp.getInstance().getCorpTreeManager().getCorpTreeIdFor(NetworkConstants.CORP_ID,
							NetworkConstants.USER_ID);
					TreeViewState treeViewState = IMOApp.getInstance()
							.getCorpTreeManager().getDeptById(deptId);
					// A user with no department node keeps an empty department name.
					if(treeViewState!=null){
						deptName = treeViewState.getName();
					}

					// did stays 0: the two corp settings that let the page have the department id
					// stand nowhere in the settings cache.

					LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();

					// If any put throws, the keys after it are skipped and the partly filled
					// object is still sent as success.
					jsonObject.put("cid", userBaseInfo.getCid());
					jsonObject.put("uid", userBaseInfo.getUid());
					jsonObject.put("token", jsBridgeWrapper.getToken());
					jsonObject.put("version", ServerConfig.getAppVersionName());
					jsonObject.put("device", "1");

					jsonObject.put("name", userBaseInfo.getName());
					jsonObject.put("uaccount",userBaseInfo.getUserAccount());
					jsonObject.put("caccount",loginCache.getDomainName());
					jsonObject.put("department",deptName);
					jsonObject.put("did",did);

				} catch (Exception e) {
					
				}
			}
			JsBridgeWrapper.doCallBackFunction(cb,jsonObject,0,"OK");
		}
	}
}
