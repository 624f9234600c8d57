/*
 * Turns a confirmed selection into a chat. executeS opens a direct chat when exactly one user is
 * selected. Otherwise it names the group, shows the waiting dialog, binds onSessionBiz and
 * OnSendPackTimeOut to the session manager's events and sends a create request whose transaction
 * id is kept in m_nTransId. The reply handler ignores other transactions, unbinds both handlers,
 * and on the UI thread hides the dialog and reacts to the result type. createCorpGroup chooses
 * between the two create calls and must be set before executeS.
 */
package com.elretor.module.selectperson.commands.executor;

import android.content.Intent;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CUserId;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.module.selectperson.CommonSelectActivity;
import com.elretor.templus.entity.SessionRet;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里处理的是限制群会话创建任务
 *
 */
public class CmdCreateSession extends CmdSelect {

    public CmdCreateSession() {

    }

    /**
     * Read by isCreateCorpGroup when the request is sent; false selects createPersonSession.
     */
    private boolean createCorpGroup = false; //是否创建部门群

    private ArrayList<UserBaseInfo> lsUb = new ArrayList<>();

    /**
     * Ids of the users in the last create request, set in executeS.
     */
    private List<CUserId> uids = null;

    @Override
    public int executeS() {
        if (m_lsObjs != null) {
            if (m_lsObjs.size() <= 0) {
                if (checkContext())
                    ToastUtil.aTimeShow(mContext.get(), R.string.select_contact_first);
            } else {
                ArrayList<UserBaseInfo> lsUb = new ArrayList<UserBaseInfo>();
                for (IBaseDto o : m_lsObjs) {
                    // Only entries of biz type 1 are treated as users; others are dropped before
                    // counting.
                    if (o.getObjBizType() == 1)
                        lsUb.add((UserBaseInfo) o);
                }
                // With one user no session is created: the chat opens directly as chatType 1, the
                // kill_recent_activity broadcast goes out and this activity finishes.
                if (lsUb.size() == 1) {
                    if (checkContext()) {
                        Intent intent = new Intent(mContext.get(), ChatActivity.class);
                        intent.putExtra("cid", lsUb.get(0).getCid());
                        intent.putExtra("uid", lsUb.get(0).getUid());
                        intent.putExtra("chatType", 1);
                        mContext.get().startActivity(intent);
                        Intent broadcastIntent1 = new Intent();
                        broadcastIntent1.setAction("kill_recent_activity");
                        mContext.get().sendBroadcast(broadcastIntent1);
                        mContext.get().finish();
                    }
                } else {
                    String sSessionName = buildSessionName(lsUb);
                    if (checkContext())
                        ((CommonSelectActivity) mContext.get()).showWaitingDialog();
                    uids = buildCidUid(lsUb);

                    // The strings name the handler methods below, so they must change together
                    // with those method names; both are bound before the request is sent.
                    IMOApp.getApp().getSessionManager().evt_OnCreatSessionTimeOut.Bind(this, "OnSendPackTimeOut");
                    IMOApp.getApp().getSessionManager().evt_OnSessionBiz.Bind(this, "onSessionBiz");

                    // The returned transaction id is what onSessionBiz matches replies against.
                    if(isCreateCorpGroup()){
                        this.m_nTransId = IMOApp.getApp().getSessionManager().createSession(sSessionName, uids.size(), uids, lsUb);
                    }else {
                        this.m_nTransId = IMOApp.getApp().getSessionManager().createPersonSession(sSessionName, uids.size(), uids, lsUb);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 构造会话的名字
     *
     * @param lsUb
     * @return
     */
    private String buildSessionName(ArrayList<UserBaseInfo> lsUb) {
        // Joins the names with "、", drops the last separator and appends the own name: "A", "B"
        // and self "Me" give "A、B、Me".
        StringBuilder str = new StringBuilder();
        for (UserBaseInfo ub : lsUb) {
            str.append(ub.getName());
            str.append("、");
        }
        str.delete(str.length() - 1, str.length());

        String selfName = IMOApp.getApp().getUserManager().getSelfName();

        if (!TextUtils.isEmpty(selfName)) {
            str.append("、" + selfName);
        }
        final int MAX_SESSION_NAME_LENGTH = 32;
        String s;
        int len = str.length();
        // Over 32 characters, e.g. 40: chars 29 and 30 are replaced by "...", making 41, and the
        // cut to 32 leaves 29 original characters followed by "...".
        if (len > MAX_SESSION_NAME_LENGTH) {
            int index = MAX_SESSION_NAME_LENGTH - 3;
            str.replace(index, index + 2, "...");
            s = str.substring(0, MAX_SESSION_NAME_LENGTH);
        } else {
            s = str.toString();
        }

        return s;
    }

    public void onSessionBiz(SessionRet ret) {
        // Replies for other transactions are ignored and leave both handlers bound.
        if (ret.transid != this.m_nTransId)
            return;
        // Both handlers are released before the activity check, so one matching reply ends the
        // request even if the screen is gone.
        IMOApp.getApp().getSessionManager().evt_OnSessionBiz.UnBind(this);
        IMOApp.getApp().getSessionManager().evt_OnCreatSessionTimeOut.UnBind(this);
        if (checkContext()) {
            if (!mContext.get().isFinishing()) {
                // Copied into finals for use inside the Runnable.
                final Integer type = ret.type;
                final Integer sessionId = ret.sessionId;
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Types 6, 14, 15, 7 and 16 are handled; any other type leaves the waiting
                        // dialog shown.
                        switch (type) {
                            case 6:
                                ToastUtil.designToast(mContext.get(), R.string.session_invite_success, 0, 0, true);
                                ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
                                ((CommonSelectActivity) mContext.get()).killRecentActivities();
                                break;
                            // 14 also builds the recent-message entry for the new session and
                            // opens it as chatType 3 with its session_id.
                            case 14:
                                //create session success, action must be in main thread
                                IMOApp.getApp().getRecentContactManager().buildSessionRecentMsg(sessionId);
                                ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(mContext.get(), R.string.session_create_success, 0, 0, true);
                                Intent intent = new Intent(mContext.get(), ChatActivity.class);
                                intent.putExtra("session_id", sessionId);
                                intent.putExtra("chatType", 3);
                                mContext.get().startActivity(intent);
                                break;
                            case 15:
                                //创建会话失败
                                ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(mContext.get(), R.string.err, R.string.session_create_fail, 0, false);
                                break;
                            case 7:
                                // //邀请成员错误
                                ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(mContext.get(), R.string.err, R.string.session_invite_failed, 0, false);
                                break;
                            // 16 is the only failure type that also finishes the activity.
                            case 16:
                                //超出邀请上限
                                ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast(mContext.get(), R.string.err, R.string.session_user_list_full, 1, false);
                                mContext.get().finish();
                                break;

                        }
                    }
                });
            }
        }
    }

    public void OnSendPackTimeOut(String para) {
        // Unbinds both handlers for any para, but only the value "timeout" hides the dialog and
        // shows the toast.
        IMOApp.getApp().getSessionManager().evt_OnSessionBiz.UnBind(this);
        IMOApp.getApp().getSessionManager().evt_OnCreatSessionTimeOut.UnBind(this);

        if (checkContext()) {
            if (!mContext.get().isFinishing()) {
                if (!TextUtils.isEmpty(para)) {
                    if (para.equals("timeout")) {

                        ((CommonSelectActivity) mContext.get()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((CommonSelectActivity) mContext.get()).HideWaitingDialog();
                                ToastUtil.designToast((CommonSelectActivity) mContext.get(), "出错了", "当前网络不佳", 0, false);
                            }
                        });

                    }
                }
            }
        }

    }


    public boolean isCreateCorpGroup() {
        return createCorpGroup;
    }

    public void setCreateCorpGroup(boolean createCorpGroup) {
        this.createCorpGroup = createCorpGroup;
    }

    @Override
    public List<IBaseDto> getData1() {
        return CDataSrcProvider.getStarContacts();
    }

    @Override
    public List<IBaseDto> getData2() {
        return CDataSrcProvider.getContacts();
    }
}
