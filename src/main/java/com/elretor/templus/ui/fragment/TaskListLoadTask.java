/*
 * Loads the cached task list for the current type on a background thread and puts it into the
 * fragment on the main thread. When refreshFlag is set, it then starts a network refresh through
 * loadTasks(0). Otherwise it only updates the empty or list state. The first run also hides the
 * initial progress bar.
 */
package com.elretor.templus.ui.fragment;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com.elretor.global.IMOApp;

import java.util.List;

class TaskListLoadTask extends AsyncTask<Void,Void,List> {

    final TaskListFragment fragment;
    final boolean refreshFlag;

    TaskListLoadTask(TaskListFragment fragment, boolean refreshFlag) {
        this.fragment = fragment;
        this.refreshFlag = refreshFlag;
    }

    @Override
    protected List doInBackground(Void... voids) {
        List list = null;
        // Type 7 reads no cache, so its list stays null and the shown list is cleared.
        if (fragment.taskType == 5) {
            list = IMOApp.getInstance().getTeamplusManager().getLocalTaskList(0); //若参数为0表示为未完成任务，1表示已完成任务
        } else {
            if (fragment.taskType != 7) {
                list = IMOApp.getInstance().getTeamplusManager().getLocalTaskList(1); //若参数为0表示为未完成任务，1表示已完成任务
            }
        }

        // Also posts what 202 with the list to the fragment's handler, from this background
        // thread.
        Message msg = fragment.handler.obtainMessage();
        msg.what = 202;
        msg.obj = list;
        fragment.handler.sendMessage(msg);

        return list;
    }

    @Override
    protected void onPostExecute(List list) {
        // Skips all UI work if the fragment left the screen while the cache was being read.
        if ((fragment.getActivity() == null)||(fragment.getActivity().isFinishing() == true)||(fragment.isHidden() == true)) {
            return;
        }

        if (fragment.firstLoad) {
            if (fragment.progressBar != null)
                fragment.progressBar.setVisibility(View.GONE);
            fragment.listView.setVisibility(View.VISIBLE);
            // firstLoad becomes false and the progress bar reference is dropped, so this block
            // runs once per fragment view.
            fragment.firstLoad = !fragment.firstLoad;
            fragment.progressBar = null;
        }

        fragment.taskList.clear();
        if (list != null)
            fragment.taskList.addAll(list);

        // Scrolls back to the top, because the list content was just replaced.
        fragment.listView.setSelection(0);

        if (refreshFlag) {
            fragment.updateNullState(false);
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.listView.setResultSize(fragment.taskList.size());
            if (fragment.taskList.size() == 0)
                fragment.listView.hideLoadMore();
            fragment.adapter.notifyDataSetChanged();

            // Shows the refreshing header before the network request, so the later
            // onRefreshComplete call in appendTasks has a state to end.
            fragment.listView.onRefreshing();
            fragment.loadTasks(0, fragment.taskType);
        } else{
            fragment.updateListState();
        }
    }
}
