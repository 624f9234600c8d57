/*
 * Keeps an in-memory organisation tree of departments, keyed by dept id in deptMap and rooted at a
 * synthetic dept 0, and answers tree, user, progress and selection queries for screens. reset
 * fills the tree from local storage. Sync starts in startSync, whose server reply reaches
 * onGetAllDepts; that reply compares the server's corp update counter with the stored one and may
 * start a scheduled update task. Each dept bundle the task delivers is applied in
 * OnUpdateDeptAndUsers and reported through statReporter. Most tree reads and writes lock on
 * CorpTreeManager.class, a lock shared by all instances. The ids given to setSelectedIds, and
 * their descendants in allDeptIds, are left out of counts, child lists and selection walks.
 */
package com.elretor.corp;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.elretor.common.CommonConfig;
import com.elretor.common.corp.CorpInfoBundle;
import com.elretor.common.corp.CorpStatCounter;
import com.elretor.common.corp.CorpUpdateState;
import com.elretor.common.corp.PendingRequestManager;
import com.elretor.common.corp.PendingTaskHolder;
import com.elretor.database.dao.NumberStatusDao;
import com.elretor.database.ChatDataManager;
import com.elretor.db.entity.Dept;
import com.elretor.message.model.MsgRoute;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache2;
import com.elretor.global.LoginManager;
import com.elretor.global.PacketHeader;
import com.elretor.module.organize.OrganizeUpdateNotifier;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.inpacket.SessionStatusInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Load state, loadFromDb and loadNotifier come from DbLoadLogic. The lint suppression covers the
 * Integer-keyed HashMaps used for the dept map.
 */
@SuppressLint("UseSparseArrays")
public class CorpTreeManager extends DbLoadLogic {
    /**
     * Listeners receive four Integers: a dept id (-9 for events not tied to a dept, -1 for a
     * failed bundle without a dept), the loaded count, the total count, and a state code. The
     * state code is either the bundle type or a local code such as 1, 3, 8, 12 or 13.
     */
    public CommonDelegate statReporter = new CommonDelegate(new Class[]{Integer.class, Integer.class, Integer.class, Integer.class});
    /**
     * Persisted under "admin_alert"; when true, isAdminAlertAllowed returns false.
     */
    private boolean adminAlert;
    /**
     * Set true only after a type-3 bundle. It is cleared by finishPendingRequest and by a type-1
     * bundle, and together with syncing it gates refreshOnLogin and isHideZeroCount.
     */
    private boolean allDeptsLoaded;
    /**
     * -1 means not looked up yet. After construction only findSelectedUserId assigns it, so once a
     * primary dept is found, later calls return that value whatever their arguments.
     */
    private int cachedSelectId;
    /**
     * The request store that notifyDeptSelected and onGetAllDepts attach to corpTreeState before a
     * task is started.
     */
    private PendingRequestManager deptCache;
    /**
     * The locally stored corp update counter as read by checkCorpUc; -1 until then.
     */
    private int dbCorpUc;
    /**
     * Stored by setForceRefresh and cleared by finishInitialLoad; nothing in this class reads it
     * apart from isForceRefresh.
     */
    private boolean forceRefresh;
    /**
     * Replaced by every checkCorpUc call; notifyDeptSelected dereferences it, so checkCorpUc must
     * have run first.
     */
    private PendingTaskHolder corpTreeState;
    /**
     * Result of the last checkCorpUc; setUpdateTipClosed can clear it without a new check.
     */
    private boolean corpUcChanged;
    private boolean dataReady;
    /**
     * Dept id to TreeViewState. Key 0 holds rootDept, and findDept recreates that entry if it is
     * missing.
     */
    private Map deptMap;
    /**
     * Incremented on every tryLoadTree call; the count is not read in this class.
     */
    private int loadAttempts;
    /**
     * Numerator of getProgressPercent. Type-0 and type-2 bundles raise it, and restarts, resets
     * and finishInitialLoad zero it.
     */
    private int loadedDeptCount;
    /**
     * Only cleared in release.
     */
    private Set pendingDeptIds;
    /**
     * Set by a type-1 bundle, so the next unchanged-counter reply goes through finishInitialLoad
     * instead of the state-8 report.
     */
    private boolean pendingFirstLoad;
    /**
     * -1 means no scheduled update task. onGetAllDepts starts a task only while it is -1.
     */
    private int pendingTaskId;
    /**
     * Passed to TaskScheduler as the show flag when an update task is started.
     */
    private boolean pendingShowFlag;
    private TreeViewState rootDept;

    /**
     * Ids given to setSelectedIds. Children with these ids are skipped by collectStats and
     * getChildDeptsOf.
     */
    private Set selectedIds;
    /**
     * Derived from the stored sync state through updateSyncFlag; finishInitialLoad sets it to
     * true.
     */
    private boolean needsUpdate;
    /**
     * selectedIds plus every descendant dept found in the tree, rebuilt by refreshAllSelectedIds.
     * Child lists in the selection walks filter out these ids.
     */
    private Set allDeptIds;
    /**
     * Last corp update counter received from the server, or set through checkCorpUc; -1 until
     * then.
     */
    private int serviceCorpUc;
    /**
     * Set before the sync request is sent, so a second startSync is ignored until a reply, timeout
     * or cancel clears it.
     */
    private boolean syncing;
    /**
     * -1 until the server or the stored state supplies a total; getProgressPercent treats values
     * of 0 or below as unknown.
     */
    private int totalDeptCount;

    public CorpTreeManager() {
        deptMap = new HashMap();
        deptCache = new PendingRequestManager();
        rootDept = null;
        selectedIds = Collections.synchronizedSet(new HashSet());
        allDeptIds = Collections.synchronizedSet(new HashSet());
        pendingDeptIds = Collections.synchronizedSet(new HashSet());
        loadAttempts = 0;
        totalDeptCount = -1;
        loadedDeptCount = 0;
        pendingTaskId = -1;
        serviceCorpUc = -1;
        dbCorpUc = -1;
        adminAlert = false;
        cachedSelectId = -1;
        pendingShowFlag = false;
        // Needs deptMap allocated above because it puts the root into it. Listeners are registered
        // last, so callbacks see initialised fields.
        createRootDept();
        registerEventListeners();
    }

    /**
     * Registration is by method name, so each string must match a public method's spelling
     * exactly, including onLilteLoginResult and onVerionChange. release unregisters the same eight
     * registries.
     */
    private void registerEventListeners() {
        CallbackRegistry.getInstance().listenerSignature.register(this, "OnUpdateDeptAndUsers");
        CallbackRegistry.getInstance().loadDbFinishEvent.register(this, "onLoadDataFromDbFinish");
        DelegateRegistry.getInstance().getAllDeptsDelegate.register(this, "onGetAllDepts");
        DelegateRegistry.getInstance().getAllDeptsTimeoutDelegate.register(this, "onGetAllDeptsTimeOut");
        LoginManager.getInstance().userInfoCallback.register(this, "onGetSelfInfo");
        CallbackRegistry.getInstance().intSignature.register(this, "onLilteLoginResult");
        CallbackRegistry.getInstance().versionChangeEvent.register(this, "onVerionChange");
        CallbackRegistry.getInstance().corpChangeEvent.register(this, "onCorpChange");
    }

    /**
     * Builds dept 0 for the current company with a fixed display name and replaces both rootDept
     * and the map entry. Callers use it after clearDeptCache, and findDept uses it when key 0 is
     * missing.
     */
    private void createRootDept() {
        synchronized (CorpTreeManager.class) {
            Dept dept = new Dept();
            dept.setCompanyId(Integer.valueOf(NetworkConstants.companyId));
            dept.setDeptId(Integer.valueOf(0));
            dept.setName("\u7ec4\u7ec7\u7ed3\u6784");
            rootDept = new TreeViewState(dept);
            deptMap.put(Integer.valueOf(0), rootDept);
            return;
        }
    }

    /**
     * 清理资源，注销监听器
     */
    public void release() {
        CallbackRegistry.getInstance().listenerSignature.unregister(this);
        CallbackRegistry.getInstance().versionChangeEvent.unregister(this);
        CallbackRegistry.getInstance().loadDbFinishEvent.unregister(this);
        DelegateRegistry.getInstance().getAllDeptsDelegate.unregister(this);
        DelegateRegistry.getInstance().getAllDeptsTimeoutDelegate.unregister(this);
        LoginManager.getInstance().userInfoCallback.unregister(this);
        CallbackRegistry.getInstance().intSignature.unregister(this);
        CallbackRegistry.getInstance().corpChangeEvent.unregister(this);
        statReporter.clear();
        // Each dept state is cleared before the map is emptied. rootDept still points at the
        // cleared root until createRootDept runs again.
        for (TreeViewState deptState : (Collection<TreeViewState>) deptMap.values())
            deptState.clear();
        deptMap.clear();
        selectedIds.clear();
        pendingDeptIds.clear();
    }

    public TreeViewState getRoot() {
        return rootDept;
    }

    /**
     * 接收部门和用户数据更新
     */
    public void OnUpdateDeptAndUsers(CorpInfoBundle infoBundle) {
        try {
            if (infoBundle.getType() == 0 || infoBundle.getType() == 4) {
                if (infoBundle.getDept() != null) {
                    if (infoBundle.getType() == 0)
                        loadedDeptCount++;
                    addOrUpdateDept(infoBundle.getDept());
                    removeDeptMembers(infoBundle.getDept(), infoBundle.getRemovedDepts());
                    applyDeptList(infoBundle.getDept(), infoBundle.getAddedDepts());
                    TreeViewState deptState = findDept(infoBundle.getDept().getDeptId().intValue());
                    if (infoBundle.getAddedDepts().size() > 0 || infoBundle.getRemovedDepts().size() > 0)
                        deptState.rebuildSelectedIds();
                    applyUserChanges(infoBundle.getDeletedUsers(), infoBundle.getAddedUsers(), infoBundle.getDept());
                    if (infoBundle.getUpdatedUsers().size() > 0 || infoBundle.getDeletedUsers().size() > 0) {
                        applyUserUpdatesToDept(infoBundle.getUpdatedUsers());
                        deptState.rebuildExpandedIds();
                        addDeptsToCache(infoBundle.getUpdatedUsers());
                    }
                    removeDeptsFromCache(infoBundle.getExpiredUsers());
                    statReporter.invoke(infoBundle.getDept().getDeptId(), Integer.valueOf(loadedDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(0));
                }
            } else if (infoBundle.getType() == 2) {
                loadedDeptCount++;
                statReporter.invoke(Integer.valueOf(infoBundle.getDept() == null ? -1 : infoBundle.getDept().getDeptId().intValue()), Integer.valueOf(loadedDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(2));
            } else if (infoBundle.getType() == 1) {
                // Type 1 restarts the whole load: clears the task id and progress, marks a first
                // load, stores the server counter and sends a new sync request without startSync's
                // guards.
                pendingTaskId = -1;
                allDeptsLoaded = false;
                loadedDeptCount = 0;
                pendingFirstLoad = true;
                assert infoBundle.getDept() == null;
                clearCorpUc();
                startSyncFromUpdate();
            } else if (infoBundle.getType() == 9) {
                statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(loadedDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(0));
            } else if (infoBundle.getType() == 3) {
                // finishPendingRequest clears allDeptsLoaded, so setAllDeptsLoaded must come after
                // it for the flag to end up true.
                saveBreakCorpUc(serviceCorpUc);
                statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(totalDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(3));
                finishPendingRequest();
                setAllDeptsLoaded();
            } else if (infoBundle.getType() == 5) {
                statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(5));
            } else {
                // Type -3 also frees pendingTaskId, so the next onGetAllDepts may start a new
                // task.
                if (infoBundle.getType() == -3)
                    pendingTaskId = -1;
                statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(infoBundle.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the expired user routes and the dept map to deptCache.syncBatch.
     */
    private void removeDeptsFromCache(List list) {
        deptCache.syncBatch(list, deptMap);
    }

    /**
     * Hands the routes and the dept map to deptCache.removeBatch; applyUserChanges and the type-0
     * path both call it.
     */
    private void addDeptsToCache(List list) {
        deptCache.removeBatch(list, deptMap);
    }

    private void setAllDeptsLoaded() {
        allDeptsLoaded = true;
    }

    /**
     * Only a result of 0 triggers refreshOnLogin.
     */
    public void onLilteLoginResult(Integer loginResult) {
        if (loginResult.intValue() == 0)
            refreshOnLogin();
    }

    /**
     * Starts a sync that shows errors when an earlier full load finished and no sync is running,
     * or when the login cache is whitelisted. startSync still refuses while syncing.
     */
    public void refreshOnLogin() {
        LoginCache2 loginCache = LocalCacheHelper.getInstance().getDataCache();
        if ((!syncing && allDeptsLoaded) || loginCache.isWhiteListed())
            startSync(true);
    }

    /**
     * Called from the DB-finish, self-info and contact-list paths, so whichever arrives after a
     * successful load builds the counts.
     */
    public void tryLoadTree() {
        loadAttempts++;
        if (getLoadState() == CommonConfig.LoadState.eLoadSuccess)
            buildRootTree();
    }

    @Override
    public void onLoadDataFromDbFinish(Integer result) {
        // The base class handles the result first; only result 0 goes on to build the tree.
        super.onLoadDataFromDbFinish(result);
        if (result.intValue() == 0)
            tryLoadTree();
    }

    public void onGetSelfInfo(Integer userId) {
        tryLoadTree();
    }

    /**
     * Recomputes every dept's user totals from the root down.
     */
    final void buildRootTree() {
        TreeViewState rootState = getRootDept();
        collectStats(rootState);
    }

    /**
     * Post-order recursion holding the reentrant class lock. Each dept's own counter merges the
     * counters of its countable, non-excluded children with positive ids, then computes its total
     * and stores it with setMaxPosition. For example, a root with child 5 and excluded child 7
     * merges only 5's counter.
     */
    private CorpStatCounter collectStats(final TreeViewState deptState) {
        synchronized (CorpTreeManager.class) {
            CorpStatCounter statCounter = deptState.getStatCounter();
            // 遍历子部门的人数
            for (Integer childId : (ArrayList<Integer>) deptState.getChildDeptIds()) {
                int id = childId;
                // Ids of 0 or below are skipped, so the root never recurses into itself.
                if (id > 0 && !selectedIds.contains(id)) {
                    TreeViewState childDept = findDept(id);
                    if ((childDept != null && !childDept.isCountable()) || childDept == null)
                        continue;
                    statCounter.merge(collectStats(childDept));
                }
            }
            statCounter.computeTotal();
            deptState.setMaxPosition(statCounter.getTotal());
            return statCounter;
        }
    }

    public TreeViewState getRootDept() {
        return rootDept;
    }

    /**
     * Returns the live synchronized set, not a copy; iterating it needs a lock on the set.
     */
    public Set getAllSelectedIds() {
        return allDeptIds;
    }

    /**
     * Replaces the excluded ids and recomputes their closure. Ids not yet in deptMap add only
     * themselves, which is why finishInitialLoad and finishPendingRequest recompute it once the
     * tree is loaded.
     */
    public void setSelectedIds(List list) {
        synchronized (CorpTreeManager.class) {
            selectedIds.clear();
            selectedIds.addAll(list);
            refreshAllSelectedIds();
        }
    }

    /**
     * Example: selected {4}, where dept 4 has child 9 and dept 9 has child 12, gives allDeptIds
     * {4, 9, 12}.
     */
    final void refreshAllSelectedIds() {
        synchronized (CorpTreeManager.class) {
            allDeptIds.clear();
            allDeptIds.addAll(selectedIds);
            for (Iterator iter = selectedIds.iterator(); iter.hasNext(); ) {
                TreeViewState deptState = findDept(((Integer) iter.next()).intValue());
                if (deptState != null)
                    collectChildIds(deptState);
            }
        }
    }

    /**
     * Depth-first walk adding every descendant id; it has no visited set, so it assumes the child
     * lists form a tree.
     */
    private void collectChildIds(final TreeViewState deptState) {
        allDeptIds.addAll(deptState.getChildDeptIds());
        for (Iterator iter = deptState.getChildDeptIds().iterator(); iter.hasNext(); ) {
            TreeViewState childDept = findDept(((Integer) iter.next()).intValue());
            if (childDept != null)
                collectChildIds(childDept);
        }
    }

    public TreeViewState getDeptById(int deptId) {
        synchronized (CorpTreeManager.class) {
            return findDept(deptId);
        }
    }

    /**
     * Unlocked lookup; callers that need consistency hold the class lock. Only id 0 is recreated
     * on demand, and other missing ids give null.
     */
    private TreeViewState findDept(int deptId) {
        if (deptId == 0 && deptMap.get(Integer.valueOf(0)) == null)
            createRootDept();
        return (TreeViewState) deptMap.get(Integer.valueOf(deptId));
    }

    /**
     * Null when the dept or its parent id has no entry in deptMap.
     */
    public TreeViewState getParentDept(int deptId) {
        synchronized (CorpTreeManager.class) {
            TreeViewState deptState = findDept(deptId);
            return deptState == null ? null : findDept(deptState.getParentId());
        }
    }

    /**
     * Marks the dept invalid without removing it; applyDeptUpdate sets it valid again if the dept
     * reappears. This method takes no lock.
     */
    public void resetDeptState(int deptId) {
        TreeViewState deptState = (TreeViewState) deptMap.get(Integer.valueOf(deptId));
        if (deptState != null)
            deptState.setValid(false);
    }

    /**
     * Null for an unknown dept and for a dept without children; otherwise the result lists
     * children that are in deptMap and not in selectedIds.
     */
    public List getChildDepts(int deptId) {
        synchronized (CorpTreeManager.class) {
            TreeViewState deptState = findDept(deptId);
            return deptState == null ? null : getChildDeptsOf(deptState);
        }
    }

    public List getDeptUsers(int deptId) {
        synchronized (CorpTreeManager.class) {
            TreeViewState deptState = findDept(deptId);
            return deptState == null ? null : getUsersOf(deptState);
        }
    }

    /**
     * Collects users of every dept, keeping the first node seen for each user id. Dept order
     * follows HashMap iteration, so which dept's node is kept is not fixed. getDeptUsers re-enters
     * the same reentrant lock.
     */
    public List getAllUsers() {
        synchronized (CorpTreeManager.class) {
            Set userIdSet = new HashSet();
            List userList = new ArrayList();
            for (Iterator deptIter = deptMap.values().iterator(); deptIter.hasNext(); ) {
                TreeViewState deptState = (TreeViewState) deptIter.next();
                List users = getDeptUsers(deptState.getDeptId());
                for (Iterator userIter = users.iterator(); userIter.hasNext(); ) {
                    UserNode user = (UserNode) userIter.next();
                    if (!userIdSet.contains(user.getUserId())) {
                        userList.add(user);
                        userIdSet.add(user.getUserId());
                    }
                }
            }
            return userList;
        }
    }

    /**
     * Orders the storage's users by the dept's ordered id list first, then by the remaining ids in
     * its user map. Storage users named by neither list are dropped, and each user appears once.
     * Example: storage {1, 2, 3}, ordered [3, 1], map keys {1, 2} gives [3, 1, 2].
     */
    private List getUsersOf(final TreeViewState deptState) {
        List users = IMOApp.imoStorage.getDeptUsers(Integer.valueOf(deptState.getDeptId()), deptState.getCompanyId());
        // A deleted dept, or no users in storage, yields a new empty list rather than null.
        if (users == null || deptState.isDeleted()) {
            return new ArrayList();
        } else {
            Map userMap = new HashMap();
            List result = new ArrayList();
            for (Iterator iter = users.iterator(); iter.hasNext(); ) {
                UserNode user = (UserNode) iter.next();
                userMap.put(user.getUserId(), user);
            }
            Set addedUserIds = new HashSet();
            for (Iterator userIdIter = deptState.getOrderedUserIds().iterator(); userIdIter.hasNext(); ) {
                Integer userId = (Integer) userIdIter.next();
                UserNode user = (UserNode) userMap.get(userId);
                if (user != null && !addedUserIds.contains(userId)) {
                    result.add(user);
                    addedUserIds.add(userId);
                }
            }
            Set remainingUserIds = deptState.getUserMap().keySet();
            for (Iterator remainIter = remainingUserIds.iterator(); remainIter.hasNext(); ) {
                Integer userId = (Integer) remainIter.next();
                UserNode user = (UserNode) userMap.get(userId);
                if (user != null && !addedUserIds.contains(userId)) {
                    result.add(user);
                    addedUserIds.add(userId);
                }
            }
            return result;
        }
    }

    /**
     * Null when the dept has no child ids, otherwise a possibly empty list in child-list order.
     */
    private List getChildDeptsOf(final TreeViewState deptState) {
        if (deptState.getChildDeptIds().size() <= 0) {
            return null;
        } else {
            synchronized (CorpTreeManager.class) {
                List childList = new ArrayList();
                for (int i = 0; i < deptState.getChildDeptIds().size(); i++) {
                    if (!selectedIds.contains(deptState.getChildDeptIds().get(i))) {
                        TreeViewState childDept = findDept(((Integer) deptState.getChildDeptIds().get(i)).intValue());
                        if (childDept != null)
                            childList.add(childDept);
                    }
                }
                return childList;
            }
        }
    }

    /**
     * A new dept is stored as given. For an existing one, a deptUc of -1, an empty or null name,
     * and a parent id of -1 keep the current values, while userUc and company id are always
     * overwritten.
     */
    private void addOrUpdateDept(Dept deptInfo) {
        synchronized (CorpTreeManager.class) {
            TreeViewState deptState = (TreeViewState) deptMap.get(deptInfo.getDeptId());
            if (deptState == null) {
                deptState = new TreeViewState(deptInfo);
                deptMap.put(Integer.valueOf(deptState.getDeptId()), deptState);
            } else {
                if (deptInfo.getDeptUc().intValue() != -1)
                    deptState.setDeptUc(deptInfo.getDeptUc().intValue());
                if (deptInfo.getName() != null && !"".equals(deptInfo.getName()))
                    deptState.setName(deptInfo.getName());
                deptState.setUserUc(deptInfo.getUserUc().intValue());
                deptState.setCompanyId(deptInfo.getCompanyId().intValue());
                if (deptInfo.getParentId().intValue() != -1)
                    deptState.setParentId(deptInfo.getParentId().intValue());
            }
        }
    }

    /**
     * For each removed dept: a known dept whose current parent differs from the bundle's dept is
     * skipped. Otherwise it is detached from parentState and marked invalid, not deleted, so a
     * later update can revive it.
     */
    private void removeDeptMembers(final Dept parentInfo, final List removedList) {
        if (removedList.size() > 0) {
            synchronized (CorpTreeManager.class) {
                TreeViewState parentState = null;
                for (Iterator iter = removedList.iterator(); iter.hasNext(); ) {
                    Dept removedDept = (Dept) iter.next();
                    TreeViewState deptState = findDept(removedDept.getDeptId().intValue());
                    if (deptState != null) {
                        parentState = findDept(deptState.getParentId());
                        if (parentState != null && parentState.getDeptId() != parentInfo.getDeptId().intValue())
                            continue;
                    }
                    if (parentState != null)
                        parentState.removeChildDept(removedDept.getDeptId().intValue());
                    resetDeptState(removedDept.getDeptId().intValue());
                }
            }
        }
    }

    /**
     * Reuses or creates the dept state, marks it valid, copies name, parent and sort order, then
     * inserts it under the parent with its sort order.
     */
    private void applyDeptUpdate(final TreeViewState parentState, final Dept deptInfo) {
        TreeViewState deptState = (TreeViewState) deptMap.get(deptInfo.getDeptId());
        if (deptState == null) {
            deptState = new TreeViewState(deptInfo);
            deptMap.put(Integer.valueOf(deptState.getDeptId()), deptState);
        } else {
            deptState.setValid(true);
            if (deptInfo.getName() != null && !"".equals(deptInfo.getName()))
                deptState.setName(deptInfo.getName());
            deptState.setParentId(deptInfo.getParentId().intValue());
            deptState.setSortOrder(deptInfo.getSortOrder().intValue());
        }
        parentState.addChildDept(deptInfo.getDeptId().intValue(), deptInfo.getSortOrder().intValue());
    }

    /**
     * The parent must already exist. With assertions disabled a missing parent is ignored and the
     * list is not applied.
     */
    private void applyDeptList(Dept deptInfo, List updateList) {
        if (updateList != null && updateList.size() > 0) {
            synchronized (CorpTreeManager.class) {
                TreeViewState deptState = findDept(deptInfo.getDeptId().intValue());
                if (deptState == null) {
                    assert false;
                } else {
                    for (Iterator iter = updateList.iterator(); iter.hasNext(); )
                        applyDeptUpdate(deptState, (Dept) iter.next());
                }
            }
        }
    }

    @SuppressLint("Assert")
    private void applyUserChanges(List deletedRoutes, List addedRoutes, Dept deptInfo) {
        if (deletedRoutes.size() > 0) {
            synchronized (CorpTreeManager.class) {
                List remainList = new ArrayList();
                MsgRoute deletedRoute;
                TreeViewState deptState;
                for (Iterator iterator = deletedRoutes.iterator(); iterator.hasNext(); ) {
                    deletedRoute = (MsgRoute) iterator.next();
                    deptState = findDept(deletedRoute.getDeptId().intValue());
                    if (deptState != null && deptState.getDeptId() == deptInfo.getDeptId().intValue())
                        deptState.removeUser(deletedRoute.getUserId().intValue());
                    else
                        remainList.add(deletedRoute);
                }
                MsgRoute addedRoute;
                for (Iterator iterator1 = remainList.iterator(); iterator1.hasNext(); ) {
                    deletedRoute = (MsgRoute) iterator1.next();
                    for (Iterator iterator2 = addedRoutes.iterator(); iterator2.hasNext(); ) {
                        addedRoute = (MsgRoute) iterator2.next();
                        // User ids are compared with equals, with two nulls counting as equal, not
                        // by Integer reference.
                        if (deletedRoute.getUserId() == null ? addedRoute.getUserId() == null
                                : deletedRoute.getUserId().equals(addedRoute.getUserId()))
                            iterator2.remove();
                    }

                }
                addDeptsToCache(addedRoutes);
            }
        }
    }

    /**
     * Used when loading from storage, so each route looks up its own dept. A type-0 route outside
     * the overseas environment adds the user, records a cache request and stores the sort order if
     * the user was missing. In the overseas environment every route takes the second branch, which
     * marks the user removed and stores the sort order. Other types only store the sort order.
     */
    private void applyUserUpdates(List updateRoutes) {
        if (updateRoutes != null && updateRoutes.size() > 0) {
            synchronized (CorpTreeManager.class) {
                MsgRoute updateRoute;
                TreeViewState deptState;
                for (Iterator iterator = updateRoutes.iterator(); iterator.hasNext(); ) {
                    updateRoute = (MsgRoute) iterator.next();
                    deptState = findDept(updateRoute.getDeptId().intValue());
                    if (deptState != null) {
                        if (updateRoute.getType().intValue() == 0 && !ServerConfig.isOverseasEnv()) {
                            deptState.addUser(updateRoute.getUserId().intValue());
                            // The user id and dept id are passed to addDeptCache in that order,
                            // into its deptId and status parameters.
                            addDeptCache(updateRoute.getUserId().intValue(), updateRoute.getDeptId().intValue());
                            if (!deptState.containsUser(updateRoute.getUserId().intValue()))
                                deptState.putUser(updateRoute.getUserId().intValue(), updateRoute.getSortOrder().intValue());
                        } else if (updateRoute.getType().intValue() == 2 || ServerConfig.isOverseasEnv()) {
                            deptState.markUserRemoved(updateRoute.getUserId().intValue());
                            deptState.putUser(updateRoute.getUserId().intValue(), updateRoute.getSortOrder().intValue());
                        } else
                            deptState.putUser(updateRoute.getUserId().intValue(), updateRoute.getSortOrder().intValue());
                    }
                }
            }
        }
    }

    /**
     * Same per-route rules as applyUserUpdates, but every route is applied to the dept of the
     * first route. This fits the single-dept route lists of one bundle. An empty list does
     * nothing, and an unknown dept skips all routes.
     */
    private void applyUserUpdatesToDept(List updateRoutes) {
        if (updateRoutes.size() > 0) {
            synchronized (CorpTreeManager.class) {
                MsgRoute updateRoute;
                TreeViewState deptState = findDept(((MsgRoute) updateRoutes.get(0)).getDeptId().intValue());
                if (deptState != null) {
                    for (Iterator iterator = updateRoutes.iterator(); iterator.hasNext(); ) {
                        updateRoute = (MsgRoute) iterator.next();
                        if (updateRoute.getType().intValue() == 0 && !ServerConfig.isOverseasEnv()) {
                            deptState.addUser(updateRoute.getUserId().intValue());
                            addDeptCache(updateRoute.getUserId().intValue(), updateRoute.getDeptId().intValue());
                            if (!deptState.containsUser(updateRoute.getUserId().intValue()))
                                deptState.putUser(updateRoute.getUserId().intValue(), updateRoute.getSortOrder().intValue());
                        } else if (updateRoute.getType().intValue() == 2 || ServerConfig.isOverseasEnv()) {
                            deptState.markUserRemoved(updateRoute.getUserId().intValue());
                            deptState.putUser(updateRoute.getUserId().intValue(), updateRoute.getSortOrder().intValue());
                        } else
                            deptState.putUser(updateRoute.getUserId().intValue(), updateRoute.getSortOrder().intValue());
                    }
                }
            }
        }
    }

    /**
     * Two passes so parents exist whatever the list order. First every dept is stored, then each
     * dept is linked under its parent, where a parent id of -1 means the root and an unknown
     * parent is skipped. Finally every dept, not only the new ones, rebuilds its selected ids.
     */
    private void applyDeptsFromServer(List deptList) {
        if (deptList != null && deptList.size() > 0) {
            Dept deptInfo;
            TreeViewState parentState;
            for (Iterator iter = deptList.iterator(); iter.hasNext(); ) {
                deptInfo = (Dept) iter.next();
                addOrUpdateDept(deptInfo);
            }
            for (Iterator iter = deptList.iterator(); iter.hasNext(); ) {
                deptInfo = (Dept) iter.next();
                if (deptInfo.getParentId().intValue() == -1)
                    parentState = findDept(0);
                else
                    parentState = findDept(deptInfo.getParentId().intValue());
                if (parentState != null)
                    parentState.addChildDept(deptInfo.getDeptId().intValue(), deptInfo.getSortOrder().intValue());
            }
            TreeViewState deptState;
            for (Iterator iterator = deptMap.values().iterator(); iterator.hasNext(); ) {
                deptState = (TreeViewState) iterator.next();
                deptState.rebuildSelectedIds();
            }
        }
    }

    /**
     * 保存部门总数
     */
    public void saveTotalDeptCount(int total) {
        // Persists the total for the current company, which reset reads back as totalDeptCount.
        AppLog.logDebug("CorpTreeManager", "\u4fdd\u5b58\u90e8\u95e8\u603b\u6570 =" + total);
        CorpUpdateState updateState = new CorpUpdateState(NetworkConstants.companyId);
        updateState.setTotal(total);
    }

    /**
     * Persists the server counter at which a broken or finished update stopped; onGetAllDepts
     * compares it to pick a normal or restart task.
     */
    public void saveBreakCorpUc(int corpUc) {
        AppLog.logDebug("CorpTreeManager", "\u4fdd\u5b58BreakCorpUc =" + corpUc);
        CorpUpdateState updateState = new CorpUpdateState(NetworkConstants.companyId);
        updateState.setBreakUc(corpUc);
    }

    private int getSavedCorpUc() {
        CorpUpdateState updateState = new CorpUpdateState(NetworkConstants.companyId);
        return updateState.getBreakUc();
    }

    /**
     * Removes the root as well; callers recreate it, or findDept(0) does on demand.
     */
    public void clearDeptCache() {
        synchronized (CorpTreeManager.class) {
            deptCache.clearRequests();
            deptMap.clear();
        }
    }

    @Override
    public synchronized void reset() {
        setLoadState(CommonConfig.LoadState.eLoading);
        AppLog.logError("CorpTreeManager", "CorpTreeManager loadDataFromDb");
        clearDeptCache();
        createRootDept();
        try {
            CorpUpdateState updateState = new CorpUpdateState(NetworkConstants.companyId);
            updateSyncFlag(updateState.getState());
            // Overwrites any zeroing done by updateSyncFlag just above with the stored progress.
            loadedDeptCount = updateState.getUpdateStatus();
            totalDeptCount = updateState.getTotal();
            AppLog.logDebug("CorpTreeManager", "\u53d6\u51fa\u4fdd\u5b58\u90e8\u95e8\u603b\u6570 =" + totalDeptCount +
                    " \u8fdb\u5ea6 =" + loadedDeptCount);
            List deptList = IMOApp.imoStorage.getCorpDepts(Integer.valueOf(NetworkConstants.companyId));
            applyDeptsFromServer(deptList);
            List updateRoutes = IMOApp.imoStorage.getCorpUserRelations(NetworkConstants.companyId);
            applyUserUpdates(updateRoutes);
            TreeViewState deptState;
            for (Iterator iterator = deptMap.values().iterator(); iterator.hasNext(); ) {
                deptState = (TreeViewState) iterator.next();
                // Each dept rebuilds its expanded ids after all user relations are applied.
                deptState.rebuildExpandedIds();
            }
            adminAlert = loadAdminAlert();
            onLoadDataFromDbFinish(Integer.valueOf(0));
        } catch (Exception ex) {
            AppLog.logError("CorpTreeManager", "CorpTreeManager loadDataFromDb, exception");
            ExceptionLogger.logException(ex);
            onLoadDataFromDbFinish(Integer.valueOf(-1));
        }
        AppLog.logError("CorpTreeManager", "CorpTreeManager loadDataFromDb end");
    }

    public boolean isCorpUcChanged() {
        return corpUcChanged;
    }

    /**
     * Stores the latest server counter as the local one, so a later checkCorpUc with the same
     * value reports no change.
     */
    public void clearCorpUc() {
        CorpUpdateState updateState = new CorpUpdateState(NetworkConstants.companyId);
        updateState.setUc(serviceCorpUc);
    }

    /**
     * Records both counters and replaces corpTreeState with a new holder, which is marked
     * cancelled when they differ. Example: server 42 against stored 40 returns true.
     */
    public boolean checkCorpUc(int corpUcValue) {
        serviceCorpUc = corpUcValue;
        dbCorpUc = new CorpUpdateState(NetworkConstants.companyId).getUc();
        corpTreeState = new PendingTaskHolder();
        if (corpUcValue != dbCorpUc) {
            corpTreeState.setCancelled(true);
            corpUcChanged = true;
        } else
            corpUcChanged = false;
        AppLog.logDebug("CorpTreeManager", (new StringBuilder()).append("serviceCorpUc=").append(serviceCorpUc).append(" db_corpUc=").append(dbCorpUc).toString());
        return corpUcChanged;
    }

    /**
     * True before any checkCorpUc call, or when the stored counter read was -1.
     */
    public boolean isDbCorpUcEmpty() {
        return dbCorpUc == -1;
    }

    public void setDataReady(boolean ready) {
        dataReady = ready;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public boolean isAllDeptsLoaded() {
        return allDeptsLoaded;
    }

    public int getLoadedDeptCount() {
        return loadedDeptCount;
    }

    /**
     * Overrides progress directly; getProgressPercent reads it on the next call.
     */
    public void setLoadedDeptCount(int count) {
        loadedDeptCount = count;
    }

    public void setSyncing(boolean isSyncing) {
        syncing = isSyncing;
    }

    /** The org picker opens: the tree is built from the loaded data if it is not yet (tryLoadTree). */
    public void queryContactList() {
        tryLoadTree();
    }

    /** The server has a newer organisation than the stored one (isCorpUcChanged). */
    public boolean hasNewOrganize() {
        return isCorpUcChanged();
    }

    /** Fetches the dept again (a pull on a dept with group sort -1), as notifyDeptSelected. */
    public void loadDept(int deptId, int groupSort) {
        notifyDeptSelected(deptId, groupSort);
    }

    /** "Don't remind again" on the admin tip: it is marked as shown (setAdminAlert). */
    public void setManageTipClosed(boolean closed) {
        if (closed) {
            setAdminAlert(true);
        }
    }

    /** "Don't remind again" on the has-update tip: it stays hidden until the server uc changes again. */
    public void setUpdateTipClosed(boolean closed) {
        if (closed) {
            corpUcChanged = false;
        }
    }

    /** A login re-requests the shown dept when the tree is marked for an update (isNeedsUpdate). */
    public boolean isReloadNeeded() {
        return isNeedsUpdate();
    }

    /**
     * Dept user counts of 0 are left blank while they are not final: during a sync, or before all
     * depts were loaded.
     */
    public boolean isHideZeroCount() {
        return syncing || !allDeptsLoaded;
    }

    /** The uids of all users of the tree (getAllUsers), each once. */
    public int[] getUserIds() {
        // Order and deduplication come from getAllUsers.
        List users = getAllUsers();
        int[] ids = new int[users.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((UserNode) users.get(i)).getUserId().intValue();
        }
        return ids;
    }

    /**
     * The user search of the tree's screens (ChatDataManager.searchUsers / searchByType): members
     * of the organisation; SEARCH_ALL (3) searches every stored user.
     */
    public static final int SEARCH_ORGANIZE = 1;
    public static final int SEARCH_ALL = 3;

    /**
     * Returns SEARCH_ORGANIZE regardless of any state; getUserSearchType forwards to this.
     */
    public int getSearchScope() {
        return SEARCH_ORGANIZE;
    }

    public int getUserSearchType() {
        return getSearchScope();
    }

    public int getPendingTaskId() {
        return pendingTaskId;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    /**
     * Flag 2 marks an update as needed and restarts progress from 0; -1 marks it needed but keeps
     * progress; any other value clears the need.
     */
    public void updateSyncFlag(int flag) {
        if (flag == 2) {
            needsUpdate = true;
            loadedDeptCount = 0;
        } else if (flag == -1)
            needsUpdate = true;
        else
            needsUpdate = false;
    }

    /**
     * Integer percentage kept within 1..100, with 99 while a sync is still running. Examples:
     * unknown total gives 1; 3 of 8 gives 37; 0 of 8 gives 1; 8 of 8 while syncing gives 99; 9 of
     * 8 when idle is capped at 100.
     */
    public int getProgressPercent() {
        int progressA = 0;
        if (totalDeptCount > 0)
            progressA = loadedDeptCount * 100 / totalDeptCount;
        int progressB = 1;
        // 同步中最多显示 99%
        if (progressA >= 100 && isSyncing())
            progressB = 99;
        else if (progressA >= 1)
            progressB = progressA > 100 ? 100 : progressA;
        return progressB;
    }

    /**
     * For example "37%".
     */
    public String getProgressText() {
        return (new StringBuilder()).append(getProgressPercent()).append("%").toString();
    }

    /**
     * Does nothing while syncing or when the organisation feature is off. A missing root, or a
     * root of another company, means the company changed, so the tree is emptied first. syncing is
     * set before the request goes out, and the reply arrives in onGetAllDepts.
     */
    public void startSync(boolean showError) {
        if (!isSyncing() && IMOApp.getInstance().getCorpManager().isOrgEnabled()) {
            if (rootDept == null || rootDept.getCompanyId() != NetworkConstants.companyId) {
                clearDeptCache();
                createRootDept();
            }
            setSyncing(true);
            pendingShowFlag = showError;
            NetFacade.getInstance().sendEmptyRequest20002();
        }
    }

    public void refresh() {
        startSync(false);
    }

    /**
     * Skips startSync's syncing and feature checks; used only for the type-1 restart.
     */
    private void startSyncFromUpdate() {
        setSyncing(true);
        pendingShowFlag = true;
        NetFacade.getInstance().sendEmptyRequest20002();
    }

    /**
     * Sends the request without setting syncing. If the counter changed, onGetAllDepts then only
     * reports state 12; otherwise the reply changes nothing.
     */
    public void requestRefresh() {
        if (!isSyncing())
            NetFacade.getInstance().sendEmptyRequest20002();
    }

    /**
     * Handles only command 20002. It clears syncing either way and reports 13 if no sync was
     * running or 3 if one was. Any scheduled task id is left as it is.
     */
    public void onGetAllDeptsTimeOut(CommonOutPacket packet) {
        if (packet.getCommand() == 20002)
            if (!isSyncing()) {
                try {
                    setSyncing(false);
                    statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(loadedDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(13));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    setSyncing(false);
                    statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(loadedDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(3));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
    }

    /**
     * On success it stores and persists the total, then checks the counter. A changed counter
     * while idle is only reported with state 12. While syncing with no task: a changed counter
     * starts a task, and an unchanged one ends the sync through finishInitialLoad on a first load,
     * or otherwise a state-8 report and a status cleanup. A failed reply while syncing ends the
     * sync with state 3, and a reply while a task runs is ignored.
     */
    public void onGetAllDepts(SessionStatusInPacket packet) {
        if (packet.getResult() == 0) {
            totalDeptCount = packet.getDeptCount();
            serviceCorpUc = packet.getCorpUc();
            saveTotalDeptCount(totalDeptCount);
            checkCorpUc(serviceCorpUc);
            if (!isSyncing() && isCorpUcChanged()) {
                try {
                    statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(totalDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(12));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (pendingTaskId == -1 && isSyncing())
                if (isCorpUcChanged()) {
                    updateDeptUserState();
                    // checkCorpUc above created a new corpTreeState, so the cache is attached to
                    // that new holder.
                    corpTreeState.setTask(deptCache);
                    if (needsUpdate)
                        pendingTaskId = TaskScheduler.startUpdateTask(corpTreeState, pendingShowFlag);
                    else if (getSavedCorpUc() == serviceCorpUc) {
                        pendingTaskId = TaskScheduler.startUpdateTask(corpTreeState, pendingShowFlag);
                    } else {
                        pendingTaskId = TaskScheduler.startUpdateRestartTask(corpTreeState, pendingShowFlag);
                        saveBreakCorpUc(serviceCorpUc);
                    }
                } else {
                    setSyncing(false);
                    if (pendingFirstLoad) {
                        finishInitialLoad();
                    } else {
                        try {
                            statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(totalDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(8));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        notifyDeptStateUpdated();
                    }
                }
        } else if (isSyncing()) {
            try {
                setSyncing(false);
                statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(totalDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(3));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the rows with status 1 through NumberStatusDao on the chat database.
     */
    private void notifyDeptStateUpdated() {
        new NumberStatusDao(ChatDataManager.getInstance().getDatabase()).deleteByStatus(1);
    }

    private void updateDeptUserState() {
        // Loads the stored sync state into needsUpdate, which onGetAllDepts reads on the next line
        // of its path.
        updateSyncFlag((new CorpUpdateState(NetworkConstants.companyId)).getState());
    }

    /**
     * Builds the counts, rebuilds the exclusion closure now that the tree is loaded, and resets
     * the sync flags. It then reports state 1 with loaded equal to total and notifies the
     * organisation screens. Listener exceptions are printed and swallowed.
     */
    private void finishInitialLoad() {
        buildRootTree();
        refreshAllSelectedIds();
        pendingFirstLoad = false;
        needsUpdate = true;
        syncing = false;
        forceRefresh = false;
        loadedDeptCount = 0;
        try {
            statReporter.invoke(Integer.valueOf(-9), Integer.valueOf(totalDeptCount), Integer.valueOf(totalDeptCount), Integer.valueOf(1));
            OrganizeUpdateNotifier.notifyUpdateComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless a task is scheduled or a sync runs. It saves the break counter, and
     * after a non-first load that had a task it rebuilds the closure and counts. On the main
     * thread that rebuild is handed to a new StartupThread; on other threads it runs inline.
     * Finally it cancels the task and clears syncing.
     */
    public void finishPendingRequest() {
        allDeptsLoaded = false;
        if (pendingTaskId != -1 || syncing) {
            saveBreakCorpUc(serviceCorpUc);
            if (!pendingFirstLoad && pendingTaskId != -1)
                // 主线程上改在后台线程重建
                if (Thread.currentThread() == Looper.getMainLooper().getThread())
                    (new StartupThread(this)).start();
                else {
                    refreshAllSelectedIds();
                    buildRootTree();
                }
            TaskScheduler.cancelById(getPendingTaskId());
            pendingTaskId = -1;
            setSyncing(false);
        }
    }

    /**
     * Returns [deptId, userId] pairs for the dept and its non-excluded descendants, under the
     * class lock.
     */
    public List getUsersFromDept(final int deptId) {
        synchronized (CorpTreeManager.class) {
            return collectUsers(deptId);
        }
    }

    /**
     * Example: dept 2 with user 10 and child 6 holding users 11 and 12 gives [[2, 10], [6, 11],
     * [6, 12]]. Children listed in allDeptIds are not descended into.
     */
    private List collectUsers(final int deptId) {
        TreeViewState deptState = getDeptById(deptId);
        List result = new ArrayList();
        if (deptState != null) {
            List childDeptIds = deptState.getChildDeptIds();
            List userIds = deptState.getUserIds();
            List filteredChildIds = new ArrayList(childDeptIds);
            for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                Integer childId = (Integer) iter.next();
                if (allDeptIds.contains(childId))
                    iter.remove();
            }
            Integer userId;
            // The add sits in the loop's update clause and runs after the body assigns userId, so
            // each id is added once with its own value.
            for (Iterator iter = userIds.iterator(); iter.hasNext(); result.add(new Integer[]{Integer.valueOf(deptId), userId}))
                userId = (Integer) iter.next();

            for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                Integer childId = (Integer) iter.next();
                result.addAll(collectUsers(childId.intValue()));
            }
        }
        return result;
    }

    /**
     * Re-attaches deptCache to the holder from the last checkCorpUc and schedules a task for the
     * one dept.
     */
    public void notifyDeptSelected(int deptId, int status) {
        corpTreeState.setTask(deptCache);
        TaskScheduler.startBcTask(deptId, status, corpTreeState);
    }

    /**
     * Records one request, recreating the manager first if the field is null.
     */
    private void addDeptCache(int deptId, int status) {
        if (deptCache == null)
            deptCache = new PendingRequestManager();
        deptCache.addRequest(deptId, status);
    }

    /**
     * Persists 1 or 0 so that reset can restore the flag through loadAdminAlert.
     */
    public void setAdminAlert(boolean alert) {
        adminAlert = alert;
        int value = adminAlert ? 1 : 0;
        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"admin_alert", Integer.valueOf(value)});
    }

    /**
     * A missing preference falls back to 0, which means not dismissed.
     */
    private boolean loadAdminAlert() {
        Integer value = (Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"admin_alert", Integer.valueOf(0)});
        return value.intValue() != 0;
    }

    /**
     * Allowed only when the tip was not dismissed and the settings cache's feature bit is set.
     */
    public boolean isAdminAlertAllowed() {
        PacketHeader settingsCache = LocalCacheHelper.getInstance().getSettingsCache();
        return !adminAlert && settingsCache.isFeatureBitD();
    }

    /**
     * Scans the user's relations only while nothing is cached; when several routes are primary,
     * the last one wins. If none is primary it stays -1, and the next call scans again.
     */
    public int findSelectedUserId(int userId, int status) {
        if (cachedSelectId == -1) {
            List msgRoutes = ChatDataManager.getInstance().getUserRelations(userId, status);
            MsgRoute msgRoute;
            if (msgRoutes.size() > 0) {
                for (Iterator iter = msgRoutes.iterator(); iter.hasNext(); ) {
                    msgRoute = (MsgRoute) iter.next();
                    if (msgRoute.isPrimary())
                        cachedSelectId = msgRoute.getDeptId().intValue();
                }
            }
        }
        return cachedSelectId;
    }

    /**
     * Only when a company id is set (greater than 0). It zeroes the server counter, cancels any
     * task, resets the stored update state and progress, then empties the tree. The syncing flag
     * is left unchanged.
     */
    public void resetCorpTree() {
        if (NetworkConstants.companyId > 0) {
            serviceCorpUc = 0;
            if (pendingTaskId != -1) {
                TaskScheduler.cancelById(getPendingTaskId());
                pendingTaskId = -1;
            }
            (new CorpUpdateState(NetworkConstants.companyId)).reset();
            loadedDeptCount = 0;
            clearAndReset();
        }
    }

    public void clearAndReset() {
        clearDeptCache();
        createRootDept();
    }

    /**
     * The version arguments are ignored; any version change resets the tree.
     */
    public void onVerionChange(Integer version, Integer state) {
        resetCorpTree();
    }

    /**
     * The company and user arguments are ignored.
     */
    public void onCorpChange(Integer compId, Integer userId) {
        resetCorpTree();
    }

    public void onDeptSelectChanged(int parentDeptId, int childDeptId, int selectState) {
        setDeptSelection(parentDeptId, childDeptId, selectState);
    }

    /**
     * Pushes a state down the subtree and stops early at a dept already in that state. Every
     * non-excluded child recurses, and every direct user gets the state. The selected count is the
     * children's counts plus the users when the state is VALUE_TWO. Example: a child with 2
     * selected users plus 3 users in VALUE_TWO gives 5.
     */
    private void setDeptSelectStateDown(int parentDeptId, int selectState) {
        TreeViewState parentDept = findDept(parentDeptId);
        if (parentDept != null) {
            AppLog.logError("CorpTreeManager", (new StringBuilder()).append("setDeptSelectStateDown dept id = ").
                    append(parentDept.getDeptId()).append("dept name = ").append(parentDept.getName()).append("old select = ").
                    append(parentDept.getSelectState()).append("new select = ").append(selectState).toString());
            if (selectState == parentDept.getSelectState())
                return;
            int selectedChildCount = 0;
            List childDeptIds = parentDept.getChildDeptIds();
            List userIds = parentDept.getUserIds();
            List filteredChildIds = new ArrayList(childDeptIds);
            for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                Integer childId = (Integer) iter.next();
                if (allDeptIds.contains(childId))
                    iter.remove();
            }

            if (filteredChildIds != null) {
                for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                    Integer childId = (Integer) iter.next();
                    setDeptSelectStateDown(childId.intValue(), selectState);
                    TreeViewState childDept = findDept(childId.intValue());
                    selectedChildCount = childDept != null ? selectedChildCount + childDept.getSelectedCount() : selectedChildCount;
                }
            }
            if (userIds != null) {
                for (Iterator iter = userIds.iterator(); iter.hasNext(); ) {
                    Integer userId = (Integer) iter.next();
                    parentDept.setUserSelectState(userId.intValue(), selectState);
                    selectedChildCount = TreeViewState.VALUE_TWO == selectState ? selectedChildCount + 1 : selectedChildCount;
                }
            }
            parentDept.setSelectedCount(selectedChildCount);
            parentDept.setSelectState(selectState);
        }
    }

    /**
     * Recomputes a dept from its non-excluded children and users, then climbs to the parent. All
     * DEFAULT_VALUE gives DEFAULT_VALUE, all VALUE_TWO gives VALUE_TWO, and anything mixed gives
     * VALUE_ONE. An empty dept takes the requested state. Example: two default children and one
     * VALUE_TWO user gives VALUE_ONE with a count of 1.
     */
    private void setDeptSelectStateUp(int parentDeptId, int selectState) {
        TreeViewState parentDept = findDept(parentDeptId);
        if (parentDept != null) {
            AppLog.logError("CorpTreeManager", (new StringBuilder()).append("setDeptSelectStateUp dept id = ").
                    append(parentDept.getDeptId()).append("dept name = ").append(parentDept.getName()).append("old select = ").
                    append(parentDept.getSelectState()).append("new select = ").append(selectState).toString());
            List childDeptIds = parentDept.getChildDeptIds();
            List userIds = parentDept.getUserIds();
            List filteredChildIds = new ArrayList(childDeptIds);
            for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                Integer childId = (Integer) iter.next();
                if (allDeptIds.contains(childId))
                    iter.remove();
            }

            int totalCount = filteredChildIds.size() + userIds.size();
            int selectCount = 0;
            int cancelCount = 0;
            int unsetCount = 0;
            int unselectCount = 0;
            for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                Integer childId = (Integer) iter.next();
                TreeViewState childDept = findDept(childId.intValue());
                if (childDept != null) {
                    int childState = childDept.getSelectState();
                    if (TreeViewState.DEFAULT_VALUE == childState) {
                        unselectCount++;
                    } else if (TreeViewState.VALUE_ONE == childState) {
                        cancelCount++;
                    } else if (TreeViewState.VALUE_TWO == childState) {
                        // Despite its name, unsetCount tallies VALUE_TWO entries; it decides the
                        // all-VALUE_TWO case below.
                        unsetCount++;
                    }
                    // A child contributes its own selected count, not 1, so the count totals
                    // selected users at any depth.
                    selectCount = childDept.getSelectedCount() + selectCount;
                }
            }

            int userState;
            for (Iterator iter = userIds.iterator(); iter.hasNext(); ) {
                Integer userId = (Integer) iter.next();
                userState = parentDept.getUserSelectState(userId.intValue());
                if (TreeViewState.DEFAULT_VALUE == userState) {
                    unselectCount++;
                    continue;
                }
                if (TreeViewState.VALUE_ONE == userState) {
                    cancelCount++;
                    continue;
                }
                if (TreeViewState.VALUE_TWO == userState) {
                    unsetCount++;
                    selectCount++;
                }
            }

            if (totalCount == unselectCount)
                parentDept.setSelectState(TreeViewState.DEFAULT_VALUE);
            else if (totalCount == unsetCount)
                parentDept.setSelectState(TreeViewState.VALUE_TWO);
            else
                parentDept.setSelectState(TreeViewState.VALUE_ONE);
            if (totalCount == 0)
                parentDept.setSelectState(selectState);
            parentDept.setSelectedCount(selectCount);
            // userState is reused to hold the parent id. The climb continues while that id is 0 or
            // more and stops at the first id without a dept.
            userState = parentDept.getParentId();
            if (userState >= 0)
                setDeptSelectStateUp(userState, selectState);
        }
    }

    private void updateDeptUser(int deptId, int userId, int selectState) {
        TreeViewState targetDept = findDept(deptId);
        if (targetDept != null)
            targetDept.setUserSelectState(userId, selectState);
    }

    /**
     * A positive second id is a user of the given dept; otherwise the whole dept is set downward.
     * The upward pass then runs from that same dept in both cases.
     */
    public void setDeptSelection(int parentDeptId, int childDeptId, int selectState) {
        if (childDeptId > 0)
            updateDeptUser(parentDeptId, childDeptId, selectState);
        else
            setDeptSelectStateDown(parentDeptId, selectState);
        setDeptSelectStateUp(parentDeptId, selectState);
    }

    /**
     * A dept in VALUE_TWO is returned as the single pair [deptId, 0], standing for the whole dept.
     * A dept in VALUE_ONE returns its VALUE_TWO users as [deptId, userId] plus the results of its
     * non-excluded children. Any other state returns nothing.
     */
    public ArrayList getAllSelectedUsers(int deptId) {
        TreeViewState targetDept = findDept(deptId);
        ArrayList result = new ArrayList();
        if (targetDept != null) {
            AppLog.logError("CorpTreeManager", (new StringBuilder()).
                    append("getAllSelect dept count = ").append(targetDept.getChildDeptIds().size()).
                    append("dept user count = ").append(targetDept.getUserIds().size()).
                    append("child dept count = ").append(targetDept.getChildDeptIds().size()).
                    append("dept name = ").append(targetDept.getName()).toString());
            if (TreeViewState.VALUE_ONE == targetDept.getSelectState()) {
                List childDeptIds = targetDept.getChildDeptIds();
                List userIds = targetDept.getUserIds();
                List filteredChildIds = new ArrayList(childDeptIds);
                for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                    Integer childId = (Integer) iter.next();
                    if (allDeptIds.contains(childId))
                        iter.remove();
                }

                for (Iterator iter = userIds.iterator(); iter.hasNext(); ) {
                    Integer userId = (Integer) iter.next();
                    int userState = targetDept.getUserSelectState(userId.intValue());
                    if (TreeViewState.VALUE_TWO == userState)
                        result.add(new Integer[]{Integer.valueOf(deptId), userId});
                }

                for (Iterator iter = filteredChildIds.iterator(); iter.hasNext(); ) {
                    Integer childId = (Integer) iter.next();
                    result.addAll(getAllSelectedUsers(childId.intValue()));
                }
            } else if (TreeViewState.VALUE_TWO == targetDept.getSelectState()) {
                result.add(new Integer[]{Integer.valueOf(targetDept.getDeptId()), Integer.valueOf(0)});
            }
        }
        return result;
    }

    /* ---- The names other classes call. ---- */

    /**
     * The hidden depts and all their descendants, as decimal strings (the ids
     * UserProfileItem.filterDeptNames skips). The hidden ids come from the login info
     * (LoginInfoLoader -> setSelectedIds).
     */
    public Set<String> getAllHasChildHideDepts() {
        Set<String> result = new HashSet<String>();
        synchronized (CorpTreeManager.class) {
            for (Object id : allDeptIds) {
                result.add(String.valueOf(id));
            }
        }
        return result;
    }

    /** Drops the loaded tree (after a logout or corp switch). */
    public void clear() {
        clearAndReset();
    }

    public void clearAll() {
        resetCorpTree();
    }

    /** Reloads the tree from the database. */
    public void reload() {
        reset();
    }

    /** The login result's corp update counter: a changed one starts a sync of the tree. */
    public void updateCorpUc(int corpUc) {
        if (checkCorpUc(corpUc) && IMOApp.getInstance().getCorpManager().isOrgEnabled()) {
            startSync(false);
        }
    }

    /**
     * Unlike finishPendingRequest, this saves no break counter and does not rebuild the tree.
     */
    public void cancelUpdate() {
        if (pendingTaskId != -1) {
            TaskScheduler.cancelById(getPendingTaskId());
            pendingTaskId = -1;
        }
        setSyncing(false);
    }

    public TreeViewState getNode(int deptId) {
        return getDeptById(deptId);
    }

    public TreeViewState getTreeViewState(int deptId) {
        return getDeptById(deptId);
    }

    public TreeViewState getParent(int deptId) {
        return getParentDept(deptId);
    }

    public List getChildUsers(int deptId) {
        return getDeptUsers(deptId);
    }

    /** Every loaded dept. */
    public List getAllDepts() {
        // Snapshot copy, including the root and depts marked invalid.
        synchronized (CorpTreeManager.class) {
            return new ArrayList(deptMap.values());
        }
    }

    public int getCorpId() {
        return NetworkConstants.companyId;
    }

    public int getCurrentCorpId() {
        return NetworkConstants.companyId;
    }

    public int getDeptUpdateProgress() {
        return getProgressPercent();
    }

    public boolean getIsUpdateDept() {
        return isSyncing();
    }

    public CommonConfig.LoadState getDbLoadStatus() {
        return getLoadState();
    }

    /* The old managers' names. */
    public void startUpdateDept() {
        startSync(false);
    }

    public void setServiceCorpUc(int corpUc) {
        checkCorpUc(corpUc);
    }

    /** The hidden dept ids of the login info. */
    public void setHide_dept_ids(List<Integer> ids) {
        setSelectedIds(ids);
    }

    public void ctrlRefreshCount() {
        refresh();
    }

    /** How many depts the last dept sync found unchanged (kept for the next round). */
    private int unchangedDeptCount;

    public int getUnchangedDeptCount() {
        return unchangedDeptCount;
    }

    public void setUnchangedDeptCount(int count) {
        unchangedDeptCount = count;
    }

    public boolean isUpdating() {
        return isSyncing();
    }

    public boolean isUpdateDept() {
        return isSyncing();
    }

    /**
     * True only when the base class load state is eLoadSuccess.
     */
    public boolean isLoaded() {
        return getLoadState() == CommonConfig.LoadState.eLoadSuccess;
    }

    public void stopUpdate() {
        cancelUpdate();
    }

    public void updateOrganize() {
        startSync(true);
    }

    public void startLoad() {
        loadFromDb();
    }

    public void loadLocalData() {
        loadFromDb();
    }

    public void setHideDeptIds(List<Integer> ids) {
        setSelectedIds(ids);
    }

    /** loadNotifier (Integer result) under the screens' names. */
    public CommonDelegate dbLoadEvent = loadNotifier;
    public CommonDelegate dbLoadFinishEvent = loadNotifier;

    /* The picker's names for setDeptSelection(dept, user or 0, state). */
    public void setItemState(int deptId, int userId, int state) {
        setDeptSelection(deptId, userId, state);
    }

    public void setSelectState(int deptId, int userId, int state) {
        setDeptSelection(deptId, userId, state);
    }

    public void setSelect(int deptId, int userId, int state) {
        setDeptSelection(deptId, userId, state);
    }

    public void updateNodeState(int deptId, int userId, int state) {
        setDeptSelection(deptId, userId, state);
    }

    /**
     * A null dept means the root (0), and a null user makes it a dept-level change.
     */
    public void updateNodeState(Integer deptId, Integer userId, int state) {
        setDeptSelection(deptId == null ? 0 : deptId, userId == null ? 0 : userId, state);
    }

    /** The dept's tree state (selection, children), or null. */
    public TreeViewState getState(int deptId) {
        return getDeptById(deptId);
    }

    /** statReporter (Integer deptId, Integer loaded, Integer total, Integer state 0 ok / 2 failed) under the screens' names. */
    public CommonDelegate deptUpdateEvent = statReporter;
    public CommonDelegate updateDeptEvent = statReporter;
    public CommonDelegate evt_OnCurNodeUpdated = statReporter;

    /** A contact was added / members were invited: the tree is read again. */
    public void reloadContacts() {
        reload();
    }

    public void reloadMembers() {
        reload();
    }

    /* ---- The JS org picker's and the call screens' names. ---- */

    /** statReporter under the JS picker's name (bound as OnUpdateDept). */
    public CommonDelegate dispatcher = statReporter;

    public void load() {
        loadFromDb();
    }

    public boolean isUpdateNeeded() {
        return isNeedsUpdate();
    }

    public void startUpdate() {
        startSync(false);
    }

    public int getUpdateProgress() {
        return getProgressPercent();
    }

    public TreeViewState getDept(int deptId) {
        return getDeptById(deptId);
    }

    public TreeViewState getNodeById(int deptId) {
        return getDeptById(deptId);
    }

    /** The dept the user is in (0, the root, when unknown). */
    public int getCorpTreeIdFor(int cid, int uid) {
        int deptId = ChatDataManager.getInstance().getDeptId(uid, cid);
        return deptId < 0 ? 0 : deptId;
    }

    /** The hidden depts and their children (as getAllHasChildHideDepts), which position texts skip. */
    public Set<String> getGroupIds() {
        return getAllHasChildHideDepts();
    }
}
