/*
 * Runs one file upload as a retryable state machine. DoWork sends the request, the upload result
 * callback moves the state, and the next DoWork acts on it. The flow is eInit, then waiting for
 * real begin, then real begin (reported as -2) and uploading. It ends in success (reported as 0),
 * or in reupload on failure, which sends again. The pending flag parks DoWork while a request is
 * outstanding, and both sides change state under the object lock.
 */
package com.elretor.task2;

import com.elretor.task.DelegateRegistry;

import com.elretor.common.UploadProtocol;
import com.elretor.common.UploadInfo;
import com.elretor.global.IMOApp;
import com.elretor.task.HttpProxyManager;
import com.elretor.task.RetryableTask;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;

/**
 * 文件上传重试task
 */
public class UploadFileTask extends RetryableTask {
	/**
	 * Once dispose sets this to null, cancel and timeout skip their report.
	 */
	private UploadInfo message = null;
	private volatile UploadState state = UploadState.eInit;
	/**
	 * While true, DoWork skips the state switch. It is set after each request is sent and cleared
	 * by the success or failure callback, or by the first real-begin result.
	 */
	private volatile boolean pending = false;
	/**
	 * Stays -1 until a request is sent; cancel calls cancelGlobal only when it is positive.
	 */
	private volatile int requestId = -1;
	private UploadProtocol.UploadResponse uploadResult = null;
	private String filePath = null;
	private String fileKey = null;
	private boolean compress = false;// 是否支持压缩

	enum UploadState {
		eInit, eUploadWaitForRealBegin, eRealBegin, eReUpload, eUploading, eUploadSuccess, eUploadFail
	}

	public UploadFileTask(UploadInfo inmsg, String fileInPath,
			String key, boolean inCompression) {
		message = inmsg;
		super.setTaskGuid(inmsg.guid);
		filePath = fileInPath;
		fileKey = key;
		super.setTaskQueue(IMOApp.getEventDispatcher().getNetworkTaskQueue());
		// Replaced at eInit by a limit derived from the file size.
		super.setTimeOutInSeconds(600);
		super.setTaskBeginTime(0);
		compress = inCompression;
		AppLog.logError("CRetryableTaskUploadFile", super.getTaskGuid()
				+ " md5:"
				+ (inmsg.fileMd5 == null ? inmsg.md5 : inmsg.fileMd5));
	}

	private void setPending(boolean inpend) {
		pending = inpend;
	}

	private void switchState(UploadState newState) {
		AppLog.logError("CRetryableTaskUploadFile", super.getTaskGuid()
				+ " switchState: " + state + " -> " + newState);
		state = newState;
	}

	private void reportResult(int taskId, String md5val, String taskGuid,
			int retCode, int netcode, UploadInfo reqmsg,
			UploadProtocol.UploadResponse msg) {
		try {
			DelegateRegistry.getInstance().uploadTaskResultDelegate.invoke(taskId, md5val, taskGuid,
					retCode, netcode, reqmsg, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int DoWork() {
		// Returns 1 to yield and 0 otherwise; it is 0 after a resend and after the network check
		// fails.
		boolean yield = true;
		// 首先判断是否需要继续重试
		if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
			// 网络都不联通了，没有必要重试了
			setFinishFlag(true);
			// Losing the network ends the task through the timeout path, reporting -4.
			onTaskTimeout();
			yield = false;
			return yield ? 1 : 0;
		} else if (!pending) {
			// Holds the lock so a callback cannot change state or pending halfway through a step.
			synchronized (this) {
				switch (state) {
				case eInit:
					AppLog.logError("CRetryableTaskUploadFile",
							super.getTaskGuid() + " Dowork");
					// The timeout becomes the file's batch size plus 15; for example, a batch size
					// of 20 gives 35 seconds.
					super.setTaskBeginTime(System.currentTimeMillis() + 1000);
					super.setTimeOutInSeconds(UploadProtocol.getBatchSize(message.fileSize)+15);
					DelegateRegistry.getInstance().fileUploadResultDelegate.bind(this, "onFileUploadResult"); // 绑定上传结果事件
					switchState(UploadState.eUploadWaitForRealBegin);
					requestUpload();
					// DoWork idles until a callback clears this.
					setPending(true);
					break;
				case eUploadWaitForRealBegin:
					break;
				case eRealBegin:
					// 通知业务方，retCode=-2
					reportResult(GetTaskId(), message.md5, getTaskGuid(),
							-2, 0, message, null);
					switchState(UploadState.eUploading);
					break;
				case eReUpload:
					super.setTaskBeginTime(System.currentTimeMillis()+1000);
					super.setTimeOutInSeconds(UploadProtocol.getBatchSize(message.fileSize)+15);
					requestUpload();
					setPending(true);
					switchState(UploadState.eUploading);
					yield = false;
					break;
				case eUploading:
					break;
				case eUploadSuccess:
					// 通知业务方，retCode=0表示成功
					reportResult(GetTaskId(), message.md5, getTaskGuid(),
							0, 0, message, uploadResult);
					setFinishFlag(true);
					break;
				}
			}
		}
		return yield ? 1 : 0;
	}

	private void requestUpload() {

		// Picks one of five routes and stores the returned id. The proxy route needs a connected
		// proxy, a size below the getMaxRetries value, no originFlag, not both forward ids
		// positive, compression on and msgType not 14. Otherwise both forward ids positive means a
		// forward, else a local upload. In both cases a size at or above the releaseCaches value
		// takes the first call and a smaller size takes the second.
		if (HttpProxyManager.getInstance().isHttpProxyConnected()
				&& (message.fileSize < IMOApp.getEventDispatcher()
				.getMaxRetries()) && !message.originFlag
				&& (message.forwardSourceId <= 0 || message.forwardTargetId <= 0)
				&& compress && message.msgType != 14) {
			String desfile = AppUtils.getCompressedPath(
					message.filePath, message.msgType);
			requestId = TaskScheduler.uploadFileOnceByHttpProxy(
					message, desfile);
		} else if (message.forwardSourceId > 0 && message.forwardTargetId > 0) {
			// 转发上传
			if (message.fileSize >= IMOApp
					.getEventDispatcher().releaseCaches())
				requestId = TaskScheduler
						.uploadFileOnceByHttp(message);
			else
				requestId = TaskScheduler
						.uploadFileOnceWithForwardByHttp(message);
		} else {
			// 本地上传
			if (message.fileSize >= IMOApp
					.getEventDispatcher().releaseCaches())
				requestId = TaskScheduler.uploadFileWithKeys(
						message, filePath, fileKey);
			else
				requestId = TaskScheduler.uploadLowFileOnceByHttp(
						message, filePath, fileKey);
		}
		Yield();// 让出当前执行
	}

	// 上传结果回调
	public void onFileUploadResult(Integer taskId, String md5val,
			String taskGuid, Integer retCode, Integer netcode,
			UploadInfo reqmsg, UploadProtocol.UploadResponse msg) {
		// 是否是本对象下的任务
		if (taskId == requestId) {
			AppLog.logError("CRetryableTaskUploadFile",
					super.getTaskGuid() + " onFileUploadResult,retCode="
							+ retCode);

			synchronized (this) {
				// The response is kept for DoWork to report with code 0.
				if (retCode == 0) {
					AppLog.logError("CRetryableTaskUploadFile",
							super.getTaskGuid()
									+ " onFileUploadResult,m_msg.getMsgType()="
									+ message.msgType + " orginFlag = "
									+ message.originFlag);
					uploadResult = msg;
					switchState(UploadState.eUploadSuccess);
					setPending(false);// 上传成功，可以唤醒了
					Wakeup();
				} else if (retCode == -2) {
					// A -2 result moves to eRealBegin only while waiting for real begin; later
					// ones keep DoWork parked.
					if (state==UploadState.eUploadWaitForRealBegin) {
						super.setTaskBeginTime(System.currentTimeMillis()
								+ 1000);// 一秒钟后才真正开始
						switchState(UploadState.eRealBegin);
						setPending(false);
						Wakeup();
					} else
						// 悬停，直到上传请求被真正执行或失败
						setPending(true);
				} else {
					// Any other code is a failure; DoWork then sends again from eReUpload.
					assert (state == UploadState.eUploading);
					switchState(UploadState.eReUpload);
					setPending(false);
					// 上传失败
					Wakeup();
				}
			}

		}

	}

	@Override
	public void UnbindEvents() {
		// 解绑定上传结果事件
		DelegateRegistry.getInstance().fileUploadResultDelegate
				.unbind(this);
	}

	@Override
	public void onTaskCanceled() {
		// 取消上传任务
		if (requestId > 0) {
			TaskScheduler.cancelGlobal(requestId);
		}
		// 通知业务方，retCode=-3表示取消
		if (message != null) {
			reportResult(GetTaskId(), message.md5, getTaskGuid(), -3,
					0, message, null);
		}
		// Because message is now null, a later timeout skips its report.
		dispose();
		setFinishFlag(true);
	}

	@Override
	public void onTaskTimeout() {
		// 取消上传任务
		AppLog.logError("CRetryableTaskUploadFile", super.getTaskGuid()
				+ " onTaskTimeout");
		if (requestId > 0) {
			TaskScheduler.cancelGlobal(requestId);
		}
		// 通知业务方，retCode=-4表示超时
		if (message != null) {
			reportResult(GetTaskId(), message.md5, getTaskGuid(), -4,
					0, message, null);
		}
		dispose();
		setFinishFlag(true);
	}

	@Override
	public boolean doIRealBegin() {
		// True after the first -2, or after a success or failure that comes before any -2.
		return state != UploadState.eInit
				&& state != UploadState.eUploadWaitForRealBegin;
	}

	@Override
	public void dispose() {
		AppLog.logError("CRetryableTaskUploadFile", super.getTaskGuid()
				+ " dispose");
		message = null;
		super.dispose();
	}
}
