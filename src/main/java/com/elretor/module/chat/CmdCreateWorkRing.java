/*
 * Supplies the selection command's first data set from an AbsGroupUserUpdate configured with this
 * command's group id and chat type, both 0 until set. Set them before getData1: startUpdate's
 * result is returned right away.
 */
package com.elretor.module.chat;

import com.elretor.dto.IBaseDto;
import com.elretor.module.selectperson.commands.executor.CmdSelect;
import com.elretor.templus.mod.AbsGroupUserUpdate;

import java.util.List;

public class CmdCreateWorkRing extends CmdSelect {

    private int grouId = 0;

    private int chatType = 0;

    public int getGrouId() {
        return grouId;
    }

    public void setGrouId(int grouId) {
        this.grouId = grouId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public List<IBaseDto> getData1() {
        AbsGroupUserUpdate absGroupUserUpdate = new AbsGroupUserUpdate() {
            @Override
            public void onUpdate(List<IBaseDto> users) {
                // Later user lists are pushed to onData1Update, and only while a data-update
                // listener is set.
                if (getOnDataUpdateListener() != null)
                    getOnDataUpdateListener().onData1Update(users);
            }
        };
        absGroupUserUpdate.setChatType(chatType);
        absGroupUserUpdate.setGroupId(grouId);
        return absGroupUserUpdate.startUpdate();
    }

}
