/*
 * Starts a search for each non-empty key from the search bar. The result list replaces the
 * conversation list and the prompt, the loading footer is re-attached, and the adapter gets the
 * key for highlighting. Any previous thread is cancelled and interrupted, then a new SearchThread
 * runs under a fresh sequence number. A null or empty key sets isFinished and shows the prompt
 * instead of the result list.
 */
package com.elretor.module.chatrecord;

import android.view.View;

import com.elretor.task.IdGenerator;
import com.elretor.view.SearchBarView;

class ChatRecordSearchListener implements SearchBarView.SearchListener {
	final ChatRecordSearchBgActivity activity;

	ChatRecordSearchListener(ChatRecordSearchBgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(View target, String key) {
		if (key != null && key.length() > 0) {
			activity.searchResultList.setVisibility(View.VISIBLE);
			activity.chatRecordList.setVisibility(View.GONE);
			activity.popView.setVisibility(View.GONE);
			// Removing before adding keeps exactly one footer, whether or not it is still
			// attached.
			activity.searchResultList.removeFooterView(activity.footerView);
			activity.searchResultList.addFooterView(activity.footerView, null,
							true);
			activity.searchResultAdapter.setKeyword(key);
			activity.isFinished = false;
			// The fresh number is handed to the new thread so its output is tied to this key.
			activity.searchSeq = IdGenerator.nextCounter();
			if (activity.searchThread == null) {
				activity.searchThread = activity.new SearchThread(key, activity.searchSeq);
			} else {
				activity.searchThread.setCancelled(true);
				activity.searchThread.interrupt();
				activity.searchThread = null;
				activity.searchThread = activity.new SearchThread(key, activity.searchSeq);
			}
			activity.searchThread.start();
		} else {
			activity.isFinished = true;
			activity.emptyView.setVisibility(View.GONE);
			activity.popView.setVisibility(View.VISIBLE);
			activity.searchResultList.setVisibility(View.GONE);
		}
	}
}
