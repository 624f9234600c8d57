/*
 * Wraps a NodeData payload with a node type, a sort index, visibility and a loaded flag for the
 * organisation tree. The id is copied from the payload once, at construction, and equals, hashCode
 * and getKey all use it. Because of that, replacing the payload with setData or setContent keeps
 * the node's identity in sets and maps, while getDataId asks the current payload each time.
 */
package com.elretor.orgtree;

public class TreeNode
{

	private NodeType type = NodeType.eNone;
	private NodeState state = NodeState.eCollapsed;
	private NodeData data = null;
	private int id;
	private int sortIndex = -1;

	private boolean visible = true;

	/**
	 * data must be non-null here, since its id is read at once.
	 */
	public TreeNode(NodeType type, NodeData data)
	{
		super();
		this.type = type;
		this.data = data;
		this.id = data.getId();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		TreeNode that = (TreeNode) o;

		// Equality looks only at the id, not the type, so a user node and a department node with
		// the same id are equal.
		if (this.id == that.id)
			return true;

		return false;
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		return id;
	}

	public int getId()
	{
		return id;
	}

	public int getDataId()
	{
		return data.getId();
	}

	public String getDataName()
	{
		return data.getName();
	}

	public NodeType getType()
	{
		return type;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public boolean isDept()
	{
		return type == NodeType.eDept;
	}

	public NodeData getData()
	{
		return data;
	}

	public String getDataPinyin()
	{
		return data.getSimplePinyin();
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setData(NodeData data)
	{
		this.data = data;
	}

	public enum NodeState
	{
		eNone, eCollapsed, eExpanded, eSelected
	}

	public enum NodeType
	{
		eNone, eUser, eDept, eQGroup, eSession, eExternalGroup, eLabel, eChatMessage, eContact, eDiscussion, eMeeting
	}


	private boolean loaded = true;

	/** The key of the node in lookup maps: its id. */
	public Integer getKey()
	{
		return Integer.valueOf(id);
	}

	/**
	 * Unlike getDataName, returns "" when data is null instead of dereferencing it.
	 */
	public String getName()
	{
		return data == null ? "" : data.getName();
	}

	/** Replaces the data of a placeholder node once it is loaded; the id stays. */
	public void setContent(NodeData content)
	{
		this.data = content;
		this.loaded = true;
	}

	/**
	 * loaded starts true; a caller clears it with setLoaded(false), and setContent sets it back.
	 */
	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}
}
