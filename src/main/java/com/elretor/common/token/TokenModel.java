/*
 * Fetches a login token with a secure HTTP POST. requestToken builds a URL-encoded JSON request
 * from the login cache and posts it under the jsontext parameter; TokenRequestListener routes the
 * reply or failure back to parseResult. The callback is kept in a field between those two steps,
 * so a second requestToken before the first reply sends both results to the newer callback. On
 * success, parseResult writes token, ids, accounts and server strategy into NetworkConstants and
 * the cache objects, notifies the callback, and may then migrate cached data to a new cid.
 */
package com.elretor.common.token;

import android.text.TextUtils;

import com.elretor.common.MediaSettings;
import com.elretor.common.http.HttpPostRequest;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.LoginCache2;
import com.elretor.global.PacketHeader;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.LoginUtil;
import com.elretor.util.Md5Util;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a login token from the login center over HTTP and reports the
 * result to a TokenCallback.
 */
public class TokenModel
{
    private TokenCallback callback;

    private final String  tag = "TokenModl";

    public TokenModel()
    {
    }

    public void requestToken(TokenCallback callback)
    {
        this.callback = callback;
        String tokenRequest = null;
        try
        {
            // A build failure is only printed; tokenRequest stays null and the log below reports
            // length 0.
            tokenRequest = buildRequestBody();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AppLog.logError(tag, "获取token的参数 length=" + (tokenRequest == null ? 0 : tokenRequest.length()));
        HttpPostRequest request = new HttpPostRequest();
        LoginCache userCache = LocalCacheHelper.getInstance().getLoginCache();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsontext", tokenRequest);
        request.setParams(params);
        request.setSecure(true);
        // The endpoint is the login cache's getAccountDisplay value.
        request.setUrl(userCache.getAccountDisplay());
        request.setListener(new TokenRequestListener(this));
        request.setRetries(MediaSettings.packKey(2, 0, 4));
        request.execute();
    }

    /**
     * Results go to the stored callback, if any. Null or empty content and any exception give
     * onFail(-1), a non-zero code gives onFail with that code, and code 0 gives onSuccess.
     * Callbacks run inside the try, so an exception from onSuccess or the later cid migration also
     * leads to onFail(-1).
     */
    void parseResult(String content)
    {
        AppLog.logError(tag, "parseResult,resule length=" + (content == null ? 0 : content.length()));
        LoginCache userCache = LocalCacheHelper.getInstance().getLoginCache();
        try
        {
            if (TextUtils.isEmpty(content))
            {
                if (callback != null)
                {
                    callback.onFail(-1);
                }
            }
            else
            {
                JSONObject res = new JSONObject(content).getJSONObject("jsontext");
                // The code is read from retCode, else ret; a reply with neither keeps -1 and is
                // reported as onFail(-1).
                int retCode = -1;
                if (res.has("retCode"))
                {
                    retCode = res.getInt("retCode");
                }
                else if (res.has("ret"))
                {
                    retCode = res.getInt("ret");
                }

                if (retCode == 0)
                {
                    String condIp = res.optString("condIp");
                    // Only in the overseas environment does the reply's condIp replace the
                    // connection address, keeping the current port.
                    if (ServerConfig.isOverseasEnv())
                    {
                        NetworkConstants.condIp = condIp;
                        NetworkConstants.condPort = NetworkConstants.condPort;
                        NetworkConstants.condAddress = new InetSocketAddress(NetworkConstants.condIp,
                                NetworkConstants.condPort);
                    }

                    // getString throws when token is missing, which sends the flow to the catch
                    // and onFail(-1) before the ids and caches below change.
                    String token = res.getString("token");
                    int oldCid = NetworkConstants.cid;
                    int oldUid = NetworkConstants.uid;
                    // cid is reset to Integer.MAX_VALUE and stays there unless the reply carries a
                    // non-empty cid array. The first element's cid is then used, so
                    // [{cid:200},{cid:300}] gives 200.
                    NetworkConstants.cid = Integer.MAX_VALUE;
                    int cid = NetworkConstants.cid;
                    int uid = res.optInt("uid");
                    if (res.has("cid"))
                    {
                        // (cid) check c_id param.
                        if (res.has("cid"))
                        {
                            JSONArray jarr = res.optJSONArray("cid");
                            if (null != jarr && jarr.length() > 0)
                            {
                                JSONObject cInfo = jarr.getJSONObject(0);
                                cid = cInfo.getInt("cid");
                                NetworkConstants.cid = cid;
                            }
                        }
                    }
                    // A missing or zero uid keeps the previous NetworkConstants.uid, but the local
                    // 0 is still passed to setUserIds.
                    if (0 != uid)
                    {
                        NetworkConstants.uid = uid;
                    }
                    userCache.setUserIds(cid, uid);

                    userCache.setEncodedToken(token);
                    userCache.setDomainName(res.optString("cAccount"));
                    userCache.setUserAccount(res.optString("uAccount"));

                    // creator and verify default to 0 when absent, while authState changes only if
                    // inited is present.
                    PacketHeader aParams = LocalCacheHelper.getInstance().getSettingsCache();
                    aParams.setTypeCode(res.optInt("creator"));
                    aParams.setExtraFlag(res.optInt("verify"));
                    if (res.has("inited"))
                    {
                        aParams.setAuthState(res.optInt("inited"));
                    }

                    // The optional stratgey object fills the data cache; each absent field becomes
                    // an empty string or 0.
                    JSONObject dataCenter = res.optJSONObject("stratgey");
                    if (dataCenter != null)
                    {
                        LoginCache2 userCache2 = LocalCacheHelper.getInstance().getDataCache();
                        userCache2.setAccountName(dataCenter.optString("org"));
                        userCache2.setSessionKey(dataCenter.optString("grp"));
                        userCache2.setTicket(dataCenter.optString("cont"));
                        userCache2.setExtra(dataCenter.optString("ses"));
                        userCache2.setFlags(dataCenter.optInt("num"));
                    }
                    if (null != callback)
                    {
                        callback.onSuccess(token);
                    }

                    // Move the cached data over when the same user got a new cid.
                    if (IMOApp.getInstance().getCorpManager().hasCid(oldCid))
                    {
                        if (oldCid != NetworkConstants.cid && oldUid == NetworkConstants.uid
                                && NetworkConstants.uid > 0)
                        {
                            IMOApp.getInstance().getCorpManager().migrateCid(oldCid, NetworkConstants.cid);
                        }
                    }
                } // get token fail!
                else
                {
                    if (null != callback)
                    {
                        callback.onFail(retCode);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (null != callback)
            {
                callback.onFail(-1);
            }
        }
    }

    /**
     * Builds the request JSON from fixed protocol fields plus a content object chosen by login
     * mode. It then URL-encodes the whole string as UTF-8 so it can travel as a form parameter.
     */
    private String buildRequestBody() throws UnsupportedEncodingException, JSONException
    {
        LoginCache userCache = LocalCacheHelper.getInstance().getLoginCache();
        AppLog.logError(tag, "LiteLogin - GetToken:" + "[Account=" + userCache.getLoginAccount() + ",Domain="
                + userCache.getDomain() + "," + "loginCenterUrl=" + userCache.getAccountDisplay() + "]");

        JSONObject request = new JSONObject();
        request.put("proto", "loginCenter get token req");
        request.put("ver", "1.2");
        request.put("imo_channel_name", IMOApp.getInstance().getUmengChannel());
        request.put("version", ScreenUtils.getAppVersion());
        request.put("tranid", "6995");
        request.put("targetIp", userCache.getAccount());
        request.put("device", 1);
        request.put("netEnv", NetworkUtils.getConnectionKind(IMOApp.getInstance()));

        JSONObject content = new JSONObject();
        // Modes 0 and 1 send company and user accounts, and mode 1 also a domain. Mode 2 sends a
        // mobile number, and mode 3 sends third-party sType, sToken and sUid. Other modes add no
        // identity fields.
        if (userCache.getLoginMode() == 2)
        {
            content.put("flag", "2");
            content.put("mobile", userCache.getMobile());
        }
        else if (userCache.getLoginMode() == 0)
        {
            content.put("flag", "0");
            content.put("cAccount", userCache.getDomain());
            content.put("uAccount", userCache.getLoginAccount());
        }
        else if (userCache.getLoginMode() == 1)
        {
            content.put("flag", "1");
            content.put("domain", userCache.getDomain());
            content.put("cAccount", userCache.getDomain());
            content.put("uAccount", userCache.getLoginAccount());
        }
        else if (userCache.getLoginMode() == 3)
        {
            content.put("flag", userCache.getLoginType());
            content.put("sType", "" + (int) userCache.getAuthType());
            content.put("sToken", userCache.getPassword());
            content.put("sUid", userCache.getLoginId());
        }

        // Every mode but 3 adds one credential. A pending login sends the extra token as
        // verifyCode. Otherwise getDeviceInfo is sent as password: encoded by LoginUtil overseas,
        // or as an MD5 hex digest elsewhere.
        if (userCache.getLoginMode() != 3)
        {
            if (userCache.isPending())
            {
                content.put("verifyCode", userCache.getExtraToken());
            }
            else
            {
                String t = userCache.getDeviceInfo();
                if (ServerConfig.isOverseasEnv())
                {
                    content.put("password", LoginUtil.encodeParam(t));
                }
                else
                {
                    content.put("password", Md5Util.md5Hex(t));
                }
            }
        }
        content.put("appKey", NetworkConstants.appKey);
        request.put("content", content);
        return URLEncoder.encode(request.toString(), "UTF-8");
    }
}
