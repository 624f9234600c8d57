/*
 * Brings the local department tree up to date with the server and reports each stage to listeners
 * as a CorpInfoBundle on updateDeptUsersEvent. DoWork is polled and moves step from -1 (prepare)
 * to 0 (one 2021 batch request comparing stored user counts), then 1 (one 20004 request per queued
 * TransferStatus), then 2 (finish with code 1). While a request is outstanding, busy makes DoWork
 * do nothing until a reply handler clears it. Reply packets add to the shared lists until the end
 * flag arrives; the lists are then written in one database transaction and cleared. The stage and
 * the batch cursor are kept in progress, so a later run can pick up where this one stopped.
 */
package com.elretor.task2;

import com.elretor.common.TransferStatus;
import com.elretor.common.corp.CorpInfoBundle;
import com.elretor.common.corp.CorpUpdateState;
import com.elretor.common.corp.PendingTaskHolder;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.Dept;
import com.elretor.message.model.MsgRoute;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket.DeptInfoInPacket;
import com.elretor.network.inpacket.GetGroupBitmapMaxInPacket;
import com.elretor.network.request.IntRangePacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateDeptsTask extends BaseTask {

    /**
     * Department id mapped to a TransferStatus holding its stored user count, loaded by
     * loadDeptUcMap; batch replies are compared against it entry by entry.
     */
    private Map deptMap;
    /**
     * Seeded from the corp tree manager when a saved batch cursor is resumed, incremented for each
     * matching batch entry, and written back after each batch packet.
     */
    private int unchangedCount; //未改变的部门数

    /**
     * DoWork handles eClearAndUpdate (reset progress, then update), eUpdateReStart (re-send the
     * batch from 0), eUpdate and eUpdateFail (finish with code 3); it takes no action for
     * eUpdateFinished.
     */
    public enum UpdateState {
        eUpdate,
        eClearAndUpdate,
        eUpdateReStart,
        eUpdateFail,
        eUpdateFinished
    };

    private UpdateState state = UpdateState.eUpdate;
    public void setState(UpdateState state) {
        this.state = state;
    }

    /**
     * -1 means not prepared yet, 0 means the batch comparison, 1 means per-department fetching and
     * 2 means done.
     */
    private int step = -1;
    /**
     * Set when a request goes out and cleared by the reply handlers; volatile so that a clear made
     * inside an event callback is seen by the next DoWork poll.
     */
    private volatile boolean busy = false;
    /**
     * Sequence id returned by sendPairRequest20004; replies and timeouts are matched against it.
     */
    private int transId = -1;
    private int pendingTransId = -1;
    /**
     * Accumulators for a multi-packet department reply; they are filled per packet and emptied
     * once the end-flag packet has been handled.
     */
    private List deptList = new ArrayList();
    private List deptIds = new ArrayList();
    private List memberList = new ArrayList();
    private List subDeptIds = new ArrayList();
    private List userList = new ArrayList();
    private List leaderList = new ArrayList();
    private List leaderIds = new ArrayList();
    private PendingTaskHolder callback;

    private int updatedDeptCount = 0;
    /**
     * Company id taken when the task is built; it keys every database call and the progress
     * record.
     */
    private int uc = NetworkConstants.companyId;
    /**
     * True when preparation started from a completed stage-2 record or a restart; in step 0 it
     * lets the batch request go out even without a saved cursor.
     */
    private boolean refreshed;

    private CorpUpdateState progress = new CorpUpdateState(uc);

    public PendingTaskHolder getCallback() {
        return callback;
    }

    public void setCallback(PendingTaskHolder callback) {
        this.callback = callback;
    }

    @Override
    public boolean BindEvents() {
    	// Handlers are registered by method name, so each string must match a public method of
    	// this class exactly.
    	DelegateRegistry.getInstance().deptsInfoEvent.add(this, "onGetDeptsInfo");
        DelegateRegistry.getInstance().sendPackTimeoutEvent.add(this, "onSendPackTimeOut");
        DelegateRegistry.getInstance().allDeptDataEvent.add(this, "onGetAllDeptDataWithDeptId");
		return false;
    }

    @Override
    public void UnbindEvents() {
    	DelegateRegistry.getInstance().deptsInfoEvent.remove(this);
        DelegateRegistry.getInstance().sendPackTimeoutEvent.remove(this);
        DelegateRegistry.getInstance().deptSyncEvent.remove(this);
    }

    public void onSendPackTimeOut(CommonOutPacket callee) {
        // Only timeouts of 2021 batch requests, or once either transaction id is set, concern this
        // task.
        if (!(callee.getCommand() == 2021 || (transId != -1 || pendingTransId != -1))) {
            return;
        }
        // Every 2021 timeout counts, as does a 20004 timeout whose sequence id matches; each one
        // reports code 3 and ends the task.
        if ((callee.getSeqId() == transId || callee.getCommand() == 2021) || callee.getSeqId() == pendingTransId) {
            try {
                if (callee instanceof IntRangePacket) {
                    IntRangePacket range = (IntRangePacket) callee;
                    AppLog.logDebug("CTaskUpdateDeptsInfo", "\u8d85\u65f6Command() = " + callee.getCommand() + " deptId = " + range.getFirst() + " deptUc =" + range.getSecond() + " transid=" + callee.getSeqId());
                } else {
                    AppLog.logDebug("CTaskUpdateDeptsInfo", "\u8d85\u65f6Command() = " + callee.getCommand() + " transid=" + callee.getSeqId());
                }
                sendEvent(buildResultCode(3));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            setFinishFlag(true);
        }
    }

    /**
     * Handles one packet of a 20004 reply. Result 0 or 136 adds the packet's data to the lists and
     * commits on the end flag. 135 marks the department with status 1 and reports code 2. 110
     * deletes the department locally. 98 ends the task with code 3. Any other result is ignored
     * and busy stays set.
     */
    public void onGetDeptsInfo(DeptInfoInPacket inPacket){
        if (inPacket.getTransId() == transId) {
            if (inPacket.getResult() == 0 || inPacket.getResult() == 136) {

                // A reply can span several packets, so data is appended here and only written once
                // the packet with end flag 1 arrives.
                deptList.addAll(inPacket.getDeptList());
                deptIds.addAll(inPacket.getDeptIds());
                memberList.addAll(inPacket.getMemberList());
                subDeptIds.addAll(inPacket.getSubDeptIds());
                userList.addAll(inPacket.getUserList());
                if (!ServerConfig.isOverseasEnv()) {
                    //非海外环境才需要有公司领导
                    leaderList.addAll(inPacket.getLeaderList());
                    leaderIds.addAll(inPacket.getLeaderIds());
                }

                AppLog.logDebug("CTaskUpdateDeptsInfo", "Command() = " + inPacket.getCommand() + " \u56de\u5305\u7684\u90e8\u95e8id =" + inPacket.getDept().getDeptId());
                if (inPacket.getEndFlag() == 1) {
                    // Cleared before the database work so that step 1 can send the next request
                    // even if saving fails below.
                    busy = false;
                    Dept dept = inPacket.getDept();
                    AppLog.logDebug("CTaskUpdateDeptsInfo", "\u66f4\u65b0\u5b8c\u6210\u7684\u90e8\u95e8\u6570" + (++updatedDeptCount) + " \u5f53\u524d\u90e8\u95e8 id=" + dept.getDeptId());
                    try {
                        // Everything from here to commitTransaction is one unit; the catch below
                        // rolls it back if any step throws.
                        ChatDataManager.getInstance().beginTransaction();

                        if(inPacket.getResult() == 136){
                            // 如果是无效uc，服务器返回的是全量数据
                            AppLog.logDebug("CTaskUpdateDeptsInfo", " \u670d\u52a1\u5668uc\u4e0d\u5b58\u5728\uff0c\u53cd\u56de\u7684\u5168\u91cf\u6570\u636e");
                            ChatDataManager.getInstance().clearDeptData(dept.getDeptId().intValue(), dept.getCompanyId().intValue());
                        }

                        // Updates or inserts the department row depending on whether it is already
                        // stored for this company.
                        Dept dbDept = ChatDataManager.getInstance().getDept(dept.getCompanyId(), dept.getDeptId());
                        if (dbDept != null) {
                            ChatDataManager.getInstance().updateDept(dept);
                        } else {
                            ChatDataManager.getInstance().insertDept(dept);
                        }

                        ChatDataManager.getInstance().saveDepts(deptList);
                        ChatDataManager.getInstance().saveDeptIds(deptIds);
                        // splitSubDepts returns a map whose key 0 list is submitted to the pending
                        // task and whose key 1 list is used to prune leaderIds.
                        Map result = ChatDataManager.getInstance().splitSubDepts(subDeptIds);

                        notifyDepts((List) result.get(Integer.valueOf(0)));

                        List validSubLeaderList = (List) result.get(Integer.valueOf(1));

                        // 去掉领导列表中已在有效子部门结果里的成员
                        Iterator n = validSubLeaderList.iterator();

                        MsgRoute subDeptRoute = null;
                        MsgRoute leaderRoute = null;
                        // Removes from leaderIds every route whose receiver id equals that of any
                        // key-1 route, with null matching null; e.g. key-1 receivers 5 and 7
                        // against leaderIds 5 and 9 leave only 9.
                        while (n.hasNext()) {
                            subDeptRoute = (MsgRoute) n.next();
                            Iterator i = leaderIds.iterator();
                            while (i.hasNext()) {
                                leaderRoute = (MsgRoute) i.next();
                                Integer subDeptReceiverId = subDeptRoute.getReceiverId();
                                if (subDeptReceiverId == null
                                        ? leaderRoute.getReceiverId() == null
                                        : subDeptReceiverId.equals(leaderRoute.getReceiverId())) {
                                    i.remove();
                                }
                            }
                        }
                        notifyDepts(leaderIds);
                        ChatDataManager.getInstance().saveMembers(memberList);
                        // Each member first cancels any pending entry for its receiver id in the
                        // callback task, then is saved on its own, in addition to the bulk save
                        // above.
                        Iterator it = memberList.iterator();
                        while (it.hasNext()) {
                            MsgRoute route = (MsgRoute) it.next();
                            notifyDeptChanged(route);
                            ChatDataManager.getInstance().saveMember(route);
                        }
                        it = userList.iterator();
                        while(it.hasNext()){
                            UserBaseInfo user = (UserBaseInfo)it.next();
                            ChatDataManager.getInstance().saveUser(user);
                        }
                        // Stores leaderList through saveMembers.
                        saveDepts(leaderList);

                        // Records the user count returned for this department, so the next batch
                        // comparison finds it unchanged.
                        ChatDataManager.getInstance().updateDeptUc(dept.getDeptId().intValue(),dept.getUserCount().intValue(),uc);
                        int size = deptList.size();
                        List<TransferStatus> states = new ArrayList<TransferStatus>();
                        // Each sub-department in the reply gets a TransferStatus with index -1,
                        // which step 1 sends as 0, so every one of them is fetched in full later.
                        for (int j = 0; j < size; j++) {
                            Dept d = (Dept) deptList.get(j);
                            states.add(new TransferStatus(d.getDeptId().intValue(), -1, uc));
                        }
                        if (states.size() > 0) {
                            ChatDataManager.getInstance().saveTransferStatuses(states);
                            states.clear();
                        }
                        // Committed before the event fires, so a failing listener does not undo
                        // the saved data.
                        ChatDataManager.getInstance().commitTransaction();
                        try {
                            CallbackRegistry.getInstance().updateDeptUsersEvent.invoke(new Object[]{buildResult(0,inPacket.getDept())});
                            AppLog.logDebug("CTaskUpdateDeptsInfo", "\u66f4\u65b0\u5b8c\u6210\u7684\u90e8\u95e8\u6570 evt_OnUpdateDeptUsers.invoke " + updatedDeptCount);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }finally{
                            // Cleared in finally so that the next department's reply starts from
                            // empty lists even if the event throws.
                            deptList.clear();
                            deptIds.clear();
                            memberList.clear();
                            subDeptIds.clear();
                            userList.clear();
                            leaderIds.clear();
                            leaderList.clear();
                        }
                    } catch (Exception ex) {
                        // Any failure while saving rolls back the transaction, empties the lists,
                        // clears busy and reports code 3 without ending the task.
                        ex.printStackTrace();
                        ChatDataManager.getInstance().rollbackTransaction();
                        deptList.clear();
                        deptIds.clear();
                        memberList.clear();
                        subDeptIds.clear();
                        userList.clear();
                        leaderIds.clear();
                        leaderList.clear();
                        busy = false;
                        sendEvent(buildResultCode(3));
                    }
                }
            } else if (inPacket.getResult() == 135) {
                // Marks the department with status 1 and reports code 2.
                busy = false;
                Dept dept = inPacket.getDept();
                AppLog.logDebug("CTaskUpdateDeptsInfo", " \u6536\u5230\u66f4\u65b0\u5305uc\u65e0\u53d8\u5316  \u90e8\u95e8id = " + dept.getUserCount());
                ChatDataManager.getInstance().setDeptStatus(dept.getDeptId().intValue(), 1, uc);
                sendEvent(buildResultCode(2));
            } else if (inPacket.getResult() == 110) {
                Dept dept = inPacket.getDept();
                try {
                    // Drops the department from the fetch table and deletes its row and members;
                    // failures are only printed, and busy is cleared either way so fetching
                    // continues.
                    ChatDataManager.getInstance().deleteDeptIdFromFetchTable(dept.getDeptId().intValue(), uc);
                    ChatDataManager.getInstance().deleteDept(dept.getDeptId().intValue(), uc);
                    ChatDataManager.getInstance().deleteDeptMembers(dept.getDeptId().intValue(), uc);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                busy = false;
            } else if (inPacket.getResult() == 98) {
                // Ends the task with code 3; busy is left set, so no further request goes out.
                setFinishFlag(true);
                sendEvent(buildResultCode(3));
            }
        }
    }

    /**
     * Writes the given list through saveMembers.
     */
    private void saveDepts(List deptList) {
        ChatDataManager.getInstance().saveMembers(deptList);
    }

    /**
     * Does nothing when no callback or callback task is set.
     */
    private void notifyDepts(List depts) {
        if (callback != null && callback.getTask() != null) {
            callback.getTask().submitBatch(depts);
        }
    }

    /**
     * Unboxes the receiver id with intValue, so a null receiver id throws; inside onGetDeptsInfo
     * that lands in the catch, which rolls the transaction back.
     */
    private void notifyDeptChanged(MsgRoute route) {
        if (callback != null && callback.getTask() != null) {
            callback.getTask().cancelPending(route.getReceiverId().intValue());
        }
    }

    /**
     * Listener exceptions are printed and swallowed, so reporting never interrupts the task.
     */
    private void sendEvent(CorpInfoBundle bundle) {
        try {
            CallbackRegistry.getInstance().updateDeptUsersEvent.invoke(new Object[]{bundle});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Packs the current accumulation lists and the department into a bundle, using the setter
     * pairing as written.
     */
    private CorpInfoBundle buildResult(int code,Dept dept) {
        CorpInfoBundle bundle = new CorpInfoBundle();
        bundle.setCode(code);
        bundle.setDepts(deptIds);
        bundle.setMembers(deptList);
        bundle.setStaffs(memberList);
        bundle.setRemoved(userList);
        bundle.setAdmins(subDeptIds);
        bundle.setInvited(leaderIds);
        bundle.setPending(leaderList);
        bundle.setCorpInfo(dept);

        return bundle;
    }

    /**
     * Bundle carrying only a status code. The codes used are 0 (department saved), 1 (finished), 2
     * (result 135), 3 (failure or timeout), 9 (batch packet handled) and -3 (cancelled).
     */
    private CorpInfoBundle buildResultCode(int code) {
        CorpInfoBundle bundle = new CorpInfoBundle();
        bundle.setCode(code);
        return bundle;
    }
    
    /**
     * Also sets step back to -1, which makes the next DoWork call prepareState.
     */
    private void resetProgress() {
        progress.reset();
        step = -1;
    }

    /**
     * Restores step from progress. A stored 2 means a previous run completed: if the callback is
     * cancelled, the statuses are reset and step restarts at 0; otherwise step stays 2 and the
     * same DoWork call finishes with code 1. For a stored -1, or a stored 0 with no status left,
     * the statuses are initialised and the stage becomes 0. getCallback() must be non-null when
     * the stored stage is 2.
     */
    private void prepareState() {
        step = progress.getState();
        if (step == 2) {
            if (getCallback().isCancelled()) {
                ChatDataManager.getInstance().resetTransferStatus(0, uc);
                progress.setState(0);
                step = 0;
            }
            refreshed = true;
            return;
        }
        refreshed = false;

        TransferStatus ts = ChatDataManager.getInstance().getNextTransferStatus(uc);
        if ((ts == null && step == 0) || step == -1) {
            ChatDataManager.getInstance().initTransferStatus(uc);
            progress.setState(0);
        }
        assert ts != null || step != 1;
    }

    @Override
    public int DoWork() {
        // Nothing runs while a reply is outstanding; the reply handlers clear busy.
        if (!busy) {
            if (state == UpdateState.eClearAndUpdate) {
                resetProgress();
                state = UpdateState.eUpdate;
            }
            
            // Re-sends the batch request from 0, resets all statuses to 0 and reloads deptMap; a
            // cancelled callback moves step to 1.
            if(state == UpdateState.eUpdateReStart){
                NetFacade.getInstance().sendPairRequest2021(17, 0);
                ChatDataManager.getInstance().resetTransferStatus(0, uc);
                progress.setState(0);
                deptMap = ChatDataManager.getInstance().loadDeptUcMap(uc);
                if(getCallback().isCancelled()) {
                    step = 1;
                }
                refreshed = true;
                state = UpdateState.eUpdate;
                busy = true;
            }

            if (state == UpdateState.eUpdate) {
               if (step == -1) {
                    prepareState();
                }

                if (step == 0) {
                    // A batch request is sent only when more than one department is stored. When
                    // refreshed, it goes from the saved cursor or from 0. Otherwise it goes only
                    // if a saved cursor exists, and unchangedCount is then seeded from the corp
                    // tree manager. For example, a map of size 1 sends nothing and goes straight
                    // to step 1.
                    deptMap = ChatDataManager.getInstance().loadDeptUcMap(uc);
                    assert deptMap != null;
                    int batchTransId = progress.getBatchLastId();
                    if(deptMap.size() > 1) {
                        if (refreshed) {
                            if (batchTransId == -1) {
                                NetFacade.getInstance().sendPairRequest2021(17, 0);
                            } else {
                                NetFacade.getInstance().sendPairRequest2021(17, batchTransId);
                            }
                            busy = true;
                        } else if (batchTransId != -1) {
                            NetFacade.getInstance().sendPairRequest2021(17, batchTransId);
                            unchangedCount = IMOApp.getInstance().getCorpTreeManager().getUnchangedDeptCount();
                            busy = true;
                        }
                        AppLog.logDebug("CTaskUpdateDeptsInfo", " \u6279\u91cf\u83b7\u53d6\u90e8\u95e8 ducs.size() = " + deptMap.size());
                        step = 1;
                    }
                    step = 1;
                } else if (step == 1) {
                    if (busy) {
                        return 0;
                    }
                    // Takes the next queued status; when none is left, stage 2 is recorded in
                    // progress so that a later run finishes at once.
                    TransferStatus ts = ChatDataManager.getInstance().getNextTransferStatus(uc);
                    if (ts == null) {
                        step = 2;
                        progress.setState(2);
                    } else {
                        // Restarts the task's begin time for each department request.
                        setTaskBeginTime(System.currentTimeMillis());
                        AppLog.logDebug("CTaskUpdateDeptsInfo", "\u51c6\u5907\u62c9\u53d6 \uff1a\u90e8\u95e8 id=" + ts.getProgress() + " uc =" + ts.getIndex());
                        // progress is the department id and index its stored user count; an index
                        // of -1 is sent as 0.
                        transId = NetFacade.getInstance().sendPairRequest20004(ts.getProgress(), ts.getIndex() == -1 ? 0 : ts.getIndex());
                        busy = true;
                    }
                } else if (step == 2) {
                    // Finishes and reports code 1.
                    setFinishFlag(true);
                    sendEvent(buildResultCode(1));
                }
            }
            // A failed state ends the task with code 3 on the first poll that is not busy.
            if (state == UpdateState.eUpdateFail) {
                setFinishFlag(true);
                sendEvent(buildResultCode(3));
            }
        }
        return 0;
    }

    @Override
    public void dispose() {
        // Empties the accumulation lists and deptMap after the base class disposal.
        super.dispose();
        deptList.clear();
        deptIds.clear();
        memberList.clear();
        subDeptIds.clear();
        userList.clear();
        if(deptMap != null){
            deptMap.clear();
        }

    }

    /**
     * Handles one packet of the batch reply. It has no sequence-id check, so any allDeptDataEvent
     * reaches it.
     */
    public void onGetAllDeptDataWithDeptId(GetGroupBitmapMaxInPacket inPacket) {

        if (inPacket.getResult() == 0) {
            AppLog.logDebug("CTaskUpdateDeptsInfo", " 批量获取--分包dept数量=" + inPacket.getTotal() + " 所有部门数量 =" + inPacket.getSessionId());
            Map map = inPacket.getBitmapMap();
            if (deptMap != null) {
                ChatDataManager.getInstance().beginTransaction();
                // Each reply entry is looked up by department id: an equal user count counts as
                // unchanged and is rewritten, a different one sets status 0 so that step 1 fetches
                // it. Entries absent from deptMap are skipped. E.g. stored 30 against reply 30 is
                // unchanged; against reply 31 it gets status 0.
                for (TransferStatus ts : (Collection<TransferStatus>) map.values()) {
                    TransferStatus t = (TransferStatus) deptMap.get(ts.getProgress());
                    if (t != null) {
                        if (t.getIndex() == ts.getIndex()) {
                            unchangedCount++;
                            //部门无变化
                            ChatDataManager.getInstance().updateDeptUc(t.getProgress(), t.getIndex(), uc);
                        } else {
                            //部门有变化
                            ChatDataManager.getInstance().setDeptStatus(t.getProgress(), 0, uc);
                        }
                    }
                }
                ChatDataManager.getInstance().commitTransaction();
                IMOApp.getInstance().getCorpTreeManager().setUnchangedDeptCount(unchangedCount);
            }

            // On the last packet, busy clears and the cursor resets to -1; otherwise maxId is kept
            // as the cursor so an interrupted batch resumes from it. Code 9 is reported after
            // every packet.
            if (inPacket.getEndFlag() == 1) {
                //没有下一包了
                busy = false;
                // 记录progress
                progress.setBatchLastId(-1);
            } else {
                progress.setBatchLastId(inPacket.getMaxId());
            }

            sendEvent(buildResultCode(9));
        } else {
            // A non-zero batch result reports code 3 and ends the task.
            sendEvent(buildResultCode(3));
            setFinishFlag(true);
        }
    }

    @Override
    public void onTaskCanceled() {
    	// Cancellation reports -3; a timeout reports 3, the same code as failure.
    	sendEvent(buildResultCode(-3));
    }

    @Override
    public void onTaskTimeout() {
    	sendEvent(buildResultCode(3));
    }

}
