/*
 * Shares content with the first selected chat target through the shared manager, choosing the
 * user, group or session variant by business type 1, 2 or 3. The evt_OnShared listener is bound
 * before the share call. When OnShared fires, it unbinds the listener and closes the recent
 * selection activities. The picker gets recent chats as its first list and null as its second.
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

//分享
public class CmdShare extends CmdSelect {

    @Override
    public int executeS()
    {
        // A missing context or a null list skips everything. An empty list only prompts for a
        // contact.
        if(this.checkContext() && this.m_lsObjs != null )
        {
            if(this.m_lsObjs.size() <=0 )
            {
                ToastUtil.aTimeShow(this.mContext.get(),R.string.select_contact_first);
            }
            else {
                // Bound before the share call so that an immediate result is still caught.
                bindEvents();
                IBaseDto obj = this.m_lsObjs.get(0);
                if(obj.getObjBizType() == 1)//单聊
                {
                    UserBaseInfo ub = (UserBaseInfo)obj;
                    if(ub != null)
                    {
                        IMOApp.getApp().getSharedManager().shareSingleDialogue(ub.getUid(),ub.getCid(),mContext.get());
                    }

                }
                else if(obj.getObjBizType() == 2)//群组
                {
                    QGroupInfoDto dto = (QGroupInfoDto)obj;
                    if(dto != null)
                    {
                        IMOApp.getApp().getSharedManager().shareQGroupDialogue(dto.getGroupId(), dto.getName(),mContext.get());
                    }

                }
                else if(obj.getObjBizType() == 3)//会话
                {
                    SessionInfoDto dto = (SessionInfoDto)obj;
                    if(dto != null)
                    {
                        IMOApp.getApp().getSharedManager().shareSessionDialogue(dto.getSessionId(),dto.getName(), mContext.get());
                    }

                }
            }

        }

        return 0;
    }


    /**
     * Returns null, not an empty list, so whatever reads the second source gets null from this
     * command.
     */
    @Override
    public List<IBaseDto> getData2()
    {
        return null;
    }

    @Override
    public List<IBaseDto> getData1()
    {
        return CDataSrcProvider.getRecentAll();
    }

    private void bindEvents()
    {
        IMOApp.getApp().getSharedManager().evt_OnShared.Bind(this, "OnShared");
    }

    private void unBindEvents()
    {
        IMOApp.getApp().getSharedManager().evt_OnShared.UnBind(this);
    }

    /**
     * Runs for whatever type arrives. Unbinding first keeps later share events from reaching this
     * command.
     */
    public void OnShared(Integer type)
    {
        unBindEvents();
        killRecentActivities();
    }
}
