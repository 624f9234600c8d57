/*
 * Hands outgoing packets to delegates in DelegateRegistry: ready packets go to the HTTP notify
 * delegate, and timed-out packets go either to the packet-timeout delegate or, for three command
 * codes, become a LoginResult passed to the login result delegate.
 */
package com.elretor.task;

import com.elretor.network.packet.BaseOutPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.util.AppLog;

public class PacketDispatcher {

    public static void dispatchPacket(BaseOutPacket outPacket) {
        try{
            DelegateRegistry.getInstance().httpNotifyDelegate.dispatch(new Object[]{outPacket});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void dispatchTimeout(BaseOutPacket outPacket) {
        int command=outPacket.getCommand();

        try{
            // Commands 1002, 1015 and 1016 take the else branch. The assert is checked only when
            // assertions are enabled; otherwise a packet of another type fails at the cast and
            // lands in the catch below.
            if(command!=1002 && command!=1016 && command!=1015) {
                assert outPacket instanceof CommonOutPacket;
                CommonOutPacket packet = (CommonOutPacket)outPacket;
                AppLog.logError("CTimeOutPacketHandler", "cmd:" + packet.getCommand()+",transId:"+packet.getSeqId()+", seq:"+packet.getLength());
                DelegateRegistry.getInstance().packetTimeoutDelegate.dispatch(new Object[]{packet});
            } else {
                LoginResult result=new LoginResult();
                result.retCode=-3;
                DelegateRegistry.getInstance().loginResultDelegate.invoke(new Object[]{result});
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }
}
