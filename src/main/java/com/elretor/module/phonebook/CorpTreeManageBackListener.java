/*
 * Closes CorpTreeManageActivity when its back control is clicked, by calling finish on the
 * activity it was given.
 */
package com.elretor.module.phonebook;

import android.view.View;

class CorpTreeManageBackListener implements View.OnClickListener {
    final CorpTreeManageActivity activity;

    CorpTreeManageBackListener(CorpTreeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
