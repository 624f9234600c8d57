/*
 * Pairs a phone entry with an optional organization user and an optional contact, plus flags that
 * a list screen toggles (clicked, adding, added, active, state). Identity is resolved from the
 * organization user first, then from the contact, with fixed fallback values when neither is
 * present.
 */
package com.elretor.uidata;

import com.elretor.orgtree.PhoneItem;
import com.elretor.module.contacts.Contact;

public class PhoneShowNode
{
	private PhoneItem phoneItem;
	private CShowNodeDataUser deptUser;
	private Contact contact;
	private int state;
	
	public static final int WAINT_ADD_CORP = 4;
	
	/**
	 * 是否已添加
	 */
	private boolean isAdded = false;
	//是否处于新增中
	private boolean isAdding = false;
	//是否可用点击
	private boolean active = true;
	
	private boolean	isClicked = false;

	public PhoneShowNode(PhoneItem phoneItem, CShowNodeDataUser deptUser, Contact contact)
	{
        this.phoneItem = phoneItem;
        // A null phoneItem is rejected with IllegalArgumentException, so a node starts with a
        // phone entry, while the user and contact may be null.
        if(phoneItem == null)
        {
            throw new IllegalArgumentException("PhoneItem 不能为空");
        }
		this.deptUser = deptUser;
		this.contact = contact;
	}
	
	public boolean getIsClicked()
	{
		return isClicked;
	}
	
	public void setIsClicked(boolean add)
	{
		isClicked = add;	
	}
	
	public boolean getActive()
	{
		return active;
	}
	
	public void setActive(boolean add)
	{
		active = add;	
	}
	
	public boolean getIsAdding()
	{
		return isAdding;
	}
	
	public void setIsAdding(boolean add)
	{
		isAdding = add;	
	}
	
	public boolean getIsAdded()
	{
		return isAdded;
	}
	
	public void setIsAdded(boolean added)
	{
		this.isAdded = added;
	}
	
	public boolean isPhoneNumberInOrganize()
	{
		return (null != deptUser);
	}
	
	public boolean isActived()
	{
		// Without an organization user the number counts as not activated.
		return (null == deptUser) ? false : deptUser.isActivated();
	}
	
	public boolean isContact()
	{
		return (null != contact);
	}

	public PhoneItem getPhoneItem()
	{
		return phoneItem;
	}

	public void setPhoneItem(PhoneItem phoneItem)
	{
		this.phoneItem = phoneItem;
	}

	public CShowNodeDataUser getDeptUser()
	{
		return deptUser;
	}

	public void setDeptUser(CShowNodeDataUser deptUser)
	{
		this.deptUser = deptUser;
	}

	public Contact getContact()
	{
		return contact;
	}

	public void setContact(Contact contact)
	{
		this.contact = contact;
	}
	
	public int getUid()
	{
		if(null != deptUser)
		{
			return deptUser.getId();
		}
		else if(null != contact)
		{
			// Reached only when there is no organization user; it expects the contact to have user
			// base info.
			return contact.getUserBaseInfo().getUid();
		}
		
		// -1 is returned for a phone entry linked to neither a user nor a contact.
		return -1;
	}
	public int getCid()
	{
		if(null != deptUser)
		{
			return deptUser.getCid();
		}
		else if(null != contact)
		{
			return contact.getUserBaseInfo().getCid();
		}
		
		// With no user and no contact the company id is Integer.MAX_VALUE, not the -1 that getUid
		// returns.
		return Integer.MAX_VALUE;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
	
}
