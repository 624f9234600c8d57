package com.elretor.task2;

import com.elretor.common.PositionedEntry;
import com.elretor.common.RequestState;
import com.elretor.common.UploadInfo;
import com.elretor.common.UploadProtocol;
import com.elretor.common.corp.PendingTaskHolder;
import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;
import com.elretor.task.IdGenerator;
import com.elretor.task.NetFacade;
import com.elretor.task.PriorityTaskQueue;
import com.elretor.task.RetryableTask;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * These are static entry points that build a task, put it on one of three queues and return its
 * id. Network-queue submits call pauseWork, secondary-queue submits call resumeWork, and per-key
 * delayed-queue submits call stopWork.
 */
public class TaskScheduler
{
	public static void cancelById(int taskid)
	{
		// Reaches only the network queue. Secondary-queue tasks are cancelled through
		// cancelGlobal, and per-key tasks through cancelInTarget or cancelTaskByKey.
		IMOApp.getNetworkTaskQueue().cancelTask(taskid);
	}

	public static void cancelInTarget(long lKey,int taskID)
	{
		// An unknown key has no queue, so the call does nothing.
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if(ptq!= null)
		{
			ptq.cancelTask(taskID);
		}
	}
	public static void cancelGlobal(int taskId)
	{
		// Negative ids are ignored, which covers the -1 that some start methods return when
		// nothing was queued.
		if(taskId >=0 )
		{
			IMOApp.getSecondaryTaskQueue().cancelTask(taskId);
		}
	}
	public static int startAdTask()
	{
		return startAdTaskWithFlag(false);
	}
	public static int startAdTaskWithFlag(boolean retry)
	{
		GetTokenTask get = new GetTokenTask();
		get.setRetry(retry);
		// The retry flag only reaches the task; the queue and priority 4 are the same either way.
		IMOApp.getNetworkTaskQueue().putTask(get,false, 4);
		IMOApp.getInstance().pauseWork();
		return get.GetTaskId();
	}
	public static int startQueryTask(LoginTask.LoginResultListener listener)
	{
		LoginTask Login = new LoginTask(0);
		Login.setListener(listener);
		IMOApp.getNetworkTaskQueue().putTask(Login, true, 4);
		IMOApp.getInstance().pauseWork();
		return Login.GetTaskId();
	}
	public static int startReloginTask(LoginTask.LoginResultListener listener)
	{
		LoginTask Login = new LoginTask(1);
		Login.setListener(listener);
		IMOApp.getNetworkTaskQueue().putTask(Login, true, 4);
		IMOApp.getInstance().pauseWork();
		return Login.GetTaskId();
	}
	public static int startLoadDbDataTask()
	{
		LoadDbDataAfterLoginTask ldA = new LoadDbDataAfterLoginTask();
		IMOApp.getNetworkTaskQueue().putTask(ldA, true, 4);
		IMOApp.getInstance().pauseWork();
		return ldA.GetTaskId();
	}
	public static int startBcTask(int businessId,int positionId,PendingTaskHolder holderListener)
	{


		UpdateDeptInfoTask UpTask = new UpdateDeptInfoTask(businessId,positionId);
		IMOApp.getNetworkTaskQueue().putTask(UpTask, false, 2);
		IMOApp.getInstance().pauseWork();
		return UpTask.GetTaskId();
	}
	public static int startUpdateTask(PendingTaskHolder holderlistener,boolean spareConnection)
	{
		UpdateDeptsTask UD = new UpdateDeptsTask();
		UD.setState(UpdateDeptsTask.UpdateState.eUpdate);
		UD.setCallback(holderlistener);
		IMOApp.getNetworkTaskQueue().putTask(UD, spareConnection, 2);
		IMOApp.getInstance().pauseWork();
		return UD.GetTaskId();
	}

	public static int startUpdateRestartTask(PendingTaskHolder holderlistener,boolean spare)
	{
		UpdateDeptsTask UD = new UpdateDeptsTask();
		UD.setState(UpdateDeptsTask.UpdateState.eUpdateReStart);
		UD.setCallback(holderlistener);
		IMOApp.getNetworkTaskQueue().putTask(UD, spare, 2);
		IMOApp.getInstance().pauseWork();
		return UD.GetTaskId();
	}
	public static int startTaskB(boolean bFirstLogin)
	{
		CollectContactsTask CCTask = new CollectContactsTask();
		IMOApp.getNetworkTaskQueue().putTask(CCTask, bFirstLogin, 2);
		IMOApp.getInstance().pauseWork();
		return CCTask.GetTaskId();
	}
	public static int startUpdateTaskC(boolean bFirstLogin)
	{
		UpdateQGroupListTask UTC = new UpdateQGroupListTask();
		UTC.setState(UpdateQGroupListTask.QGroupUpdateState.eUpdate);
		IMOApp.getNetworkTaskQueue().putTask(UTC, bFirstLogin, 2);
		IMOApp.getInstance().pauseWork();
		return UTC.GetTaskId();
	}
	public static int startTaskD(boolean bFirstLogin)
	{
		SessionListUpdateTask SLUTask = new SessionListUpdateTask();
		IMOApp.getNetworkTaskQueue().putTask(SLUTask, bFirstLogin, 2);
		IMOApp.getInstance().pauseWork();
		return SLUTask.GetTaskId();
	}

	public static int startListTaskA(List list)
	{
		GetUsersStatusTask GUsertTask = new GetUsersStatusTask(list);
		IMOApp.getNetworkTaskQueue().putTask(GUsertTask, false, 2);
		IMOApp.getInstance().pauseWork();
		return GUsertTask.GetTaskId();
	}
	public static int startOrganizeTask()
	{
		SelectContactTask Sc = new SelectContactTask();
		Sc.setMode(SelectContactTask.SelectMode.orginze);
		IMOApp.getNetworkTaskQueue().putTask(Sc, false, 3);
		IMOApp.getInstance().pauseWork();
		return Sc.GetTaskId();
	}
	public static int startOuterContactTask()
	{
		SelectContactTask Sot = new SelectContactTask();
		Sot.setMode(SelectContactTask.SelectMode.outerContact);
		IMOApp.getNetworkTaskQueue().putTask(Sot, false, 2);
		IMOApp.getInstance().pauseWork();
		return Sot.GetTaskId();
	}
	public static int startRecentlyTask()
	{
		SelectContactTask Src = new SelectContactTask();
		Src.setMode(SelectContactTask.SelectMode.recenetly);
		IMOApp.getNetworkTaskQueue().putTask(Src, false, 2);
		IMOApp.getInstance().pauseWork();
		return Src.GetTaskId();
	}

	public static int startListTaskB (List aims)
	{
		GetUsersInfoTask GUITask = new GetUsersInfoTask(aims);
		IMOApp.getNetworkTaskQueue().putTask(GUITask, false, 2);
		IMOApp.getInstance().pauseWork();
		return GUITask.GetTaskId();
	}
	public static int startListTaskC (List aims)
	{
		BatchUserInfoTask BUITask = new BatchUserInfoTask(aims);
		IMOApp.getNetworkTaskQueue().putTask(BUITask, false, 2);
		IMOApp.getInstance().pauseWork();
		return BUITask.GetTaskId();
	}
	public static int startTaskF()
	{

		OfflineMsgTask OMTask = new OfflineMsgTask();
		IMOApp.getNetworkTaskQueue().putTask(OMTask, false,3);
		IMOApp.getInstance().pauseWork();
		return OMTask.GetTaskId();
	}

	public static int uploadFileOnceWithForwardByHttp(UploadInfo pTA)
	{
		// Same as uploadFileOnceByHttp except for priority 3 instead of 1 and the log line. The
		// upload id and key are empty strings.
		HttpUploadFileTask pTask = new  HttpUploadFileTask(pTA,new UploadProtocol.XmlUploadProtocolHandler(),"","");
		IMOApp.getSecondaryTaskQueue().putTask(pTask, true, 3);
		IMOApp.getInstance().resumeWork();
		AppLog.logError("uploadFileOnceWithForWardByHttp", "taskid : " + pTask.GetTaskId());
		return pTask.GetTaskId();
	}
	public static int uploadFileOnceByHttp(UploadInfo pTA)
	{
		HttpUploadFileTask pTask = new  HttpUploadFileTask(pTA,new UploadProtocol.XmlUploadProtocolHandler(),"","");
		IMOApp.getSecondaryTaskQueue().putTask(pTask, true, 1);
		IMOApp.getInstance().resumeWork();
		return pTask.GetTaskId();
	}
	public static int uploadFileWithKeys(UploadInfo pTA,String uploadId,String key)
	{
		HttpUploadFileTask pTask = new  HttpUploadFileTask(pTA,new UploadProtocol.XmlUploadProtocolHandler(),uploadId,key);
		IMOApp.getSecondaryTaskQueue().putTask(pTask, true, 3);
		IMOApp.getInstance().resumeWork();
		return pTask.GetTaskId();
	}
	public static int uploadLowFileOnceByHttp(UploadInfo pTA,String uploadId,String key)
	{
		HttpUploadFileTask pTask = new  HttpUploadFileTask(pTA,new UploadProtocol.XmlUploadProtocolHandler(),uploadId,key);
		IMOApp.getSecondaryTaskQueue().putTask(pTask, true, 1);
		IMOApp.getInstance().resumeWork();
		AppLog.logError("uploadLowFileOnceByHttp", "taskid : " + pTask.GetTaskId());
		return pTask.GetTaskId();
	}

	public static int uploadFile(UploadInfo pTA,String value,String key,boolean bProcess,int nOwnId)
	{
		// Looked up before the key check, so it runs even when the method returns -1.
		boolean isToxin = IMOApp.getEventDispatcher()
				.isEnabled(nOwnId);

		UploadFileTask UploadTask = new UploadFileTask(pTA,value,key,isToxin);
		// The per-key queue is chosen by the time difference between the two keys. A negative
		// difference rejects the upload with -1 and queues nothing.
		long lKey = AppUtils.getTimeDiffMillis(pTA.firstKey,pTA.secondKey);
		if (0 > lKey)
		{
			AppLog.logError("uploadFile", "lKey<0, just return");
			return -1;
		}
		// Queues are created on demand, so every task with the same key shares one queue.
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if(ptq ==null)
		{
			ptq = IMOApp.getDelayedTaskQueue().getOrCreateQueue(lKey);
		}
		// offEnabled is forced true here. For example, msgType 12 gives 3, msgType 15 gives 0
		// without bProcess and 1 with it, and msgType 16 always gives 4.
		ptq.putTask(UploadTask, true, resolveTaskPriority(pTA.msgType, bProcess, true));
		IMOApp.getInstance().stopWork();
		return UploadTask.GetTaskId();
	}

	public static int startMediaTaskA(int length,String name,String source,String target,
									  String parm,int tag,boolean bHttps)
	{
		HttpDownloadTask DownloadHttpTask = new  HttpDownloadTask(length,name,source,target,parm,tag,bHttps);
		IMOApp.getSecondaryTaskQueue().putTask(DownloadHttpTask, true, 3);
		IMOApp.getInstance().resumeWork();
		return DownloadHttpTask.GetTaskId();
	}
	public static int startMediaTaskB(int length,String name,String source,String target,
									  String parm,int tag,boolean bHttps)
	{
		HttpDownloadTask DownloadHttpTask = new  HttpDownloadTask(length,name,source,target,parm,tag,bHttps);
		IMOApp.getSecondaryTaskQueue().putTask(DownloadHttpTask, true, 3);
		IMOApp.getInstance().resumeWork();
		return DownloadHttpTask.GetTaskId();
	}

	//actionTask
	public static int getNewRequestFromActionBD()
	{
		ActionMsgTask pActionTask = new ActionMsgTask();
		pActionTask.setState(ActionMsgTask.ActionType.getNewRequestFromActionBD);
		IMOApp.getNetworkTaskQueue().putTask(pActionTask, false, 2);
		IMOApp.getInstance().pauseWork();
		return pActionTask.GetTaskId();
	}
	//clear
	public static int clearActionMsg()
	{
		ActionMsgTask clchis = new ActionMsgTask();
		clchis.setState(ActionMsgTask.ActionType.clearActionMsg);
		IMOApp.getNetworkTaskQueue().putTask(clchis, false, 2);
		IMOApp.getInstance().pauseWork();
		return clchis.GetTaskId();
	}
	public static int updateActionMsgOperate()
	{
		ActionMsgTask pActionTask = new ActionMsgTask();
		pActionTask.setState(ActionMsgTask.ActionType.updateActionMsgOperate);
		IMOApp.getNetworkTaskQueue().putTask(pActionTask, false, 2);
		IMOApp.getInstance().pauseWork();
		return pActionTask.GetTaskId();
	}

	public static int startTaskC(int nSessionId)
	{
		SessionUserUpdateTask SUTask = new SessionUserUpdateTask();
		SUTask.setSessionId(nSessionId);
		IMOApp.getNetworkTaskQueue().putTask(SUTask, false, 2);
		IMOApp.getInstance().pauseWork();
		return SUTask.GetTaskId();
	}
	public static int startTaskDWithId(int nSessionId)
	{
		GroupUserUpdateTask GUTask = new GroupUserUpdateTask();
		GUTask.setGroupId(nSessionId);
		IMOApp.getNetworkTaskQueue().putTask(GUTask, false, 2);
		IMOApp.getInstance().pauseWork();
		return GUTask.GetTaskId();
	}
	public static boolean isDownloaded(String urlCode,long lKey) {
		// Returns false both when no queue exists for the key and when that queue holds no task
		// for urlCode.
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if (ptq == null)
		{
			AppLog.logError("ClogicApi", "ClogicApi,isDownlown,lKey=" + lKey);
			return false;
		} else
		{
			return ptq.hasTask(urlCode);
		}
	}
	public static int startMessageTask(long lKey, int eMsgType,PositionedEntry cEntry, int nTimeOut, long nOwnId,
									   String remark)
	{
		// A non-positive nTimeOut, such as 0 or -1, falls back to the dispatcher's default
		// timeout.
		RetryableTaskDownloadFile oDownloadTask = new RetryableTaskDownloadFile(eMsgType,cEntry,nTimeOut>0?nTimeOut:IMOApp.getEventDispatcher().getDefaultTimeout(),nOwnId,remark);
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if(ptq ==null)
		{
			ptq = IMOApp.getDelayedTaskQueue().getOrCreateQueue(lKey);
		}
		// createQueue's result is checked again. If it is null, the task is not queued but its id
		// is still returned.
		if (ptq != null)
		{
			ptq.putTask(oDownloadTask, true,  2);
		}	
		IMOApp.getInstance().stopWork();
		return oDownloadTask.GetTaskId();
	}
	public static int startMessageTaskWithTimeout(long lKey, int eMsgType,PositionedEntry cEntry, int nTimeOut,int taskTimeOut, long nOwnId,
			String remark)
	{
		RetryableTaskDownloadFile oDownloadTask = new RetryableTaskDownloadFile(eMsgType,cEntry,nTimeOut>0?nTimeOut:IMOApp.getEventDispatcher().getDefaultTimeout(),nOwnId,remark);
		oDownloadTask.setTimeOutInSeconds(taskTimeOut);
		// Queues are created on demand, as in startMessageTask.
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if(ptq ==null)
		{
			ptq = IMOApp.getDelayedTaskQueue().getOrCreateQueue(lKey);
		}
		if (ptq != null)
		{
			ptq.putTask(oDownloadTask, true,  1);
		}
		IMOApp.getInstance().stopWork();
		return oDownloadTask.GetTaskId();
	}

	public static int startAudioTaskLong(long lRnd,int nSrcUserID,int nMsgIndex,int tag,String curVersion,String speexFilePath)
	{
		AudioSliceDownloadTask pTask2k70 = new AudioSliceDownloadTask(lRnd,nSrcUserID,nMsgIndex,tag,curVersion,"audio",speexFilePath);
		IMOApp.getSecondaryTaskQueue().putTask(pTask2k70,false, 3);
		IMOApp.getInstance().resumeWork();
		return pTask2k70.GetTaskId();
	}
	public static int startAudioTask(int filesize, int mode,String filePath)
	{
		AudioSliceUploadTask pTaskUpload = new AudioSliceUploadTask(filesize,mode,"audio",filePath);
		IMOApp.getSecondaryTaskQueue().putTask(pTaskUpload, false, 3);
		IMOApp.getInstance().resumeWork();
		return pTaskUpload.GetTaskId();
	}
	public static int uploadFileOnceByHttpProxy(UploadInfo pTA, String fileCode)
	{
		HttpproxyFileSliceUploadTask pTaskUp = new HttpproxyFileSliceUploadTask(pTA, fileCode);
		IMOApp.getSecondaryTaskQueue().putTask(pTaskUp, false, 3);
		IMOApp.getInstance().resumeWork();
		AppLog.logError("uploadFileOnceByHttpProxy", "taskid : " + pTaskUp.GetTaskId());
		return pTaskUp.GetTaskId();
	}
	public static int downloadHttpproxyFileSlice(int state,int btype,int expandType, long nMsgID,String tempPath,
												 String tempName,String fileType,String fileMd5,int fullId, boolean multiTask)
	{
		DownloadSliceTask pTaskDown = new DownloadSliceTask(state,btype,expandType,nMsgID,tempPath,
				tempName,fileType,fileMd5,fullId,multiTask);
		IMOApp.getSecondaryTaskQueue().putTask(pTaskDown, false, 3);
		IMOApp.getInstance().resumeWork();
		AppLog.logDebug("downloadHttpproxyFileSlice", "taskid : " + pTaskDown.GetTaskId());
		return pTaskDown.GetTaskId();
	}
	public static int startMapTask(String strCGI, boolean bHttps, Map params,int nOwnId)
	{
		boolean isToxin = IMOApp.getEventDispatcher()
				.isEnabled(nOwnId);
		HttpRequestTask pTaskHttp = new HttpRequestTask(strCGI,bHttps,params,isToxin);
		IMOApp.getSecondaryTaskQueue().putTask(pTaskHttp, false,3);
		IMOApp.getInstance().resumeWork();
		return pTaskHttp.GetTaskId();
	}
	public static int startMapTaskWithId(int taskid,String strCGI, boolean bHttps, Map params,int nOwnId)
	{
		boolean isToxin = IMOApp.getEventDispatcher()
				.isEnabled(nOwnId);
		HttpRequestTask pTaskHttp = new HttpRequestTask(strCGI,bHttps,params,isToxin);
		// The caller's id replaces the generated one before queuing, so both the returned id and
		// cancelGlobal use the caller's value.
		pTaskHttp.SetTaskId(taskid);
		IMOApp.getSecondaryTaskQueue().putTask(pTaskHttp, false, 3);
		IMOApp.getInstance().resumeWork();
		return pTaskHttp.GetTaskId();
	}
	public static int startStringMapTask(String source, boolean bHttps, String copy,int nOwnId)
	{
		boolean isToxin = IMOApp.getEventDispatcher()
				.isEnabled(nOwnId);
		HttpRequestTask idGenHttp = new HttpRequestTask(source,bHttps,copy,isToxin);
		IMOApp.getSecondaryTaskQueue().putTask(idGenHttp, false, 3);
		IMOApp.getInstance().resumeWork();
		return idGenHttp.GetTaskId();
	}
	public static int startThreeStringTask(String value,String tag,String path,long nMsgId)
	{
		ParseUrlTask changeTask = new ParseUrlTask(value,tag,path,nMsgId);
		IMOApp.getSecondaryTaskQueue().putTask(changeTask, true, 3);
		IMOApp.getInstance().resumeWork();
		return changeTask.GetTaskId();
	}
	public static int startTwoStringTask(String source,String path,long nMsgId)
	{
		DownloadUrlIconTask downloadTask = new DownloadUrlIconTask(source,path,nMsgId);
		IMOApp.getSecondaryTaskQueue().putTask(downloadTask, true, 3);
		IMOApp.getInstance().resumeWork();
		return downloadTask.GetTaskId();
	}
	public static int synUserSetting2(boolean bManual, int flavour)
	{
		AppLog.logError("xwdnd", "synUserSetting(" + bManual + ", " + flavour + ")");
		DndSettingTask oTask = new DndSettingTask(flavour);
		IMOApp.getNetworkTaskQueue().putTask(oTask, bManual, 3);
		IMOApp.getInstance().pauseWork();		
		return oTask.GetTaskId();
	}

	public static int startValidatedStringTask(String inputText, int searchCompId, boolean bIsFromAiocStatus)
	{
		// Null or empty input returns -1 and builds no task.
		if(inputText == null || inputText.length()==0)
		{
			return -1;
		}
		SearchLocalTask SeLTask = new SearchLocalTask(inputText,searchCompId,bIsFromAiocStatus);
		// When enqueue refuses the task it is not queued, but its id is still returned. A
		// valid-looking id does not mean the search was queued.
		if(SeLTask.enqueue(SeLTask))
		{
			IMOApp.getNetworkTaskQueue().putTask(SeLTask, false, 3);
			IMOApp.getInstance().pauseWork();
		}
		return SeLTask.GetTaskId();
	}

	public static int startSliceTask(String path,int copy,int flavour,int count)
	{
		ChatMediaSender task = new ChatMediaSender(path,copy,flavour,count);
		IMOApp.getSecondaryTaskQueue().putTask(task, false, 3);
		IMOApp.getInstance().resumeWork();
		return task.GetTaskId();
	}
	public static int startCallbackTask(CallbackTask.Callback callback)
	{
		CallbackTask cbTask = new CallbackTask(callback);
		IMOApp.getNetworkTaskQueue().putTask(cbTask, true, 2);
		IMOApp.getInstance().pauseWork();
		return cbTask.GetTaskId();
	}
	public static int startDefaultStringTask(String inputText)
	{
		// Fixes searchCompId at 2 and the third flag at true.
		return startValidatedStringTask(inputText, 2, true);
	}
	public static int startStringTask(String value)
	{
		PackAndUploadLogTask nTask = new PackAndUploadLogTask(value);
		IMOApp.getNetworkTaskQueue().putTask(nTask, true, 3);
		IMOApp.getInstance().pauseWork();	
		return nTask.GetTaskId();
	}
	public static int startListStringTask (ArrayList listLogFile,String strURL)
	{
		SqlUploadTask sTask = new SqlUploadTask(listLogFile,strURL);
		IMOApp.getNetworkTaskQueue().putTask(sTask, true, 3);
		IMOApp.getInstance().pauseWork();	
		return sTask.GetTaskId();
	}


	public static int startHelperTask(List sendText, boolean acc)
	{
		// No task is built here; the id comes straight from NetFacade.
		return NetFacade.getInstance().sendListRequestFlag(sendText,acc);
	}	
	public static int startHelperTaskD(List sendText)
	{
		return NetFacade.getInstance().sendListRequest5500(sendText);
	}	
	public static int startTaskWithTwoInts(int startVal, int endVal)
	{
		SyncTask pTask = new SyncTask(startVal,endVal);		
		IMOApp.getNetworkTaskQueue().putTask(pTask, true, 4);
		IMOApp.getInstance().pauseWork();
		return pTask.GetTaskId();
	}
	public static int startSplitThread(String ids, long session,  int imageCopy, int imageFlavour, boolean request,
			String remark, int groupId, List imageList, boolean isHighDefinition)
	{
		SplitTaskThread pTaskSp = new SplitTaskThread(ids,session,imageCopy,imageFlavour,request,groupId,
				remark,isHighDefinition,imageList);
		// Runs the image sends on a new thread and returns 0 rather than a task id, so nothing
		// started here can be cancelled through the cancel methods.
		pTaskSp.start();
		return 0;
	}
	public static int startTaskJ()
	{
		RedoFailedMsgTask nCTask = new RedoFailedMsgTask();
		IMOApp.getNetworkTaskQueue().putTask(nCTask, false, 1);
		IMOApp.getInstance().pauseWork();
		return nCTask.GetTaskId();
	}
	public static int startOperationTask(int id,RequestState StateInfo, boolean spare)
	{
		JSONObject request = StateInfo.getJson();
		// The wt message is added only when wt is an object with open equal to 1 and the request
		// has no wtMsg key yet.
		if(null!=request&&request.has("wt")&&!request.has("wtMsg"))
		{
			JSONObject wtObject = (JSONObject)request.opt("wt");
			if(null!=wtObject && 1==wtObject.optInt("open"))
			{
				request = FileUtils.appendWtMessage(request);
				StateInfo.setJson(request);
			}
		}
		RetryableSendMsgTask pTaskMsg = new RetryableSendMsgTask(id,StateInfo, spare);
		boolean enabled;
		// The offline flag is read only for timeout value 12. For any other value, the last branch
		// of resolveTaskPriority never applies.
		if(StateInfo.getTimeout()==12)
		{
			enabled = StateInfo.getOfflineInfo().isEnabled();
		}
		else
		{
			enabled = false;
		}
		// getTimeout serves as the type code here. With spare false, 12 with offline enabled gives
		// 3, 15 gives 0, and 16 gives 4.
		int priority = resolveTaskPriority(StateInfo.getTimeout(), spare, enabled);
		long lKey = StateInfo.getCompositeKey();
		// The task is already built, but a negative key returns -1 before anything is queued.
		if (0 > lKey)
		{
			return -1;
		}
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if(ptq == null)
		{
			ptq = IMOApp.getDelayedTaskQueue().getOrCreateQueue(lKey);
		}
		ptq.putTask(pTaskMsg, true, priority);
		IMOApp.getInstance().stopWork();
		return pTaskMsg.GetTaskId();
	}

	public static int startOperationTaskDefault(int id,RequestState StateInfo, boolean spare)
	{
		// spare is not passed on. This always uses a timeout of 30*60 = 1800 at a fixed priority
		// 0.
		return startOperationTaskWithTimeout(id, StateInfo, 30*60L);
	}
	public static int startOperationTaskWithTimeout(int id,RequestState StateInfo,long offset)
	{

		RetryableSendMsgTask pTaskMsg = new RetryableSendMsgTask(id,StateInfo,false);
		pTaskMsg.setTimeOutInSeconds(offset);
		long lKey = StateInfo.getCompositeKey();
		if (0 > lKey)
		{
			return -1;
		}
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		if(ptq == null)
		{
			ptq = IMOApp.getDelayedTaskQueue().getOrCreateQueue(lKey);
		}
		// Priority is fixed at 0 here instead of coming from resolveTaskPriority.
		ptq.putTask(pTaskMsg, true, 0);
		IMOApp.getInstance().stopWork();
		return pTaskMsg.GetTaskId();
	}

	public static int startDefaultOperationTask(RequestState StateInfo)
	{
		// A fresh counter value is used as the task's own id argument.
		int id = IdGenerator.getNextCounter();
		return startOperationTaskWithTimeout(id, StateInfo, 30*60L);
	}

	public static int startOperationTaskNoTimeout(RequestState StateInfo)
	{
		int id = IdGenerator.getNextCounter();
		// Goes through startOperationTask, which sets no task timeout and uses spare false.
		return startOperationTask(id, StateInfo, false);
	}


	public static void cancelLocalTask(long key)
	{
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(key);
		if(ptq !=null)
		{
			// Only pauses the key's queue; its tasks are neither cancelled nor removed here. An
			// unknown key is ignored.
			ptq.setPaused(true);
		}
	}
	/*
	 * each key contains a queue.
	 * each queue has its own tasks.
	 */

	public static RetryableTask findTaskByKey(long lKey,String uid)
	{
		PriorityTaskQueue ptq = IMOApp.getDelayedTaskQueue().findQueue(lKey);
		RetryableTask task = null;
		if (ptq != null)
		{
			// The cast throws ClassCastException if the task found under uid is not a
			// RetryableTask.
			task = (RetryableTask) ptq.getTaskByGuid(uid);
		}
		return task;
	}
	public static boolean isTaskRunning(long lKey,String guid)
	{
		
		BaseTask task =findTaskByKey(lKey,guid);
		// An unknown key or guid gives false, as does a task that has finished or been cancelled.
		if(task!=null && !task.hasFinish() && !task.IsCancelled())
		{
			return true;
		}
		return false;
	}
	public static boolean isTaskQueued(String guid)
	{
		// Checks the network queue only, not the per-key queues used by findTaskByKey.
		return IMOApp.getNetworkTaskQueue().hasTask(guid);
	}
	public static void cancelTaskByKey(long lKey,String guid)
	{
		BaseTask task =findTaskByKey(lKey,guid);
		if(task!=null)
		{
			// Only sets the cancel flag; the task stays in its queue.
			task.SetCancelFlag(true);
		}
	}
	// Maps the message type and connection flags to a queue priority level
	private static int resolveTaskPriority(int imodel, boolean spare, boolean offEnabled)
	{
		int priority = 4;
		// spare outranks every other rule except for types 12 and 16. For example, type 15 gives 1
		// with spare and 0 without.
		if (spare && imodel != 12 && imodel != 16)
		{
			priority = 1;
		}
		else if(imodel == 15)
		{
			priority = 0;
		}
		else if(imodel== 13 || imodel== 18)
		{
			priority = 3;
		}
		else if(imodel==14)
		{
			// Type 14 is raised to 3 only while offline; online it stays at 4.
			if(!IMOApp.getEventDispatcher().isOnline())
			{
				priority = 3;
			}
		}
		else if (imodel != 16 && offEnabled)
		{
			// Reached only for types not handled above. offEnabled raises them to 3, except type
			// 16, which stays at 4.
			priority = 3;
		}
		return priority;
	}

	// ---- names the callers use for the starters above ----

	/** Fetches the login token over HTTP (GetTokenTask). */
	public static int startTokenTask()
	{
		return startAdTask();
	}

	/** TCP login (LoginTask). */
	public static int startLoginTask(LoginTask.LoginResultListener listener)
	{
		return startQueryTask(listener);
	}

	/** Forced TCP login (LoginTask type 1). */
	public static int startForcedLoginTask(LoginTask.LoginResultListener listener)
	{
		return startReloginTask(listener);
	}

	/** Offline messages after login (OfflineMsgTask). */
	public static int startOfflineMsgTask()
	{
		return startTaskF();
	}

	/** Group list sync (UpdateQGroupListTask). */
	public static int startGroupListUpdate(boolean bFirstLogin)
	{
		return startUpdateTaskC(bFirstLogin);
	}

	/** Member list of a group (GroupUserUpdateTask). */
	public static int startGroupUserListUpdate(int groupId)
	{
		return startTaskDWithId(groupId);
	}

	/** Session list sync (SessionListUpdateTask). */
	public static int startSessionListTask(boolean bFirstLogin)
	{
		return startTaskD(bFirstLogin);
	}

	/** Member list of a session (SessionUserUpdateTask). */
	public static int startMemberListTask(int sessionId)
	{
		return startTaskC(sessionId);
	}

	/** Collected contacts sync (CollectContactsTask). */
	public static int startSync(boolean bFirstLogin)
	{
		return startTaskB(bFirstLogin);
	}

	public static int loadContacts()
	{
		return startOrganizeTask();
	}

	public static int loadRecentContacts()
	{
		return startRecentlyTask();
	}

	public static int loadGroupContacts()
	{
		return startOuterContactTask();
	}

	/** Resends the messages that failed (RedoFailedMsgTask). */
	public static int startTasks()
	{
		return startTaskJ();
	}

	/** Read receipts (5500) for the listed senders. */
	public static int sendHeartBeat(List entries)
	{
		return startHelperTaskD(entries);
	}

	/** Sends a one-to-one message (RetryableSendMsgTask). */
	public static int addTask(RequestState state)
	{
		return startOperationTaskNoTimeout(state);
	}

	/** Sends a file message, allowed 30 minutes. */
	public static int addFileTask(RequestState state)
	{
		return startDefaultOperationTask(state);
	}

	/** Sends a group or session message. */
	public static int submit(RequestState state)
	{
		return startOperationTaskNoTimeout(state);
	}

	/** Uploads a voice file in slices (AudioSliceUploadTask). */
	public static int startFileUpload(int filesize, int mode, String filePath)
	{
		return startAudioTask(filesize, mode, filePath);
	}

	/** Downloads a voice message in slices (AudioSliceDownloadTask). */
	public static int downloadAudio(long lRnd, int nSrcUserID, int nMsgIndex, int tag, String curVersion, String speexFilePath)
	{
		return startAudioTaskLong(lRnd, nSrcUserID, nMsgIndex, tag, curVersion, speexFilePath);
	}

	/** Downloads the file of a message (RetryableTaskDownloadFile). */
	public static int startDownload(long lKey, int eMsgType, PositionedEntry cEntry, int nTimeOut, long nOwnId, String remark)
	{
		return startMessageTask(lKey, eMsgType, cEntry, nTimeOut, nOwnId, remark);
	}

	/** Downloads over HTTP (HttpDownloadTask). */
	public static int startMediaTask(int length, String name, String source, String target, String parm, int tag, boolean bHttps)
	{
		return startMediaTaskA(length, name, source, target, parm, tag, bHttps);
	}

	/** Clears the cached data of the given kind (ClearCacheTask). */
	public static int clearCache(ClearCacheTask.ClearType type)
	{
		ClearCacheTask task = new ClearCacheTask(type);
		IMOApp.getNetworkTaskQueue().putTask(task, true, 3);
		IMOApp.getInstance().pauseWork();
		return task.GetTaskId();
	}

	/** Lets the task threads run the queued work. */
	public static void resume()
	{
		IMOApp.getInstance().resumeWork();
	}

	/** Sends a message under the given task id (RetryableSendMsgTask). */
	public static int sendRequest(int id, RequestState state, boolean spare)
	{
		return startOperationTask(id, state, spare);
	}

	/** A message was deleted: its send task (key = chat key, guid) is cancelled. */
	public static void deleteMsgByGuid(String chatKey, String guid)
	{
		try {
			cancelTaskByKey(Long.parseLong(chatKey), guid);
		} catch (NumberFormatException e) {
			// not a chat key: no send task to cancel
		}
	}
}
