/*
 * Asks the server whether the user should be prompted to bind a phone, then records the answer.
 * execute builds reqData from cid, uid, device and the URL-encoded token, fetches the reply with
 * the manager's timeout, and acts only when retCode equals "0" ignoring case. It then saves
 * datas.count as the remind count, calls checkListener when show is true, and updates the per-user
 * preference that BindPhoneManager.checkBindPhone reads to skip repeat checks on the same day.
 * Exceptions are only printed and onTaskFail does nothing, so a failed check leaves the date unset
 * and the next check retries.
 */
package com.elretor.common.bindphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.ParamTask;
import com.elretor.util.AppLog;
import com.elretor.util.HttpUtil;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class CheckRequestTask extends ParamTask {

    final BindPhoneManager manager;

    CheckRequestTask(BindPhoneManager manager) {
        this.manager = manager;
    }

    /**
     * 成功时从返回的 datas 中读取 show、enforce、tip、percent、count
     */
    @Override
    public void execute(Object... objects) {
        JSONObject object = new JSONObject();

        try {

            object.put("cid", "" + NetworkConstants.cid);
            object.put("uid", "" + NetworkConstants.uid);
            object.put("device", "1");
            object.put("token", URLEncoder
                    .encode(LocalCacheHelper.getInstance().getLoginCache().getEncodedToken(),
                            "utf-8"));
            object.put("reqId", "" + IdGenerator.nextIntId());

            String params = "reqData=" + object.toString();
            String baseUrl = ServerConfig.getBindMobileQueryUrl();
            String url = baseUrl + "&" + params;

            AppLog.logError(manager.logTag, "Bindcheck请求地址=" + baseUrl);
            String response = HttpUtil.getText(url, manager.timeoutMillis);

            response = response.trim();
            AppLog.logError(manager.logTag, "响应数据=" + response);

            object = new JSONObject(response);
            // 请求成功
            if (object.getString("retCode").equalsIgnoreCase("0")) {
                object = object.optJSONObject("datas");

                // Both flags arrive as strings; Boolean.valueOf is true only for "true" in any
                // case, so a missing key reads as false.
                boolean show = Boolean.valueOf(object.optString("show"));
                boolean enfoce = Boolean.valueOf(object.optString("enforce"));
                String tip = object.optString("tip");
                // tip is passed to the listener as alertText and percent as messageText.
                String percent = object.optString("percent");
                String countString = object.optString("count");

                int count = 0;
                // A missing or empty count saves 0; a non-numeric one throws, which skips the
                // listener call and the date update.
                if (TextUtils.isEmpty(countString))
                    count = 0;
                else
                    count = Integer.parseInt(countString);

                BindPhoneManager.saveRemindCount(count);

                // Inside this branch show is true, so the listener always receives show as true.
                if (show && manager.checkListener != null) {
                    manager.checkListener.onCheckSuccess(show, enfoce, tip, percent);
                }

                // 每日远程通知处理一次
                SharedPreferences sp =
                        IMOApp.getApp().getSharedPreferences(
                                "IMO_BIND_PHONE_CHECK" + NetworkConstants.uid,
                                Context.MODE_PRIVATE);

                String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                Editor editor = sp.edit();
                // An enforced prompt clears the whole preference file, removing lastCheck so the
                // next checkBindPhone call requests again; otherwise today's date is stored and
                // later calls that day are skipped.
                if (enfoce) {
                    editor.clear();
                } else {
                    editor.putString("lastCheck", curDate);
                }
                editor.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onTaskFail(Object... objects) {
        // 不用处理
    }

}
