/*
 * Uploads a local file to a server in fixed-size pieces, driven by repeated DoWork calls as a
 * small state machine. In the init state it checks the file and posts a query to queryUrl. The
 * parsed answer either ends the task or gives the piece index to resume from. In the uploading
 * state each call reads one piece from the shared input stream at uploadedOffset and posts it to
 * uploadUrl. Every outcome goes to listeners through reportResult on fileUploadResultEvent, tagged
 * with the task id, md5 and task guid.
 */
package com.elretor.task2;

import com.elretor.task.DelegateRegistry;

import android.os.Looper;

import com.elretor.common.UploadInfo;
import com.elretor.common.UploadProtocol;
import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.Md5Util;
import com.elretor.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUploadFileTask extends BaseTask {

	enum UploadState {
		eInit, eUploading, eFinished
	}

	/**
	 * Advanced only in DoWork: eInit becomes eUploading after the query returns -19, and
	 * eUploading becomes eFinished once uploadedOffset reaches fileSize.
	 */
	private UploadState state = UploadState.eInit;
	/**
	 * One response object is reused by the query and every piece. The query fills nextPieceIndex,
	 * and on failure mode holds the HTTP status; it is passed along with every reported result.
	 */
	private UploadProtocol.UploadResponse result = new UploadProtocol.UploadResponse();
	private UploadInfo uploadInfo = null;
	private UploadProtocol.UploadProtocolHandler pieceUploader = null;
	private File localFile = null;
	/**
	 * Byte offset of the next piece to send. It starts at nextPieceIndex * pieceSize and grows by
	 * each piece sent, so uploadedOffset / pieceSize is the index of the current piece.
	 */
	private int uploadedOffset = 0;
	private int pieceCount = 0;
	private int pieceSize = 0;
	private byte[] pieceBuffer = null;
	private int lastPieceSize = 0;
	/**
	 * Opened in DoWork once the query asks for pieces, positioned at the resume offset, then read
	 * sequentially by later calls; closed in dispose.
	 */
	FileInputStream inputStream = null;
	/**
	 * True when uploadInfo carries a positive resumeOffset and resumeLength; the first file check
	 * is then skipped before the query.
	 */
	private boolean resumable = false;
	public String queryUrl;
	public String uploadUrl;
	/**
	 * Tag sent with every result and progress event. For a compressed file it stays the original
	 * md5, while uploadInfo.md5 becomes the md5 of the compressed file.
	 */
	private String md5 = "";

	public HttpUploadFileTask(UploadInfo uploadInfo,
			UploadProtocol.UploadProtocolHandler pieceUploader,
			String queryUrl, String uploadUrl) {
		super.setTaskGuid(uploadInfo.taskGuid);
		// An empty queryUrl or uploadUrl falls back to the server UploadProtocol picks from the
		// server type and file type. Both strings must be non-null because length() is called on
		// them.
		this.queryUrl = queryUrl.length() > 0 ? queryUrl : UploadProtocol
				.selectPrimary(uploadInfo.serverType, uploadInfo.fileType);
		this.uploadUrl = uploadUrl.length() > 0 ? uploadUrl : UploadProtocol
				.selectSecondary(uploadInfo.serverType, uploadInfo.fileType);
		this.uploadInfo = uploadInfo;
		this.pieceUploader = pieceUploader;
		this.md5 = uploadInfo.md5;

		// For a compressed upload, localPath is the compressed file. Its size and md5 replace the
		// values in uploadInfo, and the original md5 is kept in originalMd5.
		if (this.uploadInfo.compressed) {
			File file = new File(uploadInfo.localPath);

			// 保存原始文件的MD5，并记录当前文件大小
			this.uploadInfo.originalMd5 = uploadInfo.md5;
			this.uploadInfo.fileSize = (int) file.length();

			// 重新计算当前文件的MD5
			this.uploadInfo.md5 = Md5Util.md5OfFile(file);

			this.md5 = this.uploadInfo.originalMd5;
		}

		// Piece size is 32 KB when adaptive sizing is off or the connection is not mobile, 4 KB on
		// a slow mobile network, and 16 KB on other mobile connections.
		if (!IMOApp.getConfig().isAdaptivePieceSize())
			pieceSize = 32 * 1024;
		else if (NetworkUtils.isSlowMobileNetwork(IMOApp.getInstance()))
			pieceSize = 4 * 1024;
		else if (NetworkUtils.isMobileConnected(IMOApp.getInstance()))
			pieceSize = 16 * 1024;
		else
			pieceSize = 32 * 1024;

		AppLog.logError("CTaskHttpUploadFile",
				"CTaskHttpUploadFile, uploadUrl:" + this.uploadUrl
						+ ", fileLocalPath:" + uploadInfo.localPath + ", md5:"
						+ uploadInfo.md5 + ", pieceSize:" + pieceSize + " file Size: " + this.uploadInfo.fileSize);
	}

	@Override
	public void dispose() {
		AppLog.logError("CTaskHttpUploadFile", super.getTaskGuid() + " dispose");
		
		result = null;
		uploadInfo = null;
		pieceUploader = null;

		try{
			if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
				if (null != inputStream) {
					inputStream.close();
					inputStream = null;
				}
				pieceBuffer = null;
				localFile = null;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Listener exceptions are caught and printed, so a failing listener does not stop the task
	 * from reaching its finish flag.
	 */
	private void reportResult(int taskId, String tag, String guid, int Code, int subCode, UploadInfo uploadInfo, UploadProtocol.UploadResponse info) {
		try {
			DelegateRegistry.getInstance().fileUploadResultEvent.fire(Integer.valueOf(taskId), tag, guid, 
					Integer.valueOf(Code), Integer.valueOf(subCode),
					uploadInfo, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 after reporting a code and finishing the task, or 0 if the file can be sent. It
	 * reports -13 for a null path or a size of zero or less, -12 for a directory or missing file,
	 * and -14 above 512 MB. It also sets localFile and refreshes fileSize from the file length.
	 */
	private int validateFile() {
		if (uploadInfo.localPath == null) {
			reportResult(GetTaskId(), md5, getTaskGuid(), -13, 0, uploadInfo, result);
			super.setFinishFlag(true);
			return 1;
		} else {
			localFile = new File(uploadInfo.localPath);
			if (localFile.isDirectory() || !localFile.exists()) {
				reportResult(GetTaskId(), md5, getTaskGuid(), -12, 0, uploadInfo, result);
				super.setFinishFlag(true);
				return 1;
			} else {
				uploadInfo.fileSize = (int) localFile.length();
				if (uploadInfo.fileSize <= 0) {
					reportResult(GetTaskId(), md5, getTaskGuid(), -13, 0, uploadInfo, result);
					super.setFinishFlag(true);
					return 1;
				} else if (uploadInfo.fileSize > 512 * 1024 * 1024) {
					reportResult(GetTaskId(), md5, getTaskGuid(), -14, 0, uploadInfo, result);
					super.setFinishFlag(true);
					return 1;
				}
			}
		}
		return 0;
	}

	@Override
	public int DoWork() {
		int ret = 0;
		// With no network the task reports -1 and finishes, in whatever state it is. A connection
		// lost mid-upload therefore ends the upload instead of pausing it.
		if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
			reportResult(GetTaskId(), md5, getTaskGuid(), -1, 0, uploadInfo, result);
			setFinishFlag(true);
			return ret;
		}

		try {
			switch (state) {
			case eInit:
				super.setTaskBeginTime(System.currentTimeMillis() + 1000);
				// The timeout is derived from the file size through UploadProtocol, plus 15
				// seconds.
				super.setTimeOutInSeconds(UploadProtocol.getBatchSize(uploadInfo.fileSize) + 15);

				// Code -2 is reported before any checking or network work.
				reportResult(GetTaskId(), md5, getTaskGuid(), -2, 0, uploadInfo, result);

				resumable = ((uploadInfo.resumeOffset > 0) && (uploadInfo.resumeLength > 0));
				
				// A resumable upload skips the check here, but it is still validated below once
				// the query asks for pieces.
				if (!resumable) {
					int error = validateFile();
					if (error != 0) {
						ret = error;
						break;
					}
				}

				// 查询服务器上的文件状态
				int nErrCode = queryFile(uploadInfo, result, pieceSize);
				AppLog.logError("CTaskHttpUploadFile", "CTaskUploadFile.Upload,after QueryFile,  refQD.ret ="
						+ result.resultCode);
				// A query result of 0 means nothing needs sending, so success is reported at once.
				// -19 means pieces are needed. Any other code is reported with result.mode, the
				// HTTP status, as the subcode.
				if (nErrCode == 0) {
					reportResult(GetTaskId(), md5, getTaskGuid(), 0, 0, uploadInfo, result);
					super.setFinishFlag(true);

					ret = 1;
					break;
				} else if (nErrCode == -19) {
					int error = validateFile();
					if (error != 0) {
						ret = error;
						break;
					}

					// Ceiling division. Example: 100,000 bytes with 16,384-byte pieces gives 6
					// full pieces plus one of 1,696 bytes, so pieceCount is 7.
					if (uploadInfo.fileSize % pieceSize == 0)
						pieceCount = uploadInfo.fileSize / pieceSize;
					else
						pieceCount = uploadInfo.fileSize / pieceSize + 1;

					// A resume index at or past the last piece cannot be served from this file, so
					// it is reported as -17.
					if (result.nextPieceIndex >= pieceCount) {
						AppLog.logDebug("CTaskHttpUploadFile",
								"CTaskUploadFile.DoWork error md5 = " + md5);
						reportResult(GetTaskId(), md5, getTaskGuid(), -17,
								0, uploadInfo, result);
						super.setFinishFlag(true);

						ret = 1;
						break;
					}
					
					inputStream = new FileInputStream(localFile); 
					// Skips to the first piece the server lacks. Example: nextPieceIndex 3 with
					// 16,384-byte pieces starts at byte 49,152.
					inputStream.skip(result.nextPieceIndex * pieceSize);
					uploadedOffset = result.nextPieceIndex * pieceSize;
										
					state = UploadState.eUploading;
					
					AppLog.logError("CTaskHttpUploadFile", "begin uploading file !");
					
					
				} else {
					reportResult(GetTaskId(), md5, getTaskGuid(), nErrCode, result.mode, uploadInfo, result);
					super.setFinishFlag(true);
					ret = 1;
					break;
				}
			
				break;
			case eUploading:
				// Cancellation is checked only between pieces and is reported as -16.
				if (super.IsCancelled()) {
					reportResult(GetTaskId(), md5, getTaskGuid(), -16, 0, uploadInfo, result);
					super.SetCancelFlag(true);
					break;
				}
				if (uploadedOffset < uploadInfo.fileSize) {
					// Every piece is full-size except the last, which takes the remainder.
					// Example: at offset 98,304 of 100,000, the piece is 1,696 bytes.
					int nCurPieceSize = uploadInfo.fileSize > (uploadedOffset + pieceSize) ? pieceSize
							: uploadInfo.fileSize - uploadedOffset;
					if (lastPieceSize != nCurPieceSize || pieceBuffer != null) {
						pieceBuffer = new byte[nCurPieceSize];
						lastPieceSize = nCurPieceSize;
					}
					AppLog.logDebug("CTaskHttpUploadFile",
							"Before read file,nCurPieceSize=" + nCurPieceSize);

					inputStream.read(pieceBuffer, 0, nCurPieceSize);
					
					AppLog.logDebug("CTaskHttpUploadFile",
							"after read file");
					
					nErrCode = uploadPiece(uploadInfo, pieceBuffer, uploadedOffset / pieceSize, pieceCount, result);
					// On success the offset advances and, if requested, progress is fired as a
					// fraction plus byte counts. A failed piece is reported as -18 with
					// uploadPiece's code as subcode, and the task finishes without retrying.
					if (nErrCode == 0) {

						AppLog.logError("CTaskHttpUploadFile",
								"uploading piece success !,notify md5=" + md5);
						uploadedOffset += nCurPieceSize;
						
						// Report Progress
						if(uploadInfo.reportProgress)
						{
							DelegateRegistry.getInstance().fileUploadProgressEvent.fire(
									GetTaskId(), md5, uploadInfo.taskGuid,
									(float) uploadedOffset / uploadInfo.fileSize,
									uploadedOffset, uploadInfo.fileSize);
						}
					} else {
						reportResult(GetTaskId(), md5, getTaskGuid(), -18, nErrCode, uploadInfo, result);
						super.setFinishFlag(true);
					}
				} else {
					// Success is reported on the DoWork call after the last piece, when the offset
					// has reached the file size; that call sends nothing.
					AppLog.logError("CTaskHttpUploadFile",
							"uploading file success !,notify md5=" + md5);
					state = UploadState.eFinished;
					reportResult(GetTaskId(), md5, getTaskGuid(), 0, 0, uploadInfo, result);

					super.setFinishFlag(true);
				}
				break;
			default:
				assert (false);
				break;
			}
		} catch (Exception e) {
			// Any exception from reading, querying or posting is reported as -17 and ends the
			// task.
			e.printStackTrace();
			reportResult(GetTaskId(), md5, getTaskGuid(), -17, 0, uploadInfo, result);
			super.setFinishFlag(true);
		}

		return ret;
	}

	/**
	 * Builds the body through the protocol handler and posts it as multipart to uploadUrl, using a
	 * boundary built from the md5. Returns 0 only when the handler accepts the response. An empty
	 * body or a rejected response stores the HTTP status in refUR.mode and returns -1, as does any
	 * exception. The connection is disconnected in every case.
	 */
	private int uploadPiece(UploadInfo uploadInfo, byte[] buf, int pieceIndex,
			int pieceCount, UploadProtocol.UploadResponse refUR) {

		AppLog.logError("CTaskHttpUploadFile", super.getTaskGuid() + " UploadPiece begin");
		
		HttpURLConnection connection = null;
		try {
			
			byte[] request = pieceUploader.buildUploadRequest(uploadInfo, buf,
					buf.length, pieceSize, pieceIndex, pieceCount);

			URL url = new URL(uploadUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Language",
					"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			connection.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			connection
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=---------------------"
							+ uploadInfo.md5);

			// A 10-second connect timeout is the only timeout set on this connection.
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("connection", "Keep-Alive");
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.flush();
			out.close();

			InputStream is = connection.getInputStream();
			byte[] bs = readStream(is);
			if (bs == null || bs.length == 0) {
				refUR.mode = connection.getResponseCode();
				AppLog.logError("CTaskHttpUploadFile",
						"CTaskUploadFile.UploadPiece ,error happen!!,nErrCode = "
								+ refUR.mode + " md5 = " + uploadInfo.md5);
				return -1;
			} else {
				if (pieceUploader.parseUploadResponse(uploadInfo,
						bs, refUR)) {
					AppLog.logError("CTaskHttpUploadFile", super.getTaskGuid() + " UploadPiece end");					
					return 0;
				} else {
					refUR.mode = connection.getResponseCode();
					AppLog.logError(
							"CTaskHttpUploadFile",
							"CTaskUploadFile.UploadPiece ,error happen!!! nErrCode = "
									+ refUR.mode + " md5=" + uploadInfo.md5);
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return -1;
	}

	/**
	 * Same request shape as uploadPiece, posted to queryUrl. Returns the handler's parse code, or
	 * -1 on an empty body or exception. On a nonzero result, mode gets the HTTP status, or 0 if no
	 * connection was opened. Failures of getResponseCode are caught so the returned code is kept.
	 */
	private int queryFile(UploadInfo uploadInfo,
			UploadProtocol.UploadResponse refResult, int pieceSize) {
		HttpURLConnection connection = null;
		try {
			AppLog.logError("CTaskHttpUploadFile",
					"CTaskUploadFile.QueryFile, begin,  file.length ="
							+ uploadInfo.fileSize);
			// construct request data
			byte[] request = pieceUploader.buildQueryRequest(uploadInfo,
					pieceSize);

			URL url = new URL(queryUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Language",
					"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			connection.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			connection
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=---------------------"
							+ uploadInfo.md5);

			// A 5-second connect timeout is the only timeout set on this connection.
			connection.setConnectTimeout(5000);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.flush();
			out.close();

			InputStream is = connection.getInputStream();
			byte[] bs = readStream(is);
			if (bs == null || bs.length == 0) {
				refResult.mode = connection.getResponseCode();
				return -1;
			} else {
				int nRet = pieceUploader.parseQueryResponse(bs, refResult);
				if (nRet != 0) {
					try {
						refResult.mode = (connection == null) ? 0 : connection
								.getResponseCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return nRet;
			}
		} catch (Exception e) {
			try {
				refResult.mode = (connection == null) ? 0 : connection
						.getResponseCode();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return -1;
	}

	/**
	 * Reads to end of stream in 1024-byte chunks, closes the stream and logs the whole body as
	 * text. An empty body yields an empty array, which both callers treat as failure.
	 */
	private byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		AppLog.logDebug("CTaskHttpUploadFile",
				"CTaskUploadFile.ReadStream " + outputStream.toString());
		return outputStream.toByteArray();
	}

	@Override
	public void onTaskTimeout() {
		AppLog.logDebug("CTaskHttpUploadFile", super.getTaskGuid() + " onTaskTimeout ");
		
		// On timeout -4 is reported; the timeout length was set in the init step from the file
		// size.
		reportResult(GetTaskId(), md5, getTaskGuid(), -4, 0, uploadInfo, result);
	}
}
