/*
 * Requests the current corporation's info over the network, caches it and reports the outcome as
 * one Integer through the public callback delegate. requestCorpInfo records the corp id, registers
 * onGetCorpInfo and keeps the returned sequence id. On result 0, a reply for that corp stores the
 * payload here, in LocalCacheHelper and in ChatDataManager, then sends 6; any other result sends
 * 3. A send timeout with the matching sequence id and command 2001 also sends 3.
 */
package com.elretor.global;

import com.elretor.database.ChatDataManager;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;

public class CorpInfoManager {
    private static CorpInfoManager instance = null;

    private CorpMaskItem corpInfo = null;
    public CommonDelegate callback;

    /**
     * 0 until the first request. Only a timeout carrying this sequence id reaches the callback.
     */
    private int requestId = 0;

    private int corpId;

    private CorpInfoManager() {
        callback = new CommonDelegate(new Class[]{Integer.class});

        DelegateRegistry.getInstance().sendTimeoutDelegate.register(this, "OnSendPackTimeOut");
    }

    public static CorpInfoManager getInstance() {
        if (instance == null) {
            instance = new CorpInfoManager();
        }

        return instance;
    }

    public CorpMaskItem getCorpInfo() {
        return corpInfo;
    }

    /** Whether the user is a member of the logged-in corp (the stored user's cid is the own cid). */
    public boolean isInCorp(int uid) {
        com.elretor.dto.UserBaseInfo info = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
        return info != null && info.isCurrentUser();
    }

    public void OnSendPackTimeOut(CommonOutPacket packet) {
        if (packet.getSeqId() == requestId && packet.getCommand() == 2001) {
            try {
                callback.invoke(new Object[]{Integer.valueOf(3)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new call overwrites corpId and requestId, so replies and timeouts for earlier requests are
     * no longer matched.
     */
    public void requestCorpInfo(int corpId) {
        this.corpId = corpId;
        DelegateRegistry.getInstance().corpInfoDelegate.register(this, "onGetCorpInfo");
        requestId = NetFacade.getInstance().sendIntPairRequest(corpId, 34820103);
    }

    public void onGetCorpInfo(GetQGroupBaseInfoInPacket response) {
        // Replies for other corp ids are ignored and leave the handler registered.
        if (response.getQgroupId() == corpId) {
            DelegateRegistry.getInstance().corpInfoDelegate.unregister(this);
            try {
                if (response.getResult() == 0) {
                    corpInfo = response.getPayload();
                    LocalCacheHelper.getInstance().setCorpInfo(corpInfo);
                    ChatDataManager.getInstance().updateCorpInfo(corpInfo, corpId);
                    callback.invoke(new Object[]{Integer.valueOf(6)});
                } else {
                    callback.invoke(new Object[]{Integer.valueOf(3)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
