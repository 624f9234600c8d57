/*
 * Reacts to a search-bar query by writing straight into SearchAllActivity's fields. A non-empty
 * keyword resets the result list and footer, stores the keyword in the activity and the adapter,
 * and starts a new SearchThread tagged with a fresh serial. A null or empty keyword instead
 * restores the idle layout and hides the result list.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.task.IdGenerator;
import com.elretor.view.SearchBarView;

class SearchQueryListener implements SearchBarView.SearchListener {
    final SearchAllActivity activity;

    SearchQueryListener(SearchAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(View searchBar, String keyword) {
        // Null and empty keywords both take the idle branch below.
        if (keyword != null && keyword.length() > 0) {
            activity.initialLoad = false;
            activity.resultListView.setVisibility(View.VISIBLE);
            // 移除底部正在搜索控件
            activity.resultListView.removeFooterView(activity.footerView);
            // Removing first and then re-adding keeps exactly one footer, even when an earlier
            // search left it attached.
            activity.resultListView.addFooterView(activity.footerView, null, true);
            activity.results.clear();
            activity.adapter.notifyDataSetChanged();
            activity.keyword = keyword;
            activity.adapter.setKeyword(keyword);
            // The new serial is handed to the thread, tying its work to this keyword.
            activity.searchSerial = IdGenerator.nextCounter();
            if (activity.searchThread == null) {
                activity.searchThread = activity.new SearchThread(keyword,
                        activity.searchSerial);
            } else {
                // A running search is flagged cancelled and interrupted before it is dropped and
                // replaced by a thread for the new keyword.
                activity.searchThread.setCancelled(true);
                activity.searchThread.interrupt();
                activity.searchThread = null;
                activity.searchThread = activity.new SearchThread(keyword,
                        activity.searchSerial);
            }
            activity.searchThread.start();
        } else {
            activity.initialLoad = true;
            // Transparent mode shows transLayout; otherwise popView is shown instead.
            if (activity.transparent) {
                activity.transLayout
                        .setVisibility(View.VISIBLE);
            } else {
                activity.popView.setVisibility(View.VISIBLE);
            }
            activity.emptyIcon.setBackgroundDrawable(null);
            activity.noResultLayout.setVisibility(View.GONE);
            activity.resultListView.setVisibility(View.GONE);
        }
    }
}
