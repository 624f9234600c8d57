/*
 * Row click handler that hands the node in its public result field, set before clicks, to the
 * adapter's openResult.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.orgtree.TreeNode;

class ItemClickListener implements View.OnClickListener {

    public TreeNode result;
    final SearchResultAdapter adapter;

    ItemClickListener(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.openResult(result);
    }
}
