/*
 * Runs one of three local database operations on the stored request messages, chosen by SetMode
 * before the task runs, with reading all messages as the default. The read and clear modes report
 * through evt_OnGetAllActionMsgFromDB, passing a status number as the second argument. The update
 * mode reports nothing. Every run marks the task finished after its one operation.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.db.entity.ActionMsg;
import com.elretor.db.sql.ActionMsgDbHelper;
import com.elretor.db.sql.IMOStorage;

import java.util.List;

/**
 * 所有的临时验证消息都在数据库
 * 从数据库获取所有的事件列表。
 *
 */
public class CTaskGetNewRequest extends CBaseTask {

    public static enum eMode{
        getNewRequestFromActionBD,  //获取新的请求事件
        clearActionMsg,				// 清除所有的验证消息
        updateActionMsgOperate,    //  所有未操作的 都变成已读
    }

    private eMode m_mode = eMode.getNewRequestFromActionBD;

    public void SetMode(eMode md) {
        m_mode = md;
    }

    @Override
    public int DoWork() {
        switch (m_mode) {
            case getNewRequestFromActionBD:{
                List<ActionMsg> actionMsgList = queryActionMsgFromDB();
                try {
                    if(actionMsgList !=null){
                        // Status 6 goes with the array, which may be empty, when the query
                        // returned a list. Status 7 goes with null when the query returned null.
                        CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB.invoke(actionMsgList.toArray(new ActionMsg[actionMsgList.size()]), 6);
                    }else{
                        CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB.invoke(null, 7);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case clearActionMsg:{
                // Both outcomes pass null. Status 10 means both deletes committed, and status 3
                // means the transaction was rolled back.
                if(clearAllActiomMsg()){
                    try {
                        CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB.invoke(null, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        CLogicEvtContainer.GetInst().evt_OnGetAllActionMsgFromDB.invoke(null, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case updateActionMsgOperate:{
                updateUnReadActionMsg();
            }
            break;
            default:
                break;
        }
        setFinishFlag(true);
        return 0;
    }

    private List<ActionMsg> queryActionMsgFromDB(){
        return ActionMsgDbHelper.getInstance().findAllActionMsg();
    }
    /**
     * Deletes the recent-request rows and all action messages in one IMOStorage transaction, so
     * either both are removed or neither is. Any exception in the try rolls back and makes the
     * result false.
     */
    private boolean clearAllActiomMsg(){
        boolean isSuccess = true;
        IMOStorage.getInstance().beginTransaction();
        try {
            IMOStorage.getInstance().deleteRecentNewRequest();
            ActionMsgDbHelper.getInstance().deleteAllActionMsg();
            IMOStorage.getInstance().commitTransaction();
        } catch (Exception e) {
            IMOStorage.getInstance().rollbackTransaction();
            isSuccess = false;
        }
        return isSuccess;
    }
    private void updateUnReadActionMsg(){
       ActionMsgDbHelper.getInstance().updateUnReadActionMsg();
    }
}
