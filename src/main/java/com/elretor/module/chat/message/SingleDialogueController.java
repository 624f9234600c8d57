/*
 * Converts stored one-to-one chat records into ChatMessage items and builds, sends, stores and
 * tracks outgoing messages for a single peer given by aboutUid and aboutCid. toChatMessage is the
 * central path: loadMessages and loadMessagesBefore query IMOApp.imoStorage and pass each
 * MessageInfo through it. As a side effect, that conversion may resend a pending text or start an
 * image or audio download. The create methods build message JSON and fill a new ChatMessage, while
 * dispatchMessage turns a ChatMessage back into a MessageInfo for saving and for the recent list.
 * onPause caches the latest message, which loadMessages then uses to place the unread marker, and
 * onDestroy settles the peer's pending messages.
 */
package com.elretor.module.chat.message;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.ImageRequestInfo;
import com.elretor.common.PositionedEntry;
import com.elretor.common.RequestState;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.message.model.MessageInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.AppUtils;
import com.elretor.util.ExceptionLogger;
import com.elretor.util.FileStorage;
import com.elretor.util.IdTracker;
import com.elretor.util.JsonFieldReader;
import com.elretor.util.PlayStateCache;
import com.elretor.util.ServerConfig;
import com.elretor.util.StringSetManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleDialogueController extends BaseChatSender{
	private static final String TAG = "SingleDialogueController";

	/**
	 * Latest stored message, captured by onPause. loadMessages compares client message ids against
	 * it to set maxSeq and unreadMarkerId, and it stays null until onPause has run.
	 */
	private MessageInfo lastMessage;
	private long readMarkerId = -1L;
	/**
	 * Client message id where the unread part of the list starts, or -1. Only the two load methods
	 * write it.
	 */
	private long unreadMarkerId;
	
	public SingleDialogueController(int uid, int cid, int gid, int chatType, Context appContext) {
		super(uid, cid, gid, chatType, appContext);
		// Reset to -1 after the base constructor, so no unread marker exists until a load finds
		// one.
		this.unreadMarkerId = -1;
	}

	@Override
	public void initViews() {
		// Opening the chat removes aboutCid from the single-message manager's session tracking and
		// adds aboutUid to it.
		IMOApp.getInstance().getSingleMsgManager().removeSessionCid(aboutCid);
		IMOApp.getInstance().getSingleMsgManager().addSessionUid(aboutUid);

 		// attachment holds the peer's user record. isMessageSendable casts it to UserBaseInfo and
 		// requires getFlag() == 1.
 		attachment  = IMOApp.getInstance().getUserManager().findUser(aboutCid, aboutUid);
	}

	/** The peer's user info changed: it is read again */
	public void onUserInfoUpdated() {
		attachment = IMOApp.getInstance().getUserManager().findUser(aboutCid, aboutUid);
	}

	@Override
	public int getAboutCid() {
		return aboutCid;
	}

	@Override
	public void setAboutCid(int aboutCid) {
		this.aboutCid = aboutCid;	
	}

	@Override
	public int getAboutUid() {
		return aboutUid;
	}

	/**
	 * Maps one stored MessageInfo to a MsgListItem. It copies the ids, dates and text, derives a
	 * status from getIsFailed, and then builds a typed payload by message type. A recall flag of 1
	 * forces type 11, which gets no payload. Unknown types are given a text payload and retyped as
	 * 12. Text that is not JSON is replaced by a fallback object, so the JSON readers always
	 * receive an object.
	 */
	public ChatMessage toChatMessage(MessageInfo info) throws JSONException {		
		ChatMessage msg = new MsgListItem();
		msg.setMsgId(info.getClientMsgId());
		msg.setGuid(info.getMsgGuid());
		msg.setChatType(1);
		if(info.getReCallFlag() ==1){
			msg.setMsgType(11);
		}else{		
			msg.setMsgType(info.getType());
		}
		msg.setDirection(info.getDirection());
		msg.setDate(info.getDate());
		msg.setTime(info.getTime());
		msg.setMsgJson(info.getText());
		msg.setFromName(info.getFromName());
		// Any non-zero stored read flag counts as selected.
		msg.setSelected(info.getIsRead() == 0 ? false : true);
		msg.setSrvMsgId(info.getSrvMsgId());
		if(info.getReCallFlag() ==1){
			msg.setMsgType(11);	
		}
		AppLog.logError(TAG, "msg type : "+ info.getType());
		// Records from the system uid are marked read whatever their stored flag says.
		if(info.getUid() == NetworkConstants.SYSTEM_UID){
			msg.setRead(true);
		}
		// Direction 2 attributes the message to the peer, and any other direction attributes it to
		// the system uid and cid. The gid is set to the peer uid either way.
		if (info.getDirection() == 2) {
			msg.setUid(aboutUid);
			msg.setCid(aboutCid);
		}else {
				msg.setUid(NetworkConstants.SYSTEM_UID);
				msg.setCid(NetworkConstants.SYSTEM_CID);
		}
		msg.setGid(aboutUid);

		AppLog.logError(TAG, "getMessage()" + info.toString());
		JSONObject jMsg = JsonFieldReader.parseJson(info.getText());
		if(jMsg == null){
			// Fallback used when the stored text does not parse: an object with a single empty
			// text entry, so the payload readers below find the structure they expect.
			String str ="{\"app\":\"mob-a\",\"type\":\"1\",\"ver\":\"6.0\",\"dt\":[{\"txt\":{\"v\":\"\"}}]}";
			jMsg	= new JSONObject(str);
		}

		// Initial status from getIsFailed: 0 gives 0, 1 gives 2, 3 gives 5, and any other value,
		// including 4, gives 1. The type branches below may override it.
		switch(info.getIsFailed()){
		case 0:
			msg.setStatus(0);
			break;
		case 1:
			msg.setStatus(2);
			break;
		case 3:
			msg.setStatus(5);
			break;
		default : 
			msg.setStatus(1);
			break;
		}
		
		// These types keep only the common fields and get no payload object.
		switch (msg.getMsgType()) {
		case 10:
		case 11:
		case 18:
		case 19:
			break;
		case 12: {
			CharSequence text = JsonFieldReader.getMessageText(jMsg);
			ChatMessage.TxtMsg txt = msg.new TxtMsg(text);
			txt.setInPutMsg(JsonFieldReader.getInputText(jMsg).toString());
			// A non-empty remark marks the text for immediate sending. An incoming (direction 2)
			// message with a remark is set to status 0.
			txt.setSendImmediately(!TextUtils.isEmpty(JsonFieldReader
					.getRemark(jMsg)));
			txt.setUrl(!TextUtils.isEmpty(MessageDataFilter.getURLURL(jMsg)));
			if (txt.isSendImmediately() && msg.getDirection() == 2) {
				msg.setStatus(0);
			}
			msg.setTxtMsg(txt);
			// A text marked for immediate sending that still has status 1 is sent again through
			// sendPacket each time it is converted, for example on every list load.
			if (txt.isSendImmediately()&&msg.getStatus()==1) {
				sendPacket(toSendRequest(msg), true);
			}
			break;
		}

		case 13: {

			ChatMessage.ImgMsg imgMsg = msg.new ImgMsg();
			imgMsg.setMd5(JsonFieldReader.getImageMd5(jMsg));
			imgMsg.setExt(JsonFieldReader.getImageExt(jMsg));
			// The file key is used as the extension for the media path, and the file name gives
			// the local name. These are the values imgMsg ends up holding as ext and md5.
			String ext = JsonFieldReader.getImageFileKey(jMsg);
			imgMsg.setExt(ext);
			String url = JsonFieldReader.getImageFileName(jMsg);
			imgMsg.setMd5(url);
			imgMsg.setSize(JsonFieldReader.getImageSize(jMsg));
			// lastPathComponent turns a name such as a\b\c.png into c.png. The thumbnail uses the
			// same name with a thumb_ prefix and a .jpg extension.
			String localName = lastPathComponent(url);
			String imgPath = FileStorage.getMediaPath(aboutUid, localName,false,ext);

			String thumbPath=FileStorage.getMediaPath(aboutUid,"thumb_"+localName,false,".jpg");
	

			imgMsg.setLocalPath(imgPath);
			imgMsg.setGuid(JsonFieldReader.getImageGuid(jMsg));
			imgMsg.setOriginMd5(JsonFieldReader.getImageOriginMd5(jMsg));
			imgMsg.setThumbnailMd5(FileStorage.getMediaFilePath(aboutUid, imgMsg.getOriginMd5()+"_hd", imgMsg.getExt(),true));
			
			// Original-image fields are kept only for incoming (direction 2) messages that carry
			// an origin md5. In every other case they are cleared.
			if(TextUtils.isEmpty(imgMsg.getOriginMd5()) || info.getDirection()!=2){
					imgMsg.setOrigin(false);
					imgMsg.setOriginMd5(null);
					imgMsg.setOriginSize(0);
			}else{
				imgMsg.setOrigin(true);
				imgMsg.setOriginSize(JsonFieldReader.getImageOriginSize(jMsg));
			}
			
			msg.setImgMsg(imgMsg);

			File file = new File(imgPath);
			File fileThumb = new File(thumbPath);
			boolean exist = file.exists();
			boolean tExist = fileThumb.exists();
			// With no thumbnail file on disk, the base64 thumbnail embedded in the JSON is written
			// to thumbPath. The path is set on the message only if the file already existed or was
			// written.
			if(!tExist){
				String imgBase64 = JsonFieldReader.getImageBase64(jMsg);
				if(!TextUtils.isEmpty(imgBase64)){
					if(AppUtils.saveBase64ToFile(thumbPath, imgBase64)){
						tExist=true;
					}			
				}
			}
			
			if(tExist){
				msg.getImgMsg().setThumbnailPath(thumbPath);
			}


			
			// Direction 1: if the full image is missing and external storage is mounted,
			// updateImageState picks the status and may start a download. Otherwise getIsFailed 4
			// gives status 1, and 3 gives 0 or 5 depending on whether the file exists.
			if(info.getDirection() == 1){
				if(!exist&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					updateImageState(info, msg);
				}else{
					if (info.getIsFailed() == 4) {
						msg.setStatus(1);
					}
					else if (info.getIsFailed() == 3) {
						if(exist){
							msg.setStatus(0);
						}else{
							msg.setStatus(5);
						}
					}
					else if (info.getIsFailed() != 0&&msg.getDirection()==2) {
						msg.setStatus(2);
					}
				}
			}else{

				// Other directions: a missing image with storage mounted goes through
				// updateImageState, and a missing image without mounted storage gets status 3.
				if(!exist&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					updateImageState(info, msg);
				}else{
					if(!exist){
						msg.setStatus(3);
					}
				}
			}
			// If the local file's length equals the declared size, an incoming message is marked
			// complete. The state is written through updateMessageState and also set on the item.
			if (exist) {
				if (file.length() == imgMsg.getSize()&&msg.getStatus()!=0&&msg.getDirection()==2) {
					updateMessageState(msg,0 );
					msg.setStatus(0);
				}
			} 

			break;
		}
		case 14: {
			ChatMessage.AudioMsg audioMsg = msg.new AudioMsg();
			// A missing or non-numeric duration is ignored, and the duration keeps its default.
			try {
				audioMsg.setDuration(Integer.valueOf(JsonFieldReader.getAudioDuration(jMsg)));
			} catch (NumberFormatException e) {
			}
			audioMsg.setMd5(JsonFieldReader.getAudioMd5(jMsg));
			audioMsg.setSize(JsonFieldReader.getAudioSize(jMsg));
			// Audio always gets the amr extension. The path is derived from the file key, the same
			// key is stored as the guid, and the play status is read from PlayStateCache by that
			// path.
			audioMsg.setExt("amr");
			String fileKey = JsonFieldReader.getAudioFileKey(jMsg);
			String path = FileStorage.getAudioPath(aboutUid, fileKey, false);
			audioMsg.setPath(path);
			audioMsg.setGuid(fileKey);
			audioMsg.setPlayed(info.getIsPlayed() == 1);
			audioMsg.setPlayStatus(PlayStateCache.getInstance().getState(path));
			msg.setAudioMsg(audioMsg);
			// getIsFailed 3 with no local file: if storage is mounted, the status is 5 and
			// addMessage starts a download unless StringSetManager already holds the file key.
			// Without storage the status is 6. If the file exists, the 5 from the first switch
			// stays.
			if (info.getIsFailed() == 3) {
				File file = new File(path);
				if(!file.exists()){
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						msg.setStatus(5);
						if(!StringSetManager.getInstance().containsKey(fileKey)){
							addMessage(msg);
						}
					}else{
						msg.setStatus(6);
					}
				}
			}else if(info.getIsFailed() == 0){
				msg.setStatus(0);
			}else if(info.getIsFailed() == 4){
				msg.setStatus(1);
			}else if(info.getIsFailed() == 1){
				// getIsFailed 1 gives 6 for incoming messages and 2 otherwise. Other values keep
				// the result of the first switch.
				if (info.getDirection() == 2) {
					msg.setStatus(6);
				}else{
					msg.setStatus(2);
				}
			}
			
			break;
		}
		case 15: {
			String name = JsonFieldReader.getFileMsgName(jMsg);
			String guid = JsonFieldReader.getFileGuid(jMsg);
			String md5 = JsonFieldReader.getFileMd5(jMsg);
			int size = JsonFieldReader.getFileSize(jMsg);
			ChatMessage.FileMsg fileMsg = msg.new FileMsg();
			fileMsg.setName(name);
			fileMsg.setMd5(md5);
			fileMsg.setSize(size);
			fileMsg.setGuid(guid);
			// The file is looked for in the download directory under the last path component of
			// its name.
			String path = FileStorage.getDownloadPath(lastPathComponent(name));
			fileMsg.setPath(path);
			msg.setFileMsg(fileMsg);
			// Status is recomputed here: 0 gives 0, 1 gives 2, and any other value, including 3,
			// gives 1.
			if(info.getIsFailed() == 0){
				msg.setStatus(0);
			}else if(info.getIsFailed() == 1){
				msg.setStatus(2);
			}else{
				msg.setStatus(1);
			}
			break;
		}
		case 16: {

			// Location fields are read by fixed keys, and a key missing from the map leaves that
			// field null.
			Map<String, String> map = JsonFieldReader.getLocationMap(jMsg);
			ChatMessage.LocationMsg loc = msg.new LocationMsg();
			loc.setLocName(map.get("name"));
			loc.setLocAddress(map.get("address"));			
			loc.setLongitude(map.get("longitude"));
			loc.setLatitude(map.get("latitude"));
			loc.setCoordType(map.get("coordtype"));
			msg.setLocationMsg(loc);
		
			break;
		}
		case 17: {
			ChatMessage.MsgItemList cardMsg = msg.new MsgItemList();
			List items = JsonFieldReader.getItems(jMsg);
			cardMsg.setItems(items);
			msg.setItemList(cardMsg);
			break;
		}

		case 100: {
			// A type-100 divider record shows a fixed notice text in place of its JSON.
			msg.setMsgJson("以下为新消息");
			break;
		}
		case 22:
		case 23: {
			ChatMessage.WorkMeetingTipMsg wordMeetingTip = msg.new WorkMeetingTipMsg();
			Map<String, Object> tipMsg = JsonFieldReader.getTipMap(jMsg);
			// rid must be present, because toString on a missing key throws. A missing or
			// mistyped action, type, sender, receivers or timeStamp is ignored, and that field
			// keeps its default. A malformed receiversNum is ignored.
			wordMeetingTip.setRoomId(tipMsg.get("rid").toString());
			if (tipMsg.containsKey("topical")) {
				wordMeetingTip.setTopic(tipMsg.get("topical").toString());
			}
			// opentype, recallstatu, receiveruids and recall are cast directly. A value of another
			// type throws ClassCastException, which is unchecked and leaves this method.
			wordMeetingTip.setOpenType((Integer) tipMsg.get("opentype"));
			Object tipAction = tipMsg.get("action");
			if (tipAction instanceof Integer) wordMeetingTip.setAction((Integer) tipAction);
			Object tipType = tipMsg.get("type");
			if (null != tipType) wordMeetingTip.setType(tipType.toString());
			Object tipSender = tipMsg.get("sender");
			if (tipSender instanceof Map) wordMeetingTip.setSender((Map<String, String>) tipSender);
			Object tipReceivers = tipMsg.get("receivers");
			if (tipReceivers instanceof List) wordMeetingTip.setReceivers((List<Map<String, String>>) tipReceivers);
			wordMeetingTip.setShown((Integer) tipMsg.get("recallstatu"));
			wordMeetingTip.setReceiversUid((List<Integer>) tipMsg.get("receiveruids"));
			wordMeetingTip.setRecall((Integer) tipMsg.get("recall"));
			Object tipTimeStamp = tipMsg.get("timeStamp");
			if (null != tipTimeStamp) {
				try {
					wordMeetingTip.setTimestamp(Long.valueOf(tipTimeStamp.toString()));
				} catch (NumberFormatException e) {
				}
			}
			Object receiverNum = tipMsg.get("receiversNum");
			if (receiverNum != null) {
				try {
					wordMeetingTip.setReceiversNum(Integer.valueOf(receiverNum.toString()));
				}catch (Exception e) {
				}
			}

			msg.setWorkMeetingTipMsg(wordMeetingTip);
			break;
		}		
		case 21: {
			ChatMessage.WorkMeetingMsg  wordMeeting	 = msg.new WorkMeetingMsg();
			Map<String, Object> messageMap = JsonFieldReader.getWorkMeetingMap(jMsg);
			// topical is read without a presence check, so a missing key makes toString throw.
			// rid, opentype and receiveuids are optional. opentype is parsed from its string form,
			// so a non-numeric value throws NumberFormatException.
			wordMeeting.setTopic(messageMap.get("topical").toString());
			if(messageMap.containsKey("rid")) {
				wordMeeting.setRid(messageMap.get("rid").toString());
			}
			if(messageMap.containsKey("opentype")) {
				wordMeeting.setOpenType(Integer.valueOf(messageMap.get("opentype").toString()));
			}
			if(messageMap.containsKey("receiveuids")) {
				Object listObj = messageMap.get("receiveuids");
				if(listObj != null){	
					wordMeeting.setReceiversUid((List<Integer>) listObj);
				}
			}
			msg.setWorkMeetingMsg(wordMeeting);
			break;
		}
		default: {
			// Any other type is shown as text, and its type is rewritten to 12 so later code
			// treats it as a text message.
			ChatMessage.TxtMsg txt = msg.new TxtMsg();
			msg.setTxtMsg(txt);
			CharSequence text = JsonFieldReader.getMessageText(jMsg);
			txt.setMsg(text);
			msg.setMsgType(12);
			break;
		}
		}
		return msg;
		
	}
	/**
	 * Backslashes are turned into slashes before the file name is taken, so both separator styles
	 * yield the last segment. A null name stays null.
	 */
	private static String lastPathComponent(String name) {
		if (name == null) {
			return null;
		}
		return new File(name.replace('\\', '/')).getName();
	}

	/**
	 * Chooses the image status when the full file is missing. Without Wi-Fi and without
	 * LocalCache.showNotification, no download starts: the status is 5 if TaskScheduler reports
	 * the guid downloaded, else 3. Otherwise, if the file transfer manager reports the message
	 * date and time as recently modified, the status is 4, and updateMessageStatus starts a
	 * download unless the guid is already downloaded. All remaining cases give 3.
	 */
	private void updateImageState(MessageInfo info, ChatMessage msg)  {
		if(!AppUtils.isWifiConnected()&&!LocalCache.showNotification){
			if(TaskScheduler.isDownloaded(msg.getImgMsg().getGuid(), lastReadTime)){
				msg.setStatus(5);
			}else{
				msg.setStatus(3);
			}
			
		}else if(IMOApp.getInstance().getFileTransferManager().isRecentlyModified(info.getDate(), info.getTime())){
			msg.setStatus(4);
			if(!TaskScheduler.isDownloaded(msg.getImgMsg().getGuid(), lastReadTime)){
				AppLog.logError(TAG,"图片正在开始自动下载。当前网络环境是："+ (AppUtils.isWifiConnected() ? "WIFI" : "非 WIFI")+ "。用户当前"+ (LocalCache.showNotification?"允许":"不允许") + "非 WIFI 环境下自动下载图片");
				updateMessageStatus(msg, 5);
			}
		}else{
			msg.setStatus(3);
		}
	}
	
	@Override
	public ChatMessage findMessageByUuid(String uuid){
		String msgguid = generateRandomId();
		JSONObject jMsg=buildMessageJson(uuid,msgguid,1);
		if(jMsg==null){
			return null;
		}else{
			ChatMessage msgItem=new ChatMessage();
			fillTextMessage(msgItem, jMsg, msgguid, uuid, 1);
			return msgItem;
		}
	}

	@Override
	public ChatMessage createTextMessage(String jsonText) {
		String msgguid = generateRandomId();
		JSONObject jMsg;
		try {
			jMsg = JsonFieldReader.toMessageJson(new JSONArray(jsonText),
					12, msgguid);
			if(jMsg==null){
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		ChatMessage msgItem = new ChatMessage();
		String remindNessage = appContext.getResources().getString(R.string.bus_emotion);
		fillTextMessage(msgItem, jMsg, msgguid, remindNessage, 1);
		return msgItem;
	}

	@Override
	public ChatMessage createMediaMessage(String fileName, int time,
			int duration, boolean origin) {
		// Prepares an outgoing image. It reads the file, moves it to a name built from its md5 in
		// the peer's image directory, makes a small thumbnail and builds the JSON. Any exception,
		// unreadable data or failed rename returns null.
		ChatMessage msgItem = new ChatMessage();
		try {
			String msgguid = generateRandomId();
			String guid = generateRandomId();
			File f = new File(fileName);
			byte data[] = FileStorage.readFileBytes(f);
			// 获取图片md5和size
			String mdData = null;
			if(data == null){
				ToastUtil.showShortToast(appContext,"存储卡已拔出，语音、图片功能将暂时不可用");
				return null;
			}else{
				mdData = DigestUtil.md5Hex(data);
			}
			int size = data.length;
			// 获取图片后缀名
			String ext = fileName
					.substring(fileName.lastIndexOf("."));
			String inFile = FileStorage.getImageDir(aboutUid,false) + mdData + ext;
			// The file is moved, not copied, unless it is already at the md5 path or a file with
			// that name exists. Every later step uses inFile.
			if(!TextUtils.isEmpty(inFile)&&!inFile.equals(fileName)&&!new File(inFile).exists()){
				if(!new File(fileName).renameTo(new File(inFile))) {
					return null;
				}
			}

			String thumb =  FileStorage.getImageDir(aboutUid,false) + "thumb_" + mdData + ext;
			File fileThumb = new File(thumb);
			// The thumbnail is regenerated when it is missing or over 1228 bytes, with a
			// 1228-byte limit for the compressor. File.length() is read again afterwards, so the
			// check below sees the new file.
			if(!fileThumb.exists()||fileThumb.length()>1228L){
				ImageCompressor.compressImageWithLimits( inFile, FileStorage.ensureFile(thumb), 32.0F, 32.0F, ImageCompressor.getExifRotationDegrees(inFile), 10, 1228);
			}
			String base64 = AppUtils.fileToBase64(thumb);
			
			// the thumbnail is only embedded when it is small enough
			if(fileThumb.length()>1228L){
				base64 = null;
			}
			
			JSONObject jsonObject = AppUtils.buildImageMessageWithCid(mdData,
					time, duration, ext, size, msgguid, guid,base64);
			if(jsonObject==null){
				return null;
			}
			fillImageMessage(msgItem, jsonObject, mdData, time, duration, ext, size,
					msgguid, guid, origin, inFile, thumb,1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return msgItem;
	}

	@Override
	public ChatMessage createFileMessage(String filePath,String fileName,String mdSize,String fileKey){
		ChatMessage msgItem = new ChatMessage();
		String msgguid = generateRandomId();
		String[]sizeMd5 = mdSize.split(",");
		String md5 = sizeMd5[0];
		String size = sizeMd5[1];
		JSONObject jobj = AppUtils.buildCardMessage(filePath, fileName, md5, size, fileKey, msgguid);
		if(jobj==null){
			return null;
		}
		fillLocationMessage(msgItem, jobj, msgguid, 1, filePath, fileName, md5, size, fileKey);
		return msgItem;
	}
	@Override
	public ChatMessage createCardMessage(String fileName, long duration) {
		ChatMessage msgItem = new ChatMessage();
		String msgguid = generateRandomId();
		String md5 = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.lastIndexOf("."));
		try {
			File f = new File(fileName);
			byte data[] = FileStorage.readFileBytes(f);

			String voiceId;

			if(IMOApp.getEventDispatcher().isSessionActive()){

				voiceId = md5;
			}else{
				voiceId = DigestUtil.md5Hex(data);
			}

			int size = data.length;

			JSONObject jsonObject = AppUtils.buildMediaMessage(md5, voiceId, size,duration, msgguid,NetworkConstants.SYSTEM_UID,NetworkConstants.SYSTEM_CID);
			if(jsonObject==null){
				return null;
			}
			fillVoiceMessage(msgItem, jsonObject, msgguid, 1, fileName, duration, voiceId, md5, size);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return msgItem;
	}

	@Override
	public int countMessagesOfType(int messageType) {
		return IMOApp.imoStorage.countMessages(aboutUid);
	}

	@Override
	public RequestState toSendRequest(ChatMessage message) {
		RequestState request = super.toSendRequest(message);
		
		 if(message.getMsgType()==12){
			request.getDefaultConfig().setCid(aboutCid); 
			request.getDefaultConfig().setUid(aboutUid); 
			request.getDefaultConfig().setMode(1);  
		}else if(message.getMsgType()==13){
			request.getMediaConfig().setMode(1);
			request.getMediaConfig().setSender(NetworkConstants.SYSTEM_UID);
		}else if(message.getMsgType()==16){
			request.getUrlConfig().setMode(1);
			request.getUrlConfig().setSender(NetworkConstants.SYSTEM_UID);
		}else if(message.getMsgType()==14){
			request.getChannelConfig().setMode(1);
			request.getChannelConfig().setSender(NetworkConstants.SYSTEM_UID);
		}
		 else if(message.getMsgType() == 15){
				request.getConfig().setCid(aboutCid);
				request.getConfig().setUid(aboutUid);
				request.getFileConfig().setMode(1);
				request.getFileConfig().setSender(NetworkConstants.SYSTEM_UID);
			}
		
		return request;
	}

	@Override
	public void onPause() {
	    try{
	    	lastMessage = IMOApp.imoStorage.findLatestMessage(aboutUid);
	    	selectedIds = IMOApp.imoStorage.findUnreadMessage(aboutUid);
	    	pendingCount = IMOApp.imoStorage.getUnReadMessageCount(aboutUid);
	    }catch(Exception e){
	    	ExceptionLogger.logException(e);
	    }
	}
	
	public MessageInfo getLastMessage() {
		return lastMessage;
	}

	@Override
	public List loadMessagesBefore(long lastTime,boolean hasUnread) {
		boolean markerSet = false;
		List<ChatMessage> mList=new ArrayList<ChatMessage>();
		try{
			ArrayList<MessageInfo> list = IMOApp.imoStorage.queryMessagesBefore(aboutUid, lastTime);
			boolean startUnread=false;
			if(list!=null){	
				if(list.get(0).getType()==100){
					
				}
				

				for(int i=0; i<list.size(); i++){
					MessageInfo msg = list.get(i);
					// type 100 is the divider in front of the new messages
					if(msg.getType()==100){
						startUnread=true;
					}
					if(startUnread==true&&msg.getType()!=100 &&!markerSet){
						unreadMarkerId = msg.getClientMsgId();
						markerSet=true;
					}
					ChatMessage item = toChatMessage(msg);
					if(item != null){
						mList.add(item);
					}
				}
			}
		}catch(Exception e){
			ExceptionLogger.logException(e);
		}
		return mList;
	}
	
	@Override
	public List loadMessages(long lastTime, int seq, int rows, boolean isNewMessage) {
		List<ChatMessage> mList = null;
		ArrayList<MessageInfo> list = null;
		try {
			if(lastTime>0){
				list = IMOApp.imoStorage.queryMessages(aboutUid, seq, rows, lastTime, isNewMessage);
			}else{
				list = IMOApp.imoStorage.queryMessages(aboutUid, seq, rows);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			int count = 0;
			mList = new ArrayList<ChatMessage>(list.size());
			for(MessageInfo msg : list) {
				++count;
				if (lastMessage != null && lastMessage.getClientMsgId() == msg.getClientMsgId()) {
					maxSeq = count;
					unreadMarkerId = msg.getClientMsgId();
				}
				try {
					ChatMessage msgItem = toChatMessage(msg);
					mList.add(msgItem);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return mList;
	}

	@Override
	public void updateMessageFlag(ChatMessage msgItem, boolean success) {
		try {
			MessageInfo msgInfo = dispatchMessage(msgItem);
			IMOApp.imoStorage.saveMessage(msgInfo);
			if(success){
				IMOApp.imoStorage.updateSendState(1, aboutUid, msgInfo.getClientMsgId(), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void setDraftText(CharSequence text) {
		boolean isNeedUpdate = updateRecentDraft(text, ChatDataManager
				.getInstance().getUserRecentItem(aboutUid));
		if(isNeedUpdate){
			String dateTime = AppUtils.getServerDateTime();
			RecentMessageItem item = new RecentMessageItem(1,
					aboutCid, aboutUid, 0, 1,
					text.toString(), dateTime.split(" ")[0],
					dateTime.split(" ")[1], -1, 1,
					2, -1L);
			IMOApp.getInstance().getRecentManager().addRecent(item);
		}
		
	}

	@Override
	public boolean isMessageSendable(ChatMessage message) {
		// Sending needs a loaded peer record with flag 1. Otherwise a toast is shown and false is
		// returned.
		if (attachment != null && ((UserBaseInfo) attachment).getFlag() == 1) {
			return true;
		} else {
			ToastUtil.showCustomToastView(appContext, "出错了",
					"该成员已被删除", 0, false);
		}
		return false;
	}

	@Override
	public RecentMessageItem buildRecentItem(ChatMessage msgItem) {
		RecentMessageItem recItem = new RecentMessageItem(1, aboutCid, aboutUid , 0, 
				msgItem.getDirection(),	msgItem.getMsgJson(), msgItem.getDate(), msgItem.getTime(), 
				msgItem.getMsgType(), 2,msgItem.getMsgFlag(),msgItem.getMsgId());

	
		MessageInfo messageInfo = dispatchMessage(msgItem);
		IMOApp.getInstance().getRecentManager().updateRecent(recItem);
		recItem.visible = true;
		recItem.setType2(0);
		recItem.setCount(4);
		recItem.setData(messageInfo);
		
		return recItem;
	}

	/**
	 * Converts a ChatMessage into a MessageInfo with MessageInfo.NO_ID and fixed flag values. The
	 * server id is then set to the client id, so both hold msgItem.getMsgId().
	 */
	private MessageInfo dispatchMessage(ChatMessage msgItem){
		
		MessageInfo messageInfo = new MessageInfo(aboutUid, aboutCid, msgItem.getDate(),
					msgItem.getTime(), msgItem.getMsgJson(), msgItem.getMsgType(),  
					MessageInfo.NO_ID, 1, 4, 1,msgItem.getGuid(),msgItem.getMsgFlag(),msgItem.getNotice(),
					msgItem.getPlainTxt(), msgItem.getDirection());
		
		messageInfo.setPlainText(msgItem.getPlainTxt());
		messageInfo.setClientMsgId(msgItem.getMsgId());
		messageInfo.setSrvMsgId(messageInfo.getClientMsgId());	
		return messageInfo;
	}

	

	@Override
	public void removeMessage(ChatMessage msgItem) {
		IdTracker.getInstance().addId(aboutUid, msgItem.getMsgId());
		if(msgItem.getMsgType()==14){
			IdTracker.getInstance().addKey(msgItem.getAudioMsg().getPath() );
		}
		else if(msgItem.getMsgType()==15){
			IdTracker.getInstance().addKey(msgItem.getFileMsg().getGuid() );
		}else if(msgItem.getMsgType()==13){
			IdTracker.getInstance().addKey(msgItem.getImgMsg().getLocalPath());			
		}
	}

	@Override
	public void warnFileStatus(List messageList,Context context) {
		List<ImageRequestInfo> list=new ArrayList<ImageRequestInfo>();
		for(ChatMessage msg : (List<ChatMessage>) messageList) {
			ImageRequestInfo requestInfo =   AppUtils.toMessageInfo(msg);
			if(requestInfo != null){
				requestInfo.setHeight(aboutUid);
				requestInfo.setWidth(aboutCid);
				IMOApp.getInstance().getFileTransferManager().addRequest(requestInfo);
				list.add(requestInfo);
			}
		
		}
		IMOApp.getInstance().getFileTransferManager().enqueueAll(list);
		IMOApp.getInstance().getFileTransferManager().flush((Activity)context);
		
	}

	@Override
	public void addMessage(ChatMessage item) {
		String path = item.getAudioMsg().getPath();
		if (IMOApp.getEventDispatcher().isLoggedIn()) {
			if(!StringSetManager.getInstance().containsKey(item.getAudioMsg().getMd5())) {
				StringSetManager.getInstance().addKey(item.getAudioMsg().getMd5());
				TaskScheduler.startAudioTaskLong( item.getMsgId(), item.getCid(),
						item.getUid(), aboutUid, item.getAudioMsg().getMd5(), path);
		    }
		}else{
			String url = ServerConfig.getAudioDownloadUrl(item.getCid(), item.getUid(), item.getAudioMsg().getMd5());
			  StringSetManager.getInstance().addKey(item.getAudioMsg().getGuid());
			  
		        
			int userTaskId= IdGenerator.nextCounter();
			PositionedEntry en = new PositionedEntry(item.getAudioMsg().getMd5(), path, item.getUid(), item.getAudioMsg().getGuid(),
					 item.getAudioMsg().getSize(), true, 1,14);
			en.setPosition(item.getCid(), item.getUid());
			TaskScheduler.startMessageTask(lastReadTime,userTaskId,en,0,item.getMsgId(), url);
	    
		}
		
	}

	@Override
	public void updateMessageStatus(final ChatMessage item, int status) {
		String imgPath = null;
		ChatMessage.ImgMsg imgMsg = item.getImgMsg();
		imgPath = imgMsg.getLocalPath();

		String url = ServerConfig.getChatPicDownloadUrl(
				item.getCid(), item.getUid(),item.getImgMsg().getMd5());
		StringSetManager.getInstance().addKey(item.getImgMsg().getGuid());

		int taskId = IdGenerator.nextCounter();
		PositionedEntry en = new PositionedEntry(item.getImgMsg().getMd5(), imgPath, item.getUid(),item.getImgMsg().getGuid(),
				 item.getImgMsg().getSize(), true, 1,13);
		
		en.setPosition(item.getCid(), item.getUid());

		TaskScheduler.startMessageTask(lastReadTime,taskId,en,status,item.getMsgId(), url);

	}

	@Override
	public long saveMessage(ChatMessage msgItem) {
		ChatDataManager.getInstance().recordMessage(msgItem.getChatType(),
				msgItem.getGid(), msgItem.getMsgId());
		return ChatDataManager.getInstance().getRecordId(aboutUid,
				msgItem.getMsgId());
	}

	@Override
	public void updateMessageContent(ChatMessage item, String newContent) {
		String msgGuid = item.getGuid();
		
		IMOApp.getInstance().getRedoMsgManager()
		.addRedo(  msgGuid);
		
		String gUID = UUID.randomUUID().toString();
		JSONObject jMsg;
			jMsg = JsonFieldReader.buildTextJson(gUID,  msgGuid, newContent);
			attachWtInfo(jMsg);
			long time = IdGenerator.nextLongId();
			RequestState request = new RequestState();
			request.createDefaultConfig();
			request.getDefaultConfig().setCid(aboutCid);
			request.getDefaultConfig().setUid(aboutUid);
			request.getDefaultConfig().setTimestamp(time);
			request.getDefaultConfig().setMode(1);
			request.setTimeout(11);
			request.setJson(jMsg);
			int taskId= IdGenerator.nextCounter();
			request.getConfig().setExpireTime(item.getMsgId());
			TaskScheduler.startOperationTask(taskId,request, false);
		
	}

	@Override
	public void updateMessageState(ChatMessage msgItem, int newState) {
		ChatDataManager.getInstance().updateMessageState(aboutUid,
				msgItem.getMsgId(), newState);
	}

	@Override
	public int countMessagesSince(long date) {
		return IMOApp.imoStorage.getCountByClientMsgId(aboutUid, date);
	}

	@Override
	public void deleteMessage(ChatMessage msgItem) {
		TaskScheduler.startTaskWithTwoInts(aboutUid, chatType);
	}


	public void updateTitleStatus(
			UserStatusInfo userStatusInfo, TitleBar mTitleBar) {
		int status = 0;
		if(userStatusInfo != null) {
			status = userStatusInfo.getStatusCode();
		}
		if ((aboutUid == NetworkConstants.SYSTEM_UID&&userStatusInfo!=null)||IMOApp.getInstance().getUserManager().isUserHidden(aboutUid)) {
			mTitleBar.setCenterBottomVisibility(View.GONE);
		}else{

			if (status == 0) {
				mTitleBar
						.setCenterBottomText(IMOApp.getInstance().getResources()
								.getString(R.string.offline));
			} else {
				AppLog.logError(TAG,"user state ===> " + userStatusInfo.getStatusText());
				mTitleBar.setCenterBottomText(userStatusInfo.getStatusText());
			}
			
			mTitleBar.setCenterBottomVisibility(View.VISIBLE);
		}

	}


	@Override
	public String getTitleText(TitleBar mTitleBar,boolean hide) {
		return null;
	}

	@Override
	public void onDestroy() {
		List<MessageInfo> list = ChatDataManager.getInstance().getPendingMessages(aboutUid);
		if(list != null && list.size()> 0) {
			syncUnreadMessages(list);
		}
	}

	/**
	 * Sorts the pending messages with IdComparator and handles each one that has no running task.
	 * If its date and time have expired, it is marked state 1 and recorded, a read state is
	 * emitted and a receipt is sent. Otherwise, an outgoing (direction 1) message is queued for
	 * redo while the network is available.
	 */
	private void syncUnreadMessages(List<MessageInfo> pending) {
		Collections.sort(pending, new IdComparator(this));
		for(MessageInfo msg : pending) {
			// The tag puts 1 in the high 32 bits and the uid in the low bits, so uid 5 gives
			// 4294967301. A negative uid is sign-extended and fills the high bits.
			long userTaskTag = (1L<<32) | msg.getUid();
			// skip messages that already have a running task
			if(!TaskScheduler.isTaskRunning(userTaskTag, msg.getMsgGuid())) {

			if(AppUtils.isDateTimeExpired(msg.getDate(), msg.getTime())) {
				ChatDataManager.getInstance().updateMessageState(msg.getUid(),
						msg.getClientMsgId(), 1);
				ChatDataManager.getInstance().recordMessage(
						1, msg.getUid(), msg.getClientMsgId());
				reportMessageRead(msg.getClientMsgId(), msg.getType());
				sendReadReceipt(1,  aboutUid, msg.getClientMsgId());
			} else if(ConnectionChangeReceiver.isNetworkAvailable(IMOApp.getInstance()) && msg.getDirection() ==1) {
					 IMOApp.getInstance().getRedoMsgManager().addRedo(msg);
				}
		}
		}
	}

	/**
	 * Emits (1, msgId, type) on the message state signal. Failures are printed and ignored.
	 */
	private void reportMessageRead(long msgId, int lastMsgType) {
		try {
			CallbackRegistry.getInstance().messageStateSignature.emit(1, msgId,lastMsgType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs 1 and uid into lastSyncTime as (1 << 32) | uid, the same layout as the task tag. The
	 * message id goes into lastErrorTime and the type into localVersion before the state is
	 * emitted.
	 */
	private void sendReadReceipt(int type, int uid, long time) {
		CommonConfig.SyncState state = new CommonConfig.SyncState();
		state.lastSyncTime =1;
		state.lastSyncTime = (state.lastSyncTime<<32) | uid;
		state.lastErrorTime = time;
		state.localVersion = type;
		try {
			CallbackRegistry.getInstance().chatStateSignature.emit(new Object[]{state});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshMessages() {
		// opening the chat marks its messages read, as the group and session controllers do (clearMessages deletes them)
		ChatDataManager.getInstance().clearUnread(String.valueOf(1L << 32 | aboutUid));
		
	}

}
