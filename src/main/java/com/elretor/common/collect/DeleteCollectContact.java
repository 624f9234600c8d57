/*
 * Deletes one collected contact on the server and updates the local collect cache from the reply.
 * delete subscribes to the delete-reply and timeout events, remembers the target and stores the
 * returned id. The handlers ignore events with other ids, unsubscribe on a match and then report
 * to the optional listener.
 */
package com.elretor.common.collect;

import com.elretor.common.collect.listener.DeleteCollectListener;
import com.elretor.corp.ContactCollectManager;
import com.elretor.global.IMOApp;
import com.elretor.network.inpacket.SimpleAckInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;

/**
 * 删除收藏
 *
 */
public class DeleteCollectContact {

    private DeleteCollectListener listener;

    private int requestId;

    /**
     * Collect cache taken from the app once, at construction; both success paths remove the target
     * from it.
     */
    private ContactCollectManager cache;

    private int contactId;
    
    private int contactKind;

    public DeleteCollectContact() {
        cache = IMOApp.getInstance().getCollectContactManager();
    }

    public void setListener(DeleteCollectListener listener) {
        this.listener = listener;
    }

    private void registerListeners() {
        DelegateRegistry.getInstance().deleteCollectContactEvent.addListener(this, "onDeleteCollectContact");
        DelegateRegistry.getInstance().sendPackTimeOutEvent.addListener(this, "onSendPackTimeOut");
    }

    /**
     * There is no guard here: each call overwrites the id and the target, so only the newest
     * request's reply or timeout is matched.
     */
    public int delete(int targetId, int type) {
        registerListeners();
        this.contactId = targetId;
        this.contactKind = type;
        requestId = NetFacade.getInstance().deleteCollectContact(targetId, type);
        return requestId;
    }

    private void unregisterListeners() {
        DelegateRegistry.getInstance().deleteCollectContactEvent.removeListener(this);
        DelegateRegistry.getInstance().sendPackTimeOutEvent.removeListener(this);
    }

    /**
     * 删除收藏回包
     */
    public void onDeleteCollectContact(SimpleAckInPacket inPacket) {
        if (requestId == inPacket.getTransid()) {
            unregisterListeners();
            // Status 107 is handled as success too, but it removes the record with removeRecord
            // instead of removeRecordAndPersist. Both paths then post code 3 and call onDelete;
            // any other status gives onFail with that status and empty text.
            if (inPacket.getStatus() == 0 || inPacket.getStatus() == 107) {
                if (inPacket.getStatus() == 107) {
                    cache.removeRecord(contactId, contactKind);
                } else {
                    cache.removeRecordAndPersist(contactId, contactKind);
                }
                cache.postEventWithCode(3);
                if (listener != null) {
                    listener.onDelete(contactId, contactKind);
                }
            } else {
                if (listener != null) {
                    listener.onFail(contactId, contactKind, inPacket.getStatus(), "");
                }
            }
        }
    }

    public void onSendPackTimeOut(CommonOutPacket packet) {
        if (requestId == packet.getSeqId()) {
            unregisterListeners();
            if (listener != null) {
                listener.onTimeOut(contactId, contactKind);
            }
        }
    }

}
