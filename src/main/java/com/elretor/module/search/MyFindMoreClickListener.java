/*
 * Click handler that passes its public node type to onMyfindMoreItemClick, which requires the
 * adapter's context to be a SearchAllActivity.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.orgtree.TreeNode.NodeType;

class MyFindMoreClickListener implements View.OnClickListener {
    final SearchResultAdapter2 adapter;
    public NodeType type;

    MyFindMoreClickListener(SearchResultAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((SearchAllActivity) adapter.context).onMyfindMoreItemClick(type);
    }
}
