/*
 * Shows the contact manager's contacts in a list with a letter sidebar, using
 * AddContactListAdapter as both the adapter and the scroll listener. onCreateView inflates the
 * views and loads the contacts, which builds the letter index for the sidebar and marks the first
 * contacts (up to 20) as loaded. onActivityCreated registers onContactNotify with the contact
 * notifier, and onDestroyView unregisters it. onContactNotify handles add-contact results while
 * AddContactsByPhoneActivity is current: it updates the contact's flags and posts numbered
 * messages to the handler for UI work. releaseViews drops the adapter, collections and view
 * references.
 */
package com.elretor.module.phonebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.contact.ContactPageResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.profile.WorkChatListener;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.util.AppLog;
import com.elretor.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UnAddedContactsFragment extends Fragment {
	final private String tag = "UnAddedContactsFragment";
	
	private LinearLayout emptyLayout;
    /**
     * The list as returned by getContacts. removeContact and releaseViews change it in place.
     */
    private List contacts;
	/**
	 * Upper-case letter or "#" mapped to the index of the first contact under it. Its key set is
	 * handed to the sidebar.
	 */
	Map alphaIndex = new HashMap();
    private TextView dialogText;
    private SideBar sideBar;
    AddContactListAdapter adapter;
    ListView contactList;
    private TextView hintView;
    private TextView countView;
    
	private String[] alphabet = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
	
	/**
	 * Request code used when opening the unactivated contact detail screen.
	 */
	public static int contactRequestCode = 0;
	
	/**
	 * Receives the numbered messages sent from onContactNotify, markInviting and WorkChatCallback.
	 */
	private Handler handler = new UnAddedContactsHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.add_imo_contacts_item, container, false);
		// get views
		emptyLayout = (LinearLayout) layoutView.findViewById(R.id.ll_empty);
		contactList = (ListView) layoutView.findViewById(R.id.contact_list);
		dialogText = (TextView) layoutView.findViewById(R.id.dialog);
		sideBar = (SideBar) layoutView.findViewById(R.id.sidrbar);
		// The sidebar shows the touched letter in dialogText.
		sideBar.setTextView(dialogText);
		// load data
		loadContacts();
		// add listeners
		setListeners();
		return layoutView;
	}
	
	/**
	 * Returns null, not an empty list, when there are no contacts. Matching is a case-sensitive
	 * substring test on pinyin, name or mobile account, so key "li" matches pinyin "zhangli".
	 */
	public List searchContacts(String key) {
        List results = null;
        if(contacts != null && !contacts.isEmpty()) {
            results = new ArrayList();
            Iterator itin = contacts.iterator();
            Contact contact = null;
            while(itin.hasNext()) {
               contact = (Contact)itin.next();
               if(contact.getPinyin().contains(key) || contact.getName().contains(key)  ||  contact.getMobileAccount().contains(key)) {
                   results.add(contact);
               } 
            }
        }
        return results;
    }
    
	private void setListeners() {
		// event of text changed in sidebar
		sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));
		// event of item clicked
        contactList.setOnItemClickListener(new UnAddedContactsItemClickListener(this));
	}
	
	/**
	 * Changes only the fragment's list. The adapter's rows are removed separately by the caller.
	 */
	private void removeContact(Contact cont) {
		if(cont != null) {
			if(contacts != null && contacts.contains(cont)) {
				contacts.remove(cont);
			}
		}
	}
	
    /**
     * With no contacts, the empty layout is shown and no adapter is created, so adapter stays null
     * and methods guarded on it do nothing.
     */
    private void loadContacts() {
    	contacts = IMOApp.getInstance().getContactManager().getContacts();
		
	    if(contacts == null || contacts.isEmpty()) {
	    	emptyLayout.setVisibility(View.VISIBLE);
	    	hideSideBar();
	    } else {
	    	setupAdapter(contacts);
	    	buildAlphaIndex(contacts);
	    	sideBar.setAlphabet(alphaIndex.keySet());
	    	sideBar.setVisibility(View.VISIBLE);
		    emptyLayout.setVisibility(View.GONE);
		    
		    // mark up to 20 not yet loaded contacts as loaded
		    ArrayList cts = new ArrayList();
		    // The adapter was just created with an empty loaded set, so this collects the first
		    // min(20, size) contacts.
		    for(int i = 0; cts.size() < 20 && i < contacts.size(); i++) {
		    	if(adapter != null && !adapter.isLoaded(((Contact)contacts.get(i)).getMobileAccount())) {
		    		cts.add(contacts.get(i));
		    	}
		    }
		    if(cts.size() > 0) {
		    	Iterator itin = cts.iterator();
		    	Contact cont = null;
		    	while(itin.hasNext()) {
		    		cont = (Contact)itin.next();
		    		if(adapter != null) {
		    			adapter.markLoaded(cont.getMobileAccount());
		    		}
		    	}
		    }
		    
	    }
    }
    
    /**
     * Maps an upper-case first pinyin letter to the index of the first contact with that letter,
     * and all non-letters to "#". For pinyins "an", "bo", "bai", "9x" this gives A→0, B→1, #→3.
     * Contacts with null or empty pinyin get no entry. Keys left from an earlier build are
     * cleared.
     */
    private void buildAlphaIndex(List contacts) {
    	if(contacts == null || contacts.isEmpty()) {
    		alphaIndex.clear();
    	} else {
    		alphaIndex.clear();
    		for(int i = 0; i < contacts.size(); i++) {
    			Contact cont = (Contact)contacts.get(i);
    			String py = cont.getPinyin();
    			if(py != null && py.length() > 0) {
    				String shrotName = py.substring(0, 1).toUpperCase();
    				if(shrotName.matches("[a-zA-Z]")) {
    					if(!alphaIndex.containsKey(shrotName)) {
    						alphaIndex.put(shrotName, i);
    					} 
    				} else {
    					if(!alphaIndex.containsKey("#")) {
    						alphaIndex.put("#", i);
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Registration waits for the activity. onDestroyView undoes it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		registerListener();
    }
    
    /**
     * Only results of type 6 are handled, and only while AddContactsByPhoneActivity is the current
     * activity. Other results are ignored.
     */
    public void onContactNotify(ContactResult contResult) {
    	if(contResult == null) {
    		return;
    	} else if(contResult.getResult().getType() == 6) {
        	if(IMOApp.getInstance().getCurrentActivity() instanceof AddContactsByPhoneActivity) {
        		ContactPageResult addResult = (ContactPageResult)contResult.getResult();
        		
        		boolean isSuccess = addResult.isSuccess();
        		AppLog.logError(tag, "onContactNotify,add contacts,result=" + addResult);
        		
        		Contact contact = null;
        		List phoneList = addResult.getContacts();
        		if(phoneList != null && adapter != null) {
        			// The first phone of the result is looked up in the adapter. Clearing the
        			// hidden flag makes bindAddButton stop showing the loading image on the next
        			// bind.
        			contact = adapter.findContact((String)phoneList.get(0));
        			if(contact != null) {
        				contact.setHidden(false);
        			}
        		}
        		List groupList = addResult.getGroups();
        		if(isSuccess) {
        			//success
        			ContactInviteStatus result = null;
        			if(groupList != null && !groupList.isEmpty()) {
        				result = (ContactInviteStatus)groupList.get(0);
        			}
        			// Return code 11 removes the contact from both lists, marks it added and
        			// passes it to the activity. 107000003 posts message 7 and marks it not added.
        			// Any other success marks it pinned, so the row shows the inviting label.
        			if(result != null && result.getRetCode() == 11) {
        				AppLog.logError(tag, "onContactNotify,add contacts,success!need remove!");
        				removeContact(contact);
        				if(adapter != null) {
        					adapter.removeItem(contact);
        				}
        				if(contact != null) {
        					contact.setAdded(true);
        				}
        				((AddContactsByPhoneActivity)getActivity()).refreshAddedContacts(contact);
        			} else if(result != null && result.getRetCode() == 107000003) {
        				Message msg = Message.obtain();
        				msg.what = 7;
        				if(handler != null) {
        					handler.sendMessage(msg);
        				}
        				if(contact != null) {
        					contact.setAdded(false);
        				}
        			} else {
        				AppLog.logError(tag, "onContactNotify,add contacts,success!neeg change to inviting!");
        				if(contact != null) {
        					contact.setPinned(true);
        				}
        			}
        		} else {
        			//failed
        			AppLog.logError(tag, "onContactNotify,add contacts,failed!");
        			
        			// On failure, message 2 carries the error text from getErrorMessage for the
        			// first status's return code, or "" when there is no status.
        			Message msg = Message.obtain();
        			msg.what = 2;
        			if(groupList != null && !groupList.isEmpty()) {
        				ContactInviteStatus result = (ContactInviteStatus)groupList.get(0);
        				int retCode = result.getRetCode();
        				AppLog.logError(tag, "onContactNotify,add contacts,failed!retCode=" + retCode);
        				msg.obj = IMOApp.getInstance().getCorpBizManager().getErrorMessage(retCode);
        			} else {
        				msg.obj = "";
        			}
        			if(handler != null) {
        				handler.sendMessage(msg);
        			}
        		}
        		
        		// Exactly one follow-up message is then sent: 0 when registerHideReceiver returns
        		// true, 1 when search results are shown, and otherwise 4 carrying the whole
        		// result.
        		if(((AddContactsByPhoneActivity)getActivity()).registerHideReceiver()) {
        			if(handler != null) {
        				handler.sendEmptyMessage(0);
        			}
        		} else if(((AddContactsByPhoneActivity)getActivity()).isSearchResultShown()){
        			// The result's total is stored as the contact's uid, but only when it is
        			// positive.
        			int uid = addResult.getTotal();
        			if(contact != null && uid > 0) {
        				contact.setUid(uid);
        			}
        			if(handler != null) {
        				handler.sendEmptyMessage(1);
        			}
        		} else {
        			Message msg = Message.obtain();
        			msg.what = 4;
        			
        			msg.obj = addResult;
        			addResult.getName();
        			if(handler != null) {
        				handler.sendMessage(msg);
        			}
        		}
        	}
        } 
    }
    
    /**
     * Expects the cleaned number form. Message 0 is sent even when no contact matches. Nothing
     * happens before an adapter exists.
     */
    public void markInviting(String number) {
		if(adapter != null) {
			Contact cont = adapter.findContact(number);
			if(cont != null) {
				cont.setPinned(true);
			}
			handler.sendEmptyMessage(0);
		}
    }
    
    /**
     * The method is named by the string "onContactNotify", so renaming that method means changing
     * this string too.
     */
    private void registerListener() {
    	IMOApp.getInstance().getContactManager().contactNotifier.addListener(this, "onContactNotify");
    }
    
    private void unregisterListener() {
    	IMOApp.getInstance().getContactManager().contactNotifier.removeListener(this);
    }
    
    /**
     * Only the listener is removed here. The views and adapter stay referenced until releaseViews.
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	unregisterListener();
    }
    
    /**
     * The contact manager's alpha map becomes the adapter's positionMap, which drives the inviting
     * label. The adapter also receives the list's scroll events.
     */
    private void setupAdapter(List contacts) {
    	adapter = new AddContactListAdapter(getActivity(), contacts, IMOApp.getInstance().getContactManager().getAlphaMap());
    	contactList.setAdapter(adapter);
    	contactList.setOnScrollListener(adapter);
    }
    
    public void hideSideBar() {
    	if(sideBar != null) {
    		sideBar.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Detaches the adapter from the list before releasing it, so the list stops reading
     * collections that release nulls.
     */
    public void releaseViews() {
    	if(contactList != null) {
    		contactList.setAdapter(null);
    	}
    	
    	if(adapter != null) {
    		adapter.release();
    		adapter = null;
    	}
    	contactList = null;
    	sideBar = null;
    	if(alphaIndex != null) {
    		alphaIndex.clear();
    		alphaIndex = null;
    	}
    	if(contacts != null) {
    		contacts.clear();
    		contacts = null;
    	}
    	emptyLayout = null;
    	dialogText = null;
    	hintView = null;
    	countView = null;
    }
    
    /**
     * Every outcome first posts message 6. A found chat then opens on the UI thread, an unknown
     * phone opens the unactivated contact screen, and a failure posts message 2 with the
     * load_error text.
     */
    class WorkChatCallback implements WorkChatListener {
    	final UnAddedContactsFragment fragment = UnAddedContactsFragment.this;
    	String userName = null;
    	
    	public WorkChatCallback(String name) {
			super();
			userName = name;
		}

		@Override
		public void onGetWorkChat(int aid, int cid, String phone) {
        	AppLog.logError(tag, "onGetWorkChat,cid=" + cid + ",uid=" + aid + ",phone=" + phone);
        	handler.sendEmptyMessage(6);
        	((AddContactsByPhoneActivity)getActivity()).runOnUiThread(new OpenWorkChatRunnable(this, cid, aid));
        }

		@Override
        public void onNotFound(String phone) {
        	AppLog.logError(tag, "unRegister,phone=" + phone + ",name=" + userName);
        	handler.sendEmptyMessage(6);
        	((AddContactsByPhoneActivity)getActivity()).runOnUiThread(new OpenUnactiveContactRunnable(this, phone));
        }
        
        @Override
        public void onFail(int errorCode, String error) {
        	handler.sendEmptyMessage(6);
        	Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = ((AddContactsByPhoneActivity)getActivity()).getString(R.string.load_error);
			handler.sendMessage(msg);
        }

    }
}
