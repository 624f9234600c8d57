/*
 * Builds TreeNodes from raw DTOs: each source object is wrapped in its NodeData class, then in a
 * TreeNode of the caller's type. The list builders always return a new list, possibly empty, and
 * drop sessions of type 0 and groups of status 0. sortNodes orders such a list in place by pinyin.
 * create, createNode and createNodes are other names for the single-node and user builders.
 */
package com.elretor.orgtree;

import com.elretor.message.model.QGroupInfoItem;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TreeNodeFactory
{

	public static List buildUserNodes(List users, TreeNode.NodeType type)
	{
		List nodes = new ArrayList();

		// A null or empty input gives an empty list rather than null.
		if (users != null && users.size() > 0)
		{
			for (Iterator i = users.iterator(); i.hasNext();)
			{
				UserBaseInfo user = (UserBaseInfo) i.next();

				UserNode nodeData = new UserNode(user);
				TreeNode node = new TreeNode(type, nodeData);
				nodes.add(node);
			}
		}

		return nodes;
	}

	public static TreeNode buildSessionNode(SessionInfoDto session, TreeNode.NodeType type)
	{
		SessionNode nodeData = new SessionNode(session);
		return new TreeNode(type, nodeData);
	}

	public static List buildSessionNodes(List sessions, TreeNode.NodeType type)
	{
		List nodes = new ArrayList();

		if (sessions != null && sessions.size() > 0)
		{
			for (Iterator i = sessions.iterator(); i.hasNext();)
			{
				SessionInfoDto session = (SessionInfoDto) i.next();

				// Sessions of type 0 are left out of the list.
				if (session.getSessionType() != 0)
				{
					SessionNode nodeData = new SessionNode(session);
					TreeNode node = new TreeNode(type, nodeData);
					nodes.add(node);
				}
			}
		}

		return nodes;
	}

	public static TreeNode buildQGroupNode(QGroupInfoDto group, TreeNode.NodeType type)
	{
		QGroupNode nodeData = new QGroupNode(group);
		return new TreeNode(type, nodeData);
	}

	public static List buildQGroupNodes(List qgroups, TreeNode.NodeType type)
	{
		List nodes = new ArrayList();

		if (qgroups != null && qgroups.size() > 0)
		{
			for (Iterator i = qgroups.iterator(); i.hasNext();)
			{
				QGroupInfoItem group = (QGroupInfoItem) i.next();

				// Groups of status 0 are left out; each kept item is wrapped in a new
				// QGroupInfoDto built from it.
				if (group.getStatus() != 0)
				{
					QGroupNode nodeData = new QGroupNode(new QGroupInfoDto(group));
					TreeNode node = new TreeNode(type, nodeData);
					nodes.add(node);
				}
			}
		}

		return nodes;
	}

	public static TreeNode buildDeptNode(DeptData dept, TreeNode.NodeType type)
	{
		return new TreeNode(type, dept);
	}

	public static void sortNodes(List nodes)
	{
		// Collections.sort is stable, so nodes with equal pinyin keep their previous relative
		// order.
		Collections.sort(nodes, new NodeNameComparator());
	}

	static class NodeNameComparator implements Comparator
	{

		/*
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(Object lhs, Object rhs)
		{
			return compareByName((TreeNode) lhs, (TreeNode) rhs);
		}

		public int compareByName(TreeNode lhs, TreeNode rhs)
		{
			// Compares trimmed simple pinyin ignoring case; e.g. " li" and "LI" compare equal.
			// Every payload in the list must return non-null pinyin, since trim is called on it.
			return (lhs.getDataPinyin().trim().compareToIgnoreCase(rhs.getDataPinyin().trim()));
		}

	}


	public static TreeNode create(QGroupInfoDto group, TreeNode.NodeType type)
	{
		return buildQGroupNode(group, type);
	}

	public static TreeNode create(SessionInfoDto session, TreeNode.NodeType type)
	{
		return buildSessionNode(session, type);
	}

	public static TreeNode createNode(DeptData dept, TreeNode.NodeType type)
	{
		return buildDeptNode(dept, type);
	}

	public static List createNodes(List users, TreeNode.NodeType type)
	{
		return buildUserNodes(users, type);
	}
}
