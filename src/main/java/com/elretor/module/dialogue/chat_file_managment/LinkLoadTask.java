/*
 * Loads the link messages for a LinkFragment. The fragment's queryItems runs in doInBackground off
 * the main thread, and the fragment's items list is replaced and refreshView called in
 * onPostExecute on the main thread.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.elretor.module.chat.ChatMessage;

import java.util.List;

/**
 * 异步加载链接记录
 */
class LinkLoadTask extends AsyncTask<Void, Void, List<ChatMessage>> {

    final LinkFragment fragment;

    LinkLoadTask(LinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<ChatMessage> doInBackground(Void... params) {
        // Runs off the main thread, so queryItems must not touch views.
        return fragment.queryItems();
    }

    @Override
    protected void onPostExecute(final List<ChatMessage> result) {
        updateList(result);
    }

    protected void updateList(List<ChatMessage> result) {
        FragmentActivity ac = fragment.getActivity();
        // The fragment may have been detached while the query ran. In that case the result is
        // discarded instead of updating a fragment with no activity.
        if (fragment.isAdded() && ac != null) {
            fragment.items.clear();
            fragment.items.addAll(result);
            fragment.refreshView();
        }
    }
}
