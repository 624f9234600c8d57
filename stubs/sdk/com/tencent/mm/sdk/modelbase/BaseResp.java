// Stand-in for the WeChat SDK's BaseResp (old package com.tencent.mm.sdk.modelbase): WeChat's answer to a
// request; the error codes are the values in WeChat's public docs.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public BaseResp() {
    }
}
