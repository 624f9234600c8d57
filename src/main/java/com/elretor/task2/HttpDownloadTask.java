/*
 * Downloads one URL into a temporary file next to the destination and renames it to the
 * destination once the download is complete. Each DoWork call does one step based on `state`. The
 * first call sets the task timing and reports code -2. It then calls beginDownload, which opens
 * the temp file and the GET connection. Later calls go to readStream, which reads up to one buffer
 * and appends it to the temp file. Every outcome goes through onHttpDownloadResult: -1 no network,
 * -11 HTTP 404, -12 another HTTP code, -13 exception, -14 length mismatch, -4 timeout, 0 success.
 */
package com.elretor.task2;

import android.os.Looper;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;
import com.elretor.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http 下载文件任务
 */
public class HttpDownloadTask extends BaseTask {
	/**
	 * 下载状态枚举
	 */
	enum DownloadState {
		eInit, // 未开始下载状态
		eDownloading, // 下载中
		eFinished
		// 终态
	}

	/**
	 * Moves only forward: eInit to eDownloading when beginDownload gets 200 or 206, then to
	 * eFinished; DoWork does nothing once eFinished.
	 */
	private DownloadState state = DownloadState.eInit;
	private boolean reportProgress = false; // 是否回调下载进度

	private String url = null;

	private String filePath = null;
	private String progressTag;

	/**
	 * totalSize comes from the constructor; when it is zero or less, beginDownload replaces it
	 * with the response's content length, which can be -1 if the server sends none.
	 */
	private int downloadedSize = 0, totalSize = 0;

	private HttpURLConnection connection = null;
	private File tempFile = null;

	private FileOutputStream outputStream = null;
	private byte[] buffer = new byte[8192];

	/**
	 * @param taskId
	 *            任务ID
	 * @param path
	 *            http url
	 * @param dest
	 *            存储的路径
	 * @param taskUniqueTag
	 *            任务唯一标志
	 * @param size
	 *            文件大小
	 * @param report
	 *            是否回调上层告知下载进度
	 */
	public HttpDownloadTask(int taskId, String path, String dest, String progressTag, String taskUniqueTag, int size, boolean report) {
		super.SetTaskId(taskId);
		url = path;
		filePath = dest;
		super.setTaskGuid(taskUniqueTag);
		totalSize = size;
		reportProgress = report;
		this.progressTag = progressTag;
		AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " dwnldUrl:" + url + ", size:" + size);
	}

	@Override
	public int DoWork() {
		if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
			// 无网络连接，任务失败
			notifyResult(GetTaskId(), m_sTaskGuid, filePath, -1, 0);
			setFinishFlag(true);
		} else {
			switch (state) {
			case eInit:
				// The begin time is set one second after now, and the timeout comes from the
				// expected size.
				super.setTaskBeginTime(System.currentTimeMillis() + 1000);
				super.setTimeOutInSeconds(getTimeoutSeconds(totalSize));
				notifyResult(GetTaskId(), m_sTaskGuid, filePath, -2, 0);
				beginDownload();
				break;
			case eDownloading:
				readStream();
				break;
			default:
				break;
			}
		}
		return 0;
	}

	// 调用回调函数
	private void notifyResult(int taskId, String taskGuid, String data, int res_code, int http_ret_code) {
		try {
			CallbackRegistry.getInstance().onHttpDownloadResult.invoke(taskId, taskGuid, data, res_code, http_ret_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取超时时间
	private int getTimeoutSeconds(int length) {
		int timeout = 0;
		if (length > 0) {
			if (NetworkUtils.isMobileConnected(IMOApp.getInstance())) {
				// Roughly twice the expected transfer time; with a rate of 50000 and a length of
				// 100000 this is (2 + 1) * 2 = 6, which the floor below raises to 10.
				timeout = (length / CommonConfig.mobileDownloadRate + 1) * 2;
			} else {
				timeout = (length / CommonConfig.defaultDownloadRate + 1) * 2;
			}
		} else {
			// With an unknown length the configured default timeout is used, still subject to the
			// 10-second floor.
			timeout = CommonConfig.defaultDownloadTimeout;
		}
		if (timeout < 10) { // 下载最小时间10s
			timeout = 10;
		}
		AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " getDwnloadTimeout " + timeout);
		return timeout;
	}

	/**
	 * 开启从服务器下载的动作
	 *
	 * @return 始终返回0
	 */
	public int beginDownload() {
		connection = null;
		try {
			AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " BeginDownload: start path:" + url + ",TaskId:" + GetTaskId());
			tempFile = new File(filePath + CommonConfig.tempFileSuffix);
			// 临时文件已存在时从已有长度继续下载，已下载完整则直接完成
			if (tempFile.exists()) {
				// A partial file is only reused when the full size is known; otherwise it is
				// deleted, and length() of the deleted file gives 0 below.
				if (totalSize <= 0) {
					tempFile.delete(); // 无法断点续传
				}
				downloadedSize = (int) tempFile.length();
				// For example, totalSize 5000 and a 5000-byte temp file finishes without any
				// network request.
				if (tempFile.length() >= totalSize && totalSize > 0) {
					finishDownload();
					super.setFinishFlag(true);
					return 0;
				}
			} else {
				tempFile = FileStorage.ensureFile(tempFile);
			}
			AppLog.logTiming("CTaskHttpDwnldFile", super.getTaskGuid() + " BeginDownload " + "" + "现有文件长度currstartposition = " + downloadedSize + " 消息里的长度=" + totalSize);
			// 打开连接
			connection = (HttpURLConnection) (new URL(url)).openConnection();
			// 设定GET方式
			connection.setRequestMethod("GET");
			// A range request is sent only when resuming a known-size file; for example, 3000 kept
			// bytes of 5000 send "bytes=3000-5000".
			if (downloadedSize > 0 && totalSize > 0) {
				connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-" + totalSize);
			}
			connection.setRequestProperty("If-Modified-Since", "0");
			connection.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			connection.setConnectTimeout(5 * 1000); // 连接超时时间
			connection.setReadTimeout((getTimeoutSeconds(totalSize) + 10) * 1000);// 值为 超时秒数*1000
			// Request properties must be set before getContentLength, because that call opens the
			// connection; the identity encoding makes the length match the bytes written to disk.
			if (totalSize <= 0) { // 文件大小未知时从响应中获取
				connection.setRequestProperty("Accept-Encoding", "identity");
				totalSize = connection.getContentLength();
			}

			int response = connection.getResponseCode();
			AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " BeginDownload http.getResponseCode()  = " + response);
			if (response == HttpURLConnection.HTTP_NOT_FOUND) {
				AppLog.logError("CTaskHttpDwnldFile", "BeginDownload 404");
				if (tempFile.exists()) {
					tempFile.delete();
				}
				notifyResult(GetTaskId(), m_sTaskGuid, filePath, -11, 404);
				super.setFinishFlag(true);
			} else if (response != HttpURLConnection.HTTP_OK && response != HttpURLConnection.HTTP_PARTIAL) {
				// A known-size partial file is kept so a later task can resume from it; only
				// unknown-size data is discarded.
				if (totalSize <= 0) { // 无断点续传
					tempFile.delete();
				}
				state = DownloadState.eFinished;
				super.setFinishFlag(true); // BeginDownload failed with unknown error HTTP CODE
				notifyResult(GetTaskId(), m_sTaskGuid, filePath, -12, response);
				AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " BeginDownload failed, response code:" + response);
			} else {
				AppLog.logTiming("CTaskHttpDwnldFile", super.getTaskGuid() + " BeginDownload, begin to download, response code =" + response);
				// Append mode puts new bytes after the ones kept from an earlier attempt; a 200 reply
				// carries the whole body, so the file starts over.
				outputStream = new FileOutputStream(tempFile, response == HttpURLConnection.HTTP_PARTIAL);
				// The progress count restarts with the file; a 200 reply after 3000 kept bytes
				// counts again from 0.
				if (response == HttpURLConnection.HTTP_OK) {
					downloadedSize = 0;
				}
				state = DownloadState.eDownloading;
				buffer = new byte[8192];
			}
		} catch (Exception e) {
			e.printStackTrace();
			Integer code = 0;
			try {
				code = connection == null ? 0 : connection.getResponseCode();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Same cleanup rule as for a bad HTTP code; the result carries the HTTP code if one
			// can still be read, else 0.
			if (totalSize <= 0) { // 无断点续传，删除临时文件
				tempFile.delete();
			}
			AppLog.logTiming("CTaskHttpDwnldFile", e.toString());
			notifyResult(GetTaskId(), m_sTaskGuid, filePath, -13, code); // BeginDownload exception
			super.setFinishFlag(true);
		}
		return 0;
	}

	/**
	 * 从流中读取数据
	 */
	private void readStream() {
		try {
			// 如果已经读取字节数大于等于总字节数，则完成下载
			if (downloadedSize >= totalSize && totalSize > 0) {
				finishDownload();
				state = DownloadState.eFinished;
				super.setFinishFlag(true);
				return;
			}
			final int bufferLen = buffer.length;
			int currLen = 0;
			int readLen = 0;
			while (true) {
				// readLen读取实际读取到的字节数 为-1说明当前的读取指针已经是文件的尾部，相应的就是文件读取完毕了。
				readLen = connection.getInputStream().read(buffer, currLen, bufferLen - currLen);
				// Once the buffer is full, the next read asks for zero bytes and returns 0, so
				// this check ends the loop. When the stream ends, readLen stays -1 for the checks
				// below.
				if (readLen == -1 || currLen >= bufferLen) {
					break;
				}
				currLen += readLen;
			}
			if (currLen > 0) {
				// 更新当前进度
				downloadedSize += currLen;
				outputStream.write(buffer, 0, currLen);
				outputStream.flush();
				if (reportProgress) {
					// The fraction is downloaded bytes over total; for example, 4096 of 8192
					// reports 0.5.
					CallbackRegistry.getInstance().onHttpDownloadProgress.invoke(GetTaskId(), progressTag, m_sTaskGuid, (float) downloadedSize / (float) totalSize, downloadedSize, totalSize);
				}
			}
			AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " ReadStream, read bytes len: " + readLen);
			// 流已结束但长度不符则认为文件下载失败
			if (readLen == -1 && downloadedSize != totalSize && totalSize > 0) {
				AppLog.logError("CTaskHttpDwnldFile",
						super.getTaskGuid() + " download file fail, doneSize:" + downloadedSize + " totalSize:" + totalSize + " readLen:" + readLen);
				notifyResult(GetTaskId(), m_sTaskGuid, filePath, -14, -1); // 下载任务失败
				state = DownloadState.eFinished;
				super.setFinishFlag(true);
			} else if (readLen == -1) { // 成功下载
				finishDownload();
				state = DownloadState.eFinished;
				super.setFinishFlag(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Integer code = 0;
			try {
				code = connection == null ? 0 : connection.getResponseCode();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			if (totalSize <= 0) { // 无断点续传，删除临时文件
				tempFile.delete();
			}
			notifyResult(GetTaskId(), m_sTaskGuid, filePath, -13, code); // ReadStream exception
			state = DownloadState.eFinished;
			super.setFinishFlag(true);
		}
	}

	/**
	 * 完成下载任务
	 */
	private void finishDownload() {
		// The temp path is rebuilt from filePath rather than taken from tempFile, so this also
		// works when called from beginDownload before the stream is open.
		File endtempFile = new File(filePath);
		File currtempFile = new File(filePath + CommonConfig.tempFileSuffix);

		// 临时文件存在时才重命名为目标文件
		if (currtempFile.exists() && !currtempFile.renameTo(endtempFile)) { // 更名失败
			AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " rename file fail");
		}
		AppLog.logError("CTaskHttpDwnldFile", super.getTaskGuid() + " download file success, TaskId:" + GetTaskId());
		notifyResult(GetTaskId(), m_sTaskGuid, filePath, 0, 0);
	}

	@Override
	public void onTaskTimeout() {
		notifyResult(GetTaskId(), m_sTaskGuid, filePath, -4, -1);
	}

	@Override
	public void dispose() {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
			buffer = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is disconnected only when dispose runs off the main looper's thread;
			// the stream is closed either way.
			if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
				if (connection != null)
					connection.disconnect();
			}

		}
	}
}
