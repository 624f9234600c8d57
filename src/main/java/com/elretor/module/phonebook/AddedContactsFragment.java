/*
 * Shows the contacts the user has already added, with an alphabet side bar and an empty-state
 * view. On every resume the list is read again from the contact manager, the adapter is set or
 * reused, the letter index is rebuilt and the side bar gets its letters. searchContacts filters
 * the same cached list. releaseResources detaches the adapter and nulls the fields, so it must run
 * only when the fragment will no longer be used.
 */
package com.elretor.module.phonebook;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddedContactsFragment extends Fragment {
	ListView contactList;
	AddContactListAdapter adapter;
	private SideBar sideBar;
	private LinearLayout emptyLayout;
	/**
	 * Maps an uppercase first pinyin letter to its first list position; its keys are the side
	 * bar's alphabet.
	 */
	Map letterIndex = new HashMap();
	private TextView dialogtext, countTxt, countOfAddedTxt;
	private List contacts;
	private Handler handler = new AddedContactsHandler(this);
	private final String TAG = "AddedContactsFragment";
	private final int defaultPosition = 0;
	private String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
			"j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
			"w", "x", "y", "z" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_imo_contacts_item, container,
				false);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
		contactList = (ListView) view.findViewById(R.id.contact_list);
		dialogtext = (TextView) view.findViewById(R.id.dialog);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);

		sideBar.setTextView(dialogtext);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up contacts added while the fragment was in the
		// background.
		loadContacts();
		bindListeners();
	}

	private void bindListeners() {
		sideBar.setOnTouchingLetterChangedListener(new AddedContactsLetterListener(this));
		contactList.setOnItemClickListener(new AddedContactsItemClickListener(this));
	}

	public void hideSideBar() {
		if (sideBar != null)
			sideBar.setVisibility(View.GONE);
	}

	public List searchContacts(String keyword) {
		// Returns null when there are no contacts, and a list (which may be empty) otherwise;
		// matching is case-sensitive on pinyin, name or mobile account.
		List data = null;
		if (contacts != null && !contacts.isEmpty()) {
			data = new ArrayList();
			Iterator iterator = contacts.iterator();
			while (true) {
				if (!iterator.hasNext()){
					break;
				}
				Contact contact = (Contact) iterator.next();
				if (contact.getPinyin().contains(keyword)
						|| contact.getName().contains(keyword)
						|| contact.getMobileAccount().contains(keyword)) {
					data.add(contact);
				}
			}
		}
		return data;
	}

	final void loadContacts() {
		contacts = IMOApp.getInstance().getContactManager().getAddedContacts();
		showContacts(contacts);
	}

	private void showContacts(List cList) {
		if (cList != null && !cList.isEmpty()) {
			setupAdapter(cList);
			buildLetterIndex(cList);
			// The index is rebuilt before the side bar reads its keys, so the bar shows only
			// letters that have contacts.
			sideBar.setAlphabet(letterIndex.keySet());
			sideBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);

			ArrayList toDownloadList= new ArrayList();
			// Collects at most 20 contacts whose mobile account is not yet loaded, scanning in
			// list order; for example, with 50 contacts of which the first 5 are loaded, the scan
			// stops after index 24.
			for (int i = 0; toDownloadList.size() < 20 && i < cList.size(); i++) {
				if (adapter != null && !adapter.isLoaded(((Contact)cList.get(i)).getMobileAccount()))
					toDownloadList.add(cList.get(i));
			}

			if (toDownloadList.size() > 0) {
				for (Contact contact : (ArrayList<Contact>) toDownloadList) {
					if(adapter != null){
						// Each collected contact is marked loaded right away, so later resumes
						// pick the next batch.
						adapter.markLoaded(contact.getMobileAccount());
					}
				}
			}

		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			hideSideBar();
		}
	}

	/**
	 * Only the first position per letter is kept. Keys left from earlier loads are cleared on
	 * every build.
	 */
	private void buildLetterIndex(List<Contact> contactList) {
		if (contactList != null && !contactList.isEmpty()) {
			String pinyin;
			letterIndex.clear();
			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				pinyin = contact.getPinyin();
				if (pinyin != null && pinyin.length() > 0) {
					String label = pinyin.substring(0, 1).toUpperCase();
					if (!letterIndex.containsKey(label)) {
						letterIndex.put(label, i);
					}
				}
			}
		} else {
			letterIndex.clear();
		}
	}

	/**
	 * The host must be AddContactsByPhoneActivity; the refresh runs on its UI thread.
	 */
	public void refreshOnContactAdded(Contact contact) {
		((AddContactsByPhoneActivity) getActivity()).runOnUiThread(new AddedContactsRefreshRunnable(this));
	}

	private void setupAdapter(List contacts) {

		// The adapter is reused across resumes, and only its items are replaced.
		if (adapter == null) {
			adapter = new AddContactListAdapter(
					this.getActivity(), contacts);
		} else {
			adapter.setItems(contacts);
		}
		// Setting the adapter again makes the list show the new items.
		contactList.setAdapter(adapter);
		contactList.setOnScrollListener(adapter);
	}

	public void releaseResources() {
		// Detaching the adapter first keeps the list from drawing from released data.
		if (contactList != null)
			contactList.setAdapter(null);
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}

		contactList = null;
		sideBar = null;
		if (letterIndex != null) {
			letterIndex.clear();
			letterIndex = null;
		}
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		emptyLayout = null;
		dialogtext = null;
		countTxt = null;
		countOfAddedTxt = null;

	}
}
