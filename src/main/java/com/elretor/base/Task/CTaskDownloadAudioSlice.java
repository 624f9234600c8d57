/*
 * Downloads one audio file from the server in 1435-byte ranges, with one request in flight at a
 * time, writing each reply at its offset into a tmp file and renaming it to the target path after
 * the last range. DoWork sends the next range once the canDownloadNext gate is open; onDownload
 * and onPacketTimeout, bound as event handlers, move start, end and totalSize forward or resend.
 * When the network is down, the current start is saved to an idx file and the task is cancelled,
 * so a later task for the same path can resume from that offset.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.global.IMOApp;
import com.elretor.network.brandnewPackages.inpak.DownloadVoiceSliceInPacket;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.ConnectUtil;
import com.elretor.util.DownloadManager;
import com.elretor.util.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;

/**
 * 
 * 分片下载音频类
 *
 */
public class CTaskDownloadAudioSlice extends CBaseTask {
	private static final String TAG = "CTaskDownloadAudioSlice";
	/**
	 * Set once checkComplete has run, whether the rename worked or not, so the next DoWork only
	 * marks the task finished.
	 */
	private boolean downloadComplite = false;
	
	/**
	 * Ids of requests still awaiting a reply; replies and timeouts for any other id are ignored.
	 */
	private HashSet<Integer> transIds = new HashSet<Integer>();
	/**
	 * Keeps at most one request outstanding: doSend clears it, and a successful write, a corrected
	 * range or a retry sets it again.
	 */
	private boolean canDownloadNext = true;

	private int start = 0;
	// each request asks for a slice of 1435 bytes
	private int end = 1435;
	/**
	 * Stays -1 until a reply reports the file size; checkComplete does nothing while it is -1.
	 */
	private int totalSize = -1;
	private int retryTimes = 0;

	private long msgId;
	private int fromCid;
	private int fromUid;
	private int gid;
	private String fileId;
	private String bussinessType;
	private String filePath;
	private String tmpFilePath;
	private RandomAccessFile raf;
	private File idxFile;

	private int chatType;

	public CTaskDownloadAudioSlice(long msgId,
			int fromCid, int fromUid, int gid, String fileId,
			String bussinessType, String filePath) {
		this.msgId = msgId;
		this.fromCid = fromCid;
		this.fromUid = fromUid;
		this.gid = gid;
		this.fileId = fileId;
		this.bussinessType = bussinessType;
		this.filePath = filePath;
		try {
			// The tmp and idx files sit beside the target, named from the path without its
			// extension, e.g. /a/v.amr gives /a/v_tmp and /a/v_idx.
			String nameWithoutExt = filePath.substring(0, filePath.lastIndexOf("."));
			File tmpFile;
			this.tmpFilePath = nameWithoutExt + "_tmp";
			idxFile = new File(nameWithoutExt + "_idx");
			tmpFile = new File(tmpFilePath);
			if(!tmpFile.exists()) {
				File dirF = new File(filePath.substring(0, filePath.lastIndexOf("/")));
				if(!dirF.exists())
					dirF.mkdirs();
				tmpFile.createNewFile();
			} else {
				// A tmp file without an idx file has no known resume point, so it is dropped and
				// the "rw" open below creates it empty.
				if(!idxFile.exists())
					tmpFile.delete();
			}
			raf = new RandomAccessFile(tmpFile, "rw");
		} catch (IOException e) {
			e.printStackTrace();
			notifyFail();
		}
	}

	@Override
	public int DoWork() {
		if (downloadComplite) {
			setFinishFlag(true);
		} else {
			//离线状态下记录断点
			if (ConnectUtil.isNetworkAvailable(IMOApp.getApp()) == false) {
				// recordBreakpoint always ends by cancelling the task, so going offline stops this
				// download.
				recordBreakpoint();
			} else {
				// readBreakpoint deletes the idx file, so a saved offset is applied only once.
				if(idxFile.exists())
					readBreakpoint();
				doSend();
			}
		}
		return 0;
	}

	private void doSend() {
		if(canDownloadNext) {
			canDownloadNext = false;
			int transId = CNetFacade.GetInst().downloadVoiceSlice(fromCid,
					fromUid, gid, bussinessType, fileId, start, end);
			transIds.add(transId);
		}
	}

	/**
	 * Parses the whole idx file as a decimal offset and resumes with a 1435-byte range from it; a
	 * negative value leaves start unchanged.
	 */
	private void readBreakpoint() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(idxFile);
			int available = fis.available();
			if (available > 0) {
				byte[] buffer = new byte[available];
				fis.read(buffer);
				Integer readIdx = Integer.valueOf(new String(buffer));
				if (readIdx >= 0) {
					start = readIdx;
					end = start + 1435;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogFactory.e(TAG, "read breakpoint failed !");
		} finally {
			idxFile.delete();
			if(fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void recordBreakpoint() {
		FileOutputStream fos = null;
		try {
			// Offset 0 has nothing to resume, so no idx file is written and the next constructor
			// discards the tmp file.
			if (start > 0) {
				fos = new FileOutputStream(idxFile);
				fos.write((start + "").getBytes());
				fos.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogFactory.e(TAG, "record breakpoint failed !");
		} finally {
			notifyFail();
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onDownload(DownloadVoiceSliceInPacket inPacket) {
		int transId = inPacket.getTransId();
		// Removing the id also keeps a repeated reply from being handled twice.
		if (transIds.remove(transId)) {
			retryTimes = 0;
			int result = inPacket.getRet();

			LogFactory.e(TAG, "result:" + result);
			switch (result) {
			case AudioDownResult.SUCCESS:
				start = inPacket.getRangeStart();
				end = inPacket.getRangeEnd();
				totalSize = inPacket.getTotalSize();
				byte[] data = inPacket.getBinaryData();
				LogFactory.e(TAG, "31001Res[transId:" + transId + ", ret:"
						+ result + ", start:" + start + ", end:" + end
						+ ", totalSize:" + totalSize + ", data:]");
				try {
					if(raf == null) {
						notifyFail();
						break;
					}
					// The slice must fit inside the reported size, e.g. start 2870 with 200 bytes
					// fails when totalSize is 3000; the long cast keeps the sum from overflowing.
					if (data == null || start < 0
							|| (long) start + data.length > totalSize) {
						notifyFail();
						break;
					}
					raf.seek(start);
					raf.write(data);
				} catch (IOException e) {
					e.printStackTrace();
					notifyFail();
					break;
				}
				checkComplete();
				updatePosition();
				canDownloadNext = true;
				break;
			case AudioDownResult.FILE_NOT_EXIST:
			case AudioDownResult.BUSSINESS_TYPE_NOT_EXISTS:
				notifyFail();
				break;
			case AudioDownResult.RANGE_START_TOO_LONG:
				// Adopting the range the server reports and reopening the gate makes the next
				// DoWork request it.
				this.start = inPacket.getRangeStart();
				this.end = inPacket.getRangeEnd();
				this.totalSize = inPacket.getTotalSize();
				if (this.totalSize <= 0) {
					notifyFail();
					break;
				}
				LogFactory.e(TAG, "right position : start -> " + start
						+ ", end -> " + end + ", totalsize -> " + this.totalSize);

				canDownloadNext = true;
				break;
			}
		}
	}

	/**
	 * Advances one slice and clamps end to totalSize. With totalSize 3000: 0–1435 becomes
	 * 1435–2870, then 2870–3000, whose reply makes end equal totalSize.
	 */
	private void updatePosition() {
		if (end + 1435 <= totalSize) {
			start += 1435;
			end += 1435;
		} else {
			start += 1435;
			end = totalSize;
		}
	}

	private void checkComplete() {
		if (totalSize != -1) {
			// Done when the range reaches totalSize, or when the first range already runs past a
			// smaller file, e.g. totalSize 1000 with end 1435.
			if (totalSize == end
					|| (start == 0 && totalSize < end)) {
				canDownloadNext = false;
				try {
					raf.close();
					raf = null;
					File tmpF = new File(tmpFilePath);
					if (tmpF.exists()) {
						boolean b = tmpF.renameTo(new File(filePath));
						if (b) {
							DownloadManager.GetInstance().RemoveDownload(fileId);
							CLogicEvtContainer.GetInst().evt_OnFileDownloadResult.invoke(
									GetTaskId(), msgId, fileId, filePath,
									0);

							IMOApp.getApp().reportEvent2Umeng("ImoTcpDwnld", getEvtId(true));
							if (idxFile != null) {
								idxFile.delete();
							}
						} else {
							notifyFail();
						}
					} else {
						notifyFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifyFail();
				} finally {
					downloadComplite = true;
				}
				return;
			}
		}
	}
	
	/**
	 * Analytics event id, e.g. a success on Wifi gives S_Wifi_Dwnld_Audio; Wifi is checked before
	 * 2G, and anything else counts as 3-4G.
	 */
	public String getEvtId(boolean bSuccess) {
		boolean is2G = ConnectUtil.is2G(IMOApp.getApp());
		boolean isWifi = ConnectUtil.isWifi(IMOApp.getApp());
		String sHeader;
		if (isWifi) {
			sHeader = "Wifi";
		} else if (is2G) {
			sHeader = "Gprs";
		} else {
			sHeader = "3-4G";
		}
		String sRet = bSuccess ? "S_" : "F_";
		sRet += sHeader + "_Dwnld_";
		sRet += "Audio";
		return sRet;
	}
	
	/**
	 * Cancels the task, releases the file handle, drops the DownloadManager entry and fires the
	 * download result with code -3.
	 */
	private void notifyFail() {
		SetCancelFlag(true);
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			raf = null;
		}
		DownloadManager.GetInstance().RemoveDownload(fileId);
		LogFactory.e(TAG, "download fail, task cancel");
		IMOApp.getApp().reportEvent2Umeng("ImoTcpDwnld", getEvtId(false));

		try {
			CLogicEvtContainer.GetInst().evt_OnFileDownloadResult.invoke(
					GetTaskId(), msgId, fileId, filePath,
					-3);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onTaskTimeout() {
		notifyFail();
	}

	public void onPacketTimeout(CommonOutPacket packet) {
		int cmd = packet.getCommand();
		switch (cmd) { 
		case 31001:
			int transId = packet.getTransId();
			if (transIds.remove(transId)) {
				// retryTimes 0 and 1 both resend, so a slice is sent three times before the task
				// fails.
				if (retryTimes <= 1) {
					retryTimes++;
					canDownloadNext = true;
					doSend();
				} else {
					canDownloadNext = false;
					notifyFail();
				}
			}
			break;
		}
	}

	@Override
	public boolean BindEvents() {
		// Handlers are bound by method name as strings, so these strings must keep matching the
		// method names.
		CEventContainer.GetInst().evt_onDownloadVoiceSlice.Bind(this, "onDownload");
		CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this,
				"onPacketTimeout");
		return super.BindEvents();
	}

	@Override
	public void UnbindEvents() {
		CEventContainer.GetInst().evt_onDownloadVoiceSlice.UnBind(this);
		CEventContainer.GetInst().evt_OnSendPackTimeout.UnBind(this);
		super.UnbindEvents();
	}

	public static class AudioDownResult {
		public static final int SUCCESS = 0;
		public static final int BUSSINESS_TYPE_NOT_EXISTS = 5;
		public static final int FILE_NOT_EXIST = 6;
		public static final int RANGE_START_TOO_LONG = 7;
	}
}
