/*
 * Pulls a session's member list from the server in pages and stores it locally, as a task driven
 * by repeated DoWork calls and event callbacks. DoWork sends one diff request built from the
 * stored client and server update counters and the highest stored member uid, then waits.
 * onDiffGetSessionUserList gathers the returned updates and deletions and, on the packet that ends
 * a batch, writes them in one storage transaction and clears the wait flag. The next DoWork then
 * either asks for another page or reports completion. Each outcome goes out through
 * evt_OnUpdateSessionUserList as a code: 21 per saved batch, 24 when done, 22 or 23 on errors, -4
 * on timeout, -3 on cancel.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.network.brandnewPackages.inpak.DiffGetSessionUserListInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskUpdateSessionUserInfo extends CBaseTask {
    private int sessionId;
    /**
     * Stays eUpdating while more pages may remain; onDiffGetSessionUserList moves it to
     * eUpdateFinished.
     */
    private int state = eUpdateState.eUpdating;
    /**
     * Page size sent with each request; a reply whose getUnNum() is below it ends the paging.
     */
    private static final int maxLimitNum = 100; // 每次更新的最大数目
    /**
     * True from sending a request until its final packet is handled; while set, DoWork does
     * nothing, so only one request is outstanding.
     */
    private volatile boolean m_bWaitForResult = false;
    /**
     * Transaction id of the pending request, used to ignore replies and timeouts that belong to
     * other requests.
     */
    private int nTransid;
    /**
     * Updates and deletions collected from every packet this task receives; they are saved and
     * also handed to listeners when a batch ends.
     */
    private List<SessionUserDto> updatedtos = new ArrayList<SessionUserDto>();
    private List<SessionUserDto> deletedtos = new ArrayList<SessionUserDto>();
    private List<UserBaseInfo> lsUsersInfo = new ArrayList<UserBaseInfo>();
    /**
     * Set when both stored counters are 0; the stored members of the session are then deleted
     * before the new batch is saved.
     */
    private boolean needClearList = false; //本地纪录删除标志

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean BindEvents() {
        CEventContainer.GetInst().evt_onDiffGetSessionUserList.Bind(this, "onDiffGetSessionUserList");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
        return super.BindEvents();
    }

    @Override
    public void UnbindEvents() {
        CEventContainer.GetInst().evt_onDiffGetSessionUserList.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        super.UnbindEvents();
    }

    /**
     * 每个任务的核心内容，子类实现  在其中做每一项特定任务
     *
     */
    @Override
    public int DoWork() {
        if (!m_bWaitForResult) {
            switch (state) {
                case eUpdateState.eUpdating:
                    // Begin time and the 30-second timeout are set again before each request.
                    super.setTaskBeginTime(System.currentTimeMillis() + 1000);//设置开始时间
                    super.setTimeOutInSeconds(30);// 超时时间 30秒
                    try {
                        LogFactory.d("CTaskUpdateSessionUserInfo", "更新成员列表sessionId = " + sessionId);
                        SessionInfoDto dto = IMOStorage.getInstance().getSessionInfo(sessionId);
                        int curMaxUid = IMOStorage.getInstance().getSesionListUserMaxUIdBySessionId(sessionId);
                        // Both counters at 0 mean no usable local record, so the request starts
                        // from uid 0 and the local list is cleared on save; otherwise it carries
                        // the highest uid already stored, which grows as pages are saved.
                        if (dto.getClientUserListUc() == 0 && dto.getSerUserListUc() == 0) {//如果纪录删除
                            curMaxUid = 0;
                            needClearList = true;
                        }
                        nTransid = CNetFacade.GetInst().diffGetSessionUserList(sessionId, dto.getClientUserListUc(), dto.getSerUserListUc(), curMaxUid, maxLimitNum);
                        LogFactory.d("CTaskUpdateSessionUserInfo", "curMaxUid=" + curMaxUid +
                                " dto.getClientUserListUc() = " + dto.getClientUserListUc() + " dto.getSerUserListUc()" + dto.getSerUserListUc());
                        // Set only after the request is out; if anything above throws, the task
                        // ends with code 23 instead.
                        m_bWaitForResult = true;
                        state = eUpdateState.eUpdating;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogFactory.d("CTaskUpdateSessionUserInfo", "更新失败 sessionId = " + sessionId);
                        sendErrType(23);
                        setFinishFlag(true);
                    }
                    break;

                // Reached on the DoWork call after the last page was saved and the wait flag
                // cleared.
                case eUpdateState.eUpdateFinished:
                    LogFactory.d("CTaskUpdateSessionUserInfo", "更新完成 sessionId = " + sessionId);
                    sendErrType(24);
                    setFinishFlag(true);
                    break;
            }
        }
        return 0;
    }

    public void onSendPackTimeOut(CommonOutPacket pack) {
        // Any timed-out packet reaches this handler; only the one with this task's transaction id
        // fails the task.
        if (pack.getTransId() == nTransid) {
            LogFactory.d("CTaskUpdateSessionUserInfo", "更新失败 sessionId = " + sessionId);
            sendErrType(23);
            setFinishFlag(true);
        }
    }

    //error
    private void sendErrType(int errType) {
        try {
            // Error codes go out with null update and delete arrays.
            CLogicEvtContainer.GetInst().evt_OnUpdateSessionUserList.invoke(errType, null, null, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDiffGetSessionUserList(DiffGetSessionUserListInPacket pack) {
        // Error replies 98, 135 and 183 end the task at once; m_bWaitForResult stays true, so
        // DoWork never also reports 24.
        if (pack.getTransId() == nTransid) {
            if (pack.getErrCode() == 98) {
                state = eUpdateState.eUpdateFinished;
                sendErrType(23);
                setFinishFlag(true);
            } else if (pack.getErrCode() == 135) {
                state = eUpdateState.eUpdateFinished;
                sendErrType(22);
                setFinishFlag(true);
            } else if (pack.getErrCode() == 183) {
                state = eUpdateState.eUpdateFinished;
                sendErrType(22);
                setFinishFlag(true);
            } else {
                // A non-error reply may span several packets; the lists only grow until the end
                // flag shows the batch is complete.
                updatedtos.addAll(pack.getUpdatedtos());
                deletedtos.addAll(pack.getDeletedtos());
                LogFactory.d("CTaskUpdateSessionUserInfo", "updatedtos=" + updatedtos.size());
                if (pack.getEndFlag() == 1) {//一次拉取完成 end_tag
                    //数据入库
                    try {
                        IMOStorage.getInstance().beginTransaction();
                        // Reply code 136 also forces a full replace: the session's stored members
                        // are deleted and both counters zeroed before saving.
                        if (pack.getErrCode() == 136 || needClearList) { // 删除成员数据
                            IMOStorage.getInstance().deleteSessionUserInfoBySessionId(pack.getSessionId());
                            IMOStorage.getInstance().updateSessionUserListClientUcAndSerUc(0, 0, sessionId);
                        }
                        IMOStorage.getInstance().saveSessionUserInfo(updatedtos);
                        IMOStorage.getInstance().deleteAllSessionUser(deletedtos);
                        int num = IMOStorage.getInstance().getSessionListUserCountBySessionId(sessionId);
                        // If the stored count reaches the server's total, e.g. total 80 with 80
                        // stored, both counters take the reply's session uc; with 80 of 150 stored
                        // only the server counter moves.
                        if (pack.getTotal_num() <= num) {// 更新完毕
                            IMOStorage.getInstance().updateSessionUserListClientUcAndSerUc(pack.getSessionUc(), pack.getSessionUc(), sessionId);
                        } else {
                            IMOStorage.getInstance().updateSessionUserListSerUc(pack.getSessionUc(), sessionId);
                        }
                        // Below 100 per getUnNum ends paging; otherwise state stays eUpdating and
                        // the next DoWork requests another page.
                        if (pack.getUnNum() < maxLimitNum) state = eUpdateState.eUpdateFinished;

                        IMOStorage.getInstance().commitTransaction();
                        // Listeners get code 21 with the collected updates and deletions only
                        // after the commit.
                        CLogicEvtContainer.GetInst().evt_OnUpdateSessionUserList.invoke(
                                21
                                , updatedtos.toArray(new SessionUserDto[updatedtos.size()])
                                , deletedtos.toArray(new SessionUserDto[deletedtos.size()])
                                , sessionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setFinishFlag(true);
                        // Rollback undoes this batch's partial writes, and code 23 reports the
                        // failure.
                        IMOStorage.getInstance().rollbackTransaction();
                        LogFactory.d("CTaskUpdateSessionUserInfo", "更新失败 sessionId = " + sessionId);
                        sendErrType(23);
                    }
                    // Cleared on both success and failure so DoWork can move on.
                    m_bWaitForResult = false;
                }
            }

        }
    }

    @Override
    public void onTaskTimeout() {
        try {
            UnbindEvents();
            // Events are unbound first, so this task stops receiving replies before it reports -4.
            sendErrType(-4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCanceled() {
        try {
            UnbindEvents();
            sendErrType(-3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain int constants used as the state values of the switch in DoWork.
     */
    private static class eUpdateState {
        public static final int eUpdating = 1;
        public static final int eUpdateFinished = 2;
    }
}
