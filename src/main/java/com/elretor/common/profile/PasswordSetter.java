/*
 * Changes the user's password over the packet connection and reports the outcome to a
 * PasswordListener. submit stores the account and password, registers this object with
 * DelegateRegistry for the set-password reply and for send timeouts, then sends the request.
 * Whichever callback concludes the request unregisters both, so each instance handles one
 * submission at a time. On success the local login cache is updated with the account before the
 * listener is told.
 */
package com.elretor.common.profile;

import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket.ResultByteInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.LoginUtil;
import com.elretor.util.PendingCallbacks;

public class PasswordSetter {

    private int requestId;
    private String password;
    private String account;
    private PasswordListener listener;

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Handlers are registered by method name, so onSetUserPwd and onSendPackTimeOut must keep the
     * names passed here.
     */
    private void registerCallbacks() {
        DelegateRegistry.getInstance().setUserPwdDelegate.register(this, "onSetUserPwd");
        DelegateRegistry.getInstance().sendPackTimeoutDelegate.register(this, "onSendPackTimeOut");
    }

    private void unregisterCallbacks() {
        DelegateRegistry.getInstance().setUserPwdDelegate.unregister(this);
        DelegateRegistry.getInstance().sendPackTimeoutDelegate.unregister(this);
    }

    public void onSetUserPwd(ResultByteInPacket inPkt) {
        // Transaction ids are not compared here: any set-password reply that arrives while this
        // object is registered is taken as the answer to this submission.
        unregisterCallbacks();
        if (inPkt.getResultCode() == 0) {
            //更新本地登录缓存
            LocalCacheHelper.getInstance().getLoginCache().setAccount(account);
            LoginUtil.saveLoginInfo(IMOApp.getInstance().getUserInfoManager().getLoginInfo());
            PendingCallbacks.request(null);
            if(listener != null){
                listener.onSetPwd(account, password);
            }
        } else {
            if(listener != null){
                listener.onFail(inPkt.getResultCode(), "");
            }
        }
    }

    public void onSendPackTimeOut(CommonOutPacket commonOutPacket) {
        // Timeouts for other packets come through the same delegate, so only the one matching this
        // request's transaction id ends the submission.
        if (requestId == commonOutPacket.getTransId()) {
            unregisterCallbacks();
            if(listener != null){
                listener.onTimeOut(account, password);
            }
        }
    }

    public int submit(String password, String account) {
        this.password = password;
        this.account = account;
        // Registering before sending means a reply that comes back right after the send still
        // finds this object listening.
        registerCallbacks();
        requestId = NetFacade.getInstance().sendStringPairRequest(password, account);
        return requestId;
    }
}
