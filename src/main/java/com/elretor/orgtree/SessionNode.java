/*
 * Adapts a SessionInfoDto to NodeData for session rows, forwarding name, counts, level, type and
 * pinyin to the dto. The node itself keeps a checked flag and a matched-by-member flag for search.
 * copyFrom and updatePinyin write into the held dto rather than replacing it, so any other holder
 * of that dto sees the changes. The flag queries near the end answer false or 0 for a null dto,
 * while the other accessors expect one.
 */
package com.elretor.orgtree;

import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;

import java.util.ArrayList;

public class SessionNode implements NodeData
{

	private SessionInfoDto sessionInfo = null;

	private boolean checked = false;

	private ArrayList items = new ArrayList();

	public SessionNode(SessionInfoDto sessionInfo)
	{
		super();
		this.sessionInfo = sessionInfo;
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
		// TreeNode copies this id once at construction, so a later change of session id on the dto
		// does not move the node.
		return sessionInfo.getSessionId();
	}

	public SessionInfoDto getSessionInfo()
	{
		return sessionInfo;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return sessionInfo.getName();
	}

	public void setName(String name)
	{
		sessionInfo.setName(name);
	}

	public int getUserCount()
	{
		return sessionInfo.getUserCount();
	}

	public int getSessionLevel()
	{
		return sessionInfo.getSessionLevel();
	}

	public void setSessionOrder(int order)
	{
		sessionInfo.setSortOrder(order);
	}

	public void setSessionType(int type)
	{
		sessionInfo.setSessionType(type);
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return sessionInfo.getSimplePY();
	}

	public String getFullPinyin()
	{
		return sessionInfo.getFullPY();
	}

	public String getRemark()
	{
		return sessionInfo.getRemark();
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "sessionInfo=" + sessionInfo;
	}

	/**
	 * Copies priority, flags, name, level, user count, notice, team id, type and sort order into
	 * the held dto. The session id and pinyin fields are not copied, so after a name change the
	 * pinyin stays that of the old name until updatePinyin runs.
	 */
	public void copyFrom(SessionInfoDto session)
	{
		sessionInfo.setPriority(session.getPriority());
		sessionInfo.setFlags(session.getFlags());
		sessionInfo.setName(session.getName());
		sessionInfo.setSessionLevel(session.getSessionLevel());
		sessionInfo.setUserCount(session.getUserCount());
		sessionInfo.setNotice(session.getNotice());
		sessionInfo.setSortOrder(session.getSessionLevel());
		sessionInfo.setTeamId(session.getTeamId());
		sessionInfo.setSessionType(session.getSessionType());
		sessionInfo.setSortOrder(session.getSortOrder());
	}

	/**
	 * Same order as in QGroupNode: all three pinyin forms are computed from the name before the
	 * name and the forms are stored together.
	 */
	public void updatePinyin(String name)
	{
		String namePinyin = IMOApp.getInstance().getMessageCache().toSimplePY(name);
		String fullPinyin = IMOApp.getInstance().getMessageCache().toSpellingPY(name);
		String firstPinyin = IMOApp.getInstance().getMessageCache().toSpaceSpellingPY(name);
		getSessionInfo().setName(name);
		getSessionInfo().setSimplePY(namePinyin);
		getSessionInfo().setSpellingPY(fullPinyin);
		getSessionInfo().setSpaceSpellingPY(firstPinyin);
	}

	public boolean isEnabledSession()
	{
		// Reports the dto's pinned flag; false without a dto.
		if (sessionInfo != null)
		{
			return sessionInfo.isPinned();
		}
		else
		{
			return false;
		}
	}

	public boolean isSpecialSession()
	{
		if (sessionInfo != null)
		{
			return sessionInfo.isSpecial();
		}
		else
		{
			return false;
		}
	}

	private boolean matchedByMember = false;

	public boolean isMatchedByMember()
	{
		return matchedByMember;
	}

	/** Set when a search matched one of the session's members rather than its name. */
	public void setMatchedByMember(boolean matched)
	{
		this.matchedByMember = matched;
	}

	/** A discussion is a plain session, not bound to a task. */
	public boolean isDiscussion()
	{
		// True only with a dto that is not bound to a task.
		return sessionInfo != null && !sessionInfo.isBindTask();
	}

	public int getCreatorUid()
	{
		// The session's host uid, or 0 without a dto.
		return sessionInfo == null ? 0 : sessionInfo.getHostUid();
	}
}
