package com.elretor.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Read-only rows offer no text selection actions (copy, cut, paste): the action mode is refused.
 */
class EditCorpActionModeCallback implements ActionMode.Callback {

    final EditCorpItemView view;

    EditCorpActionModeCallback(EditCorpItemView view) {
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
