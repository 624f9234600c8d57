/*
 * Posts a Task's string form to the teamplus URL and reports the outcome to a WorkTaskListener.
 * execute sends the request on the calling thread, parses the reply with parseResponse and picks
 * one callback by the reply's errNum. setTask must be called before execute. The listener is
 * optional, and the timeout defaults to 5000.
 */
package com.elretor.templus.base;

import android.text.TextUtils;

import com.elretor.templus.TaskParser;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskItem;
import com.elretor.util.AppLog;
import com.elretor.util.HttpUtil;
import com.elretor.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTaskImp implements WorkTask {

    private Task task;
    private WorkTaskListener listener;
    /**
     * Milliseconds handed to HttpUtil.postText.
     */
    private int timeout = 5000;

    @Override
    public void setTask(Task task) {
        this.task = task;
    }

    @Override
    public void setListener(WorkTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeout(int millisecond) {
        this.timeout = millisecond;
    }

    @Override
    public void execute() {
        String url = ServerConfig.getTeamplusBaseUrl();
        try {
            // The task's toString is the request body; a null task throws here and is reported
            // through onTimeOut with null.
            String content = task.toString();
            AppLog.logDebug("WorkTaskImp", content);
            String result = HttpUtil.postText(url, timeout, "content=" + content);
            AppLog.logDebug("WorkTaskImp", result);
            TaskItem taskItem = parseResponse(result);
            // The item is null for an empty reply or a body that is not JSON, and that gives
            // onFailed with a null result.
            if (taskItem == null) {
                if (listener != null) {
                    listener.onFailed(task, taskItem);
                }
            } else {
                switch (taskItem.getErrNum()) {
                    case 0:
                        if (listener != null) {
                            listener.onSuccess(taskItem.getTask());
                        }
                        break;
                    // 1028 is handled like 0, delivering the task parsed from the reply's datas
                    // rather than the task that was sent.
                    case 1028:
                        if (listener != null) {
                            listener.onSuccess(taskItem.getTask());
                        }
                        break;
                    default:
                        // Any other errNum passes the sent task together with the reply item.
                        if (listener != null) {
                            listener.onFailed(task, taskItem);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception from the request or from parsing, not only a timeout, ends in
            // onTimeOut.
            e.printStackTrace();
            if (listener != null) {
                listener.onTimeOut(task);
            }
        }
    }

    private TaskItem parseResponse(String result) {
        TaskItem taskItem = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The item exists before its fields are read, so a JSONException on protocol or
                // datas returns a partly filled item instead of null. For example, a reply with
                // errNum 0 and no protocol reaches onSuccess without any parsed task having been
                // set.
                taskItem = new TaskItem();
                taskItem.setErrNum(jsonObject.getInt("errNum"));
                taskItem.setProtocol(jsonObject.getString("protocol"));
                // Only codes 0 and 1028 parse datas; other codes keep just errNum and protocol.
                switch (taskItem.getErrNum()) {
                    case 0:
                        JSONObject jsonCreate = jsonObject.getJSONObject("datas");
                        if (jsonCreate != null) {
                            taskItem.setTask(TaskParser.parseTask(jsonCreate));
                        }
                        break;
                    case 1028:
                        taskItem.setTask(TaskParser.parseTask(jsonObject.getJSONObject("datas")));
                        break;
                    default:

                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return taskItem;
    }
}
