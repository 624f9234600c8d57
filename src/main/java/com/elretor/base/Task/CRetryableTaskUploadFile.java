/*
 * Runs one file upload as a retryable task driven by repeated DoWork calls and an upload-result
 * event. DoWork advances a state machine under a lock. doUploading picks the transfer route and
 * records its transaction id. onFileUploadResult, matching that id, moves the state and clears the
 * wait flag so the next DoWork acts. A normal run goes eInit, eUploadWaitForRealBegin, eRealBegin
 * on a -2 result, eUploading, then eUploadSuccess on 0, or eReUpload on any other code to send
 * again. Listeners of evt_OnFileUploadResult get -2 at the real start, 0 on success, -3 on cancel
 * and -4 on timeout or lost network.
 */
package com.elretor.base.Task;

import com.elretor.base.CRetryableTask;
import com.elretor.base.ProtocolSelectionManage;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CUploadFileHelper;
import com.elretor.global.IMOApp;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;

public class CRetryableTaskUploadFile extends CRetryableTask {
	static private final String TAG = "CRetryableTaskUploadFile";
	//传过来的参数及其它一些全局变量
	private CFileUploadData m_filedata = null;
	/**
	 * Written by DoWork and by the result callback, and read without the lock in doIRealBegin;
	 * volatile makes that read see the latest write.
	 */
	private volatile eState m_eState = eState.eInit;
	/**
	 * While this is true, DoWork returns 1 and leaves the state alone. Only the callback clears it,
	 * on success, on failure or on the first real-begin result.
	 */
	private volatile boolean m_bWaitForResult = false;
	/**
	 * Transaction id of the last send, -1 before any send. Results carrying another id are
	 * ignored, and cancel or timeout only cancels the HTTP task when it is positive.
	 */
	private volatile int m_nUploadingTranId = -1;
	private CUploadFileHelper.UploadResultData m_retData = null;
	private String m_sOptionQueryUrl = null;
	private String m_sOptionUploadUrl = null;
	private boolean m_bUseProxy = false;
	
	public CRetryableTaskUploadFile(CFileUploadData fileData, String sOptionQueryUrl, String sOptionUploadUrl, boolean bUseProxy){
		super();
		m_filedata = fileData;
		super.setTaskGuid(fileData.m_sGuid);
		m_sOptionQueryUrl = sOptionQueryUrl;
		m_sOptionUploadUrl = sOptionUploadUrl;
		super.setMaxTryTimes(IMOApp.getGlobalPolicy().getUpldRetryableTimes());
		// Starting timeout of 600 seconds; the eInit step of DoWork replaces it with one derived
		// from the file size.
		super.setTimeOutInSeconds(10*60L);
		super.setTaskBeginTime(0);
		m_bUseProxy = bUseProxy;
		// Logs m_preMd5 when it is not null, otherwise m_sMd5.
		LogFactory.e(TAG, super.getTaskGuid() + " md5:" + (fileData.m_preMd5 == null ? fileData.m_sMd5 : fileData.m_preMd5));
	}

	
	private enum eState{
		eInit,
		eUploadWaitForRealBegin,
		eRealBegin, //开始了，只在这个状态下才通知界面可以开始发消息
		eReUpload,
		eUploading,
		eUploadSuccess,
		eUploadFail
	}
	
	private void setWaitforResult(boolean bWaitforResult){
		m_bWaitForResult = bWaitforResult;
	}
	
	private void switchState(eState stat){
		LogFactory.e(TAG, super.getTaskGuid() + " switchState: " + m_eState + " -> " + stat);
		m_eState = stat;
	}
	
	//通知ui请求结果
	private void NotifyResult(int nTaskId, String sMd5, String guid, 
			int nResult, int nErrcode, CFileUploadData fileData, CUploadFileHelper.UploadResultData retData){
		try {
			CLogicEvtContainer.GetInst().evt_OnFileUploadResult.invoke(nTaskId, sMd5, guid, nResult, nErrcode, fileData, retData); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int DoWork() {
		int nRet = 0;
		//判断当前是否有网络，否则直接设置为失败，删除任务
		if(ConnectUtil.isNetworkAvailable(IMOApp.getApp()) == false){
			setFinishFlag(true);
			onTaskTimeout();
			return nRet;
		}
		
		// While a result is awaited, DoWork returns 1 without taking the lock. Otherwise the lock
		// keeps the state switch from interleaving with onFileUploadResult.
		if(m_bWaitForResult == false) 
			synchronized(this)
        {
			switch(m_eState){
			case eInit:			
				LogFactory.e(TAG, super.getTaskGuid() + " Dowork");
				//开始
				super.setTaskBeginTime(System.currentTimeMillis() + 1000);
				//根据文件大小动态指定超时时间
				super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(m_filedata.m_nFileSize)+15);
				// Binding before doUploading means a result raised during the send is already
				// routed to onFileUploadResult.
				CLogicEvtContainer.GetInst().evt_OnFileUploadOnceResult.Bind(this, "onFileUploadResult");
				switchState(eState.eUploadWaitForRealBegin);
				//开始上传
				doUploading();
				setWaitforResult(true);
				nRet = 0x01;
				break;
			case eUploadWaitForRealBegin:
				nRet = 0x01;//wait
				break;
			// Reached after the callback saw -2 while waiting for the real start. Listeners get -2
			// once, and the task then waits in eUploading for the final result.
			case eRealBegin:
				NotifyResult(GetTaskId(), m_filedata.m_sMd5, this.getTaskGuid(), 
						-2, 0, m_filedata, null);
				switchState(eState.eUploading);
				nRet = 0x01;//wait
				break;
			// Set by the callback after a failure code. The upload restarts with fresh timing and
			// a new transaction id; unlike the other branches, this one leaves nRet at 0.
			case eReUpload:
				//设置超时时间
				super.setTaskBeginTime(System.currentTimeMillis() + 1000);
				//根据文件大小动态指定超时时间
				super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(m_filedata.m_nFileSize)+15);
				doUploading();

				setWaitforResult(true);
				switchState(eState.eUploading);
				break;
			case eUploading:
				nRet = 0x01;//wait
				break;
			// Listeners get 0 with the server's result data, then the task is marked finished.
			case eUploadSuccess:
				NotifyResult(GetTaskId(), m_filedata.m_sMd5, this.getTaskGuid(),
						 0, 0, m_filedata, m_retData);
				setFinishFlag(true);
				nRet = 0x01;
				break;
			case eUploadFail:
				nRet = 0x01;
				break;		
			}
        }
		else
			nRet = 0x01;
		return nRet;
	}
	
	/**
	 * Picks one of five routes. The HTTP proxy is used only when all of these hold: its socket is
	 * connected, the file is below the proxy size limit, m_bOrigin is false, cid or uid is not
	 * positive, the constructor allowed the proxy, and the message type is not 14. Otherwise,
	 * forwards (cid and uid both positive) use the forward calls, split at the big-file size.
	 * Plain files use the query and upload URLs: uploadFileOnceByHttp at or above the big-file
	 * size, uploadLowFileOnceByHttp below it.
	 */
	private void doUploading(){
		if(ProtocolSelectionManage.getInstance().isConnectedHttpproxySocket() &&
				(m_filedata.m_nFileSize < IMOApp.getGlobalPolicy().getLimitFileSize_UseHttpProxy()) &&
				!m_filedata.m_bOrigin &&  
				(m_filedata.m_nForWord_from_nCid <= 0 || m_filedata.m_nForWord_from_nUid <= 0) &&
				m_bUseProxy 
				&& (m_filedata.m_nMsgType != 14)
				)
		{
			String sFileType = Functions.getBussniessType(m_filedata.m_nChatType, m_filedata.m_nMsgType);
			m_nUploadingTranId = CLogicApi.uploadFileOnceByHttpProxy(m_filedata, sFileType);
		}
		else
		if(m_filedata.m_nForWord_from_nCid > 0 && m_filedata.m_nForWord_from_nUid > 0){
			if (m_filedata.m_nFileSize >= IMOApp.getGlobalPolicy().getBigFileSize()) {
				//大文件
				m_nUploadingTranId = CLogicApi.uploadLowFileOnceWithForWardByHttp(m_filedata);
			} else {
				//小文件
				m_nUploadingTranId = CLogicApi.uploadFileOnceWithForWardByHttp(m_filedata);
			}
		}else if(m_filedata.m_nFileSize >= IMOApp.getGlobalPolicy().getBigFileSize()){
			m_nUploadingTranId = CLogicApi.uploadFileOnceByHttp(m_filedata, m_sOptionQueryUrl,  m_sOptionUploadUrl);
		}else{
			m_nUploadingTranId = CLogicApi.uploadLowFileOnceByHttp(m_filedata, m_sOptionQueryUrl,  m_sOptionUploadUrl);
		}
		Yield();
	}
	
	/**
	 * The id check drops results meant for other uploads. Code 0 stores the data and moves to
	 * eUploadSuccess. Code -2 moves to eRealBegin only from eUploadWaitForRealBegin and otherwise
	 * keeps waiting. Any other code schedules a resend through eReUpload. Each branch except a
	 * later -2 clears the wait flag and wakes the task so DoWork runs the new state.
	 */
	@SuppressWarnings("unused")
	public void onFileUploadResult(Integer nUploadingTransId,  String sMd5, String sLocalFilePath, 
			Integer retCode, Integer nErrCode, CFileUploadData fileData, CUploadFileHelper.UploadResultData retData) {
		//判断是否是同一种消息 
		if(nUploadingTransId != m_nUploadingTranId)
			return;
		
		LogFactory.e(TAG, super.getTaskGuid() + " onFileUploadResult,retCode=" + retCode);
		synchronized(this)
		{
			//如果已上传成功
			if(retCode == 0)
			{
				LogFactory.e(TAG, super.getTaskGuid() + " onFileUploadResult,m_msg.getMsgType()=" + m_filedata.m_nMsgType + " orginFlag = " + m_filedata.m_bOrigin);
				
				m_retData = retData;
				switchState(eState.eUploadSuccess);
				setWaitforResult(false);
				Wakeup();
			}
			//如果返回重复上传
			else if(retCode == -2)
			{
				if(m_eState == eState.eUploadWaitForRealBegin)
				{
					// Resetting the begin time at the real start makes the timeout count from this
					// moment.
					super.setTaskBeginTime(System.currentTimeMillis() + 1000);
					switchState(eState.eRealBegin);
					setWaitforResult(false);
					Wakeup();
				}
				else
					setWaitforResult(true);
			}
			//如果返回上传失败了或者超时了
			else{
				assert m_eState == eState.eUploading;
				switchState(eState.eReUpload);
				setWaitforResult(false);
				Wakeup();
			}
		}
	}
	
	@Override
	public void UnbindEvents(){
		CLogicEvtContainer.GetInst().evt_OnFileUploadOnceResult.UnBind(this);
	}
	
	@Override
	public void onTaskCanceled() {
		if(m_nUploadingTranId > 0)
			CLogicApi.cancelHttpTask(m_nUploadingTranId);
		if(m_filedata != null){
			NotifyResult(GetTaskId(), m_filedata.m_sMd5,this.getTaskGuid(), -3,  0, m_filedata, null);
		}
		// dispose clears m_filedata, so a later cancel or timeout on this task skips the
		// notification above.
		this.dispose();
		setFinishFlag(true);
	}
	@Override
	public void onTaskTimeout() {
		LogFactory.e(TAG, super.getTaskGuid() + " onTaskTimeout");
		
		if(m_nUploadingTranId > 0)
			CLogicApi.cancelHttpTask(m_nUploadingTranId);
		if(m_filedata != null){
			NotifyResult(GetTaskId(), m_filedata.m_sMd5,this.getTaskGuid(), -4,  0, m_filedata, null);
		}
	    this.dispose();
		setFinishFlag(true);
	}
	
	@Override
	public boolean doIRealBegin() {
		// True once the upload has really started, that is in eRealBegin or any later state.
		return m_eState != eState.eInit && m_eState != eState.eUploadWaitForRealBegin ;
	}
	
	@Override
	public void dispose() {
		LogFactory.e(TAG, super.getTaskGuid() + " dispose");
		m_filedata = null;
		super.dispose();
	}

}
