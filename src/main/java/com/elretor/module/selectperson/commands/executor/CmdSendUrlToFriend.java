/*
 * Sends a URL as a text message to the first selected chat target. By the target's type it builds
 * a single, group or session dialogue controller, calls setNeedShowMsgCurr(false) on it, and sends
 * the URL as plain text. The recent selection activities are then closed. Recent chats are the
 * only data source provided.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.dto.IBaseDto;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.module.chat.controller.AbsDialogueCtrl;
import com.elretor.module.chat.controller.GroupDialogueController;
import com.elretor.module.chat.controller.SessionDialogueController;
import com.elretor.module.chat.controller.SingleDialogueController;
import com.elretor.module.selectperson.CDataSrcProvider;

import java.util.List;

public class CmdSendUrlToFriend extends CmdSelect {
    /**
     * Message text, set only through the constructor and sent unchanged.
     */
    private String url;

    public CmdSendUrlToFriend(String url) {
        this.url = url;
    }

    @Override
    public int executeS()
    {
        if (this.checkContext()) {
            if (this.m_lsObjs != null) {
                // An empty selection returns at once, with no prompt and without closing the
                // activities.
                if (this.m_lsObjs.size() <= 0) {
                    return 0;
                } else {
                    IBaseDto obj = this.m_lsObjs.get(0);
                    if (obj.getObjBizType() == 1)//单聊
                    {
                        UserBaseInfo ubi = (UserBaseInfo) obj;
                        // A new controller is created for each send and is not kept after it.
                        AbsDialogueCtrl<UserBaseInfo> adc = new SingleDialogueController(ubi.getUid(), ubi.getCid(), -1, 1, mContext.get());
                        adc.setNeedShowMsgCurr(false);
                        adc.sendTxtMsg(url);
                    } else if (obj.getObjBizType() == 2)//群组
                    {
                        QGroupInfoDto g = (QGroupInfoDto) obj;
                        AbsDialogueCtrl<QGroupInfoDto> adc = new GroupDialogueController(g.getQGroupId(), 2, mContext.get());
                        adc.setNeedShowMsgCurr(false);
                        adc.sendTxtMsg(url);
                    } else if (obj.getObjBizType() == 3)//会话
                    {
                        SessionInfoDto s = (SessionInfoDto) obj;
                        AbsDialogueCtrl<SessionInfoDto> adc = new SessionDialogueController(s.getSessionId(), 3, mContext.get());
                        adc.setNeedShowMsgCurr(false);
                        adc.sendTxtMsg(url);
                    }
                }

            }

            // This line is also reached when the list is null or the target type is not 1 to 3, so
            // those cases close the activities too, with nothing sent.
            killRecentActivities();
        }
        return 0;
    }

    @Override
    public List<IBaseDto> getData1() {
        return CDataSrcProvider.getRecentAll();
    }

}
