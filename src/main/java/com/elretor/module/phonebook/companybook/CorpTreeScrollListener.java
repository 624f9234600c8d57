package com.elretor.module.phonebook.companybook;

import android.widget.AbsListView;

/**
 * When the tree list stops scrolling, its rows are redrawn so that head pictures loaded during the
 * scroll show.
 */
class CorpTreeScrollListener implements AbsListView.OnScrollListener {
    final CorpTreeFragment fragment;

    CorpTreeScrollListener(CorpTreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && fragment.treeAdapter != null) {
            fragment.treeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
