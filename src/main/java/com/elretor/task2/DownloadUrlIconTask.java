/*
 * Downloads one icon image from a web URL into a per-user local file and reports the outcome
 * through the url-icon download event. The constructor fixes the target path from the uid, the
 * guid and the URL's extension. DoWork runs the whole download synchronously on its first call
 * only, because downloadFile moves the state off eInit. Results reported are 0 on success, -11 on
 * a response other than 200 or 206, -13 on an exception and -4 on timeout. An existing file or an
 * empty URL finishes the task with no report.
 */
package com.elretor.task2;

import android.text.TextUtils;

import com.elretor.database.ChatDataManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUrlIconTask extends BaseTask {

	private final String logTag = "CTaskHttpDwnUrlImg";
	private String url;
	private String guid;
	private String localPath;
	private long fileId;

	public DownloadUrlIconTask(String iconUrl, String guid, long fileId) {
		this.state = DownloadState.eInit;
		this.url = iconUrl;
		this.guid = guid;
		String ext = FileUtil.getExtension(this.url);
		// An extension shorter than maxExtLength (8) is kept with its dots removed; a null or
		// longer one falls back to jpg. maxExtLength already holds 8 here because field
		// initializers run before the constructor body.
		if (null != ext && ext.length() < maxExtLength) {
			ext = ext.replace(".", "");
		} else {
			ext = "jpg";
		}
		this.localPath = FileStorage.getUrlIconPath(NetworkConstants.uid,
				guid, ext);
		this.fileId = fileId;
	}

	enum DownloadState {
		eInit, 
		eDownloading, 
		eFinished
	} 

	private DownloadState state = DownloadState.eInit;
	private final int maxExtLength = 8;

	@Override
	public int DoWork() {
		switch (this.state) {
		case eInit: {
			// Pushes the task's begin time one second ahead before the download runs.
			super.setTaskBeginTime(System.currentTimeMillis() + 1000);
			downloadFile();
			break;
		}
		default: {
			break;
		}
		}
		return 0;
	}

	private void downloadFile() {
		File file = null;
		file = new File(localPath);
		// A file already at localPath counts as a cached icon, so nothing is fetched and no result
		// is reported.
		if (file.exists() || TextUtils.isEmpty(url)) {
			super.setFinishFlag(true);
		} else {
			HttpURLConnection http = null;
			InputStream inStream = null;
			FileOutputStream fsw = null;
			try {
				AppLog.logError(logTag, "Begin to download URL small icon,url="
						+ url + ",localPath=" + localPath);
				FileStorage.ensureFile(file);
				URL canonicalUrl = new URL(url);
				http = (HttpURLConnection) canonicalUrl
						.openConnection();
				http.setConnectTimeout(5000);
				http.setRequestMethod("GET");
				http.setRequestProperty("If-Modified-Since", "0");
				http.setRequestProperty("Accept-Language",
						"zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
				http.setRequestProperty("Accept",
						"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				http.setRequestProperty(
						"User-Agent",
						"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
				http.setReadTimeout(30000);
				this.state = DownloadState.eDownloading;
				int code = http.getResponseCode();
				AppLog.logError(logTag,
						super.getTaskGuid()
								+ " BeginDownload URL icon http.getResponseCode()  = "
								+ code);
				// Only 200 and 206 count as success; any other code removes the file created by
				// ensureFile and reports -11.
				if (code == HttpURLConnection.HTTP_OK
						|| (code == HttpURLConnection.HTTP_PARTIAL)) { // 200 ok
					inStream = http.getInputStream();
					fsw = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int readcount = 0;
					while ((readcount = inStream.read(buffer)) != -1) {
						fsw.write(buffer, 0, readcount);
					}
					inStream.close();
					fsw.close();
					// The URL-to-guid record is saved only after both streams are closed, so the
					// icon on disk is complete before it is announced with result 0.
					ChatDataManager.getInstance().saveUrlIcon(url, guid);
					notifyResult(GetTaskId(), fileId, guid, localPath,
							Integer.valueOf(0));
					this.state = DownloadState.eFinished;
					super.setFinishFlag(true);
				} else {
					file.delete();
					notifyResult(GetTaskId(), fileId, guid, localPath,
							Integer.valueOf(-11));
					super.setFinishFlag(true);
				}
			} catch (Exception e) {
				// The partial file must be deleted: left behind, it would pass the exists check
				// above and be taken as a finished download.
				file.delete();
				notifyResult(GetTaskId(), fileId, guid, localPath,
						Integer.valueOf(-13));
				e.printStackTrace();
				super.setFinishFlag(true);
			} finally {
				// Streams are already closed on success, and closing them again is harmless;
				// errors are ignored so that the connection is still released.
				try {
					if (inStream != null) {
						inStream.close();
					}
				} catch (Exception ignored) {
				}
				try {
					if (fsw != null) {
						fsw.close();
					}
				} catch (Exception ignored) {
				}
				if (http != null) {
					http.disconnect();
				}
			}
		}
	}

	private void notifyResult(Integer taskId, Long fileId, String guid,
			String localPath, Integer result) {
		try {
			AppLog.logError(logTag, "down WEB url icon taskid=" + taskId
					+ " guid=" + guid + " result=" + result);
			// An exception from the listener is caught and printed, so a failing callback cannot
			// break the task.
			CallbackRegistry.getInstance().urlIconDownloadEvent.reportToServer(taskId, fileId, guid,
					localPath, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout() {
		// Timeout reports -4 but does not set the finish flag here.
		notifyResult(GetTaskId(), fileId, guid, localPath,
				Integer.valueOf(-4));
	}

}
