/*
 * Exposes send to page script as a JavaScript interface and turns each request into a task posted
 * on a caller-supplied Handler. send reads the request's name field and picks one action. Each
 * Task reads its listener field when it runs and does nothing if none is set. executeJs works the
 * other way, posting a JsCallTask that calls a named script function with a string argument. The
 * event-reporting request is the only case handled inline, on the calling thread, without the
 * handler.
 */
package com.elretor.common.webbridge;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {

    /**
     * Package-private so the Task classes can read them at run time; a setter called after a post
     * but before the task runs decides which listener is used.
     */
    CloseWinCallback closeWinListener;
    ShareCallback shareListener;
    ServiceNoCallback serviceNoListener;
    CopyCallback copyListener;
    UserInfoCallback userInfoListener;
    HeaderCloseCallback headerCloseListener;
    ApprovalCallback approvalListener;
    /**
     * 使用者的所在的运行线程，通常是主线程(UI线程),用于派发目标调用
     */
    private Handler handler = null;

    /**
     * Every post goes through this handler, so with a null handler any recognised request name
     * throws NullPointerException.
     */
    public WebBridge(Handler handler) {
        this.handler = handler;
    }

    public void setCloseWinListener(CloseWinCallback listener) {
        this.closeWinListener = listener;
    }

    public void setShareListener(ShareCallback listener) {
        this.shareListener = listener;
    }

    public void setServiceNoListener(ServiceNoCallback listener) {
        this.serviceNoListener = listener;
    }

    public void setCopyListener(CopyCallback listener) {
        this.copyListener = listener;
    }

    public void setUserInfoListener(UserInfoCallback listener) {
        this.userInfoListener = listener;
    }

    public void setHeaderCloseListener(HeaderCloseCallback listener) {
        this.headerCloseListener = listener;
    }

    public void setApprovalListener(ApprovalCallback listener) {
        this.approvalListener = listener;
    }

    /**
     * web端接口
     */
    @JavascriptInterface
    public void send(String params, String callback) {
        // JavaScript interface methods are called on a WebView background thread, which is why the
        // actions are posted to the handler. Only the name key triggers anything, and JSONObject
        // keys are unique, so at most one action runs per call. Empty or unknown names do nothing,
        // and malformed JSON only prints a stack trace.
        try {
            JSONObject jo = new JSONObject(params);
            Iterator<String> iter = jo.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if ("name".equals(key)) {
                    String name = jo.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        if ("closeWin".equals(name)) {
                            postCloseWin();
                        }else if ("creatApproval".equals(name)){
                            postApproval();
                        }else if ("share".equals(name)) {
                            // The whole request is re-serialised and passed on, including its name
                            // field.
                            postShare(jo.toString());
                        } else if ("serviceNo".equals(name)) {
                            postServiceNo();
                        } else if ("copyRecommCode".equals(name)) {
                            // A missing copyText arrives as an empty string, which is what
                            // optString returns.
                            postCopy(jo.optString("copyText"), callback);
                        } else if ("getUserInfo".equals(name)) {
                            // Passes the callback name on; no user data is read here.
                            postUserInfo(callback);
                        } else if ("closeHeader".equals(name)) {
                            postHeaderClose();
                        } else if ("closeHeader".equals(name)) {
                            postHeaderClose();
                        } else if ("getUmengEvent".equals(name)) {
                            // Without a key field nothing is reported; a key that is not an
                            // integer string makes Integer.valueOf throw NumberFormatException,
                            // which the JSONException catch does not cover.
                            if (jo.has("key")) {
                                sendUmengEvent(Integer.valueOf(jo.getString("key")));
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void send(String params) {
        // The single-argument form uses androidcall as the callback name.
        send(params, "androidcall");
    }

    private void postHeaderClose() {
        this.handler.post(new HeaderCloseTask(this));
    }

    private void postUserInfo(String callback) {
        this.handler.post(new UserInfoTask(this, callback));
    }

    private void postCopy(String copyText, String callback) {
        this.handler.post(new CopyTask(this, copyText, callback));
    }

    private void postServiceNo() {
        this.handler.post(new ServiceNoTask(this));
    }

    private void postShare(String info) {
        this.handler.post(new ShareTask(this, info));
    }

    private void postApproval() {
        this.handler.post(new ApprovalTask(this));
    }

    private void postCloseWin() {
        this.handler.post(new CloseWinTask(this));
    }

    /**
     * Posting keeps loadUrl on the handler's thread, since WebView calls must run on the UI
     * thread.
     */
    public void executeJs(WebView webView, String scriptMethod, String data) {
        this.handler.post(new JsCallTask(this, scriptMethod, data, webView));
    }

    private void sendUmengEvent(int key) {
        // Keys outside 0 to 6 keep this starting value, so they report the same event as key 0.
        CommonConfig.TrackEvent event = CommonConfig.TrackEvent.activity_recommend_code_get_code_button_click;
        switch (key) {
            case 0:
                event = CommonConfig.TrackEvent.activity_recommend_code_get_code_button_click;
                break;
            case 1:
                event = CommonConfig.TrackEvent.activity_recommend_code_introduction_click;
                break;
            case 2:
                event = CommonConfig.TrackEvent.activity_recommend_code_binding_recived_code_click;
                break;
            case 3:
                event = CommonConfig.TrackEvent.activity_recommend_code_share_code_button_click;
                break;
            case 4:
                event = CommonConfig.TrackEvent.activity_recommend_code_share_app_button_click;
                break;
            case 5:
                event = CommonConfig.TrackEvent.activity_recommend_code_award_three_data_allowance_awardbutton_click;
                break;
            case 6:
                event = CommonConfig.TrackEvent.activity_recommend_code_award_six_data_allowance_awardbutton_click;
                break;
            default:
                break;
        }
        // Reported under client_event with the event's enum name as its value.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(event));
    }
}
