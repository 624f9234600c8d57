/*
 * Asks the server whether the signed-in user should be prompted to bind a phone, and submits a
 * number with its verification code for binding. The check is skipped on a day already recorded as
 * checked. Both requests run in AbsHttpWorkTask subclasses that build a JSON object with cid, uid,
 * device, the URL-encoded login token and a reqId, then append it as reqData to a URL from
 * VersionHelper. bindCheck's result goes to the built-in checkListener, which opens
 * GuideBindPhoneActivity, and bind's result goes to whatever verifyListener was set. Per-user
 * SharedPreferences files, named by appending EngineConst.uId, hold the last check day and the
 * server's remind count.
 */
package com.elretor.common.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.AbsHttpWorkTask;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.join.GuideBindPhoneActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.HttpUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ImoBindPhone
{
    private String TAG              = "ImoBindPhone";
    /**
     * Shared instance, created lazily by getInstance and dropped by dispose.
     */
    private static ImoBindPhone imoBindPhone        = null;
    /**
     * Read only when a bind result is delivered; while it is null, bind results are dropped.
     */
    private verifyListener      verifyListener;
    /**
     * Timeout handed to HttpUtil.httpGetData by both bindCheck and bind.
     */
    private int                 httpTimeOut         = 5000;
    
    /**
     * Base name of the per-user preferences file; EngineConst.uId is appended so each account
     * keeps its own check day.
     */
    private static final String spName             = "IMO_BIND_PHONE_CHECK";
    /**
     * Key holding the day, formatted yyyy-MM-dd, of the last successful check that was not forced.
     */
    private static final String spItemName         = "lastCheck";
    
    /**
     * Codes -3 and -2 are produced locally by bind's onTaskFail and exception paths; the positive
     * codes are server retCode values, of which bind compares only ERR_CODE_BINDED.
     */
    public static final int ERR_CODE_LOCAL_FAILED = -3;
    public static final int ERR_CODE_EXCEPTION = -2;
    public static final int ERR_CODE_NETWORK = -1; //网络原因
    public static final int ERR_CODE_BINDED = 15;  //手机已经绑定
    public static final int ERR_CODE_SERVER = 5;  //服务器原因
    public static final int ERR_CODE_VERIFY_CODE_INCORRECT = 4;  //验证码错误
    
    /**
     * Outcome of bind; on ERR_CODE_BINDED the four strings carry the server's bindedCorp,
     * bindedName, bindCorp and bindName, otherwise they are empty.
     */
    public interface verifyListener
    {
        public void onVerifySuccess();
        public void onVeryfyFailed(int errorCode, String bindedCorp, String bindedName, String bindCorp, String bindName);
    }
    
    /**
     * Outcome of bindCheck; this class calls only onCheckSuccess, and only when the server sets
     * show.
     */
    public interface checkListener
    {
        public void onCheckSuccess(boolean show, boolean force, String tip, String percent);
        public void onCheckFailed();
    }
    
    /**
     * Fixed handler for bindCheck: opens GuideBindPhoneActivity from the last activity, passing
     * force, tip as alertText, percent as messageText and the user's stored mobile when it is
     * non-empty.
     */
    private checkListener   checkListener = new checkListener()
    {
        public void onCheckSuccess(boolean show, boolean force, String tip, String percent)
        {
            Intent intent = new Intent(IMOApp.getApp(), GuideBindPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("force", force);
            intent.putExtra("alertText", tip);
            intent.putExtra("messageText", percent);
            // With SINGLE_TOP, a guide screen already on top receives the intent instead of a
            // second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String mobile = IMOApp.getApp().getUserManager().getUserMobile(EngineConst.uId);
            if (!TextUtils.isEmpty(mobile))
            {
                intent.putExtra("mobile", mobile);
            }
            IMOApp.getApp().getLastActivity().startActivity(intent);
        }

        public void onCheckFailed()
        {

        }
    };
    
    /**
     * Creates the instance on the first call and after dispose; later calls return the same object
     * with its listener.
     */
    public static ImoBindPhone getInstance()
    {
        if (null == imoBindPhone)
        {
            imoBindPhone = new ImoBindPhone();
        }
        
        return imoBindPhone;
    }

    /**
     * Key and file base for the server's remind count, also suffixed with EngineConst.uId per
     * account.
     */
    private static final String spRemind           = "remind_count_server";
    
    /**
     * Stores the count from the latest successful bindCheck; commit writes synchronously before
     * returning.
     */
    public static void remindSetCount(int count)
    {
        SharedPreferences sp = IMOApp.getApp().getSharedPreferences(spRemind + EngineConst.uId,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(spRemind, count);
        editor.commit();
    }

    /**
     * Returns 0 when no check has stored a count yet for the current uId.
     */
    public static int remindGetCount()
    {
        SharedPreferences sp = IMOApp.getApp().getSharedPreferences(spRemind + EngineConst.uId,
                Context.MODE_PRIVATE);
        return sp.getInt(spRemind, 0);
    }
    
    public void setVerifyListener(verifyListener listener)
    {
        verifyListener = listener;
    }
    
    /**
     * Erases the stored check day for the current user, so the next bindCheck goes to the server
     * even if today was recorded.
     */
    public static void bindCheckStateClear()
    {
        SharedPreferences sp = IMOApp.getApp().getSharedPreferences(spName + EngineConst.uId,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * Compares today's yyyy-MM-dd string with the stored one and sends the request only if they
     * differ, including when no day is stored.
     */
    public void bindCheck()
    {
        SharedPreferences sp = IMOApp.getApp().getSharedPreferences(spName + EngineConst.uId,
                Context.MODE_PRIVATE);
        String alreadyCheckDate = sp.getString(spItemName, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = sdf.format(new Date());
        
        // Days are formatted in the device's default time zone, so the skip window resets at local
        // midnight.
        if (!strDate.equalsIgnoreCase(alreadyCheckDate))        
        {
            // 今天没有检查过，需要走联网检查流程
            
            AbsHttpWorkTask bc = new AbsHttpWorkTask()
            {

                @Override
                public void onTaskFail(Object... params)
                {

                }

                @Override
                public void tDoWork(Object... params)
                {
                    JSONObject req = new JSONObject();
                    String tag = "";
                    try
                    {
                        req.put("cid", "" + EngineConst.cId);
                        req.put("uid", "" + EngineConst.uId);
                        req.put("device", "1");
                        // reqId is taken from CIdGenerator.getNextClinetId on every request.
                        req.put("token", URLEncoder.encode(LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getStrToken(), "utf-8"));
                        req.put("reqId", "" + CIdGenerator.getNextClinetId());
                        tag = "reqData=" + req.toString();
                        // Only the base URL is logged, not the query carrying reqData.
                        String urlstr = VersionHelper.getPhoneBindStateUrl() + "&" + tag;
                        LogFactory.e(TAG, "Bindcheck请求地址=" + VersionHelper.getPhoneBindStateUrl());
                        String httpResult = HttpUtil.httpGetData(urlstr, httpTimeOut);
                        // If httpGetData returns null, trim throws and the catch ends the task
                        // with nothing saved.
                        httpResult = httpResult.trim();
                        LogFactory.e(TAG, "响应数据=" + httpResult);
                        JSONObject resObject = new JSONObject(httpResult);
                        // getString throws when retCode is absent; any retCode other than "0"
                        // leaves the preferences untouched, so the next call asks again.
                        String ret = resObject.getString("retCode");
                        
                        if (ret.equalsIgnoreCase("0"))
                        {
                            // If datas is absent, the next optString call throws
                            // NullPointerException and the catch ends the task with nothing saved.
                            JSONObject datas = resObject.optJSONObject("datas");
                            // Boolean.valueOf gives true only for "true" in any case, so a missing
                            // or different value means false.
                            boolean show = Boolean.valueOf(datas.optString("show"));
                            boolean force = Boolean.valueOf(datas.optString("enforce"));
                            String tipText = datas.optString("tip");
                            String percent = datas.optString("percent");
                            // A missing or non-numeric count throws here, before the prompt and
                            // before the day is saved, so the check repeats on the next call.
                            int count = Integer.valueOf(datas.optString("count"));
                            ImoBindPhone.remindSetCount(count);
                            
                            // The guide screen opens only when show is true; the day is recorded
                            // below either way.
                            if (show && null != checkListener)
                            {
                                checkListener.onCheckSuccess(show, force, tipText, percent);
                            }
                            
                            // 每一个账户一天只检查一次，忽略非强制绑定
                            SharedPreferences sp = IMOApp.getApp().getSharedPreferences(spName + EngineConst.uId,
                                    Context.MODE_PRIVATE);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String strDate = sdf.format(new Date());                    
                            
                            SharedPreferences.Editor editor = sp.edit();
                            
                            // Example: enforce "true" clears the file so every bindCheck call
                            // requests again; enforce "false" saves today, so later calls that day
                            // skip the request.
                            if (force)  //强制绑定，需要每次进入都检查
                            {
                                editor.clear();
                            }
                            else  //非强制绑定，一天检查一次
                            {
                                editor.putString(spItemName, strDate);
                            }
                            
                            editor.commit();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
            };
            // execute gets no arguments, since tDoWork reads only static state and constants.
            bc.execute();
        }
    }

    /**
     * Sends number, code and force to the bind URL. verifyListener hears success for retCode 0,
     * the bound-elsewhere details for 15, the raw retCode for anything else, and -2 on any
     * exception.
     */
    public void bind(final String number, final String code, final boolean force)
    {
        AbsHttpWorkTask hw = new AbsHttpWorkTask()
        {
            
            @Override
            public void onTaskFail(Object... params)
            {
                // ERR_CODE_LOCAL_FAILED marks a failure reported by the task framework rather than
                // by the server.
                if (null != verifyListener)
                {
                    verifyListener.onVeryfyFailed(ERR_CODE_LOCAL_FAILED, "", "", "", "");
                }
            }
            
            @Override
            public void tDoWork(Object... params)
            {
                // Values come from execute's arguments in the order number, code, force, with
                // force boxed as Boolean.
                String num = (String) params[0];
                String verifyCode = (String) params[1];
                boolean force = (Boolean) params[2];
                JSONObject req = new JSONObject();
                String tag = "";
                try
                {
                    req.put("cid", "" + EngineConst.cId);
                    req.put("uid", "" + EngineConst.uId);
                    req.put("number", num);
                    req.put("device", "1");  //android
                    // enforce is sent as the string "true" or "false".
                    req.put("enforce", Boolean.toString(force));
                    req.put("code", verifyCode);
                    req.put("token", URLEncoder.encode(LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getStrToken(), "utf-8"));
                    req.put("reqId", "" + CIdGenerator.getNextClinetId());
                    tag = "reqData=" + req.toString();
                    String urlstr = VersionHelper.getPhoneBindUrl() + "&" + tag;
                    LogFactory.e(TAG, "Bind 请求地址=" + VersionHelper.getPhoneBindUrl());
                    
                    String httpResult = HttpUtil.httpGetData(urlstr, httpTimeOut);
                    httpResult = httpResult.trim();
                    LogFactory.e(TAG, "响应数据=" + httpResult);
                    JSONObject resObject = new JSONObject(httpResult);
                    String ret = resObject.getString("retCode");
                    
                    int retCode = 0;
                    // A non-numeric retCode makes Integer.valueOf throw, which is reported as
                    // ERR_CODE_EXCEPTION.
                    if (null != ret)
                    {
                        retCode = Integer.valueOf(ret);
                    }
                    
                    if (retCode == 0)  //绑定成功
                    {
                        if (null != verifyListener)
                        {
                            verifyListener.onVerifySuccess();
                        }
                    }
                    else if (ERR_CODE_BINDED == retCode)  //该手机号码已经绑定其他帐号
                    {
                        if (null != verifyListener)
                        {
                            // datas is read only for this code; if datas is missing, optString
                            // throws and ERR_CODE_EXCEPTION is reported instead.
                            JSONObject data = resObject.optJSONObject("datas");
                            String bindedCorp = data.optString("bindedCorp");
                            String bindCorp = data.optString("bindCorp");
                            String bindedName = data.optString("bindedName");
                            String bindName = data.optString("bindName");
                            verifyListener.onVeryfyFailed(retCode, bindedCorp, bindedName, bindCorp, bindName);
                        }
                    }
                    else  //验证失败
                    {
                        if (null != verifyListener)
                        {
                            // Other server codes, such as ERR_CODE_VERIFY_CODE_INCORRECT or
                            // ERR_CODE_SERVER, are passed through unchanged with empty strings.
                            verifyListener.onVeryfyFailed(retCode, "", "", "", "");
                        }
                    }
                }
                catch (Exception e)
                {
                    // An exception thrown by a listener callback inside the try also lands here
                    // and triggers a failure callback.
                    if (null != verifyListener)
                    {
                        verifyListener.onVeryfyFailed(ERR_CODE_EXCEPTION, "", "", "", "");
                    }
                }
            }
        };
        
        hw.execute(number, code, force);
    }
    
    /**
     * Only clears the static reference; running tasks keep this object and its listener, and the
     * next getInstance builds a fresh instance without a listener.
     */
    public void dispose()
    {
        imoBindPhone = null;
    }
}
