/*
 * Queues timestamped log lines from any thread and has one background thread append them to a
 * daily text file on external storage. addLogToSDCard adds to a synchronized list and notifies a
 * shared lock that run waits on when the list is empty, and run flushes every three lines. The
 * singleton opens its writer when it is built, and run loops only while status is true, so
 * setStatus(true) must come before start. Static helpers prune old logs and zip the log folder for
 * upload.
 */
package com.elretor.network.Log;

import android.os.Environment;

import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.ZipUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 写log到sd卡
 */
public class WriteLogToSDCardThread extends Thread {
	/**
	 * Orders files by last-modified time, newest first when bDesc is true; equal times take the
	 * else branch, so compare never returns 0.
	 */
	private static class FileComparator implements Comparator<File> {

		private boolean m_bDesc = false;

		public FileComparator(boolean bDesc) {

			m_bDesc = bDesc;
		}

		@Override
		public int compare(File file1, File file2) {

			if (file1.lastModified() < file2.lastModified()) {
				return m_bDesc ? 1 : -1;
			} else {
				return m_bDesc ? -1 : 1;
			}
		}
	}

	public final static String LOG_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "imo"
			+ File.separator + "StackTraceLog/";
	// 最大log文件个数
	private final static int nMaxLogFileCnt = 5;
	/**
	 * Five days in milliseconds: 5*24*60*60*1000 = 432,000,000, which still fits in int
	 * arithmetic.
	 */
	private static final long lMaxTimeSpan = 5 * 24 * 60 * 60 * 1000;
	private static volatile WriteLogToSDCardThread mWriteLogToSDCardThread = null;

	/**
	 * 只读属性，代表上传到服务器上的文件名(不包括扩展后缀名)
	 */
	private static String uploadFileName;

	/**
	 * 返回上传文件名
	 * 
	 * @return String 文件名
	 */
	public static String getUploadFileName() {
		return uploadFileName;
	}

	private List<String> dataList = null;
	private BufferedWriter fos = null;
	private volatile boolean status = false;
	private final Object lock_obj = new Object();

	/**
	 * 构造函数
	 */
	private WriteLogToSDCardThread() {
		// 避免并发
		dataList = Collections.synchronizedList(new LinkedList<String>());
		this.checkLogFileIsExist();
		status = false;
	}

	/**
	 * Double-checked locking on the class; the volatile field makes the fully built instance
	 * visible to other threads.
	 */
	public static WriteLogToSDCardThread getInstance() {
		if (mWriteLogToSDCardThread == null) {
			synchronized (WriteLogToSDCardThread.class) {
				if (mWriteLogToSDCardThread == null) {
					mWriteLogToSDCardThread = new WriteLogToSDCardThread();
				}
			}
		}
		return mWriteLogToSDCardThread;
	}

	/**
	 * 返回压缩日志文件路径
	 * 
	 * @return String
	 */
	public static String getZipLogfilePath() {
		Calendar dt = new GregorianCalendar();
		// Calendar months start at 0, hence the +1; the stamp goes down to the second, so two
		// calls in the same second give the same name.
		String dateStr = String.format(Locale.getDefault(),
				"%04d-%02d-%02d-%02d-%02d-%02d", dt.get(Calendar.YEAR),
				dt.get(Calendar.MONTH) + 1, dt.get(Calendar.DAY_OF_MONTH),
				dt.get(Calendar.HOUR_OF_DAY), dt.get(Calendar.MINUTE),
				dt.get(Calendar.SECOND));
		uploadFileName = "android-" + EngineConst.cId + "-" + EngineConst.uId
				+ "-" + dateStr;
		return LOG_SAVE_PATH + "android-" + EngineConst.cId + "-"
				+ EngineConst.uId + "-" + dateStr + ".zip";
	}

	/**
	 * 压缩日志到指定路径
	 **/
	public static void packLogFiles(String sFullPath) {

		// 清除日志文件
		try {
			// Clearing first deletes every existing zip in the folder, so older archives are not
			// packed into the new one.
			clearLogFiles();
			ZipUtil.zipFolder(LOG_SAVE_PATH, sFullPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除旧的log文件
	 */
	public static void clearLogFiles() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File dir = new File(LOG_SAVE_PATH);
			File[] files = dir.listFiles(new TxtFilter());
			if (files != null) {

				ArrayList<File> lsFiles = new ArrayList<File>();
				for (File f : files) {
					lsFiles.add(f);
				}

				long lCur = System.currentTimeMillis();
				// With files newest first, zips are always deleted, and text logs from the fifth
				// newest onward go only if older than five days; with seven logs, the four newest
				// always stay.
				Collections.sort(lsFiles, new FileComparator(true));
				int nLogFiles = 0;
				for (int i = 0; i < lsFiles.size(); ++i) {

					if (lsFiles.get(i).getName().endsWith("zip")) {
						lsFiles.get(i).delete();
					} else {

						++nLogFiles;
						if (nLogFiles >= nMaxLogFileCnt) {
							if (lsFiles.get(i).lastModified() < lCur
									- lMaxTimeSpan) {
								lsFiles.get(i).delete();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void run() {

		super.run();
		clearLogFiles();
		String s = null;
		int nTimes = 0;
		try {
			// status is read only at the top of each pass, so a worker parked in wait sees a
			// cleared status only after the next notify.
			while (status == true) {
				if (dataList.size() > 0) {
					// A null writer means storage was unavailable when the instance was built; the
					// worker stops and drops any queued lines.
					if (fos == null) {
						// 文件流不可用，释放资源并退出
						clearLogFileWritePutStream();
						break;
					}

					s = dataList.remove(0);
					writeLogToSDCard(s);
					++nTimes;
					// Flushing every third line bounds how much buffered text is lost without
					// flushing on each write.
					if (nTimes >= 3) {
						if (fos != null) {
							fos.flush();
						}
						nTimes = 0;
					}
				} else {
					synchronized (lock_obj) {
						// Re-checking size under the lock prevents a lost wakeup: producers add
						// before taking the lock to notify, so a line added earlier is seen here.
						if (dataList.size() == 0) {
							lock_obj.wait();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查Log文件是否存在
	 */
	private File checkLogFileIsExist() {
		File file = null;
		String sFileName = null;

		// Returns null without reopening when a writer already exists or storage is not mounted.
		if (fos != null)
			return file;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 检查文件是否存在，不存在新建，否则，在文件尾部追加信息
			file = new File(LOG_SAVE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 用于写入log的文件名称
			try {
				Calendar dt = new GregorianCalendar();
				String dateStr = String.format(Locale.getDefault(),
						"%04d-%02d-%02d", dt.get(Calendar.YEAR),
						dt.get(Calendar.MONTH) + 1,
						dt.get(Calendar.DAY_OF_MONTH));
				sFileName = LOG_SAVE_PATH + dateStr + ".txt";
				file = new File(sFileName);
				if (!file.exists()) {
					try {
						IOUtil.createFile(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Opens in append mode with GBK encoding, so restarts on the same day add to one
				// yyyy-MM-dd.txt file.
				fos = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file, true), "gbk"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return file;
	}

	/**
	 * 检查某一个log文件是否存在
	 */
	private boolean isLogExist(File file) {

		boolean exists = false;
		File tempFile = new File(LOG_SAVE_PATH);
		File[] files = tempFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().trim()
						.equalsIgnoreCase(file.getName())) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	/**
	 * 关闭文件流并清空日志列表
	 */
	public void clearLogFileWritePutStream() {
		status = false;
		try {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		fos = null;
		if (dataList != null) {
			dataList.clear();
			// Nulling the list makes later addLogToSDCard calls return without queuing.
			dataList = null;
		}
	}

	/**
	 * 添加日志内容到列表中
	 */
	public void addLogToSDCard(String log) {
		String s = Functions.getFullTime().toString() + "\t" + log;
		// Copied to a local so a concurrent clear cannot null it between the check and the add.
		List<String> list = dataList;
		if (list == null) {
			return;
		}
		list.add(s);
		// 唤醒任务线程
		synchronized (lock_obj) {
			lock_obj.notify();
		}
	}

	/**
	 * 写入log到sdcard
	 */
	private void writeLogToSDCard(String content) {

		try {

			// Each entry ends with CRLF; a write failure is printed and that line is lost.
			fos.write(content, 0, content.length());
			final String s = "\r\n";
			fos.write(s, 0, s.length());
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 设置运行状态
	 */
	public void setStatus(boolean mStatus) {
		this.status = mStatus;
	}

	/**
	 * 获取运行状态
	 */
	public boolean getStatus() {
		return this.status;
	}

	private static class TxtFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {

			// Accepts both daily text logs and zip archives so clearLogFiles can prune each kind.
			return pathname.getName().endsWith(".txt")
					|| pathname.getName().endsWith(".zip");
		}
	}
}
