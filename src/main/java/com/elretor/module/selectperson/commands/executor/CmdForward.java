/*
 * Forwards content to the first selected chat target, choosing the file-transfer forward call by
 * the target's business type: 1 for a single user, 2 for a group, 3 for a session. The forward
 * listener is bound before that call. When the file-transfer manager raises evt_OnForWard,
 * onForWard unbinds the listener and closes the recent selection activities. The recent-chat list
 * is the picker's first data source.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.R;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.util.ToastUtil;

import java.util.List;

//转发
public class CmdForward extends CmdSelect {

    @Override
    public int executeS()
    {
        // Nothing happens when there is no context or the list is null. An empty list only shows a
        // prompt to pick a contact first.
        if(this.checkContext() && this.m_lsObjs != null )
        {
            if(this.m_lsObjs.size() <=0 )
            {
                ToastUtil.aTimeShow(this.mContext.get(),R.string.select_contact_first);
            }
            else {
                // Binding comes before the forward call, so a result raised during or right after
                // the call still reaches onForWard. The string given to Bind matches the callback
                // method below, so the two must be renamed together.
                bindEvents();
                // Only the first selected item is used and any further selections are ignored. A
                // type other than 1, 2 or 3 makes no forward call.
                IBaseDto obj = this.m_lsObjs.get(0);
                if(obj.getObjBizType() == 1)//单聊
                {
                    UserBaseInfo ub = (UserBaseInfo)obj;
                    if(ub != null)
                    {
                        IMOApp.getApp().getFileTransferManager().forWardSingleDialogueMulti(ub.getUid(),ub.getCid(),mContext.get());
                    }

                }
                else if(obj.getObjBizType() == 2)//群组
                {
                    QGroupInfoDto dto = (QGroupInfoDto)obj;
                    if(dto != null)
                    {
                        IMOApp.getApp().getFileTransferManager().forWardQGroupDialogueMulti(dto.getGroupId(), dto.getName(),mContext.get());
                    }

                }
                else if(obj.getObjBizType() == 3)//会话
                {
                    SessionInfoDto dto = (SessionInfoDto)obj;
                    if(dto != null)
                    {
                        IMOApp.getApp().getFileTransferManager().forWardSessionDialogueMulti(dto.getSessionId(), dto.getName(),mContext.get());
                    }

                }
            }

        }

        return 0;
    }


    @Override
    public List<IBaseDto> getData1()
    {
        return CDataSrcProvider.getRecentAll();
    }

    private void bindEvents()
    {
        IMOApp.getApp().getFileTransferManager().evt_OnForWard.Bind(this, "onForWard");
    }

    private void unBindEvents()
    {
        IMOApp.getApp().getFileTransferManager().evt_OnForWard.UnBind(this);
    }

    /**
     * Runs for whatever type value arrives. Unbinding first stops later evt_OnForWard events from
     * reaching this command.
     */
    public void onForWard(Integer type)
    {
        unBindEvents();
        killRecentActivities();
    }
}
