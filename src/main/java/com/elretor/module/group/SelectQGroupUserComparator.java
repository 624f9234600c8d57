/*
 * Orders group members case-insensitively by a name chosen for each of them. That name is the
 * display name of the contact the contact manager finds for the uid, or getSimplePY when no
 * contact is found.
 */
package com.elretor.module.group;

import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;

import java.util.Comparator;

class SelectQGroupUserComparator implements Comparator{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupUserComparator(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments are cast, so any element that is not a GroupMemberInfo throws
		// ClassCastException.
		return compareUsers((GroupMemberInfo) lhs, (GroupMemberInfo) rhs);
	}

	 public int compareUsers(GroupMemberInfo user1, GroupMemberInfo user2) {
		 String py1 = user1.getSimplePY();
    	 Contact contact1 =  IMOApp.getInstance().getContactManager().findContact(user1.getUid());
    	 if(contact1!=null){
    		 py1=contact1.getDisplayName();
    	 }
    	 String py2 = (user2).getSimplePY();
    	 Contact contact2 =  IMOApp.getInstance().getContactManager().findContact((user2).getUid());
    	 if(contact2!=null){
    		 py2=contact2.getDisplayName();
    	 }
    	 // Example: a contact named "bob" sorts before a member with no contact whose getSimplePY
    	 // is "Carl", since case is ignored and b comes before c.
    	 return (py1.compareToIgnoreCase(py2));
    }
	
}
