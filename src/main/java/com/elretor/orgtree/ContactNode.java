/*
 * Adapts a Contact to NodeData so it can sit in a TreeNode. The id is the contact's uid and the
 * name is its remark or name. The pinyin slot returns its display name, so NodeNameComparator
 * sorts contacts by that text.
 */
package com.elretor.orgtree;

import com.elretor.module.contact.Contact;

public class ContactNode implements NodeData
{

	private Contact contact;

	public ContactNode(Contact contact)
	{
		super();
		this.contact = contact;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getId()
	 */
	@Override
	public int getId()
	{
		return contact.getUid();
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getName()
	 */
	@Override
	public String getName()
	{
		return contact.getRemarkOrName();
	}

	public Contact getContact()
	{
		return contact;
	}

	/*
	 * @see com.elretor.orgtree.NodeData#getSimplePinyin()
	 */
	@Override
	public String getSimplePinyin()
	{
		return contact.getDisplayName();
	}

}
