/*
 * Adapts a QGroupInfoDto to NodeData and forwards nearly every read and write to that dto, so
 * changes made through the node are seen by every holder of the same dto. The node itself keeps a
 * checked flag, a members list and a matched-by-member flag for search results. updatePinyin
 * recomputes the name's pinyin forms through the app's message cache.
 */
package com.elretor.orgtree;

import com.elretor.dto.QGroupInfoDto;
import com.elretor.global.IMOApp;

import java.util.ArrayList;
import java.util.List;

public class QGroupNode implements NodeData
{

	private QGroupInfoDto groupInfo = null;

	private boolean checked = false;

	private ArrayList selectedMembers = new ArrayList();

	private List members = new ArrayList();

	public QGroupNode(QGroupInfoDto groupInfo)
	{
		super();
		this.groupInfo = groupInfo;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getId()
	 */
	@Override
	public int getId()
	{
		// The tree id is the dto's group id; getGroupId below reads the group key, a different
		// field.
		return groupInfo.getGroupId();
	}

	public void setFullPinyin(String fullPinyin)
	{
		groupInfo.setFullPY(fullPinyin);
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return groupInfo.getName();
	}

	public void setName(String groupName)
	{
		groupInfo.setName(groupName);
	}

	public int getMemberCount()
	{
		return groupInfo.getMemberCount();
	}

	public int getGroupLevel()
	{
		return groupInfo.getGroupLevel();
	}

	public void setGroupType(int type)
	{
		groupInfo.setGroupType(type);
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return groupInfo.getSimplePY();
	}

	/**
	 * Returns the live list; setMembers stores the caller's list reference itself, so later edits
	 * through either side are shared.
	 */
	public List getMembers()
	{
		return members;
	}

	public void setMembers(List members)
	{
		this.members = members;
	}

	public QGroupInfoDto getGroupInfo()
	{
		return groupInfo;
	}

	public String getFullPinyin()
	{
		return groupInfo.getFullPY();
	}

	public String getGroupRemark()
	{
		return groupInfo.getGroupRemark();
	}

	/**
	 * Computes the simple, spelling and space-spelling pinyin from the new name first, then stores
	 * the name and all three forms on the dto, so sorting and search see them together. setName
	 * alone changes only the name and leaves the old pinyin in place.
	 */
	public void updatePinyin(String groupName)
	{
		String namePinyin = IMOApp.getInstance().getMessageCache().toSimplePY(groupName);
		String fullPinyin = IMOApp.getInstance().getMessageCache().toSpellingPY(groupName);
		String firstPinyin = IMOApp.getInstance().getMessageCache().toSpaceSpellingPY(groupName);
		getGroupInfo().setName(groupName);
		getGroupInfo().setSimplePY(namePinyin);
		getGroupInfo().setSpellingPY(fullPinyin);
		getGroupInfo().setSpaceSpellingPY(firstPinyin);
	}

	public void setMemberCount(int cnt)
	{
		groupInfo.setMemberCount(cnt);
	}

	public int getGroupId()
	{
		return groupInfo.getGroupKey();
	}

	public boolean isSpecial()
	{
		return getGroupInfo().isSpecial();
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "groupInfo=" + groupInfo;
	}


	private boolean matchedByMember = false;

	public boolean isMatchedByMember()
	{
		return matchedByMember;
	}

	/** Set when a search matched one of the group's members rather than its name. */
	public void setMatchedByMember(boolean matched)
	{
		this.matchedByMember = matched;
	}
}
