/*
 * Loads the image fragment's items off the main thread through loadImages. On the main thread it
 * then replaces the fragment's files list and calls refreshView, but only while the fragment is
 * still added to an activity.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.util.List;

class LoadFilesTask extends AsyncTask {
    final ImageFragment fragment;

    LoadFilesTask(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array must really be a Void[], as with execute(new Void[0]); passing a plain
        // Object[] makes this cast throw.
        return loadItems((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showItems((List) result);
    }

    protected List loadItems(Void... params) {
        return fragment.loadImages();
    }

    protected void showItems(List result) {
        FragmentActivity context = fragment.getActivity();
        // Skips the update once the fragment is detached, so it never touches views that are gone.
        if (fragment.isAdded() && context != null) {
            fragment.files.clear();
            // A null result leaves the list empty, but refreshView still runs so the empty state
            // can be shown.
            if (result != null) {
                fragment.files.addAll(result);
            }
            fragment.refreshView();
        }
    }
}
