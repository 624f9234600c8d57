/*
 * Builds outgoing task-conversation messages and hands sends and attachment downloads to
 * CLogicApi. The three builders wrap content into JSON through MessageDataFilter, stamp the sender
 * from EngineConst both on the TMessageInfo and inside the JSON, and mark the message with
 * direction 1. sendMesssage and downloadMsgFile then branch on the type those builders set, 13 for
 * images and 14 for audio, and derive the local file path from the client task id plus the md5 and
 * extension, or the guid, read from the message text. Text messages, type 12, are neither sent nor
 * downloaded here.
 */
package com.elretor.templus.mod;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CFileDownloadData;
import com.elretor.common.IMOMessage;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.entity.MessageFileParams;
import com.elretor.templus.entity.TMessageInfo;
import com.elretor.util.IOUtil;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.VersionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskMessageLogic implements ITaskMessage {


	/**
	 * 包装文本消息
	 */
	@Override
	public TMessageInfo getTextTMessageInfo(String text, long id) {
		JSONObject obj = MessageDataFilter.buildMessage(text);
		TMessageInfo info = new TMessageInfo();
		info.setFromCid(EngineConst.cId);
		info.setFromUid(EngineConst.uId);
		// The sender ids go into the JSON text as well as the object fields; a JSONException is
		// only printed, leaving the text without them.
		try {
			obj.put("fromUid", EngineConst.uId);
			obj.put("fromCid", EngineConst.cId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.setClientTaskId(id);
		info.setText(obj.toString());
		// Type 12 is skipped by both the send and download switches; text starts with isFailed 0,
		// while audio and image start with 4.
		info.setType(12);
		info.setDirection(1);
		info.setIsFailed(0);
		return info;
	}

	/**
	 * 包装语音文件消息
	 */
	@Override
	public TMessageInfo getAudioTMessageInfo(String content, long id, int dur) {
		// The duration and client task id are written into the audio JSON, from which sendMesssage
		// later reads the guid.
		JSONObject obj = MessageDataFilter.buildSendAudioFileJsonObj(content, dur, id);
		TMessageInfo info = new TMessageInfo();
		info.setFromCid(EngineConst.cId);
		try {
			obj.put("fromUid", EngineConst.uId);
			obj.put("fromCid", EngineConst.cId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.setFromUid(EngineConst.uId);
		info.setClientTaskId(id);
		info.setText(obj.toString());
		info.setType(14);
		info.setDirection(1);
		info.setIsFailed(4);
		return info;
	}

	/**
	 * 包装图片文件消息
	 */
	@Override
	public TMessageInfo getImageTMessageInfo(String content, long id) {
		// Unlike the audio builder, the client task id is not passed into the image JSON; it is
		// kept only on the TMessageInfo.
		JSONObject obj = MessageDataFilter.buildSendImgFileJsonObj(content, EngineConst.uId, false);
		TMessageInfo info = new TMessageInfo();
		info.setFromCid(EngineConst.cId);
		info.setFromUid(EngineConst.uId);
		try {
			obj.put("fromUid", EngineConst.uId);
			obj.put("fromCid", EngineConst.cId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.setClientTaskId(id);
		info.setText(obj.toString());
		info.setType(13);
		info.setDirection(1);
		info.setIsFailed(4);
		return info;
	}

	@Override
	public void saveMessage(TMessageInfo messageInfo) {
		
	}

	@Override
	public void sendMesssage(TMessageInfo messageInfo) {
		// Only types 13 and 14 are sent; any other type, including text, returns without sending.
		switch (messageInfo.getType()) {
		case 13:
			IMOMessage imgMsg = MessageDataFilter.buildGroupSendImgFileIMOMessage(
					messageInfo.getText(), messageInfo.getClentMsgId(), (int)messageInfo.getClientTaskId(), 4);
			MessageFileParams params = MessageDataFilter.getImageParams(messageInfo.getText());
			// Built with the same call and arguments as the image path in downloadMsgFile, so both
			// refer to one local file.
			String path = IOUtil.getTaskImageFileFullPath(messageInfo.getClientTaskId(), params.getMd5(), params.getExt());
			imgMsg.getImgExtData().setLocalFilePath(path);
			CLogicApi.sendMessageRelible(imgMsg);
			break;
		case 14:
			IMOMessage audioMsg = MessageDataFilter.buildGroupSendAudioFileIMOMessage(messageInfo.getText(),
					messageInfo.getClentMsgId(), (int)messageInfo.getClientTaskId(), 4);
			// The audio path is keyed by guid rather than md5, matching the path downloadMsgFile
			// builds for type 14.
			String guid = MessageDataFilter.getAudioGuid(messageInfo.getText());
			String audiopath =IOUtil.getTaskAudioFileFullPath(messageInfo.getClientTaskId(), guid);
			audioMsg.getAudioExtData().setLocalFilePath(audiopath);
			audioMsg.getAudioExtData().setAudioMode(1);
			CLogicApi.sendMessageRelible(audioMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * 下载附件
	 */
	@Override
	public void downloadMsgFile(TMessageInfo messageInfo) {
		int nTaskId;
		CFileDownloadData filedata;
		long lKey = 4L;
		// Puts 4 in the high 32 bits and 0xb in the low bits: 4 << 32 = 17179869184, OR 11 gives
		// 17179869195; isLoadMsgFile builds the same key, so its lookups match the downloads
		// started here.
		lKey = (lKey << 32) | 0xbL;
		switch (messageInfo.getType()) {
		case 14:
			MessageFileParams audioParams = MessageDataFilter.getAudioParams(messageInfo.getText());
			String audioPath = IOUtil.getTaskAudioFileFullPath(messageInfo.getClientTaskId(), audioParams.getGuid());
			String audioUrl = VersionHelper.getTaskBgFileDownloadPath(messageInfo.getSendCid(), messageInfo.getSendUid(), messageInfo.getTargetId(), audioParams.getMd5());
			// Each download gets a fresh id from CIdGenerator, while the URL is built from the
			// sender cid and uid, the target id and the file md5.
			nTaskId = CIdGenerator.GetNextId();
			// The last argument repeats the message type, 14 here and 13 in the image branch.
			filedata = new CFileDownloadData(audioParams.getMd5(), audioPath, messageInfo.getTargetId(), audioParams.getGuid(), audioParams.getLenth(), true, 4, 14);
			filedata.setFromParam(messageInfo.getSendCid(), messageInfo.getSendUid());
			CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, messageInfo.getClentMsgId(), audioUrl);
			break;
		case 13:
			MessageFileParams params = MessageDataFilter.getImageParams(messageInfo.getText());
			String strFilePath = IOUtil.getTaskImageFileFullPath(messageInfo.getClientTaskId(), params.getMd5(), params.getExt());
			String url = VersionHelper.getTaskBgFileDownloadPath(messageInfo.getSendCid(), messageInfo.getSendUid(), messageInfo.getTargetId(), params.getMd5());
			nTaskId = CIdGenerator.GetNextId();
			filedata = new CFileDownloadData(params.getMd5(), strFilePath, messageInfo.getTargetId(), params.getGuid(), params.getLenth(), true, 4, 13);
			filedata.setFromParam(messageInfo.getSendCid(), messageInfo.getSendUid());
			CLogicApi.downloadFileRelible(lKey, nTaskId, filedata, 0, messageInfo.getClentMsgId(), url);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isLoadMsgFile(String guid) {
		long lKey = 4L;
		lKey = (lKey << 32) | 0xbL;
		// Uses the same key as downloadMsgFile; changing one without the other makes this lookup
		// miss the downloads started there.
		return CLogicApi.isDownlown(guid, lKey);
	}
	
}
