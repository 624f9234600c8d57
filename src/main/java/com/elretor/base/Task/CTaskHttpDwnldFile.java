/*
 * Downloads a URL into a temporary file (the local path plus a temp extension) and renames it to
 * the final path on success. When the expected size is known, it resumes a partial temp file with
 * an HTTP Range header. DoWork acts as a state machine: the call in eInit opens the connection and
 * sets the task timeout, and each call in eDownloading reads and writes one buffer of up to 8192
 * bytes. Every outcome is reported through NotifyResult: -2 started, 0 success, -1 no network, -11
 * for 404, -12 other HTTP status, -13 exception, -14 length mismatch, -4 task timeout.
 */
package com.elretor.base.Task;

import android.os.Looper;

import com.elretor.base.CBaseTask;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.util.ConnectUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http方式下载文件
 */
public class CTaskHttpDwnldFile extends CBaseTask {
	private enum eStatus{
		eInit,
		eDownloading,
		eFinished
	}
	private static final int pieceSize = 8192;
	private static final String TAG = "CTaskHttpDwnldFile";
	/**
	 * Chooses what DoWork does next; DoWork's switch has no case for eFinished, so in that state a
	 * call does nothing after the network check.
	 */
	private eStatus m_eStatus = eStatus.eInit;
	private boolean m_bNotifyProgress = false;
	
	private String m_sDwnldUrl = null;
	private String m_sLocalFilePath = null;
	/**
	 * Bytes already written to the temp file; it is also the Range start offset when resuming.
	 */
	private int m_nDoneSize = 0;
	/**
	 * Expected size; zero or less means unknown, in which case BeginDownload fills it from
	 * Content-Length.
	 */
	private int m_nTotalSize = 0;
	
	private HttpURLConnection m_httpConn = null;
	private File postionimagefile = null;
	private FileOutputStream outStream = null;
	private byte[]	buffer = new byte[pieceSize];
	/**
	 * Used only as an argument of progress events.
	 */
	private String m_nMd5;
	/**
	 * Lower bound in seconds for the computed timeout, also added to the read timeout.
	 */
	private final static int nMinTimeout = 10;
	
	/** 构造函数
	 * @param nTaskId		任务ID
	 * @param dwnldUrl		下载URL
	 * @param localFilePath	文件本地路径
	 * @param sMd5			文件MD5
	 * @param strTaskGuid	任务GUID
	 * @param size			文件大小
	 * @param bNotifyProgress	是否需要通知进度
	 */
	public CTaskHttpDwnldFile(int nTaskId, String dwnldUrl, String localFilePath, String sMd5,
							  String strTaskGuid, int size, boolean bNotifyProgress) {
		super.SetTaskId(nTaskId);
		
		m_sDwnldUrl = dwnldUrl;
		m_sLocalFilePath = localFilePath;
		super.setTaskGuid(strTaskGuid);
		m_nTotalSize = size;
		m_bNotifyProgress = bNotifyProgress;
		m_nMd5 = sMd5;
		LogFactory.e(TAG, super.getTaskGuid() + " " + "dwnldUrl:"+m_sDwnldUrl + ", size:" + size);
	}
	
	@Override
	public int DoWork() {
		// Checked on every call, so losing the network mid-download ends the task with -1.
		if(!ConnectUtil.isNetworkAvailable(IMOApp.getApp())){
			NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -1, 0);
			super.setFinishFlag(true);
		}else{
			switch (m_eStatus) {
			case eInit:
				//在线程中执行，超时时间一定要比在网络中检测超时稍大一点
				super.setTaskBeginTime(System.currentTimeMillis()+1000);
				super.setTimeOutInSeconds(getDwnloadTimeout(m_nTotalSize));
				// -2 tells listeners the download has started, before any connection is made.
				NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -2, 0);
				BeginDownload();
					
				break;
			case eDownloading:
					ReadStream();
				break;
			}
		}
		return 0;
	}
	/** 通知下载结果
	 * @param nTaskId	结果Id
	 * @param sGuid		结果Guid
	 * @param sLocalFilePath	文件本地路径
	 * @param nResult	结果值
	 * @param nErrCode	错误码
	 */
	private void NotifyResult(int nTaskId, String sGuid, String sLocalFilePath, int nResult, int nErrCode) {
		try {
			CLogicEvtContainer.GetInst().evt_OnFileDownloadOnceResult
					.invoke(nTaskId, sGuid, sLocalFilePath, nResult, nErrCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /** 获取文件下载超时时间
     * @param nFileSize	文件大小
     * @return 超时时间（秒）
     * */
	private int getDwnloadTimeout(int nFileSize) {
		int nSeconds = 0;
		// Allows roughly twice the time at the minimum speed; for a size three times that speed:
		// (3 + 1) * 2 = 8 seconds, raised to 10 by the floor below.
		if(nFileSize > 0){
			if(ConnectUtil.isMobile(IMOApp.getApp()))
				nSeconds = (nFileSize/CommonConst.nMinMobileNetworkDwnldSpeed + 1)*2;
			else
				nSeconds = (nFileSize/CommonConst.nMinWifiNetworkDwnldSpeed + 1)*2;
		}else{
			// An unknown size uses a fixed constant, which is still subject to the floor.
			nSeconds = CommonConst.FileDwnldTimeOut;
		}
		
		if(nSeconds < nMinTimeout) nSeconds = nMinTimeout;
		LogFactory.e(TAG, super.getTaskGuid() + " " + "getDwnloadTimeout " + nSeconds);
		return nSeconds;
	}
/** 开始下载文件
 * @return 总是返回0
 */
	public int BeginDownload() {
		m_httpConn = null;
		try {
			LogFactory.e(TAG, super.getTaskGuid() + " " + "BeginDownload: start path:" + m_sDwnldUrl + ",TaskId:" + GetTaskId());
			postionimagefile = new File(m_sLocalFilePath + CommonConst.sTmpExt);
			// An existing temp file is a partial download; with an unknown size it is deleted
			// first, so length() then reads 0 and the download restarts from zero.
			if (postionimagefile.exists()) {
				if (m_nTotalSize <= 0) {
					postionimagefile.delete();
				}
				m_nDoneSize = (int) postionimagefile.length();
				
				// A temp file that already holds the full size skips the network and is renamed
				// and reported as success.
				if (postionimagefile.length() >= m_nTotalSize && m_nTotalSize > 0) {
					downLoadSuccess();
					super.setFinishFlag(true);
					return 0;
				}
			} else {
				postionimagefile = IOUtil.createFile(postionimagefile);
			}
			LogFactory.d(TAG, super.getTaskGuid() + " " + "BeginDownload 现有文件长度currstartposition = " + m_nDoneSize + " 消息里的长度=" + m_nTotalSize);
			m_httpConn = (HttpURLConnection) new URL(m_sDwnldUrl).openConnection();
			
			m_httpConn.setRequestMethod("GET");
			// Example: 4096 bytes held out of 10000 sends "Range: bytes=4096-10000".
			if (m_nDoneSize > 0 && m_nTotalSize > 0) {
				m_httpConn.setRequestProperty("Range", "bytes=" + m_nDoneSize + "-" + m_nTotalSize);
			}
			
			m_httpConn.setRequestProperty("If-Modified-Since", "0");
			m_httpConn.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			m_httpConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			m_httpConn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			// Connect times out after 5 s; the read timeout is the download timeout plus 10 s.
			m_httpConn.setConnectTimeout(5 * 1000);
			m_httpConn.setReadTimeout((int) (getDwnloadTimeout(m_nTotalSize)+nMinTimeout) * 1000);
			// getContentLength opens the connection, so every request property must be set before
			// it; identity encoding makes Content-Length count raw bytes.
			if (m_nTotalSize <= 0) {
				m_httpConn.setRequestProperty("Accept-Encoding", "identity");
				m_nTotalSize = m_httpConn.getContentLength();
			}
			
			int nResponseCode = m_httpConn.getResponseCode();
			LogFactory.e(TAG, super.getTaskGuid() + " " + "BeginDownload http.getResponseCode()  = " + nResponseCode);
			//当下载失败
			if (nResponseCode == 404) {
				LogFactory.e(TAG, "BeginDownload 404");
				//文件不存在时，删除临时文件
				if (postionimagefile.exists()) {
					postionimagefile.delete();
				}
				NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -11, nResponseCode);
				super.setFinishFlag(true);
			} else if (nResponseCode == 200 || nResponseCode == 206) {
				//准备下载
				LogFactory.d(TAG, super.getTaskGuid() + " " + "BeginDownload, begin to download, response code =" + nResponseCode);
				// A 206 answer is appended after the bytes counted in m_nDoneSize, matching the
				// Range offset; a 200 answer carries the whole file, so it is written from the start.
				if (nResponseCode == 200) {
					m_nDoneSize = 0;
				}
				// Append mode only for 206, so a full 200 body overwrites any partial data.
				outStream = new FileOutputStream(postionimagefile, nResponseCode == 206);
				m_eStatus = eStatus.eDownloading;
				buffer = new byte[pieceSize];
			} else {
				if (m_nTotalSize <= 0) { //如果是一次性下载，出错后即删掉文件，下次重新下载
					postionimagefile.delete();
				}
				m_eStatus = eStatus.eFinished;
				super.setFinishFlag(true);
				NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -12, nResponseCode);
				LogFactory.e(TAG, super.getTaskGuid() + " " + "BeginDownload failed, response code:" + nResponseCode);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			int nErrCode = 0;
			try {
				// The response code becomes the error code, or 0 if no connection exists or the
				// code cannot be read.
				nErrCode = m_httpConn == null ? 0 : m_httpConn.getResponseCode();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			if (m_nTotalSize <= 0) { //如果是一次性下载，出错后即删掉文件，下次重新下载
				postionimagefile.delete();
			}
			LogFactory.d(TAG, e.toString());
			NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -13, nErrCode);
			super.setFinishFlag(true);
		}
		return 0;
		
	}

	/**
	 * 读取数据
	 * */
	private void ReadStream() {
		try {
			// With a known size, the download completes once the byte count reaches the total,
			// without waiting for end of stream.
			if(m_nDoneSize >= m_nTotalSize && m_nTotalSize > 0){
				downLoadSuccess();
				
				m_eStatus = eStatus.eFinished;
				super.setFinishFlag(true);
				
				return;
			}
			
			// One read per DoWork call, at most one buffer.
			int len = m_httpConn.getInputStream().read(buffer);

			if (len != -1) {
				m_nDoneSize += len;
				outStream.write(buffer, 0, len);
				outStream.flush();
				if (m_bNotifyProgress) {
					CLogicEvtContainer.GetInst().evt_OnFileDownloadProgress.invoke(GetTaskId(), m_nMd5, m_sTaskGuid,
							(float) m_nDoneSize / m_nTotalSize, m_nDoneSize, m_nTotalSize);
				}
			}
			LogFactory.e(TAG, super.getTaskGuid() + " " + "ReadStream, read bytes len: " + len);
			// Example: end of stream after 9000 of 10000 expected bytes reports -14 and leaves the
			// temp file.
			if (len == -1 && m_nDoneSize != m_nTotalSize && m_nTotalSize > 0) { //存在长度不对的下载失败情况
				LogFactory.e(TAG, super.getTaskGuid() + " " +
					"download file fail, doneSize:" + m_nDoneSize + " totalSize:" + m_nTotalSize + " readLen:" + len);
				NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -14, -1);

				m_eStatus = eStatus.eFinished;
				super.setFinishFlag(true);
			} else if (len == -1) {
				downLoadSuccess();
				
				m_eStatus = eStatus.eFinished;
				super.setFinishFlag(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Integer nErrCode = 0;
			try {
				nErrCode = m_httpConn == null ? 0 : m_httpConn.getResponseCode();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
			if (m_nTotalSize <= 0) { //如果是一次性下载，出错后即删掉文件，下次重新下载
				postionimagefile.delete();
			}
			NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -13, nErrCode);
			m_eStatus = eStatus.eFinished;
			super.setFinishFlag(true);
		}
	}
	
	/**
	 * A failed rename is only logged; success is still reported with the final path.
	 */
	private void downLoadSuccess(){
		//通知下载成功
		File dFile = new File(m_sLocalFilePath);
		File sFile = new File(m_sLocalFilePath + CommonConst.sTmpExt);
		if(sFile.exists() && !sFile.renameTo(dFile)){
			LogFactory.e(TAG, super.getTaskGuid() + " rename file fail");
		}
		LogFactory.e(TAG, super.getTaskGuid() + " download file success, TaskId:"+GetTaskId());
		NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, 0, 0);
	}


	@Override
	public void onTaskTimeout() {
		// Only notifies -4; the stream and connection are released in dispose.
		NotifyResult(GetTaskId(), m_sTaskGuid, m_sLocalFilePath, -4, -1);
	}
	
	@Override
	public void dispose() {
		try {
			if (outStream != null)
				outStream.close();
			buffer = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is disconnected only when dispose runs off the main thread, keeping
			// connection teardown out of the main thread where Android restricts network work.
			if (m_httpConn != null && Thread.currentThread() != Looper.getMainLooper().getThread()) {
				m_httpConn.disconnect();
			}
		}
	}
}
