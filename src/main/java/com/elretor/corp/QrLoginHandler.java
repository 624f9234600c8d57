/*
 * Runs one QR login authorization and reports how it ends. startLogin registers for authorize
 * responses and send timeouts, then sends the request and keeps its id. The first authorize
 * response whose transid matches, or timeout whose seqId matches, unregisters both listeners and
 * calls the listener once. Registering before sending keeps an early reply from being missed.
 */
package com.elretor.corp;

import com.elretor.contact.callback.ResultCallback;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket2.GroupCodeInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;

public class QrLoginHandler {
    private final String tag = "QRLogin";
    private ResultCallback listener;
/**
 * The id returned by the send. Both handlers compare against it to ignore traffic for other
 * requests.
 */
private int requestId;

    public void setListener(ResultCallback listener){
        this.listener = listener;
    }

    private void registerListeners() {
        DelegateRegistry.getInstance().qrLoginAuthorizeResponse.register(this,"onQrLoginAuthorizeRsponse");
        DelegateRegistry.getInstance().sendPackTimeOut.register(this,"onSendPackTimeOut");
    }

    private void  unregisterListeners(){
        DelegateRegistry.getInstance().qrLoginAuthorizeResponse.unregister(this);
        DelegateRegistry.getInstance().sendPackTimeOut.unregister(this);
    }

    public void onQrLoginAuthorizeRsponse(GroupCodeInPacket codeInPacket) {
        if(codeInPacket.getTransid()==requestId) {
            unregisterListeners();
            // Status 0 is success. Any other status goes to onFail with an empty message.
            if(codeInPacket.getStatus()==0){
                if(listener!=null)
                {
                    listener.onSuccess();
                }
            }else {
                if(listener!=null)
                {
                    listener.onFail(codeInPacket.getStatus(),"");
                }
            }
        }
    }

    public void onSendPackTimeOut(CommonOutPacket commonInPacket){
        if(this.requestId==commonInPacket.getSeqId()){
            unregisterListeners();
            listener.onTimeOut();
        }
    }

    public int startLogin(String qrKey){
        // Registration must come before the send, because the reply can arrive before requestId is
        // assigned.
        registerListeners();
        UserBaseInfo userBaseInfo= IMOApp.getInstance().getUserManager().getUserInfo(NetworkConstants.uid);
        requestId= NetFacade.getInstance().sendLoginInfoRequest(qrKey, userBaseInfo);
        return requestId;
    }
}
