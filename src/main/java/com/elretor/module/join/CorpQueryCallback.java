/*
 * Holds the outcome of an organization search and passes it to ApplyCorpQueryResultRunnable on the
 * UI thread. This happens only when the response id equals the activity's searchOffset, so replies
 * to earlier searches are not delivered.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

import java.util.ArrayList;

class CorpQueryCallback implements HRManager.CorpSearchCallback {
    String message;
    ArrayList results;
    final ApplyCorpActivity activity;
    CorpQueryCallback(ApplyCorpActivity activity){
        this.activity=activity;
    }
    int resultCode;
    @Override
    public void onResult(HRManager.Result2 result2, ArrayList corps) {
        // The fields are written before the id check, so even a reply that is not delivered
        // overwrites the values stored here.
        results=corps;
        resultCode=result2.getCode();
        message=result2.getMsg();
        if(activity.searchOffset==result2.getRepId()){
            activity.runOnUiThread(new ApplyCorpQueryResultRunnable(this));
        }

    }
}
