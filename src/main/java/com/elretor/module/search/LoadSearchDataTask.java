package com.elretor.module.search;

import com.elretor.database.ChatDataManager;

import java.util.ArrayList;

/**
 * Preloads the two result sets that SessionManager stores as type 8 and type 9.
 */
class LoadSearchDataTask implements Runnable {
    final SearchAllActivity activity;

    LoadSearchDataTask(SearchAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ArrayList results = new ArrayList();
        // loadRecentChats fills the list passed in, so it must be created before the call.
        ChatDataManager.getInstance().loadRecentChats(results);
        SessionManager.getInstance().setResultsType8(results);
        SessionManager.getInstance().setResultsType9(ChatDataManager.getInstance().loadWorkRingRecentItems());
    }
}
