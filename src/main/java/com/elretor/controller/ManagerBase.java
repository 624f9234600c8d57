/*
 * Base for managers that load data from a database: subclasses override loadDataFromDb, and
 * onLoadDataFromDbFinish records the outcome and forwards the result code through
 * evt_OnDbLoadFinish.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.common.CommonConst.eDBLoadStatus;

public class ManagerBase {
    public CCommonDelegate evt_OnDbLoadFinish = new CCommonDelegate(new Class[]{Integer.class});

    protected eDBLoadStatus m_eLoadDataStaus = eDBLoadStatus.eInit;
    public void  loadDataFromDb(){}//子类要实现

    public void onLoadDataFromDbFinish(Integer nRet) {
        // Only 0 means success; any other code, for example 5, sets eLoadFail.
        if(nRet==0)
            m_eLoadDataStaus = eDBLoadStatus.eLoadSuccess;
        else
            m_eLoadDataStaus = eDBLoadStatus.eLoadFail;

        try {
            evt_OnDbLoadFinish.invoke(nRet);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public eDBLoadStatus getDbLoadStatus() {
        return m_eLoadDataStaus;
    }
    public void setDbLoadStatus(eDBLoadStatus status) {
        m_eLoadDataStaus = status;
    }
}
