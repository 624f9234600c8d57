/*
 * Brings the locally stored collected-contact list into line with the server. DoWork sends the uc
 * held by the collect contact manager and marks the task finished. onSynCollectContact gathers
 * update and delete entries from reply packets until end flag 1 arrives. It then clears cache
 * rows, applies the deletions and additions, and saves the server uc, all inside one transaction.
 * Every exit path calls updateFinish on the manager and unbinds.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.network.brandnewPackages.inpak.SynCollectContactInPacket;
import com.elretor.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

public class CTaskUpdateCollectContacts extends CBaseTask {

    private List<CollectContactInfo> updateStores = new ArrayList<CollectContactInfo>();
    private List<CollectContactInfo> deleteStores = new ArrayList<CollectContactInfo>();

    @Override
    public boolean BindEvents() {
        CEventContainer.GetInst().evt_onSynCollectContact.Bind(this, "onSynCollectContact");
        // The base class bindings are kept as well.
        return super.BindEvents();
    }

    @Override
    public void UnbindEvents() {
        super.UnbindEvents();
        CEventContainer.GetInst().evt_onSynCollectContact.UnBind(this);
    }

    public void dispose() {

    }

    @Override
    public int DoWork() {
        int uc = IMOApp.getApp().getCollectContactManager().getCollectContactUc();
        CNetFacade.GetInst().syncCollectContactList(uc);
        this.setFinishFlag(true);
        return 0;
    }

    public void onSynCollectContact(SynCollectContactInPacket inPacket) {
        // Only codes 0 and 136 carry data. Code 135 reports updateFinish(true, false), and any
        // other nonzero code reports (false, true); both stop listening without touching storage.
        if (inPacket.getErrCode() != 0 && inPacket.getErrCode() != 136) {
            if (inPacket.getErrCode() == 135) {
                IMOApp.getApp().getCollectContactManager().updateFinish(true, false);
                UnbindEvents();
            } else {
                IMOApp.getApp().getCollectContactManager().updateFinish(false, true);
                UnbindEvents();
            }
            return;
        } else {
            updateStores.addAll(inPacket.getUpdateStores());
            deleteStores.addAll(inPacket.getDeleteStores());
            // Earlier packets only add to the lists; writing happens once, at the end packet.
            if (inPacket.getEndFlag() == 1) {
                boolean saved = false;
                IMOStorage.getInstance().beginTransaction();
                try {
                    // With code 136 all stored collected contacts are deleted first, so the packet
                    // lists are applied to an empty table.
                    if (inPacket.getErrCode() == 136) {
                        if (!IMOStorage.getInstance().deleteAllCollectContact()) {
                            throw new Exception("deleteAllCollectContact Err");
                        }
                    }
                    IMOStorage.getInstance().deleteAllAddCacheCollect();
                    // These storage calls signal failure by returning false; throwing turns that
                    // into the rollback below.
                    if (!IMOStorage.getInstance().updateAllCacheCollectContactToNormal()) {
                        throw new Exception("updateAllCacheCollectContactToNormal Err");
                    }
                    // Deletions run before additions, so an entry that appears in both lists is
                    // added back.
                    for (CollectContactInfo info : deleteStores) {
                        if (!IMOStorage.getInstance().deleteCollectContactByIdAndType(info.getmTargetId(), info.getmType())) {
                            throw new Exception("deleteCollectContactByIdAndType Err Id=" + info.getmTargetId() + " type =" + info.getmType());
                        }
                    }
                    for (CollectContactInfo info : updateStores) {
                        if (!IMOStorage.getInstance().addCollectContact(info.getmTargetId(), info.getmType())) {
                            throw new Exception("addCollectContact Err Id=" + info.getmTargetId() + " type =" + info.getmType());
                        }
                    }
                    // The server uc is saved only after every write has succeeded, just before the
                    // commit.
                    IMOApp.getApp().getCollectContactManager().saveCollectContactUc(inPacket.getServerUc());
                    IMOStorage.getInstance().commitTransaction();
                    saved = true;
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                    IMOStorage.getInstance().rollbackTransaction();
                }
                // saved becomes true only after the commit, so a rolled-back sync reports false.
                IMOApp.getApp().getCollectContactManager().updateFinish(saved, true);
                UnbindEvents();
            }
        }
    }
}
