package com.elretor.task2;

import android.os.Environment;

import com.elretor.common.FileInfo;
import com.elretor.common.UploadProtocol;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.network.codec.DigestUtil;
import com.elretor.network.codec.XteaCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.ServerConfig;
import com.elretor.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SqlUploadTask extends BaseTask {
	static String TAG = "CTaskExecSqlAndUploadFile";

	enum UploadState {
		eInitUpload, eWaiting, eSuccess, eFail
	}

	private ArrayList sqlList;
	private String sqlDir;
	private String logFileName;
	private String keySource;

	private String zipPath = null;
	private String zipMd5 = null;
	private String uploadKey = null;
	private int uploadSeq = 0;
	private byte[] aesKey = new byte[16];

	private static byte[] headerMagic = new byte[] { 'i', 'm', 'o', 'S', 'q', 'l' };

	private volatile UploadState state = UploadState.eInitUpload;

	public SqlUploadTask(ArrayList sqlList, String keySource) {
		uploadKey = "CTaskExecSqlAndUploadFile" + "_";
		this.sqlList = sqlList;
		this.keySource = keySource;
	}

	private void switchState(UploadState state) {
		AppLog.logError(TAG, super.getTaskGuid() + " switchState " + state);
		this.state = state;
	}

	public void onFileUploadResult(Integer seq, String fileMD5, String taskGuid, Integer result,
			Integer debugCode, FileInfo fileInfo, UploadProtocol.UploadResponse uploadInfo) {
		if (seq.intValue() == this.uploadSeq) {
			AppLog.logError(TAG, super.getTaskGuid() + " onFileUploadResult,retCode=" + result);
			try {
				CallbackRegistry.getInstance().uploadStatSignature.invoke(uploadSeq, uploadKey, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result.intValue() == 0) {
				switchState(UploadState.eSuccess);
				super.setFinishFlag(true);
			} else if (result.intValue() == -1
					|| result.intValue() == -3
					|| result.intValue() == -4
					|| result.intValue() == -5
					|| result.intValue() == -18
					|| result.intValue() == -17) {
				switchState(UploadState.eFail);
				super.setFinishFlag(true);
			}
		}
	}

	// 执行每条sql，把结果写入文件并打包成zip，返回zip路径
	private String buildSqlZip() {
		if (sqlList != null) {
			Calendar calendar = new GregorianCalendar();
			String s = String.format(Locale.getDefault(), "sql_%04d-%02d-%02d-%02d-%02d", calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			logFileName = "android-" + NetworkConstants.deviceModel + "-"
					+ NetworkConstants.appVersion + "_" + s;
			zipPath = sqlDir + logFileName + ".zip";
			File dir = new File(sqlDir);
			if (!dir.exists()) {
				dir.mkdirs();
			} else {
				File[] files = dir.listFiles();
				for (File f : files) {
					f.delete();
				}
			}
			try {
				Integer i = 0;
				for (String sql : (ArrayList<String>) sqlList) {
					i++;
					String logPath = sqlDir + s + "_" + i + ".txt";
					File logFile = new File(logPath);
					BufferedOutputStream logStream = null;
					if (!logFile.exists()) {
						try {
							FileStorage.ensureFile(logFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					logStream = new BufferedOutputStream(new FileOutputStream(logFile, true));
					if (logStream != null) {
						byte[] bytes = new byte[4];
						AppUtils.writeIntToBytes(headerMagic.length, bytes);
						logStream.write(bytes);
						logStream.write(headerMagic);
						AppLog.logError(TAG, "notified to exec sql:" + sql);
						List rows = ChatDataManager.getInstance().querySql(sql);
						byte[] plain = sql.getBytes("UTF-8");
						AppUtils.writeIntToBytes(plain.length, bytes);
						logStream.write(bytes);
						logStream.write(plain);
						for (String row : (List<String>) rows) {
							byte[] rowBytes = row.getBytes();
							byte[] encryptedRow = new byte[rowBytes.length + 64];
							int dataSz = XteaCodec.encryptWithPadding(this.aesKey, rowBytes, rowBytes.length,
									encryptedRow, encryptedRow.length);
							AppUtils.writeIntToBytes(dataSz, bytes);
							logStream.write(bytes);
							logStream.write(encryptedRow, 0, dataSz);
						}
						logStream.flush();
						logStream.close();
					}
				}
				ZipUtil.zipFile(sqlDir, zipPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return zipPath;
	}

	@Override
	public int DoWork() {
		switch (state) {
		case eInitUpload:
			for (int i = 0; i < 16; i++) {
				aesKey[i] = 1;
			}
			byte[] keySourceBytes = keySource.getBytes();
			if (keySourceBytes.length < 16) {
				for (int i = 0; i < keySourceBytes.length; i++) {
					aesKey[i] = keySourceBytes[i];
				}
			} else {
				for (int i = 0; i < 16; i++) {
					aesKey[i] = keySourceBytes[i];
				}
			}
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sqlDir = IMOApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "sql"
						+ File.separator;
			} else {
				sqlDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
						+ File.separator + "sql" + File.separator;
			}
			super.setTaskBeginTime(System.currentTimeMillis() + 1000);
			super.setTimeOutInSeconds(240L);
			zipPath = buildSqlZip();
			File zip = new File(zipPath);
			zipMd5 = DigestUtil.fileMd5Hex(zip);
			CallbackRegistry.getInstance().uploadNotifySignature.bind(this, "onFileUploadResult");
			String logUploadURL = ServerConfig.getFileUploadUrl() + "?Log_Filename=" + logFileName;
			FileInfo info = new FileInfo(zipMd5, zipPath, NetworkConstants.appVersion, uploadKey, (int) zip.length(),
					true, 0, 0);
			info.setOptions(false, null);
			uploadSeq = TaskScheduler.uploadFileWithKeys(info, ServerConfig.getFileQueryUrl(),
					logUploadURL);
			switchState(UploadState.eWaiting);
			break;
		case eSuccess:
			super.setFinishFlag(true);
			break;
		case eFail:
			super.setFinishFlag(true);
			break;
		}
		return 0;
	}

	@Override
	public void onTaskCanceled() {
		state = UploadState.eFail;
		AppLog.logError(TAG, super.getTaskGuid() + " onTaskCanceled");
		TaskScheduler.cancelGlobal(uploadSeq);
		uploadSeq = -1;
	}

	@Override
	public void onTaskTimeout() {
		state = UploadState.eFail;
		AppLog.logError(TAG, super.getTaskGuid() + " onTaskCanceled");
		TaskScheduler.cancelGlobal(uploadSeq);
		uploadSeq = -1;
	}

	@Override
	public void dispose() {
		CallbackRegistry.getInstance().uploadResultSignature.unbind(this);
	}
}
