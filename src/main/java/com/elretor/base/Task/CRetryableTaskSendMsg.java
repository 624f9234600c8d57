/*
 * Sends one chat message as a retryable task: it first uploads the attached image, audio or file,
 * or resolves the link in a URL text message, then sends the message and applies the server's
 * acknowledgement. The base task calls DoWork again and again, and each call moves the eState
 * machine in m_eState forward. Network and upload callbacks, bound as named event handlers, set
 * the next state, clear m_bWaitForResult and call Wakeup; they find this task by the ids kept in
 * m_nUploadingTranId and m_nTransId. The ack, packet-timeout, upload and URL callbacks change
 * state while holding this object's lock, which DoWork also holds. A successful ack updates the
 * local message tables, tells other devices about uploaded pictures or files and raises status and
 * result events; retryable errors go back to eUploadSuccess to resend without uploading again, and
 * timeout, cancel or fatal errors end in eTotalFail.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.CRetryableTask;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.CUploadFileHelper;
import com.elretor.common.CommonConst;
import com.elretor.common.IMOMessage;
import com.elretor.dataengine.DataEngine;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.network.Log.WriteLogToSDCardThread;
import com.elretor.network.brandnewPackages.inpak.ChatMsgInPacket;
import com.elretor.network.brandnewPackages.inpak.SendChatMsgToMyselfDevInPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.QGroupChatInPacket;
import com.elretor.network.packages.SessionChatInPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.ServerMutiDevices;
import com.elretor.util.TransidFactory;
import com.elretor.util.UploadManager;
import com.elretor.util.VersionHelper;

import java.io.File;

import org.json.JSONObject;

public class CRetryableTaskSendMsg extends CRetryableTask{

	
	private IMOMessage m_msg = null;// 承载的消息
	
	//文件上传
	private volatile eState m_eState = eState.eInit;		//当前状态
	/**
	 * While true, DoWork returns 1 at once and leaves the state alone; only a callback or the next
	 * step that starts a send changes it.
	 */
	private volatile boolean m_bWaitForResult = false;		//是否在等待结果
	
	/**
	 * Holds the id of the running file upload, or of the URL parse for link messages;
	 * onFileUploadResult and onURLParseResult ignore results with any other id.
	 */
	private volatile int m_nUploadingTranId = -1;			//正在上传的任务序号
	/**
	 * Id of the last sent chat packet; every ack handler and onSendPackTimeOut compare against it,
	 * and it is set to -1 after a timeout so later callbacks with the old id no longer match.
	 */
	private volatile int m_nTransId = -1;					//正在发送的消息的任务序号
	
	/**
	 * Reset to 0 by each send and filled from the ack; DoWork reads it in eSendMsgSuccess and
	 * eSendMsgFail to choose between success and resend, and it goes into the failure result.
	 */
	private volatile int m_nLastErrCode = -1;

	private final String TAG = "CRetryableTaskSendMsg";

	/**
	 * Set once in the constructor: true only for message type 12 whose text data is flagged as a
	 * URL, which makes needUpload true so the link is parsed before sending.
	 */
	private boolean isURL = false;
	/**
	 * Passed to CLogicApi.uploadFile as its resend flag.
	 */
	private boolean m_bResend = false;
	/**
	 * Rewritten message JSON from a successful URL parse; msgStatuChange sends it with the success
	 * status so the stored message is updated.
	 */
	private String newJsonStr;

	/**
	 * The task guid comes from the message's own guid, and the overall timeout starts at 5 * 60 =
	 * 300 seconds; later steps shorten or lengthen it for the current phase.
	 */
	@SuppressLint("LongLogTag")
	public CRetryableTaskSendMsg(int nTaskId, IMOMessage msg, boolean bResend) {
		super.setSleepLevel(2);
		super.SetTaskId(nTaskId);
		final String sGuid = MessageDataFilter.getMsgGuid(msg.getJsonMessage());
		super.setTaskGuid(sGuid);
		super.setTaskBeginTime(System.currentTimeMillis());
		super.setTimeOutInSeconds(5 * 60);
		
		m_msg = msg;
		m_bResend = bResend;
		// Must be set before needUpload is called below, because needUpload reads isURL.
		isURL = (m_msg.getMsgType() == 12) && (m_msg.getTxtExtData().getIsUrl());
		// 不需要上传
		if(!needUpload()){
			setWaitforResult(false);
			switchState(eState.eUploadSuccess);
		}
	}

	/**
	 * Raises the send-result event for listeners. A successful recall (message type 11) also
	 * refreshes the conversation row, keyed by chat type in the high 32 bits and target id in the
	 * low bits, for example chat type 2 with id 5 gives (2 << 32) | 5 = 8589934597. Exceptions
	 * from the handlers are printed and not passed on.
	 */
	protected void NotifyResult(int nChatType, int nTargetId, int eType, long lRecordId, long lSrvMsgId, String msgGuid, int nResult, int nErrCode) {
		try {
			CLogicEvtContainer.GetInst().evt_OnSendChatMsgResult.invoke(GetTaskId(), nChatType, nTargetId, eType, lRecordId, lSrvMsgId, msgGuid, nResult, nErrCode);
			if(eType==11 && nResult==0){
				//撤回消息发送成功，刷新列表
				long lKey = (long)nChatType<<32|nTargetId;
				CLogicEvtContainer.GetInst().evt_OnItemRefresh.invoke(lKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the flag is set; callers that need DoWork to run again call Wakeup themselves.
	 */
	private void setWaitforResult(boolean bWaitforResult){
		m_bWaitForResult = bWaitforResult;
	}

	/**
	 * Logs every transition with the task guid. It takes no lock itself; the callbacks that hold
	 * the lock call it from inside it.
	 */
	@SuppressLint("LongLogTag")
	private void switchState(eState stat){
		LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " +"switchState: " +m_eState +" -> " +stat);
		m_eState = stat;
	}
	
	/************************文件上传*******************************************/
	@SuppressLint("LongLogTag")
	private int doUploading(){
		// Returns the upload transaction id, or 0 when the message needs no upload.
		int nResult = 0;
		if(needUpload()){
			String sMd5 = null;
			String sPreMd5 = null;
			String sLocalPath = null;
			int nSize = 0;
			
			// Business type for the upload, built from the message type by CGlobalPolicy.
			final int nBusinessType = CGlobalPolicy.makeBusinessType(0, m_msg.getMsgType(), 1);
			IMOMessage.BaseData data = m_msg.getExtData();
			// Collects path, md5 and size from the typed extra data; only images carry a preview
			// md5, which is used when the original image is sent.
			switch(m_msg.getMsgType()){
				case 13:
					sLocalPath = m_msg.getImgExtData().getLocalFilePath();
					sPreMd5 = m_msg.getImgExtData().getPreMd5();
					sMd5 = m_msg.getImgExtData().getMd5();
					nSize = m_msg.getImgExtData().getSize();
					break;
				case 14:
					sLocalPath = m_msg.getAudioExtData().getLocalFilePath();
					sPreMd5 = null;
					sMd5 = m_msg.getAudioExtData().getMd5();
					nSize = m_msg.getAudioExtData().getSize();
					break;
				case 15:
					sLocalPath = m_msg.getFileExtData().getLocalFilePath();
					sPreMd5 = null;
					sMd5 = m_msg.getFileExtData().getMd5();
					nSize = m_msg.getFileExtData().getSize();
					break;
				default:
					break;
			}
			final int nChatType = m_msg.getExtData().getChatType();
			CFileUploadData filedata = new CFileUploadData(sMd5,sLocalPath,data.getGid(),data.getGuid(), nSize, true, nChatType, m_msg.getMsgType());
			// The original flag and preview md5 let the uploader handle an original-size image
			// together with its preview.
			filedata.setOriginalParams(m_msg.getOriginFlag(), sPreMd5);
			// Forwarded messages pass their source ids so the upload can refer to the source.
			if(m_msg.getExtData().isForWard())
				filedata.setForwardParams(m_msg.getExtData().getM_forWard_from_nCid(), m_msg.getExtData().getM_forWard_from_nUid(), m_msg.getExtData().getM_forWard_from_nGid(),m_msg.getExtData().getM_forWard_nMsgChatType());
			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"doUploading, state: " +m_eState);
			// The result comes back through onFileUploadResult, which DoWork bound just before
			// this call, and is matched against this id.
			m_nUploadingTranId = CLogicApi.uploadFile(filedata,"","",m_bResend,nBusinessType);
			Yield();

			nResult = m_nUploadingTranId;
		}
		
		return nResult;
	}


	/**
	 * Starts the link lookup for URL text messages; the timeout is widened to the upload timeout
	 * for zero bytes plus 10 seconds, and the result arrives through onURLParseResult matched on
	 * m_nUploadingTranId.
	 */
	private void doParseURLing(){
		if (needUpload()) {
			String parseURL = VersionHelper.getURLParseAddress();
			super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(0) + 10);
			m_nUploadingTranId = CLogicApi.parseURL(m_msg.getTxtExtData().getUrlToBeParsed(), parseURL, getTaskGuid(), m_msg.getTxtExtData().getRecdId());
			Yield();
		}
	}

	/**
	 * Always returns 0. It clears m_nLastErrCode, strips the forward tag from the JSON and sends
	 * it on the channel for the chat type. Ack handlers are bound only when not yet bound, so
	 * resends do not add duplicate handlers. Any other chat type sends nothing and leaves
	 * m_nTransId unchanged.
	 */
	private int doSendingMsg(){
		m_nLastErrCode = 0;
		IMOMessage.BaseData data = m_msg.getExtData();
		String chatContent = MessageDataFilter.removeForWardTag(m_msg.getJsonMessage().toString());
		switch(m_msg.getExtData().getChatType()){
			case 1:
				if(!CEventContainer.GetInst().evt_OnlineChatMsgAck.hasBind(this))
					CEventContainer.GetInst().evt_OnlineChatMsgAck.Bind(this, "onSingleChatMsgAck");

				if(!CEventContainer.GetInst().evt_onSendChatMsgToMySelfDevAck.hasBind(this))
					CEventContainer.GetInst().evt_onSendChatMsgToMySelfDevAck.Bind(this,"onSendChatMsgToMySelfDevAck");

				// Messages to the user's own id go through the own-devices channel, which returns
				// the transaction id itself; for other users the id is taken from TransidFactory
				// first so the ack can be matched.
				if (data.getUid() == EngineConst.uId){
					//向自己发消息
					m_nTransId = CNetFacade.GetInst().sendChatMsgToMyselfDev(data.getRecdId(),chatContent);
				}else{
					//向别人发消息
					m_nTransId = TransidFactory.getInstance().getTransid();
					CNetFacade.GetInst().sendNewSingleChatMsg(data.getCid(), data.getUid(), chatContent, data.getRecdId(),m_nTransId);
				}
				break;
			case 2:
				if(!CEventContainer.GetInst().evt_OnRevSendGroupChatAck.hasBind(this))
					CEventContainer.GetInst().evt_OnRevSendGroupChatAck.Bind(this, "onQGroupChatMsgAck");
				
				m_nTransId = CNetFacade.GetInst().sendNewQGroupChatMsg(data.getGid(), chatContent, data.getRecdId());
				break;
			case 3:
				if(!CEventContainer.GetInst().evt_OnRevSendSessionChatAck.hasBind(this))
					CEventContainer.GetInst().evt_OnRevSendSessionChatAck.Bind(this, "onSessionChatMsgAck");
				LogFactory.e("CRetryableTaskSendMsg", "when session send msg,json=" + m_msg.getJsonMessage().toString());
				m_nTransId = CNetFacade.GetInst().sendNewSessionChatMsg(data.getGid(), chatContent, data.getRecdId());
				break;
		}
		LogFactory.e("CRetryableTaskSendMsg",getTaskGuid() + " " + getChatStrByType() + " ,消息内容：" + chatContent + " cid=" + data.getCid() + " uid=" + data.getUid());
		
		Yield();

		return 0;
	}

	/**
	 * Readable chat kind for log lines; chat types other than 1 to 3 keep the generic string.
	 */
	private String getChatStrByType(){
		String chatStr = IMOApp.getApp().getResources().getString(R.string.chat_str);
		switch(m_msg.getExtData().getChatType()){
			case 1:
				chatStr = IMOApp.getApp().getResources().getString(R.string.chat_str_single);
				break;
			case 2:
				chatStr = IMOApp.getApp().getResources().getString(R.string.chat_str_qgroup);
				break;
			case 3:
				chatStr = IMOApp.getApp().getResources().getString(R.string.chat_str_qsession);
				break;
		}
		return chatStr;
	}

	/************************发送消息*******************************************/
	public void onSendChatMsgToMySelfDevAck(SendChatMsgToMyselfDevInPacket pack)
	{
		// Unlike the other ack handlers, this one moves to eSendMsgSuccess from any non-final
		// state and whatever the error code; DoWork then checks m_nLastErrCode to choose between
		// finishing and resending. Wakeup runs after the lock is released.
		if(pack.getTransId() == m_nTransId){
			synchronized (this) {
				if(m_eState != eState.eTotalSuccess && m_eState != eState.eTotalFail){
					m_nLastErrCode = pack.getErrCode();
					m_msg.getExtData().setSrvMsgId(pack.getServerMsgId());
					switchState(eState.eSendMsgSuccess);
				}
				setWaitforResult(false);
			}
			
			Wakeup();
		}
	}

	/**
	 * Removes the message from the upload lists of its single or group conversation and clears
	 * upload entries keyed by file path (audio), path and guid (image) or guid (file). It then
	 * publishes status 20 when nResult is 0 and 4 otherwise.
	 */
	public void removeUploadStatus(int nResult,boolean bForSingle){
		// 删除上传任务
		if (bForSingle)
			UploadManager.GetInstance().removeFromSingleDialogue(m_msg.getExtData().getUid(),m_msg.getExtData().getRecdId());
		else
			UploadManager.GetInstance().removeFromGroupDialogue(m_msg.getExtData().getGid(),m_msg.getExtData().getRecdId());
		
		if(m_msg.getMsgType() == 14){
			UploadManager.GetInstance().RemoveUpload(m_msg.getAudioExtData().getLocalFilePath());
		}else if(m_msg.getMsgType() == 13){
			UploadManager.GetInstance().RemoveUpload(m_msg.getImgExtData().getLocalFilePath());
			UploadManager.GetInstance().RemoveUpload(m_msg.getImgExtData().getGuid());
		}else if(m_msg.getMsgType() == 15){
			UploadManager.GetInstance().RemoveUpload(m_msg.getFileExtData().getGuid());
		}
		
		msgStatuChange(nResult == 0 ? 20 : 4);
	}
	
	/**
	 * The status key is the chat type shifted into the high 32 bits ORed with the peer uid for
	 * single chat or the gid otherwise, e.g. single chat with uid 7 gives (1 << 32) | 7 =
	 * 4294967303.
	 */
	private void msgStatuChange(int status) {
		CommonConst.MsgStatus st = new CommonConst.MsgStatus();
		st.lKey = m_msg.getExtData().getChatType();
		st.lKey = (st.lKey<<32)|((m_msg.getExtData().getChatType() == 1)?m_msg.getExtData().getUid():m_msg.getExtData().getGid());
		st.lClientMsgId = m_msg.getExtData().getRecdId();
		st.nMsgStatus = (int)status;
		// Only a successful URL message carries JSON to store; for others the listener is told not
		// to touch the JSON.
		if(isURL && status==20){
			st.needUpdateJson = true;
			st.json = newJsonStr;
		}else{
			st.needUpdateJson = false;
		}
		
		try {
			CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Sends the ack code to the handler for the chat type; it does nothing once dispose has
	 * cleared the message, or for chat types other than 1 to 3.
	 */
	private void handleMsgAckResult(int nRetCode) {
		if (m_msg == null) 
			return;
		
		switch (m_msg.getExtData().getChatType()) {
		case 1: {
			handleSingleMsgAckResult(nRetCode);
		}
			break;
		case 2: {
			handleQGroupMsgAckResult(nRetCode);
		}
			break;
		case 3: {
			handleSessionMsgAckResult(nRetCode);
		}
		break;
	}
}
	
	@SuppressLint("LongLogTag")
	public void onSingleChatMsgAck(ChatMsgInPacket pack)
	{
		LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"onSingleChatMsgAck " +m_eState
				+" "+ "localTransId:" +m_nTransId + " "+"pack TransId:" +pack.getTransId());

		// Acks for other packets are ignored. The state is changed only in eSendingMsg, so a late
		// or duplicate ack only clears the wait flag.
		if(pack.getTransId() == m_nTransId)	{
            LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"onSingleChatMsgAck " +m_eState);
			synchronized (this) {
				if(m_eState == eState.eSendingMsg){
					m_nLastErrCode = pack.getErrCode();

                    // A nonzero code goes straight back to eUploadSuccess, so DoWork resends on
                    // its next step without calling handleMsgAckResult.
                    if (pack.getErrCode() != 0)
					{
						switchState(eState.eUploadSuccess);
					} else {
						m_msg.getExtData().setSrvMsgId(pack.getServerMsgId());
						switchState(eState.eSendMsgSuccess);
					}
				}
				
				setWaitforResult(false);
				Wakeup();
			}
		}
	}

	/**
	 * Acts only on code 0, inside one storage transaction. A recall marks the recalled message,
	 * found by its guid, as recalled and not failed; any other message is marked not failed, gets
	 * its server id and leaves the failed list. The upload lists are cleared and status 20 is
	 * published last.
	 */
	private void handleSingleMsgAckResult(int nRetCode) {
		assert(m_msg.getExtData().getChatType() == 1);
		if (nRetCode != 0)
			return;
		IMOStorage.getInstance().beginTransaction();
		if(m_msg.getMsgType() == 11){//发送的是撤回类型的消息
			String recallMsgGuid =  JsonUtil.getRecallMsgGuid(m_msg.getJsonMessage().toString());
			IMOStorage.getInstance().updateSingleMessageRecallFalg(m_msg.getExtData().getUid(), recallMsgGuid);
			IMOStorage.getInstance().setSingleMsgFailedByMsgGuid(m_msg.getExtData().getUid(), recallMsgGuid, 0);
		}else{
			IMOApp.imoStorage.updateMessageFailed(m_msg.getExtData().getUid(), m_msg.getExtData().getRecdId(), 0);
			IMOApp.imoStorage.updateSingleMessageSrvIdByClientMsgId(m_msg.getExtData().getUid(),m_msg.getExtData().getRecdId(), m_msg.getExtData().getSrvMsgId());
			IMOApp.imoStorage.delFailedMsg(m_msg.getExtData().getChatType(), m_msg.getExtData().getUid(), m_msg.getExtData().getRecdId());
		}
		IMOStorage.getInstance().commitTransaction();
		
		// Other devices are told the uploaded picture or file is ready; for an original-size image
		// the preview md5 is sent instead of the file md5.
		if (m_msg.getMsgType() == 13) {
			sendSingleChatPicUploadNotify(m_msg.getImgExtData().getCid(), m_msg.getImgExtData().getUid(), m_msg.getOriginFlag()?m_msg.getImgExtData().getPreMd5():m_msg.getImgExtData().getMd5());
		} else if (m_msg.getMsgType() == 15) {
			sendSingleChatPicUploadNotify(m_msg.getFileExtData().getCid(), m_msg.getFileExtData().getUid(), m_msg.getFileExtData().getMd5());
		}

		removeUploadStatus(0,true);
	}
	
	@SuppressLint("LongLogTag")
	public void onQGroupChatMsgAck(QGroupChatInPacket pack)
	{
		// Only an ack for the current packet in eSendingMsg changes state: code 0 stores the
		// server id and leads to eSendMsgSuccess, any other code to eSendMsgFail, which DoWork
		// passes to handleQGroupMsgAckResult.
		if(pack.getTransId() == m_nTransId) {
			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"onQGroupChatMsgAck " +m_eState);
			synchronized (this) {
				if(m_eState == eState.eSendingMsg){
					long lServerMsgId = pack.getSrvMsgId();
					m_nLastErrCode = pack.getErrCode();

					assert(m_msg.getExtData().getChatType() == 2);
					
					if(pack.getErrCode() == 0) {
						m_msg.getExtData().setSrvMsgId(lServerMsgId);

						switchState(eState.eSendMsgSuccess);
					} else {
						switchState(eState.eSendMsgFail);
					}

				}
				setWaitforResult(false);
				Wakeup();
			}
		}
	}

	@SuppressLint("LongLogTag")
	private void handleQGroupMsgAckResult(int nRetCode) {
		
		// On success the database update, device notice and upload cleanup match the single-chat
		// path, and a group sync is then sent to the server.
		if(nRetCode == 0){
			
			IMOStorage.getInstance().beginTransaction();
			if(m_msg.getMsgType() == 11){//发送的是撤回类型的消息
				String recallMsgGuid =  JsonUtil.getRecallMsgGuid(m_msg.getJsonMessage().toString());
				IMOStorage.getInstance().updateQGroupMessageRecallFalg(m_msg.getExtData().getGid(), recallMsgGuid);
				IMOStorage.getInstance().setQGroupMsgFailedByMsgGuid(m_msg.getExtData().getGid(), recallMsgGuid, 0);
			}else{
				IMOApp.imoStorage.updateQGroupMessageFailed(m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId(), 0);
				IMOApp.imoStorage.updateQGroupMessageSrvIdByClientMsgId(m_msg.getExtData().getGid(),m_msg.getExtData().getRecdId(), m_msg.getExtData().getSrvMsgId());
				IMOApp.imoStorage.delFailedMsg(m_msg.getExtData().getChatType(), m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId());
			}
			IMOStorage.getInstance().commitTransaction();
			
			if (m_msg.getMsgType() == 13) {
				sendQGroupPicUploadNotify(m_msg.getImgExtData().getGid(), m_msg.getOriginFlag()?m_msg.getImgExtData().getPreMd5():m_msg.getImgExtData().getMd5());
			} else if (m_msg.getMsgType() == 15) {
				sendQGroupPicUploadNotify(m_msg.getFileExtData().getGid(), m_msg.getFileExtData().getMd5());
				
			}
			//删除成功的上传任务
			removeUploadStatus(0,false);
			
			// 群消息如果发送成功，立即同步一次
			CEngine.getQGroupMsgManager().SendSyncMsgToServer(m_msg.getExtData().getGid());

		} else if(nRetCode == 407 || nRetCode == 401){
			
			// Codes 407 and 401 are not retried: the message is stored as failed, removed from the
			// failed list, the task goes to eTotalFail and status 4 is published. Any other
			// nonzero code returns to eUploadSuccess to resend.
			IMOStorage.getInstance().beginTransaction();
			IMOApp.imoStorage.updateQGroupMessageFailed(m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId(), 1);
			IMOApp.imoStorage.delFailedMsg(m_msg.getExtData().getChatType(), m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId());
			IMOStorage.getInstance().commitTransaction();

			//取消任务并显示
			switchState(eState.eTotalFail);
			
			removeUploadStatus(-1,false);
			
		}else{ //发送失败, 重试
			switchState(eState.eUploadSuccess);
		}
	}

	public void onSessionChatMsgAck(SessionChatInPacket pack)
	{
		// Same flow as the group ack: only an ack for the current packet in eSendingMsg sets
		// eSendMsgSuccess or eSendMsgFail.
		if(pack.getTransId() == m_nTransId) {

			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"onSessionChatMsgAck " +m_eState);

			synchronized (this) {
				if(m_eState == eState.eSendingMsg){
					m_nLastErrCode = pack.getErrCode();

					if(pack.getErrCode() == 0)
					{

						m_msg.getExtData().setSrvMsgId(pack.getSrvMsgId());
						
						switchState(eState.eSendMsgSuccess);

					}else { //发送失败, 重试
						switchState(eState.eSendMsgFail);

					}
				}
				setWaitforResult(false);
				Wakeup();
			}
		}
	}

	@SuppressLint("LongLogTag")
	private void handleSessionMsgAckResult(int nRetCode) {
		// Mirrors the group handler for sessions, with a session sync after success. Codes 407 and
		// 501 end the task, and these failure writes run without a transaction.
		if(nRetCode == 0) { //发送成功
			IMOStorage.getInstance().beginTransaction();
			if(m_msg.getMsgType() == 11){//发送的是撤回类型的消息
				String recallMsgGuid =  JsonUtil.getRecallMsgGuid(m_msg.getJsonMessage().toString());
				IMOStorage.getInstance().updateSessionMessageRecallFalg(m_msg.getExtData().getGid(), recallMsgGuid);
				IMOStorage.getInstance().setSessionMsgFailedByMsgGuid(m_msg.getExtData().getGid(), recallMsgGuid, 0);
			}else{
				IMOApp.imoStorage.updateSessionMessageFailed(m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId(), 0);
				IMOApp.imoStorage.updateSessionMessageSrvIdByClientMsgId(m_msg.getExtData().getGid(),m_msg.getExtData().getRecdId(), m_msg.getExtData().getSrvMsgId());
				IMOApp.imoStorage.delFailedMsg(m_msg.getExtData().getChatType(), m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId());
			}
			IMOStorage.getInstance().commitTransaction();
			
			if (m_msg.getMsgType() == 13) {
				sendSessionPicUploadNotify(m_msg.getImgExtData().getGid(), m_msg.getOriginFlag()?m_msg.getImgExtData().getPreMd5():m_msg.getImgExtData().getMd5());
			} else if (m_msg.getMsgType() == 15) {
				sendSessionPicUploadNotify(m_msg.getFileExtData().getGid(), m_msg.getFileExtData().getMd5());
				
			}
			//取消上传状态
			removeUploadStatus(0,false);
			
			CEngine.getSessionMsgManager().SendSyncMsgToServer(m_msg.getExtData().getGid());
		} else if(nRetCode == 407 || nRetCode == 501){

			IMOApp.imoStorage.updateSessionMessageFailed(m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId(), 1);
			IMOApp.imoStorage.delFailedMsg(m_msg.getExtData().getChatType(), m_msg.getExtData().getGid(), m_msg.getExtData().getRecdId());

			//取消任务并显示
			switchState(eState.eTotalFail);
			
			removeUploadStatus(-1,false);
		} else { //发送失败, 重试
			switchState(eState.eUploadSuccess);
		}
	}

	//发送超时
	@SuppressLint("LongLogTag")
	public void onSendPackTimeOut(CommonOutPacket pack){
		// Called for every timed-out packet; the guard on -1 ignores timeouts once onTaskTimeout
		// has dropped the transaction id.
		LogFactory.d("CRetryableTaskSendMsg", "pack.getTransId() = " + pack.getTransId() + " m_nTransId = " + m_nTransId);
		if(m_nTransId != -1 ? pack.getTransId() == m_nTransId : false){
			synchronized (this) {
				assert(m_eState == eState.eSendingMsg);

				// With the network up and the logic layer connected, the message is sent again
				// from eUploadSuccess. Messages without an upload also restart the timer and get
				// five tries beyond the count used so far, e.g. 3 tries used gives a maximum of 8.
				// With no connection the task fails.
				if (ConnectUtil.isAvailable(IMOApp.getApp()) && DataEngine.getInstance().getLogicStatus() == DataEngine.LOGICSTATUS.CONNECTED) {
					switchState(eState.eUploadSuccess);
					if(!needUpload()){
						super.setTaskBeginTime(System.currentTimeMillis());
						super.setMaxTryTimes(super.getTryTimes() + 5);	//网络仍连接时重新计时并追加重试次数
					}
				}else{
					switchState(eState.eTotalFail);
				}
				
				setWaitforResult(false);
				Wakeup();
			}
		}
	}

	/************************事件回调-上传结果*******************************************/
	@SuppressLint("LongLogTag")
	public void onFileUploadResult(Integer nUploadingTransId, String sMd5, String sLocalFilePath, Integer retCode, Integer nErrCode, CFileUploadData fileData,CUploadFileHelper.UploadResultData retData)
	{
		// The boxed id is unboxed for the comparison, so results for other uploads are ignored.
		if(nUploadingTransId == m_nUploadingTranId){
			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " +"onFileUploadResult,retCode=" +retCode);
			synchronized (this) {
				// Code 0 is the upload success; -2 means the upload is queued or waiting; any
				// other code fails the whole task.
				if(retCode == 0){
					IMOApp.getApp().reportHttpError("ImoHttpUpld", getEvtId(true), CUploadFileHelper.getHttpUploadUrl(m_msg.getMsgType(),m_msg.getExtData().getChatType()), "0");

					//处理原始图片，修改json中的字段
					LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " +"onFileUploadResult,m_msg.getMsgType()=" +m_msg.getMsgType() +" "+ "orginFlag = " +m_msg.getOriginFlag());
					// For an original-size image, the server's preview md5, size and ids are
					// written into the message JSON, and that JSON is stored in the table for the
					// chat type so later sends and displays use it.
					if(m_msg.getMsgType() == 13 && m_msg.getOriginFlag() && retData != null && retData.m_sPreFileMd5 != null){
						final JSONObject newJson = MessageDataFilter.changeOriginImgJson(m_msg.getJsonMessage(),retData.m_sPreFileMd5, retData.m_nPreFileSize, retData.m_sPreFileId, retData.m_sOriginalFileId);
						m_msg.getImgExtData().setPreMd5(retData.m_sPreFileMd5);
						// If the JSON cannot be rebuilt, the task is finished without sending and
						// the message is marked failed.
						if(newJson == null){
							LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " +"newJson为null 消息不能发送");
							setFinishFlag(true);
							onTaskTimeout();
							return;
						}
						m_msg.setJsonMessage(newJson);
						if(m_msg.getExtData().getChatType() == 1){
							IMOApp.imoStorage.updateSingleMsgInfo(m_msg.getExtData().getUid(), newJson.toString(), m_msg.getExtData().getRecdId());
						}else if(m_msg.getExtData().getChatType() == 2){
							IMOApp.imoStorage.updateQGroupMsgInfo(m_msg.getExtData().getGid(), newJson.toString(), m_msg.getExtData().getRecdId());
						}else if(m_msg.getExtData().getChatType() == 3){
							IMOApp.imoStorage.updateSessionMsgInfo(m_msg.getExtData().getGid(), newJson.toString(), m_msg.getExtData().getRecdId());
						}
						
					}

					//删除已上传的日志文件
					if(m_msg.getMsgType() == 15){
						String logFileFullPath = m_msg.getFileExtData().getLocalFilePath();
						// Only files under the log save path are deleted after upload; other sent
						// files stay on disk.
						if (!TextUtils.isEmpty(logFileFullPath) && logFileFullPath.contains(WriteLogToSDCardThread.LOG_SAVE_PATH)) {
							IOUtil.deleteAll(new File(logFileFullPath));
						}
					}

					switchState(eState.eUploadSuccess);
					setWaitforResult(false);
					Wakeup();

				}else if(retCode == -2){ 	//进入等待
					// Only the first wait report moves eWaitForRealBegin to eUploading and starts
					// the timer one second from now; later -2 reports only keep the task waiting.
					if(m_eState == eState.eWaitForRealBegin){
						super.setTaskBeginTime(System.currentTimeMillis()+1000);	//延迟1秒再开始计数。仅第一次
						switchState(eState.eUploading);
					}
					setWaitforResult(true);
				}else {
					// The reported error is the uploader's nErrCode only for code -18 and -1 for
					// every other failure code.
					Integer nMyErrCode = -1;
					if(retCode == -18){
						nMyErrCode = nErrCode;
					}
					IMOApp.getApp().reportHttpError("ImoHttpUpld", getEvtId(false), CUploadFileHelper.getHttpUploadUrl(m_msg.getMsgType(), m_msg.getExtData().getChatType()), nMyErrCode.toString());
					assert(m_eState == eState.eUploading);

					switchState(eState.eTotalFail);
					setWaitforResult(false);
					Wakeup();
				}
			}
		}
	}


	/**
	 * On success the parsed title, content and media links are merged into the JSON, which is kept
	 * in newJsonStr for the status event, set on the message and stored for the chat type. A JSON
	 * parse error is printed and the message keeps its old JSON. Wakeup runs after the lock is
	 * released.
	 */
	public void onURLParseResult(Integer TransId, Boolean result, String title, String content, String open_url, String pic_url, String audio_url, String vedio_url,String appUrl, String appName,Integer type){
		LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"onURLParseResult,retCode=" +result);
		if(TransId == m_nUploadingTranId){
			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " "+"onURLParseResult,retCode=" +result);
			synchronized (this) {
				if(result) {
					IMOApp.getApp().reportHttpError("ImoHttpUpld", getEvtId(true), VersionHelper.getURLParseAddress(), "0");
					newJsonStr = MessageDataFilter.changeURLData(m_msg.getJsonMessage(),title,content,type,pic_url,audio_url,vedio_url,appUrl,appName);
					try{
						m_msg.setJsonMessage(new JSONObject(newJsonStr));
					}catch (Exception e){
						e.printStackTrace();
					}
					if(m_msg.getTxtExtData().getChatType() == 1){
						IMOApp.imoStorage.updateSingleMsgInfo(m_msg.getTxtExtData().getUid(), newJsonStr, m_msg.getTxtExtData().getRecdId());
					}else if(m_msg.getTxtExtData().getChatType() == 2){
						IMOApp.imoStorage.updateQGroupMsgInfo(m_msg.getTxtExtData().getGid(), newJsonStr, m_msg.getTxtExtData().getRecdId());
					}else if(m_msg.getTxtExtData().getChatType() == 3){
						IMOApp.imoStorage.updateSessionMsgInfo(m_msg.getTxtExtData().getGid(), newJsonStr, m_msg.getTxtExtData().getRecdId());
					}

					switchState(eState.eUploadSuccess);
					setWaitforResult(false);
				}else {
					Integer nMyErrCode = -18;
					IMOApp.getApp().reportHttpError("ImoHttpUpld", getEvtId(false), VersionHelper.getURLParseAddress(), nMyErrCode.toString());
					assert(m_eState == eState.eUploading);

					//解析失败时仍按原内容发送
					switchState(eState.eUploadSuccess);
					setWaitforResult(false);
				}
			}
			Wakeup();
		}
	}
	/************************重试重写函数*******************************************/
	
	private boolean needUpload(){
		// Chat type 4 uploads only audio and images; other chat types also upload files and parse
		// URL messages.
		boolean bNeedUpload = false;
		if(m_msg.getExtData().getChatType()==4){
			//此聊天类型只有语音，图片需要上传
			bNeedUpload = (m_msg.getMsgType()== 14 || m_msg.getMsgType()== 13);
		}else {
			bNeedUpload = (m_msg.getMsgType() == 14
					|| m_msg.getMsgType() == 13
					|| m_msg.getMsgType() == 15 || isURL);
		}
		return bNeedUpload;
	}
	
	/**
	 * True as soon as the task leaves eInit.
	 */
	public boolean isExecuting(){
		synchronized (this) {
			return !(m_eState == eState.eInit);
		}
	}
	
	//执行一个步骤。返回0不必继续执行
	@SuppressLint("LongLogTag")
	@Override
	public int DoWork() {
		// With no network the task is finished at once and onTaskTimeout stores the failure,
		// unless an ack already made it a success.
		if(!ConnectUtil.isNetworkAvailable(IMOApp.getApp())){
			setFinishFlag(true);
			onTaskTimeout();
			

			return 0;
		}
		if(m_bWaitForResult){
			return 1;
		}
		
		synchronized (this) {
			switch (m_eState)
			{
			case eInit:		//初始化状态
                LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " +"Dowork");
				// Timing starts one second later to allow for upload setup.
				super.setTaskBeginTime(System.currentTimeMillis()+1000);	//延迟1秒再开始计数。仅第一次
				if(!needUpload()){	//不需要上传的，直接到下一步
					setWaitforResult(false);
					switchState(eState.eUploadSuccess);
					super.setTimeOutInSeconds(60);
					return 0;
				}else {
					// Audio is sent in slices over TCP when policy allows it and the recording is
					// in record-and-send mode; otherwise it is uploaded like any file.
					if (m_msg.getMsgType() == 14) {
					if(IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()&& m_msg.getAudioExtData().isRecordAndSendingMode()){
						String strPath = m_msg.getAudioExtData().getLocalFilePath();
						// The timeout scales with the audio file's byte length.
						int audio_len = (int) new File(strPath).length();

						super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(audio_len));

						// The upload manager is keyed by file path, so only one slice upload per
						// recording is started; a task that finds the path already uploading just
						// waits.
						if(!UploadManager.GetInstance().IsUploading(strPath)){//自己还没上传过
							String sPath = strPath.substring(0, strPath.lastIndexOf("."))+"_idx";
							File fIdxFile = new File(sPath);
							UploadManager.GetInstance().AddUpload(strPath);
							// The slice transaction id is published with the record id and this
							// task's id; completion comes through onAudioUploaded, bound in
							// BindEvents, and the state stays eInit until then.
							int asTid = CLogicApi.uploadAudioSlice(1, m_msg.getExtData().getGid(),strPath);
							try {
								CLogicEvtContainer.GetInst().evt_onAudioMsgSent.invoke(m_msg.getAudioExtData().getRecdId(), asTid, GetTaskId() );
								LogFactory.e("CRetryableTaskSendMsg",getTaskGuid()  +" 又一个新的语音任务开始了");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							LogFactory.e("CRetryableTaskSendMsg",getTaskGuid()  +" 已经有一个语音任务在发送中了");
						}
						Yield();
					}else{
						CLogicEvtContainer.GetInst().evt_OnFileUploadResult.Bind(this, "onFileUploadResult");
						switchState(eState.eWaitForRealBegin);
						doUploading();		//开始上传
					}
					} else if ( isURL){
						CLogicEvtContainer.GetInst().evt_OnURLParseResult.Bind(this, "onURLParseResult");
						switchState(eState.eWaitForRealBegin);
						doParseURLing();
					}else {
						CLogicEvtContainer.GetInst().evt_OnFileUploadResult.Bind(this, "onFileUploadResult");
						switchState(eState.eWaitForRealBegin);
						doUploading();		//开始上传
					}
					// All three upload paths then wait for their callback before DoWork does more.
					setWaitforResult(true);
				}
				break;
			// No work in these states: the upload or URL callbacks move the task on.
			case eWaitForRealBegin:
				break;
			case eUploading:
				break;
			case eUploadSuccess:
				// Messages without an upload get a short send timeout, 15 seconds on Wi-Fi and 20
				// otherwise; uploaded messages keep the longer upload timeout.
				if(!needUpload()) {
					if (ConnectUtil.isWifi(IMOApp.getApp())) {
						super.setTimeOutInSeconds(15);
					} else {
						super.setTimeOutInSeconds(20);
					}
				}
				//发送消息
				doSendingMsg();
				// The packet is sent before the state changes, but ack handlers take the same lock
				// that DoWork holds here, so they cannot see the state until it is eSendingMsg.
				switchState(eState.eSendingMsg);
				setWaitforResult(true);
				return 3;
			case eSendingMsg:
				return 3;
			case eSendMsgFail:
			case eSendMsgSuccess:
				//处理方式
				handleMsgAckResult(m_nLastErrCode);
				
				// A nonzero code sends the task back to eUploadSuccess, which resends on the
				// next step without uploading again, unless the ack handler set the final failure.
				if(m_nLastErrCode == 0)
				{
					LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " + getChatStrByType() +" 消息发送成功!  cid=" +m_msg.getExtData().getCid() +" uid=" +m_msg.getExtData().getUid());
					switchState(eState.eTotalSuccess);
					NotifyResult(m_msg.getExtData().getChatType(), m_msg.getExtData().getChatType()==1?m_msg.getExtData().getUid():m_msg.getExtData().getGid(), m_msg.getMsgType(), getClientMsgId(), m_msg.getExtData().getSrvMsgId(),getRecallMsgGuid(), 0, 0); 
					setFinishFlag(true);
				} else {
					LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid() + " " + getChatStrByType() +" 消息发送失败 将重新发送 chat=" +m_msg.getExtData().getChatType() +" cid="+ m_msg.getExtData().getCid() +" uid" + m_msg.getExtData().getUid());
					if (m_eState != eState.eTotalFail)
						switchState(eState.eUploadSuccess);
				}
				return 0;
			case eTotalSuccess:
				return 0;
			// Reports failure with the last error code and ends the task.
			case eTotalFail:
				NotifyResult(m_msg.getExtData().getChatType(), m_msg.getExtData().getChatType()==1?m_msg.getExtData().getUid():m_msg.getExtData().getGid(), m_msg.getMsgType(), getClientMsgId(), m_msg.getExtData().getSrvMsgId(),getRecallMsgGuid(), -1, m_nLastErrCode);
				setFinishFlag(true);
				return 0;
			default:
				return 1;
			}
		}
		return 1;
	}
	
	/**
	 * Returns true in eTotalSuccess, where the success is reported again. In eSendMsgSuccess with
	 * a zero error code the ack is stored and reported, and true is returned as well.
	 */
	private boolean checkSendMsgSuccess(){
		boolean bSuccess = false;
		if(m_eState == eState.eTotalSuccess){
			NotifyResult(m_msg.getExtData().getChatType(), m_msg.getExtData().getChatType()==1?m_msg.getExtData().getUid():m_msg.getExtData().getGid(), m_msg.getMsgType(), getClientMsgId(), m_msg.getExtData().getSrvMsgId(),getRecallMsgGuid(), 0, 0); 
			bSuccess = true;
		}else{
			// This covers an ack that arrived after the last DoWork step: handling it here keeps a
			// timeout or cancel from marking a delivered message failed.
			if(m_eState == eState.eSendMsgSuccess && m_nLastErrCode == 0){
				handleMsgAckResult(m_nLastErrCode);
				NotifyResult(m_msg.getExtData().getChatType(), m_msg.getExtData().getChatType()==1?m_msg.getExtData().getUid():m_msg.getExtData().getGid(), m_msg.getMsgType(), getClientMsgId(), m_msg.getExtData().getSrvMsgId(),getRecallMsgGuid(), 0, 0); 
				switchState(eState.eTotalSuccess);
				bSuccess = true;
			}
			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid()+" checkSendMsgSuccess, retryTimes:"+ getTryTimes());
		}
		return bSuccess;
	}
	
	/**
	 * For a recall (type 11) the result refers to the recalled record, not the recall message
	 * itself.
	 */
	private long getClientMsgId(){
		long clientMsgId = -1;
		if(m_msg.getMsgType() == 11){
			clientMsgId = m_msg.getExtData().getM_rcall_lRecdId();
		}else{
			clientMsgId = m_msg.getExtData().getRecdId();
		}
		return clientMsgId;
	}
	
	/**
	 * Returns null when there is no message or JSON, for example after dispose.
	 */
	private String getRecallMsgGuid(){
		String recallMsgGuid=null;
		if(m_msg!=null && m_msg.getJsonMessage()!=null){
			recallMsgGuid =  JsonUtil.getRecallMsgGuid(m_msg.getJsonMessage().toString());
		}
		return recallMsgGuid;
	}
	
	private int getChatId(){
		int nChatId = 0;
		switch(m_msg.getMsgType()){
			case 1:
				nChatId = m_msg.getExtData().getUid();
				break;
			case 2:
			case 3:
				nChatId = m_msg.getExtData().getGid();
				break;
			default:
				break;
		}
		return nChatId;
	}
	//超时函数
	@SuppressLint("LongLogTag")
	@Override
	public void onTaskTimeout(){
		// Unless the message already succeeded, the task fails: the pending HTTP task is cancelled
		// and both ids are dropped, so late callbacks no longer match. The message is stored as
		// failed with status 4 for its chat type and the upload lists are cleared, all in one
		// transaction. Chat type 4 skips the database but is still reported, with result -4 and
		// server id 0.
		if (!checkSendMsgSuccess()) {
			LogFactory.e("CRetryableTaskSendMsg", super.getTaskGuid() + " onTaskTimeout, " + "retryTimes:" + getTryTimes());

			switchState(eState.eTotalFail);
			//超时后取消任务
			CLogicApi.cancelHttpTask(m_nTransId);
			m_nTransId =-1;
			m_nUploadingTranId = -1;
			//还要做失败处理
			IMOStorage.getInstance().beginTransaction();
			switch (m_msg.getExtData().getChatType()) {
			case 1:
				IMOApp.imoStorage.updateMessageFailed(m_msg.getExtData().getUid(),m_msg.getExtData().getRecdId(), 4);
				removeUploadStatus(-1,true);
				break;
			case 2:
				IMOApp.imoStorage.updateQGroupMessageFailed(m_msg.getExtData().getGid(),m_msg.getExtData().getRecdId(), 4);
				removeUploadStatus(-1,false);
				break;
			case 3:
				IMOApp.imoStorage.updateSessionMessageFailed(m_msg.getExtData().getGid(),m_msg.getExtData().getRecdId(), 4);
				removeUploadStatus(-1,false);
				break;
			default:
				break;
			}
			IMOStorage.getInstance().commitTransaction();

			NotifyResult(m_msg.getExtData().getChatType(),
					m_msg.getExtData().getChatType() == 1?
							m_msg.getExtData().getUid():
							m_msg.getExtData().getGid(),
							m_msg.getMsgType(), getClientMsgId(),0, getRecallMsgGuid(), -4, m_nLastErrCode);
		}
	}
	
	@Override
	public void dispose(){
		// Handlers are unbound first, so no event reaches the task after its message is released;
		// handleMsgAckResult, getRecallMsgGuid and onAudioUploaded check for a null message.
		LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid()+" dispose");
		UnbindEvents();
		
		synchronized (this) {
			if (m_msg != null)
			{
				m_msg.dispose();
				m_msg = null;
			}
		}
	}
	
	public void onAudioUploaded(final Long msgId, final Integer taskId, final Integer state){
		// Result of the TCP audio slice upload, matched by task id and record id: 0 leads to
		// sending and frees the path in the upload manager, -1 fails the task, and 1 or other
		// values change nothing. Wakeup runs for any call with this task's id.
		if(taskId == GetTaskId()){
			if(m_msg != null && m_msg.getMsgType() == 14){
				long mid = m_msg.getExtData().getRecdId();
				if(msgId.longValue() == mid){
					LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid()+ " onAudioUploaded(" +msgId + ", " +taskId + ", " + state +")");

					switch (state) {
					case 0:	//成功
						switchState(eState.eUploadSuccess);
						setWaitforResult(false);
						UploadManager.GetInstance().RemoveUpload(m_msg.getAudioExtData().getLocalFilePath	());
						break;
					case -1://失败
						switchState(eState.eTotalFail);
						setWaitforResult(false);
						break;
					case 1:
	
						break;
					default:
						break;
					}
				}
			}
			Wakeup();
		}
	}

	@Override
	public boolean BindEvents()
	{
		// Only these two events are bound for the whole life of the task; ack, upload and URL
		// handlers are bound when their step starts.
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");
		CLogicEvtContainer.GetInst().evt_onAudioUploaded.Bind(this, "onAudioUploaded");

		return true;
	}

	@Override
	public void UnbindEvents(){
		// Every event this task may have bound is unbound, whether or not it was bound, so this is
		// fine to call from any state.
		CEventContainer.GetInst().evt_OnRevSendSessionChatAck.UnBind(this);
		CEventContainer.GetInst().evt_OnRevSendGroupChatAck.UnBind(this);
		CEventContainer.GetInst().evt_OnlineChatMsgAck.UnBind(this);
		CEventContainer.GetInst().evt_onSendChatMsgToMySelfDevAck.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnFileUploadResult.UnBind(this);
		CLogicEvtContainer.GetInst().evt_onAudioUploaded.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnURLParseResult.UnBind(this);
	}
	/**
	 * 单聊，文件传输完成通知（图片及文件）
	 */
	private void sendSingleChatPicUploadNotify(int cId, int uId, String md5) {
		// The same XML notice goes directly to the peer and to the server's multi-device channel
		// for the sender's other devices.
		String data = ServerMutiDevices.buildXmlForPicUploadNotify(cId, uId, md5);
		CNetFacade.GetInst().sentTransmitTransparently(data, cId, uId);		
		CNetFacade.GetInst().sendServerMutiDevices(data);
	}
	
	/**
	 * 群聊，文件传输完成通知（图片及文件）
	 */
	private void sendQGroupPicUploadNotify(int nQGroupId, String md5) {
		// The group is told directly with the sender's own cid and uid, and the sender's other
		// devices get an XML notice.
		CNetFacade.GetInst().transmitQgroupTransparently(nQGroupId, md5, EngineConst.cId, EngineConst.uId);
		
		String data = ServerMutiDevices.buildXmlForPicUploadQGroupNotifyOtherDevices(
				EngineConst.cId, EngineConst.uId, nQGroupId, md5);
		CNetFacade.GetInst().sendServerMutiDevices(data);
	}

	/**
	 * 会话，文件传输完成通知（图片及文件）
	 */
	private void sendSessionPicUploadNotify(int nSessionId, String md5) {
		// Sessions reuse the group notice XML, with the session id in place of the group id.
		CNetFacade.GetInst().transmitSessionTransparently(nSessionId, md5, EngineConst.cId, EngineConst.uId);
		
		String data = ServerMutiDevices.buildXmlForPicUploadQGroupNotifyOtherDevices(
				EngineConst.cId, EngineConst.uId, nSessionId, md5);
		CNetFacade.GetInst().sendServerMutiDevices(data);
	}
	
	@Override
	public boolean doIRealBegin(){
		// The task counts as begun only after leaving eInit and eWaitForRealBegin, so a TCP audio
		// upload, which stays in eInit, counts as not begun until onAudioUploaded.
		return ((m_eState == eState.eInit) || (m_eState == eState.eWaitForRealBegin)) ? false : true;
	}
	
	@SuppressLint("LongLogTag")
	@Override
	public void onTaskCanceled(){
		
		// Unless the message already succeeded, the task fails and its upload or URL parse is
		// cancelled.
		if (!checkSendMsgSuccess()) {
			LogFactory.e("CRetryableTaskSendMsg",super.getTaskGuid()+" onTaskCanceled");
			switchState(eState.eTotalFail);
			CLogicApi.cancelHttpTask(m_nUploadingTranId);
			m_nUploadingTranId = 0;
		}
	}
	
	/**
	 * Builds the label for HTTP error reports from result, network, message type, chat type and
	 * try count, e.g. a successful image upload in a group on Wi-Fi after 2 tries gives
	 * "S_Wifi_Upld_Img_QGroup_2". Chat types other than 1 to 3 add no part.
	 */
	private String getEvtId(boolean bSuccess){
		boolean is2G = false; //网络类型
		boolean isWifi = ConnectUtil.isWifi(IMOApp.getApp());
		is2G = ConnectUtil.is2G(IMOApp.getApp());
		
		String sNetwork = isWifi ? "Wifi" : (is2G ? "Gprs" : "3-4G");
		
		String sRet = bSuccess ? "S_" : "F_";
		sRet += sNetwork;

		sRet += "_Upld_";
		switch(m_msg.getMsgType()){
		case 13:
			sRet += "Img_";
			break;
		case 14:
			sRet += "Audio_";
			if(IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()){
				sRet += "Tcp_";
			}else{
				sRet += "Http_";
			}
			break;
		case 15:
			sRet += "File_";
			break;
		default:
			sRet += "UnKnown_";
			break;
		}
		
		switch(m_msg.getExtData().getChatType()){
		case 1:
			sRet += "Single_";
			break;
		case 2:
			sRet += "QGroup_";
			break;
		case 3:
			sRet += "Session_";
			break;
		default:
			break;
		}
		
		sRet += super.getTryTimes();
		return sRet;
	}
	
	/**
	 * Normal path: eInit, then eWaitForRealBegin and eUploading for uploads, then eUploadSuccess,
	 * eSendingMsg, eSendMsgSuccess and eTotalSuccess. Retryable errors go back to eUploadSuccess,
	 * and eTotalFail can be reached from any step.
	 */
	private enum eState
	{
		eInit,			//初始化状态
		eWaitForRealBegin, //等待数据真正开始传输
		eUploading,		//正在上传
		eUploadSuccess,	//上传成功
		eSendingMsg,	//正在发送
		eSendMsgFail,	//消息发送失败
		eSendMsgSuccess,//消息发送成功
		eTotalSuccess,	//任务成功
		eTotalFail		//任务失败
	}

	
}
