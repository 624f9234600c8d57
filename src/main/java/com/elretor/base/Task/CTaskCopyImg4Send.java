/*
 * Prepares a picked image for sending in a chat, then sends it through the manager for the chat
 * type. DoWork runs the steps in a fixed order. copyImgFile copies the source to a temporary file
 * unless it already sits in the app's image folder for this chat. getImgDirection reads the EXIF
 * rotation, and compressAndRotateToNewFile writes a compressed, rotated preview. renameToMd5 or
 * renameToHd gives the result its final name, and sendImg hands that path to the single, group,
 * session or task manager and fires the UI events. The fields bmpPath and needOriImg are shared
 * state that earlier steps change for later ones, so these steps depend on running in this order.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.elretor.base.CBaseTask;
import com.elretor.common.ImageCompressor;
import com.elretor.corp.TeamplusManager;
import com.elretor.message.model.MessageInfo;
import com.elretor.db.entity.QGroupMessageDBItem;
import com.elretor.db.entity.SessionMessageDBItem;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.entity.TMessageInfo;
import com.elretor.util.FileUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.MessageDataFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CTaskCopyImg4Send extends CBaseTask {

	private final String TAG = "CTaskCopyImg4Send";
	private String imgUrl;
	/**
	 * Working path of the image: it starts as imgUrl, becomes the temporary copy once copyImgFile
	 * copies it, and is set to null after sending or on copy failure.
	 */
	private String bmpPath;
	private long chatId;
	private int chatType;
	private int cid;

	private ContentResolver cr = IMOApp.getApp().getContentResolver();
	private String imgDir;
	private boolean isGroup = false;
	/**
	 * Whether the full-size image is sent along with the preview; DoWork clears it for gifs, which
	 * also changes how sendImg fills the origin fields.
	 */
	private boolean needOriImg = false;
	private boolean isOuterDirectoryImg = false;
	/**
	 * Copy buffer size, 512 * 1024 = 524288 bytes per block.
	 */
	private final int nBlockSize = 512 * 1024;

	// 初始化任务，根据聊天类型确定图片目录
	public CTaskCopyImg4Send(String imgUrl, long cId, int cid, int chatType,
			boolean needOrigin) {
		this.imgUrl = imgUrl;
		this.chatId = cId;
		this.chatType = chatType;
		this.cid = cid;
		this.needOriImg = needOrigin;
		// Types 2 and 3 share the "group" folder and isGroup true. Any other value leaves imgDir
		// null, and the folder tests then compare against a path ending in "null".
		switch (chatType) {
		case 1:
			isGroup = false;
			imgDir = "single";
			break;
		case 2:
			isGroup = true;
			imgDir = "group";
			break;
			
		case 3:
			isGroup = true;
			imgDir = "group";
			break;
			
		case 4:
			isGroup = false;
			imgDir = "task";
			break;
			

		}
	}


	/**
	 * Splits the path on "/" and returns false as soon as a segment equals the current uId as
	 * text, e.g. "/sdcard/x/123/a.jpg" with uId 123 gives false. Null, empty and non-matching
	 * paths return true.
	 */
	private boolean isOuterDirectoryImg(String imgUrl) {
		boolean is = true;
		if (!TextUtils.isEmpty(imgUrl)) {
			try {
				String[] dirs = imgUrl.split("/");
				for (String s : dirs) { // 如果路径有自己的uid目录，认为是应用内路径
					if (s.equals(String.valueOf(EngineConst.uId))) {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return is;
	}

	// ///////////////////////////////////////////////////////////////////
	// / 函数名：DoWork
	// / 功能：执行任务
	// / 返回值：0表示完成
	// ///////////////////////////////////////////////////////////////////
	@Override
	public int DoWork() {
		// A null or blank path ends the task as finished with nothing sent.
		if (imgUrl == null || "".equals(imgUrl.trim())) {
			setFinishFlag(true);
			return 0;
		}

		// Defaults to the source so that, when copyImgFile returns early for an image already in
		// the chat folder, the later steps work on the source file itself.
		bmpPath = imgUrl;

		// A failed copy cancels the task instead of finishing it.
		if (!copyImgFile(imgUrl)) {
			// 拷贝失败
			bmpPath = null;
			SetCancelFlag(true);
			return 0;
		}


		String sImagePath;
		if (bmpPath != null) {

			// The test is case-sensitive on the copied path, whose extension comes from the
			// source, so ".GIF" goes through compression like other formats.
			if (bmpPath.endsWith(".gif")) {
				// 直接发送gif
				sImagePath = bmpPath;
				// Gifs skip compression and are sent without the original flag, so they take the
				// MD5-rename branch below.
				needOriImg = false;
			} else {

				// 获取图片角度
				int angle = 0;
				angle = getImgDirection(bmpPath, angle);

				// Same folder test as in copyImgFile. A source whose parent is
				// sdCardImagePath/imgDir, e.g. ".../single/abc.jpg" in a single chat, is sent
				// unchanged. copyImgFile has already returned false for paths without "/", so
				// substring cannot fail here.
				if (!imgUrl.subSequence(0, imgUrl.lastIndexOf("/")).equals(
						IOUtil.sdCardImagePath + File.separator + imgDir)) {
					try {
						sImagePath = compressAndRotateToNewFile(bmpPath, angle);
						if (sImagePath == null) {
							SetCancelFlag(true);
							return 0;
						}
					} catch (IOException e) {
						e.printStackTrace();
						SetCancelFlag(true);
						return 0;
					}
				} else
					sImagePath = bmpPath;
			}
			LogFactory.e(TAG, "when send,orgin =" + needOriImg
					+ " isOuterDirectoryImg=" + isOuterDirectoryImg + " path="
					+ sImagePath);

			// With the original flag, sImagePath is already the "_hd" name from
			// compressAndRotateToNewFile; otherwise the preview is renamed to its content hash
			// first.
			if (needOriImg) {
				sendImg(sImagePath);
			} else {
				sendImg(renameToMd5(sImagePath));
			}

			bmpPath = null;
		}

		setFinishFlag(true);

		return 0;
	}

	/**
	 * Builds the target from the preview's base name plus "_hd" and the extension of the given
	 * path, e.g. preview "ab12" and "x.jpg" give "ab12_hd.jpg". The move happens only if the
	 * target is absent, but the new name is returned either way.
	 */
	private String renameToHd(String previewImagePath, String preFileName) {
		File file = new File(previewImagePath);
		String newName = IOUtil.getImageFileFullPath(EngineConst.uId,
				preFileName + "_hd", isGroup,
				FileUtil.getExtFromFilename(previewImagePath));
		File newfile = new File(newName);
		if (!newfile.exists()) {
			file.renameTo(newfile);
		}
		return newName;
	}

	/**
	 * Names the file by the MD5 of its content, so identical images map to the same path. If that
	 * path already exists the file is not moved, and the existing path is returned.
	 */
	private String renameToMd5(String previewImagePath) {
		File file = new File(previewImagePath);
		String md5 = MD5Encoder.getMd5(file);
		String newName = getImageFileFullPath(EngineConst.uId, md5,
				FileUtil.getExtFromFilename(previewImagePath));
		File newfile = new File(newName);
		if (!newfile.exists()) {
			file.renameTo(newfile);
		}
		return newName;
	}

	/**
	 * Task chats (type 4) use the task image folder; other types use the chat folder chosen by
	 * isGroup.
	 */
	private String getImageFileFullPath(int uid, String md5, String ext) {
		return chatType == 4 ? IOUtil.getTaskImageFileFullPath(uid,
				md5, ext) : IOUtil.getImageFileFullPath(uid, md5,
				isGroup, ext);
	}

	/**
	 * Returns the temporary image path, keyed by chatId for task chats and by the given uid and
	 * isGroup otherwise.
	 */
	private String getImageFileFullPath(int uid) {
		return chatType == 4 ? IOUtil.getTempTaskImageFilePath(chatId) : IOUtil.getTempImageFilePath(uid, isGroup);
	}

	/**
	 * For task chats the cid argument is ignored and chatId is used; other types pass the argument
	 * through, and the callers here always pass chatId.
	 */
	private String getTempImageFilePath(long cid, boolean isGroup, String ext) {
		return chatType == 4 ? IOUtil.getTempTaskImageFilePath(chatId, ext) : IOUtil.getTempImageFilePath(cid, isGroup, ext);
	}

	// /
	// / 函数名：CompressAndRotateToNewFile
	// / 功能：将图片压缩及旋转
	// / 返回值：成功返回目标图片完整路径，失败返回null
	private String compressAndRotateToNewFile(String sImgFilePath, int angle)
			throws IOException {
		String sDestImagePath;
		// Original mode writes the preview to a temp file with the source extension and renames it
		// to its MD5. It then runs CompressWithOrigin on the source with no target and continues
		// whatever that returns. Finally it moves the source copy to the preview's name plus
		// "_hd", and that path is what gets sent.
		if (needOriImg) { // md5名字，原图和预览图
			String ext = FileUtil.getExtFromFilename(bmpPath);

			sDestImagePath = getTempImageFilePath(
					chatId, isGroup, ext);
			// 生成预览图
			Vector<Integer> DestImageSize = ImageCompressor.Compress(bmpPath,
					IOUtil.createFile(sDestImagePath), angle);
			if (DestImageSize == null) {
				return null;
			}
			// The preview's hash name becomes the base of the "_hd" name, which ties the full-size
			// file to its preview.
			String preName = renameToMd5(sDestImagePath);

			// 生成原图 不计算name
			if (ImageCompressor.CompressWithOrigin(bmpPath, null, angle) == null){
				// 原图压缩失败时仍继续
			}

			String preFileName = FileUtil.getFileNameFromFilepathNoExt(preName);
			sDestImagePath = renameToHd(bmpPath, preFileName);
		} else { // 只有预览图
			// Preview-only mode writes to a temp path without an extension and removes the
			// temporary copy whether or not compression succeeded, returning null on failure.
			sDestImagePath = IOUtil.getTempImageFilePath(
					chatId, isGroup);
			Vector<Integer> DestImageSize = ImageCompressor.Compress(bmpPath,
					IOUtil.createFile(sDestImagePath), angle);
			
			IOUtil.deleteAll(new File(bmpPath));
			if (DestImageSize == null) {
				sDestImagePath = null;
			}
		}
		return sDestImagePath;
	}

	/**
	 * Accepts files whose names end in .jpg, .jpeg, .bmp, .png or .gif, compared in lower case
	 * under the default locale.
	 */
	private static class ImgFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			String sLowcasePath = pathname.getName().toLowerCase(
					Locale.getDefault());
			if (sLowcasePath.endsWith(".jpg") || sLowcasePath.endsWith(".jpeg")
					|| sLowcasePath.endsWith(".bmp")
					|| sLowcasePath.endsWith(".png")
					|| sLowcasePath.endsWith(".gif")) {
				return true;
			}
			return false;
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// / 函数名：CopyImgFile
	// / 功能：拷贝图片文件
	// / 返回值：成功返回true
	private boolean copyImgFile(String src) {
		InputStream inStream = null;
		FileOutputStream fOPut = null;
		try {
			// 判断需要拷贝的是否是在目录里，如果是，则直接赋值路径，否则再请求文件流
			if (src.substring(0, src.lastIndexOf("/")).equals(
					IOUtil.sdCardImagePath + File.separator + imgDir)) {
				return true;
			}

			// 目标临时文件路径
			bmpPath = getTempImageFilePath(chatId, isGroup, src.substring(src.lastIndexOf(".")));

			File outFile = IOUtil.createFile(bmpPath);
			if (outFile == null) {
				return false;
			}

			int nTotalLen = 0;
			// The raw path is turned into a file URI and opened through the ContentResolver.
			Uri uri = Uri.parse("file://" + src);
			inStream = cr.openInputStream(uri);
			// 判断流，大于0
			if (inStream != null) {
				fOPut = new FileOutputStream(outFile);
				byte inOutb[] = new byte[nBlockSize];

				// The stream is read in 512 KiB blocks until its end.
				int nRead;
				// readBlock fills a whole block unless the stream ends, so the loop stops at the
				// first call that returns 0.
				while ((nRead = readBlock(inStream, inOutb, nBlockSize)) > 0) {
					fOPut.write(inOutb, 0, nRead);
					nTotalLen += nRead;
				}
				// A source with no bytes counts as a failed copy.
				if (nTotalLen <= 0) {
					return false;
				}
			} else {
				return false;
			}

			fOPut.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fOPut != null) {
				try {
					fOPut.close();
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Reads repeatedly until len bytes are in buf or the stream ends, and returns the count. For a
	 * 716800-byte stream with len 524288, the calls return 524288, then 192512, then 0.
	 */
	private static int readBlock(InputStream in, byte[] buf, int len) throws IOException {
		int nRead = 0;
		while (nRead < len) {
			int n = in.read(buf, nRead, len - nRead);
			if (n < 0) {
				break;
			}
			nRead += n;
		}
		return nRead;
	}

	/**
	 * Builds the recent-contact entry for a single chat and registers it with the recent contact
	 * manager. Here registration comes before isFromMyDevice, count, status and the message object
	 * are set on the entry, unlike in the group and session builders.
	 */
	public RecentContactInfo buildSingleRecentContactInfo(MsgListItem msgItem) {

		RecentContactInfo recentContactInfo = new RecentContactInfo(
				1, cid, (int) chatId, 0,
				msgItem.getDirection(), msgItem.getMsgJson(),
				msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
				2, msgItem.getMsgFlag(),
				msgItem.getId());
		MessageInfo messageInfo = buildSingleMessageInfo(msgItem);

		IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(recentContactInfo);
		recentContactInfo.isFromMyDevice = true;
		recentContactInfo.setCount(0);
		recentContactInfo.setLastMsgStatus(4);
		recentContactInfo.setObj(messageInfo);
		return recentContactInfo;
	}

	private MessageInfo buildSingleMessageInfo(MsgListItem msgItem) {

		MessageInfo msg = new MessageInfo((int) chatId, cid,
				msgItem.getDate(), msgItem.getTime(), msgItem.getMsgJson(),
				msgItem.getMsgType(), MessageInfo.MessageInfo_MsgId, 1,
				4, 1, msgItem.getGuid(),
				msgItem.getMsgFlag(), msgItem.getNotice(),
				msgItem.getPlainTxt(), msgItem.getDirection());

		msg.setClentMsgId(msgItem.getId());
		// The server message id is set to the client id, as in the session and group builders
		// below.
		msg.setSrvMsgId(msg.getClentMsgId());

		return msg;
	}

	/**
	 * Unlike the other builders, this one sets the entry's fields before registering it and
	 * catches registration errors, so the entry is still returned for the event.
	 */
	public RecentContactInfo buildSessionRecentContactInfo(MsgListItem msgItem) {

		RecentContactInfo recentContactInfo = new RecentContactInfo(
				5, EngineConst.cId,
				EngineConst.uId, (int) chatId, 1, msgItem.getMsgJson(),
				msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
                2,msgItem.getMsgFlag(),
				msgItem.getId());
		SessionMessageDBItem msg = buildSessionMessageDBItem(msgItem);
		recentContactInfo.isFromMyDevice = true;
		recentContactInfo.setLastMsgStatus(4);
		recentContactInfo.setObj(msg);
		try {
			IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(recentContactInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		recentContactInfo.setCount(0);

		return recentContactInfo;
	}

	private SessionMessageDBItem buildSessionMessageDBItem(MsgListItem msgItem) {
		SessionMessageDBItem msg = new SessionMessageDBItem((int) chatId,
				EngineConst.cId, EngineConst.uId, msgItem.getMsgJson(),
				msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
				1, 4, 1,
				MessageInfo.MessageInfo_MsgId, 0, msgItem.getGuid(), 2,
				"", msgItem.getPlainTxt(), msgItem.getDirection(),
				(int) EngineConst.ser_time);

		msg.setClientMsgId(msgItem.getId());
		msg.setSrvMsgId(msgItem.getId());

		return msg;
	}

	public RecentContactInfo buildGroupRecentContactInfo(MsgListItem msgItem) {

		RecentContactInfo recentContactInfo = new RecentContactInfo(
				3, EngineConst.cId,
				EngineConst.uId, (int) chatId, 1, msgItem.getMsgJson(),
				msgItem.getDate(), msgItem.getTime(), msgItem.getMsgType(),
                2,msgItem.getMsgFlag(),
				msgItem.getId());
		QGroupMessageDBItem messageInfo = buildQGroupMessageDBItem(msgItem);

		recentContactInfo.isFromMyDevice = true;
		recentContactInfo.setObj(messageInfo);
		recentContactInfo.setLastMsgStatus(4);

		IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromSend(recentContactInfo);
		recentContactInfo.setCount(0);

		return recentContactInfo;
	}

	private QGroupMessageDBItem buildQGroupMessageDBItem(MsgListItem msgItem) {
		QGroupMessageDBItem messageInfo = new QGroupMessageDBItem(
				(int) chatId, EngineConst.cId, EngineConst.uId,
				msgItem.getMsgJson(), msgItem.getDate(),
				msgItem.getTime(), msgItem.getMsgType(), 1,
				4, 1,
				MessageInfo.MessageInfo_MsgId, 0, msgItem.getGuid(),
				2, "", msgItem.getPlainTxt(), msgItem.getDirection(),
				(int) EngineConst.ser_time);

		messageInfo.setClientMsgId(msgItem.getId());
		messageInfo.setSrvMsgId(msgItem.getId());

		return messageInfo;
	}

	// 发送图片
	private void sendImg(String path) {

		// Each chat case sends through its manager's sendImgMsg, copies the returned record into a
		// MsgListItem and reads the image metadata from the message JSON. The task case only saves
		// and announces the task message.
		switch (chatType) {
		// 单聊
		case 1: {
			MessageInfo msg = IMOApp.getApp().getSingleMsgManager()
					.sendImgMsg(path, cid, (int) chatId, false, needOriImg);
			MsgListItem mli = new MsgListItem();
			mli.setId(msg.getClentMsgId());
			mli.setGuid(msg.getMsgGuid());
			mli.setChatType(1);
			// A recall flag of 1 replaces the message type with 11.
			mli.setMsgType(msg.getReCallFlag() == 1 ? 11 : msg.getType());
			mli.setDirection(msg.getDirection());
			mli.setDate(msg.getDate());
			mli.setTime(msg.getTime());
			mli.setMsgJson(msg.getText());
			mli.setRead(msg.getIsRead() == 0 ? false : true);
			mli.setUid(EngineConst.uId);
			mli.setCid(EngineConst.cId);

			// 针对app高低版本的扩充字段
			JSONObject jsonMsg = MessageDataFilter.toJsonObj(msg.getText());
			boolean compatible = MessageDataFilter.getCompatible(jsonMsg);
			mli.setCompatible(compatible);

			MsgListItem.ImgMsg im = mli.new ImgMsg();
			im.setPreWidth(MessageDataFilter.getImageWidth(jsonMsg));
			im.setPreHeight(MessageDataFilter.getImageHeight(jsonMsg));

			String suffix = MessageDataFilter.getImageSuffix(jsonMsg);
			im.setExt(suffix);

			String md5 = MessageDataFilter.getImageMd5(jsonMsg);
			im.setMd5(md5);

			im.setSize(MessageDataFilter.getImageSize(jsonMsg));
			if (needOriImg) {
				im.setOrigin(true);
				im.setOriginMd5(MessageDataFilter.getOriginImageMd5(jsonMsg));
				im.setOriginSize(MessageDataFilter.getOriginImageSize(jsonMsg));
			}

			// Single chats build the local path from the current uId with isGroup false. The group
			// and session cases use the group or session id with isGroup true.
			String strFilePath = IOUtil.getImageFileFullPath(
					EngineConst.uId, md5, false, suffix);
			im.setLocalPath(strFilePath);
			JSONObject message = MessageDataFilter
					.toJsonObj(msg.getText());
			String strImageGUID = null;
			try {
				strImageGUID = MessageDataFilter.getImageGuid(message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			im.setGuid(strImageGUID);

			mli.setImgMsg(im);
			
			// 状态
			File file = new File(strFilePath);
			// isFailed 4 gives status 1. isFailed 3 gives 0 if the local file exists and 5 if not.
			// Any other non-zero value gives 2, and 0 leaves the item's default status.
			if (msg.getIsFailed() == 4) {
				mli.setStatus(1);
			} else if (msg.getIsFailed() == 3) {
				if (file.exists()) {
					mli.setStatus(0);
				} else {
					mli.setStatus(5);
				}
			} else if (msg.getIsFailed() != 0) {
				mli.setStatus(2);
			}
			
			// Events fire in order: list item, recent contact, multi-image send. An exception in
			// one skips the ones after it.
			try {
				CLogicEvtContainer.GetInst().evt_onMsgListItem
						.invoke(mli);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg
						.invoke(buildSingleRecentContactInfo(mli));
				CLogicEvtContainer.GetInst().evt_onSendSingleChatMultiImgs
				.invoke(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// 群聊
		case 2: {
			QGroupMessageDBItem groupItem = CEngine.getQGroupMsgManager()
					.sendImgMsg(path, (int) chatId, false, needOriImg);
			MsgListItem mli = new MsgListItem();
			mli.setId(groupItem.getClientMsgId());
			mli.setGuid(groupItem.getMsgGuid());
			mli.setChatType(2);
			mli.setMsgType(groupItem.getReCallFlag() == 1 ? 11 : groupItem
					.getType());
			mli.setDirection(groupItem.getDirection());
			mli.setDate(groupItem.getDate());
			mli.setTime(groupItem.getTime());
			mli.setMsgJson(groupItem.getMessage());
			mli.setRead(groupItem.getIsRead() == 0 ? false : true);
			mli.setUid(groupItem.getFromUid());
			mli.setCid(groupItem.getFromCid());

			// 针对app高低版本的扩充字段
			JSONObject jsonMsg = MessageDataFilter.toJsonObj(groupItem
					.getMessage());
			boolean compatible = MessageDataFilter.getCompatible(jsonMsg);
			mli.setCompatible(compatible);
			// 状态
			switch (groupItem.getIsFailed()) {
			case 1:
				mli.setStatus(2);
				break;
			case 0:
				mli.setStatus(0);
				break;
			default:
				mli.setStatus(1);
			}

			MsgListItem.ImgMsg im = mli.new ImgMsg();
			im.setPreWidth(MessageDataFilter.getImageWidth(jsonMsg));
			im.setPreHeight(MessageDataFilter.getImageHeight(jsonMsg));

			String suffix = MessageDataFilter.getImageSuffix(jsonMsg);
			im.setExt(suffix);

			String md5 = MessageDataFilter.getImageMd5(jsonMsg);
			im.setMd5(md5);
			im.setSize(MessageDataFilter.getImageSize(jsonMsg));
			if (needOriImg) {
				im.setOrigin(true);
				im.setOriginMd5(MessageDataFilter.getOriginImageMd5(jsonMsg));
				im.setOriginSize(MessageDataFilter.getOriginImageSize(jsonMsg));
			}

			String strFilePath = IOUtil.getImageFileFullPath(
					groupItem.getGroupId(), md5, true, suffix);
			im.setLocalPath(strFilePath);
			JSONObject message = MessageDataFilter.toJsonObj(groupItem
					.getMessage());
			String strImageGUID = null;
			try {
				strImageGUID = MessageDataFilter.getImageGuid(message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			im.setGuid(strImageGUID);

			mli.setImgMsg(im);
			try {
				CLogicEvtContainer.GetInst().evt_onMsgListItem
						.invoke(mli);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg
						.invoke(buildGroupRecentContactInfo(mli));
				CLogicEvtContainer.GetInst().evt_onSendQGroupChatMultiImgs
				.invoke(groupItem);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 3: {
			SessionMessageDBItem item = CEngine.getSessionMsgManager()
					.sendImgMsg(path, (int) chatId, false, needOriImg);
			MsgListItem mli = new MsgListItem();
			mli.setId(item.getClientMsgId());
			mli.setGuid(item.getMsgGuid());
			mli.setChatType(3);

			mli.setMsgType(item.getReCallFlag() == 1 ? 11 : item.getType());
			mli.setDirection(item.getDirection());
			mli.setDate(item.getDate());
			mli.setTime(item.getTime());
			mli.setMsgJson(item.getMessage());
			mli.setRead(item.getIsRead() == 0 ? false : true);
			mli.setUid(item.getFromUid());
			mli.setCid(item.getFromCid());

			// 针对app高低版本的扩充字段
			JSONObject jsonMsg = MessageDataFilter.toJsonObj(item.getMessage());
			boolean compatible = MessageDataFilter.getCompatible(jsonMsg);
			mli.setCompatible(compatible);

			// 状态
			switch (item.getIsFailed()) {
			case 1:
				mli.setStatus(2);
				break;
			case 0:
				mli.setStatus(0);
				break;
			default:
				mli.setStatus(1);
			}

			MsgListItem.ImgMsg im = mli.new ImgMsg();
			im.setPreWidth(MessageDataFilter.getImageWidth(jsonMsg));
			im.setPreHeight(MessageDataFilter.getImageHeight(jsonMsg));

			String suffix = MessageDataFilter.getImageSuffix(jsonMsg);
			im.setExt(suffix);

			String md5 = MessageDataFilter.getImageMd5(jsonMsg);
			im.setMd5(md5);
			im.setSize(MessageDataFilter.getImageSize(jsonMsg));
			if (needOriImg) {
				im.setOrigin(true);
				im.setOriginMd5(MessageDataFilter.getOriginImageMd5(jsonMsg));
				im.setOriginSize(MessageDataFilter.getOriginImageSize(jsonMsg));
			}

			String strFilePath = IOUtil.getImageFileFullPath(item.getSessionId(), md5,
					true, suffix);
			im.setLocalPath(strFilePath);
			JSONObject message = MessageDataFilter.toJsonObj(item.getMessage());
			String strImageGUID = null;
			try {
				strImageGUID = MessageDataFilter.getImageGuid(message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			im.setGuid(strImageGUID);

			mli.setImgMsg(im);
			try {
				CLogicEvtContainer.GetInst().evt_onMsgListItem
						.invoke(mli);
				CLogicEvtContainer.GetInst().evt_refreshRecenMsg
						.invoke(buildSessionRecentContactInfo(mli));
				CLogicEvtContainer.GetInst().evt_onSendNGroupChatMultiImgs.invoke(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// 任务
		case 4: {
			// Task images get no MsgListItem: the message built from the path is saved first and
			// then reported as sent.
			TeamplusManager teamplusManager = IMOApp.getApp().getTeamplusManager();
			TMessageInfo info = teamplusManager.getImageTMessageInfo(path, chatId);
			teamplusManager.saveMessage(info);
			teamplusManager.onSendTaskChatMultiImgs(info);
			break;
		}
		}

	}

	// 获取图片角度
	private int getImgDirection(String sImgFilePath, int angle) {
		try {
			ExifInterface exifInterface = new ExifInterface(sImgFilePath);
			int tag = exifInterface.getAttributeInt("Orientation", 0);
			if (tag == 6) {
				angle = 90;
			} else if (tag == 3) {
				angle = 180;
			} else if (tag == 8) {
				angle = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return angle;
	}

}
