/*
 * Performs one HTTP request and reports the outcome through onHttpRequestResult as (task id,
 * result, HTTP status, body). If the HTTP proxy is connected and the task was built to use it, the
 * request goes out as a packet through NetFacade. The task then yields until onHttpproxyResult or
 * onSendPackTimeout, matched by sequence id, sets the state and wakes it. Otherwise HttpUtil sends
 * the request directly inside DoWork and stores the reply in `response`. In both cases the next
 * DoWork call sees eSuccess or eFail, reports once and finishes.
 */
package com.elretor.task2;

import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.httpproxy.FileDataInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.HttpProxyManager;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.HttpUtil;
import com.elretor.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Http请求任务
 */
public class HttpRequestTask extends BaseTask {
    /**
     * 任务状态
     */
    enum RequestState {
        eInit, // 初始状态
        eOnGoing, // 任务执行中
        eSuccess, // 任务成功
        eFail // 任务失败
    }

    private String url = null; // 任务URL地址

    private boolean isPost = false;
    private int timeoutSeconds = 0;

    private int requestId = -1;

    private HttpUtil.HttpResult response = new HttpUtil.HttpResult();
    private int retCode = 0;
    /**
     * Volatile because the proxy callbacks write it and DoWork reads it.
     */
    private volatile RequestState state = RequestState.eInit;

    /**
     * The first constructor starts with an empty map; the second keeps the caller's map, which
     * dispose clears.
     */
    private Map params = null; // HTTP请求的参数
    private boolean hasParamMap = false;
    private boolean useProxy = false;
    private String extraParams = null;
    private String clientTag;

    /**
     * 构造函数
     *
     * @param requestUrl  请求的URL
     * @param post        是否为POST请求
     * @param extraParams 多余的参数
     */
    public HttpRequestTask(String requestUrl, boolean post, String extraParams, boolean useProxy) {
        isPost = post;
        url = requestUrl;
        clientTag = "Android_" + NetworkConstants.clientVersion;
        this.hasParamMap = false;
        this.extraParams = extraParams;
        params = new HashMap();

        // 设置一个不小于系统设定的超时时间
        int timeout = IMOApp.getEventDispatcher().getHttpTimeout();
        // timeoutSeconds starts at 0, so it takes the dispatcher's value whenever that value is
        // positive; for example, 30 gives a 30-second request and a 32-second task timeout.
        if (timeoutSeconds < timeout) {
            timeoutSeconds = timeout;
        }
        this.useProxy = useProxy;
    }

    /**
     * 构造函数
     *
     * @param requestUrl 请求的URL
     * @param post       是否为POST请求
     * @param paramMap   提交参数
     */
    public HttpRequestTask(String requestUrl, boolean post, Map paramMap, boolean useProxy) {
        isPost = post;
        url = requestUrl;
        clientTag = "Android_" + NetworkConstants.clientVersion;
        params = paramMap;

        // 设置一个不小于系统设定的超时时间
        int timeout = IMOApp.getEventDispatcher().getHttpTimeout();
        if (timeoutSeconds < timeout) {
            timeoutSeconds = timeout;
        }
        // Tells HttpUtil that the parameters come from the map; extraParams stays null in this
        // constructor.
        hasParamMap = true;
        this.useProxy = useProxy;
    }

    private void sendResult(int taskid, int res, int http_ret_code, byte[] data) {
        try {
            CallbackRegistry.getInstance().onHttpRequestResult.invoke(taskid, res, http_ret_code, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int DoWork() {
        if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) { // 无网络连接
            sendResult(GetTaskId(), -1, 0, null);
            setFinishFlag(true);
        } else {
            switch (state) {
                case eInit:
                    super.setTaskBeginTime(System.currentTimeMillis() + 1000);
                    super.setTimeOutInSeconds(timeoutSeconds + 2);
                    if (HttpProxyManager.getInstance().isHttpProxyConnected() && useProxy == true) {
                        registerEvents();
                        // The extra parameters are joined with "&", so the URL must already have a
                        // query; "path?a=1" with "b=2" becomes "path?a=1&b=2".
                        if (isPost == false && !TextUtils.isEmpty(extraParams)) {
                            url = url + "&" + extraParams;
                        }
                        // The returned id is the packet sequence id the callbacks match against; a
                        // null map is sent with a count of 0.
                        requestId = NetFacade.getInstance().sendMapRequest40000(clientTag,
                                isPost == true ? "POST" : "GET", url, params != null ? params.size() : 0, params, timeoutSeconds);
                        state = RequestState.eOnGoing;
                        Yield();
                    } else {
                        // The direct path blocks inside this call and fills `response`; the result
                        // is reported on the following DoWork call.
                        if (HttpUtil.sendHttpRequest(url, isPost, params, extraParams, timeoutSeconds, response, hasParamMap)) { // 任务成功
                            retCode = 0;
                            state = RequestState.eSuccess;
                        } else { // 任务失败
                            state = RequestState.eFail;
                        }
                    }
                    break;
                case eSuccess:
                    // retCode is 0 here on both paths, since the proxy path only reaches eSuccess
                    // when its ret is 0.
                    sendResult(GetTaskId(), retCode, response.statusCode, response.body);
                    setFinishFlag(true);
                    break;
                case eFail:
                    sendResult(GetTaskId(), -1, response.statusCode, response.body);
                    setFinishFlag(true);
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    public void onHttpproxyResult(FileDataInPacket fdip) {
        // Replies for other requests are ignored. The state changes only while eOnGoing, so a late
        // reply cannot overwrite a result that is already set.
        if (requestId == fdip.getSeqId()) {
            if (state == RequestState.eOnGoing) {
                retCode = fdip.getRet();
                AppLog.logError("CTaskHttpPost_Get", "onHttpproxyResult,RET=" + retCode);
                if (retCode == 0) {
                    state = RequestState.eSuccess;
                    response.body = fdip.getData();
                } else {
                    state = RequestState.eFail;
                }
            }
            Wakeup();
        }
    }

    public void onSendPackTimeout(BaseOutPacket baseOutPacket) {
        // A send timeout for this request's packet is reported as an ordinary failure with result
        // -1.
        if (requestId == baseOutPacket.getSeqId()) {
            state = RequestState.eFail;
            Wakeup();
        }
    }

    @Override
    public void onTaskTimeout() {
        sendResult(GetTaskId(), -4, 0, null);
    }

    // 绑定代理结果及发包超时事件，回调方法按名称查找
    private void registerEvents() {
        DelegateRegistry.getInstance().onHttpproxyResult.bind(this, "onHttpproxyResult");
        DelegateRegistry.getInstance().onSendPackTimeout.bind(this, "onSendPackTimeout");
    }

    @Override
    public void UnbindEvents() {
        DelegateRegistry.getInstance().onHttpproxyResult.unbind(this);
        DelegateRegistry.getInstance().onSendPackTimeout.unbind(this);
    }

    @Override
    public void dispose() {
        // Marks the task finished and then drops the parameter map.
        super.dispose();
        super.setFinishFlag(true);

        if (params != null) {
            params.clear();
            params = null;
        }
    }
}
