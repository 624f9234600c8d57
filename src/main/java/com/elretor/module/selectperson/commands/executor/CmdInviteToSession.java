/*
 * Invites the selected users into an existing session, building on the session-creation command.
 * Only type-1 selections become cid/uid ids. The session timeout and business listeners are bound
 * before the invite is sent. If the session manager returns -1, the command shows an error toast
 * and closes the page instead of showing the waiting dialog.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.R;
import com.elretor.base.CUserId;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

//邀请加入会话
public class CmdInviteToSession extends CmdCreateSession {
    /**
     * Target session id. It stays 0 until setSessionId is called.
     */
    private int m_nSessionId = 0;
    public void setSessionId(int nSessionId)
    {
        this.m_nSessionId = nSessionId;
    }

    @Override
    public int executeS()
    {
        if(this.m_lsObjs != null && this.m_lsObjs.size() <=0 )
        {
            if(this.checkContext())
            {
                ToastUtil.aTimeShow(this.mContext.get(),R.string.select_contact_first);
            }
            return 0;
        }
        ArrayList<UserBaseInfo> lsUb = new ArrayList<UserBaseInfo>();
        for(IBaseDto o : this.m_lsObjs)
        {
            if( o.getObjBizType() == 1) {
                lsUb.add((UserBaseInfo)o);
            }
        }

        List<CUserId> uids = this.buildCidUid(lsUb);
        IMOApp.getApp().getSessionManager().evt_OnCreatSessionTimeOut.Bind(this,"OnSendPackTimeOut");
        IMOApp.getApp().getSessionManager().evt_OnSessionBiz.Bind(this,"onSessionBiz");
        this.m_nTransId = IMOApp.getApp().getSessionManager().sendInviteNoticeToJoinSession(this.m_nSessionId,uids.size(),uids,lsUb);

        // The session manager reports refusal as -1. This is shown to the user with the
        // session-user-list-full message, and executeS then returns -1 instead of 0.
        if (m_nTransId == -1)//上层错误
        {
            if(this.checkContext())
            {
                ToastUtil.designToast(this.mContext.get(), R.string.err, R.string.session_user_list_full, 1, false);
                mContext.get().finish();
            }
            return -1;
        }

        if(this.checkContext())
        {
            ((CommonSelectActivity)this.mContext.get()).showWaitingDialog();
        }

        return 0;
    }
}
