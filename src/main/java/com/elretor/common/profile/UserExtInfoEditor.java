/*
 * Submits a ProfileInfo as a single packet request and reports the result to an
 * EditProfileListener. submit registers this object for the modify-ext-info reply and for send
 * timeouts, then sends the profile through NetFacade. The reply handler unregisters both; on
 * success it sends follow-up XML requests for some fields and refreshes the current user's
 * extended info before notifying the listener.
 */
package com.elretor.common.profile;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.ProfileInPacket2;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.XmlBuilder;

public class UserExtInfoEditor {

    private int requestId;
    private ProfileInfo profileInfo;
    private EditProfileListener listener;

    public void setListener(EditProfileListener listener) {
        this.listener = listener;
    }

    private void registerCallbacks() {
        DelegateRegistry.getInstance().modifyUserExtInfoDelegate.register(this, "onModifyUserExtInfo");
        DelegateRegistry.getInstance().sendPackTimeoutDelegate.register(this, "onSendPackTimeout");
    }

    private void unregisterCallbacks() {
        DelegateRegistry.getInstance().modifyUserExtInfoDelegate.unregister(this);
        DelegateRegistry.getInstance().sendPackTimeoutDelegate.unregister(this);
    }

    /**
     * Transaction ids are not compared here, so any modify-ext-info reply that arrives while this
     * object is registered is taken as this request's answer.
     */
    public void onModifyUserExtInfo(ProfileInPacket2 inPkt) {
        unregisterCallbacks();
        final int errCode = inPkt.getResultCode();
        //保存数据
        if (errCode == 0) {
            // Each follow-up XML request is sent only when its matching field was set in the
            // submitted profile, and all of them go out before the refresh and the listener call.
            if (profileInfo.hasAvatar()) {
                XmlBuilder.sendRequest(XmlBuilder.buildSignatureXml(profileInfo.getAvatar()));
            }
            if (profileInfo.hasSignature()) {
                XmlBuilder.sendRequest(XmlBuilder.buildMobileXml(profileInfo.getSignature()));
            }
            if (profileInfo.hasAge()) {
                XmlBuilder.sendRequest(XmlBuilder.buildHeadPicXml(255));
            }
            //更新上层
            IMOApp.getInstance().getUserInfoManager().refreshUserExtInfo(NetworkConstants.currentUid, NetworkConstants.currentCid);
            if(listener != null){
                listener.onEditProfile(profileInfo);
            }
        } else {
            if(listener != null){
                listener.onFail(profileInfo, inPkt.getResultCode(), "");
            }
        }
    }

    public void onSendPackTimeout(CommonOutPacket commonOutPacket) {
        // Timeouts for other packets share the delegate and are ignored; only this request's
        // transaction id ends the wait.
        if (requestId == commonOutPacket.getTransId()) {
            unregisterCallbacks();
            if(listener != null){
                listener.onTimeOut(profileInfo);
            }
        }
    }

    public int submit(ProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
        registerCallbacks();
        requestId = NetFacade.getInstance().sendObjectRequest(profileInfo);
        return requestId;
    }
}
