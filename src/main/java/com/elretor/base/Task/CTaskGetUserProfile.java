/*
 * Fetches profiles for a list of users by splitting them into pages of 20 and sending one request
 * per page. Each transaction id is mapped to its page size, so replies and timeouts can be matched
 * to this task. Each reply's profiles are written to two stores and forwarded through
 * evt_OnGetUsersInfo with code 0. The handlers unbind once every page has been answered in full. A
 * timeout on any page instead reports stub items for all users with code -1 and unbinds.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.CUserId;
import com.elretor.db.sql.IMOStorage;
import com.elretor.db.sql.UserProfileDBHelp;
import com.elretor.dto.UserProfileItem;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.GetUserInfoInPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取用户信息任务
 */
public class CTaskGetUserProfile extends CBaseTask {

    private static final int MASK_USER_PROFILE = 0x00001FFF;//用户信息
    private static final int MASK_CORP_PROFILE = 0x001A7883;//企业相关信息

    /**
     * Maps a transaction id to the number of users requested in that page. An entry is removed
     * when a reply returns exactly that many profiles.
     */
    private Map<Integer, Integer> m_mapTransIds = new HashMap<Integer, Integer>();
    /**
     * The count sent with each request. It stays 20 for full pages and becomes the remainder size
     * for the last, partial page.
     */
    private int num = 20;
    private int totalNum = 0;
    private int retTotalNum = 0;
    private int perPageNum = 20;
    private List<CUserId> mCUserId = new ArrayList<CUserId>();

    public CTaskGetUserProfile() {
        super();
    }

    public CTaskGetUserProfile(List<CUserId> cUserIds) {
        super();
        mCUserId = cUserIds;
    }

    public void setmCUserId(List<CUserId> mCUserId) {
        this.mCUserId = mCUserId;
    }

    @Override
    public boolean BindEvents() {
        CEventContainer.GetInst().evt_OnGetUserInfo.Bind(this, "onGetUserInfo");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "OnSendPackTimeOut");
        return super.BindEvents();
    }

    @Override
    public void UnbindEvents() {
        CEventContainer.GetInst().evt_OnGetUserInfo.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
    }

    public void OnSendPackTimeOut(CommonOutPacket pack) {
        // A timeout on any page reports every user of the task, not just that page. Each stub item
        // holds only cid and uid.
        if (m_mapTransIds.keySet().contains(pack.getTransId())) {
            try {
                UserProfileItem[] items = new UserProfileItem[mCUserId.size()];
                int i = 0;
                for (CUserId user : mCUserId) {
                    UserProfileItem item = new UserProfileItem();
                    item.setCid(user.getCid());
                    item.setUid(user.getUid());
                    items[i] = item;
                    i++;
                }
                CLogicEvtContainer.GetInst().evt_OnGetUsersInfo.invoke(items, GetTaskId(),
                        -1);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                UnbindEvents();
            }
        }
    }

    @Override
    public int DoWork() {

        // Example with 45 users: pages of 20, 20 and 5 are sent, and the map holds two entries of
        // 20 and one of 5. nNum resets after each full page, so each map value equals its page
        // size.
        List<CUserId> perPageList = new ArrayList<CUserId>();
        totalNum = mCUserId.size();
        int nNum = 0;
        int nTransId;
        for (CUserId item : mCUserId) {
            perPageList.add(item);
            nNum++;
            if (nNum % perPageNum == 0) {
                nTransId = CNetFacade.GetInst().getUserInfo(MASK_USER_PROFILE,
                        MASK_CORP_PROFILE, num, perPageList);
                m_mapTransIds.put(nTransId, nNum);
                perPageList.clear();
                nNum = 0;
            }
        }
        // Leftover users that do not fill a page go out in one final, smaller request.
        if (!perPageList.isEmpty()) {
            num = perPageList.size();

            nTransId = CNetFacade.GetInst().getUserInfo(MASK_USER_PROFILE,
                    MASK_CORP_PROFILE, num, perPageList);
            m_mapTransIds.put(nTransId, nNum);
        }

        // Finishing here does not stop the results; they arrive later through the bound event
        // handlers.
        setFinishFlag(true);
        LogFactory.d("CTaskGetUsersStatus", "DoWork");
        return 0;
    }

    public void onGetUserInfo(GetUserInfoInPacket userInfoInPacket) {
        if (null != userInfoInPacket && m_mapTransIds.keySet()
                .contains(userInfoInPacket.getTransId())) {
            Integer nNum = m_mapTransIds.get(userInfoInPacket.getTransId());
            // If a reply returns fewer profiles than requested, the entry stays, so later packets
            // with the same transaction id are still accepted.
            if ((nNum - userInfoInPacket.getUserInfoList().size()) == 0) {
                m_mapTransIds.remove(userInfoInPacket.getTransId());
            }
            try {// 保存用户相关信息
                // Each profile is stored in the profile table and as base user info before the
                // whole batch is forwarded.
                if (userInfoInPacket.getUserInfoList().size() > 0) {
                    for (UserProfileItem userProfileItem : userInfoInPacket
                            .getUserInfoList()) {
                        UserProfileDBHelp.getInstance().insertUserProfile(
                                userProfileItem);
                        IMOStorage.getInstance().insertUserInfo(
                                userProfileItem.getUserBaseInfo());
                    }
                }
                CLogicEvtContainer.GetInst().evt_OnGetUsersInfo
                        .invoke(userInfoInPacket
                                .getUserInfoList()
                                .toArray(
                                        new UserProfileItem[userInfoInPacket
                                                .getUserInfoList()
                                                .size()]), GetTaskId(),
                                0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Handlers stay bound until every page has been answered in full.
            if (m_mapTransIds.isEmpty()) {
                UnbindEvents();
            }
        }
    }

    @Override
    public void dispose() {
        LogFactory.d("CTaskGetUsersStatus", "dispose");
    }

}
