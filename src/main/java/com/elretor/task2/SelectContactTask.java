/*
 * Loads a contact list from local storage in one of three modes and hands it to evtOnSelectContact
 * as a UserBaseInfo array, together with a mode code of 0, 1 or 2. Callers choose the mode with
 * setMode before the task runs; the default is orginze. All of the work happens synchronously in
 * DoWork, with no network request or event binding.
 */
package com.elretor.task2;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.database.ExternalContactDao;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class SelectContactTask extends BaseTask
{
	/**
	 * Replaced on each run by the loaded list; a null result from storage becomes an empty list,
	 * so the callback always receives an array, possibly of length zero.
	 */
	private List contacts = new ArrayList();
	
	public enum SelectMode {orginze,outerContact, recenetly};

	
	
	private SelectMode mode = SelectMode.orginze;
	
	private final String taskName = "selectContact";
	
	public void setMode(SelectMode mode)
	{
		this.mode = mode;
	}
	
	public int DoWork()
	{
		AppLog.logError("selectContact", "select contact task,mode="+mode);
		// The Integer sent with the array tells the receiver the source: 0 for orginze, 1 for
		// outerContact, 2 for recenetly.
		switch(mode)
		{
		case orginze:
			contacts = loadOrganizedContacts(NetworkConstants.DEFAULT_MODE);
			if(contacts == null)contacts = new ArrayList();
			try {
				// toArray into a UserBaseInfo array throws ArrayStoreException if storage returned
				// an element of another type; that and any callback failure are caught, so the
				// task still finishes.
				CallbackRegistry.getInstance().evtOnSelectContact.invoke(
						(UserBaseInfo[]) contacts
						.toArray(new UserBaseInfo[contacts.size()]), new Integer(0));
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case outerContact:
			contacts = loadOuterContacts(NetworkConstants.DEFAULT_MODE);
			if(contacts == null)contacts = new ArrayList();
			try {
				CallbackRegistry.getInstance().evtOnSelectContact.invoke(
						(UserBaseInfo[]) contacts
						.toArray(new UserBaseInfo[contacts.size()]), new Integer(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case recenetly:
			contacts = loadRecentContacts();
			if(contacts == null)contacts = new ArrayList();
			try {
				CallbackRegistry.getInstance().evtOnSelectContact.invoke(
						(UserBaseInfo[]) contacts
						.toArray(new UserBaseInfo[contacts.size()]), new Integer(2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		
		}
		// Reached after every mode, including an unmatched one, in which case no callback is
		// invoked.
		this.setFinishFlag(true);
		return 0;
	}
	
	private List loadOrganizedContacts(int mode)
	{
		// Contacts are looked up by the corporation id held by the corp tree manager.
		return ChatDataManager.getInstance().getContactsByCorpId(IMOApp.getInstance().getCorpTreeManager().getCorpId());
		
	}
	
	private List loadOuterContacts(int mode)
	{
		return ExternalContactDao.getInstance().listContactsWithUser();
	}
	
	private List loadRecentContacts()
	{
		return ChatDataManager.getInstance().getRecentContacts();
	}	
}
