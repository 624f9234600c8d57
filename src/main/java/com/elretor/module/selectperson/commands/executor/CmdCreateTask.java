/*
 * Supplies the lists for choosing users when creating a task. When chatType is 2 or 3, the first
 * list comes from an AbsGroupUserUpdate for the set group, with changes forwarded to the
 * OnDataUpdateListener, and the second list is null. Otherwise starred contacts come first, and
 * all contacts plus the own user second. Call setChatType and setGroupId before the lists are
 * requested.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.mod.AbsGroupUserUpdate;

import java.util.List;

/**
 * 创建任务 @谁命令
 */
public class CmdCreateTask extends CmdSelect {

    private int grouId = 0;
    private int chatType = 0;

    @Override
    public List<IBaseDto> getData1() {

        if (isFromGroup()) {
            //先生成一个需要变化的user列表
            AbsGroupUserUpdate absGroupUserUpdate = new AbsGroupUserUpdate() {
                @Override
                public void onUpdate(List<IBaseDto> userBaseInfos) {
                    if (getOnDataUpdateListener() != null) {
                        getOnDataUpdateListener().onData1Update(userBaseInfos);
                    }
                }
            };
            absGroupUserUpdate.setChatType(chatType);
            absGroupUserUpdate.setGroupId(grouId);
            // Returns whatever startUpdate gives; lists passed to onUpdate go to the listener's
            // onData1Update and are dropped when no listener is set.
            return absGroupUserUpdate.startUpdate();
        } else {
            return CDataSrcProvider.getStarContacts();
        }
    }

    @Override
    public List<IBaseDto> getData2() {
        if (isFromGroup()) {
            return null;
        } else {
            // The own user, looked up by EngineConst.uId, has buildPingYing called before being
            // added to the contacts list.
            UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(EngineConst.uId);
            userBaseInfo.buildPingYing();
            List<IBaseDto> list = CDataSrcProvider.getContacts();
            list.add(userBaseInfo);
            return list;
        }
    }


    public int getGrouId() {
        return grouId;
    }

    public void setGroupId(int grouId) {
        this.grouId = grouId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * 当前任务是否来源于群任务
     *
     * @return
     */
    protected boolean isFromGroup() {
        return chatType == 2 || chatType == 3;
    }

}
