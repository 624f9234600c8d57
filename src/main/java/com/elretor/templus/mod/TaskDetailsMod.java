/*
 * Loads one task's details either from the local database through the Teamplus manager or from the
 * server in an AsyncTask. loadTaskInfo accepts a response only when errNum is "0", device is
 * "android" and reqId matches the request, stores the raw JSON through the work bench manager, and
 * parses "datas" into a TaskInfo. The outcome reaches the listener in onPostExecute, which runs on
 * the main thread, so the listener must be set before loadTaskInfo.
 */
package com.elretor.templus.mod;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elretor.global.IMOApp;
import com.elretor.templus.TaskListUtil;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.util.HttpUtil;
import com.elretor.util.VersionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsMod {
	
	private OnLoadTaskDetailListener loadTaskDetailListener;
	
	public void setOnLoadTaskDetailListener(OnLoadTaskDetailListener listener) {
		loadTaskDetailListener = listener;
	}
	
	public TaskInfo getTaskInfoFromDb(String taskId) {
		return IMOApp.getApp().getTeamplusManager().getTaskInfoFromDb(taskId);
	}
	
	public void loadTaskInfo(String taskId) {
		AsyncTask<String, Void, TaskInfo> asy = new AsyncTask<String, Void, TaskInfo>() {
			
			// Copied from params in the background so onPostExecute can hand it to onFail.
			String taskId = null;
			
			@Override
			protected TaskInfo doInBackground(String... params) {
				taskId = params[0];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("taskId", taskId);
				Map<String, Object> pathParam = TaskListUtil.setPathParam("getTaskInfo", map);
				// Kept as a string to compare with the reqId echoed in the response, so a reply to
				// another request is rejected.
				String reqId = String.valueOf(pathParam.get("reqId"));
				String resultJson = null;
				// Network errors are only printed; resultJson then stays null and the load is
				// reported as failed.
				try {
					resultJson = HttpUtil.httpGetData(VersionHelper.getTemplusCreaterTaskUrl(), pathParam);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				TaskInfo taskInfo = null;
				if(!TextUtils.isEmpty(resultJson)){
					try {
						JSONObject taskjson = new JSONObject(resultJson);
						// getString throws when any of the three keys is missing; that exception
						// is caught below and also ends in onFail.
						String errNum = taskjson.getString("errNum");
						String device = taskjson.getString("device");
						String requseId = taskjson.getString("reqId");
						if (errNum.equals("0") && device.equals("android") && requseId.equals(reqId)) {
							//保存任务数据
							IMOApp.getApp().getWorkBenchManage().saveData(String.valueOf(taskId), resultJson);
							JSONObject oneTaskInfo = taskjson.getJSONObject("datas");
							taskInfo = TaskListUtil.getTaskData(oneTaskInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return taskInfo;
			}
			
			@Override
			protected void onPostExecute(TaskInfo result) {
				// Null covers every failure path: network error, empty body, a mismatched field or
				// a JSON error.
				if (result != null)
					loadTaskDetailListener.onSuccess(result);
				else 
					loadTaskDetailListener.onFail(taskId);
			}
			
		};
		asy.execute(taskId);
	}
	
	public interface OnLoadTaskDetailListener {
		public void onSuccess(TaskInfo taskInfo);
		public void onFail(String taskId);
	}

}
