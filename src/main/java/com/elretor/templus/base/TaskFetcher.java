/*
 * Fetches one task's details off the main thread for TaskLoader. doInBackground runs
 * fetchTaskInfo, which sends a getTaskInfo request with the task id and checks the reply. A valid
 * reply has its raw JSON cached through the work-bench manager, and its datas object is parsed
 * into a Task. onPostExecute passes the loader's listener the Task, or the task id on any failure.
 * The taskId field is written in the background step and read in the post step.
 */
package com.elretor.templus.base;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.templus.TaskParser;
import com.elretor.templus.task.Task;
import com.elretor.util.HttpUtil;
import com.elretor.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TaskFetcher extends AsyncTask {

    final TaskLoader loader;

    TaskFetcher(TaskLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // TaskLoader passes a String[] to execute; as an Object[] it becomes params itself, so
        // this cast holds, and only the first element is used.
        String[] ids = (String[]) params;
        return fetchTaskInfo(ids);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Task) result);
    }

    String taskId = null;

    protected Task fetchTaskInfo(String... params) {

        taskId = params[0];
        Task info = null;
        String content = "";
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("taskId", taskId);
        Map<String, Object> callingParam = TaskParser.buildParams("getTaskInfo", conditions);
        // The generated reqId is kept so it can be matched against the id echoed in the reply.
        String reqId = String.valueOf(callingParam.get("reqId"));
        try {
            content = HttpUtil.getTextWithParams(ServerConfig.getTeamplusBaseUrl(), callingParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String errNum = jsonObject.getString("errNum");
                String device = jsonObject.getString("device");
                String reqIdTemp = jsonObject.getString("reqId");
                // A reply counts only when errNum is "0", device is "android" and reqId equals the
                // one sent; any other reply, or a missing key (which throws), yields null.
                if (errNum.equals("0") && device.equals("android") && reqIdTemp.equals(reqId)) {
                    // The raw reply is cached before datas is read, so a reply without datas is
                    // cached and still ends in onFail.
                    IMOApp.getInstance().getWorkBenchManager().cacheTaskJson(String.valueOf(taskId), content);
                    JSONObject jsonCreate = jsonObject.getJSONObject("datas");
                    info = TaskParser.parseTask(jsonCreate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    protected void notifyResult(Task task) {
        if (task != null) {
            // listener is used without a null check, so setListener must be called before the
            // result is posted.
            loader.listener.onSuccess(task);
        } else {
            loader.listener.onFail(taskId);
        }
    }
}
