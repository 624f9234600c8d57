/*
 * Handles the web page's request to copy a recommendation code. It puts the given text on the
 * system clipboard, then answers the page through the activity's JS bridge, using the callback id
 * the page supplied.
 */
package com.elretor.module.web;

import android.content.Context;
import android.text.ClipboardManager;

import com.elretor.common.webbridge.CopyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js bridge 推荐码复制回调
 */
class CopyCodeCallback implements CopyCallback {

    final WebRecommendActivity activity;

    CopyCodeCallback(WebRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCopy(String content, String cid) {
        ClipboardManager mClipdboardManager = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        //将内容存入剪切板
        mClipdboardManager.setText(content);

        // 给 h5 的 回调
        JSONObject resultJs = new JSONObject();
        try {
            resultJs.put("name", "copyRecommCode");
            resultJs.put("ret", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply {"name":"copyRecommCode","ret":0} goes back under the page's callback id cid
        // even if a JSON put failed. After a JSONException the page gets a partly filled object.
        activity.jsBridge.executeJs(activity.webView, cid, resultJs.toString());
    }
}
