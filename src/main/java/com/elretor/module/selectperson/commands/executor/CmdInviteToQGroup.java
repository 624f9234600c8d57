/*
 * Invites the selected users into the group set through setQGroupId and reports the server's
 * answer. executeS keeps only user entries (type 1) and turns them into cid/uid ids. It then binds
 * the group-business and invite-timeout listeners, sends the invite and shows a waiting dialog.
 * Both callbacks unbind both listeners. onQGroupBiz maps the result code for this group to a toast
 * and closes the page on success, while OnSendPackTimeOut reports a network failure.
 */
package com.elretor.module.selectperson.commands.executor;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CUserId;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

// 邀请加入群
public class CmdInviteToQGroup extends CmdSelect {
    /**
     * Group id the invite targets. It stays 0 until setQGroupId is called, and onQGroupBiz
     * compares incoming events against it.
     */
    private int m_nQGroupId = 0;
    public void setQGroupId(int nQGroupId)
    {
        this.m_nQGroupId = nQGroupId;
    }
    @Override
    public int executeS()
    {
        if(this.m_lsObjs != null )
        {
            if(this.m_lsObjs.size() <=0 )
            {
                if(this.checkContext())
                {
                    ToastUtil.aTimeShow(this.mContext.get(),R.string.select_contact_first);
                }

            }
            else
            {
                // Group and session selections are dropped here. If no user is selected, the
                // invite is still sent with an empty id list and a count of 0.
                ArrayList<UserBaseInfo> lsUb = new ArrayList<UserBaseInfo>();
                for(IBaseDto o : this.m_lsObjs)
                {
                    if( o.getObjBizType()  == 1) {
                        lsUb.add((UserBaseInfo)o);
                    }
                }

                List<CUserId> uids = buildCidUid(lsUb);
                //必须初始化在执行以前绑定事件，要不然就丢消息了
                IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.Bind(this,"onQGroupBiz");
                IMOApp.getApp().getQGroupManager().evt_OnGetInviteUITimeOut.Bind(CmdInviteToQGroup.this, "OnSendPackTimeOut");
                // The returned transaction id is stored in the inherited m_nTransId. The count
                // argument equals the id list length, so selecting three users passes 3.
                this.m_nTransId = IMOApp.getApp().getQGroupManager().sendInviteToJoinQGroup(m_nQGroupId,uids.size(),uids,lsUb);

                if(this.checkContext())
                {
                    ((CommonSelectActivity)this.mContext.get()).showWaitingDialog();
                }

            }
        }
        return 0;
    }

    /**
     * An event for a different group id is ignored and leaves both listeners bound. Both Integer
     * arguments are unboxed into finals for the UI-thread Runnable, so neither may be null.
     */
    public void onQGroupBiz(Integer type,Integer Id)
    {
        final int qType = type;
        final int groupId = Id;
        if(m_nQGroupId == groupId)
        {
            IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.UnBind(this);
            IMOApp.getApp().getQGroupManager().evt_OnGetInviteUITimeOut.UnBind(this);
            // If the activity is gone or finishing, the UI work is skipped, but the listeners have
            // already been unbound.
            if(this.checkContext() && !mContext.get().isFinishing())
            {
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (qType) {
                            // 邀请成功
                            case 4:
                            case 30:
                                // Codes 4 and 30 both count as success. The group's messages are
                                // synced with the server, the dialog is hidden, a success toast
                                // shows, the recent selection activities are killed and this
                                // activity finishes.
                                IMOApp.getApp().getQGroupMsgManager().SendSyncMsgToServer(groupId);

                                ((CommonSelectActivity)CmdInviteToQGroup.this.mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(CmdInviteToQGroup.this.mContext.get(), mContext.get().getResources().getString(R.string.yaoqing_success), "", 0, true);
                                ((CommonSelectActivity)CmdInviteToQGroup.this.mContext.get()).killRecentActivities();
                                mContext.get().finish();
                                break;
                            // Codes 5, 27, 28 and 29 hide the dialog and show a failure toast
                            // about poor network, a full group, a dissolved group or lost admin
                            // rights, in that order. The page stays open in each case.
                            case 5:
                                ((CommonSelectActivity)CmdInviteToQGroup.this.mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(CmdInviteToQGroup.this.mContext.get(), "邀请失败！", "当前网络不佳", 0, false);
                                break;
                            case 27:
                                ((CommonSelectActivity)CmdInviteToQGroup.this.mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(CmdInviteToQGroup.this.mContext.get(), "邀请失败！", "该群已经满员！", 0, false);
                                break;
                            case 28:
                                ((CommonSelectActivity) CmdInviteToQGroup.this.mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(CmdInviteToQGroup.this.mContext.get(), "出错了！", "该群已解散！", 0, false);
                                break;
                            case 29:
                                ((CommonSelectActivity) CmdInviteToQGroup.this.mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(CmdInviteToQGroup.this.mContext.get(), "出错了！", "你已不是管理员！", 0, false);
                                break;
                            // Any other code changes nothing, so the waiting dialog stays on
                            // screen.
                            default:
                                break;
                        }
                    }
                });
            }

        }
    }

    /**
     * Both listeners are unbound on every timeout callback. The dialog is hidden and the toast
     * shown only when para is exactly "timeout"; an empty or different value leaves the screen
     * unchanged.
     */
    public void OnSendPackTimeOut(String para)
    {
        IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.UnBind(this);
        IMOApp.getApp().getQGroupManager().evt_OnGetInviteUITimeOut.UnBind(this);
        if(this.checkContext() && !mContext.get().isFinishing() && !TextUtils.isEmpty(para) && para.equals("timeout"))
        {
            ((CommonSelectActivity)this.mContext.get()).HideWaitingDialog();
            ToastUtil.designToast(this.mContext.get(),"出错了","当前网络不佳",0,false);
        }
    }
}
