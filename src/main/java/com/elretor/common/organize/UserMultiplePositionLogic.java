/*
 * Keeps an in-memory index from user id to the departments where that user holds an extra
 * position, and keeps that index in step with department display nodes and stored department-user
 * rows. addAllMultiplePositionUser fills the index and marks each department node, creating a bare
 * node when a department is missing. removeMultiplePositionUser drops a user from the index and
 * unmarks that user's nodes, and removeDbMultiplePositionUser deletes the stored row for each
 * indexed department. The map is the only state these methods share.
 */
package com.elretor.common.organize;

import android.annotation.SuppressLint;

import com.elretor.db.entity.Dept;
import com.elretor.db.entity.DeptUser;
import com.elretor.db.sql.IMOStorage;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNodeDataDept;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMultiplePositionLogic {
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer,MultipleDeptUserNode> multiplePosionMap = new HashMap<Integer,MultipleDeptUserNode>();
	
	/**
	 * Creates the user's node the first time the uid is seen, so repeated calls for one uid add
	 * departments to a single node.
	 */
	public void addMultipleDeptUserNode(int uid,int deptId){
		
		MultipleDeptUserNode multiUser = 
				multiplePosionMap.get(uid);
		if(multiUser == null){
			multiUser = new MultipleDeptUserNode(uid);
			multiplePosionMap.put(uid, multiUser);
		}
		multiUser.addMultipleDept(deptId);
	}
	
	
	public void removeMultiplePositionUser(int uid,
			Map<Integer,CShowNodeDataDept> m_NodeMap){
		
		MultipleDeptUserNode multiUser = 
				multiplePosionMap.get(uid);
		if(multiUser == null)
			return;

		// A user whose department list is empty keeps the map entry, so only users with at least
		// one recorded department are removed.
		if(multiUser.getMultipleDepts().size() == 0)
			return;
		
		// The entry is removed before the loop, but multiUser still holds the department list that
		// the loop reads.
		multiplePosionMap.remove(uid);
		
		for(Integer deptId : multiUser.getMultipleDepts()){
			
			CShowNodeDataDept dept = m_NodeMap.get(deptId);
			// Departments that have no node in m_NodeMap are skipped.
			if(dept != null){
				dept.removeMultiplePositionUser(uid);
			}
		}
	}
	
	public void removeMultiplePositionUser(List<DeptUser> position_deptUsers,
			Map<Integer,CShowNodeDataDept> m_NodeMap){
		
		// Null or empty input does nothing; a uid repeated in the list returns early after its
		// first removal because the map entry is already gone.
		if(position_deptUsers == null || position_deptUsers.size() == 0) return;
		
		for(DeptUser user : position_deptUsers){
			removeMultiplePositionUser(user.getuId(), m_NodeMap);
		}
	}
	
	public void removeDbMultiplePositionUser(int uid){
		
		MultipleDeptUserNode multiUser = 
				multiplePosionMap.get(uid);
		if(multiUser == null)
			return;

		if(multiUser.getMultipleDepts().size() == 0)
			return;
		
		// The map entry is kept here, so removeMultiplePositionUser can still unmark the nodes
		// afterwards; each delete uses the global EngineConst.cId.
		for(Integer deptId : multiUser.getMultipleDepts()){
			
			deleteDbDeptUser(deptId, uid, EngineConst.cId);
		}
	}
	
	public void removeDbAllMultiplePositionUser(List<DeptUser> userInfos) throws Exception{
		
		// Exceptions from the storage call reach the caller, whereas deleteDbDeptUser prints them
		// and continues.
		IMOStorage.getInstance().deleteDeptUserInfos(userInfos);
	}
	
	private void deleteDbDeptUser(int deptId,int uid,int cId){
		
		try {
			IMOStorage.getInstance()
			.deleteDeptUserInfo(deptId, uid, cId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addAllMultiplePositionUser(List<DeptUser> position_deptUsers,
			Map<Integer,CShowNodeDataDept> m_NodeMap){
		
		
		// position_deptUsers is iterated without a null check, so callers must pass a list.
		for(DeptUser user : position_deptUsers){
			addMultipleDeptUserNode(user.getuId(), user.getdId());

			CShowNodeDataDept nd = m_NodeMap.get(user.getdId());
			// A department missing from m_NodeMap gets a stub node built from only cId and dId,
			// stored under nd.getId().
			if(nd == null){
				Dept dept = new Dept();
				dept.setcId(EngineConst.cId);
				dept.setdId(user.getdId());
				nd = new CShowNodeDataDept(dept);
				m_NodeMap.put(nd.getId(), nd);
			}
			nd.addMultiplePositionUser(user.getuId());
		}
	}
}
