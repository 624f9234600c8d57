/*
 * Background task that takes an image path, brings the image into the app's image storage and
 * sends it as an image message to a single chat (type 1), group (type 2) or session (type 3).
 * DoWork drives the chain: copyImgFile stages a temp copy unless the file already sits in the
 * image directory for the chat type, getImgDirection and rotate apply the EXIF angle through
 * ImageCompressor, rename moves the result to an MD5-derived path, and sendImg hands it to the
 * matching message manager. The filePath field carries the working path between these steps, so
 * they must run in that order. After sending, sendImg builds a list item and a recent-contact
 * entry and fires CLogicEvtContainer events to refresh the UI.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;

import com.elretor.base.CBaseTask;
import com.elretor.common.ImageCompressor;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.util.FileUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.MD5Encoder;
import com.elretor.util.MessageDataFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CTaskCopyFileAndShare extends CBaseTask {
	private String fileUrl = null;// 图片的绝对路径
	/**
	 * Passed to the single-chat message manager and used as the contact cid in the single-chat
	 * recent entry and MessageInfo; the group and session paths use EngineConst.cId instead.
	 */
	private int cid = 0;
	private int chatId;// 当前聊天ID
	private int chatType;// 当前聊天类型，单聊、群聊
	/**
	 * Working path that changes as DoWork proceeds: the source path, then the temp copy, then the
	 * renamed MD5 path handed to sendImg, and finally null once the message is sent.
	 */
	private String filePath;// 图片存储的绝对路径
    /**
     * Subdirectory name under IOUtil.sdCardImagePath, used to detect images already in app
     * storage; a chatType other than 1, 2 or 3 leaves it null and isGroup false.
     */
    private String fileDir;
	private ContentResolver contentResolver = IMOApp.getApp().getContentResolver();
    private boolean isGroup = false;

	public CTaskCopyFileAndShare(String Url, int id, int cid,
			int  chatType) {
	
		this.fileUrl = Url;
		this.chatId = id;
		this.chatType = chatType;
		this.cid = cid;

        // Session chats (type 3) share the group directory and the group flag with group chats, so
        // their temp and MD5 paths land in the same place.
        switch (chatType) {
            //单聊
            case 1:
                isGroup = false;
                fileDir = "single";
                break;

            //群聊
            case 2:
            case 3:
                isGroup = true;
                fileDir = "group";
                break;
        }
	}

	/**
	 * Returns 0 on every path; the outcome is signalled only through the flags: cancel on a failed
	 * copy or rotate, finish on success or when fileUrl is null or blank.
	 */
	@Override
	public int DoWork() {
		if (null != fileUrl && !"".equals( fileUrl.trim() )) {

			// Seeded with the source path so that, when copyImgFile returns early because the
			// image is already in app storage, later steps work on the original file.
			filePath = fileUrl;
		
			// 复制图片到sd卡的指定目录
			if (!copyImgFile(fileUrl)) {
				filePath = null;
				this.SetCancelFlag(true);
				return 0;
			} else {
				if (filePath != null) {
					String previewImagePath;
					// The check is case-sensitive and looks at the staged path, so "a.gif" skips
					// EXIF reading and compression and goes straight to rename, while "a.GIF" is
					// compressed like any other image.
					if(!filePath.endsWith(".gif")){
					int angle = 0;
					// 读取图片角度
					angle = getImgDirection(angle);
					// Same directory test as copyImgFile: only files that were copied to a temp
					// path are compressed, so rotate deletes the temp copy and never the user's
					// source file.
					if (!fileUrl.subSequence(0, fileUrl.lastIndexOf("/"))
							.equals(IOUtil.sdCardImagePath+File.separator+fileDir)) {
						// 对图片进行旋转，并存放在缓存路径
						try {
							// For example, EXIF ORIENTATION_ROTATE_90 yields angle 90, the temp
							// copy is compressed and rotated into a new temp file, and that new
							// path becomes the preview path.
							previewImagePath = rotate(angle);
							if (null == previewImagePath) {
								this.SetCancelFlag(true);
								return 0;
							}
						} catch (IOException e1) {
							e1.printStackTrace();
							this.SetCancelFlag(true);
							return 0;
						}

					} else {
						// 图片已在应用的图片目录中，直接使用
						previewImagePath = filePath;
					}
					}else{
						previewImagePath=filePath;
					}
					// 对图片进行重命名
					filePath = rename(previewImagePath);
					sendImg(filePath);
					// Cleared so the field does not keep a stale path after this run.
					filePath=null;
				}
			}
		}
		this.setFinishFlag(true);
		
		return 0;
	}

	// 对图片进行命名重命名
	private String rename(String previewImagePath) {
		// The MD5 is computed over the file contents, so the target name depends only on the bytes
		// and the extension.
		File file = new File(previewImagePath);
		String md5 = MD5Encoder.getMd5(file);
		String newName = IOUtil.getImageFileFullPath(EngineConst.uId, md5, isGroup,
				                  FileUtil.getExtFromFilename(previewImagePath));
		File newfile = new File(newName);
		// When a file with that hash already exists, the source is left where it is and the
		// existing path is returned, since both hold the same bytes.
		if (!newfile.exists()) {
			// 重命名
			if (!file.renameTo(newfile)) {
				return previewImagePath;
			}
		}
		// Returns the MD5-based path when that file exists, or the original path if the rename failed.
		return newName;
	}

    /**
     * 对图片进行旋转，存放在temp目录中
     */
    private String rotate(int angle) throws IOException {
        // The two-argument temp path is the compressor's output, distinct from the
        // extension-bearing temp path copyImgFile created, which is the input deleted below.
        String srcpath = IOUtil.getTempImageFilePath(chatId, isGroup);
        Vector<Integer> reWH = ImageCompressor.Compress(this.filePath, IOUtil.createFile(srcpath), angle);
        // The input temp file is deleted whether or not compression succeeded; a null result from
        // Compress turns into a null return, which DoWork treats as cancel.
        IOUtil.deleteAll(new File(this.filePath));
        if (reWH == null) {
            srcpath = null;
        }
        return srcpath;
    }


	// 复制图片
	private boolean copyImgFile(String filePath) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// Images already inside the chat-type image directory need no copy; this.filePath then
			// keeps the source path DoWork set.
			if (filePath.subSequence(0, filePath.lastIndexOf("/")).equals(IOUtil.sdCardImagePath+File.separator+fileDir)) {
				return true;
			} else {
				// The extension is taken from the last '.', dot included, so "/x/a.jpg" gives
				// ".jpg"; a path with no '.' or no '/' throws an index exception, caught below as
				// a failed copy.
				this.filePath = IOUtil.getTempImageFilePath(chatId, isGroup, filePath.substring(filePath.lastIndexOf(".")));
				File file = IOUtil.createFile(this.filePath);
				if (file == null) {
					return false;
				} else {
					Uri uri = Uri.parse("file://" + filePath);
					in = contentResolver.openInputStream(uri);
					// Copies through a buffer sized by available(), until the stream ends. A stream
					// that reports 0 available bytes counts as a failed copy.
					if (in != null && in.available() > 0) {
						out = new FileOutputStream(file);
						byte[] inOutb = new byte[in.available()];
						int nRead;
						while ((nRead = in.read(inOutb)) > 0)
							out.write(inOutb, 0, nRead);
						// Flushed before finally closes the streams so the copied bytes are
						// written before the EXIF and compression steps read the file.
						out.flush();
					} else {
						return false;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	// 生成相应的信息发送
	private void sendImg(String previewImagePath) {
		// Each case sends through a different manager and returns a different record type, but all
		// three build a MsgListItem and fire the list-item, recent-message and multi-image events
		// in that order.
		MessageInfo messageInfo = null;
		MsgListItem msgListItem = null;
		QGroupMessageDBItem groupMessageDBItem = null;
		MsgListItem.ImgMsg imgMsg = null;
        SessionMessageDBItem sessionMessageDBItem = null;
		switch (chatType) {

		// 单聊
		case 1:
			// 发送消息
			messageInfo = IMOApp.getApp().getSingleMsgManager()
					.sendImgMsg(previewImagePath, cid, chatId, true, false);

			// 刷新UI
			msgListItem = new MsgListItem();
			msgListItem.setId(messageInfo.getClentMsgId());
			msgListItem.setGuid(messageInfo.getMsgGuid());
			msgListItem.setChatType(1);
			// A recall flag of 1 overrides the message type with 11; the same rule is repeated for
			// group and session items.
			msgListItem.setMsgType(messageInfo.getReCallFlag() == 1 ? 11 : messageInfo.getType());
			msgListItem.setDirection(messageInfo.getDirection());
			msgListItem.setDate(messageInfo.getDate());
			msgListItem.setTime(messageInfo.getTime());
			msgListItem.setMsgJson(messageInfo.getText());
			msgListItem.setRead(messageInfo.getIsRead() == 0 ? false : true);
			msgListItem.setUid(EngineConst.uId);
			msgListItem.setCid(EngineConst.cId);
			JSONObject jsonMsg = MessageDataFilter.toJsonObj(messageInfo.getText());
            boolean compatible = MessageDataFilter.getCompatible(jsonMsg);
            msgListItem.setCompatible(compatible);
			imgMsg = msgListItem.new ImgMsg();
			imgMsg.setPreWidth(MessageDataFilter.getImageWidth(jsonMsg));
			imgMsg.setPreHeight(MessageDataFilter.getImageHeight(jsonMsg));
			String suffix = MessageDataFilter.getImageSuffix(jsonMsg);
			imgMsg.setExt(suffix);
			String md5 = MessageDataFilter.getImageMd5(jsonMsg);
            imgMsg.setMd5(md5);
            imgMsg.setSize(MessageDataFilter.getImageSize(jsonMsg));
            // The local path is rebuilt from the md5 and suffix in the sent message's JSON, keyed
            // by the own uid with the group flag false, mirroring the name rename produced for a
            // single chat.
            String strFilePath = IOUtil.getImageFileFullPath(EngineConst.uId, md5, false, suffix);
			imgMsg.setLocalPath(strFilePath);
			JSONObject message = MessageDataFilter.toJsonObj(messageInfo.getText());
			String strImageGUID = null;
			try {
				strImageGUID = MessageDataFilter.getImageGuid(message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			imgMsg.setGuid(strImageGUID);
			msgListItem.setImgMsg(imgMsg);
			final File file = new File(strFilePath);
			// Single-chat status mapping: isFailed 4 gives status 1, 3 gives 0 when the MD5 file
			// exists locally or 5 when it does not, any other non-zero value gives 2, and 0 leaves
			// the item's default status.
			if (messageInfo.getIsFailed() == 4) {
				msgListItem.setStatus(1);
			} else if (messageInfo.getIsFailed() == 3){
				if(file.exists()){
					msgListItem.setStatus(0);
				}else{
					msgListItem.setStatus(5);
				}
			}else if(messageInfo.getIsFailed()!= 0){
				msgListItem.setStatus(2);
			}
			// One try block covers all three events, so an exception from the first stops the
			// later two from firing.
			try {
				CLogicEvtContainer.GetInst().evt_onMsgListItem.invoke(msgListItem);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg
						.invoke(buildSingleRecentContactInfo(msgListItem));
				CLogicEvtContainer.GetInst().evt_onSendSingleChatMultiImgs
						.invoke(messageInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 群聊
		case 2:
			// 发送消息
			groupMessageDBItem = CEngine.getQGroupMsgManager()
					.sendImgMsg(previewImagePath, chatId, true, false);

			// 刷新UI
			msgListItem = new MsgListItem();
			msgListItem.setId(groupMessageDBItem.getClientMsgId());
			msgListItem.setGuid(groupMessageDBItem.getMsgGuid());
			msgListItem.setChatType(2);
			msgListItem.setMsgType(groupMessageDBItem.getReCallFlag() == 1 ?
                    11 : groupMessageDBItem.getType());
			msgListItem.setDirection(groupMessageDBItem.getDirection());
			msgListItem.setDate(groupMessageDBItem.getDate());
			msgListItem.setTime(groupMessageDBItem.getTime());
			msgListItem.setMsgJson(groupMessageDBItem.getMessage());
			msgListItem.setRead(groupMessageDBItem.getIsRead() == 0 ? false
					: true);
			msgListItem.setUid(groupMessageDBItem.getFromUid());
			msgListItem.setCid(groupMessageDBItem.getFromCid());
			JSONObject messageJson = MessageDataFilter.toJsonObj(groupMessageDBItem.getMessage());
            compatible = MessageDataFilter.getCompatible(messageJson);
            msgListItem.setCompatible(compatible);

			// Group and session records use a simpler mapping than single chat: 0 gives status 0,
			// 1 gives 2 and every other value gives 1.
			switch (groupMessageDBItem.getIsFailed()) {
			case 0:
				msgListItem.setStatus(0);// 发送成功
				break;
			case 1:
				msgListItem.setStatus(2);// 发送失败
				break;
			default:
				msgListItem.setStatus(1);
				break;
			}
			imgMsg = msgListItem.new ImgMsg();
			imgMsg.setPreWidth(MessageDataFilter.getImageWidth(messageJson));
			imgMsg.setPreHeight(MessageDataFilter.getImageHeight(messageJson));
			suffix = MessageDataFilter.getImageSuffix(messageJson);
			imgMsg.setExt(suffix);
			md5 = MessageDataFilter.getImageMd5(messageJson);
			imgMsg.setMd5(md5);
            imgMsg.setSize(MessageDataFilter.getImageSize(messageJson));
			// Group images are keyed by the group id with the group flag true, unlike the
			// single-chat path keyed by the user id.
			strFilePath = IOUtil.getImageFileFullPath(groupMessageDBItem.getGroupId(), md5, true, suffix);
			imgMsg.setLocalPath(strFilePath);
			message = MessageDataFilter
					.toJsonObj(groupMessageDBItem.getMessage());
			strImageGUID = null;
			try {
				strImageGUID = MessageDataFilter.getImageGuid(message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			imgMsg.setGuid(strImageGUID);
			msgListItem.setImgMsg(imgMsg);

			try {
				CLogicEvtContainer.GetInst().evt_onMsgListItem
						.invoke(msgListItem);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg
						.invoke(buildGroupRecentContactInfo(msgListItem));
				CLogicEvtContainer.GetInst().evt_onSendQGroupChatMultiImgs
						.invoke(groupMessageDBItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		// Unlike the group case, the multi-image event here sits in its own try block, so it still
		// fires when the list-item or recent-message event throws.
		case 3:
			sessionMessageDBItem = CEngine.getSessionMsgManager()
			.sendImgMsg(previewImagePath, chatId, true, false);
			// 刷新UI
			msgListItem = new MsgListItem();
			msgListItem.setId(sessionMessageDBItem.getClientMsgId());
			msgListItem.setGuid(sessionMessageDBItem.getMsgGuid());
			msgListItem.setChatType(3);
			msgListItem.setMsgType(sessionMessageDBItem.getReCallFlag() == 1 ? 11 : sessionMessageDBItem.getType());
			msgListItem.setDirection(sessionMessageDBItem.getDirection());
			msgListItem.setDate(sessionMessageDBItem.getDate());
			msgListItem.setTime(sessionMessageDBItem.getTime());
			msgListItem.setMsgJson(sessionMessageDBItem.getMessage());
			msgListItem.setRead(sessionMessageDBItem.getIsRead() == 0 ? false: true);
			msgListItem.setUid(sessionMessageDBItem.getFromUid());
			msgListItem.setCid(sessionMessageDBItem.getFromCid());
			JSONObject sessionJson = MessageDataFilter.toJsonObj(sessionMessageDBItem.getMessage());
            compatible = MessageDataFilter.getCompatible(sessionJson);
            msgListItem.setCompatible(compatible);

			switch (sessionMessageDBItem.getIsFailed()) {
			case 0:
				msgListItem.setStatus(0);// 发送成功
				break;
			case 1:
				msgListItem.setStatus(2);// 发送失败
				break;
			default:
				msgListItem.setStatus(1);
				break;
			}
			imgMsg = msgListItem.new ImgMsg();
			imgMsg.setPreWidth(MessageDataFilter.getImageWidth(sessionJson));
			imgMsg.setPreHeight(MessageDataFilter.getImageHeight(sessionJson));
			suffix = MessageDataFilter.getImageSuffix(sessionJson);
			imgMsg.setExt(suffix);
			md5 = MessageDataFilter.getImageMd5(sessionJson);
			imgMsg.setMd5(md5);
            imgMsg.setSize(MessageDataFilter.getImageSize(sessionJson));
			// Session images are keyed by the session id, also with the group flag true.
			strFilePath = IOUtil.getImageFileFullPath(sessionMessageDBItem.getSessionId(), md5, true, suffix);
			imgMsg.setLocalPath(strFilePath);
			message = MessageDataFilter
					.toJsonObj(sessionMessageDBItem.getMessage());
			strImageGUID = null;
			try {
				strImageGUID = MessageDataFilter.getImageGuid(message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			imgMsg.setGuid(strImageGUID);
			msgListItem.setImgMsg(imgMsg);
			try {
				CLogicEvtContainer.GetInst().evt_onMsgListItem.invoke(msgListItem);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(buildSessionRecentContactInfo(msgListItem));
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			try {
				CLogicEvtContainer.GetInst().evt_onSendNGroupChatMultiImgs.invoke(sessionMessageDBItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	// 群聊
	public RecentContactInfo buildSessionRecentContactInfo(MsgListItem msgItem) {

		// Recent-contact type 5 marks a session entry; the group builder uses 3 and the single
		// builder 1, with the chat id and own ids filling the rest.
		RecentContactInfo contact = new RecentContactInfo(5,
				EngineConst.cId, EngineConst.uId, chatId, 1,
				msgItem.getMsgJson(), msgItem.getDate(), msgItem.getTime(),
				msgItem.getMsgType(), 2, msgItem.getMsgFlag(), msgItem.getId());
		SessionMessageDBItem sessionMessageDBItem = buildSessionMessageDBItem(msgItem);
		
		contact.isFromMyDevice = true;
		contact.setLastMsgStatus(4);
		contact.setObj(sessionMessageDBItem);
		// 保存到本地数据库
		try {
			// A failure to save is only printed; the contact is still returned with its count
			// reset, so the UI refresh goes ahead.
			IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(contact);
		} catch (Exception e) {
			e.printStackTrace();
		}
		contact.setCount(0);
		return contact;
	}

	private SessionMessageDBItem buildSessionMessageDBItem(MsgListItem msgItem) {
		SessionMessageDBItem messageDBItem = new SessionMessageDBItem(chatId, EngineConst.cId,
				EngineConst.uId, msgItem.getMsgJson(), msgItem.getDate(),
				msgItem.getTime(), msgItem.getMsgType(), 1, 4, 1,
				MessageInfo.MessageInfo_MsgId, 0, msgItem.getGuid(), 2, "",
				msgItem.getPlainTxt(), msgItem.getDirection(), (int)EngineConst.ser_time);

		messageDBItem.setClientMsgId(msgItem.getId());
		// The server message id is set to the client id, as in the group and single builders.
		messageDBItem.setSrvMsgId(msgItem.getId());
		return messageDBItem;
	}

	// 群聊
	public RecentContactInfo buildGroupRecentContactInfo(MsgListItem msgItem) {

		RecentContactInfo contact = new RecentContactInfo(3,
				EngineConst.cId, EngineConst.uId, chatId, 1,
				msgItem.getMsgJson(), msgItem.getDate(), msgItem.getTime(),
				msgItem.getMsgType(), 2, msgItem.getMsgFlag(), msgItem.getId());
		QGroupMessageDBItem qGroupMessageDBItem = buildQGroupMessageDBItem(msgItem);
		contact.isFromMyDevice = true;
		contact.setObj(qGroupMessageDBItem);
		contact.setLastMsgStatus(4);
		// 保存到本地数据库
		IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(contact);
		contact.setCount(0);
		return contact;
	}

	private QGroupMessageDBItem buildQGroupMessageDBItem(MsgListItem msgItem) {
		QGroupMessageDBItem messageDBItem = new QGroupMessageDBItem(chatId,
				EngineConst.cId, EngineConst.uId, msgItem.getMsgJson(),
				msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(), 1, 4, 1,
				MessageInfo.MessageInfo_MsgId, 0, msgItem.getGuid(), 2, "",
				msgItem.getPlainTxt(), msgItem.getDirection(), (int)EngineConst.ser_time);
		messageDBItem.setClientMsgId(msgItem.getId());
		messageDBItem.setSrvMsgId(msgItem.getId());
		return messageDBItem;
	}

	// 单聊
	public RecentContactInfo buildSingleRecentContactInfo(MsgListItem msgItem) {
		RecentContactInfo info = new RecentContactInfo(1, cid, chatId, 0,
				msgItem.getDirection(), msgItem.getMsgJson(), msgItem.getDate(),
				msgItem.getTime(), msgItem.getMsgType(), 2, msgItem.getMsgFlag(),
				msgItem.getId());
		MessageInfo msgInfo = buildSingleMessageInfo(msgItem);

		// Here the entry is saved before the device flag, count, status and MessageInfo are set,
		// whereas the group and session builders set these first.
		IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(info);
		info.isFromMyDevice = true;
		info.setCount(0);
		info.setLastMsgStatus(4);
		info.setObj(msgInfo);
		return info;
	}

	private MessageInfo buildSingleMessageInfo(MsgListItem msgItem) {
		MessageInfo msg = new MessageInfo(chatId, cid, msgItem.getDate(),
				msgItem.getTime(), msgItem.getMsgJson(), msgItem.getMsgType(),
				MessageInfo.MessageInfo_MsgId, 1, 4, 1, msgItem.getGuid(),
				msgItem.getMsgFlag(), msgItem.getNotice(), msgItem.getPlainTxt(),
				msgItem.getDirection());
		msg.setClentMsgId(msgItem.getId());
		// The server id copies the client id that was just set, so both match the list item id.
		msg.setSrvMsgId(msg.getClentMsgId());
		return msg;
	}

	// 根据图片路径读取图片的旋转角度
	private int getImgDirection(int angle) {
		ExifInterface exifInterface;
		try {
			// Reads the field, not the argument, so it must run after copyImgFile has set filePath
			// to the staged copy.
			exifInterface = new ExifInterface( filePath);
			int tag = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			} else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
				angle = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Orientations other than the three rotations, including flips and undefined, and any read
		// error, return the passed-in angle unchanged, which DoWork always sets to 0.
		return angle;

	}

}
