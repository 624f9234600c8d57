/*
 * Sends a request to collect one or more contacts and routes the single reply, or a send timeout,
 * to two optional listeners. submit stores the list, subscribes this object to the add-reply and
 * timeout events by method name, and keeps the id the network layer returns. Each handler acts
 * only on the event carrying that id and unsubscribes first, so one instance serves one request.
 * The single-contact listener always hears about the first contact sent; the list listener hears
 * about all of them.
 */
package com.elretor.common.collect;

import com.elretor.common.collect.listener.AddCollectListener;
import com.elretor.common.collect.listener.AddMoreCollectListener;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.CollectContactInfo;
import com.elretor.network.inpacket.GroupListInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏联系人
 *
 */
public class AddCollectContact {

    /**
     * Contacts of the pending request; every callback reads its first element, so the list must
     * not be empty.
     */
    private List contacts;

    private AddCollectListener listener;

    private AddMoreCollectListener moreListener;

    /**
     * Zero until a request is sent. A positive value makes submit return it without sending again,
     * while zero or less lets a later submit retry.
     */
    private int requestId;

    public void setListener(AddCollectListener listener) {
        this.listener = listener;
    }

    public void setMoreListener(AddMoreCollectListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Wraps one target in a list and goes through submit, so the same one-request guard applies.
     */
    public int addContact(final int targetId, final int type) {
        List cs = new ArrayList();
        cs.add(new CollectContactInfo(targetId, type));
        return submit(cs);
    }

    public int submit(List contactInfos) {
        if (requestId > 0) {
            return requestId;
        }

        contacts = contactInfos;

        // Subscribed before sending, so the handlers are in place for the reply or timeout of the
        // new id.
        registerListeners();

        requestId = NetFacade.getInstance().addCollectContacts(contactInfos);
        return requestId;
    }

    private void registerListeners() {
        DelegateRegistry.getInstance().addCollectContactEvent.addListener(this, "onAddCollectContact");
        DelegateRegistry.getInstance().sendPackTimeOutEvent.addListener(this, "onSendPackTimeOut");
    }

    private void unregisterListeners() {
        DelegateRegistry.getInstance().addCollectContactEvent.removeListener(this);
        DelegateRegistry.getInstance().sendPackTimeOutEvent.removeListener(this);
    }

    /**
     * 收藏回包
     */
    public void onAddCollectContact(GroupListInPacket inPacket) {
        if (inPacket.getTransid() == requestId) {
            // Unsubscribing first means no later event reaches this instance, even one with the
            // same id.
            unregisterListeners();
            if (inPacket.getStatus() == 0) {
                // Each contact the server accepted is recorded locally. An empty list throws
                // below.
                for (Object item : inPacket.getItems()) {
                    IMOApp.getInstance().getCollectContactManager().addRecord(((CollectContactInfo) item).getTargetId()
                            , ((CollectContactInfo) item).getType());
                }
                IMOApp.getInstance().getCollectContactManager().postEventWithCode(3);
                
                if (moreListener != null) {
                    moreListener.onAddMoreCollect(inPacket.getItems(), inPacket.getExtraItems());
                }
                
                // With exactly one contact sent, any extra item counts as failure for the single
                // listener, reported with status 0. For example, one contact sent and extraItems
                // of size 1 gives onFail(id, type, 0, ""). Otherwise, including every
                // multi-contact request, the listener gets onAddCollect for the first contact.
                if (contacts.size() == 1 && inPacket.getExtraItems().size() > 0) {
                    if (listener != null) {
                        listener.onFail(((CollectContactInfo) contacts.get(0)).getTargetId(),
                                ((CollectContactInfo) contacts.get(0)).getType(), inPacket.getStatus(), "");
                    }
                } else {
                    if (listener != null) {
                        listener.onAddCollect(((CollectContactInfo) contacts.get(0)).getTargetId()
                                , ((CollectContactInfo) contacts.get(0)).getType());
                    }
                }
            } else {
                // 全部失败
                if (moreListener != null) {
                    // A nonzero status fails the whole request: the list listener gets every
                    // contact sent, the single listener only the first.
                    moreListener.onFail(contacts, inPacket.getStatus(), "");
                }
                if (listener != null) {
                    listener.onFail(((CollectContactInfo) contacts.get(0)).getTargetId(),
                            ((CollectContactInfo) contacts.get(0)).getType(), inPacket.getStatus(), "");
                }
            }
        }
    }

    public void onSendPackTimeOut(CommonOutPacket packet) {
        // Matched on the sent packet's sequence id against the same stored request id that replies
        // are checked with.
        if (requestId == packet.getSeqId()) {
            unregisterListeners();
            if (moreListener != null) {
                moreListener.onTimeOut(contacts);
            }
            if (listener != null) {
                listener.onTimeOut(((CollectContactInfo) contacts.get(0)).getTargetId(),
                        ((CollectContactInfo) contacts.get(0)).getType());
            }
        }
    }

}
