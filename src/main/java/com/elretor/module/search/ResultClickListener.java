/*
 * Click handler that passes the node in its public result field, set before clicks, to the
 * adapter's openItem.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.orgtree.TreeNode;

class ResultClickListener implements View.OnClickListener {
    final SearchResultAdapter2 adapter;
    public TreeNode result;

    ResultClickListener(SearchResultAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.openItem(result);
    }
}
