/*
 * Handles the page's configuration call. It reads the signing fields, copies the ids into the
 * shared JsBridgeWrapper, merges the requested API names with those the wrapper implements, and
 * registers them on the WebView. For the notice-adding URL, registration and the OK reply happen
 * at once. For any other URL, a BizHttpTask first sends the fields to the sign-check server, and
 * only an errcode of 0 leads to registration on the UI thread. setBridgeWebView must be called
 * before handler, or nothing can be registered.
 */
package com.elretor.jsapi;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.common.MediaSettings;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config extends AbsBridgeHandler {

    private String TAG = "Config";
    private String corpId;// 企业id
    private String timeStamp;// 生成签名的时间戳
    private String nonceStr;// 生成签名的随机串
    /**
     * Read by the task's sendRequest as "sign" at send time, not passed through execute.
     */
    String signature;// 签名
    /**
     * The merged, deduplicated list given to registerHandler on either path.
     */
    String[] jsApiList;// 需要使用的JS接口列表
    private String jsSdkVersion;// jssdk的版本号
    private String agentId;// 企业应用的id

    /**
     * Does not keep the WebView alive. If it was never set or has been collected, nothing is
     * registered, and on the signed path the reply becomes "Not authorized!" with -1.
     */
    WeakReference webViewWeakReference;

    public Config(JsBridgeWrapper _jsBridgeWrapper) {
        jsBridgeWrapper = _jsBridgeWrapper;
    }

    public void setBridgeWebView(BridgeWebView _webView) {
        webViewWeakReference = new WeakReference(_webView);
    }

    // 测试
    private void test() {

    }

    @Override
    public void handler(String data, final CallBackFunction cb) {
        // Must run first so jsonObject is parsed. Unparsable data leaves an empty object, so every
        // optString below yields "".
        super.handler(data, cb);
        AppLog.logError(TAG, "handler data = " + data);
        try {
            if (data != null) {
                jsSdkVersion = jsonObject.optString("jsSdkVersion");
                agentId = jsonObject.optString("agentId");
                corpId = jsonObject.optString("corpId");
                timeStamp = jsonObject.optString("timeStamp");
                nonceStr = jsonObject.optString("nonceStr");
                signature = jsonObject.optString("signature");
                // optJSONArray returns null when the key is missing or not an array. The loop then
                // throws, and the outer catch answers through doExceptionCallBackFunction(cb).
                JSONArray jsonArray = jsonObject.optJSONArray("jsApiList");

                this.jsBridgeWrapper.setAgentId(agentId);
                this.jsBridgeWrapper.setCorpId(corpId);
                // The uid comes from NetworkConstants, not from the page's data.
                this.jsBridgeWrapper.setuId(String.valueOf(NetworkConstants.uid));
                this.jsBridgeWrapper.setTimeStamp(timeStamp);

                List<String> l = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    l.add(jsonArray.getString(i));
                }
                // Page names and wrapper names are merged and then deduplicated through a HashSet.
                // E.g. ["a","b"] plus ["b","c"] gives a, b and c, in no fixed order.
                l.addAll(Arrays.asList(JsBridgeWrapper.classImplementedRuntime));
                Set<String> s = new HashSet<String>(l);
                l.clear();
                l.addAll(s);
                jsApiList = l.toArray(new String[l.size()]);
                // getUrl must be non-null here; otherwise the outer catch sends the exception
                // callback.
                if (this.jsBridgeWrapper.getUrl().equals(ServerConfig.getAddNoticeUrl())) {
                    if (webViewWeakReference != null && webViewWeakReference.get() != null) {
                        this.jsBridgeWrapper.registerHandler((BridgeWebView) webViewWeakReference.get(), jsApiList);
                    }
                    // This path answers synchronously on the calling thread with code 0 and the
                    // full clientApiList, skipping the sign check.
                    if (cb != null) {
                        String key = "OK";
                        // 返回 clientApiList 所有定义的方法
                        JSONObject js = new JSONObject();
                        js.put("clientApiList", JsBridgeWrapper.getAllMethodsInJsonArray());
                        JsBridgeWrapper.doCallBackFunction(cb, js, 0, key);
                    }
                    return;
                }
                IdGenerator.nextCounter();
                // Captured so the task's Runnables answer this call's callback.
                final CallBackFunction configCb = cb;
                // 向服务器校验签名，通过后再注册接口
                new BizHttpTask() {
                    String cid;
                    String uid;
                    String agentId;
                    String timeStamp;
                    String nonceStr;

                    @Override
                    public void initParams(Object... params) {
                        cid = (String) params[0];
                        uid = (String) params[1];
                        agentId = (String) params[2];
                        timeStamp = (String) params[3];
                        nonceStr = (String) params[4];
                    }

                    @Override
                    public int sendRequest(String token) {
                        int taskId = -1;
                        try {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("token", token);
                            params.put("corpId", cid);
                            params.put("uid", uid);
                            params.put("device", 1);
                            params.put("agentId", agentId);
                            params.put("nonceStr", nonceStr);
                            params.put("timeStamp", timeStamp);
                            params.put("sign", signature);
                            params.put("url", jsBridgeWrapper.getUrl());
                            // taskId stays -1 if building the parameters or starting the task
                            // throws.
                            taskId = TaskScheduler.startMapTask(ServerConfig.getCheckSignUrl(), false, params, MediaSettings.packKey(100, 0, 4));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return taskId;
                    }

                    @Override
                    public void onGetHttpResult(Integer sendResult, Integer taskId, byte[] result) {
                        // Only a zero sendResult with a non-null body is parsed; anything else
                        // falls to the -2 branch.
                        if (sendResult == 0 && result != null) {
                            try {
                                // The bytes are decoded with the platform default charset.
                                String response = new String(result);
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when errcode is missing, so a body of {} counts
                                // as a pass.
                                int errCode = jsonObject.optInt("errcode");
                                // An errcode of 0 with the WebView gone also takes the -1 "Not
                                // authorized!" branch.
                                if (errCode == 0 && webViewWeakReference != null && webViewWeakReference.get() != null) {
                                    // 结果通过后。
                                    jsBridgeWrapper.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // jsApiList is read from the field when this runs, so
                                            // a later handler call's list would be the one
                                            // registered.
                                            jsBridgeWrapper.registerHandler((BridgeWebView) webViewWeakReference.get(), jsApiList);
                                            // 返回 clientApiList 所有定义的方法
                                            JSONObject js = new JSONObject();
                                            try {
                                                // If this put fails, the reply is still code 0 "OK",
                                                // but without clientApiList.
                                                js.put("clientApiList", JsBridgeWrapper.getAllMethodsInJsonArray());
                                            } catch (Exception e) {
                                            }
                                            // Answers configCb, the callback passed to the handler
                                            // call that started this check.
                                            JsBridgeWrapper.doCallBackFunction(configCb, js, 0, "OK");
                                        }
                                    });
                                } else {
                                    // Without an activity, no reply is sent for a failed check.
                                    if (jsBridgeWrapper.getActivity() != null)
                                        jsBridgeWrapper.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String key = "Not authorized!";
                                                JSONObject js = new JSONObject();
                                                JsBridgeWrapper.doCallBackFunction(configCb, js, -1, key);
                                            }
                                        });
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON ends here.
                                jsBridgeWrapper.doExceptionCallBackFunction(configCb);
                            }
                        } else {
                            // A transport failure or empty body is answered with -2.
                            if (jsBridgeWrapper.getActivity() != null)
                                jsBridgeWrapper.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String key = "Not authorized!";
                                        JSONObject js = new JSONObject();
                                        JsBridgeWrapper.doCallBackFunction(configCb, js, -2, key);
                                    }
                                });
                        }
                    }

                }.execute(jsBridgeWrapper.getCorpId(), jsBridgeWrapper.getuId(), jsBridgeWrapper.getAgentId(), jsBridgeWrapper.getTimeStamp(), nonceStr);
            }
            test();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception before the task starts, including the missing-array case, is answered
            // here.
            jsBridgeWrapper.doExceptionCallBackFunction(cb);
        }


    }
}
