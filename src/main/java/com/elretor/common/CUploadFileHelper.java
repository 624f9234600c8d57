/*
 * Builds the server paths and wire formats for uploading images, audio, files and video in pieces
 * over HTTP. getHttpQueryUrl and getHttpUploadUrl map a message type and chat type to a
 * VersionHelper path, and getUploadTimeout scales a timeout by file size and network kind.
 * IProtocoHandler sets the order of an upload: build a query, parse its reply into
 * UploadResultData, then build and parse one request per piece. CFileUpldXmlProtocoHandler
 * implements it with form-data style bodies that wrap XML, using dashes plus an MD5 as the
 * boundary and taking the account ids from EngineConst. Replies are read with XmlPullParser into
 * the caller's UploadResultData, whose RET, piece count and next piece index tell the caller how
 * to go on.
 */
package com.elretor.common;

import android.util.Xml;

import com.elretor.global.IMOApp;
import com.elretor.network.Encrypt.DigestUtils;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

/**
 * 此类定义各类型文件上传内部所需的一些通用的定义和接口
 *
 */
public class CUploadFileHelper {

	/**
	 * 取得 HTTP Query 的地址
	 */
	public static String getHttpQueryUrl(int nMsgType, int nChatType)
	{
		// sUrl stays null for any message type other than 13, 14, 15 or 18, and for chat types
		// outside 1 to 4 (except audio), so callers must handle a null path.
		String sUrl = null;
		switch (nMsgType) {
		case 13: // 图片
		{
			if (nChatType == 1) {
				sUrl = VersionHelper.getImageQueryPath();
			} else if (nChatType == 2) {
				sUrl = VersionHelper.getQGroupImageQueryPath();
			} else if (nChatType == 3) {
				sUrl = VersionHelper.getSessionImageQueryPath();
			}else if (nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileQueryPath();
			}
		}
		break;
		// Audio takes the audio path for every chat type, 0 and unknown ones included, and only
		// chat type 4 replaces it with the task path.
		case 14: // 语音
		{
			sUrl = VersionHelper.getAudioQueryPath();
			if (nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileQueryPath();
			}
		}break;

		case 15: // 文件
		{
			// Files and video in chat types 2 and 3 use the group and session image query paths,
			// the same as images.
			if (nChatType == 1) {
				sUrl = VersionHelper.getFileQueryPath();
			} else if (nChatType == 2) {
				sUrl = VersionHelper.getQGroupImageQueryPath();
			} else if (nChatType == 3) {
				sUrl = VersionHelper.getSessionImageQueryPath();
			} else if(nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileQueryPath();
			}
		}break;

		case 18: // 视频
		{
			if (nChatType == 1) {
				sUrl = VersionHelper.getVideoQueryPath();
			} else if (nChatType == 2) {
				sUrl = VersionHelper.getQGroupImageQueryPath();
			} else if (nChatType == 3) {
				sUrl = VersionHelper.getSessionImageQueryPath();
			}else if (nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileQueryPath();
			}
		}break;
		default:
		{
		}break;
		}

		return sUrl;
	}

	/**
	 * Estimates a timeout as (size / minimum speed + 1) times two tries, with a floor of 20 on
	 * mobile and 15 otherwise. With a speed of, say, 10000 and a size of 100000, mobile gives (10
	 * + 1) * 2 = 22. A size of 0 gives 2, which the floor raises to 20 or 15. The +1 makes up for
	 * integer division dropping the remainder.
	 */
	static public int getUploadTimeout(int nFileSize) {
		int reTryTimes = 2;
		int nTimeOut = 0;
		if (ConnectUtil.isMobile(IMOApp.getApp())) {
			nTimeOut = (nFileSize/CommonConst.nMinMobileNetworkUpldSpeed + 1)*reTryTimes;
			nTimeOut = nTimeOut < 20 ? 20 : nTimeOut;
		} else {
			nTimeOut = (nFileSize/CommonConst.nMinWifiNetworkUpldSpeed + 1)*reTryTimes;
			nTimeOut = nTimeOut < 15 ? 15 : nTimeOut;
		}

		return nTimeOut;
	}

	/**
	 * Keeps the same message-type and chat-type mapping as getHttpQueryUrl but returns upload
	 * paths, so the two switches must be changed together.
	 */
	public static String getHttpUploadUrl(int nMsgType, int nChatType)
	{
		String sUrl = null;
		switch (nMsgType) {
		case 13: // 图片
		{
			if (nChatType == 1) {
				sUrl = VersionHelper.getImageUploadPath();
			} else if (nChatType == 2) {
				sUrl = VersionHelper.getQGroupImageUploadPath();
			} else if (nChatType == 3) {
				sUrl = VersionHelper.getSessionImageUploadPath();
			}else if (nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileUploadPath();
			}
		}
		break;
		case 14: // 语音
		{
			// Audio falls back to the audio upload path for every chat type except 4.
			sUrl = VersionHelper.getAudioUploadPath();
			if (nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileUploadPath();
			}
		}break;

		case 15: // 文件
		{
			if (nChatType == 1) {
				sUrl = VersionHelper.getFileUploadPath();
			} else if (nChatType == 2) {
				sUrl = VersionHelper.getQGroupImageUploadPath();
			} else if (nChatType == 3) {
				sUrl = VersionHelper.getSessionImageUploadPath();
			} else if(nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileUploadPath();
			}
		}break;

		case 18: // 视频
		{
			if (nChatType == 1) {
				sUrl = VersionHelper.getVideoUploadPath();
			}	else if (nChatType == 2) {
				sUrl = VersionHelper.getQGroupImageUploadPath();
			} else if (nChatType == 3) {
				sUrl = VersionHelper.getSessionImageUploadPath();
			}else if (nChatType == 4) {
				sUrl = VersionHelper.getTaskBgFileUploadPath();
			}
		}break;
		default:
		{
		}break;
		}

		return sUrl;
	}

	/**
	 * Callers use this as a sequence: generateUpldQueryData, parseQueryResponse, then
	 * generateUpldPieceData and ParseUploadPieceRsp for each piece, with one UploadResultData
	 * filled across the calls.
	 */
	public interface IProtocoHandler {
		byte[] generateUpldQueryData(CFileUploadData data, int nPieceSize);
		int parseQueryResponse(byte[] rspRet, UploadResultData data);
		byte[] generateUpldPieceData(CFileUploadData data, byte[] pieceData, int nLen, int nPieceSize, int nIndex, int nTotalPieceCnt);
		boolean ParseUploadPieceRsp(CFileUploadData data, byte[] rsp, UploadResultData dataResult);
	}

	/**
	 * Holds the parsed reply state for one upload; ret takes one of the RET_ constants, which the
	 * query and piece parsers compare against the server's RET value.
	 */
	static public class UploadResultData
	{
		public final static int RET_FULL_UPLOAD = 0;
		public final static int RET_PART_UPLOAD = 1;
		public final static int RET_QUICK_UPLOAD = 2;
		public final static int RET_ERR = 3;
		public final static int RET_FORWARD_FAIL = 4;	// 转发失败
		public final static int RET_FORWARD_SUCCEE = 5;	// 转发成功
		/**
		 * ret starts as RET_ERR, so a reply with no RET tag is treated as an error; nextPieceIndex
		 * and pieceCount start at Java's default of 0.
		 */
		public UploadResultData() {
			ret = RET_ERR;
			nErrCode = 0;
			m_nPreFileSize = 0;
			m_sPreFileId = "";
			m_sPreFileMd5 = "";
			m_sOriginalFileId = "";
		}

		public int ret;					// 上传方式,参考上面定义
		public int nextPieceIndex;	// 下一片索引
		public int pieceCount;		// 上传的总片数 
		public int nErrCode;			// 错误号
		/** 原始图片额外返回的参数*/
		public int m_nPreFileSize;//缩略图大小
		public String m_sPreFileId;//缩略图ID
		public String m_sPreFileMd5;//缩略图Md5
		public String m_sOriginalFileId;//原始图片ID
	}

	public static class CFileUpldXmlProtocoHandler implements IProtocoHandler {

		final static  String TAG = "CFileUpldXmlProtocoHandler";
		/**
		 * Picks one of four query formats: a forward query when both forward source cid and uid
		 * are positive, otherwise a plain one; each has an original-image variant that also sends
		 * the preview MD5 and image flags.
		 */
		public byte[] generateUpldQueryData(CFileUploadData data, int nPieceSize)
		{
			if (data.m_nForWord_from_nCid > 0 && data.m_nForWord_from_nUid > 0)
			{
				if (data.m_bOrigin)
				{
					return GenForWordOriginalQueryReq(data.m_preMd5, data.m_sMd5,
							data.m_nFileSize, EngineConst.cId, EngineConst.uId,
							data.m_nGid, data.m_nForWord_from_nCid, data.m_nForWord_from_nUid,
							data.m_nForWord_from_nGid, nPieceSize, data.m_nFromChatType,
							data.m_nMsgType);
				}
				return GenForWordQueryReq(data.m_sMd5, data.m_nFileSize, 
						EngineConst.cId, EngineConst.uId, data.m_nGid, 
						data.m_nForWord_from_nCid, data.m_nForWord_from_nUid,data.m_nForWord_from_nGid, nPieceSize, data.m_nFromChatType,
						data.m_nMsgType);
			}
			if (data.m_bOrigin)
			{
				return GenOriginalQueryReq(data.m_preMd5, data.m_sMd5,
						data.m_nFileSize, EngineConst.cId, EngineConst.uId,
						data.m_nGid, nPieceSize);
			}
			// Plain query: the current account's cid and uid from EngineConst, the group id, and
			// the file MD5 as both file id and checksum.
			return GenQueryReq(data.m_sMd5, data.m_nFileSize, 
					EngineConst.cId, EngineConst.uId, data.m_nGid, nPieceSize);
		}

		/**
		 * Returns 0 when RET is quick upload or forward success, -15 for RET_ERR, -19 when data
		 * still has to be sent (full, part, forward fail), and -17 for any other RET value or when
		 * parsing throws. Fields read before an exception stay set in data.
		 */
		public int parseQueryResponse(byte[] rspRet, UploadResultData data) {
			int ret = -17;

			//解析xml
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new ByteArrayInputStream(rspRet), "UTF-8");
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType){
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG: {
						if ( parser.getName().equals("RET")) {  	        	   	
							// next() moves onto the tag's text; for an empty element it lands on
							// END_TAG, where getText() gives null and the field keeps its old
							// value.
							parser.next();
							String txt = parser.getText();
							if (txt != null) {
								data.ret = Integer.parseInt(txt);
							}
						} else if ( parser.getName().equals("PIECE_COUNT")) {  	        	   	
							parser.next();
							String txt = parser.getText();
							if (txt != null) {
								data.pieceCount = Integer.parseInt(txt);
							}
							LogFactory.d(TAG, "parseQueryResponse data.pieceCount = " + data.pieceCount);
						} else if ( parser.getName().equals("NEXT_PIECE_INDEX")) {  	        	   	
							parser.next();
							String txt = parser.getText();
							if (txt != null) {
								data.nextPieceIndex= Integer.parseInt(txt);
							}
							LogFactory.d(TAG, "parseQueryResponse data.nextPieceIndex = " + data.nextPieceIndex);
						}
						/** 缩略图ID*/
						else if(parser.getName().equals("PRE_FILE_ID"))
						{
							parser.next();
							// Unlike the numeric fields, string fields are assigned without a null
							// check, so an empty element leaves them null instead of "".
							data.m_sPreFileId = parser.getText();
						}
						/** 缩略图Md5*/
						else if(parser.getName().equals("PRE_FILE_MD5"))
						{
							parser.next();
							data.m_sPreFileMd5 = parser.getText();
						}
						/** 原图ID*/
						else if(parser.getName().equals("HD_FILE_ID"))
						{
							parser.next();
							data.m_sOriginalFileId = parser.getText();
						}
						/** 缩略图FileSize*/
						else if(parser.getName().equals("PRE_FILE_SIZE"))
						{
							parser.next();
							String txt = parser.getText();
							if (txt != null) {
								data.m_nPreFileSize = Integer.parseInt(txt);
							}
						}
						break;
					}
					case XmlPullParser.END_TAG:
						break;
					}
					// When a branch has already called next(), this call moves past the closing
					// tag; no needed tag is skipped because values are always text directly under
					// their element.
					eventType = parser.next();
				}

				// An unparsable RET makes parseInt throw, which is caught and leaves the result at
				// -17.
				if ( data.ret == UploadResultData.RET_QUICK_UPLOAD
					|| data.ret == UploadResultData.RET_FORWARD_SUCCEE) {
					//解析成功
					ret = 0;
				} else if ( data.ret == UploadResultData.RET_ERR) {
					ret = -15;
				} else if (data.ret == UploadResultData.RET_FULL_UPLOAD
				  ||  data.ret == UploadResultData.RET_PART_UPLOAD
				  ||  data.ret == UploadResultData.RET_FORWARD_FAIL) {
					ret = -19;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}

		/**
		 * Forwards the current piece to GenUploadReq, taking the original-image choice from data.
		 */
		public byte[] generateUpldPieceData(CFileUploadData data, byte[] pieceData, int nLen, int nPieceSize, int nIndex, int nTotalPieceCnt) {
			return GenUploadReq(data, nPieceSize, 
					nIndex,
					nTotalPieceCnt, pieceData, nLen, data.m_bOrigin);
		}

		public boolean ParseUploadPieceRsp(CFileUploadData data, byte[] rsp, UploadResultData dataResult) {
			return ParseUploadRsp(rsp, dataResult, data.m_bOrigin);
		}

		/**
		 * The MD5 serves as the multipart boundary, FILE_ID and FILE_CHECKSUM; nine format
		 * arguments match nine placeholders, in order, and PIECE_COUNT is always sent as 0 in a
		 * query.
		 */
		private byte[] GenQueryReq(String md5, int size, int cid, int uid, int gid, int nPieceSize) {
			String format = "-----------------------%s\r\n" +
					"Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n" +
					"Content-Type: application/octet-stream\r\n\r\n" +
					"<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID>" +
					"<FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM>" +
					"<FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>" +
					"</IMO_QGROUP_PIC_QUERY>\r\n" +
					"-----------------------%s--\r\n\r\n";

			String req = String.format(format, md5, cid, uid, gid, md5, size, md5, nPieceSize, md5);
			LogFactory.d(TAG, "GenQueryReq req =" + req); 
			// The request goes out as US-ASCII bytes, so text placed into the format is expected
			// to be ASCII.
			return StringUtils.getBytesUsAscii(req);
		}

		/**
		 * The boundary and checksum use the original image MD5 while FILE_ID carries the preview
		 * MD5, and fixed values add MASTER_IMAGE 1 and an 800 by 800 preview size.
		 */
		private byte[] GenOriginalQueryReq(String sPreMd5, String sOriginalMd5, int size, int cid, int uid, int gid, int nPieceSize) {
			final int DEF_MASTER_IMAGE = 1;
			final int DEF_PREVIEW_IMAGE_WIDTH = 800;
			final int DEF_PREVIEW_IMAGE_HEIGHT = 800;
			String format = "-----------------------%s\r\n" +
					"Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n" +
					"Content-Type: application/octet-stream\r\n\r\n" +
					"<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID>" +
					"<FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM>" +
					"<FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>" +
					"<MASTER_IMAGE>%d</MASTER_IMAGE><PREVIEW_IMAGE_WIDTH>%d</PREVIEW_IMAGE_WIDTH>" +
					"<PREVIEW_IMAGE_HEIGHT>%d</PREVIEW_IMAGE_HEIGHT>" +
					"</IMO_QGROUP_PIC_QUERY>\r\n" +
					"-----------------------%s--\r\n\r\n";

			String req = String.format(format, sOriginalMd5, cid, uid, gid, sPreMd5, size, sOriginalMd5, nPieceSize, 
					DEF_MASTER_IMAGE, DEF_PREVIEW_IMAGE_WIDTH, DEF_PREVIEW_IMAGE_HEIGHT, sOriginalMd5);
			LogFactory.d(TAG, "GenOriginalQueryReq req =" + req); 
			return StringUtils.getBytesUsAscii(req);
		}

		/**
		 * CID, UID and GID receive the current account and target group passed by
		 * generateUpldQueryData, while the FORWARD_ fields carry the source the file is forwarded
		 * from, plus a FORWARD_TYPE string.
		 */
		private byte[] GenForWordQueryReq(String md5, int size, int from_cid, int from_uid, int from_gid, int forWord_cid, int forWord_uid,
				int forWord_gid, int nPieceSize, int nChatType, int nMsgType) {
			String format = "-----------------------%s\r\n" +
					"Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n" +
					"Content-Type: application/octet-stream\r\n\r\n" +
					"<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FORWARD_CID>%d</FORWARD_CID>" +
					"<FORWARD_UID>%d</FORWARD_UID><FORWARD_GID>%d</FORWARD_GID><FORWARD_TYPE>%s</FORWARD_TYPE><FILE_ID>%s</FILE_ID>" +
					"<FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM>" +
					"<FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>" +
					"</IMO_QGROUP_PIC_QUERY>\r\n" +
					"-----------------------%s--\r\n\r\n";
			String req = String.format(format, md5, from_cid, from_uid, from_gid, forWord_cid, forWord_uid, forWord_gid, getForWardType(nChatType, nMsgType), md5,
					size, md5, nPieceSize, md5);
			LogFactory.d(TAG, "GenForWordQueryReq,  req =" + req);
			return StringUtils.getBytesUsAscii(req);
		}

		/**
		 * Unlike GenOriginalQueryReq, FILE_ID here holds the original MD5 and the preview MD5 goes
		 * into its own PRE_FILE_ID element; the 17 arguments must stay in placeholder order.
		 */
		private byte[] GenForWordOriginalQueryReq(String sPreMd5, String sOriginalMd5, int size, int from_cid, int from_uid, int from_gid, int forWord_cid, int forWord_uid,
				int forWord_gid, int nPieceSize, int nChatType, int nMsgType) {
			final int DEF_MASTER_IMAGE = 1;
			final int DEF_PREVIEW_IMAGE_WIDTH = 800;
			final int DEF_PREVIEW_IMAGE_HEIGHT = 800;
			String format = "-----------------------%s\r\n" +
					"Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n" +
					"Content-Type: application/octet-stream\r\n\r\n" +
					"<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FORWARD_CID>%d</FORWARD_CID>" +
					"<FORWARD_UID>%d</FORWARD_UID><FORWARD_GID>%d</FORWARD_GID><FORWARD_TYPE>%s</FORWARD_TYPE><FILE_ID>%s</FILE_ID><PRE_FILE_ID>%s</PRE_FILE_ID>" +
					"<FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM>" +
					"<FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE><MASTER_IMAGE>%d</MASTER_IMAGE><PREVIEW_IMAGE_WIDTH>%d</PREVIEW_IMAGE_WIDTH>" +
					"<PREVIEW_IMAGE_HEIGHT>%d</PREVIEW_IMAGE_HEIGHT>" +
					"</IMO_QGROUP_PIC_QUERY>\r\n" +
					"-----------------------%s--\r\n\r\n";
			String req = String.format(format, sOriginalMd5, from_cid, from_uid, from_gid, forWord_cid, forWord_uid, forWord_gid, 
					getForWardType(nChatType, nMsgType), 
					sOriginalMd5, sPreMd5,size, sOriginalMd5, nPieceSize, DEF_MASTER_IMAGE, DEF_PREVIEW_IMAGE_WIDTH, DEF_PREVIEW_IMAGE_HEIGHT, sOriginalMd5);
			LogFactory.d(TAG, "GenForWordOriginalQueryReq,  req =" + req);
			return StringUtils.getBytesUsAscii(req);
		}

		/**
		 * Maps the source chat type to a forward label: type 1 gives CHATPIC for images (13) and
		 * OFFLINE for any other message type, 2 gives GROUP, 3 gives SESSION, and anything else
		 * gives an empty FORWARD_TYPE element.
		 */
		private String getForWardType(int nFromChatType, int nMsgType) {

			String forWardType = "";
			switch (nFromChatType) {
			case 1: {

				if(nMsgType == 13) {
					forWardType = "CHATPIC";
				} else {
					forWardType = "OFFLINE";
				}
			}break;
			case 2:
				forWardType = "GROUP";
				break;
			case 3:
				forWardType = "SESSION";
				break;
			default:
				forWardType = "";
				break;
			}
			return forWardType;
		}
		
		/**
		 * Builds one piece request: text head, a 4-byte total length, the int 1, the XML length
		 * and XML, the piece length and piece bytes, then the closing boundary. DataOutputStream
		 * writes the ints big-endian. Any exception makes it return null.
		 */
		private byte[] GenUploadReq(CFileUploadData data, int nPieceSize, int nIndex, int nTotalPieceCnt, byte[] piece, int nCurPieceLen, boolean bOriginImg) {
			try {

				// The checksum covers only the first nCurPieceLen bytes, because the last piece
				// can be shorter than the buffer handed in.
				String pieceChecksum = DigestUtils.md5Hex(Arrays.copyOf(piece, nCurPieceLen));

				String headformat = "-----------------------%s\r\n" +
						"Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n" +
						"Content-Type: application/octet-stream\r\n\r\n";

				String sHead = String.format(headformat, data.m_sMd5);

				final int DEF_MASTER_IMAGE = 1;
				final int DEF_PREVIEW_IMAGE_WIDTH = 800;
				final int DEF_PREVIEW_IMAGE_HEIGHT = 800;
				String body;

				// For an original image, FILE_ID carries the preview MD5 and the image fields are
				// added; in both forms PIECE_SIZE is the nominal size and CURRENT_PIECE_SIZE the
				// actual bytes in this piece.
				if (bOriginImg) {
					String bodyFormat = "<IMO_QGROUP_PIC_UPLOAD docver=\"1\"><VERSION>4.7</VERSION><CID>%d</CID>" +
							"<UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE>" +
							"<FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE>" +
							"<PIECE_INDEX>%d</PIECE_INDEX><PIECE_COUNT>%d</PIECE_COUNT>" +
							"<PIECE_SIZE>%d</PIECE_SIZE><CURRENT_PIECE_SIZE>%d</CURRENT_PIECE_SIZE>" +
							"<PIECE_CHECKSUM>%s</PIECE_CHECKSUM><CONTENT_XOR>0</CONTENT_XOR>" +
							"<CONTENT_XOR_ENCRYPT>0</CONTENT_XOR_ENCRYPT><DEVICE_TYPE>3</DEVICE_TYPE>" +
							"<MASTER_IMAGE>%d</MASTER_IMAGE><PREVIEW_IMAGE_WIDTH>%d</PREVIEW_IMAGE_WIDTH>" +
							"<PREVIEW_IMAGE_HEIGHT>%d</PREVIEW_IMAGE_HEIGHT></IMO_QGROUP_PIC_UPLOAD>";

					body = String.format(bodyFormat, EngineConst.cId, EngineConst.uId, data.m_nGid, data.m_preMd5, data.m_nFileSize,
							data.m_sMd5, nPieceSize, nIndex, nTotalPieceCnt, nPieceSize,
							nCurPieceLen, pieceChecksum, DEF_MASTER_IMAGE,
							DEF_PREVIEW_IMAGE_WIDTH, DEF_PREVIEW_IMAGE_HEIGHT);
				} else {
					String bodyFormat = "<IMO_QGROUP_PIC_UPLOAD docver=\"1\"><VERSION>4.7</VERSION><CID>%d</CID>" +
							"<UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME><FILE_SIZE>%d</FILE_SIZE>" +
							"<FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE>" +
							"<PIECE_INDEX>%d</PIECE_INDEX><PIECE_COUNT>%d</PIECE_COUNT>" +
							"<PIECE_SIZE>%d</PIECE_SIZE><CURRENT_PIECE_SIZE>%d</CURRENT_PIECE_SIZE>" +
							"<PIECE_CHECKSUM>%s</PIECE_CHECKSUM><CONTENT_XOR>0</CONTENT_XOR>" +
							"<CONTENT_XOR_ENCRYPT>0</CONTENT_XOR_ENCRYPT><DEVICE_TYPE>3</DEVICE_TYPE>" +
							"</IMO_QGROUP_PIC_UPLOAD>";

					body = String.format(bodyFormat, EngineConst.cId, EngineConst.uId, data.m_nGid, data.m_sMd5, data.m_nFileSize,
							data.m_sMd5, nPieceSize, nIndex, nTotalPieceCnt, nPieceSize,
							nCurPieceLen, pieceChecksum);
				}

				LogFactory.d(TAG, "CTaskUploadFile.UploadPiece GenUploadReq 上传piece= " + body);

				byte[] byteBody = StringUtils.getBytesUsAscii(body);
				ByteArrayOutputStream baout = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(baout);
				byte []byteHead = StringUtils.getBytesUsAscii(sHead);
				out.write(byteHead);
				// The 16 counts the four 4-byte ints, this one included; an XML body of 500 bytes
				// and a piece of 8192 bytes give 500 + 16 + 8192 = 8708.
				out.writeInt(byteBody.length + 16 + nCurPieceLen);

				out.writeInt(1);
				out.writeInt(byteBody.length); 
				out.write(byteBody);

		//piece		
				out.writeInt(nCurPieceLen);
				out.write(piece, 0,  nCurPieceLen);

				// The trailer starts with CRLF because the binary piece has no line ending of its
				// own, and its boundary must match the head's data.m_sMd5.
				byte []byteEnd = StringUtils.getBytesUsAscii("\r\n-----------------------" + data.m_sMd5+ "--\r\n\r\n");
				out.write(byteEnd);

				out.flush();

				return baout.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Returns true on the first RET of 0, or of 4 when the upload is not an original image. A
		 * non-matching RET does not end the scan. Any exception, a missing RET, or an end of
		 * document without a match gives false.
		 */
		private boolean ParseUploadRsp(byte [] rsp, UploadResultData data, boolean bOriginImg) {
			try {
				boolean ret = false;
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new ByteArrayInputStream(rsp), "UTF-8");
				// The whole reply is also decoded as a UTF-8 string, only so it can be logged.
				String strRsp = new String(rsp, "UTF-8");
				LogFactory.d(TAG, "ParseUploadRsp =" + strRsp);  			
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType){
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG: {

						if ( parser.getName().equals("RET")) {  	        	   	
							parser.next();
							String txt = parser.getText();
							int num = 0;
							if (txt != null) {
								num = Integer.parseInt(txt);
							}
							if (0 == num) {
								return true;
							}
							// For an original image, RET 4 alone does not count as success; the
							// scan goes on and can still succeed through PRE_FILE_SIZE.
							if (4 == num && !bOriginImg) {
								return true;
							}
						} else if (parser.getName().equals("PRE_FILE_ID"))  
						{
							parser.next();
							data.m_sPreFileId = parser.getText();
						}else if (parser.getName().equals("PRE_FILE_MD5")) 
						{
							parser.next();
							data.m_sPreFileMd5 = parser.getText();
						}else if (parser.getName().equals("HD_FILE_ID")) 
						{
							parser.next();
							data.m_sOriginalFileId = parser.getText();
						}else if (parser.getName().equals("PRE_FILE_SIZE")) 
						{
							parser.next();
							if (parser.getText() != null) {
								data.m_nPreFileSize = Integer.parseInt(parser.getText());
							}
						// Reaching PRE_FILE_SIZE ends parsing with true whatever RET was, so any
						// tags after it are never read.
						return true;
						
						}
						break;
					}

					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

}
