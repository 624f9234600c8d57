/*
 * Uploads a local file to an HTTP server in fixed-size pieces, as a task whose DoWork is called
 * again and again and advances a small state machine. The constructor picks the query and upload
 * URLs, recomputes md5 and size for origin files, and chooses the piece size from the network
 * type. In the init state DoWork checks the local file (skipped for forwarded files), then posts a
 * query to learn whether the server already holds the file or from which piece index to resume. On
 * resume it opens the file at that offset, and each later call reads one piece, posts it and
 * raises a progress event until the whole size is sent. Results and failure codes go out through
 * NotifyResult, which fires the single once-result event, and end the task through the finish
 * flag.
 */
package com.elretor.base.Task;

import android.os.Looper;

import com.elretor.base.CBaseTask;
import com.elretor.common.CFileUploadData;
import com.elretor.common.CUploadFileHelper;
import com.elretor.global.IMOApp;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传文件task
 */
public class CTaskHttpUploadFile extends CBaseTask
{
	private static final String TAG = "CTaskHttpUploadFile";
	// 文件大小限制
	private static final long lMaxFileSizeToUpload = 512 * 1024 * 1024;

	/**
	 * eInit is handled on the first DoWork call, eUploading once per piece, and eFinished is set
	 * after the last piece has been sent.
	 */
	private enum eStatus
	{
		eInit, eUploading, eFinished
	};

	private eStatus m_eStatus = eStatus.eInit; // 初始化状态

	// 查询后获取的结果
	private CUploadFileHelper.UploadResultData refQD = new CUploadFileHelper.UploadResultData();
	private CFileUploadData m_filedata = null;
	private CUploadFileHelper.IProtocoHandler m_handler = null;
	private File file = null;
	/**
	 * Byte offset of the next piece to send; it only grows by whole pieces until the last one, so
	 * nDoneFileLen / m_nPieceSize is the index of the next piece.
	 */
	private int nDoneFileLen = 0;
	/**
	 * Computed only on the resume path, after the query has answered -19.
	 */
	private int nTotalPieceCnt = 0;
	private int m_nPieceSize = 0;
	private byte[] buff = null;
	private int nCurrBuffSize = 0;
	/**
	 * Opened on the resume path, skipped forward to the resume offset, then read piece by piece in
	 * order.
	 */
	FileInputStream fis = null;
	private boolean m_bForward = false;
	/**
	 * Every notification and progress event carries this md5; for origin files it is the md5
	 * passed in, not the one recomputed from the file.
	 */
	private String m_sNotifyMd5 = "";// 如果是转发的文件，该md5就是原始文件的md5
	/** 查询地址 **/
	public String m_sQueryUrl;
	/** 上传地址 **/
	public String m_sUploadUrl;

	public CTaskHttpUploadFile (CFileUploadData fileData, CUploadFileHelper.IProtocoHandler protoHandler, String sQueryUrl, String sUploadUrl)
	{
		super.setTaskGuid(fileData.m_sGuid);

		// An empty argument falls back to the default URL for the message type and chat type; the
		// same rule applies to the upload URL below.
		m_sQueryUrl = sQueryUrl.length() <= 0 ? CUploadFileHelper.getHttpQueryUrl(fileData.m_nMsgType, fileData.m_nChatType) : sQueryUrl;
		m_sUploadUrl = sUploadUrl.length() <= 0 ? CUploadFileHelper.getHttpUploadUrl(fileData.m_nMsgType, fileData.m_nChatType) : sUploadUrl;

		m_filedata = fileData;
		m_handler = protoHandler;
		m_sNotifyMd5 = fileData.m_sMd5;
		// For origin files the incoming md5 is kept in m_preMd5, while size and md5 are recomputed
		// from the file's bytes so the query and upload describe the actual content.
		if (m_filedata.m_bOrigin)
		{
			File file = new File(fileData.m_sFilePath);
			m_filedata.m_preMd5 = fileData.m_sMd5;
			m_filedata.m_nFileSize = (int)file.length();
			m_filedata.m_sMd5 = MD5Encoder.getMd5(file);

			m_sNotifyMd5 = fileData.m_preMd5;
		}

		// 分片大小按网络状况定
		if (IMOApp.getGlobalPolicy().isUseVariableUploadPiece())
		{
			if (ConnectUtil.is2G(IMOApp.getApp()))
			{
				m_nPieceSize = 4096; // 2G用4k
			}
			else if (ConnectUtil.isMobile(IMOApp.getApp()))
			{
				m_nPieceSize = 16384; // 3G用16k
			}
			else
			{
				m_nPieceSize = 32768; // wifi用32k
			}
		}
		else
			m_nPieceSize = 32768;
		LogFactory.e(TAG, "CTaskHttpUploadFile, uploadUrl:" + m_sUploadUrl + ", fileLocalPath:" + fileData.m_sFilePath + ", md5:"
				+ fileData.m_sMd5 + ", pieceSize:" + m_nPieceSize + " file Size: " + m_filedata.m_nFileSize);
	}

	/**
	 * Drops the references to the result, file data and handler; the stream, buffer and file are
	 * released only when dispose runs off the main thread, and are otherwise left in place.
	 */
	@Override
	public void dispose()
	{
		LogFactory.e(TAG, super.getTaskGuid() + " dispose");
		
		refQD = null;
		m_filedata = null;
		m_handler = null;
		
		try
		{
			if (Thread.currentThread() != Looper.getMainLooper().getThread())
			{
				if (fis != null)
				{
					fis.close();
					fis = null;
				}
				buff = null;
				file = null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions from listeners are caught here, so they don't reach DoWork's catch, which would
	 * report a second result with -17.
	 */
	private void NotifyResult(int nTaskId, String sMd5, String guid, int nResult, int nErrcode, final CFileUploadData fileData,
			final CUploadFileHelper.UploadResultData retData)
	{
		try
		{
			CLogicEvtContainer.GetInst().evt_OnFileUploadOnceResult.invoke(nTaskId, sMd5, guid, nResult, nErrcode, fileData, retData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 检查本地文件是否存在以及小于512MB
	 * 
	 * @return 非0为发生错误
	 */
	private int CheckAndInitLocalFile()
	{
		if (m_filedata.m_sFilePath == null)
		{
			NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -13, 0, m_filedata, refQD);
			super.setFinishFlag(true);
			return 1;
		}

		// init file
		file = new File(m_filedata.m_sFilePath);
		if (file.isDirectory() || !file.exists())
		{
			NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -12, 0, m_filedata, refQD);
			super.setFinishFlag(true);
			return 1;
		}
		else
		{
			// Capping at limit + 1 keeps the int cast from overflowing: a 3 GB file becomes
			// 536870913, which is still above the limit and so gets -14.
			m_filedata.m_nFileSize = (int)Math.min(file.length(), lMaxFileSizeToUpload + 1);

			// size <= 0 结束
			if (m_filedata.m_nFileSize <= 0)
			{
				NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -13, 0, m_filedata, refQD);
				super.setFinishFlag(true);
				return 1;
			}

			// 本地文件大小检查，超过限定就直接失败结束
			if (m_filedata.m_nFileSize > lMaxFileSizeToUpload)
			{
				NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -14, 0, m_filedata, refQD);
				super.setFinishFlag(true);
				return 1;
			}
		}

		return 0;
	}

	/**
	 * One step per call: it returns after the query or after one piece, and relies on being called
	 * again until the finish flag is set.
	 */
	@Override
	public int DoWork()
	{
		// 没网不发，通知结果
		if (!ConnectUtil.isNetworkAvailable(IMOApp.getApp()))
		{
			NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -1, 0, m_filedata, refQD);
			this.setFinishFlag(true);
			return 0;
		}

		try
		{
			int iRet = 0;

			switch (m_eStatus)
			{
			case eInit:
				// The begin time is set one second ahead, and the timeout is the helper's estimate
				// for this size plus 15 seconds.
				super.setTaskBeginTime(System.currentTimeMillis() + 1000);
				// 设置超时时间
				super.setTimeOutInSeconds(CUploadFileHelper.getUploadTimeout(m_filedata.m_nFileSize) + 15); // +15秒buffer
				// 开始上传
				NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -2, 0, m_filedata, refQD);

				// 如果是转发的文件，不需要检查本地以及进行上传，直接query就能发
				m_bForward = (m_filedata.m_nForWord_from_nCid > 0 && m_filedata.m_nForWord_from_nUid > 0);

				// 检查本地文件
				// 如果是转发的文件，不需要检查本地以及进行上传，直接query就能发
				if (!m_bForward)
				{
					iRet = CheckAndInitLocalFile();
					if (iRet != 0)
					{
						return iRet;
					}
				}

				// 查询是否已存在该文件，上传了多少
				iRet = QueryFile(m_filedata, refQD, m_nPieceSize);
				LogFactory.e(TAG, "CTaskUploadFile.Upload,after QueryFile,  refQD.ret =" + refQD.ret);

				if (iRet == 0)
				{
					// 啥都不干了,成功
					NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), 0, 0, m_filedata, refQD);
					this.setFinishFlag(true);
					return 1;
				}
				// 需要继续上传，从服务端返回的片索引处开始
				else if (iRet == -19)
				{
					// 检查本地文件
					iRet = CheckAndInitLocalFile();
					if (iRet == 0)
					{
						// write buffer
						nTotalPieceCnt = m_filedata.m_nFileSize % m_nPieceSize == 0 ? m_filedata.m_nFileSize / m_nPieceSize : m_filedata.m_nFileSize
								/ m_nPieceSize + 1;

						// 如果正确的话，索引不会超过总片数
						if (refQD.nextPieceIndex >= nTotalPieceCnt)
						{
							LogFactory.d(TAG, "CTaskUploadFile.DoWork error md5 = " + m_sNotifyMd5);

							NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -17, 0, m_filedata, refQD); // 需要重新制定数据
							this.setFinishFlag(true);
							return 1;
						}
						fis = new FileInputStream(file);
						// Resuming at piece 2 with 32768-byte pieces skips 65536 bytes, and
						// nDoneFileLen starts at the same offset so the two stay in step.
						fis.skip(refQD.nextPieceIndex * m_nPieceSize);
						nDoneFileLen = refQD.nextPieceIndex * m_nPieceSize;
						// 开始上传
						m_eStatus = eStatus.eUploading;

						LogFactory.e(TAG, "begin uploading file !");
						// This call returns 0 without sending anything; the next call starts
						// sending pieces.
						break;
					}

					// CheckAndInitLocalFile has already notified the failure and set the finish
					// flag.
					return iRet;
				}
				else
				{
					NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), iRet, refQD.nErrCode, m_filedata, refQD);
					this.setFinishFlag(true);
					return 1;
				}

			// A cancel is only noticed here, between pieces, and is reported as -16.
			case eUploading: // 已取消就不传了
				if (super.IsCancelled() == true)
				{
					NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -16, 0, m_filedata, refQD);
					super.SetCancelFlag(true);
					super.setFinishFlag(true);
					return 0;
				}

				// 更新进度
				int nCurPieceSize = m_nPieceSize;
				if (nDoneFileLen < m_filedata.m_nFileSize)
				{
					// 是否足够一片，不够就按剩下来算
					if (m_filedata.m_nFileSize > nDoneFileLen + m_nPieceSize)
					{
						nCurPieceSize = m_nPieceSize;
					}
					else
					{
						nCurPieceSize = m_filedata.m_nFileSize - nDoneFileLen;
					}

					// 分配本次读的字节数组
					if (nCurrBuffSize != nCurPieceSize || buff != null)
					{
						buff = new byte[nCurPieceSize];
						nCurrBuffSize = nCurPieceSize;
					}

					// 读文件
					LogFactory.d(TAG, "Before read file,nCurPieceSize=" + nCurPieceSize);
					fis.read(buff, 0, nCurPieceSize);
					LogFactory.d(TAG, "after read file");
				}
				else
				{
					// All bytes have been sent, so success is reported with result 0.
					LogFactory.e(TAG, "uploading file success !,notify md5=" + m_sNotifyMd5);
					m_eStatus = eStatus.eFinished;
					NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), 0, 0, m_filedata, refQD);
					super.setFinishFlag(true);
					break;
				}

				// 开始上传
				iRet = UploadPiece(m_filedata, buff, nDoneFileLen / m_nPieceSize, nTotalPieceCnt, refQD);
				if (iRet == 0) // 成功
				{
					LogFactory.e(TAG, "uploading piece success !,notify md5=" + m_sNotifyMd5);
					nDoneFileLen += nCurPieceSize;

					// Progress is a fraction of the total size, for example 65536 / 100000 gives
					// about 0.655.
					if (m_filedata.m_bProgressNotify)// 只有用户进度通知才需要鸟这个事件发生
					{
						// 大文件的进度通知通知里面传的是文件对应guid，
						// 对于转发：由于转发的是原始文件，所以这个进度通知上报的是已发送文件对应的guid
						// 因为原始文件得到进度通知之后会更新界面
						// 对于非转发：这里的guid是对应的自己的文件的guid
						CLogicEvtContainer.GetInst().evt_OnFileUploadProgress.invoke(
								GetTaskId(),
								m_sNotifyMd5,
								m_filedata.m_sGuid,
								nDoneFileLen / (float)m_filedata.m_nFileSize, // 进度
								nDoneFileLen,
								m_filedata.m_nFileSize);// 文件总大小
					}
				}
				else
				{
					// md5暂时传的是原来的md5
					NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -18, iRet, m_filedata, refQD);
					super.setFinishFlag(true);
					return 0;
				}
				break;

			default:
				assert (false);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -17, 0, m_filedata, refQD);
			super.setFinishFlag(true);
		}

		return 0;
	}

	/**
	 * UploadPiece 上传片
	 * 
	 * @param:指定的文件
	 * @param:文件片
	 * @param:文件片index
	 * @param:文件片总数
	 * 
	 * @param:发送的保存信息
	 * 
	 * 
	 **/
	private int UploadPiece(CFileUploadData pfd, byte[] pieceData, int nIndex, int nTotalPiece, final CUploadFileHelper.UploadResultData refQD)
	{
		LogFactory.e(TAG, getTaskGuid() + " UploadPiece begin");
		int nRet = 0;
		HttpURLConnection urlConn = null;
		try
		{
			// 生成生成上传包
			byte[] upldData = m_handler.generateUpldPieceData(pfd, pieceData, pieceData.length, m_nPieceSize, nIndex, nTotalPiece);

			URL url = new URL(m_sUploadUrl);
			urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			urlConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------" + pfd.m_sMd5);
			urlConn.setConnectTimeout(10 * 1000);
			urlConn.setRequestProperty("connection", "Keep-Alive");

			// 发送数据
			OutputStream out = urlConn.getOutputStream();
			out.write(upldData);
			out.flush();
			out.close();

			// 读取返回数据
			InputStream instreams = urlConn.getInputStream();
			byte[] queryRet = ReadStream(instreams);

			// parse上传片
			if (queryRet == null || queryRet.length == 0)
			{
				// The status code is read after the body, so it reports the completed response.
				refQD.nErrCode = urlConn.getResponseCode();
				LogFactory.e(TAG, "CTaskUploadFile.UploadPiece ,error happen!!,nErrCode = " + refQD.nErrCode + " md5 = " + pfd.m_sMd5);
				nRet = -1;
			}
			else if (!m_handler.ParseUploadPieceRsp(pfd, queryRet, refQD))
			{
				refQD.nErrCode = urlConn.getResponseCode();
				LogFactory.e(TAG, "CTaskUploadFile.UploadPiece ,error happen!!! nErrCode = " + refQD.nErrCode + " md5=" + pfd.m_sMd5);
				nRet = -1;
			}
			else
			{
				LogFactory.e(TAG, getTaskGuid() + " UploadPiece end");
			}
		}
		catch (Exception e)
		{
			nRet = -1;
			e.printStackTrace();
		}
		finally
		{
			if (urlConn != null)
				urlConn.disconnect();
		}

		return nRet;
	}

	/**
	 * Returns the handler's parse code (0 when the file exists, -19 to resume, anything else is a
	 * failure), or -1 on an empty body or an exception. On any non-zero result the HTTP status is
	 * stored in result.nErrCode.
	 */
	private int QueryFile(CFileUploadData filedata, final CUploadFileHelper.UploadResultData result, int nPieceSize)
	{
		int nRet = 0;
		HttpURLConnection urlConn = null;
		try
		{
			LogFactory.e(TAG, "CTaskUploadFile.QueryFile, begin,  file.length =" + filedata.m_nFileSize);
			// 生成查询消息包
			byte[] query_msg = m_handler.generateUpldQueryData(filedata, nPieceSize);
			// 生成下载对象，发消息包，获取返回包
			URL url = null;
			url = new URL(m_sQueryUrl);

			urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
			urlConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------" + filedata.m_sMd5);
			// The connect timeout here is 5 seconds, against 10 seconds for piece uploads.
			urlConn.setConnectTimeout(5 * 1000);

			OutputStream out = urlConn.getOutputStream();
			out.write(query_msg);
			out.flush();
			out.close();

			InputStream instreams = urlConn.getInputStream();
			// 读取返回数据
			byte[] queryRet = ReadStream(instreams);

			// parse查询结果
			if (queryRet == null || queryRet.length == 0)
			{
				int nErrCode = urlConn.getResponseCode();
				urlConn.disconnect();
				result.nErrCode = nErrCode;
				nRet = -1; // 发生连接错误
			}
			else
			{
				nRet = m_handler.parseQueryResponse(queryRet, result);

				// 解析结果非0时再取一次响应码作为错误码
				if (nRet != 0)
				{
					try
					{
						// The status code is wrapped in its own try, so a failure to read it
						// leaves the parse result as the return value.
						result.nErrCode = urlConn == null ? 0 : urlConn.getResponseCode();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			try
			{
				// The status code is read inside its own try so that a second failure cannot
				// replace the -1 result.
				result.nErrCode = urlConn == null ? 0 : urlConn.getResponseCode();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}

			e.printStackTrace();
			nRet = -1; // 发生连接错误
		}
		finally
		{
			if (urlConn != null)
				urlConn.disconnect();
		}
		return nRet;
	}

	/**
	 * Reads until end of stream in 1 KB chunks and closes the input; a response with no body
	 * yields an empty array, which callers treat as a connection error.
	 */
	private byte[] ReadStream(InputStream inStream) throws Exception
	{
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1)
		{
			outSteam.write(buffer, 0, len);
		}

		outSteam.close();
		inStream.close();
		// The whole response body is logged as text.
		LogFactory.d(TAG, "CTaskUploadFile.ReadStream " + outSteam.toString());
		return outSteam.toByteArray();
	}

	/* task timeout */
	@Override
	public void onTaskTimeout()
	{
		LogFactory.d(TAG, super.getTaskGuid() + " onTaskTimeout ");

		NotifyResult(GetTaskId(), m_sNotifyMd5, getTaskGuid(), -4, 0, m_filedata, refQD);
	}
}
