/*
 * Holds push helpers: a wrapping notification id counter, and parsing of a push JSON string into a
 * PushInfo with timing and device fields added.
 */
package com.elretor.push;

import android.os.Build;
import android.text.TextUtils;

import com.elretor.util.LogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

    private static final String TAG = "PushUtil";

    public static int noticeId = 100;

    /**
     * Pre-increments, so the first id is 101; when the value passes 10000, this call returns 100.
     */
    public static int getNoticeId() {
        noticeId++;
        if (noticeId > 10000) {
            noticeId = 100;
        }
        return noticeId;
    }

    /**
     * Returns null for a null or empty string; malformed JSON yields an empty PushInfo, because
     * the JSONObject constructor throws before any field is set.
     */
    public static PushInfo paser(String json) {
        PushInfo info = null;
        if (!TextUtils.isEmpty(json)) {
            LogFactory.e(TAG, json);
            info = new PushInfo();
            try {
                JSONObject obj = new JSONObject(json);
                info.setTitle(obj.optString("title"));
                info.setMsg(obj.optString("msg"));
                JSONObject extras = obj.optJSONObject("extras");
                if (null != extras) {
                    int pt = extras.optInt("stype", -1);
                    // Only stype 0 maps to push_workRing (1); any other value, including a missing
                    // one read as -1, maps to push_msg (0).
                    info.setPushMsgType(pt != 0 ? 0 : 1);
                    info.setSound(extras.optString("sound"));
                    info.setSrvId(extras.optLong("srv_id"));
                    info.setPhonetype(Build.MANUFACTURER);
                    info.setCallbackurl(extras.optString("cb"));
                    long nowTime=System.currentTimeMillis()/1000;
                    long srv_time=extras.optLong("srv_time");
                    // Difftime is local seconds minus srv_time, so now 1000 and srv_time 990 give
                    // 10; a missing srv_time reads as 0 and yields the full current epoch seconds.
                    info.setDifftime(nowTime-srv_time);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
