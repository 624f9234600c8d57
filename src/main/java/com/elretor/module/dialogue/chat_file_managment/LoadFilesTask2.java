/*
 * Loads the chat file list in the background through the fragment's loadFiles. On the UI thread it
 * then replaces the fragment's files with the result and refreshes the view.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.elretor.module.chat.MsgListItem;

import java.util.List;

/**
 * 加载文件列表
 */
class LoadFilesTask2 extends AsyncTask<Void, Integer, List<MsgListItem>> {
    final FileFragment fragment;

    LoadFilesTask2(FileFragment fileFragment) {
        fragment = fileFragment;
    }

    /**
     * This runs on a worker thread, so loadFiles must not touch views.
     */
    protected List<MsgListItem> doInBackground(Void avoid[]) {
        return loadFiles(avoid);
    }

    /**
     * 加载文件列表
     */
    protected List<MsgListItem> loadFiles(Void params[]) {
        return fragment.loadFiles();
    }

    protected void onPostExecute(List<MsgListItem> result) {
        onFilesLoaded(result);
    }

    protected void onFilesLoaded(List<MsgListItem> result) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that has been detached, or that has no activity, is left untouched.
        if (!fragment.isAdded() || activity == null) {
            return;
        }
        // The contents are replaced in place, so the fragment keeps the same list object.
        fragment.files.clear();
        fragment.files.addAll(result);
        fragment.refreshView();
    }
}
