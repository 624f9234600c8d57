/*
 * Zips the log files and uploads the archive through a separate upload task, then waits for that
 * task's result. The first DoWork builds the archive, binds onFileUploadResult to
 * fileUploadResultEvent and schedules the upload. onFileUploadResult filters by the returned task
 * id and forwards the code on logUploadResultEvent. It finishes the task on 0 or on -1, -3, -4,
 * -5, -17 and -18. Cancellation and the 4-minute timeout mark the state failed and cancel the
 * upload task.
 */
package com.elretor.task2;

import com.elretor.task.DelegateRegistry;

import com.elretor.common.UploadInfo;
import com.elretor.common.UploadProtocol;
import com.elretor.network.Log.SdCardLogThread;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.io.File;

public class PackAndUploadLogTask extends BaseTask {
	static String TAG = "CTaskPackAndUpldLogFile";
	
	enum UploadLogState {
		eInitUpload,
		eWaiting,
		eSuccess,
		eFail
	}
	
	private String logFilePath = null;
	private String fileMd5 = null;
	private String ownerId = null;
	
	/**
	 * Id of the scheduled upload, used to pick this task's results from the shared event. It is
	 * set to -1 once cancelled.
	 */
	private int uploadTaskId = 0;
	
	private volatile UploadLogState state = UploadLogState.eInitUpload; 
	
	public PackAndUploadLogTask(String ownerId){
		this.ownerId = ownerId;
	}
	
	private void switchState(UploadLogState eState)
	{
		AppLog.logError(TAG, super.getTaskGuid() + " switchState " + eState);
		
		state = eState;
	}
	
	public void onFileUploadResult(Integer nTaskId,
			String tag, String guid, Integer code, Integer subCode,
			UploadInfo uploadInfo, UploadProtocol.UploadResponse info)
	{
		if(nTaskId == uploadTaskId)
		{
			AppLog.logError(TAG, super.getTaskGuid() + " onFileUploadResult,retCode=" + code);
			
			try {
				DelegateRegistry.getInstance().logUploadResultEvent.fire(uploadTaskId, ownerId, code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Codes outside the listed set, such as the -2 start notice, leave the task waiting in
			// eWaiting.
			if(code == 0){
				switchState(UploadLogState.eSuccess);
				super.setFinishFlag(true);
			}else if(code == -1 || code == -3 || code == -4 || code == -5 || code == -18 || code == -17) {
				switchState(UploadLogState.eFail);
				super.setFinishFlag(true);
			}			
		}
	}
	
	@Override
	public int DoWork() {
	
		// eWaiting falls to default and does nothing. The task is finished by the upload callback,
		// or by the eSuccess and eFail branches on a later call.
		switch (state) {
			case eInitUpload:
				super.setTaskBeginTime(System.currentTimeMillis()+1000);
				super.setTimeOutInSeconds(4*60); // 超时设置为4分钟
				
				logFilePath = SdCardLogThread.createArchiveName();
				SdCardLogThread.zipLogs(logFilePath);
				
				File file = new File(logFilePath);
				
				fileMd5 = DigestUtil.fileMd5Hex(file);
				
				// 绑定文件上传事件
				DelegateRegistry.getInstance().fileUploadResultEvent.bind(this, "onFileUploadResult");
				
				// The upload URL carries the archive name as the Log_Filename query parameter; the
				// query URL comes from ServerConfig.
				String fileName = ServerConfig.getFileUploadUrl() + "?Log_Filename="+SdCardLogThread.getArchiveName();
				
				UploadInfo info = new UploadInfo(fileMd5, logFilePath, NetworkConstants.uid, ownerId, (int)file.length(), true, 0, 0);
				info.setCompressed(false, null);
				
				uploadTaskId = TaskScheduler.uploadFileWithKeys(info, ServerConfig.getFileQueryUrl(), fileName);
			
				switchState(UploadLogState.eWaiting);
				break;
			case eSuccess:
				super.setFinishFlag(true);
				break;
			case eFail:
				super.setFinishFlag(true);
				break;
			default:
				break;
		}
		return 0;
	}
	 
	@Override
	public void onTaskCanceled() {			
		state = UploadLogState.eFail;	
		AppLog.logError(TAG, super.getTaskGuid() + " onTaskCanceled");
		
		// Cancels the scheduled upload so it stops sending after this task gives up.
		TaskScheduler.cancelGlobal(uploadTaskId);
		uploadTaskId = -1;
	}
	
	@Override
	public void onTaskTimeout() {
		state = UploadLogState.eFail;
		AppLog.logError(TAG, super.getTaskGuid() + " onTaskCanceled");
		
		TaskScheduler.cancelGlobal(uploadTaskId);
		uploadTaskId = -1;
	}
	
	@Override
	public void dispose() {
		
		DelegateRegistry.getInstance().fileUploadTaskEvent.unbind(this);
	}
}
