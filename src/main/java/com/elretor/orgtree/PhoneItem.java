/*
 * Wraps one phone-book entry for a picker list, optionally linked to an app user (UserNode) and an
 * IM Contact, with UI flags for checked, selectable, active, hidden, checking and inviting. Name,
 * number and pinyin always come from the phone-book entry, which the constructor requires. Ids and
 * sort keys come from the user node first, then the contact, then fixed fallbacks.
 */
package com.elretor.orgtree;

import com.elretor.common.contact2.ContactPhoneItem;
import com.elretor.module.contact.Contact;

public class PhoneItem
{

	private int id;
	
	// 选择状态
	private boolean checked = false;

	// 可选状态(对应属性selectable)
	private boolean selectable = false;

	private boolean active = true;

	private boolean hidden = false;

	// 通讯录手机项
	private ContactPhoneItem phoneEntry = null;
	// 可选的USER数据
	private UserNode nodeData;
	// IM联系人
	private Contact contact;

	public PhoneItem(ContactPhoneItem entry, UserNode node, Contact contact)
	{
		super();
		this.phoneEntry = entry;
		// A null entry is rejected here because getName, getNumber, getPinYin and getContact use
		// it without a check.
		if (this.phoneEntry == null)
			throw new IllegalArgumentException("PhoneItem 不能为空");

		this.nodeData = node;
		this.contact = contact;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public boolean hasNodeData()
	{
		return (nodeData != null);
	}

	/**
	 * True only with a user node whose MsgRoute detail is absent or ordinary, as
	 * UserNode.isDetailAvailable decides.
	 */
	public boolean isNodeChecked()
	{
		return (nodeData == null) ? false : nodeData.isDetailAvailable();
	}

	public ContactPhoneItem getPhoneEntry()
	{
		return phoneEntry;
	}

	public UserNode getNodeData()
	{
		return nodeData;
	}

	public int getSortId()
	{
		// Falls back in order: the node's uid, then the contact's uid, then -1.
		return hasNodeData() ? nodeData.getId() : (contact != null ? contact.getUbInfo().getUid() : -1);
	}

	public int getSortIndex()
	{
		// With neither node nor contact the index is Integer.MAX_VALUE, so such items come after
		// all others in an ascending sort.
		return hasNodeData() ? nodeData.getDeptId() : (contact != null ? contact.getUbInfo().getCid()
				: Integer.MAX_VALUE);
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}


	private boolean checking = false;
	private boolean inviting = false;

	/** The phone-book entry of the item. */
	public ContactPhoneItem getContact()
	{
		return phoneEntry;
	}

	public String getName()
	{
		return phoneEntry.getName();
	}

	public String getNumber()
	{
		return phoneEntry.getNumber();
	}

	public String getPinYin()
	{
		return phoneEntry.getPinyin();
	}

	/** The user the number belongs to, 0 when it is no user of the app. */
	public int getUid()
	{
		return nodeData == null ? 0 : nodeData.getUid();
	}

	public int getCid()
	{
		// Reads the user's cid through UserNode.getDeptId; unlike getSortIndex it ignores the
		// contact and gives 0 without a node.
		return nodeData == null ? 0 : nodeData.getDeptId();
	}

	public boolean isChecking()
	{
		return checking;
	}

	public void setChecking(boolean checking)
	{
		this.checking = checking;
	}

	public boolean isInviting()
	{
		return inviting;
	}

	public void setInviting(boolean inviting)
	{
		this.inviting = inviting;
	}
}
