/*
 * Holds the message codes for the outcomes of a login over the external network: token obtained,
 * wrong account or password, upgrade required, old-version warning, HTTP failure, failure to build
 * the request parameters, unparsable reply, and phone binding needed. As a Handler, it receives
 * messages on the looper of the thread it was created on.
 */
package com.elretor.module.login;

import android.os.Handler;
import android.os.Message;

/**
 * 外网登录Handler
 */
public class LoginNotifyHandler extends Handler {

    /*****************************************************
    *标志变量
    *
    *****************************************************/
    /**0:获取token成功*/
    public static final int MSG_GET_TOKEN_SUCCEED = 0;

    /**2:账号或密码错误*/
    public static final int MSG_GET_TOKEN_FAILED_ERR_ACCOUNT_PSW = 2;

    /**5:应用需要升级*/
    public static final int MSG_UPDATE_VERSION = 5;
    
    /**6:版本过低警告*/
    public static final int MSG_VERSION_LOW_WARNING = 6;
    
    /**7:HTTP 失败*/
    public static final int MSG_HTTP_GET_TOKEN_FAIL = 7;

    /**8:手机端创建Param对象异常*/
    public static final int MSG_LOCAL_CREATE_PARAM_FAIL = 8;
    
    /**9:返回的数据解析失败*/
    public static final int MSG_INVALID_TOKEN_CONTENT = 9;

    /**10:该手机没有绑定pair的手机号Cell*/
    public static final int MSG_BIND_PHONE = 10;


    @Override
    public void handleMessage(Message msg) {
    }

}
