/*
 * Keeps an in-memory tree of department nodes keyed by department id, with a root node under id 0,
 * and keeps it in step with the local database and with server-driven organization updates.
 * Loading from the database creates the nodes, links each one under its parent and then attaches
 * users. Network update results arrive through OnUpdateDeptAndUsers, which patches one parent
 * department at a time and reports progress through evt_OnCurNodeUpdated. An update starts with a
 * department-count request; onGetAllDepts compares the server uc with the stored one and then
 * starts a task, resumes or restarts a broken one, or finishes. Most tree reads and writes lock on
 * the class object, and the hidden-department sets are rebuilt after updates so that counts and
 * child lists skip them.
 */
package com.elretor.controller;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.organize.DeptUserCount;
import com.elretor.common.organize.OrganizeUpdateHelper;
import com.elretor.common.organize.UpdateOrganizeOptions;
import com.elretor.common.organize.UpdateOrganizeResult;
import com.elretor.common.organize.UserMultiplePositionLogic;
import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.SelfUpdateLogic;
import com.elretor.global.StrategyHelper;
import com.elretor.module.organize.OrganizeStateShowUiUtil;
import com.elretor.network.brandnewPackages.inpak.DiffGetAllDeptCountInPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.uidata.CShowNodeDataDept;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.ExceptionUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 组织架构树的内存缓存，用CShowNodeDataDept存储各部门节点
 */
@SuppressLint("UseSparseArrays")
public class CorpTreeManager extends ManagerBase {
	private static final String TAG = "CorpTreeManager";
	/**
	 * 更新组织时，加载到部门，或发生错误时的回调
	 */
	public CCommonDelegate/*<OnCurNodeUpdated(int nNodeId, int nLoadedCount, int nTotalDeptCount,int updateState)>*/ evt_OnCurNodeUpdated = new CCommonDelegate(
			new Class[] { Integer.class, Integer.class, Integer.class,
					Integer.class });

	/****
	 * 树节点索引
	 */
	private Map<Integer, CShowNodeDataDept> m_NodeMap = new HashMap<Integer, CShowNodeDataDept>();

	/**
	 * The same instance is handed to the update tasks through organizeOptions, so background
	 * updates and this tree record multiple-position users in one shared object.
	 */
	private UserMultiplePositionLogic multiplePositionLogic = new UserMultiplePositionLogic();

	/**
	 * The constructor, clearNodeMap and clearCorpTreeCache each put it under key 0 of m_NodeMap;
	 * clearCorpTreeCache replaces the object with a new one instead of reusing it.
	 */
	private CShowNodeDataDept m_rootNode = null;

	/**
	 * 隐藏部门集合
	 */
	private Set<Integer> m_stHideDeptIds = Collections
			.synchronizedSet(new HashSet<Integer>());

	/**
	 * 隐藏部门以及隐藏部门下所有有子节点部门的集合
	 */
	private Set<Integer> m_stAllHasChildHideDeptIds = Collections
			.synchronizedSet(new HashSet<Integer>());

	/**
	 * 是否正在更新组织架构
	 */
	private boolean isUpdateDept = false;

	/**
	 * 白名单
	 */
	private Set<Integer> m_stWhiteDeptIds = Collections
			.synchronizedSet(new HashSet<Integer>());

	/**
	 * 刷新人数的调用计数
	 */
	private int ctrlCout = 0;
	/**
	 * 部门总个数
	 */
	private int deptTotal_num = -1;
	/**
	 * 进度
	 */
	private int progress = 0;
	/**
	 * 与网络交互获取部门的任务 id
	 */
	private int taskUpdateDeptsId = -1;

	/**
	 * 服务器部门uc
	 */
	private int serviceCorpUc = -1;
	/**
	 * 本地存储的部门uc
	 */
	private int db_corpUc = -1;

	//缓存 是否被管理员提示。
	private boolean isAdminAlert = false;
	/**
	 * Preference key for the admin-alert flag, which is stored as 1 for true and 0 for false.
	 */
	private static final String EXTRA_ADMIN_ALERT = "admin_alert";

	/**
	 * Set when an update reports an error; onLilteLoginResult uses it, together with isUpdateDept,
	 * to restart the update after a successful login.
	 */
	private boolean isloadFail;

	private boolean hasNewOrganizeAlert;
	/**
	 * 服务器是否有新的组织架构
	 */
	private boolean hasNewOrganize;
	private boolean isAlert;
	/**
	 * Passed to the update task as its add-tail flag; startUpdateDept takes it from the caller,
	 * and checkUpdateDept always sets it to true.
	 */
	private boolean updateTreeAddTail;
	/**
	 * 彻底更新组织架构
	 * ，记录上一次更新是否结束
	 */
	private boolean isLastUpdateOver;
	/**
	 * Rebuilt by setServiceCorpUc on every successful count reply and null before the first one,
	 * so updateSingleDept and onGetAllDepts depend on that call having run.
	 */
	private UpdateOrganizeOptions organizeOptions;

	/**
	 * Set when a full update ends; if the next count reply finds no newer uc, it makes
	 * onGetAllDepts run checkOrganize instead of reporting state 8.
	 */
	private boolean chcekUpdateDept;

	/**
	 * Handlers are bound by method-name strings, so the public methods named below must keep their
	 * names and parameter types for the events to reach them.
	 */
	public CorpTreeManager() {
		Dept dpt = new Dept();
		dpt.setcId(EngineConst.cId);
		dpt.setdId(0);
		dpt.setName("组织结构");

		m_rootNode = new CShowNodeDataDept(dpt);
		m_NodeMap.put(0, m_rootNode);

		CLogicEvtContainer.GetInst().evt_OnUpdateDeptUsers.Bind(this,
				"OnUpdateDeptAndUsers");
		CLogicEvtContainer.GetInst().evt_OnLoadDbCorpStructFinish.Bind(this,
				"onLoadDataFromDbFinish");
		CEventContainer.GetInst().evt_onDiffGetAllDeptCount.Bind(this,
				"onGetAllDepts");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,
				"onGetAllDeptsTimeOut");
		SelfUpdateLogic.getInst().evt_OnGetSelfInfo.Bind(this, "onGetSelfInfo");
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this,
				"onLilteLoginResult");
		CLogicEvtContainer.GetInst().evt_onVerionChange.Bind(this,
				"onVerionChange");
	}

	/**
	 * 释放对象占用资源
	 */
	public void dispose() {
		// Every handler bound in the constructor is unbound here.
		CLogicEvtContainer.GetInst().evt_OnUpdateDeptUsers.UnBind(this);
		CLogicEvtContainer.GetInst().evt_onVerionChange.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnLoadDbCorpStructFinish.UnBind(this);
		CEventContainer.GetInst().evt_onDiffGetAllDeptCount.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
		SelfUpdateLogic.getInst().evt_OnGetSelfInfo.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);
		this.evt_OnCurNodeUpdated.clear();

		// Each node is disposed before the map and the hide and white sets are emptied; the root
		// is not put back, so the map stays empty afterwards.
		for (CShowNodeDataDept node : m_NodeMap.values()) {
			node.dispose();
		}
		this.m_NodeMap.clear();
		this.m_stHideDeptIds.clear();
		this.m_stWhiteDeptIds.clear();
	}

	public CShowNodeDataDept getRootNodeData() {
		return m_rootNode;
	}

	/**
	 * 网络返回的组织的回调 ，更新结构
	 * 
	 * @param result
	 *            更新结果
	 */
	public void OnUpdateDeptAndUsers(UpdateOrganizeResult result) {
		// Every branch reports through evt_OnCurNodeUpdated, with the update type or a derived
		// state as the fourth argument.
		try {
			// Types 0 and 4 carry a delta for one parent department, but only type 0 advances
			// progress, so a type-4 result patches the tree without moving the percentage. The
			// parent node is added or updated first because every later step looks it up by id.
			if (result.getUpdateType() == 0 || result.getUpdateType() == 4) {
				if (result.getParent() == null)
					return;
				/****
				 * 用户更新 ，部门更新
				 **/
				if (result.getUpdateType() == 0) {
					progress++;
				}
				/*****
				 * 更新自身部门
				 **/
				AddOrUpdateParentDept(result.getParent());
				/*****
				 * 删除子部门
				 **/
				DeleteChildDepts(result.getParent(),
						result.getM_lsDeptsToDelete());
				/****
				 * 子部门更新
				 * */
				AddOrUpdateChildDepts(result.getParent(),
						result.getM_lsDeptsToUpdate());
				// Looked up only after AddOrUpdateParentDept has stored the parent under its id.
				CShowNodeDataDept parentNode = GetNodeById(result.getParent()
						.getdId());
				/**
				 * 如果子部门有 更新或者删除 ，需要刷新
				 * */
				if (result.getM_lsDeptsToUpdate().size() > 0
						|| result.getM_lsDeptsToDelete().size() > 0) {
					// The child department list is rebuilt only when child departments were
					// updated or deleted; otherwise the existing list is kept.
					parentNode.RefreshChildrenDeptIdList();
				}
				/**
				 * 删除该部门中指定的被删除人员
				 * **/
				DeleteChildUsers(result.getM_lsUsersToDelete(),
						result.getPosition_deletedeptUsers(),
						result.getParent());
				/*****
				 * 更新部门中人员
				 **/
				if (result.getM_lsDeptUsersToUpdate().size() > 0
						|| result.getM_lsUsersToDelete().size() > 0) {
					// Users are linked under the parent and the parent's user list is rebuilt. The
					// updated users are then taken out of the multiple-position records, and
					// afterwards the result's position-update list is added back.
					AddOrUpdateChildUsers(result.getM_lsDeptUsersToUpdate());
					parentNode.RefreshChildrenUserIdList();
					removMultiplePositionUser(result.getM_lsDeptUsersToUpdate());
	
				}
				addMultiplePositionUser(result.getPosition_updatedeptUsers());
				// Reports the real parent id with the running progress and total and state 0.
				evt_OnCurNodeUpdated.invoke(result.getParent().getdId(),
						progress, deptTotal_num, 0);

			} else if (result.getUpdateType() == 2) {
				/****
				 * 彻底更新部门
				 **/
				evt_OnCurNodeUpdated
						.invoke(result.getParent() == null ? -1 : result
								.getParent().getdId(), ++progress,
								deptTotal_num, 2);
			} else if (result.getUpdateType() == 1) {
				/**
				 * 彻底更新结束
				 **/
				taskUpdateDeptsId = -1;
				// A finished update resets the failure flag and progress, stores the server uc as
				// the local uc, and then sends a fresh count request through checkUpdateDept.
				// Because chcekUpdateDept is set, that reply ends in checkOrganize when the uc now
				// matches.
				isloadFail = false;
				progress = 0;
				chcekUpdateDept = true;
				assert result.getParent() == null;
				saveCorpUc();
				checkUpdateDept();
			} else if (result.getUpdateType() == 9) {
				// With no single department to report, -9 stands in the node-id position here and
				// in the branches below.
				evt_OnCurNodeUpdated.invoke(-9, progress, deptTotal_num, 0);
			} else if (result.getUpdateType() == 3) {
				/*****
				 * 更新报错
				 **/
				//有错误时接着上次更新
				saveBreakCorpUc(serviceCorpUc);
				// The break uc is saved first so the next start can decide whether to continue.
				// cancelUpdateDeptTask then unbinds the login event, and loadFailBindConnectChange
				// binds it again, so a later successful login can retry.
				evt_OnCurNodeUpdated
						.invoke(-9, deptTotal_num,
								deptTotal_num, 3);
				cancelUpdateDeptTask();
				loadFailBindConnectChange();
			} else if (result.getUpdateType() == 5) {
				evt_OnCurNodeUpdated.invoke(-9, 0, 0, 5);
			} else {
				// Only -3 releases the task id; any other type is passed on as the state with zero
				// counts.
				if (result.getUpdateType() == -3) {
					taskUpdateDeptsId = -1;
				}
	
				evt_OnCurNodeUpdated.invoke(-9, 0, 0, result.getUpdateType());
			}
		} catch (Exception e) {
			// Exceptions from the tree steps or the listeners are printed and swallowed, so each
			// result is handled on its own.
			e.printStackTrace();
		}

	}

	/**
	 * Hands the node map to the shared logic so it can find the departments named in the list.
	 */
	private void addMultiplePositionUser(
			List<DeptUser> position_deptUsers) {
		multiplePositionLogic.addAllMultiplePositionUser(position_deptUsers, m_NodeMap);
	}

	private void removMultiplePositionUser(List<DeptUser> position_deptUsers) {
		multiplePositionLogic.removeMultiplePositionUser(position_deptUsers, m_NodeMap);
	}

	/**
	 * Marks the failure and binds again the login handler that cancelUpdateDeptTask unbinds.
	 */
	private void loadFailBindConnectChange() {
		isloadFail = true;
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this,
				"onLilteLoginResult");
	}

	/**
	 * For a zero result, the update restarts when a previous one failed and none is running, or
	 * whenever the strategy asks for automatic loading. Because && binds tighter than ||,
	 * automatic loading calls startUpdateDept even while isUpdateDept is set, and startUpdateDept
	 * then does nothing.
	 */
	public void onLilteLoginResult(Integer result) {
		if (result == 0) {
			StrategyHelper helper = LocalCacheHelper.getLocalCacheInstance()
					.getStrategyHelper();
			if (!isUpdateDept && isloadFail || helper.isAutoLoadOrganize())
				startUpdateDept(true);
		}
	}

	/**
	 * Every call is counted, but users are recounted only once the database load has succeeded.
	 */
	public void ctrlRefreshCount() {
		ctrlCout++;
		if (getDbLoadStatus() == CommonConst.eDBLoadStatus.eLoadSuccess) {
			refreshDeptUsersCount();
		}
	}

	@Override
	public void onLoadDataFromDbFinish(Integer nRet) {
		super.onLoadDataFromDbFinish(nRet);
		// Users are recounted only after a load that returned zero.
		if (nRet == 0) {
			ctrlRefreshCount();
		}
	}

	/**
	 * Any self-info result triggers the same recount, whatever its type.
	 */
	public void onGetSelfInfo(Integer type) {
		ctrlRefreshCount();
	}

	/**
	 * 计算部门人数
	 */
	private void refreshDeptUsersCount() {
		refreshDeptUserCount(getRootTree());
	}

	/**
	 * 递归刷新部门人数
	 * @param d
	 */
	private DeptUserCount refreshDeptUserCount(CShowNodeDataDept d) {
		// A department's count is its own DeptUserCount plus the accumulated counts of its
		// children that have a positive id, are not hidden and are live; the total is written back
		// with setUserCnt. Example: a root with children 5 and 7, where 7 is hidden, adds only 5's
		// subtree. Java monitors are reentrant, so the recursion can take the class lock again.
		synchronized (CorpTreeManager.class) {
			DeptUserCount nUserCnt = d.getDeptUserCount();
			for (int nChildDeptId : d.getChildDeptIds()) {
				if (nChildDeptId <= 0)
					continue;
				if (m_stHideDeptIds.contains(nChildDeptId)){
					continue;
				}
				CShowNodeDataDept childNode = GetNodeById(nChildDeptId);
				// Skips child ids that have no node as well as nodes marked dead by eraseNodeById.
				if (childNode != null && !childNode.isIslive() || childNode == null) {
					continue;
				}
				nUserCnt.accumulation(refreshDeptUserCount(childNode));
			}
			nUserCnt.calculationsCount();
			d.setUserCnt(nUserCnt.getAllCount());
			return nUserCnt;
		}
	}

	public void clear() {
		// Unlike clearNodeMap, this leaves the root out of the map, so GetNodeById(0) returns null
		// until the map is filled again.
		m_NodeMap.clear();
	}

	public CShowNodeDataDept getRootTree() {
		return m_rootNode;
	}

	/**
	 * Returns the live synchronized set itself; iterating it requires synchronizing on the set.
	 */
	public Set<Integer> getAllHasChildHideDepts() {
		return m_stAllHasChildHideDeptIds;
	}

	/***
	 * 设置隐藏部门
	 */
	public void setHide_dept_ids(List<Integer> hide_dept_ids) {
		// Replaces the hidden ids rather than adding to them, then rebuilds the descendant set.
		// Descendants are found only for departments already in the map, so calling this before
		// the tree loads hides only the listed ids.
		synchronized (CorpTreeManager.class) {
			m_stHideDeptIds.clear();
			m_stHideDeptIds.addAll(hide_dept_ids);
			findAllHideDept();
		}
	}

	/**
	 * 查找所有需要隐藏的部门
	 */
	private void findAllHideDept() {
		// Starts from the hidden ids and adds every descendant that can be reached through nodes
		// present in the map.
		synchronized (CorpTreeManager.class) {
			m_stAllHasChildHideDeptIds.clear();
			m_stAllHasChildHideDeptIds.addAll(m_stHideDeptIds);
			for (Integer deptid : m_stHideDeptIds) {
				CShowNodeDataDept dept = GetNodeById(deptid);
				if (dept != null)
					findAllHideDeptIdsByHideParentDeptId(dept);
			}
		}
	}

	/**
	 * 递归
	 * @param dept
	 */
	private void findAllHideDeptIdsByHideParentDeptId(CShowNodeDataDept dept) {
		// All child ids are added, including ids without a node, but the recursion only continues
		// into children that have one.
		m_stAllHasChildHideDeptIds.addAll(dept.getChildDeptIds());
		for (int nChildDeptId : dept.getChildDeptIds()) {
			CShowNodeDataDept childNode = GetNodeById(nChildDeptId);
			if (childNode != null)
				findAllHideDeptIdsByHideParentDeptId(childNode);
		}

	}

	/**
	 * 白名单
	 * @param white_dept_ids
	 */
	public void setWhiteDeptIds(List<Integer> white_dept_ids) {
		// Adds to the white set without clearing it, so repeated calls accumulate ids.
		m_stWhiteDeptIds.addAll(white_dept_ids);
	}

	public CShowNodeDataDept syncGetNodeById(int nNodeId) {
		synchronized (CorpTreeManager.class) {
			return GetNodeById(nNodeId);
		}
	}

	/**
	 * Takes no lock; public callers go through syncGetNodeById or through methods that hold the
	 * class lock.
	 */
	private CShowNodeDataDept GetNodeById(int nNodeId) {
		return m_NodeMap.get(nNodeId);
	}

	/**
	 * 通过ID 号的parentId 找到相关的部门树
	 * 
	 * @return
	 */
	public CShowNodeDataDept syncGetParentNodeById(int nNodeId) {
		// Returns null when the node is missing and also when its parent id has no node.
		synchronized (CorpTreeManager.class) {
			CShowNodeDataDept node = GetNodeById(nNodeId);
			if (node == null)
				return null;
			return GetNodeById(node.getParentId());
		}
	}

	/**
	 * 通过id 将该node标记为失效
	 * 
	 * @param nNodeId
	 */
	public void eraseNodeById(int nNodeId) {
		// Only flags the node as dead: it stays in the map, so lookups still return it and readers
		// must check isIslive, as refreshDeptUserCount does. AddOrUpdateSingleChildDept sets it
		// live again.
		CShowNodeDataDept data = m_NodeMap.get(nNodeId);
		if (data != null) {
			data.setIslive(false);
		}
	}

	public List<CShowNodeDataDept> GetChildrenDepts(int nParentDeptId) {
		synchronized (CorpTreeManager.class) {
			/**
			 * 更新过程中 可能数据库还没有， 在部门列表异步的情况下 点击部门意味着该父节点一定是树形的存在的，否则部门详情也是没有的
			 * */
			CShowNodeDataDept parent = GetNodeById(nParentDeptId);
			// Null for an unknown parent, and the private overload also returns null when the
			// parent has no child departments, so callers must handle null as well as an empty
			// list.
			return parent == null ? null : GetChildrenDepts(parent);
		}
	}

	public List<CShowNodeDataUser> GetChildrenUser(int nParentDeptId) {
		synchronized (CorpTreeManager.class) {
			/**
			 * 更新过程中 可能数据库还没有，
			 * 在部门列表异步的情况下 点击部门意味着该父节点一定是树形的存在的，否则部门详情也是没有的
			 * */
			CShowNodeDataDept parent = GetNodeById(nParentDeptId);
			// Null for an unknown parent; otherwise a list that may be empty.
			return parent == null ? null : GetChildrenUser(parent);
		}
	}

	/**
	 *  获取所有人员
	 * @return
	 */
	public List<CShowNodeDataUser> getAllChildrenUser() {
		// Holds the class lock used by the tree updates. Users in several
		// departments appear once, at their first occurrence.
		synchronized (CorpTreeManager.class) {
			Set<Integer> idSets = new HashSet<Integer>();
			List<CShowNodeDataUser> lsRet = new ArrayList<CShowNodeDataUser>();
			for (CShowNodeDataDept nodeDataDept : m_NodeMap.values()) {
				// Queries storage once for each node in the map, including the root and nodes
				// marked dead.
				List<CShowNodeDataUser> nodes = GetChildrenUser(nodeDataDept
						.getId());
				for (CShowNodeDataUser user : nodes) {
					if (!idSets.contains(user.getId())) {
						lsRet.add(user);
						idSets.add(user.getId());
					}
				}
			}
			return lsRet;
		}
	}
	
	/**
	 * 获取某个部门下的个人列表
	 * @param parent
	 * @return
	 */
	private List<CShowNodeDataUser> GetChildrenUser(CShowNodeDataDept parent) {
			// Storage rows are mapped by user id so that the node's own ordered child ids decide
			// the order. Regular children come first, then multiple-position users, and each id
			// appears at most once. Example: child ids [3,1] with position users {1,8} and rows
			// for 1, 3 and 8 give [3,1,8].
			List<CShowNodeDataUser> lsUsers = IMOApp.imoStorage
					.GetChildUsersInfoInDept(parent.getId());
			List<CShowNodeDataUser> lsRet = null;
			// When storage returns null or the node reports no users, an empty list is returned,
			// never null.
			if (lsUsers != null && !parent.isEmptyByUser()) {
				Map<Integer, CShowNodeDataUser> mapIdToUser = new HashMap<Integer, CShowNodeDataUser>();
				lsRet = new ArrayList<CShowNodeDataUser>();
				for (CShowNodeDataUser ub : lsUsers) {
					mapIdToUser.put(ub.getId(), ub);
				}
				Set<Integer> idSets = new HashSet<Integer>();
				for (Integer i : parent.getChildUserIds()) {
					CShowNodeDataUser ub = mapIdToUser.get(i);
					if (ub != null && !idSets.contains(i)) {
						lsRet.add(ub);
						idSets.add(i);
					}
				}
				for (Integer i : parent.getMultiplePositionUser().keySet()) {
					CShowNodeDataUser ub = mapIdToUser.get(i);
					if (ub != null && !idSets.contains(i)) {
						lsRet.add(ub);
						idSets.add(i);
					}
				}
	
			} else {
				lsRet = new ArrayList<CShowNodeDataUser>();
	
			}
			return lsRet;
	}

	/**
	 * 获得该部门展示的所有节点，
	 * 
	 * @param parent
	 * @return
	 */
	private List<CShowNodeDataDept> GetChildrenDepts(CShowNodeDataDept parent) {
		List<CShowNodeDataDept> lsDepts = null;
		if (parent.getChildDeptIds().size() <= 0)
			return lsDepts;

		synchronized (CorpTreeManager.class) {
			lsDepts = new ArrayList<CShowNodeDataDept>();
			for (int i = 0; i < parent.getChildDeptIds().size(); i++) {

				// Only directly hidden ids are checked here; departments below a hidden one are
				// never reached this way, because their hidden ancestor is skipped.
				if (m_stHideDeptIds.contains(parent.getChildDeptIds().get(i)))
					continue;
				CShowNodeDataDept tmp = GetNodeById(parent.getChildDeptIds()
						.get(i));
				// Ids without a node are dropped, but nodes marked dead are still returned.
				if (tmp != null)
					lsDepts.add(tmp);
			}

			return lsDepts;
		}
	}

	/**
	 * 更新父亲部门
	 * @param dp
	 */
	private void AddOrUpdateParentDept(Dept dp) {
		// A new department gets a node built from dp. An existing node takes only the fields that
		// carry a value: a uc or parent id of -1 and a null or empty name count as absent, while
		// both first-child fields are always overwritten.
		synchronized (CorpTreeManager.class) {
			CShowNodeDataDept nd = m_NodeMap.get(dp.getdId());
			if (nd == null) {
				nd = new CShowNodeDataDept(dp);
				m_NodeMap.put(nd.getId(), nd);
			} else {
				if (dp.getuC() != -1) {
					nd.setDeptUc(dp.getuC());
				}

				if (dp.getName() != null && !"".equals(dp.getName())) {
					nd.setName(dp.getName());
				}

				nd.setFirstChildDeptId(dp.getFirstChildDeptId());
				nd.setFirstChildUser(dp.getFirstChildUser());

				if (dp.getpDid() != -1) {
					nd.setParentId(dp.getpDid());
				}
			}
		}
	}

	/**
	 * 删除
	 * @param parent
	 * @param dps
	 */
	private void DeleteChildDepts(Dept parent, List<Dept> dps) {
		// A listed department is unlinked and marked dead unless its current parent is some
		// department other than this result's parent, which keeps a department that has moved away
		// from being removed.
		if (dps.size() <= 0)
			return;
		synchronized (CorpTreeManager.class) {
			CShowNodeDataDept curparent = null;
			for (Dept dp : dps) {

				CShowNodeDataDept curDept = GetNodeById(dp.getdId());
				if (curDept != null) {
					curparent = GetNodeById(curDept.getParentId());
					if (curparent != null
							&& curparent.getId() != parent.getdId()) {
						continue;
					}

				}
				// curparent is not reset on each pass, so for an id with no node it still holds
				// the parent found for an earlier item.
				if (curparent != null)
					curparent.eraseChildDeptNextSibling(dp.getdId());
				eraseNodeById(dp.getdId());
			}
		}
	}

	/**
	 * 全量更新单个子节点
	 * @param parent
	 * @param dp
	 */
	private void AddOrUpdateSingleChildDept(CShowNodeDataDept parent, Dept dp) {
		// An existing node is made live again and takes the new name, parent and next sibling; in
		// both cases the id is then linked into the parent together with its next sibling.
		CShowNodeDataDept nd = m_NodeMap.get(dp.getdId());
		if (nd == null) {
			nd = new CShowNodeDataDept(dp);
			m_NodeMap.put(nd.getId(), nd);
		} else {
			nd.setIslive(true);
			if (dp.getName() != null && !"".equals(dp.getName())) {
				nd.setName(dp.getName());
			}
			nd.setParentId(dp.getpDid());
			nd.setNextSibling(dp.getNextSibling());
		}

		parent.addChildDeptNextSibling(dp.getdId(), dp.getNextSibling());
	}

	/**
	 * 新建或者更新子节点
	 * 
	 * @param dps
	 */
	private void AddOrUpdateChildDepts(Dept parnt, List<Dept> dps) {
		if (dps == null) {
			return;
		}
		if (dps.size() <= 0)
			return;

		synchronized (CorpTreeManager.class) {
			CShowNodeDataDept parent = GetNodeById(parnt.getdId());
			// When assertions are disabled, a missing parent simply skips all children.
			if (parent == null) {
				assert false;
				return;
			}

			for (Dept dp : dps) {
				AddOrUpdateSingleChildDept(parent, dp);
			}
		}

	}

	@SuppressLint("Assert")
	private void DeleteChildUsers(List<DeptUser> deptUsersToDelete,
			List<DeptUser> deletePosition, Dept parent) {
		// Users are unlinked only from the result's own parent. Users listed for other departments
		// stay put, and their entries are removed from deletePosition, the caller's list, changed
		// in place, so only the remaining entries leave the multiple-position records.
		if (deptUsersToDelete.size() <= 0)
			return;
		synchronized (CorpTreeManager.class) {
			List<DeptUser> undedusers = new ArrayList<DeptUser>();
			for (DeptUser du : deptUsersToDelete) {
				CShowNodeDataDept tem_parent = GetNodeById(du.getdId());
				if (tem_parent != null
						&& tem_parent.getId() == parent.getdId()) {
					tem_parent.eraseChildUserNextSibling(du.getuId());

				} else
				{
					undedusers.add(du);
				}
			}
			Iterator<DeptUser> undit = undedusers.iterator();
			while(undit.hasNext())
			{
				DeptUser user = undit.next();
				Iterator<DeptUser> dit = deletePosition.iterator();
				while(dit.hasNext())
				{
					DeptUser duser = dit.next();
					if(user.getuId() == duser.getuId())
					{
						dit.remove();
					}
				}
			}
				removMultiplePositionUser(deletePosition);
		}
	}

	/**
	 * 加载个人和部门的关系 如果是替身 部门必须是主份的情况下
	 * 
	 * @param lsDeptUsers
	 */
	private void AddOrUpdateChildUsersFromDb(List<DeptUser> lsDeptUsers) {
		// Flag 0 records the user as a multiple-position user of that department, both in the node
		// and in the shared logic; any other flag links the user as a regular child, and flag 2
		// also marks the user as protagonist.
		if (lsDeptUsers == null)
			return;
		if (lsDeptUsers.size() <= 0)
			return;

		synchronized (CorpTreeManager.class) {
			for (DeptUser du : lsDeptUsers) {
				CShowNodeDataDept parent = GetNodeById(du.getdId());
				if (parent != null) {
					//替身的处理
					if (du.getDefaultflag() == 0) {
						//人数要算到主份 计数统计使用
						parent.addMultiplePositionUser(du.getuId());
						addMultiplePosition(du.getuId(), du.getdId());

					} else {
						//设置主导部门的数据设置
						if (du.getDefaultflag() == 2)
							parent.addProtagonistUser(du.getuId());
						parent.addChildUserNextSibling(du.getuId(),
								du.getNextSiblingUid());

					}
				}
			}
		}
	}

	/*
	 * 获得增量更新刷新的内容
	 */
	private void AddOrUpdateChildUsers(List<DeptUser> deptUsersToAdd) {
		// Every entry is linked under the first entry's department, whatever its own dId is; if
		// that department has no node, nothing is added.
		if (deptUsersToAdd.size() <= 0)
			return;
		synchronized (CorpTreeManager.class) {
			//取第一个人员的部门id
			CShowNodeDataDept parent = GetNodeById(deptUsersToAdd.get(0)
					.getdId());
			//添加或者更新的前提是部门一定存在的
			if (parent != null) {
				for (DeptUser du : deptUsersToAdd) {
					//拿到原部门的指定的主导人员
					if (du.getDefaultflag() == 2)
						parent.addProtagonistUser(du.getuId());
					parent.addChildUserNextSibling(du.getuId(),
							du.getNextSiblingUid());

				}
			}
		}

	}

	/**
	 * 根据自身的pid 建立树结构
	 * 
	 * @param dps
	 */
	private void CleanAndCreateDeptsCache(List<Dept> dps) {
		//创建自身的部门
		if (dps == null)
			return;
		// Three passes: create or update every node, then link each one under its parent, with a
		// pDid of -1 going under the root, then rebuild every node's child list. Linking in a
		// separate pass lets a child come before its parent in dps.
		if (dps.size() <= 0)
			return;
		CShowNodeDataDept parent;
		for (Dept dp : dps) {
			AddOrUpdateParentDept(dp);
		}

		for (Dept dp : dps) {

			if (dp.getpDid() == -1) {
				parent = GetNodeById(0);
				//需要加入root 父亲节点内部 这个子节点
			} else {
				parent = GetNodeById(dp.getpDid());
			}
			if (parent != null) {
				//如果是多层需要自己的id增加到父亲的
				parent.addChildDeptNextSibling(dp.getdId(),dp.getNextSibling());
			}
		}

		//创建子节点
		for(CShowNodeDataDept dpdt : m_NodeMap.values())
		{
			dpdt.RefreshChildrenDeptIdList();
		}
	}

	/**
	 * 保存部门总数
	 * @param num
	 */
	public void saveDeptTotal_num(int num) {
		LogFactory.d(TAG, "保存部门总数 =" + num);
		// A new helper is built on each call, keyed by the company id at call time.
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		helper.addTotal_num(num);
	}

	/**
	 * 获取部门总数
	 * @return
	 */
	private int getDeptTotal_num() {
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		return helper.getDeptTotal_num();
	}

	/**
	 * The break uc records which server version a partial update was fetching; onGetAllDepts
	 * continues that update only when it equals the server uc.
	 */
	public void saveBreakCorpUc(int uc) {
		LogFactory.d(TAG, "保存BreakCorpUc =" + uc);
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		helper.addBreakCorpUc(uc);
	}

	private int getBreakCorpUc() {
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		return helper.getBreakCorpUc();
	}

	/**
	 * The existing root object is reused together with whatever child lists it already holds.
	 */
	public void clearNodeMap() {
		m_NodeMap.clear();
		m_NodeMap.put(0, m_rootNode);
	}

	/**
	 * 从数据库加载信息
	 */
	@Override
	public void loadDataFromDb() {
		LogFactory.e(TAG,"CorpTreeManager loadDataFromDb");
		// setUpdateResult runs before progress is read back, so its reset of progress for state 2
		// is overwritten by the stored fetched count.
		clearNodeMap();
		try {
			OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
			int m_nCorpUpdateState = helper.getCorpStructUpdateState();  
			setUpdateResult(m_nCorpUpdateState);
			progress = helper.getDeptCountAlreadyFetched();
			deptTotal_num = helper.getDeptTotal_num();
			LogFactory.d(TAG, "取出保存部门总数 =" + deptTotal_num + " 进度 =" + progress);
			List<Dept> lsAllDepts = IMOApp.imoStorage
					.GetAllDepts(EngineConst.cId);

			CleanAndCreateDeptsCache(lsAllDepts);

			List<DeptUser> lsDeptUsers = IMOApp.imoStorage
					.GetAllDeptUsers();
			// Users are linked only after all departments exist, since each link needs its
			// department node; every node's user list is then rebuilt.
			AddOrUpdateChildUsersFromDb(lsDeptUsers);
			for (CShowNodeDataDept dept : m_NodeMap.values()) {
				dept.RefreshChildrenUserIdList();
			}

			isAdminAlert = getAdminAlert();

		} catch (Exception e) {
			LogFactory.e(TAG,"CorpTreeManager loadDataFromDb, exception");
			// A failure is logged and handled, and the tree keeps whatever part was built before
			// it.
			ExceptionUtil.handle(e);
		}
		LogFactory.e(TAG,"CorpTreeManager loadDataFromDb end");
	}


	public boolean hasNewOrganize() {
		return hasNewOrganize;
	}

	public UpdateOrganizeOptions getOrganizeUpdateOptions() {
		return organizeOptions;
	}

	/**
	 * 存储新的部门uc；
	 */
	public void saveCorpUc() {
		// Stores the last server uc reported, which setServiceCorpUc reads back as the local uc on
		// the next count reply.
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		helper.addCorpUc(serviceCorpUc);
	}

	/**
	 * 设置服务器部门uc，并与本地uc比较
	 * 
	 * @param serCorpUc
	 * @return 是否有新的组织架构
	 */
	public boolean setServiceCorpUc(int serCorpUc) {
		// Each call creates new options, and only a uc that differs from the stored one sets the
		// update flag. Example: server uc 12 against a stored -1 returns true, and isFirstLoad
		// stays true until a reply that comes after saveCorpUc.
		serviceCorpUc = serCorpUc;
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		db_corpUc = helper.getCorpUc();

		organizeOptions = new UpdateOrganizeOptions();
		if (serCorpUc != db_corpUc) {
			organizeOptions.setUpdateCorp(true);
			hasNewOrganize = true;
		} else {
			hasNewOrganize = false;
		}
		LogFactory.d(TAG, "serviceCorpUc=" + serviceCorpUc +" db_corpUc="+db_corpUc);
		return hasNewOrganize;
	}

	/**
	 * 是否第一次更新组织架构
	 * @return
	 */
	public boolean isFirstLoad() {
		// Meaningful only after setServiceCorpUc has read the stored uc; before that, db_corpUc
		// still holds its initial -1.
		return db_corpUc == -1;
	}

	/**
	 * 用户是否设置 有组织架构更新提示
	 * @param isAlert
	 */
	public void setIsAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}

	public boolean isAlert() {
		return isAlert;
	}

	public void setHasNewOrganizeAlert(boolean hasNewOrganizeAlert) {
		this.hasNewOrganizeAlert = hasNewOrganizeAlert;
	}

	public boolean isHasNewOrganizeAlert() {
		return hasNewOrganizeAlert;
	}

	public boolean isLoadFail() {
		return isloadFail;
	}

	public int getDeptUpdateProgress() {
		return progress;
	}
	
	public void setDeptUpdateProgress(int progress)
	{
		this.progress = progress;
	}

	/**
	 * 改变组织架构拉取状态
	 * @param isUpdateDept
	 */
	public void setIsUpdateDept(boolean isUpdateDept) {
		this.isUpdateDept = isUpdateDept;
	}

	public int getDeptTotalNum() {
		return deptTotal_num;
	}

	public int getUpdateDeptTaskId() {
		return taskUpdateDeptsId;
	}

	public boolean getIsUpdateDept() {
		return isUpdateDept;
	}

	public boolean getLastUpdate() {
		return isLastUpdateOver;
	}

	public void setUpdateResult(int m_nCorpUpdateState) {
		// States 2 and -1 both count as a finished last update, and 2 also resets progress; any
		// other state marks an unfinished update that onGetAllDepts may continue.
		if (m_nCorpUpdateState == 2) {
			isLastUpdateOver = true;
			progress = 0;
		} else if (m_nCorpUpdateState == -1) {
			// 首次更新
			isLastUpdateOver = true;
		} else {
			isLastUpdateOver = false;
		}

	}

	public int getBaiFenBi() {
		// Example: progress 30 of 120 gives 25, and progress 0 gives 1 because 1 is the floor. 130
		// of 120 gives 108, which becomes 99 while an update runs and 100 otherwise. A total of
		// zero or less gives 1.
		int b = 0;

		if (deptTotal_num > 0) {
			b = ((progress * 100) / deptTotal_num);
		}

		//当增量更新时组织架构有变换有可能出现进入大于总部门数量情况
		if (b >= 100 && getIsUpdateDept()) {
			b = 99;
		} else if (b < 1) {
			b = 1;
		} else if (b > 100) {
			b = 100;
		}
		
		return b;
	}

	public String getLastOrganizeUpdatePercentage() {
		return getBaiFenBi() + "%";
	}

	public void startUpdateDept(boolean bAddTail) {
		// Does nothing while an update runs; otherwise it marks updating before sending the count
		// request, and onGetAllDepts decides what to do with the reply.
		if (!getIsUpdateDept()) {
			setIsUpdateDept(true);
			updateTreeAddTail = bAddTail;
			CNetFacade.GetInst().GetAllDeptCount();
		}
	}

	public void startUpdateDept() {
		startUpdateDept(false);
	}

	/**
	 * Unlike startUpdateDept, it skips the isUpdateDept check and always uses add-tail mode.
	 */
	private void checkUpdateDept() {
		setIsUpdateDept(true);
		updateTreeAddTail = true;
		CNetFacade.GetInst().GetAllDeptCount();
	}

	public void getOrganizeVersion() {
		// Sends the count request without setting isUpdateDept, so the reply either reports a
		// newer version with state 12 or starts nothing.
		if (!getIsUpdateDept()) {
			CNetFacade.GetInst().GetAllDeptCount();
		}
	}

	/**
	 * 获取部门总数请求超时
	 */
	public void onGetAllDeptsTimeOut(CommonOutPacket packet) {
		// Only timeouts for this command are handled. Both branches clear isUpdateDept, reporting
		// state 13 when no update was running and state 3 when one was.
		if (packet.getCommand() == 20002) {
			if (!getIsUpdateDept()) {
				try {
					setIsUpdateDept(false);
					evt_OnCurNodeUpdated
							.invoke(-9, progress,
									deptTotal_num,
									13);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					setIsUpdateDept(false);
					evt_OnCurNodeUpdated
							.invoke(-9, progress,
									deptTotal_num, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onGetAllDepts(DiffGetAllDeptCountInPacket packet) {
		// A successful reply saves the total and compares the uc values. If no update is running
		// and the version is newer, state 12 is reported. If an update is wanted and no task
		// exists, a task is started or the update finishes. While a task runs, the reply only
		// refreshes the totals. A failed reply ends a running update with state 3.
		if (packet.getErrCode() == 0) {

			deptTotal_num = packet.getTotal_num();
			serviceCorpUc = packet.getCorpUc();

			saveDeptTotal_num(deptTotal_num);

			setServiceCorpUc(serviceCorpUc);
			if (!getIsUpdateDept() && hasNewOrganize()) {
				try {
					evt_OnCurNodeUpdated.invoke(-9, deptTotal_num,
							deptTotal_num, 12);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			if (taskUpdateDeptsId == -1 && getIsUpdateDept()) {
				if (hasNewOrganize()) {
					initLastStatu();
					organizeOptions.setMultiplePositionLogic(multiplePositionLogic);

					// UpdateCorpStruct is used after a finished update or when the break uc equals
					// the server uc; a partial update of another server version is restarted and
					// the new break uc is saved.
					if (isLastUpdateOver) {
							taskUpdateDeptsId = CLogicApi
									.UpdateCorpStruct(organizeOptions,
											updateTreeAddTail);
					} else if (getBreakCorpUc() == serviceCorpUc) {
							taskUpdateDeptsId = CLogicApi
									.UpdateCorpStruct(organizeOptions,
											updateTreeAddTail);
					} else {
							taskUpdateDeptsId = CLogicApi
									.reStartUpdateCorpStruct(organizeOptions,
											updateTreeAddTail);
						saveBreakCorpUc(serviceCorpUc);

					}

				} else {
					setIsUpdateDept(false);
					// After a completed update, this reply confirms there is no newer version and
					// ends in checkOrganize; otherwise it reports state 8.
					if (chcekUpdateDept) {
						checkOrganize();
					} else {
						try {
							evt_OnCurNodeUpdated.invoke(-9, deptTotal_num,
									deptTotal_num, 8);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		} else {
			if (getIsUpdateDept()) {
				try {
					setIsUpdateDept(false);
					evt_OnCurNodeUpdated
							.invoke(-9, deptTotal_num,
									deptTotal_num, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initLastStatu() {
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		int m_nCorpUpdateState = helper.getCorpStructUpdateState();  
		setUpdateResult(m_nCorpUpdateState);
	}

	private void checkOrganize() {
		// Recounts users and rebuilds the hidden sets on the complete tree, clears every update
		// flag, then reports state 1 and updates the UI state.
		refreshDeptUsersCount();
		findAllHideDept();
		chcekUpdateDept = false;
		isLastUpdateOver = true;
		isUpdateDept = false;
		hasNewOrganizeAlert = false;
		progress = 0;
		try {
			evt_OnCurNodeUpdated.invoke(-9, deptTotal_num,
					deptTotal_num, 1);
			OrganizeStateShowUiUtil.updateOrganizeOverShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消组织架构更新任务
	 */
	public void cancelUpdateDeptTask() {
		// Clears the failure flag, stops login retries and saves the break uc. When a task was
		// running outside a check pass, the hidden sets and counts are rebuilt, on a new thread if
		// this call runs on the main looper thread.
		isloadFail = false;
		// After this unbind, onLilteLoginResult triggers retries only once a failed update binds it again.
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.UnBind(this);
		saveBreakCorpUc(serviceCorpUc);
		if (!chcekUpdateDept && taskUpdateDeptsId != -1) {
			// 主线程中放到子线程刷新
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				new Thread() {

					@Override
					public void run() {
						findAllHideDept();
						refreshDeptUsersCount();
					}
				}.start();
			} else {
				findAllHideDept();
				refreshDeptUsersCount();
			}
		}

		// The old task id is cancelled before the field is reset to -1.
		CLogicApi.CancelTask(getUpdateDeptTaskId());
		taskUpdateDeptsId = -1;
		setIsUpdateDept(false);
	}

	/**
	 * 更新部门所有人员
	 * 
	 * @param deptId
	 *            部门id
	 */
	public void updateSingleDept(int deptId, int deptUc) {
		// organizeOptions is created in setServiceCorpUc, so at least one successful count reply
		// must have arrived first.
		organizeOptions.setMultiplePositionLogic(multiplePositionLogic);
		CLogicApi.updateSingleDept(deptId, deptUc, organizeOptions);
	}

	/**
	 * 添加多职位信息
	 * @param uid  人员uid
	 * @param deptId 部门did
	 */
	private void addMultiplePosition(int uid,int deptId)
	{
		if(multiplePositionLogic == null)
			multiplePositionLogic = new UserMultiplePositionLogic();
		
		multiplePositionLogic.addMultipleDeptUserNode(uid, deptId);
	}
	
	public void setAdminAlert(boolean flag) {
		isAdminAlert = flag;
		int type = 0;
		if (flag)
			type = 1;
		// getAdminAlert reads any non-zero value as true.
		PreferenceManager.save(Globe.SP_FILE, EXTRA_ADMIN_ALERT, type);
	}

	private boolean getAdminAlert() {

		int type = (Integer) PreferenceManager.get(Globe.SP_FILE,
				EXTRA_ADMIN_ALERT, 0);

		return type == 0 ? false : true;
	}

	/**
	 * 全员改成部门，是否提示管理员显示设置
	 * @return
	 */
	public boolean needAdminAlert() {
		AuthorityHelper helpers = LocalCacheHelper.getLocalCacheInstance()
				.getAuthorityHepler();
		// True only for an admin who has not been alerted yet; the flag is cached from preferences
		// in loadDataFromDb and in setAdminAlert.
		return !isAdminAlert && helpers.isAdmin() ;
	}

	public boolean isOrganizeOpen() {
		// The root takes one entry after clearNodeMap or clearCorpTreeCache, so more than one
		// entry means a department is loaded, and more than two, in isMultilayer, means at least
		// two are.
		return m_NodeMap.size() > 1;
	}

	public boolean isMultilayer() {
		return m_NodeMap.size() > 2;
	}

	
	/**
	 * Cache for getUserAtMainDeptId, holding the last uid and cid asked for and the department
	 * found.
	 */
	private int myDeptId = -1;
	private int myDeptUid = -1;
	private int myDeptCid = -1;

	public int getUserAtMainDeptId(int uid,int cid)
	{
		// Once found, the id is kept and returned for later calls with the same uid and cid.
		// If several entries are default, the last one wins. If none is, the value stays
		// -1.
		if(myDeptId == -1 || myDeptUid != uid || myDeptCid != cid)
		{
			myDeptId = -1;
			myDeptUid = uid;
			myDeptCid = cid;
			List<DeptUser> list = IMOStorage.getInstance().getAllDeptUser(uid,cid);
			if(list.size() > 0)
			{
				for(DeptUser user:list)
				{
					if(user.isDefaultDeptUser())
						myDeptId = user.getdId();
				}
			}
		}

		return myDeptId;
	}

	public List<DeptUser> getAllDeptUser(int uid,int cid)
	{
		return IMOStorage.getInstance().getAllDeptUser(uid,cid);
	}

	/**
	 * 得到我的所有部门所有用户，并且去重
	 * @return
	 */
	public List<CShowNodeDataUser> getMyAllDeptUserByUserAtAllDept() {
		return getAllDeptUserByUserAtAllDept(EngineConst.uId,EngineConst.cId);
	}

	/**
	 * 得到某人的所有部门所有用户，并且去重
	 * @return
	 */
	public List<CShowNodeDataUser> getAllDeptUserByUserAtAllDept(int uid,int cid) {
			// Locks this instance rather than the class; the int overload of GetChildrenUser takes
			// the class lock inside. Departments without a node are skipped because that overload
			// returns null for them.
			synchronized (this) {
				List<DeptUser> deptUsers = getAllDeptUser(uid, cid);

				Set<Integer> idSets = new HashSet<Integer>();
				List<CShowNodeDataUser> lsRet = new ArrayList<CShowNodeDataUser>();
				for (DeptUser deptUser : deptUsers) {
					List<CShowNodeDataUser> nodes = GetChildrenUser(deptUser.getdId().intValue());
					if(nodes != null)
					for (CShowNodeDataUser user : nodes) {
						if (!idSets.contains(user.getId())) {
							lsRet.add(user);
							idSets.add(user.getId());
						}
					}
				}
				return lsRet;
			}
	}

	/**
	 * 得到某人主部门的所有用户
	 * @return
	 */
	public List<CShowNodeDataUser> getAllDeptUserByMainDept(int uid,int cid) {
		// With no default department the id is -1, which returns null unless the map holds a node
		// under -1.
		int deptId = getUserAtMainDeptId( uid,cid);

		return GetChildrenUser(deptId);
	}

	/**
	 * 切换版本，重新初始化组织架构状态
	 */
	public void initCorpTreeState() {
		// serviceCorpUc is zeroed before cancelling, so the break uc saved by cancelUpdateDeptTask
		// is 0; the helper's stored state is cleared after that.
		serviceCorpUc = 0;
		cancelUpdateDeptTask();
		
		OrganizeUpdateHelper helper = new OrganizeUpdateHelper(EngineConst.cId);
		helper.clearAll();
		progress = 0;
		clearCorpTreeCache();
	}

	/**
	 * 清空组织架构在内存中的值
	 */
	public void clearCorpTreeCache() {
		// Unlike clearNodeMap, this puts a new root object in place, so anything holding the old
		// root from getRootNodeData keeps the detached old tree.
		m_NodeMap.clear();
		
		Dept dpt = new Dept();
		dpt.setcId(EngineConst.cId);
		dpt.setdId(0);
		dpt.setName("组织结构");
		
		m_rootNode = new CShowNodeDataDept(dpt);
		m_NodeMap.put(0, m_rootNode);
	}
	
	public boolean isColleague(int uid)
	{
		// Any department found in storage for this company counts; -1 means none was found.
		int did = IMOStorage.getInstance().findDidByUid(uid, EngineConst.cId);
		return did != -1;
	}
	
	
	/**
	 * 获取个人中是否处于激活状态
	 */
	public boolean isActiviedInCorp(int uid)
	{
		// A user not found in storage is treated as activated.
		CShowNodeDataUser dataUser =  IMOStorage.getInstance().getDeptInfoUserByUid(uid);
		if(dataUser == null)
			return true;
		else
			return dataUser.isActivated();
			
	}
	
	/**
	 * 版本切换时清除组织架构缓存
	 * @param newVersion
	 * @param oldVersion
	 */
	public void onVerionChange(Integer newVersion, Integer oldVersion)
	{
		// Both version arguments are ignored; every version change resets the tree state in the
		// same way.
		initCorpTreeState();
	}
	
}
