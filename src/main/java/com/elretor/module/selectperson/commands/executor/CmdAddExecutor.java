/*
 * Adds the selected users as executors of a task session. executeS keeps only selection entries
 * whose biz type is 1 and builds their id list with buildCidUid. It then raises evt_onAddExecutors
 * with the session id set through setSessionId and closes the recent selection activities. An
 * empty selection shows a hint toast instead.
 */
package com.elretor.module.selectperson.commands.executor;

import com.elretor.R;
import com.elretor.base.CUserId;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加任务执行人
 *
 */
public class CmdAddExecutor extends CmdSelect {
    /**
     * Stays 0 unless setSessionId is called before executeS.
     */
    private int m_nSessionId;

    /**
     * 设置当前任务的sessionId
     *
     * @param nSessionId
     */
    public void setSessionId(int nSessionId) {
        this.m_nSessionId = nSessionId;
    }

    @Override
    public int executeS() {
        if (m_lsObjs != null) {
            if (m_lsObjs.size() <= 0) {
                if (checkContext())
                    ToastUtil.aTimeShow(mContext.get(), R.string.select_contact_first);
            } else {
                ArrayList<UserBaseInfo> lsUb = new ArrayList<UserBaseInfo>();
                for (IBaseDto o : m_lsObjs) {
                    if (o.getObjBizType() == 1)
                        lsUb.add((UserBaseInfo) o);
                }
                List<CUserId> uids = buildCidUid(lsUb);
                if (lsUb.size() > 0) {
                    try {
                        // A thrown exception is only printed; killRecentActivities below still
                        // runs.
                        IMOApp.getApp().getTeamplusManager().evt_onAddExecutors.invoke(m_nSessionId, uids.size(), uids, lsUb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    killRecentActivities();
                }

            }
        }
        return 0;
    }


    /**
     * Starred contacts form the first group, all contacts the second.
     */
    @Override
    public List<IBaseDto> getData1() {
        return CDataSrcProvider.getStarContacts();
    }

    @Override
    public List<IBaseDto> getData2() {
        return CDataSrcProvider.getContacts();
    }
}
