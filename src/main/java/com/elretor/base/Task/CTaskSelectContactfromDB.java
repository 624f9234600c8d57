/*
 * Loads one contact list from local storage and publishes it through
 * evt_OnUpdateUserBaseInfoFromDB. The mode picks the list: organization users outside certain
 * hidden departments, outer contacts, or recent contacts. A numeric code 0, 1 or 2 tags the
 * source. The mode defaults to orginze and SetMode changes it before DoWork runs. A null query
 * result is replaced by an empty list, so listeners always get an array.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.db.sql.IMOStorage;
import com.elretor.db.sql.OuterUserInfoHelp;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskSelectContactfromDB extends CBaseTask {

    private List<UserBaseInfo> userInfo;
    /**
     * Defaults to orginze; SetMode must be called before DoWork to select another list.
     */
    private eMode m_mode;
    private final String TAG = "selectContact";

    public CTaskSelectContactfromDB() {
        userInfo = new ArrayList<UserBaseInfo>();
        m_mode = eMode.orginze;
    }

    public void SetMode(eMode md) {
        m_mode = md;
    }

    @Override
    public int DoWork() {
        LogFactory.e(TAG, "select contact task,mode=" + m_mode);
        switch (m_mode) {
            case orginze:
                userInfo = queryOrginzeFromDB(EngineConst.cId);
                // Replacing null lets toArray run and gives listeners an empty array instead of
                // nothing.
                if (userInfo == null) {
                    userInfo = new ArrayList<UserBaseInfo>();
                }
                try {
                    // The trailing Integer tags the source list: 0 here, 1 for outer contacts, 2
                    // for recent contacts.
                    CLogicEvtContainer.GetInst().evt_OnUpdateUserBaseInfoFromDB.invoke(userInfo.toArray(new UserBaseInfo[userInfo.size()]),
                            new Integer(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case outerContact:
                userInfo = queryOuterContactFromDB(EngineConst.cId);
                if (userInfo == null) {
                    userInfo = new ArrayList<UserBaseInfo>();
                }
                try {
                    CLogicEvtContainer.GetInst().evt_OnUpdateUserBaseInfoFromDB.invoke(userInfo.toArray(new UserBaseInfo[userInfo.size()]),
                            new Integer(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case recenetly:
                userInfo = queryRecentlyContactFromDB();
                if (userInfo == null) {
                    userInfo = new ArrayList<UserBaseInfo>();
                }
                try {
                    CLogicEvtContainer.GetInst().evt_OnUpdateUserBaseInfoFromDB.invoke(userInfo.toArray(new UserBaseInfo[userInfo.size()]),
                            new Integer(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        // The task finishes once, whichever mode ran.
        setFinishFlag(true);
        return 0;
    }

    private List<UserBaseInfo> queryOrginzeFromDB(int cid) {

        // Organization users are returned except those in the departments listed by
        // getAllHasChildHideDepts.
        return IMOStorage.getInstance().findOrginUsersExceptHides(
                CEngine.getCorpTreeManager().getAllHasChildHideDepts());
    }

    private List<UserBaseInfo> queryOuterContactFromDB(int cid) {

        return OuterUserInfoHelp.getInstance().queryAllouterUserBaseInfo();
    }

    private List<UserBaseInfo> queryRecentlyContactFromDB() {

        return IMOStorage.getInstance().getRecentAsUserBaseInfo();
    }

    /**
     * The event codes are written literally in DoWork rather than taken from ordinal, so
     * reordering these constants leaves the codes unchanged.
     */
    public enum eMode {
        orginze,
        outerContact,
        recenetly;
    }
}
