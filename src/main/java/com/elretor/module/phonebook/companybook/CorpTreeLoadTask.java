/*
 * Loads organization data from local storage on a background thread. It returns true only if the
 * manager's load state afterwards is eLoadSuccess, and false when organizeManager is null.
 */
package com.elretor.module.phonebook.companybook;

import android.os.AsyncTask;

import com.elretor.common.CommonConfig;

class CorpTreeLoadTask extends AsyncTask<Void, Void, Boolean> {
    final CorpTreeFragment owner;

    CorpTreeLoadTask(CorpTreeFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        boolean success = false;
        if (owner.organizeManager != null) {
            owner.organizeManager.loadLocalData();
            success = owner.organizeManager.getLoadState() == CommonConfig.LoadState.eLoadSuccess;
        }
        return success;
    }
}
