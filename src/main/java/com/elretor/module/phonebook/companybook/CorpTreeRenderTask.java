/*
 * Builds the root items of the organization tree on a background thread through the owner's
 * buildRootItems, then binds them on the main thread. Binding sets the current department from the
 * root view state, loads user statuses, fills the adapter, and then chooses between showing the
 * tree, the loading view or update progress.
 */
package com.elretor.module.phonebook.companybook;

import android.os.AsyncTask;
import android.view.View;

import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeViewState;

import java.util.List;
import java.util.Map;

class CorpTreeRenderTask extends AsyncTask<Void, Void, List> {
    final CorpTreeFragment owner;

    CorpTreeRenderTask(CorpTreeFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List doInBackground(Void... args) {
        return fetchContacts();
    }

    @Override
    protected void onPostExecute(List contacts) {
        bindContacts(contacts);
    }

    protected List fetchContacts() {
        return owner.buildRootItems();
    }

    protected void bindContacts(List contacts) {
        // View state 0 is the root. If it is missing, currentDeptItem keeps whatever value it had.
        TreeViewState state = owner.organizeManager.getTreeViewState(0);
        if (state != null) {
            owner.currentDeptItem = new TreeNode(TreeNode.NodeType.eUser, state);
        }
        // Statuses are fetched through toUserContacts even when contacts is null, and they replace
        // the adapter's status map.
        Map expansions = owner.dataManager.fetchUserStatuses(owner.toUserContacts(contacts));
        owner.treeAdapter.setItemStatus(expansions);
        // A null result leaves the adapter's previous nodes in place.
        if (contacts != null) {
            owner.treeAdapter.setNodes(contacts);
        }
        owner.refreshView.setCanPull(true);
        // When the tree is empty, a running update shows progress and otherwise the loading state;
        // when the tree has rows, a visible loading view is hidden.
        if (owner.treeAdapter.getCount() == 0) {
            owner.loadingView.setVisibility(View.VISIBLE);
            if (owner.organizeManager.isUpdating()) {
                owner.refreshProgress();
            } else {
                owner.showLoadingState();
            }
        } else if (owner.loadingView.getVisibility() == View.VISIBLE) {
            owner.loadingView.setVisibility(View.GONE);
        }
        // Clearing this flag only after binding keeps loading true for the whole fetch-and-bind
        // cycle.
        owner.loading = false;
    }
}
