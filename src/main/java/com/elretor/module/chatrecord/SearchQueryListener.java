/*
 * Runs a chat-record search for each query from the search bar. It swaps the record list for the
 * results list and replaces any running SearchThread with one for the latest query. All shared
 * state lives in the activity's fields: view visibility, the adapter keyword, queryEmpty, searchId
 * and the current thread.
 */
package com.elretor.module.chatrecord;

import android.view.View;

import com.elretor.task.IdGenerator;
import com.elretor.view.SearchBarView;

class SearchQueryListener implements SearchBarView.SearchListener {
    final SessionChatRecordSearchBgActivity activity;

    SearchQueryListener(SessionChatRecordSearchBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(View view, String query) {
        // A null or empty query is not searched. The normal record list and popView come back, and
        // any running thread is left alone.
        if ((query == null) || (query.length() <= 0)) {
            activity.queryEmpty = true;
            activity.emptyView.setVisibility(View.GONE);
            activity.popView.setVisibility(View.VISIBLE);
            activity.searchResultList.setVisibility(View.GONE);
            activity.chatRecordList.setVisibility(View.VISIBLE);
            return;
        }
        activity.searchResultList.setVisibility(View.VISIBLE);
        activity.chatRecordList.setVisibility(View.GONE);
        activity.popView.setVisibility(View.GONE);
        // Removing before adding keeps the footer in the results list only once, however many
        // searches run.
        activity.searchResultList.removeFooterView(activity.footerView);
        activity.searchResultList.addFooterView(activity.footerView, null, true);
        activity.searchAdapter.setKeyword(query);
        activity.queryEmpty = false;
        // Each search gets a new id from IdGenerator, stored on the activity and handed to its
        // thread along with the query.
        activity.searchId = IdGenerator.nextCounter();

        // A running search is flagged cancelled and interrupted before the new thread starts.
        if (activity.searchThread == null) {
            activity.searchThread = activity.new SearchThread(query, activity.searchId);
        } else {
            activity.searchThread.setCancelled(true);
            activity.searchThread.interrupt();
            activity.searchThread = null;
            activity.searchThread = activity.new SearchThread(query, activity.searchId);
        }
        activity.searchThread.start();
    }
}
