/*
 * Holds a department's node data: a Dept record, child department and child user lists rebuilt
 * from per-child next-sibling maps, and maps of multi-role and protagonist users. Callers fill the
 * sibling maps with addChild...NextSibling and then call the Refresh methods. Those methods walk
 * from the Dept's first child through the maps to rebuild the ordered id lists that isLeaf, getAll
 * and getDeptUserCount read. Most getters and setters delegate to the Dept and need it set first.
 */
package com.elretor.uidata;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.elretor.common.organize.DeptUserCount;
import com.elretor.db.entity.Dept;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CShowNodeDataDept implements INodeData
{
    private boolean                       islive                    = true;

	private Dept                          m_dept                    = null;
	private ArrayList<Integer>            childDeptIds              = new ArrayList<Integer>();
	private ArrayList<Integer>            childUserIds              = new ArrayList<Integer>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer>         m_mapDeptNextSiblingId    = new HashMap<Integer, Integer>();

	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer>         m_mapUserNextSiblingId    = new HashMap<Integer, Integer>();
	
	//多角色用户
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> multiplePositionUserIds = new HashMap<Integer,Integer>();
	
	public Map<Integer, Integer> childUserProtagonist = new HashMap<Integer,Integer>();

    private DeptUserCount userCount = new DeptUserCount();

	private int	nUserCnt =0;

	public CShowNodeDataDept()
	{

	}

	public CShowNodeDataDept(Dept dpt)
	{
		m_dept = dpt;
	}
	
	/**
	 * Clears the child lists and both sibling maps. The multi-role and protagonist maps and the
	 * Dept are left as they are.
	 */
	public void dispose()
	{
		childDeptIds.clear();
		childUserIds.clear();
		m_mapDeptNextSiblingId.clear();
		m_mapUserNextSiblingId.clear();
	}

	public void setDept(Dept dpt)
	{
		m_dept = dpt;
	}
	public boolean isEmptyByUser(){
		return childUserIds.size() == 0 &&
				this.multiplePositionUserIds.size() == 0;
	}
	@Override
	public int getId()
	{
		// A missing Dept yields id 0 here and an empty name in getName. The setters and other
		// getters below dereference it with no such check.
		return m_dept == null ? 0:m_dept.getdId();
	}

	public void setId(int nId)
	{

		m_dept.setdId(nId);
	}

	@Override
	public String getName()
	{
		return m_dept == null ? "":m_dept.getName();
	}

	@Override
	public String getSimplePY() {
		return  null;
	}

	public void setName(String Name)
	{
		m_dept.setName(Name);
	}

	public int getCid()
	{
		return m_dept.getcId();
	}

	/**
	 * 取此部门内用户变化时的UpdateCounter
	 */
	public int getDeptUc()
	{
		return m_dept.getuC();
	}
	public void setDeptUc(int deptUc)
	{
		 m_dept.setuC(deptUc);
	}

	public void setCid(int cid)
	{
		 m_dept.setcId(cid);
	}

	public int getParentId()
	{
		return m_dept.getpDid();
	}

	public void setParentId(int parentId)
	{
		 m_dept.setpDid(parentId);
	}

	public int getFirstChildDeptId()
	{
		return m_dept.getFirstChildDeptId();
	}

	public void setFirstChildDeptId(int firstChildDeptId)
	{
		m_dept.setFirstChildDeptId(firstChildDeptId);
	}

	public int getFirstChildUser()
	{
		return m_dept.getFirstChildUser();
	}

	public void setFirstChildUser(int firstChildUser)
	{
		m_dept.setFirstChildUser(firstChildUser);
	}

	public int getNextSibling()
	{
		return m_dept.getNextSibling();
	}
	public void setNextSibling(int nNextSibling)
	{
		m_dept.setNextSibling(nNextSibling);
	}

	public Map<Integer,Integer> getMultiplePositionUser(){
		return this.multiplePositionUserIds;
	};
	public void addMultiplePositionUser(int uid){
        // The map is used as a set of uids. The value 0 is not read here, and re-adding a uid
        // keeps a single entry.
        multiplePositionUserIds.put(uid, 0);
	};

	public void removeMultiplePositionUser(int uid){
		if(multiplePositionUserIds.containsKey(uid)){
			multiplePositionUserIds.remove(uid);
		}
	};

	public void addProtagonistUser(int uid){
		// Each protagonist uid is stored with the same fixed value, which getDeptUserCount copies
		// out unchanged.
		childUserProtagonist.put(uid, 0x002);
	};
	public void removeProtagonistUser(int uid){
		if(childUserProtagonist.containsKey(uid)) {
			childUserProtagonist.remove(uid);
		}
	};

	public ArrayList<Integer> getChildDeptIds()
	{
		return childDeptIds;
	}
	public void addChildDeptNextSibling(int nDeptId, int nNextSibling)
	{
		 m_mapDeptNextSiblingId.put(nDeptId, nNextSibling);
	}
	
	public void eraseChildDeptNextSibling(int nDeptId)
	{
		m_mapDeptNextSiblingId.remove(nDeptId);
	}
	
	
	public ArrayList<Integer> getChildUserIds()
	{ 
		return childUserIds;
	}

	public ArrayList<Integer> getAll()
	{
		ArrayList<Integer> childs = new ArrayList<Integer>();
		childs.addAll(this.childUserIds);
		// Regular users come first in list order, followed by multi-role uids in map order. A uid
		// in both sets appears twice.
		childs.addAll(this.multiplePositionUserIds.keySet());
		return childs;
	}

    public DeptUserCount getDeptUserCount()
    {
        // The maps of the same DeptUserCount are cleared and refilled each call. Counts are
        // overwritten with the current sizes.
        userCount.allChildDeptChildUserMultipleRoles.clear();
        // A caller that keeps an earlier result will see it change after the next call.
        userCount.allChildDeptChildUserMultipleRoles.putAll(this.multiplePositionUserIds);
        userCount.allChildDeptChildUserProtagonist.clear();
        userCount.allChildDeptChildUserProtagonist.putAll(this.childUserProtagonist);
        userCount.nomalCount = this.childUserIds.size();
        userCount.allMultiplePositionCount = this.multiplePositionUserIds.size();
        return userCount;
    }
	
	public void addChildUserNextSibling(int nUserId, int nNextSibling)
	{
		m_mapUserNextSiblingId.put(nUserId, nNextSibling);
	}
	
	public void setChildUserNextSiblings(Map<Integer, Integer> m_mapNextSiblings)
	{
		// Stores the caller's map object rather than copying its entries, so later changes on
		// either side are shared.
		m_mapUserNextSiblingId = m_mapNextSiblings;
	}
	
	public void eraseChildUserNextSibling(int nDeptId)
	{
		m_mapUserNextSiblingId.remove(nDeptId);
	}

	public void RefreshChildrenDeptIdList()
	{
		// Walks a singly linked list that starts at the Dept's first child and takes each next id
		// from the sibling map. Example: first child 5 with map {5→7, 7→-1} gives [5, 7]. A
		// missing key, -1 or 0 ends the walk.
		Integer nVal = m_dept.getFirstChildDeptId();
		childDeptIds.clear();
		// With an empty sibling map the list stays empty, even if the Dept names a first child.
		if(m_mapDeptNextSiblingId.size() > 0)
		{
			while(nVal != null && nVal != -1 && nVal != 0)
			{
				childDeptIds.add(nVal);
				nVal = m_mapDeptNextSiblingId.get(nVal);
			}
		}
	}
	public void RefreshChildrenUserIdList()
	{
		Integer nVal = m_dept.getFirstChildUser();
		childUserIds.clear();
		if(m_mapUserNextSiblingId.size() > 0)
		{
			// Unlike the department walk, 0 does not end this one; only a missing key or -1 does.
			while(nVal != null && nVal != -1)
			{
				childUserIds.add(nVal);
				nVal =m_mapUserNextSiblingId.get(nVal);
			}
		}
	}

	@Override
	public boolean isLeaf() {
		// Reflects the lists as last rebuilt by the Refresh methods, not the sibling maps
		// directly.
		return childDeptIds.size() == 0 && childUserIds.size() == 0;
	}

	public int getUserCnt() {
		return nUserCnt;
	}

	public void setUserCnt(int nUserCnt) {
		this.nUserCnt = nUserCnt;
	}

	@Override
	public Bundle toBundle() {
		return null;
	}

	public boolean isIslive() {
		return islive;
	}

	public void setIslive(boolean islive) {
		this.islive = islive;
	}

	
}
