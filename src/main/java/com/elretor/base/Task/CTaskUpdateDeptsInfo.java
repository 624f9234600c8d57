/*
 * Keeps a local copy of the department tree in step with the server, one department at a time,
 * through a state machine that DoWork advances and that the packet event handlers feed. DoWork
 * sends a request only while m_bWaitForResult is clear; the handlers check the transaction id,
 * write the reply into IMOStorage and clear the flag so the next DoWork call can go on.
 * m_nCorpUpdateState (-1, 0, 1, 2) is saved through updateHelper so an interrupted run can resume.
 * An optional batch pass compares server uc values with the local department-uc fetch table first,
 * so unchanged departments need no fetch. Every outcome is broadcast on evt_OnUpdateDeptUsers as
 * an UpdateOrganizeResult whose type says what happened.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.common.CDeptUc;
import com.elretor.common.organize.OrganizeUpdateHelper;
import com.elretor.common.organize.UpdateOrganizeOptions;
import com.elretor.common.organize.UpdateOrganizeResult;
import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.brandnewPackages.inpak.GetAllDeptDataWithMaskAndStartDeptidInPacket;
import com.elretor.network.brandnewPackages.inpak.SyncDeptInfoInPacket;
import com.elretor.network.brandnewPackages.outpak.SyncDeptInfoOutPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CTaskUpdateDeptsInfo extends CBaseTask {

    private eMode m_mode = eMode.eUpdate;
    /**
     *m_nCorpUpdateState -1初始状态 等待从db中获取m_nCorpUpdateState  0 初始状态 通知发送0批量deptid获取包，启动循环获取  1 更新中 2更新完成
     *
     */
    private int m_nCorpUpdateState = -1;

    /**
     * Written by the packet callbacks and read by DoWork; volatile makes each write visible across
     * threads. While it is true DoWork sends nothing.
     */
    private volatile boolean m_bWaitForResult = false;

    /**
     * Transaction id returned by the pending syncGetDeptInfo call. Replies and timeouts with any
     * other id are ignored.
     */
    private int m_nTransId = -1;

    /**
     * Compared only in onSendPackTimeOut.
     */
    private int m_nTransId_position = -1;

    /**
     * These five lists build up across every packet of one department's reply. They are written to
     * storage and cleared only when the end flag arrives, or when the transaction fails.
     */
    private List<Dept> m_lsDeptsToUpdate = new ArrayList<Dept>();
    private List<Dept> m_lsDeptsToDelete = new ArrayList<Dept>();
    private List<DeptUser> m_lsDeptUsersToUpdate = new ArrayList<DeptUser>();
    private List<DeptUser> m_lsUsersToDelete = new ArrayList<DeptUser>();
    private List<UserBaseInfo> m_lsUbs = new ArrayList<UserBaseInfo>();
    // 存储多职务user的增量更新包
    private List<DeptUser> position_updatedeptUsers = new ArrayList<DeptUser>();
    // 存储多职务user的增量删除包
    private List<DeptUser> position_deletedeptUsers = new ArrayList<DeptUser>();
    /**
     * Number of departments committed so far; used only in log output.
     */
    private int loadOverCount = 0;

    /**
     * Company id read from EngineConst.cId when the task is built. Every fetch-table call and the
     * helper use it.
     */
    private int mUpdateCid = EngineConst.cId;
    private OrganizeUpdateHelper updateHelper = new OrganizeUpdateHelper(mUpdateCid);

    private UpdateOrganizeOptions organizeOptions;
    /**
     * Snapshot of the local fetch table keyed by department id. The batch reply handler compares
     * server uc values against it.
     */
    private Map<Integer, CDeptUc> ducsMap;

    /**
     * Takes effect on the next DoWork call that is not waiting; DoWork moves the special modes
     * back to eUpdate.
     */
    public void SetMode(eMode md)
    {
        m_mode = md;
    }

    public UpdateOrganizeOptions getOrganizeOptions() {
        return organizeOptions;
    }

    public void setOrganizeOptions(UpdateOrganizeOptions organizeOptions) {
        this.organizeOptions = organizeOptions;
    }
    @Override
    public boolean BindEvents()
    {
        CEventContainer.GetInst().evt_OnDiffGetDeptInfo.Bind(this, "onGetDeptsInfo");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
        CEventContainer.GetInst().evt_onGetAllDeptDataWithDeptIdInPacket.Bind(this, "onGetAllDeptDataWithDeptId");
        return false;
    }

    @Override
    public void UnbindEvents()
    {
        CEventContainer.GetInst().evt_OnDiffGetDeptInfo.UnBind(this);
        CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
        CEventContainer.GetInst().evt_onGetAllDeptDataWithDeptIdInPacket.UnBind(this);
    }
    
    /**
     * Ends the task with result type 3 when the timed-out packet is the pending department
     * request, any command 2021 packet, or the one matching m_nTransId_position. Other timeouts
     * pass through untouched.
     */
    public void onSendPackTimeOut(CommonOutPacket pack){
        if(pack.getTransId() == m_nTransId 
        		|| pack.getCommand() == 2021
        		|| pack.getTransId() == m_nTransId_position){
        	try {
				if (pack instanceof SyncDeptInfoOutPacket) {
					SyncDeptInfoOutPacket packet = (SyncDeptInfoOutPacket) pack;
					LogFactory.d("CTaskUpdateDeptsInfo", "超时Command() = " + pack.getCommand() + " deptId = " + packet.getDeptId() +" deptUc =" + packet.getDeptUc());
				} else {
					LogFactory.d("CTaskUpdateDeptsInfo", "超时Command() = " + pack.getCommand());
				}
				notifyUpdateOranizeResult(buildEmpOrganizeResult(3));
			} catch (Exception e) {
				e.printStackTrace();
			}
        	setFinishFlag(true);	
        }
    }
    
    /**
     * Errors 0 and 136 add the packet's data to the lists, and only the packet with end flag 1
     * commits it. Error 135 marks the department done, 110 deletes it and 98 ends the task. Any
     * other error code leaves m_bWaitForResult set, so DoWork stays idle.
     */
    public void onGetDeptsInfo(SyncDeptInfoInPacket pack){
        if(pack.getTransId() == m_nTransId) {
            if(pack.getErrCode() == 0 || pack.getErrCode() == 136) {
            	m_lsDeptsToUpdate.addAll(pack.getUpdateDepts());
            	m_lsDeptsToDelete.addAll(pack.getDeleteDepts());
            	m_lsDeptUsersToUpdate.addAll(pack.getUpdateDeptUsers());
            	m_lsUsersToDelete.addAll(pack.getDeleteDeptUsers());
            	m_lsUbs.addAll(pack.getUsersInfo());
            	position_updatedeptUsers.addAll(pack.getVice_updateDeptUsers());
            	position_deletedeptUsers.addAll(pack.getVice_deleteDeptUsers());
            	
            	LogFactory.d("CTaskUpdateDeptsInfo", "Command() = " + pack.getCommand() + " 回包的部门id =" + pack.getDept().getdId());

                if(pack.getEndFlag() == 1){
                    m_bWaitForResult = false;
                    Dept dept = pack.getDept();
                    loadOverCount++;
                    LogFactory.d("CTaskUpdateDeptsInfo", "更新完成的部门数"+ loadOverCount +" 当前部门 id="+ dept.getdId());
					try {
						IMOStorage.getInstance().beginTransaction();//启动事务
						// Error 136 means the server sent full data, so every stored user row of
						// this department is removed before the new rows go in.
						if (pack.getErrCode() == 136) {
							LogFactory.d("CTaskUpdateDeptsInfo", " 服务器uc不存在，反回的全量数据");
							IMOStorage.getInstance().deleteAllDeptUserInfoByDid(dept.getdId(),dept.getcId());
						}
						Dept tem_dept = IMOStorage.getInstance().getDept(dept.getcId(), dept.getdId());//插入部门信息(或更新)记录
						if (tem_dept != null) {
							IMOStorage.getInstance().updateDeptDiffSyncInfo(dept);
						} else {
							IMOStorage.getInstance().addDept(dept);
						} 
				
						IMOStorage.getInstance().addOrUpdataAllDeptNoTrans(m_lsDeptsToUpdate);//部门更新 insert or update。
						IMOStorage.getInstance().deleteDepts(m_lsDeptsToDelete);//部门删除 删除部门，部门入员表
						
						// The returned map is read at keys 0 and 1. If key 1 is absent, _list is
						// null and the iterator call throws into the catch below, which rolls the
						// whole department back.
						Map<Integer, List<DeptUser>> user = IMOStorage.getInstance().deleteDeptUserInfos(m_lsUsersToDelete);//部门入员删除，多职务逻辑。
						List<DeptUser> list = user.get(0);
						removeMultiplePositionUser(list);
						
						List<DeptUser> _list = user.get(1);
						// Every pending vice-position update whose user id matches an entry of
						// list 1 is dropped, so a deleted user is not re-added by
						// addMultiplePositionUser below.
						Iterator<DeptUser> it = _list.iterator();//其它增量包偶然会出现先删除部门入员，再更新副职务，所以需要进行遍历删除副职务更新缓存
						while (it.hasNext()) {
							DeptUser du = it.next();
							Iterator<DeptUser> itt = position_updatedeptUsers.iterator();
							while (itt.hasNext()) {
								DeptUser du1 = itt.next();
								if (du.getuId() == du1.getuId()) {
									itt.remove();
								}
							}
						}
						removeMultiplePositionUser(position_deletedeptUsers);//多职务数据清除的是缓存，重启之后会继续使用。
						
						// The list is stored in bulk first. Each user then has its multi-position
						// rows cleared and is stored again on its own, so the single add comes
						// after the removal.
						IMOStorage.getInstance().addDeptUserInfos(m_lsDeptUsersToUpdate);
						for (DeptUser deptUserInfo : m_lsDeptUsersToUpdate) {
							removeMultiplePositionUser(deptUserInfo);
							IMOStorage.getInstance().addDeptUserInfo(deptUserInfo);
						}
						for(UserBaseInfo ub : m_lsUbs){
			            	IMOStorage.getInstance().addSigleUserBaseInfoNoTrans(ub);//入员表先添加
			            }
						// Vice-position rows go in last, after the deletions and the pruning
						// above.
						addMultiplePositionUser(position_updatedeptUsers);
						
						// Saves the uc the server reported for the fetched department, so the next
						// run compares against it.
						IMOStorage.getInstance().updateDeptFetchUcNoTrans(dept.getdId(), dept.getuC(),mUpdateCid);
						
						List<CDeptUc> lsDeptIdAndUc = new ArrayList<CDeptUc>();
						for(Dept dp : m_lsDeptsToUpdate){
							// A uc of -1 marks a department as never fetched. DoWork sends it as
							// uc 0, so the server returns full data for it.
							lsDeptIdAndUc.add(new CDeptUc(dp.getdId(), -1 ,mUpdateCid));//新出现的部门插入部门-uc表。
						}
						if(lsDeptIdAndUc.size() > 0){
							IMOStorage.getInstance().addDeptIdsToFetchNoTrans(lsDeptIdAndUc);//添加新部门到同步表
							lsDeptIdAndUc.clear();
						}
						
						IMOStorage.getInstance().commitTransaction();//提交事务
						try {
							// The result is built from the lists before the finally block clears
							// them.
							CLogicEvtContainer.GetInst().evt_OnUpdateDeptUsers.invoke(buildOrganizeResult(0, pack.getDept()));//用于部门一个刷完通知
							LogFactory.d("CTaskUpdateDeptsInfo", "更新完成的部门数 evt_OnUpdateDeptUsers.invoke " + loadOverCount);
                        }catch (Exception ec)
                        {
                            ec.printStackTrace();
                        }finally {
							// 释放资源
							m_lsDeptsToUpdate.clear();
							m_lsDeptsToDelete.clear();
							m_lsDeptUsersToUpdate.clear();
							m_lsUsersToDelete.clear();
							m_lsUbs.clear();
							position_deletedeptUsers.clear();
							position_updatedeptUsers.clear();
						}
					} catch (Exception e) {
						e.printStackTrace();
						IMOStorage.getInstance().rollbackTransaction();//事务回滚
						m_lsDeptsToUpdate.clear();
						m_lsDeptsToDelete.clear();
						m_lsDeptUsersToUpdate.clear();
						m_lsUsersToDelete.clear();
						m_lsUbs.clear();
						position_deletedeptUsers.clear();
						position_updatedeptUsers.clear();
						 m_bWaitForResult = false;
						notifyUpdateOranizeResult(buildEmpOrganizeResult(3));
					}
                }
            }
            else if(pack.getErrCode() == 135) { //部门的uc相同，服务器没有返回tDept数据
            	m_bWaitForResult = false;
            	Dept dept = pack.getDept();
            	LogFactory.d("CTaskUpdateDeptsInfo", " 收到更新包uc无变化  部门id = " + dept.getuC());
            	// Fetch state 1 for this department, so getADeptIdToFetch moves on to another one.
            	IMOStorage.getInstance().updateDeptFetchStateByDid(dept.getdId(), 1, mUpdateCid);
            	notifyUpdateOranizeResult(buildEmpOrganizeResult(2));//让其取下一个同步部门
            }else if(pack.getErrCode()  == 110) {//部门不存在直接删除部门-uc表
            	Dept dept = pack.getDept();
            	try {
            		IMOStorage.getInstance().deleteDeptIdFromFetchTable(dept.getdId(), mUpdateCid);
            		IMOStorage.getInstance().deleteDeptByDid(dept.getdId(),mUpdateCid);//彻底删除部门
                }catch (Exception e) {
                		e.printStackTrace();
                	}
                m_bWaitForResult = false;
            }else if(pack.getErrCode() == 98){
            	setFinishFlag(true);
            	notifyUpdateOranizeResult(buildEmpOrganizeResult(3));
            }
        }
    }
    /**
     * Stores vice-position rows through the same bulk call used for the main rows.
     */
    private void addMultiplePositionUser(List<DeptUser> position_deptUsers2) throws Exception {
		IMOStorage.getInstance().addDeptUserInfos(position_deptUsers2);//副职务，多职务 需要集合添加逻辑
	}

	/**
	 * Does nothing when no options are set or they carry no multiple-position logic.
	 */
	private void removeMultiplePositionUser(List<DeptUser> userinfos) throws Exception {
		if(organizeOptions!=null&&organizeOptions.getMultiplePositionLogic()!=null){
			organizeOptions.getMultiplePositionLogic().removeDbAllMultiplePositionUser(userinfos);
		}
		
	}
	private void removeMultiplePositionUser(DeptUser userinfo ) {
		if(organizeOptions!=null&&organizeOptions.getMultiplePositionLogic()!=null){
			organizeOptions.getMultiplePositionLogic().removeDbMultiplePositionUser(userinfo.getuId());
		}
		
	}
	/**
	 * A listener exception is printed and swallowed, so a broadcast never aborts the caller's
	 * flow.
	 */
	private void notifyUpdateOranizeResult(UpdateOrganizeResult result){
		try {
			CLogicEvtContainer.GetInst().evt_OnUpdateDeptUsers.invoke(result);//广播更新结果
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	*
	* 构建网络返回结果
	* @param type
	* @param parentDept 成功返回码需要 ，其他错误码为空
	* @return
	*/
	private UpdateOrganizeResult buildOrganizeResult(int type, Dept parentDept) {
		// The live field lists are handed over, not fresh ones; the caller clears the fields after
		// the broadcast.
		UpdateOrganizeResult result = new UpdateOrganizeResult();
		result.setUpdateType(type);
		result.setM_lsDeptsToDelete(m_lsDeptsToDelete);
		result.setM_lsDeptsToUpdate(m_lsDeptsToUpdate);
		result.setM_lsDeptUsersToUpdate(m_lsDeptUsersToUpdate);
		result.setM_lsUbs(m_lsUbs);
		result.setM_lsUsersToDelete(m_lsUsersToDelete);
		result.setPosition_deletedeptUsers(position_deletedeptUsers);
		result.setPosition_updatedeptUsers(position_updatedeptUsers);
		// 设置当前父部门信息
		result.setParent(parentDept);
		return result;
	}
	/**
	 * Carries only the type code, with no lists and no parent department.
	 */
	private UpdateOrganizeResult buildEmpOrganizeResult(int type) {
		UpdateOrganizeResult result = new UpdateOrganizeResult();
		result.setUpdateType(type);
		return result;
	}

	/**
	 * Resets the persisted fetch list to just the root department and stores state 0, so the next
	 * pass rebuilds the tree from the root.
	 */
	private void clearUpdateData() {
		updateHelper.cleanDeptIdToFetch();
		updateHelper.addRootDeptIdToFetch();
		updateHelper.addCorpStuctUpdateState(0);//0
		m_nCorpUpdateState = 0;
	}
	private int no_changes_count;//批量获取无变化的个数
	private boolean isLastUpdataOver;
	/**
	 * Resolves the start state from storage. State 2 means the last run finished; the run restarts
	 * at 0 only when the options ask for a corp update, and otherwise stays at 2 so DoWork reports
	 * type 1. organizeOptions must be set before this runs.
	 */
	private void getCorpUpdateStateWhenFirstUpdate() {
		m_nCorpUpdateState = updateHelper.getCorpStructUpdateState();
		if (m_nCorpUpdateState == 2) {//2
			if (getOrganizeOptions().isUpdateCorp()) {
				IMOStorage.getInstance().updateDeptFetchState(0, mUpdateCid);//0
				updateHelper.addCorpStuctUpdateState(0);//0
				m_nCorpUpdateState = 0;//0
			}
			isLastUpdataOver = true;
		} else {
			isLastUpdataOver = false;
			CDeptUc duc = IMOStorage.getInstance().getADeptIdToFetch(mUpdateCid);
			/**
			 * 本地储存状态为初始状态时，deptid-uc表肯定有数据 如果还是为0，请查看数据库存储是否出现了问题
			 */
			if (duc == null && m_nCorpUpdateState == 0 || m_nCorpUpdateState == -1) {//0 等于-1 从db中获取失败，默认还是
				IMOStorage.getInstance().addRootDeptIdToFetch(mUpdateCid);
				updateHelper.addCorpStuctUpdateState(0);//0
			}
			if (duc == null && m_nCorpUpdateState == 1) {
				assert duc != null;
			}
		}
	}

    @Override
    public int DoWork(){
        // Several blocks below can run in one call, because each special mode switches itself to
        // eUpdate before the eUpdate block is checked.
        if(!m_bWaitForResult){
            if(m_mode == eMode.eClearAndUpdate) {
                clearUpdateData();
                m_mode = eMode.eUpdate;
            }

            if(m_mode == eMode.eUpdateReStart){//恢复重启
            	// Asks for the batch from department 0 and marks every fetch row unfinished. With
            	// state 1 and the wait flag now set, the eUpdate block below returns at once in
            	// this same call.
            	CNetFacade.GetInst().getAllDeptDataWithMaskAndDeptid(17,0);
            	IMOStorage.getInstance().updateDeptFetchState(0,mUpdateCid);//部门- uc表更新为未完成状态
            	updateHelper.addCorpStuctUpdateState(0);
            	ducsMap = IMOStorage.getInstance().getAllDeptIdToFetchReturnMap(mUpdateCid);
            	if(getOrganizeOptions().isUpdateCorp()) {
            		m_nCorpUpdateState = 1;
            	}
            	isLastUpdataOver = true;
            	m_mode = eMode.eUpdate;
            	m_bWaitForResult = true;
            }

            if(m_mode == eMode.eUpdate){
            	if(m_nCorpUpdateState == -1){
            		getCorpUpdateStateWhenFirstUpdate();
            	}
            	if(m_nCorpUpdateState == 0){//0
            		ducsMap = IMOStorage.getInstance().getAllDeptIdToFetchReturnMap(mUpdateCid);
            		assert ducsMap != null;
            		int lastdeptId = updateHelper.getBatchDeptUcLastDeptId();//批量的最后一个部门id
                    // Batch comparison runs only when more than one department is known. With just
                    // the root in the map the code goes straight to state 1 and fetches the root
                    // through syncGetDeptInfo.
                    if (ducsMap.size() > 1) { //判断部门数量，进行批量获取，非批量获取。
                        if (isLastUpdataOver) {//断点续传就为恢复
                            if (lastdeptId == -1) {
                                CNetFacade.GetInst().getAllDeptDataWithMaskAndDeptid(17, 0);
                            } else {//服务器分包获取 传上次最后一个部门id
                                CNetFacade.GetInst().getAllDeptDataWithMaskAndDeptid(17, lastdeptId);
                            }
                            m_bWaitForResult = true;
                        } else {//非推动式更新
                            // A fresh run batches only when an earlier batch stopped partway. It
                            // restores the saved no-change count, so the progress total keeps
                            // growing from where it was.
                            if (lastdeptId != -1) {//需要断点续传的
                                CNetFacade.GetInst().getAllDeptDataWithMaskAndDeptid(17, lastdeptId);
                                no_changes_count = CEngine.getCorpTreeManager().getDeptUpdateProgress();
                                m_bWaitForResult = true;
                            }
                        }
                        LogFactory.d("CTaskUpdateDeptsInfo", " 批量获取部门 ducs.size() = " + ducsMap.size());
                        m_nCorpUpdateState = 1;  
                    }
                    m_nCorpUpdateState = 1;
            	
            	}else if(m_nCorpUpdateState == 1) {	//1
            		if(m_bWaitForResult){
            			return 0;
            		}

            		// One department per round trip. When none is left to fetch, state 2 is stored
            		// so a later run starts by seeing a finished pass.
            		CDeptUc duc = IMOStorage.getInstance().getADeptIdToFetch(mUpdateCid);
            		if(duc == null){//2
            			m_nCorpUpdateState = 2;
            			updateHelper.addCorpStuctUpdateState(2);
            		}
            		else{
            			LogFactory.d("CTaskUpdateDeptsInfo", "准备拉取 ：部门 id=" + duc.getDeptId() + " uc =" + duc.getDeptUc());
            			// For example, a row added with uc -1 is requested with uc 0.
            			m_nTransId = CNetFacade.GetInst().syncGetDeptInfo(duc.getDeptId(), (duc.getDeptUc() == -1 ? 0 : duc.getDeptUc()));
            			m_bWaitForResult = true;
            		}
            		
            	}else if(m_nCorpUpdateState == 2){//2
            		setFinishFlag(true);
                    //没有可更新的部门。
                    notifyUpdateOranizeResult(buildEmpOrganizeResult(1));//1
            	}
            }
            if(m_mode == eMode.eUpdateFail) {
                setFinishFlag(true);
                notifyUpdateOranizeResult(buildEmpOrganizeResult(3));//3
            }
        }
        return 0;
    }

    /**
     * Any batch packet is handled; no transaction id is checked. Local departments whose uc equals
     * the server's have their fetch uc refreshed and are counted, and departments whose uc differs
     * go back to state 0. Server departments missing from ducsMap are skipped.
     */
    public void onGetAllDeptDataWithDeptId(GetAllDeptDataWithMaskAndStartDeptidInPacket packet) {
    	int errcode = packet.getErrCode();
		if(errcode == 0){
			LogFactory.d("CTaskUpdateDeptsInfo", " 批量获取--分包dept数量="+ packet.getNum() +" 所有部门数量 ="+ packet.getTotalNum());
			Map<Integer,CDeptUc> tem_map = packet.getDeptMap();
			if (ducsMap != null) {
				IMOStorage.getInstance().beginTransaction();//开启更新事务
				for(CDeptUc deptUc : tem_map.values()) {
					CDeptUc serDeptUc = ducsMap.get(deptUc.getDeptId());
					if(serDeptUc!=null) {
						// 对比部门id-uc表的uc值，若uc值相同, 无变化更新部门-uc状态
						if(serDeptUc.getDeptUc() == deptUc.getDeptUc()) {
							no_changes_count++;
							IMOStorage.getInstance().updateDeptFetchUcNoTrans(serDeptUc.getDeptId(), serDeptUc.getDeptUc(), mUpdateCid);
						}else {
							// uc值不相同，更新部门-uc状态为0
							IMOStorage.getInstance().updateDeptFetchStateByDid(serDeptUc.getDeptId(), 0, mUpdateCid);
						}
					}
				}
				IMOStorage.getInstance().commitTransaction();//提交事务
				// 保存增量更新 无变化的部门进度信息
				CEngine.getCorpTreeManager().setDeptUpdateProgress(no_changes_count);
			}
		
			// An end flag of 1 resets the saved resume point to -1 and clears the wait flag. Any
			// other packet saves its last department id, and DoWork stays idle meanwhile.
			if(packet.getEndFlag() == 1){//最后一包
            	m_bWaitForResult = false;
            	updateHelper.addBatchDeptUcLastDeptId(-1);//批量的
            }else{
            	updateHelper.addBatchDeptUcLastDeptId(packet.getLastDeptId());//批量的
            }
            // Type 9 is broadcast for each batch packet, including the last one.
            notifyUpdateOranizeResult(buildEmpOrganizeResult(9));//9
		}else {
			notifyUpdateOranizeResult(buildEmpOrganizeResult(3));//3
			 setFinishFlag(true);
		}
    }
    

    @Override
    public void dispose()
    {
        // Empties the accumulation lists and the fetch snapshot after the base class disposal.
        super.dispose();
        m_lsDeptsToUpdate.clear();
        m_lsDeptsToDelete.clear();
        m_lsDeptUsersToUpdate.clear();
        m_lsUsersToDelete.clear();
        m_lsUbs.clear();
        if(ducsMap!=null) {  
        	ducsMap.clear();
        }
    }
    @Override
    public void onTaskCanceled() {
        // Cancellation is reported as type -3, unlike the type 3 used for timeouts and failures.
        notifyUpdateOranizeResult(buildEmpOrganizeResult(-3));
    }
    @Override
    public void onTaskTimeout() {
        notifyUpdateOranizeResult(buildEmpOrganizeResult(3));
    }

    /**
     * DoWork reads the mode. eClearAndUpdate rebuilds from the root, eUpdateReStart resumes with a
     * batch, and eUpdateFail ends with type 3; each then passes into eUpdate.
     */
    public enum eMode{
        eUpdate,
        eClearAndUpdate,
        eUpdateReStart,
        eUpdateFail,
        eUpdateFinished,
    }

    /**
     * Names for the values 0, 1 and 2 of m_nCorpUpdateState; DoWork compares the literal numbers.
     */
    private static class eUpdateState {
        public static final int eInit = 0;
        public static final int eUpdating = 1;
        public static final int eUpdateFinished = 2;
    }

}
