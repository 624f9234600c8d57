/*
 * Uploads a file through an HTTP proxy in chunks, driven by a state machine that DoWork advances
 * one step per run. From eInit it checks the path and size, opens the file and sends a one-byte
 * probe whose reply gives the offset to continue from. onUploadHttpproxySlice then moves
 * sentOffset and switches to eUploading, eFinished or eFail, and each eUploading run sends one
 * 32768-byte chunk. Outcomes and intermediate statuses reach the caller through resultSignature as
 * numeric status codes. Only the reply or timeout matching the last transId is acted on.
 */
package com.elretor.task2;

import com.elretor.common.UploadProtocol;
import com.elretor.common.UploadProtocol.UploadResponse;
import com.elretor.common.UploadInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.network.httpproxy.FileUploadInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.FileUtil;
import com.elretor.util.IdTracker;
import com.elretor.util.Md5Util;
import com.elretor.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HttpproxyFileSliceUploadTask extends BaseTask {
	/**
	 * DoWork does nothing in eWaitForQueryResult; only the probe reply moves the task on.
	 */
	enum UploadState {
		eInit, 
		eWaitForQueryResult, 
		eUploading, 
		eFinished,
		eFail;
	}

	private UploadState state = UploadState.eInit;

	/**
	 * Created here and passed with every report; this class never writes to it.
	 */
	private UploadResponse resultHolder = new UploadResponse(); 
	private UploadInfo taskInfo = null;
	private File file = null;
	private RandomAccessFile fileAccess = null;
	/**
	 * Sequence id of the most recent request; replies or timeouts carrying any other id are
	 * ignored.
	 */
	private int transId = 0;
	/**
	 * Next byte to send, replaced by the server's nextStart after each reply; after the probe it
	 * is 1 until the reply overwrites it.
	 */
	private int sentOffset = 0;
	private String fileKey = "";
	private int errorCode = 0;
    private String uploadPath = null;
	
	/**
	 * The timeout is 10 seconds plus UploadProtocol.getBatchSize of the declared size, and it is
	 * computed again in eInit once the real size is read.
	 */
	public HttpproxyFileSliceUploadTask(UploadInfo requestInfo,final String url) {
		super.setTaskGuid(requestInfo.taskGuid);
		super.setTaskBeginTime(0);
		super.setTimeOutInSeconds(10 + UploadProtocol
				.getBatchSize(requestInfo.fileSize));


		taskInfo = requestInfo;
		uploadPath = url;
		fileKey = requestInfo.fileKey;
		String filemd5 = requestInfo.md5 == null ? requestInfo.fileKey
				: requestInfo.md5;
		AppLog.logError("CTaskUploadHttpproxyFileSlice", super.getTaskGuid()
				+ " md5:" + filemd5);

	}

	private void setState(UploadState state) {
		if (this.state != state) {
			AppLog.logError("CTaskUploadHttpproxyFileSlice", super.getTaskGuid() + ","
					+ "switchStatus: " + this.state + " -> " + state);
			this.state = state;
		}
	}

	/**
	 * With no network, each run reports -20 and ends the task at once, whatever the state;
	 * otherwise it performs the current state's step. The return value is 1 only when eInit
	 * rejects the request or cannot open the file.
	 */
	@Override
	public int DoWork() 
	{
		int result = 0;
		if(!NetworkUtils.isNetworkAvailable(IMOApp.getInstance()))
		{
			reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(), -20, 0, taskInfo,resultHolder);			
			clearCacheFile();
			setFinishFlag(true);
			return result;
		}else{
			switch (state) {
			case eInit:					
				setTaskBeginTime(System.currentTimeMillis() + 1000);
				setTimeOutInSeconds(10 + UploadProtocol.getBatchSize(taskInfo.fileSize));
				if (taskInfo.filePath == null) {
					// no file path, report error
					reportResult(GetTaskId(), fileKey, getTaskGuid(),
							-13, 0,taskInfo, resultHolder);
					super.setFinishFlag(true);
					result = 1;
				}
				else
				{
					AppLog.logError("CTaskUploadHttpproxyFileSlice",
							super.getTaskGuid() + "filepath:" + taskInfo.filePath);					
					file = new File(taskInfo.filePath);
					if(file.isDirectory() || (file.exists() == false))
					{
						// filePath is a directory or missing, report error
						reportResult(GetTaskId(), fileKey, getTaskGuid(),
								-12, 0, taskInfo,resultHolder);
						super.setFinishFlag(true);
						result = 1;
					}
					else
					{
						// The size is capped at Integer.MAX_VALUE before the checks, so a file
						// longer than that becomes MAX_VALUE and fails the 536870912 limit with
						// -14 instead of overflowing.
						taskInfo.fileSize = (int)Math.min(file.length(), Integer.MAX_VALUE);
						if (taskInfo.fileSize <= 0) {
							// something wrong happend, file size is illegal
							reportResult(GetTaskId(), fileKey, getTaskGuid(),
									-13, 0,
									taskInfo, resultHolder);
							super.setFinishFlag(true);
							result = 1;
						} else if (taskInfo.fileSize > 536870912) {
							// file size is big than max
							reportResult(GetTaskId(), fileKey, getTaskGuid(),
									-14, 0,
									taskInfo, resultHolder);
							super.setFinishFlag(true);
							result = 1;
						}
						else
						{
							// Status -2 is reported once the checks pass, before any data is sent.
							reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(),
									-2, 0, taskInfo,
									resultHolder);	
							
							try {
								fileAccess = new RandomAccessFile(file, "r");
							} catch (Exception e) {
								e.printStackTrace();
								reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(),
										-17, 0,
										taskInfo, resultHolder);
								setFinishFlag(true);
								result = 1;
								break;
							}	
													
							// The probe is the single byte [0,1) with flag 0.
							final int startOffset = 0;
							final int endOffset = 1;
							// query the real start offset of the file
							byte[] data = readChunk(startOffset, endOffset);
							if (data == null) {
								break;
							}
							sentOffset = endOffset;
							sendChunk(startOffset, endOffset, 0, data);
							setState(UploadState.eWaitForQueryResult);
						}
					}
				}				
				
				break;
			case eWaitForQueryResult:
				
				break;
			case eUploading:

				// Sends one more chunk until sentOffset reaches the size; the run after that moves
				// to eFinished, and the following run reports success.
				if (-1 == taskInfo.fileSize || sentOffset < taskInfo.fileSize) {
					sendNextChunk();
				} else {
					setState(UploadState.eFinished);
				}

				break;
			case eFinished:

				reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(),
						0, 0, taskInfo, resultHolder);				
				setFinishFlag(true);
				break;
				
			case eFail:
				reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(),
						-1, errorCode, taskInfo, resultHolder);				
				setFinishFlag(true);
				break;
			
			}
		}
		
		
		

		return result;
	}

	/**
	 * Chunks are 32768 bytes and the last is marked with flag 1. A 70000-byte file goes as
	 * [0,32768), [32768,65536) and [65536,70000) with flag 1, since 65536+32768 ≥ 70000. Yield()
	 * follows each send.
	 */
	private void sendNextChunk() {
		final int startOffset = sentOffset;
		final int endOffset;
		int flag = 0;
		if (sentOffset + 32768 >= taskInfo.fileSize) {
			flag = 1;
		}
		if (sentOffset + 32768 >= taskInfo.fileSize) {
			endOffset = taskInfo.fileSize;
		} else {
			endOffset = sentOffset + 32768;
		}

		byte[] data = readChunk(startOffset, endOffset);
		if (data == null) {
			return;
		}
		sendChunk(startOffset, endOffset, flag, data);

		AppLog.logError("CTaskUploadHttpproxyFileSlice", super.getTaskGuid()
				+ " do send, nextStart: " + startOffset);
		Yield();
	}

	/**
	 * Reused across reads of equal length and reallocated when the length changes, as for the
	 * one-byte probe or a shorter last chunk.
	 */
	private byte[] buffer = null;

	/**
	 * A read failure switches to eFail and returns null so the caller sends nothing, and the next
	 * DoWork reports the failure.
	 */
	private byte[] readChunk(int start, int end) {
		if (null == buffer || (buffer.length != (end - start))) {
			buffer = new byte[end - start];
		}
		try {
			fileAccess.seek(start);
			fileAccess.read(buffer, 0, end - start);

		} catch (Exception e) {
			e.printStackTrace();
			// break task directly
			setState(UploadState.eFail);
			return null;
		}

		
	    
		return buffer;
	}

	/**
	 * Sends the chunk with its own MD5 and keeps the returned sequence id in transId so the reply
	 * can be matched.
	 */
	private void sendChunk(int startOffset, int endOffset, int flag,
			byte[] buffer) {
		String currBlockChecksum = Md5Util.md5Hex(buffer);
		transId = NetFacade.getInstance().sendTransportRequest(buffer,taskInfo.fileType, uploadPath,startOffset,endOffset,flag,taskInfo.fileKey,taskInfo.fileSize,currBlockChecksum,taskInfo.fileKey);		
		
	}

	

	

	/**
	 * Releases the IdTracker key for the file path; this happens on no network, on task timeout
	 * and in dispose.
	 */
	private void clearCacheFile() {
		IdTracker.getInstance().removeKey(taskInfo.filePath);
	}

	/**
	 * Acts only on the reply to the latest request, and calls Wakeup(). Code 0 stores nextStart,
	 * switches to eUploading and, when requested, reports progress as a fraction of fileSize. Code
	 * 1 means the file already exists and counts as success, and 2 resyncs to the server's offset.
	 * Codes 3, 4, 5 and 8 fail, with the code kept in errorCode. Any other code changes nothing.
	 */
	public void onUploadHttpproxySlice(FileUploadInPacket pak) {
		if(transId == pak.getTransId()){
			Wakeup();
			AppLog.logDebug("CTaskUploadHttpproxyFileSlice",
					"onUploadHttpproxySlice transId = " + pak.getTransId() 
					+" result: "+ pak.getRet());
			switch (pak.getRet()) {
			case 0:
				sentOffset = pak.getNextStart();
				AppLog.logDebug("CTaskUploadHttpproxyFileSlice",
						"------fileLen:" + taskInfo.fileSize
								+ ", nextStart:" + sentOffset + "-----");

				if (-1 == taskInfo.fileSize || sentOffset != taskInfo.fileSize) {

				} else {
					AppLog.logDebug("CTaskUploadHttpproxyFileSlice",
							"file upload success");
					setState(UploadState.eFinished);
				}
				setState(UploadState.eUploading);
				if(taskInfo.reportProgress)
				{
					try {
						CallbackRegistry.getInstance().progressSignature.invoke(GetTaskId(),
								taskInfo.fileKey, getTaskGuid(),
								(float) sentOffset / (float) taskInfo.fileSize,
								sentOffset, taskInfo.fileSize);
					} catch (Exception e) {						
						e.printStackTrace();
					}
				}
				// Each accepted chunk resets the timeout to 10 seconds plus
				// FileUtil.getUploadTimeout of the size.
				setTimeOutInSeconds(10 + FileUtil
						.getUploadTimeout(taskInfo.fileSize));
				
				break;
			case 1:
				AppLog.logError("CTaskUploadHttpproxyFileSlice", "file alreay exist");
				errorCode = 0;
				setState(UploadState.eFinished);
				break;
			case 2:
				sentOffset = pak.getNextStart();				
				setState(UploadState.eUploading);	
				AppLog.logError("CTaskUploadHttpproxyFileSlice",
						"errnor range start------fileLen:" + taskInfo.fileSize
								+ ", nextStart:" + sentOffset + "-----");

				break;
			case 3:
			case 4:
			case 5:
			case 8:
				AppLog.logError("CTaskUploadHttpproxyFileSlice",
						"onUploadHttpproxySlice transId = " + pak.getTransId() 
						+" result: "+ pak.getRet());
				errorCode = pak.getRet();
				setState(UploadState.eFail);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * A timeout of the latest request reports -21 and ends the task directly, without passing
	 * through the eFail step in DoWork.
	 */
	public void onPacketTimeout(BaseOutPacket pkt) {
		if(transId == pkt.getSeqId()){
			Wakeup();
			setState(UploadState.eFail);
			reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(),
					-21, 0,taskInfo, resultHolder);
			setFinishFlag(true);
		}
	}
	
	/**
	 * Exceptions from the callback are caught and printed, so a failing listener cannot propagate
	 * out of the task step.
	 */
	private void reportResult(int taskId, String fileKey,
			String reqId, int statusCode, int errCode,UploadInfo requestInfo,
			UploadResponse resultHolder) {
		try {
			CallbackRegistry.getInstance().resultSignature.invoke(taskId,fileKey,
					reqId, statusCode, errCode, requestInfo,resultHolder);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public boolean BindEvents() {
		DelegateRegistry.getInstance().uploadHttpproxySliceEvent.bind(this, "onUploadHttpproxySlice");
		DelegateRegistry.getInstance().httpproxyPacketTimeoutEvent.bind(this, "onPacketTimeout");
		return true;
	}

	@Override
	public void UnbindEvents() {
		DelegateRegistry.getInstance().uploadHttpproxySliceEvent.unbind(this);
		DelegateRegistry.getInstance().httpproxyPacketTimeoutEvent.unbind(this);
		super.UnbindEvents();
	}

	@Override
	public void onTaskTimeout() {
		AppLog.logError("CTaskUploadHttpproxyFileSlice", super.getTaskGuid() + " onTaskTimeout");
		reportResult(GetTaskId(), taskInfo.fileKey, getTaskGuid(),
				-4, 0, taskInfo, resultHolder);
		setFinishFlag(true);
		clearCacheFile();
	}

	/**
	 * Closes the file, releases the IdTracker key and unbinds the handlers; no result is reported
	 * here.
	 */
	@Override
	public void dispose() {
		buffer = null;
		if (fileAccess != null) {
			try {
				fileAccess.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		this.clearCacheFile();
		UnbindEvents();
	}

}
