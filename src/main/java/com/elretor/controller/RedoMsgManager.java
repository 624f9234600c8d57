/*
 * Rebuilds outgoing chat messages from stored records and hands them back to CLogicApi to be sent
 * again. Each of the three public entry points takes a stored record, skips it when its message
 * GUID is already in a small LRU map, parses the stored text as JSON, and switches on the message
 * type to a private builder for text, task, image, audio, file or location messages. Builders fill
 * an IMOMessage with the recipient, group, chat type and the record's client message id, then pass
 * it to a CLogicApi send method, usually under a fresh task id from CIdGenerator. The GUID map is
 * filled only through putRecallMsgGuid, so a GUID must be recorded before the resend call that
 * should skip it.
 */
package com.elretor.controller;

import android.text.TextUtils;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.IMOMessage;
import com.elretor.common.LRUHashMap;
import com.elretor.db.entity.GroupMsgDbItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.util.FileUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.UploadManager;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedoMsgManager {
	
	/**
	 * Passed as the capacity of the LRU map of recorded GUIDs.
	 */
	private final static int nMaxCacheCnt=60;
	/**
	 * Keys are message GUIDs; the Integer value is always 1 and only whether a key is present
	 * matters.
	 */
	private Map<String,Integer>m_mapMsgGuid=new LRUHashMap<String,Integer>(nMaxCacheCnt);
		
	/**
	 * Marks a GUID so later resend calls for a message with that GUID do nothing; putting the same
	 * GUID again just overwrites the value 1.
	 */
	public void putRecallMsgGuid(String content){
		m_mapMsgGuid.put(content, 1);
	}
	
	/**
	 * Checked by each public resend method before any parsing, so a recorded message is never
	 * rebuilt.
	 */
	public boolean IsContainsMsgGuid(String content){
	    return m_mapMsgGuid.containsKey(content);
	}
	
	
	
	/**
	 * Resends a one-to-one message. A null record, a GUID already recorded, or text that is not
	 * valid JSON ends the call without sending, and types outside 12 to 16 are ignored. Text
	 * passes the record's uid with group id 0 and chat type 1; the location path passes the
	 * record's cid and uid with EngineConst.uId in the group id slot.
	 */
	public void reSendSingleChatMsg(MessageInfo msg) {
		if(msg != null){
			if(!IsContainsMsgGuid(msg.getMsgGuid())){
			JSONObject jsonMessage = null;
			try {
				// Parsed once here and shared with the builders, though the image and audio
				// builders still read the raw text again.
				jsonMessage = new JSONObject(msg.getText());
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			int nMessageType = msg.getType();
			switch (nMessageType) {
			case 12://消息类型（文本消息）
				reSendChatTxtMsg(msg.getUid(),0,msg.getClentMsgId(),1,jsonMessage);
				break;
			case 13://消息类型（图片消息）
				reSendSingleChatImageMsg(msg,jsonMessage);
				break;
			case 14://消息类型（音频消息）
				reSendSingleChatAudioMsg(msg,jsonMessage);
		    	break;
			case 15://消息类型（文件文件消息）
				// The file path takes the raw text rather than the parsed JSON and builds its own
				// message from it.
				reSendSingleChatFileMsg(msg.getText(),msg.getClentMsgId(),msg.getUid(),msg.getCid());
				break;
			case 16://消息类型（位置消息）
				reSendChatLocation(msg.getCid(),msg.getUid(),1,EngineConst.uId,msg.getMsgGuid(),msg.getClentMsgId(),jsonMessage);
				break;
			default:
				break;
			  }//switch (nMessageType)
			}//if(!IsContainsMsgGuid(msg.getMsgGuid()))
		}//if(msg != null)
	}
	
	/**
	 * Same flow as reSendSingleChatMsg for a session record: every builder gets chat type 3 and
	 * the record's group id. Unlike the other two entry points, type 19 is also handled here,
	 * through reSendChatTaskMsg.
	 */
	public void reSendSessionChatMsg(GroupMsgDbItem sessionMsg) {
		if(sessionMsg != null){
			if(!IsContainsMsgGuid(sessionMsg.getMsgGuid())){
			JSONObject jsonMessage = null;
			try {
				jsonMessage = new JSONObject(sessionMsg.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			int nMessageType = sessionMsg.getType();
			switch (nMessageType) {
			case 12://消息类型（文本消息）
				reSendChatTxtMsg(0,sessionMsg.getGroupId(),sessionMsg.getClientMsgId(),3,jsonMessage);
				break;
			case 13://消息类型（图片消息）
				reSendGroupChatImgMsg(sessionMsg,jsonMessage,3);
				break;
			case 14://消息类型（音频消息）
				reSendSessionsChatAudioMsg(sessionMsg,jsonMessage,3);
		    	break;
			case 15://消息类型（文件文件消息）
				reSendSessionOrGroupChatFileMsg(sessionMsg.getMessage(),sessionMsg.getClientMsgId(),sessionMsg.getGroupId(),3);
				break;
			case 16://消息类型（位置消息）
				// Location here uses the current account's cid and uid from EngineConst rather
				// than values from the record.
				reSendChatLocation(EngineConst.cId,EngineConst.uId,3,sessionMsg.getGroupId(),sessionMsg.getMsgGuid(),sessionMsg.getClientMsgId(),jsonMessage);
				break;
			case 19://消息类型（任务消息）
				reSendChatTaskMsg(0,sessionMsg.getGroupId(),sessionMsg.getClientMsgId(),3,jsonMessage);
				break;
			default:
				break;
			 }//switch (nMessageType)
			}//if(!IsContainsMsgGuid(sessionMsg.getMsgGuid()))
		}//if(sessionMsg != null)
	}

	/**
	 * Same flow as reSendSessionChatMsg but passes chat type 2. Type 19 is not handled here, so
	 * task messages reach the default branch and are not resent.
	 */
	public void reSendQgroupChatMsg(GroupMsgDbItem groupMsg) {
		if(groupMsg != null){
			if(!IsContainsMsgGuid(groupMsg.getMsgGuid())){
			JSONObject jsonMessage = null;
			try {
				jsonMessage = new JSONObject(groupMsg.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			int nMessageType = groupMsg.getType();
			switch (nMessageType) {
			case 12://消息类型（文本消息）
				reSendChatTxtMsg(0,groupMsg.getGroupId(),groupMsg.getClientMsgId(),2,jsonMessage);
				break;
			case 13://消息类型（图片消息）
				reSendGroupChatImgMsg(groupMsg,jsonMessage,2);
				break;
			case 14://消息类型（音频消息）
				reSendSessionsChatAudioMsg(groupMsg,jsonMessage,2);
		    	break;
			case 15://消息类型（文件文件消息）
				reSendSessionOrGroupChatFileMsg(groupMsg.getMessage(),groupMsg.getClientMsgId(),groupMsg.getGroupId(),2);
				break;
			case 16://消息类型（位置消息）
				reSendChatLocation(EngineConst.cId,EngineConst.uId,2,groupMsg.getGroupId(),groupMsg.getMsgGuid(),groupMsg.getClientMsgId(),jsonMessage);
				break;
			default:
				break;
			  }//switch (nMessageType)
			}//if(!IsContainsMsgGuid(groupMsg.getMsgGuid()))
		}//if(groupMsg != null)
	}

	/**
	 * Builds a text message. A nonzero uid is resolved to a cid through IMOStorage, and an unknown
	 * user (cid -1) aborts without sending. A zero uid or zero group id leaves that field unset,
	 * so group callers pass uid 0 and the single-chat path passes groupId 0. If MessageDataFilter
	 * finds a URL in the JSON, the message is flagged and carries that URL for parsing; an empty
	 * result gives isURL false and no URL is set.
	 */
	private void reSendChatTxtMsg(int uid,int groupId,long ClientMsgid,int chatType,JSONObject jsonMessage){
		if(jsonMessage != null){
			IMOMessage iMsg = new IMOMessage();
			iMsg.createTxtExtData();
			if (uid != 0) {
				int  cid = IMOStorage.getInstance().getUserCidByUId(uid);
				 if(cid == -1)
					 return;
				 iMsg.getTxtExtData().setCid(cid);
				 iMsg.getTxtExtData().setUid(uid);
			}
			
			if(groupId != 0)
				iMsg.getTxtExtData().setGid(groupId);
			
			String url = MessageDataFilter.getURLURL(jsonMessage);
			Boolean isURL = !TextUtils.isEmpty(url) ? true : false;
			iMsg.getTxtExtData().setIsURL(isURL);
			if(isURL)
			   iMsg.getTxtExtData().setUrlToBeParsed(url);
			iMsg.setJsonMessage(jsonMessage);
			iMsg.getTxtExtData().setRecdId(ClientMsgid);
			iMsg.getTxtExtData().setChatType(chatType);
			iMsg.setMsgType(12);
			
		    // Each resend draws a new task id from CIdGenerator before it is queued.
		    int nTaskId = CIdGenerator.GetNextId();
			CLogicApi.sendMessageRelible(nTaskId,iMsg,true);
		}
	}
	
    /**
     * Same construction as reSendChatTxtMsg, but without URL detection and with message type 19.
     */
    private void reSendChatTaskMsg(int uid,int groupId,long ClientMsgid,int chatType,JSONObject jsonMessage){
		
		if(jsonMessage != null){


			IMOMessage iMsg = new IMOMessage();
			iMsg.createTxtExtData();
			if (uid != 0) {
				int  cid = IMOStorage.getInstance().getUserCidByUId(uid);
				 if(cid == -1)
					 return;
				 iMsg.getTxtExtData().setCid(cid);
				 iMsg.getTxtExtData().setUid(uid);
			}
			
			if(groupId != 0)
				iMsg.getTxtExtData().setGid(groupId);
			
			iMsg.setJsonMessage(jsonMessage);
			iMsg.getTxtExtData().setRecdId(ClientMsgid);
			iMsg.getTxtExtData().setChatType(chatType);
			iMsg.setMsgType(19);
			
		    int nTaskId = CIdGenerator.GetNextId();
			CLogicApi.sendMessageRelible(nTaskId,iMsg,true);
		}
	}

	/**
	 * Rebuilds a one-to-one image message; the recipient cid must resolve, otherwise nothing is
	 * sent. The local file defaults to the original image path when the JSON has an original MD5,
	 * and to the preview path otherwise. Any exception is printed and the send is skipped.
	 */
	private void reSendSingleChatImageMsg(MessageInfo msg, JSONObject jsonMessage) {
		if (msg != null && jsonMessage != null) {
			try {
				String orMd5, preMd5;
				orMd5 = MessageDataFilter.getOriginImageMd5(jsonMessage);
				preMd5 = MessageDataFilter.getImageMd5(jsonMessage);
				boolean isForward = MessageDataFilter.getForwardFlag(jsonMessage);

				int cid = IMOStorage.getInstance().getUserCidByUId(msg.getUid());
				if(cid == -1)
					return;
				IMOMessage iMsg = MessageDataFilter.buildSingleSendImgFileIMOMessage(msg.getText(), msg.getClentMsgId(),msg.getUid(),cid);
				iMsg.setJsonMessage(jsonMessage);
				iMsg.setMsgType(13);
				iMsg.getImgExtData().setCid(cid);
				iMsg.getImgExtData().setUid(msg.getUid());
				iMsg.getImgExtData().setGid(EngineConst.uId);
				iMsg.getImgExtData().setChatType(1);

				String strImageGUID = MessageDataFilter.getImageGuid(jsonMessage);
				String imgSrc = JsonUtil.getImageType(msg.getText());
				String preImageFilePath = IOUtil.getImageFileFullPath(EngineConst.uId, preMd5, false, imgSrc);

				// The key for the original image is its MD5 plus the suffix _hd, so MD5 abc is
				// looked up as abc_hd; this path is only used when orMd5 is non-empty.
				String originImageFilePath = IOUtil.getImageFileFullPath(EngineConst.uId, orMd5 + "_hd", false, imgSrc);

				iMsg.getImgExtData().setGuid(strImageGUID);
				iMsg.getImgExtData().setExt(imgSrc);
				iMsg.getImgExtData().setRecdId(msg.getClentMsgId());
				LogFactory.e("ReDo", "reSendSingleChatImgMsg,orMd5="+orMd5);
				// This is the default choice of local file; the forward branch below may override
				// it.
				if (TextUtils.isEmpty(orMd5)) {
					iMsg.setOriginFlag(false);
					iMsg.getImgExtData().setLocalFilePath(preImageFilePath);
				} else {
					iMsg.setOriginFlag(true);
					iMsg.getImgExtData().setLocalFilePath(originImageFilePath);
				}


				// For forwarded images an original MD5 alone is not enough: the original file must
				// also exist locally. Otherwise the preview file is sent, its MD5 becomes the main
				// MD5, and the preview MD5 is cleared.
				if (isForward) {

					if (TextUtils.isEmpty(orMd5)) {
						iMsg.setOriginFlag(false);

					} else {
						if (FileUtil.fileIsExists(originImageFilePath)) {
							iMsg.setOriginFlag(true);
							iMsg.getImgExtData().setMd5(orMd5);
							iMsg.getImgExtData().setPreMd5(preMd5);
							iMsg.getImgExtData().setLocalFilePath(originImageFilePath);
						}else {
							iMsg.setOriginFlag(false);
							iMsg.getImgExtData().setMd5(preMd5);
							iMsg.getImgExtData().setPreMd5(null);
							iMsg.getImgExtData().setLocalFilePath(preImageFilePath);

						}

					}

				}

			    int nTaskId = CIdGenerator.GetNextId();
			    CLogicApi.sendMessageRelible(nTaskId,iMsg,true);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}

	/**
	 * Group and session version of the image resend. It takes the sender cid and uid from the
	 * record instead of looking them up, so there is no cid -1 check, and it tags the image with
	 * the record's group id and the given chat type. File choice follows the same original,
	 * preview and forward rules as reSendSingleChatImageMsg.
	 */
	private void reSendGroupChatImgMsg(GroupMsgDbItem sessionMsg, JSONObject jsonMessage, int chatType) {
		if (sessionMsg != null && jsonMessage != null) {
			try {
				String orMd5,preMd5;
				orMd5 = MessageDataFilter.getOriginImageMd5(jsonMessage);
				preMd5 = MessageDataFilter.getImageMd5(jsonMessage);
				boolean isForward = MessageDataFilter.getForwardFlag(jsonMessage);
				IMOMessage iMsg = MessageDataFilter.buildGroupSendImgFileIMOMessage(sessionMsg.getMessage(),sessionMsg.getClientMsgId(),sessionMsg.getGroupId(),chatType);
				iMsg.setMsgType(13);
				iMsg.setJsonMessage(jsonMessage);
				iMsg.getImgExtData().setCid(sessionMsg.getFromCid());
				iMsg.getImgExtData().setUid(sessionMsg.getFromUid());
				iMsg.getImgExtData().setChatType(chatType);
				String strImageGUID = MessageDataFilter.getImageGuid(jsonMessage);
				String imgSrc = JsonUtil.getImageType(sessionMsg.getMessage());
				String preImageFilePath = IOUtil.getImageFileFullPath(EngineConst.uId, preMd5, true, imgSrc);

				String originImageFilePath = IOUtil.getImageFileFullPath(EngineConst.uId, orMd5 + "_hd", true, imgSrc);

				iMsg.getImgExtData().setGuid(strImageGUID);
				iMsg.getImgExtData().setExt(imgSrc);
				iMsg.getImgExtData().setGid(sessionMsg.getGroupId());
				iMsg.getImgExtData().setRecdId(sessionMsg.getClientMsgId());
				LogFactory.e("ReDo", "reSendGroupChatImgMsg,orMd5="+orMd5);
				if (TextUtils.isEmpty(orMd5)) {
					iMsg.setOriginFlag(false);
					iMsg.getImgExtData().setLocalFilePath(preImageFilePath);
				} else {
					iMsg.setOriginFlag(true);
					iMsg.getImgExtData().setLocalFilePath(originImageFilePath);
				}


				if (isForward) {

					if (TextUtils.isEmpty(orMd5)) {
						iMsg.setOriginFlag(false);

					} else {
						if (FileUtil.fileIsExists(originImageFilePath)) {
							iMsg.setOriginFlag(true);
							iMsg.getImgExtData().setMd5(orMd5);
							iMsg.getImgExtData().setPreMd5(preMd5);
							iMsg.getImgExtData().setLocalFilePath(originImageFilePath);
						}else {
							iMsg.setOriginFlag(false);
							iMsg.getImgExtData().setMd5(preMd5);
							iMsg.getImgExtData().setPreMd5(null);
							iMsg.getImgExtData().setLocalFilePath(preImageFilePath);

						}

					}

				}


			    int nTaskId = CIdGenerator.GetNextId();
			    CLogicApi.sendMessageRelible(nTaskId,iMsg,true);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Rebuilds a one-to-one voice message. The file path comes from the audio GUID in the JSON.
	 * The duration is parsed again from the raw text and must be an integer string, otherwise the
	 * exception aborts the send. The file bytes are read to fill in the MD5 and size; if they come
	 * back null, nothing is sent.
	 */
	private void reSendSingleChatAudioMsg(MessageInfo msg, JSONObject jsonMessage){
		if (msg != null && jsonMessage != null) {
		    try {
			int cid = IMOStorage.getInstance().getUserCidByUId(msg.getUid());
			if(cid == -1)
				return;
			IMOMessage iMsg = new IMOMessage();
			iMsg.setJsonMessage(jsonMessage);
			iMsg.createAudioExtData();
			iMsg.setMsgType(14);
			iMsg.getAudioExtData().setCid(cid);
			iMsg.getAudioExtData().setUid(msg.getUid());
			iMsg.getAudioExtData().setChatType(1);
		
			String strAudioGUID = MessageDataFilter.getAudioGuid(jsonMessage);
			String audioFilePath = IOUtil.getAudioFileFullPath(EngineConst.uId,strAudioGUID, false);
			iMsg.getAudioExtData().setLocalFilePath(audioFilePath);
			
			String strAudioDuration = MessageDataFilter.getAudioDuration(new JSONObject(msg.getText()));
			iMsg.getAudioExtData().setDuration(Integer.parseInt(strAudioDuration));
			iMsg.getAudioExtData().setGid(EngineConst.uId);
			byte[] file = IOUtil.getSDCardFile(new File(audioFilePath));
			if(file != null){
			    String md5 =DigestUtils.md5Hex(file);
			    int size = file.length;
			    iMsg.getAudioExtData().setMd5(md5);
			    iMsg.getAudioExtData().setSize(size);
			    iMsg.getAudioExtData().setRecdId(msg.getClentMsgId());
			    int nTaskId = CIdGenerator.GetNextId();
			    // The send is queued before any upload starts, so its task id is available for the
			    // event below.
			    int tid =  CLogicApi.sendMessageRelible(nTaskId,iMsg,true);
			    // When the global policy enables TCP voice upload, the file is also registered
			    // with UploadManager and uploaded in slices. Then the client message id, the
			    // upload task id and the send task id are published together on
			    // evt_onAudioMsgSent.
			    if(IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()){
			    	UploadManager.GetInstance().AddUpload(audioFilePath);
			        int atid = CLogicApi.uploadAudioSlice(1, EngineConst.uId, audioFilePath);
			        CLogicEvtContainer.GetInst().evt_onAudioMsgSent.invoke(msg.getClentMsgId(),atid,tid);
			    }
			   }
			
		    } catch (Exception e) {
		       e.printStackTrace();
		    }
		}
	}
    
    /**
     * Session and group variant. The sender is always the current account from EngineConst, the
     * group id comes from the record, and the slice upload is addressed to that group id instead
     * of the account uid. Failure handling matches reSendSingleChatAudioMsg.
     */
    private void reSendSessionsChatAudioMsg(GroupMsgDbItem sessionMsg,JSONObject jsonMessage,int chatType) {
	
	if(sessionMsg != null && jsonMessage != null){
	    try {

		IMOMessage iMsg = new IMOMessage();
		iMsg.setMsgType(14);
		iMsg.createAudioExtData();
		iMsg.setJsonMessage(jsonMessage);
		iMsg.getAudioExtData().setCid(EngineConst.cId);
		iMsg.getAudioExtData().setUid(EngineConst.uId);
		iMsg.getAudioExtData().setChatType(chatType);

		String strAudioGUID = MessageDataFilter.getAudioGuid(jsonMessage);
		String audioFilePath = IOUtil.getAudioFileFullPath(EngineConst.uId,strAudioGUID, true);
		iMsg.getAudioExtData().setLocalFilePath(audioFilePath);
		
		String strAudioDuration = MessageDataFilter.getAudioDuration(new JSONObject(sessionMsg.getMessage()));
		iMsg.getAudioExtData().setDuration(Integer.parseInt(strAudioDuration));
		iMsg.getAudioExtData().setGid(sessionMsg.getGroupId());
		
		byte[] file = IOUtil.getSDCardFile(new File(audioFilePath));
		if(file != null){
		    String md5 =DigestUtils.md5Hex(file);
		    int size = file.length;
		    iMsg.getAudioExtData().setMd5(md5);
		    iMsg.getAudioExtData().setSize(size);
		    iMsg.getAudioExtData().setRecdId(sessionMsg.getClientMsgId());
		   
		    int nTaskId = CIdGenerator.GetNextId();
		    int tid =  CLogicApi.sendMessageRelible(nTaskId,iMsg,true);
		    if(IMOApp.getGlobalPolicy().isVoiceUseTcpUpload()){
		    	UploadManager.GetInstance().AddUpload(audioFilePath);
		        int atid = CLogicApi.uploadAudioSlice(1, sessionMsg.getGroupId(), audioFilePath);
		        CLogicEvtContainer.GetInst().evt_onAudioMsgSent.invoke(sessionMsg.getClientMsgId(),atid,tid);
		    }
		   }
		
	    } catch (Exception e) {
	        e.printStackTrace();
		}
	    }
    }

	/**
	 * Unlike the other single-chat builders, an unknown user does not abort: cid -1 falls back to
	 * the cid stored with the record. For example, if the lookup returns -1 and toCid is 7, the
	 * message goes out with cid 7. It is sent with sendLowMessageRelible rather than
	 * sendMessageRelible.
	 */
	private void reSendSingleChatFileMsg(String text,long clentMsgId,int toUid,int toCid) {
		int cid = IMOStorage.getInstance().getUserCidByUId(toUid);
	    if(cid == -1)
	    	 cid = toCid;
	    int nTaskId = CIdGenerator.GetNextId();
	    IMOMessage msg = MessageDataFilter.buildSingleSendFileIMOMessage(text,clentMsgId,toUid, cid);
	    CLogicApi.sendLowMessageRelible(nTaskId,msg,true);
	}

    /**
     * Builds the file message straight from the raw text and uses the one-argument
     * sendLowMessageRelible, so no task id is drawn from CIdGenerator here.
     */
    private void reSendSessionOrGroupChatFileMsg(String text,long clentMsgId,int groupId, int type) {

    	IMOMessage msg = MessageDataFilter.buildGroupSendFileIMOMessage(text,clentMsgId,groupId,type);
    	CLogicApi.sendLowMessageRelible(msg);

    }

	/**
	 * Builds a location message from the name, address, longitude and latitude read out of the
	 * JSON. Any exception, such as a null map from getLocation, is printed and nothing is sent.
	 */
	private void reSendChatLocation(int cid,int uid,int chatType,int gid,String msgGUid,long clientMsgId,JSONObject jsonMessage){

		try {
			Map<String, String> loc = MessageDataFilter.getLocation(jsonMessage);
			String name = loc.get("name");
			String address = loc.get("address");
			// The coordinates are joined with a comma and split again below, so index 0 is
			// longitude and index 1 is latitude; for example, 116.3 and 39.9 become 116.3,39.9 and
			// then split back.
			String location = loc.get("longitude") + "," + loc.get("latitude");

			IMOMessage msg = new IMOMessage();
			msg.setMsgType(16);
			msg.createLocationExtData();
		    msg.getLocationExtData().setCid(cid);
		    msg.getLocationExtData().setUid(uid);
		    msg.getLocationExtData().setChatType(chatType);
		    msg.getLocationExtData().setGid(gid);
		    msg.getLocationExtData().setName(name);
		    msg.getLocationExtData().setAddress(address);
			String[] locArr = location.split(",");
			msg.getLocationExtData().setLatidue(locArr[1]);
			msg.getLocationExtData().setLongitude(locArr[0]);
			msg.getLocationExtData().setGuid(msgGUid);
			msg.getLocationExtData().setRecdId(clientMsgId);
			msg.setJsonMessage(jsonMessage);

			int nTaskId = CIdGenerator.GetNextId();
			CLogicApi.sendMessageRelible(nTaskId,msg,true);

		}catch (Exception e) {
			 e.printStackTrace();
		  }
	}
	
}
