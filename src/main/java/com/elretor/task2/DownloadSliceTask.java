package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.network.httpproxy.FileDownloadInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.FileUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.StringSetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载分片任务
 *
 */
public class DownloadSliceTask extends BaseTask {

	// 当前阶段，初始化、下载中、下载结束
	enum DownloadState {
		eInit, eDownloading, eFinish
	}

	// 用于写文件的对象
	private RandomAccessFile randomAccessFile;
	// 当前状态机的状态
	private volatile DownloadState state = DownloadState.eInit;
	// 包id
	private int downloadRequestId = 0;
	// 下载请求的起始位置
	private int startPos = 0;
	// 下载请求的截止位置
	private int endPos = 10;
	// 下载文件的总大小
	private int totalSize = -1;
	// 源文件CID
	private int fromCid;
	// 源文件UID
	private int fromUid;
	// 群组ID
	private int groupId;
	// 文件的md5值
	private String md5;
	// 业务类型
	private String businessType;
	// 文件下载后的存放路径
	private String targetPath;
	private File tmpFile;
	private String tmpPath;
	private boolean reportProgress = false;

	public DownloadSliceTask(int id, int _fromCid, int _fromUid, long _groupId, String _md5,
			String _businessType, String _targetPath, String taskGuid, int priority, boolean reportProgress) {
		super.SetTaskId(id);
		super.setTaskGuid(taskGuid);
		super.setTimeOutInSeconds(FileUtil.calcTimeout(priority) + 10);
		this.fromCid = _fromCid;
		this.fromUid = _fromUid;
		this.groupId = (int) _groupId;
		this.md5 = _md5;
		this.businessType = _businessType;
		this.targetPath = _targetPath;
		this.reportProgress = reportProgress;
		AppLog.logError("CTaskDownloadHttpproxyFileSlice", super.getTaskGuid() + " md5:" + md5);
	}

	/**
	 * 根据当前状态机，执行下载任务
	 */
	@Override
	public int DoWork() {

		if (!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
			failTask(-6, -1);
			return 0;
		}

		switch (state) {
		case eInit:
			AppLog.logError("CTaskDownloadHttpproxyFileSlice", super.getTaskGuid() + "download begin");
			super.setTaskBeginTime(System.currentTimeMillis());
			// 下载任务一开始，告诉调用者文件的本地存放路径
			reportResult(GetTaskId(), m_sTaskGuid, targetPath, -2, 0);
			try {

				if (targetPath.lastIndexOf(".") <= targetPath.lastIndexOf("/")) {
					tmpPath = targetPath + "_tmp";
				} else {
					tmpPath = targetPath.substring(0, targetPath.lastIndexOf(".")) +"_tmp";
				}
				tmpFile = new File(tmpPath);

				if (!tmpFile.exists()) {
					File dir = new File(targetPath.substring(0, targetPath.lastIndexOf("/")));
					if (!dir.exists()) {
						dir.mkdirs();
					}
					tmpFile.createNewFile();
				} else {
					loadExistingLength();
				}

				// 开启写文件的I/O流
				randomAccessFile = new RandomAccessFile(tmpFile, "rw");
			} catch (IOException e) {
				e.printStackTrace();
				// 记录文件I/O失败，任务结束
				failTask(-17, -1);
			}
			state = DownloadState.eDownloading;
			break;

		case eDownloading:
			requestSlice();
			break;

		case eFinish:
			// 当下载成功完成时，释放同下载相关的资源，告诉调用者下载成功
			StringSetManager.getInstance().removeKey(md5);
			reportResult(GetTaskId(), m_sTaskGuid, targetPath, 0, 0);
			// 任务结束
			setFinishFlag(true);
			return 0;

		default:
			break;
		}

		return 0;
	}

	/**
	 * 向服务器发送下载请求
	 */
	private void requestSlice() {
		downloadRequestId = NetFacade.getInstance().sendTransportRequestAlt(fromCid,
				fromUid, groupId, businessType, md5, startPos, endPos);
		Yield();
		AppLog.logDebug("http", "fromCid: " + fromCid + " ; fromUid : " + fromUid
				+ " ; gid :" + groupId + " ;bussinessType :  " + businessType
				+ " ; msMd5: " + md5 + " ; start " + startPos + "; end -> " + endPos
				+ ", totalsize -> " + totalSize);
	}

	private void loadExistingLength() {
		FileInputStream fip = null;
		try {
			fip = new FileInputStream(tmpFile);
			int available = fip.available();
			if (available >= 0) {
				startPos = available;
				endPos = startPos + 61440;
			}
		} catch (IOException e) {
			e.printStackTrace();
			failTask(-17, -2);
		} finally {
			try {
				if (fip != null) {
					fip.close();
				}
			} catch (IOException e) {
				failTask(-17, -2);
			}
		}
	}

	/**
	 * 用户接收下载返回包的回调接口
	 * 
	 * @param packet 下载响应包
	 */
	public void onDownload(FileDownloadInPacket packet) {
		int id = packet.getTransId();

		if (downloadRequestId == id) {
			Wakeup();
			int ret = packet.getRet();
			AppLog.logDebug("CTaskDownloadHttpproxyFileSlice", super.getTaskGuid() + "result:" + ret);

			switch (ret) {
			case 0: {
				startPos = packet.getStart();
				endPos = packet.getEnd();
				totalSize = packet.getTotalSize();
				AppLog.logDebug("CTaskDownloadHttpproxyFileSlice", super
						.getTaskGuid()
						+ "FileDownResult.SUCCESS" + " start = " + startPos + " ; end = " + endPos + "; totalSize = " + totalSize);
				// 更新进度
				if (reportProgress) {
					try {
						CallbackRegistry.getInstance().progressSignature.invoke(GetTaskId(), md5, m_sTaskGuid,
								(float) startPos / totalSize, startPos, totalSize);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				// 将已下载的数据进行保存
				byte[] bs = packet.getData();
				try {
					if (randomAccessFile != null) {
						randomAccessFile.seek(startPos);
						randomAccessFile.write(bs);
					} else {
						failTask(-17, -3);
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// 记录文件I/O失败，任务结束
					failTask(-13, -4);
					break;
				}
				finishDownload();
				// 更新状态，准备下一次请求
				advancePosition();
				break;
			}
			case 5:
			case 8:
				failTask(-17, ret);
				break;
			case 6:
				failTask(-11, 404);
				break;
			case 7:
				startPos = packet.getStart();
				endPos = packet.getEnd();
				totalSize = packet.getTotalSize();
				if (endPos > totalSize) {
					endPos = totalSize;
				}
				finishDownload();
				AppLog.logDebug("http", "right position : start -> "
								+ startPos + ", end -> " + endPos
								+ ", totalsize -> " + totalSize);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 更新状态，为下一次请求准备
	 */
	private void advancePosition() {
		if (endPos + 61440 <= totalSize) {
			startPos = endPos;
			endPos += 61440;
		} else {
			startPos = endPos;
			endPos = totalSize;
		}
	}

	private void finishDownload() {
		if (totalSize != -1
				&& (totalSize == endPos || (startPos == 0 && totalSize < endPos))) {
			try {
				File file = new File(tmpPath);
				if (file.exists()) {
					if (file.renameTo(new File(targetPath))) {
						AppLog.logDebug("CTaskDownloadHttpproxyFileSlice", "checkComplete, download Finish");
						StringSetManager.getInstance().removeKey(md5);
						reportResult(GetTaskId(), m_sTaskGuid, targetPath, 0, 0);
					} else {
						failTask(-17, -5);
					}
				}else {
					failTask(-11, -7);
				}
			} catch (Exception e) {
				e.printStackTrace();
				failTask(-13, -7);
			}finally{
				state = DownloadState.eFinish;
				setFinishFlag(true);
			}
		}
	}

	private void failTask(int errorCode, int debugCode) {
		StringSetManager.getInstance().removeKey(md5);
		try {
			reportResult(GetTaskId(), m_sTaskGuid, targetPath, errorCode, debugCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setFinishFlag(true);
	}

	/**
	 * 用户报文超时的回调接口
	 * 
	 * @param packet
	 *            超时的请求包
	 */
	public void onPacketTimeout(BaseOutPacket packet) {
		if (packet.getCommand() == 31001
				&& downloadRequestId == packet.getSeqId()) {
			Wakeup();
			state = DownloadState.eFinish;
			AppLog.logError("CTaskDownloadHttpproxyFileSlice", super.getTaskGuid() + "onPacketTimeout");
			failTask(-4, -8);
			UnbindEvents();
		}
	}

	/**
	 * 外界注册监听我的结果信号
	 * 
	 * @param taskId
	 *            任务编号
	 * @param taskGuid
	 *            任务的guid
	 * @param path
	 *            本地路径
	 * @param result
	 *            任务下载结果
	 */
	private void reportResult(int taskId, String taskGuid, String path, int result,int debugCode) {
		try {
			CallbackRegistry.getInstance().downloadResultSignature.invoke(taskId, taskGuid, path, result, debugCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean BindEvents() {
		// 绑定下载回调事件
		DelegateRegistry.getInstance().downloadDelegate.bind(this, "onDownload");
		// 绑定服务器超时的回调接口
		DelegateRegistry.getInstance().packetTimeoutDelegate.bind(this, "onPacketTimeout");
		return true;
	}

	@Override
	public void UnbindEvents() {
		// 解绑下载回调事件
		DelegateRegistry.getInstance().downloadDelegate.unbind(this);
		// 解绑服务器超时的回调接口
		DelegateRegistry.getInstance().packetTimeoutDelegate.unbind(this);
	}

	@Override
	public void onTaskTimeout() {
		AppLog.logError("CTaskDownloadHttpproxyFileSlice", super.getTaskGuid() + "onTaskTimeout");
		UnbindEvents();
		failTask(-4, -9);
	}

	@Override
	public void dispose() {
		try {
			if (randomAccessFile != null) {
				randomAccessFile.close();
				randomAccessFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dispose();
	}

}
