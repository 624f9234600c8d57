/*
 * Builds and parses the byte bodies of a two-stage upload exchange: a query that describes a file
 * by its MD5 and size, and piece requests that carry an XML descriptor followed by raw bytes.
 * XmlUploadProtocolHandler implements UploadProtocolHandler; its build methods format multipart
 * bodies whose boundary ends in the file's MD5, and its parse methods pull known tags out of the
 * server's XML into an UploadResponse. The sender's CID and UID come from the static
 * NetworkConstants fields at build time. Static helpers size a batch by connection type and map a
 * protocol type and upload path to a server URL.
 */
package com.elretor.common;

import android.util.Xml;

import com.elretor.global.IMOApp;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.xmlpull.v1.XmlPullParser;

public class UploadProtocol {
	/**
	 * Pairs a query step with a per-piece upload step: each build method returns request bytes,
	 * and its matching parse method reads the server's reply into an UploadResponse.
	 */
	public static interface UploadProtocolHandler {
		byte [] buildQueryRequest(UploadInfo request, int protocolType);
		int parseQueryResponse(byte [] data, UploadResponse response);
		byte [] buildUploadRequest(UploadInfo requet, byte [] data, int offset, int size, int pieceIndex, int pieceCount);
		boolean parseUploadResponse(UploadInfo request, byte [] data, UploadResponse response);
	};
	
	/**
	 * Holds what the parse methods find in a reply; a parse sets only the fields whose tags it
	 * meets, and all other fields keep their earlier values, with pieceCount and nextPieceIndex
	 * starting at 0.
	 */
	public static class UploadResponse {
		public int resultCode;
		public int pieceCount;
		public int nextPieceIndex;
		public int mode;
		public int preFileSize;
		public String preFileId;
		public String preFileMd5;
		public String hdFileId;
		/** The same answers under the names the send task reads: url = HD_FILE_ID (null until one
		 *  is parsed), thumbUrl = PRE_FILE_ID, fileKey = PRE_FILE_MD5, fileSize = PRE_FILE_SIZE. */
		public String url;
		public String thumbUrl;
		public String fileKey;
		public int fileSize;
		
		/**
		 * Because resultCode starts at 3, a query reply with no RET tag maps to -15; thumbUrl and
		 * fileKey stay null and fileSize 0 until a matching tag is parsed.
		 */
		public UploadResponse() {
			resultCode = 3;
			mode = 0;
			preFileSize = 0;

			preFileId = "";
			preFileMd5 = "";
			hdFileId = "";
		}
	}
	
	/**
	 * Formats requests as multipart text with embedded XML and reads replies with an Android
	 * XmlPullParser; it has no fields, so no state carries from one call to the next.
	 */
	public static class XmlUploadProtocolHandler implements UploadProtocolHandler {

		@Override
		public byte [] buildQueryRequest(UploadInfo request, int protocolType) {
			// A forward request needs both forwardCid and forwardUid above zero; a zero or
			// negative value in either falls back to a plain query, which ignores forwardGid and
			// both session types.
			if (request.forwardCid > 0 && request.forwardUid > 0) {
				if (request.isOriginal) {
					return buildForwardOriginalQueryXml(request.preFileId, request.md5, request.fileSize, NetworkConstants.cid, NetworkConstants.uid, request.groupId, request.forwardCid, request.forwardUid, request.forwardGid, protocolType, request.sourceSessionType, request.destSessionType);
				}
				else {
					return buildForwardQueryXml(request.md5, request.fileSize, NetworkConstants.cid, NetworkConstants.uid, request.groupId, request.forwardCid, request.forwardUid, request.forwardGid, protocolType, request.sourceSessionType, request.destSessionType);
				}

			}
			else {
				// The original variants add preFileId plus the master-image flag and an 800 by 800
				// preview size.
				if(request.isOriginal) {
					return buildOriginalQueryXml(request.preFileId, request.md5, request.fileSize, NetworkConstants.cid, NetworkConstants.uid, request.groupId, protocolType);
				}
				else {
					return buildQueryXml(request.md5, request.fileSize, NetworkConstants.cid, NetworkConstants.uid, request.groupId, protocolType);
				}
			}
		}

		@Override
		public int parseQueryResponse(byte [] data, UploadResponse response) {
			XmlPullParser pullParser = Xml.newPullParser();
			try {
				pullParser.setInput(new ByteArrayInputStream(data), "UTF-8");
				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// On a matching start tag, one next() call moves onto the element's text;
						// the loop's own next() then passes the end tag.
						if (pullParser.getName().equals("RET")) {
							pullParser.next();
							String retStr = pullParser.getText();
							// The null check skips an element with no text; non-numeric text
							// throws and ends in the -17 return.
							if (retStr != null) {
								response.resultCode = Integer.parseInt(retStr);
							}
						} else if (pullParser.getName().equals("PIECE_COUNT")) {
							pullParser.next();
							String pieceCount = pullParser.getText();
							if (pieceCount != null) {
								response.pieceCount = Integer
										.parseInt(pieceCount);
							}
							AppLog.logDebug("CFileUpldXmlProtocoHandler", "parseQueryResponse data.pieceCount = " + response.pieceCount);
						} else if (pullParser.getName().equals(
								"NEXT_PIECE_INDEX")) {
							pullParser.next();
							String nextpieceIndex = pullParser.getText();
							if (nextpieceIndex != null) {
								response.nextPieceIndex = Integer
										.parseInt(nextpieceIndex);
							}
						AppLog.logDebug("CFileUpldXmlProtocoHandler", "parseQueryResponse data.nextPieceIndex = " + response.nextPieceIndex);
						} else if (pullParser.getName().equals("PRE_FILE_ID")) {
							pullParser.next();
							response.preFileId = pullParser.getText();
							// Each mirror field is copied as soon as its tag is read, so both
							// names carry the same value from this reply.
							response.thumbUrl = response.preFileId;
						} else if (pullParser.getName().equals("PRE_FILE_MD5")) {
							pullParser.next();
							response.preFileMd5 = pullParser.getText();
							response.fileKey = response.preFileMd5;
						} else if (pullParser.getName().equals("HD_FILE_ID")) {
							pullParser.next();
							response.hdFileId = pullParser.getText();
							response.url = response.hdFileId;
						} else if (pullParser.getName().equals("PRE_FILE_SIZE")) {
							pullParser.next();
							String preFileSize = pullParser.getText();
							if (preFileSize != null) {
								response.preFileSize = Integer
										.parseInt(preFileSize);
								response.fileSize = response.preFileSize;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = pullParser.next();
				}
				// Maps RET to a status: 2 or 5 gives 0, 3 gives -15, 0, 1 or 4 give -19, anything
				// else -17; for example a reply with RET 4 returns -19.
				if (response.resultCode == 2 || response.resultCode == 5) {
					return 0;
				} else if (response.resultCode == 3) {
					return -15;
				} else if (response.resultCode == 0 || response.resultCode == 1 || response.resultCode == 4) {
					return -19;
				} else {
					return -17;
				}
			} catch (Exception e) {
				// A parse or number-format failure is printed and falls through to -17, the same
				// as an unknown RET; fields read before the failure stay set.
				e.printStackTrace();
			}
			return -17;
		}
		
		@Override
		public byte [] buildUploadRequest(UploadInfo requet, byte [] data, int offset, int size, int pieceIndex, int pieceCount) {
			// Passes size into the piece builder's offset slot and offset into its dataOffset
			// slot.
			return buildUploadPieceRequest(requet, size, pieceIndex, pieceCount, data, offset, requet.isOriginal);
		}
		
		@Override
		public boolean parseUploadResponse(UploadInfo request, byte [] data, UploadResponse response) {
			// The isOriginal flag decides whether RET 4 counts as success.
			return parseUploadBody(data, response, request.isOriginal);
		}
		
		/**
		 * The boundary and FILE_CHECKSUM carry the MD5 sFid while FILE_ID carries sPreFileId;
		 * FILE_PIECE_SIZE receives protocolType, MASTER_IMAGE is 1 and the preview is 800 by 800.
		 */
		private byte [] buildOriginalQueryXml(String sPreFileId,
				String sFid, int nFileSize, int nCid, int nUid,
				int gid, int protocolType) 
		{
			String sReq = String
							.format("-----------------------%s\r\n"
									+ "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n"
									+ "Content-Type: application/octet-stream\r\n\r\n"
									+ "<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME>"
									+ "<FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>"
									+ "<MASTER_IMAGE>%d</MASTER_IMAGE><PREVIEW_IMAGE_WIDTH>%d</PREVIEW_IMAGE_WIDTH><PREVIEW_IMAGE_HEIGHT>%d</PREVIEW_IMAGE_HEIGHT></IMO_QGROUP_PIC_QUERY>\r\n-----------------------%s--\r\n\r\n",
									sFid, nCid, nUid, gid, sPreFileId, nFileSize, sFid, protocolType, 1, 800, 800, sFid);
			
			AppLog.logDebug("CFileUpldXmlProtocoHandler", "GenOriginalQueryReq req =" + sReq);
			return StringCodec.toAsciiBytes(sReq);
		}

		private byte [] buildForwardOriginalQueryXml(String sPreFileId,
				String sFid, int nFileSize, int nCid, int nUid,
				int gid, int forwardCid, int forwardUid, int forwardGid, int protocolType, int sourceSessionType, int destSessionType)
		{
			// Unlike the non-forward original query, FILE_ID here carries the MD5 and the preview
			// ID goes in PRE_FILE_ID; FORWARD_TYPE is empty for an unknown source type.
			String sReq = String.format("-----------------------%s\r\n"
										+ "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n"
										+ "Content-Type: application/octet-stream\r\n\r\n"
										+ "<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID>"
										+ "<FORWARD_CID>%d</FORWARD_CID><FORWARD_UID>%d</FORWARD_UID><FORWARD_GID>%d</FORWARD_GID><FORWARD_TYPE>%s</FORWARD_TYPE><FILE_ID>%s</FILE_ID><PRE_FILE_ID>%s</PRE_FILE_ID>"
										+ "<FILE_NAME></FILE_NAME>"
										+ "<FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>"
										+ "<MASTER_IMAGE>%d</MASTER_IMAGE><PREVIEW_IMAGE_WIDTH>%d</PREVIEW_IMAGE_WIDTH><PREVIEW_IMAGE_HEIGHT>%d</PREVIEW_IMAGE_HEIGHT></IMO_QGROUP_PIC_QUERY>\r\n-----------------------%s--\r\n\r\n",
										sFid, nCid, nUid, gid, forwardCid, forwardUid, forwardGid, getForwardType(sourceSessionType, destSessionType), sFid, sPreFileId, nFileSize, sFid, protocolType, 1, 800, 800, sFid);
			AppLog.logDebug("CFileUpldXmlProtocoHandler", "GenForWordOriginalQueryReq,  req =" + sReq);
			
			return StringCodec.toAsciiBytes(sReq);
		}
		
		private byte [] buildQueryXml(String sFid, int nFileSize, 
				int nCid, int nUid, int gid, int protocolType)
		{
			// The plain query uses the MD5 for the boundary, FILE_ID and FILE_CHECKSUM,
			// protocolType again fills FILE_PIECE_SIZE, and PIECE_COUNT is written as 0.
			String sReq = String
							.format("-----------------------%s\r\n"
									+ "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n"
									+ "Content-Type: application/octet-stream\r\n\r\n"
									+ "<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID>"
									+ "<FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME>"
									+ "<FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>"
									+ "</IMO_QGROUP_PIC_QUERY>\r\n-----------------------%s--\r\n\r\n",
									sFid, nCid, nUid, gid, sFid, nFileSize, sFid, protocolType, sFid);
			AppLog.logDebug("CFileUpldXmlProtocoHandler", "GenQueryReq req =" + sReq);
			
			return StringCodec.toAsciiBytes(sReq);
		}
		
		private byte [] buildForwardQueryXml(String sFid, int nFileSize, 
				int nCid, int nUid, int gid, int forwardCid, int forwardUid, int forwardGid, int protocolType, int sourceSessionType, int destSessionType)
		{
			// Same layout as the plain query plus the forwarder's CID, UID, GID and forward type,
			// without preview fields.
			String sReq = String
							.format("-----------------------%s\r\n"
									+ "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n"
									+ "Content-Type: application/octet-stream\r\n\r\n"
									+ "<IMO_QGROUP_PIC_QUERY><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID>"
									+ "<FORWARD_CID>%d</FORWARD_CID><FORWARD_UID>%d</FORWARD_UID><FORWARD_GID>%d</FORWARD_GID><FORWARD_TYPE>%s</FORWARD_TYPE><FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME>"
									+ "<FILE_SIZE>%d</FILE_SIZE><FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_COUNT>0</PIECE_COUNT><DEVICE_TYPE>3</DEVICE_TYPE>"
									+ "</IMO_QGROUP_PIC_QUERY>\r\n-----------------------%s--\r\n\r\n",
									sFid, nCid, nUid, gid, forwardCid, forwardUid, forwardGid, getForwardType(sourceSessionType, destSessionType), sFid, nFileSize, sFid, protocolType, sFid);
			AppLog.logDebug("CFileUpldXmlProtocoHandler", "GenForWordQueryReq,  req =" + sReq);
			
			return StringCodec.toAsciiBytes(sReq);
		}
		
		/**
		 * Source type 1 gives CHATPIC when the destination is 13 and OFFLINE otherwise, 2 gives
		 * GROUP, 3 gives SESSION; for example source 1 with destination 7 yields OFFLINE.
		 */
		private String getForwardType(int sourceSessionType, int destSessionType) {
			String forwardType = "";
			switch (sourceSessionType) {
			case 1:
				if(destSessionType == 13) {
					forwardType = "CHATPIC";
				}
				else {
					forwardType = "OFFLINE";
				}
				break;

			case 2:
				forwardType = "GROUP";
				break;

			case 3:
				forwardType = "SESSION";
				break;

			// Any other source type keeps the empty string, so the request carries an empty
			// FORWARD_TYPE element.
			default:
				break;
			}

			return forwardType;
		}

		/**
		 * Here offset fills FILE_PIECE_SIZE and PIECE_SIZE, while dataOffset is how many bytes of
		 * data, from index 0, go into the body; CURRENT_PIECE_SIZE uses data.length.
		 */
		private byte [] buildUploadPieceRequest(UploadInfo requet, int offset, int pieceIndex, int pieceCount, byte [] data, int dataOffset, boolean isOriginal) {
			String sReq = null;
			byte [] reqData = null;
			try {
				// PIECE_CHECKSUM is the hex MD5 of every byte in data.
				String checksumMd5 = DigestUtil.md5Hex(data);
				sReq = String.format("-----------------------%s\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"1.txt\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n", requet.md5);
				
				// Keeps the dot, so "photo.jpg" gives ".jpg". A name with no '.' after the last
				// '/' gives an empty extension.
				int dotIndex = requet.localPath.lastIndexOf('.');
				String fileExte = dotIndex > requet.localPath.lastIndexOf('/') ? requet.localPath.substring(dotIndex) : "";
				String bodyReq;
				if(isOriginal) {
					// The original body sends preFileId as FILE_ID plus the master-image and
					// preview fields; the else branch sends the MD5 as FILE_ID.
					bodyReq = String.format("<IMO_QGROUP_PIC_UPLOAD docver=\"1\"><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME>"
														+ "<FILE_SIZE>%d</FILE_SIZE><FILE_EXT>%s</FILE_EXT><FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_INDEX>%d</PIECE_INDEX>"
														+ "<PIECE_COUNT>%d</PIECE_COUNT><PIECE_SIZE>%d</PIECE_SIZE><CURRENT_PIECE_SIZE>%d</CURRENT_PIECE_SIZE><PIECE_CHECKSUM>%s</PIECE_CHECKSUM>"
														+ "<CONTENT_XOR>0</CONTENT_XOR><CONTENT_XOR_ENCRYPT>0</CONTENT_XOR_ENCRYPT><DEVICE_TYPE>3</DEVICE_TYPE>" 
														+ "<MASTER_IMAGE>%d</MASTER_IMAGE><PREVIEW_IMAGE_WIDTH>%d</PREVIEW_IMAGE_WIDTH><PREVIEW_IMAGE_HEIGHT>%d</PREVIEW_IMAGE_HEIGHT></IMO_QGROUP_PIC_UPLOAD>",
								NetworkConstants.cid, NetworkConstants.uid, requet.groupId, requet.preFileId, requet.fileSize, fileExte, requet.md5, offset, pieceIndex, pieceCount, offset, data.length, checksumMd5, 1, 800, 800);
				}
				else {

					bodyReq = String.format("<IMO_QGROUP_PIC_UPLOAD docver=\"1\"><VERSION>4.7</VERSION><CID>%d</CID><UID>%d</UID><GID>%d</GID><FILE_ID>%s</FILE_ID><FILE_NAME></FILE_NAME>"
														+ "<FILE_SIZE>%d</FILE_SIZE><FILE_EXT>%s</FILE_EXT><FILE_CHECKSUM>%s</FILE_CHECKSUM><FILE_PIECE_SIZE>%d</FILE_PIECE_SIZE><PIECE_INDEX>%d</PIECE_INDEX>"
														+ "<PIECE_COUNT>%d</PIECE_COUNT><PIECE_SIZE>%d</PIECE_SIZE><CURRENT_PIECE_SIZE>%d</CURRENT_PIECE_SIZE><PIECE_CHECKSUM>%s</PIECE_CHECKSUM>"
														+ "<CONTENT_XOR>0</CONTENT_XOR><CONTENT_XOR_ENCRYPT>0</CONTENT_XOR_ENCRYPT><DEVICE_TYPE>3</DEVICE_TYPE></IMO_QGROUP_PIC_UPLOAD>",
															NetworkConstants.cid, NetworkConstants.uid, requet.groupId, requet.md5, requet.fileSize, fileExte, requet.md5,
															offset, pieceIndex, pieceCount, offset, data.length, checksumMd5);
				}

				AppLog.logDebug("CFileUpldXmlProtocoHandler", "CTaskUploadFile.UploadPiece GenUploadReq 上传piece= " + bodyReq);
				
				// Multipart header, then total length, descriptor length + XML, data length + piece data
				byte [] reqBodyData = StringCodec.toAsciiBytes(bodyReq);
				ByteArrayOutputStream reqOutPutStream = new ByteArrayOutputStream();
				DataOutputStream reqDataStream = new DataOutputStream(reqOutPutStream);
				reqDataStream.write(StringCodec.toAsciiBytes(sReq));
		
				// The 16 matches the four 4-byte ints of this header: this length, the constant 1,
				// the XML length and the data length; with 300 bytes of XML and dataOffset 1000 it
				// writes 1316.
				reqDataStream.writeInt(reqBodyData.length + 16 + dataOffset);
		
				reqDataStream.writeInt(1);
				reqDataStream.writeInt(reqBodyData.length);
				reqDataStream.write(reqBodyData);
				reqDataStream.writeInt(dataOffset);
				reqDataStream.write(data, 0, dataOffset);
				// The closing boundary repeats requet.md5 so it matches the opening boundary line.
				reqDataStream.write(StringCodec.toAsciiBytes(String.format("\r\n-----------------------%s--\r\n\r\n", requet.md5)));
				reqDataStream.flush();
				reqData = reqOutPutStream.toByteArray();
			} catch (Exception e) {
				// On any failure the trace is printed and null is returned, because reqData is
				// only assigned after the whole stream is written.
				e.printStackTrace();
			}
			
			return reqData;
		}
		
		/**
		 * Returns true on the first success RET or on PRE_FILE_SIZE, whichever comes first, so
		 * tags after that point are never read.
		 */
		private boolean parseUploadBody(byte [] data, UploadResponse response, boolean isOriginal) {
			try {
				XmlPullParser pullParser = Xml.newPullParser();
				pullParser.setInput(new ByteArrayInputStream(data), "UTF-8");
				
				AppLog.logDebug("CFileUpldXmlProtocoHandler", "ParseUploadRsp =" + new String(data, "UTF-8"));
		
				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						if (pullParser.getName().equals("RET")) {
							pullParser.next();
							String retStr = pullParser.getText();
							// A RET with no text leaves retCode at 0, which counts as success.
							int retCode = 0;
							if (retStr != null) {
								retCode = Integer.parseInt(retStr);
							}
		
							// RET 4 succeeds only for non-original uploads; any other RET does not
							// stop parsing, and the loop keeps reading tags.
							if (retCode == 0 || (retCode == 4 && !isOriginal)) {
								return true;
							}
						} else if (pullParser.getName().equals("PRE_FILE_ID")) {
							pullParser.next();
							response.preFileId = pullParser.getText();
							response.thumbUrl = response.preFileId;
						} else if (pullParser.getName().equals("PRE_FILE_MD5")) {
							pullParser.next();
							response.preFileMd5 = pullParser.getText();
							response.fileKey = response.preFileMd5;
						} else if (pullParser.getName().equals("HD_FILE_ID")) {
							pullParser.next();
							response.hdFileId = pullParser.getText();
							response.url = response.hdFileId;
						} else if (pullParser.getName().equals("PRE_FILE_SIZE")) {
							pullParser.next();
							String preFileSize = pullParser.getText();
							if (preFileSize != null) {
								response.preFileSize = Integer
										.parseInt(preFileSize);
								response.fileSize = response.preFileSize;
							}
		
							// PRE_FILE_SIZE ends parsing with true even after a non-success RET,
							// so any PRE_FILE_ID or HD_FILE_ID placed after it stays unread.
							return true;
						}
						break;
					}
					event = pullParser.next();
				}
				// Reaching the end with no success RET and no PRE_FILE_SIZE, or hitting an
				// exception, yields false.
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		
	}
	
	/**
	 * Divides the chunk by the buffer size for the connection, adds one and doubles, with a floor
	 * of 20 on mobile and 15 otherwise; a chunk of 10 small buffers on mobile gives (10 + 1) × 2 =
	 * 22, one of 3 gives 8, raised to 20.
	 */
	public static int getBatchSize(int chunkSize) {
		int batchSize;
		// The connection type is checked on every call through the application instance, so the
		// result can change between calls.
		if (NetworkUtils.isMobileConnected(IMOApp.getInstance())) {
			batchSize = (chunkSize / CommonConfig.smallBufferSize + 1) * 2;

			if (batchSize < 20) {
				batchSize = 20;
			}
		}
		else {
			batchSize = (chunkSize / CommonConfig.largeBufferSize + 1) * 2;
			
			if (batchSize < 15) {
				batchSize = 15;
			}
		}
		return batchSize;
	}
	
	/**
	 * Unlisted protocol types return null, as do unlisted paths for 13, 15 and 18; path 4 maps to
	 * getTaskFileQueryUrl for 13, 14 and 15 but to getTeamplusUploadUrl for 18.
	 */
	public static String selectPrimary(int protocolType, int uploadPath) {
		String server = null;
		switch(protocolType) {
		case 13:
			if (uploadPath == 1) {
				server = ServerConfig.getChatPicQueryUrl();
			} else if (uploadPath == 2) {
				server = ServerConfig.getQGroupFileQueryUrl();
			} else if (uploadPath == 3) {
				server = ServerConfig.getSessionImgQueryUrl();
			} else if (uploadPath == 4) {
				server = ServerConfig.getTaskFileQueryUrl();
			}
			break;
		case 14:
			// Type 14 uses the audio URL for every path, including unlisted ones, and only path 4
			// overrides it.
			server = ServerConfig.getAudioQueryUrl();
			if (uploadPath == 4) {
				server = ServerConfig.getTaskFileQueryUrl();
			}
			break;
		case 15:
			if (uploadPath == 1) {
				server = ServerConfig.getOfflineQueryUrl();
			} else if (uploadPath == 2) {
				server = ServerConfig.getQGroupFileQueryUrl();
			} else if (uploadPath == 3) {
				server = ServerConfig.getSessionImgQueryUrl();
			} else if (uploadPath == 4) {
				server = ServerConfig.getTaskFileQueryUrl();
			}
			break;
		case 18:
			if (uploadPath == 1) {
				server = ServerConfig.getChatPicQueryUrlV2();
			} else if (uploadPath == 2) {
				server = ServerConfig.getQGroupFileQueryUrl();
			} else if (uploadPath == 3) {
				server = ServerConfig.getSessionImgQueryUrl();
			} else if (uploadPath == 4) {
				server = ServerConfig.getTeamplusUploadUrl();
			}
			break;
		}
		
		return server;
	}
	
	/**
	 * Picks upload URLs by the same type and path rules; path 4 maps to getTeamplusUploadUrl for
	 * every listed type, and unlisted types return null.
	 */
	public static String selectSecondary(int protocolType, int uploadPath) {
		String server = null;
		switch(protocolType) {
		case 13:
			if (uploadPath == 1) {
				server = ServerConfig.getChatPicUploadUrl();
			} else if (uploadPath == 2) {
				server = ServerConfig.getQGroupFileUploadUrl();
			} else if (uploadPath == 3) {
				server = ServerConfig.getSessionImgUploadUrl();
			} else if (uploadPath == 4) {
				server = ServerConfig.getTeamplusUploadUrl();
			}
			break;
		case 14:
			server = ServerConfig.getAudioUploadUrl();
			if (uploadPath == 4) {
				server = ServerConfig.getTeamplusUploadUrl();
			}
			break;
		case 15:
			if (uploadPath == 1) {
				server = ServerConfig.getOfflineUploadUrl();
			} else if (uploadPath == 2) {
				server = ServerConfig.getQGroupFileUploadUrl();
			} else if (uploadPath == 3) {
				server = ServerConfig.getSessionImgUploadUrl();
			} else if (uploadPath == 4) {
				server = ServerConfig.getTeamplusUploadUrl();
			}
			break;
		case 18:
			if (uploadPath == 1) {
				server = ServerConfig.getChatPicUploadUrlV2();
			} else if (uploadPath == 2) {
				server = ServerConfig.getQGroupFileUploadUrl();
			} else if (uploadPath == 3) {
				server = ServerConfig.getSessionImgUploadUrl();
			} else if (uploadPath == 4) {
				server = ServerConfig.getTeamplusUploadUrl();
			}
			break;
		}
		
		return server;
	}
}
