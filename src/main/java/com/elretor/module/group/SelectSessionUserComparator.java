/*
 * Orders session users (UserInfoDto) case-insensitively by a name chosen for each of them. That
 * name is the display name of the contact the contact manager finds for the uid, or
 * getSimplePYOrEmpty when no contact is found.
 */
package com.elretor.module.group;

import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;

import java.util.Comparator;

class SelectSessionUserComparator implements Comparator{
	
	final SelectSessionAtUserActivity activity;
	
	SelectSessionUserComparator(SelectSessionAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments are cast, so any element that is not a UserInfoDto throws
		// ClassCastException.
		return compareUsers((UserInfoDto) lhs, (UserInfoDto) rhs);
	}

	 public int compareUsers(UserInfoDto user1, UserInfoDto user2) {
    	 String py1= user1.getSimplePYOrEmpty();
    	 Contact contact1 =  IMOApp.getInstance().getContactManager().findContact(user1.getUid());
    	 if(contact1!=null){
    		 py1=contact1.getDisplayName();
    	 }
    	 String py2 = user2.getSimplePYOrEmpty();
    	 Contact contact2 =  IMOApp.getInstance().getContactManager().findContact(user2.getUid());
    	 if(contact2!=null){
    		 py2=contact2.getDisplayName();
    	 }
    	 // Example: a user with no contact and getSimplePYOrEmpty "ann" sorts before a contact
    	 // named "Ben", since case is ignored and a comes before b.
    	 return (py1.compareToIgnoreCase(py2));
    }
}
