/*
 * Keeps the tree's view state for one department. Selection and expansion are id lists rebuilt
 * from linked chains. rebuildSelectedIds follows parentMap upward from the department's
 * first-child-dept field, and rebuildExpandedIds follows siblingMap from its first-child-user
 * field, so the link maps must be filled before either rebuild runs. Alongside, it holds per-id
 * int values, collapsed and pending marks, a clamped position, ordered child departments, and
 * users with removal marks and select states. Methods that touch the Dept without a null check
 * need the constructor that takes one.
 */
package com.elretor.orgtree;

import android.annotation.SuppressLint;

import com.elretor.common.corp.CorpStatCounter;
import com.elretor.db.entity.Dept;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TreeViewState implements NodeData
{
	/**
	 * DEFAULT_VALUE is what getValue and getUserSelectState return for unknown ids, and the value
	 * rebuildExpandedIds gives ids it has no value for.
	 */
	public static int DEFAULT_VALUE = 0;
	public static int VALUE_ONE = 1;
	public static int VALUE_TWO = 2;
	private boolean mEnabled = true;
	private int selectedId = DEFAULT_VALUE;
	private ArrayList selectedIds = new ArrayList();
	private ArrayList expandedIds = new ArrayList();
	private HashMap valueMap = new HashMap();
	@SuppressLint("UseSparseArrays")
	private Map parentMap = new HashMap();
	@SuppressLint("UseSparseArrays")
	private Map siblingMap = new HashMap();
	@SuppressLint("UseSparseArrays")
	private Map collapsedMap = new HashMap();
	/**
	 * markPending stores 2 for an id here, and clear leaves these entries in place.
	 */
	public Map pendingMap = new HashMap();
	private CorpStatCounter counts = new CorpStatCounter();
	private int maxPosition = 0;
	private int position = 0;
	private Dept groupDetail = null;

	public TreeViewState()
	{
		super();
	}

	public TreeViewState(Dept group)
	{
		super();
		this.groupDetail = group;
	}

	public void setSelectedId(int id)
	{
		selectedId = id;

	}

	public int getSelectedId()
	{
		return selectedId;
	}

	public void setPosition(int pos)
	{
		// Clamps into 0..maxPosition; e.g. with maxPosition 10, -3 becomes 0 and 15 becomes 10.
		// Set maxPosition first, since the clamp uses its current value.
		if (pos < 0)
		{
			pos = 0;
		}
		else if (pos > maxPosition)
		{
			pos = maxPosition;
		}
		position = pos;
	}

	public int getPosition()
	{
		return position;
	}

	/**
	 * Empties selection, expansion, values and both link maps, but not collapsedMap, pendingMap,
	 * the child-department and user data, or the position.
	 */
	public void clear()
	{
		selectedIds.clear();
		expandedIds.clear();
		valueMap.clear();
		parentMap.clear();
		siblingMap.clear();
	}

	public boolean isExpansionEmpty()
	{
		// Empty only when no id is expanded and none is collapsed.
		return (expandedIds.isEmpty() && collapsedMap.isEmpty());
	}

	public boolean isSelectionEmpty()
	{
		return (selectedIds.isEmpty());
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getId()
	 */
	@Override
	public int getId()
	{
		return (groupDetail == null ? 0 : groupDetail.getDeptId().intValue());
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return (groupDetail == null ? "" : groupDetail.getName());
	}

	public void setGroupName(String name)
	{
		groupDetail.setName(name);
	}

	public int getGroupId()
	{
		// getGroupId returns the Dept's company id and getGroupSort its user count; these group
		// methods all need a Dept.
		return groupDetail.getCompanyId();
	}

	public int getGroupSort()
	{
		return groupDetail.getUserCount();
	}

	public void setGroupCount(int sort)
	{
		groupDetail.setUserCount(sort);
	}

	public int getGroupParentId()
	{
		return groupDetail.getParentDeptId();
	}

	/**
	 * setGroupOrder writes the parent dept id. setGroupAlias sets the first child department,
	 * where rebuildSelectedIds starts, and setGroupType the first child user, where
	 * rebuildExpandedIds starts. setGroupFlag writes the next sibling id.
	 */
	public void setGroupOrder(int order)
	{
		groupDetail.setParentDeptId(order);
	}

	public void setGroupAlias(int alias)
	{
		groupDetail.setFirstChildDeptId(alias);
	}

	public void setGroupType(int type)
	{
		groupDetail.setFirstChildUser(type);
	}

	public void setGroupFlag(int flag)
	{
		groupDetail.setNextSiblingId(flag);
	}

	public Map getCollapsedMap()
	{
		return collapsedMap;
	}

	public void collapse(int id)
	{
		// Only the key marks the id collapsed. expand removes it, and rebuildExpandedIds removes
		// every id it lists as expanded.
		collapsedMap.put(id, 0);
	}

	public void expand(int id)
	{
		collapsedMap.remove(id);
	}

	public void markPending(int id)
	{
		pendingMap.put(id, 2);
	}

	public ArrayList getSelectedIds()
	{
		return selectedIds;
	}

	public void linkParent(int id, int parentId)
	{
		parentMap.put(id, parentId);
	}

	public void unlinkParent(int id)
	{
		parentMap.remove(id);
	}

	public ArrayList getExpandedIds()
	{
		return expandedIds;
	}

	/**
	 * Expanded ids first, then the collapsed keys in hash-map order, in a new list the caller may
	 * change.
	 */
	public ArrayList getAllIds()
	{
		ArrayList ids = new ArrayList();
		ids.addAll(expandedIds);
		ids.addAll(collapsedMap.keySet());
		return ids;
	}

	public CorpStatCounter getCounts()
	{
		// Refreshes the shared counter on each call: added becomes the expanded count and removed
		// the collapsed count. getStatCounter returns the same object without refreshing it.
		counts.added = expandedIds.size();
		counts.removed = collapsedMap.size();
		return counts;
	}

	public boolean hasSiblingEntry(int id)
	{
		return (siblingMap.get(id) != null);
	}

	public void linkSibling(int id, int siblingId)
	{
		siblingMap.put(id, siblingId);
	}

	public void unlinkSibling(int id)
	{
		siblingMap.remove(id);
	}

	public void rebuildSelectedIds()
	{
		// Walks upward: starting at the first child department, each id is added and then replaced
		// by its parent from parentMap, stopping at null, -1 or 0. E.g. start 7 with 7→4, 4→1 and
		// 1→0 gives [7, 4, 1]. With an empty parentMap the list stays empty. parentMap must hold
		// no cycle, or the loop never ends.
		Integer id = groupDetail.getFirstChildDeptId();

		selectedIds.clear();

		if (parentMap.size() > 0)
		{
			while (id != null && id.intValue() != -1 && id.intValue() != 0)
			{
				selectedIds.add(id);
				id = (Integer) parentMap.get(id);
			}
		}
	}

	public void rebuildExpandedIds()
	{
		// Walks siblingMap from the first child user until null or -1; 0 is not a stop here. Each
		// id is listed as expanded, dropped from collapsedMap and keeps its value, or gets 0 if it
		// had none. E.g. start 3 with 3→5 and 5→-1 gives [3, 5]. valueMap is then replaced by just
		// these ids' values, so values of ids off the chain are lost, and an empty siblingMap
		// leaves valueMap empty.
		Integer id = groupDetail.getFirstChildUser();

		expandedIds.clear();
		HashMap tmpValueMap = new HashMap(valueMap.size());

		if (siblingMap.size() > 0)
		{
			while (id != null && id.intValue() != -1)
			{
				expandedIds.add(id);
				collapsedMap.remove(id);

				if (valueMap.containsKey(id))
				{
					tmpValueMap.put(id, valueMap.get(id));
				}
				else
				{
					tmpValueMap.put(id, DEFAULT_VALUE);
				}

				id = (Integer) siblingMap.get(id);

			}
		}

		valueMap = tmpValueMap;
	}

	public int getMaxPosition()
	{
		return maxPosition;
	}

	public void setMaxPosition(int val)
	{
		maxPosition = val;
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}

	public void setEnabled(boolean e)
	{
		mEnabled = e;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return null;
	}

	public void setValue(int key, int val)
	{
		if (valueMap.containsKey(key))
			valueMap.remove(key);
		valueMap.put(key, val);
	}

	public int getValue(int key)
	{
		// Missing keys read as DEFAULT_VALUE (0).
		return valueMap.containsKey(key) ? (Integer) valueMap.get(key) : DEFAULT_VALUE;
	}

	/** Child departments in display order, with their sort values. */
	private ArrayList childDeptIds = new ArrayList();
	private Map childDeptOrder = new HashMap();
	/** Users of the department: uid to sort value, in insertion order. */
	private Map userMap = new java.util.LinkedHashMap();
	private java.util.Set removedUserIds = new java.util.HashSet();
	private Map userSelectStates = new HashMap();
	private int selectState = DEFAULT_VALUE;
	private int selectedCount = 0;
	private boolean valid = true;

	public Dept getDepartment()
	{
		return groupDetail;
	}

	public int getDeptId()
	{
		// getDeptId, getCompanyId and getParentId give 0 without a Dept; the setters next to them
		// need one.
		return groupDetail == null ? 0 : groupDetail.getdId();
	}

	public int getCompanyId()
	{
		return groupDetail == null ? 0 : groupDetail.getcId();
	}

	public void setCompanyId(int cid)
	{
		groupDetail.setcId(cid);
	}

	public int getParentId()
	{
		return groupDetail == null ? 0 : groupDetail.getpDid();
	}

	public void setParentId(int pid)
	{
		groupDetail.setpDid(pid);
	}

	public void setName(String name)
	{
		groupDetail.setName(name);
	}

	public void setDeptUc(int uc)
	{
		groupDetail.setuC(uc);
	}

	public void setUserUc(int uc)
	{
		groupDetail.setUserUc(uc);
	}

	public void setSortOrder(int order)
	{
		groupDetail.setSortOrder(order);
	}

	public boolean isDeleted()
	{
		// isDeleted and isCountable both derive from valid, with opposite senses.
		return !valid;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	/** A department counts in the statistics while it is valid. */
	public boolean isCountable()
	{
		return valid;
	}

	public CorpStatCounter getStatCounter()
	{
		return counts;
	}

	public ArrayList getChildDeptIds()
	{
		return childDeptIds;
	}

	/** Adds (or moves) a child department to its place by sort value. */
	public void addChildDept(int deptId, int order)
	{
		// The id is removed first, so re-adding it moves it. It is then inserted after every child
		// whose order is at most the new one, so equal orders keep arrival order. E.g. A:1, B:3,
		// then C:3 gives A, B, C; adding A again with order 5 then gives B, C, A.
		Integer id = Integer.valueOf(deptId);
		childDeptIds.remove(id);
		childDeptOrder.put(id, Integer.valueOf(order));
		int i = 0;
		while (i < childDeptIds.size() && ((Integer) childDeptOrder.get(childDeptIds.get(i))).intValue() <= order)
		{
			i++;
		}
		childDeptIds.add(i, id);
	}

	public void removeChildDept(int deptId)
	{
		childDeptIds.remove(Integer.valueOf(deptId));
		childDeptOrder.remove(Integer.valueOf(deptId));
	}

	public void addUser(int uid)
	{
		// Clears any removal mark; an existing order is kept, and a new user starts at 0.
		removedUserIds.remove(Integer.valueOf(uid));
		if (!userMap.containsKey(Integer.valueOf(uid)))
		{
			userMap.put(Integer.valueOf(uid), Integer.valueOf(0));
		}
	}

	public void putUser(int uid, int order)
	{
		// Overwrites the order but keeps any removal mark, so a marked user stays hidden from
		// containsUser and getUserIds.
		userMap.put(Integer.valueOf(uid), Integer.valueOf(order));
	}

	public boolean containsUser(int uid)
	{
		return userMap.containsKey(Integer.valueOf(uid)) && !removedUserIds.contains(Integer.valueOf(uid));
	}

	public void removeUser(int uid)
	{
		// Drops the user from all three maps, unlike markUserRemoved, which keeps the entry.
		userMap.remove(Integer.valueOf(uid));
		removedUserIds.remove(Integer.valueOf(uid));
		userSelectStates.remove(Integer.valueOf(uid));
	}

	/** The user left the department; the entry stays for the ordering until it is removed. */
	public void markUserRemoved(int uid)
	{
		removedUserIds.add(Integer.valueOf(uid));
	}

	public Map getUserMap()
	{
		return userMap;
	}

	/** The department's current users. */
	public List getUserIds()
	{
		List ids = new ArrayList();
		// LinkedHashMap iteration gives insertion order, skipping users marked as removed.
		for (Object uid : userMap.keySet())
		{
			if (!removedUserIds.contains(uid))
			{
				ids.add(uid);
			}
		}
		return ids;
	}

	/** The current users by sort value. */
	public List getOrderedUserIds()
	{
		List ids = getUserIds();
		// Sorts by stored order using comparisons rather than subtraction, so extreme orders
		// cannot overflow. The sort is stable, so equal orders keep insertion order.
		java.util.Collections.sort(ids, new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				int oa = ((Integer) userMap.get(a)).intValue();
				int ob = ((Integer) userMap.get(b)).intValue();
				return oa < ob ? -1 : (oa == ob ? 0 : 1);
			}
		});
		return ids;
	}

	public int getSelectState()
	{
		return selectState;
	}

	public void setSelectState(int state)
	{
		this.selectState = state;
	}

	public int getSelectedCount()
	{
		return selectedCount;
	}

	public void setSelectedCount(int count)
	{
		this.selectedCount = count;
	}

	public int getUserSelectState(int uid)
	{
		// Unknown uids read as DEFAULT_VALUE.
		Integer s = (Integer) userSelectStates.get(Integer.valueOf(uid));
		return s == null ? DEFAULT_VALUE : s.intValue();
	}

	public void setUserSelectState(int uid, int state)
	{
		userSelectStates.put(Integer.valueOf(uid), Integer.valueOf(state));
	}
}
