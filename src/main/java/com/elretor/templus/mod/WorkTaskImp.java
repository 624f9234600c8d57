/*
 * Submits a task to the server in an HTTP call made on the calling thread and reports the outcome
 * through a listener. Once setTaskInfo is called (and optionally the listener and timeout are
 * set), creater sends the task's toString text as the content parameter. It then parses the JSON
 * reply with parseResult and calls onSuccess, onFailed or onTimeOut.
 */
package com.elretor.templus.mod;

import android.text.TextUtils;

import com.elretor.templus.TaskListUtil;
import com.elretor.templus.entity.TaskCreaterResult;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.util.HttpUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作任务实现，负责向服务器提交创建任务的请求并解析结果
 */
public class WorkTaskImp implements IWorkTask{

	private TaskInfo taskInfo;//创建的任务，需要提交给服务器的数据
	private OnWorkTaskCreaterListener createrListener;//创建的监听器，监听创建是否成功
	/**
	 * Passed unchanged to HttpUtil on each creater call; setTimeOut replaces it.
	 */
	private int timeOut=5000;//上传任务的超时时间
	@Override
	public void creater() {
		String createrPath = VersionHelper.getTemplusCreaterTaskUrl();
		try{
			// Any exception in this block ends in onTimeOut, not onFailed. That includes a
			// NullPointerException when no task was set.
			String msg=taskInfo.toString();
			LogFactory.d(WorkTaskImp.class.getSimpleName(), msg);
			String result = HttpUtil.getHttpUrlContent(createrPath, timeOut, "content="+msg);
			LogFactory.d(WorkTaskImp.class.getSimpleName(), result);
			TaskCreaterResult resultInfo=parseResult(result);
			// A null parse result (empty body or malformed JSON) reaches onFailed as a null
			// argument, so listeners must accept null there.
			if(resultInfo==null){
				if(createrListener!=null){
					createrListener.onFailed(taskInfo,resultInfo);
				}
			}else{
				// errNum 0 and 1028 both count as success. The listener then receives the TaskInfo
				// parsed from the reply, not the submitted one, while other codes pass the
				// submitted task and the parsed result to onFailed.
				if(resultInfo.getErrNum()==0||resultInfo.getErrNum()==1028){
					if(createrListener!=null){
						createrListener.onSuccess(resultInfo.getTaskInfo());
					}
				}else{
					if(createrListener!=null){
						createrListener.onFailed(taskInfo,resultInfo);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			if(createrListener!=null){
				createrListener.onTimeOut(taskInfo);
			}
		}
	}
	/**
	 * Returns null for an empty body, or when a JSONException occurs while parsing.
	 */
	private TaskCreaterResult parseResult(String result){
		TaskCreaterResult taskCreaterResult=null;
		if(!TextUtils.isEmpty(result)){
			try{
				JSONObject resObj = new JSONObject(result);
				taskCreaterResult=new TaskCreaterResult();
				// errNum and protocol are required keys: if either is missing, getInt or getString
				// throws JSONException and the whole result becomes null.
				taskCreaterResult.setErrNum(resObj.getInt("errNum"));
				taskCreaterResult.setProtocol(resObj.getString("protocol"));
				
				// Only codes 0 and 1028 read datas; for any other code the result carries no
				// TaskInfo.
				switch(taskCreaterResult.getErrNum()){
				case 0:{
					// A missing or non-object "datas" makes getJSONObject throw, which makes the
					// whole result null.
					JSONObject datasObj = resObj.getJSONObject("datas");
					if(datasObj!=null){
						TaskInfo taskInfo=TaskListUtil.getTaskData(datasObj);
						taskCreaterResult.setTaskInfo(taskInfo);
					}
				}
				break;
				case 1028:{
					JSONObject datasObj = resObj.getJSONObject("datas");
					TaskInfo taskInfo=TaskListUtil.getTaskData(datasObj);
					taskCreaterResult.setTaskInfo(taskInfo);
				}
					break;
				}
				
			}catch(JSONException e){
				e.printStackTrace();
				taskCreaterResult=null;
			}
		}
		return taskCreaterResult;
	}
	@Override
	public void setTaskInfo(TaskInfo task) {
		taskInfo=task;
	}

	@Override
	public void setOnWorkTaskCreaterListener(OnWorkTaskCreaterListener l) {
		createrListener=l;
	}
	@Override
	public void setTimeOut(int timeOut){
		this.timeOut=timeOut;
	}
}
