/*
 * Buffers timestamped log lines in a queue and writes them on its own thread to a per-day text
 * file. When external storage is not mounted, the file goes in the app's internal files directory
 * instead. Callers set running to true, start the thread once, then call enqueue, which appends
 * the line and notifies the shared lock. run drains the queue, flushing every third line, and
 * waits on that lock when the queue is empty. cleanOldLogs prunes the directory, and
 * createArchiveName with zipLogs packs it into a timestamped zip.
 */
package com.elretor.network.Log;

import android.os.Environment;
import android.util.Log;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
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

public class SdCardLogThread extends Thread {
    /**
     * Static and mutable: openLogWriter and cleanOldLogs overwrite it with the internal path when
     * storage is unmounted, and createArchiveName and zipLogs read whichever value is current.
     */
    public static String logDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
            + File.separator + "StackTraceLog/";
    private static String archiveName;
    private List queue = null;
    private BufferedWriter writer = null;
    /**
     * volatile so that a change made by close or setRunning on another thread is seen by the loop
     * in run.
     */
    private volatile boolean running = false;
    private static volatile SdCardLogThread instance = null;
    private final Object lock = new Object();

    private SdCardLogThread() {
        queue = Collections.synchronizedList(new LinkedList());
        running = false;
    }

    public static String getArchiveName() {
        return archiveName;
    }

    public static SdCardLogThread getInstance() {
        if (instance == null) {
            synchronized (SdCardLogThread.class) {
                if (instance == null) {
                    instance = new SdCardLogThread();
                }
            }
        }
        return instance;
    }

    public static String createArchiveName() {
        Calendar calendar = new GregorianCalendar();
        String nameFormat = "%04d-%02d-%02d-%02d-%02d-%02d";
        // Calendar.MONTH counts from 0, hence the +1, so month 0 is written as 01; each field is
        // zero-padded to the width in the format.
        String dateNow = String.format(Locale.getDefault(), nameFormat, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        archiveName = "android-" + NetworkConstants.model + "-" + NetworkConstants.version + "-"
                + dateNow;
        // Same name as archiveName, prefixed with logDir and suffixed with .zip.
        return SdCardLogThread.logDir + "android-" + NetworkConstants.model + "-" + NetworkConstants.version + "-"
                + dateNow + ".zip";
    }

    public static void zipLogs(String filename) {
        try {
            // Runs first, so zips from earlier calls are deleted before ZipUtil packs the
            // directory, and logDir is switched to internal storage if needed.
            cleanOldLogs();
            ZipUtil.zipFile(SdCardLogThread.logDir, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanOldLogs() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            SdCardLogThread.logDir = IMOApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "log";
        }
        File[] files = new File(logDir).listFiles(new TxtZipFileFilter());
        if (files != null) {
            ArrayList arrayFiles = new ArrayList();
            for (File file : files) {
                arrayFiles.add(file);
            }

            final long currentTime = System.currentTimeMillis();
            // With true the comparator puts newer files first, so the counting below keeps the
            // newest text files.
            Collections.sort(arrayFiles, new LastModifiedComparator(true));
            int count = 0;
            for (int i = 0; i < arrayFiles.size(); i++) {
                // Every zip is deleted regardless of age and is not counted.
                if (((File) arrayFiles.get(i)).getName().endsWith("zip")) {
                    ((File) arrayFiles.get(i)).delete();
                    continue;
                }
                count++;
                // The first four text files survive; from the fifth on, a file is deleted only if
                // it is older than five days (432,000,000 ms).
                if (count < 5) {
                    continue; // 保护最新4条log 文件
                }
                if (((File) arrayFiles.get(i)).lastModified() < currentTime - 5 * 24 * 60 * 60 * 1000) {
                    ((File) arrayFiles.get(i)).delete();
                }
            }
        }
    }

    private static class TxtZipFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.getName().endsWith(".txt") || file.getName().endsWith(".zip");
        }
    }

    private static class LastModifiedComparator implements Comparator {

        private boolean ascending = false;

        @Override
        public int compare(Object left, Object right) {
            return compareFiles((File) left, (File) right);
        }

        public LastModifiedComparator(boolean ascending) {
            this.ascending = ascending;
        }

        public int compareFiles(File file1, File file2) {

            int result = 0;

            // Equal times fall into the else branch; with ascending true, an older file1 yields 1
            // and sorts after file2.
            if (file1.lastModified() < file2.lastModified()) {
                result = (ascending) ? 1 : -1;
            } else {
                result = (ascending) ? -1 : 1;
            }

            return result;
        }

    }


    @Override
    public void run() {
        super.run();
        int count = 0;
        // The day file is chosen once, from the date when run starts, so a thread still running
        // past midnight keeps writing to that file.
        openLogWriter();
        cleanOldLogs();
        try {
            while (running) {
                if (queue.size() > 0) {
                    // If openLogWriter failed, writer is null; close stops the loop and clears and
                    // drops the queue, and break leaves run.
                    if (writer == null) {
                        this.close();
                        break;
                    }
                    String msg = (String) queue.remove(0);
                    writeLine(msg);
                    count++;
                    // Flushes after every third written line, which limits how many lines sit only
                    // in the BufferedWriter; the finally block flushes the rest.
                    if (count >= 3) {
                        if (writer != null)
                            writer.flush();
                        count = 0;
                    }
                } else {
                    synchronized (lock) {
                        // Rechecked while holding lock, because enqueue adds before it takes the
                        // lock to notify. A line added after this check still wakes the wait,
                        // since notify cannot run until wait releases the lock.
                        if (queue.size() == 0) {
                            lock.wait();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null)
                    writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private File openLogWriter() {
        if (writer != null) {
            return null;
        }
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            logDir = IMOApp.getInstance().getFilesDir().getAbsolutePath() + File.separator + "log";
        }
        Log.w("WriteLogToSDCardThread", "log file path:" + logDir);
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = dir;
        try {
            Calendar calendar = new GregorianCalendar();
            String nameFormat = "%04d-%02d-%02d";
            String dateNow = String.format(Locale.getDefault(), nameFormat, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

            // One file per day, named with a four-digit year and two-digit month and day from the
            // local calendar.
            file = new File(dir, dateNow + ".txt");
            if (!file.exists()) {
                try {
                    FileStorage.ensureFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Opens in append mode with GBK encoding, so lines from earlier runs on the same day
            // are kept.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "gbk"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public void close() {
        running = false;
        try {
            if (writer != null) {
                writer.close();
                writer = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
        if (queue != null) {
            queue.clear();
            queue = null;
        }
    }

    public void enqueue(String log) {
        // Each line is prefixed with the local date-time and a tab; writeLine then ends it with
        // CRLF.
        String time = AppUtils.getLocalDateTime().toString();
        log = time + "\t" + log;
        queue.add(log);
        synchronized (lock) {
            lock.notify();
        }
    }

    private void writeLine(String log) {
        try {
            writer.write(log, 0, log.length());
            writer.write("\r\n", 0, "\r\n".length());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be true before start; otherwise run opens the writer, prunes the logs and returns
     * without writing anything.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
