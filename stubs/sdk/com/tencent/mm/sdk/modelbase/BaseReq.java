// Stand-in for the WeChat SDK's BaseReq (old package com.tencent.mm.sdk.modelbase): a request from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
