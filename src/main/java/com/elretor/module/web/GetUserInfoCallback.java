/*
 * Answers the web page's request for the logged-in user's details. It builds a JSON reply from
 * global network constants, the login cache and the user manager, then sends it back through the
 * activity's JS bridge under the page's callback id.
 */
package com.elretor.module.web;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.network.conn.NetworkConstants;

import org.json.JSONObject;

/**
 * 获取用户登录信息回调接口
 */
class GetUserInfoCallback implements com.elretor.common.webbridge.UserInfoCallback {

    final WebRecommendActivity activity;

    GetUserInfoCallback(WebRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfo(String cid) {
        // Any exception, such as an absent login cache, is only printed. In that case the page
        // gets no reply at all.
        try {
            final LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();

            JSONObject parent = new JSONObject();
            JSONObject obj = new JSONObject();
            // The method parameter cid is the page's callback id. The cid put here is the global
            // NetworkConstants.cid, which is a different value.
            obj.put("cid", NetworkConstants.cid);
            obj.put("uid", NetworkConstants.uid);
            obj.put("name", IMOApp.getInstance().getUserManager().getUserName(NetworkConstants.uid));
            obj.put("token", loginCache.getEncodedToken());
            obj.put("useraccount", loginCache.getLoginAccount());
            // Reply shape:
            // {"datas":{cid,uid,name,token,useraccount},"name":"getUserInfo","ret":0}.
            parent.put("datas", obj);
            parent.put("name", "getUserInfo");
            parent.put("ret", 0);
            activity.jsBridge.executeJs(activity.webView, cid, parent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
