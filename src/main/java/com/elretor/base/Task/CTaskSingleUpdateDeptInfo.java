/*
 * Fetches one department's organization data from the server and writes it to local storage in a
 * single transaction. DoWork sends the request and keeps the transaction id it returns.
 * onGetDeptInfo then collects department, member, user-info and secondary-position lists from each
 * matching reply until a packet carries end flag 1; it then applies them all, commits, and reports
 * a type 4 result through evt_OnUpdateDeptUsers. A storage exception, a send timeout on the same
 * transaction id, cancellation or task timeout each unbind the handlers and report an empty result
 * of type 5, 5, -3 or -4. BindEvents must run before replies arrive, because the handlers are
 * bound by method name.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.common.CDeptUc;
import com.elretor.common.organize.UpdateOrganizeOptions;
import com.elretor.common.organize.UpdateOrganizeResult;
import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.network.brandnewPackages.inpak.SyncDeptInfoInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CTaskSingleUpdateDeptInfo extends CBaseTask {

    private int deptId;
    private int deptUc;
    /**
     * Holds the transaction id from syncGetDeptInfo; replies and timeouts carrying any other id
     * are ignored.
     */
    private int nTransId;
    /**
     * Taken from the final packet's department, then passed to the fetch-uc update and to every
     * queued CDeptUc.
     */
    private int mUpdateCid;
    /**
     * Optional; when it or its multiple-position logic is null, both removeMultiplePositionUser
     * methods do nothing.
     */
    private UpdateOrganizeOptions organizeOptions;

    /**
     * These lists grow across all packets of one transaction and reach storage only when the end
     * packet arrives; they are also what buildOrganizeResult reports.
     */
    private List<Dept> m_lsDeptsToUpdate = new ArrayList<Dept>();
    private List<Dept> m_lsDeptsToDelete = new ArrayList<Dept>();

    private List<DeptUser> m_lsDeptUsersToUpdate = new ArrayList<DeptUser>();
    private List<DeptUser> m_lsUsersToDelete = new ArrayList<DeptUser>();

    private List<UserBaseInfo> m_lsUbs = new ArrayList<UserBaseInfo>();

    private List<DeptUser> position_updatedeptUsers = new ArrayList<>();
    private List<DeptUser> position_deletedeptUsers = new ArrayList<DeptUser>();


    public CTaskSingleUpdateDeptInfo(final int deptId, final int deptUc) {
        this.deptId = deptId;
        this.deptUc = deptUc;
    }

    public int DoWork() {
        nTransId = CNetFacade.GetInst().syncGetDeptInfo(deptId, deptUc);
        // The task is flagged finished as soon as the request is sent; results come later through
        // the bound events, not from DoWork.
        this.setFinishFlag(true);
        return 0;
    }

    public void dispose() {

    }

    public void setOrganizeOptions(UpdateOrganizeOptions organizeOptions) {
        this.organizeOptions = organizeOptions;
    }

    @Override
    public void UnbindEvents() {
        CEventContainer.GetInst().evt_OnDiffGetDeptInfo.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
    }

    @Override
    public boolean BindEvents() {
        CEventContainer.GetInst().evt_OnDiffGetDeptInfo.Bind(this, "onGetDeptInfo");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
        return false;
    }

    public void onGetDeptInfo(final SyncDeptInfoInPacket pack) {

        // Replies to other requests arrive on the same event, so only those matching nTransId are
        // collected.
        if (pack.getTransId() != nTransId)
            return;

        m_lsDeptsToUpdate.addAll(pack.getUpdateDepts());
        m_lsDeptsToDelete.addAll(pack.getDeleteDepts());

        m_lsDeptUsersToUpdate.addAll(pack.getUpdateDeptUsers());
        m_lsUsersToDelete.addAll(pack.getDeleteDeptUsers());

        m_lsUbs.addAll(pack.getUsersInfo());

        position_updatedeptUsers.addAll(pack.getVice_updateDeptUsers());
        position_deletedeptUsers.addAll(pack.getVice_deleteDeptUsers());

        try {

            // Packets without the end flag only add to the lists.
            if (pack.getEndFlag() == 1) {

                Dept dept = pack.getDept();
                mUpdateCid = dept.getcId();

                // All writes below share this transaction, so a failure at any step is rolled back
                // in the catch block.
                IMOStorage.getInstance().beginTransaction();
                // The root department is updated if it is already stored, otherwise inserted.
                Dept dbDept = IMOStorage.getInstance().getDept(dept.getcId(), dept.getdId());
                if (dbDept != null) {
                    IMOStorage.getInstance().updateDeptDiffSyncInfo(dept);
                } else {
                    IMOStorage.getInstance().addDept(dept);
                }

                IMOStorage.getInstance().addOrUpdataAllDeptNoTrans(m_lsDeptsToUpdate);
                IMOStorage.getInstance().deleteDepts(m_lsDeptsToDelete);
                // The returned map is read by key: the key 0 list has all its multiple-position
                // rows removed, and the key 1 list is used below to filter
                // position_deletedeptUsers.
                Map<Integer, List<DeptUser>> allDeletedUser = IMOStorage.getInstance()
                        .deleteDeptUserInfos(m_lsUsersToDelete);
                List<DeptUser> lsTrulyDeleteUser = allDeletedUser.get(0);
                removeMultiplePositionUser(lsTrulyDeleteUser);
                List<DeptUser> lsUnTrulyDeleteUser = allDeletedUser.get(1);
                //移除 辅助部门数据永久删除但主部门数据没删除的数据
                Iterator<DeptUser> nodeltetedUserIt = lsUnTrulyDeleteUser.iterator();
                // Every entry in position_deletedeptUsers whose uId matches a key 1 user is
                // dropped; for example, if uId 7 is in the key 1 list, all uId 7 entries leave the
                // list and are not passed to the removal below.
                while (nodeltetedUserIt.hasNext()) {
                    DeptUser user = nodeltetedUserIt.next();
                    Iterator<DeptUser> deletePositionUserit = position_deletedeptUsers.iterator();
                    while (deletePositionUserit.hasNext()) {
                        DeptUser duser = deletePositionUserit.next();
                        if (user.getuId() == duser.getuId()) {
                            deletePositionUserit.remove();
                        }
                    }
                }

                //永久删除辅助部门数据
                removeMultiplePositionUser(position_deletedeptUsers);

                //添加主部门数据
                IMOStorage.getInstance().addDeptUserInfos(m_lsDeptUsersToUpdate);
                // Runs after the bulk add above: for each main-department user, its
                // multiple-position rows are removed by uId and the user is then added again on
                // its own.
                for (DeptUser userInfo : m_lsDeptUsersToUpdate) {
                    removeMultiplePositionUser(userInfo);
                    IMOStorage.getInstance().addDeptUserInfo(userInfo);

                }
                for (UserBaseInfo ub : m_lsUbs) {
                    IMOStorage.getInstance().addSigleUserBaseInfoNoTrans(ub);
                }


                //添加辅助部门数据
                addMultiplePositionUser(position_updatedeptUsers);

                // Records the root department's uc under mUpdateCid.
                IMOStorage.getInstance().updateDeptFetchUcNoTrans(dept.getdId(), dept.getuC(),mUpdateCid);

                List<CDeptUc> lsDeptIdAndUc = new ArrayList<CDeptUc>();
                // Each updated department is queued for a later fetch with uc -1 under mUpdateCid;
                // for example, two updated departments queue two CDeptUc entries.
                for (Dept dp : m_lsDeptsToUpdate) {
                    lsDeptIdAndUc.add(new CDeptUc(dp.getdId(),-1,mUpdateCid));
                }
                // Storage is called only when at least one department was queued.
                if (lsDeptIdAndUc.size() >0){
                    IMOStorage.getInstance().addDeptIdsToFetchNoTrans(lsDeptIdAndUc);
                    lsDeptIdAndUc.clear();
                }
                IMOStorage.getInstance().commitTransaction();
                // The event fires after the commit, with the root department from the packet as
                // parent.
                CLogicEvtContainer.GetInst().evt_OnUpdateDeptUsers.invoke(buildOrganizeResult(4, pack.getDept()));
                UnbindEvents();
                LogFactory.d("CTaskSingleUpdateDeptInfo", "单个部门拉取 部门id ="+dept.getdId()+" 部门名称 = "+dept.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMOStorage.getInstance().rollbackTransaction();
            UnbindEvents();
            notifyUpdateOranizeResult(buildEmpOrganizeResult(5));
        }
    }

    /**
     * Fills the result with the collected lists and the given parent department.
     */
    private UpdateOrganizeResult buildOrganizeResult(int type, Dept parent) {
        UpdateOrganizeResult result = new UpdateOrganizeResult();
        result.setUpdateType(type);
        result.setM_lsDeptsToDelete(m_lsDeptsToDelete);
        result.setM_lsDeptsToUpdate(m_lsDeptsToUpdate);

        result.setM_lsDeptUsersToUpdate(m_lsDeptUsersToUpdate);
        result.setM_lsUbs(m_lsUbs);

        result.setM_lsUsersToDelete(m_lsUsersToDelete);
        result.setPosition_deletedeptUsers(position_deletedeptUsers);
        result.setPosition_updatedeptUsers(position_updatedeptUsers);

        result.setParent(parent);

        return result;
    }


    private void addMultiplePositionUser(List<DeptUser> position_deptUsers) throws Exception {
        IMOStorage.getInstance().addDeptUserInfos(position_deptUsers);
    }

    /**
     * Removes multiple-position rows for the whole list at once; the overload below does it for
     * one user by uId.
     */
    private void removeMultiplePositionUser(List<DeptUser> userInfos) throws Exception {
        if (organizeOptions != null && organizeOptions.getMultiplePositionLogic() != null) {
            organizeOptions.getMultiplePositionLogic().removeDbAllMultiplePositionUser(userInfos);
        }
    }

    private void removeMultiplePositionUser(DeptUser userInfo) {
        if (organizeOptions != null && organizeOptions.getMultiplePositionLogic() != null) {
            organizeOptions.getMultiplePositionLogic().removeDbMultiplePositionUser(userInfo.getuId());
        }
    }


    /**
     * Exceptions from listeners are printed and swallowed, so the failure paths that call this
     * never throw.
     */
    private void notifyUpdateOranizeResult(UpdateOrganizeResult result) {
        try {
            CLogicEvtContainer.GetInst().evt_OnUpdateDeptUsers.invoke(result);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Only the update type is set; the lists keep whatever defaults UpdateOrganizeResult has.
     */
    private UpdateOrganizeResult buildEmpOrganizeResult(int type) {
        UpdateOrganizeResult result = new UpdateOrganizeResult();
        result.setUpdateType(type);
        return result;
    }

    public void onSendPackTimeOut(final CommonOutPacket pack) {
        // Only a timeout on this task's own request ends the task.
        if (pack.getTransId() == nTransId) {
            UnbindEvents();
            notifyUpdateOranizeResult(buildEmpOrganizeResult(5));
        }
    }

    public void onTaskCanceled() {
        UnbindEvents();
        notifyUpdateOranizeResult(buildEmpOrganizeResult(-3));
    }

    public void onTaskTimeout() {
        UnbindEvents();
        notifyUpdateOranizeResult(buildEmpOrganizeResult(-4));
    }
}
