/*
 * Checks, on a background thread, whether a clicked task already has a stored notice of kind 2,
 * and deletes that notice when found. Back on the main thread, a found notice means the task is
 * gone. The row at the clicked position is then removed with a toast. Otherwise the detail screen
 * opens with request code 101, which TaskListFragment.onActivityResult handles. The work is
 * skipped once the fragment's activity is gone, finishing or hidden.
 */
package com.elretor.templus.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.templus.task.Task;
import com.elretor.templus.ui.TaskDetailsInfoActivity;
import com.elretor.util.ToastUtil;

class TaskExistenceTask extends AsyncTask<String,Void,TaskNoticeInfo> {
    final TaskListFragment fragment;
    final int position;
    final Task task;

    TaskExistenceTask(TaskListFragment fragment, int position, Task task) {
        this.fragment = fragment;
        this.position = position;
        this.task = task;
    }

    @Override
    protected TaskNoticeInfo doInBackground(String... taskIds) {
        // The lookup and the delete both use the first id only, so callers pass exactly one task
        // id.
        TaskNoticeInfo temp = ChatDataManager.getInstance().findTaskNotice(taskIds[0], 2);
        if (temp != null)
            ChatDataManager.getInstance().deleteTaskNotice(taskIds[0]);
        return temp;
    }

    @Override
    protected void onPostExecute(TaskNoticeInfo result) {
        // The result can arrive after the user has left, so UI work stops unless the fragment is
        // still attached and visible.
        if ((fragment.getActivity() == null)||(fragment.getActivity().isFinishing() == true)||(fragment.isHidden() == true)) {
            return;
        }

        if (result != null) {
            ToastUtil.showCustomToastDetailRes(fragment.getActivity()
                    .getApplicationContext(),
                    R.string.task_already_delete, Toast.LENGTH_SHORT,
                    false);
            // position is the row index captured at click time; it matches only if the list has
            // not changed since.
            fragment.taskList.remove(position);
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        IMOApp
                .getInstance()
                .reportEvent(
                        "client_event",
                        "taskdetail_open_from_tasklist");
        Intent intent = new Intent(
                fragment.getActivity(),
                TaskDetailsInfoActivity.class);

        // Position and task id come back in the result Intent, where they are used to replace or
        // remove the edited row.
        intent.putExtra("itemClickPosition", position);
        intent.putExtra("taskId", task.getTaskId());
        intent.putExtra("from_task_list", true);
        intent.putExtra("urge_time",
                task.getUpdateTime());
        fragment.startActivityForResult(intent, 101);
    }


}
