/*
 * Entry point for phone account requests: number verification, SMS code check, registration,
 * password reset and third-party account binding. Each public request method creates a new task
 * with this manager and calls execute with its arguments in a fixed order. The task later reads
 * the matching listener field and actionType from here, so set them before the reply arrives.
 * Listeners are single slots, so a second setter call replaces the first, and requestCounter is
 * static and shared by all instances.
 */
package com.elretor.common.bindphone;

import com.elretor.task.IdGenerator;

/**
 * 手机号相关请求：验证手机号、校验短信验证码、注册、重置密码和帐号绑定，
 * 结果通过对应的监听器回调。
 */
public class PhoneAccountManager {

    private int timeoutMillis = 5000;
    /**
     * Only VerifyPhoneTask changes it, incrementing before sending when asked; starting at 1, the
     * first incremented request sends 2.
     */
    static int requestCounter = 1;

    /**
     * 请求中上传的 type，默认=1
     */
    int actionType = 1;

    RegisterListener registerListener;
    VerifyPhoneListener verifyPhoneListener;
    CodeVerifyListener codeVerifyListener;
    SetPwdListener setPwdListener;
    BindAccountListener bindAccountListener;

    public PhoneAccountManager() {
    }

    public void setActionType(int type) {
        this.actionType = type;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void setVerifyPhoneListener(VerifyPhoneListener verifyPhoneListener) {
        this.verifyPhoneListener = verifyPhoneListener;
    }

    public void setCodeVerifyListener(CodeVerifyListener codeVerifyListener) {
        this.codeVerifyListener = codeVerifyListener;
    }

    public void setSetPwdListener(SetPwdListener setPwdListener) {
        this.setPwdListener = setPwdListener;
    }

    public void setBindAccountListener(BindAccountListener bindAccountListener) {
        this.bindAccountListener = bindAccountListener;
    }

    /**
     * 生成请求 id
     */
    public long getRequestId() {
        // Each task calls this while building its request to fill reqId.
        return IdGenerator.nextIntId();
    }

    /**
     * 验证手机号，sendCounter 为 true 时请求计数先加一
     */
    public void verifyPhone(String number, boolean sendCounter) {
        VerifyPhoneTask task = new VerifyPhoneTask(this);

        // VerifyPhoneTask.initParams casts the arguments as String then Boolean, so this order
        // must stay.
        task.execute(number, sendCounter);
    }

    /**
     * 校验短信验证码
     * <p/>
     * reqData 包含 number、code、reqId、type
     * <p/>
     * 返回：{"errMsg":"","retCode":"0"}
     */
    public void verifyCode(String number, String code) {
        VerifyCodeTask task = new VerifyCodeTask(this);

        task.execute(number, code);
    }

    /**
     * 注册管理 方法
     */

    /**
     * reqData 包含 number、name、pwd、code、reqId、imo_channel_name、version、MAC、IMEI、IMSI
     * <p/>
     * 返回：{"errMsg":"","retCode":"0"}
     */
    public void register(RegisterInfo info) {
        new RegisterTask(this).execute(info);
    }

    /**
     * 密码重置管理 方法
     */

    /*
     * reqData 包含 number、token 或 code、pwd、reqId、valid
     * 返回：{retCode:"", errMsg:""}
     */

    public void resetPasswordByCode(String number, String pwd, String code) {
        // valid 1 makes ResetPwdTask send the third value unchanged as code; valid 0 sends it
        // URL-encoded as token.
        resetPassword(number, pwd, code, 1);
    }

    public void resetPasswordByToken(String number, String pwd, String token) {
        resetPassword(number, pwd, token, 0);
    }

    /**
     * valid is boxed to Integer and unboxed by ResetPwdTask.initParams; any value other than 0
     * takes the code path.
     */
    public void resetPassword(String number, String pwd, String tokenOrCode, int valid) {
        ResetPwdTask task = new ResetPwdTask(this);

        task.execute(number, pwd, tokenOrCode, valid);
    }

    /**
     * 账户绑定 方法
     */

    /*
     * reqData 包含 number、code、reqId、sName、flag、sToken、sUid、sType、iconURL、channel、version、type
     * 返回：{retCode:"", errMsg:"", datas:{"newAccount":"1"}}
     */
    public void bindAccount(String number, String code) {

        BindAccountTask task = new BindAccountTask(this);

        // The task reads the third-party login from the local cache itself; only number and code
        // come from here.
        task.execute(number, code);
    }

}
