/*
 * Holds one department's ids, name, counts and a map of member lists, and serves those lists
 * through getMembers under a key picked by the department id. addMembers, setMatchedIds and
 * setMatchedMessages all write the same map, so a later call with the same key replaces the
 * earlier list. The NodeData methods return fixed values; the stored name is read back through
 * getName2.
 */
package com.elretor.orgtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DeptData包含部门的层次信息和用户列表
 */
public class DeptData implements NodeData
{

	private int deptId;
	private int parentDeptId;

	private String name;
	private String remark = "";
	private int userCount;
	private int childCount;
	private int total;

	// 缓存userCount或childCount对应的用户列表
	private Map membersByKey = new HashMap();

	/*
	 * @see com.elretor.orgtree.NodeData#getId()
	 */
	@Override
	public int getId()
	{
		return 0;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return null;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName2()
	{
		return name;
	}

	public int getDeptId()
	{
		return deptId;
	}

	public void setDeptId(int deptId)
	{
		this.deptId = deptId;
	}

	public int getParentDeptId()
	{
		return parentDeptId;
	}

	public void setParentDeptId(int parentDeptId)
	{
		this.parentDeptId = parentDeptId;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getUserCount()
	{
		return userCount;
	}

	public void setUserCount(int userCount)
	{
		this.userCount = userCount;
	}

	public int getChildCount()
	{
		return childCount;
	}

	public void setChildCount(int childCount)
	{
		this.childCount = childCount;
	}

	public List getMembers()
	{
		List members = new ArrayList();

		// The department id selects the key: 1 reads the list kept under the user count, 2 or 3
		// the list under the child count. Any other id, or a key with no list, gives a new empty
		// list. E.g. deptId 2 with childCount 7 returns the list added with key 7.
		int type = getDeptId();

		if (type == 1)
		{
			if (membersByKey.containsKey(getUserCount()))
			{
				members = (List) membersByKey.get(getUserCount());
			}
		}
		else if (type == 2 || type == 3)
		{
			if (membersByKey.containsKey(getChildCount()))
			{
				members = (List) membersByKey.get(getChildCount());
			}
		}

		return members;
	}

	/**
	 * The key is boxed as an Integer, so getMembers finds this list only if the key equals the
	 * user or child count current at read time.
	 */
	public void addMembers(List members, int key)
	{
		membersByKey.put(key, members);
	}

	public int getTotal2()
	{
		return this.total;
	}

	/**
	 * setFlagTotal, setTotal, getTotal and getTotal2 all share the one total field.
	 */
	public void setFlagTotal(int total)
	{

		this.total = total;

	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return null;
	}

	public int getTotal()
	{
		return this.total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	/** The ids matched by a search, kept under the key the members are read with. */
	public void setMatchedIds(List ids, int key)
	{
		addMembers(ids, key);
	}

	public void setMatchedMessages(List messages, int key)
	{
		addMembers(messages, key);
	}
}
