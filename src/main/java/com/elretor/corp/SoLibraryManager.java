/*
 * Checks, downloads and unpacks native .so libraries for the device's preferred ABI. The
 * constructor derives abi and the archive name from Build. downloadAndInstall first runs
 * verifySoFiles against soEntries, whose rows hold a file name with an ABI suffix and an MD5 hex
 * string. Only when that check fails does it fetch the archive over HTTP into downloadPath,
 * extract it into soDir, and report one result through InstallCallback. soDir, downloadPath and
 * soEntries are not set in this class, so they must be filled before either public method runs.
 * The installing flag stops a second download from starting while one runs.
 */
package com.elretor.corp;

import android.content.Context;
import android.os.Build;

import com.elretor.network.codec.DigestUtil;
import com.elretor.util.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * so库安装管理类
 */
public class SoLibraryManager {

    /**
     * 回调接口
     */
    public interface InstallCallback {

        /**
         * Called for each non-empty chunk read during the download, with the bytes so far and the
         * Content-Length total. HttpURLConnection reports that total as -1 when the server does
         * not send it.
         */
        public void onProcess(int now, int total);

        /**
         * Receives errorCode, notFoundCode or invalidCode from downloadAndInstall.
         */
        public void onFailed(int code);

        /**
         * Called once on success, either right after a passing verification or after a completed
         * download and install.
         */
        public void onSucess();
    }

    /**
     * 本地安装目录
     */
    protected File soDir;

    /**
     * 日志标志
     */
    private String logTag = "SoManager";

    /**
     * so库下载位置
     */
    protected String downloadPath;

    /**
     * 下载的so文件的名称
     */
    protected String zipName = "";

    /**
     * 上下文机制
     */
    protected Context context;

    /**
     * 是否正在安装
     */
    protected boolean installing = false;

    /**
     * 当前下载的字节数
     */
    protected int downloadedBytes;
    
    /**
     * 总的字节数
     */
    protected int totalBytes;

    /**
     * CPU类型 armeabi armeabi-v7 mips x86
     */
    protected String abi;
    /**
     * so文件类型定义文件 so文件路径 md5值
     */
    protected String[][] soEntries = null;

    /**
     * 出错报警值
     */
    public int errorCode = -1;

    /**
     * 未发现对应文件名称
     */
    public int notFoundCode = -2;

    /**
     * 无效so文件
     */
    public int invalidCode = -3;

    /**
     * 成功标志
     */
    public int successCode = 0;

    /**
     * 回调
     */
    protected InstallCallback callback;

    /**
     * 构造器
     */
    public SoLibraryManager(Context cxt) {
        // initCpuInfo runs here, so abi and zipName are ready as soon as the object exists.
        context = cxt;
        initCpuInfo();
    }

    /**
     * 初始化CPU类型
     */
    private void initCpuInfo() {
        // Staging array of 100 slots. On API 21 and later it takes up to 100 SUPPORTED_ABIS
        // entries, below that CPU_ABI and CPU_ABI2. Only slot 0 is read afterwards.
        String[] str_cpu = new String[100];
        // cpu abi
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            for (int i = 0; i < android.os.Build.SUPPORTED_ABIS.length; i++) {
                if (i >= str_cpu.length) {
                    break;
                }
                str_cpu[i] = android.os.Build.SUPPORTED_ABIS[i];
            }
        } else {
            str_cpu[0] = android.os.Build.CPU_ABI;
            str_cpu[1] = android.os.Build.CPU_ABI2;
        }
        // Only the first, preferred ABI is kept, with hyphens turned into underscores; for example
        // "armeabi-v7a" becomes "armeabi_v7a", the suffix form used in soEntries names.
        abi = str_cpu[0];
        abi = abi.replace('-', '_');
        // Appends to the initially empty zipName, giving for example "armeabi_v7a.zip";
        // installFile chooses its extractor from this suffix.
        zipName += abi + ".zip";
        AppLog.logError(logTag, "initCPUInfo cpu = " + abi);
    }

    /**
     * 检查so文件的MD5值
     */
    public boolean verifySoFiles() {
        // 查找SO文件
        boolean ret = false;
        // matched turns true once a file passes. A missing file, an MD5 mismatch or a read error
        // breaks out of the loop early.
        boolean matched = false;
        int i;
        int len;
        byte[] buffer;
        File soFile = soDir;
        MessageDigest digest;
        buffer = new byte[300 * 1024];
        AppLog.logError(logTag, ("checkSofile, begin cpu_ins_set_cur=" + abi));
        for (i = 0; i < soEntries.length; i++) {
            // Only rows for the current ABI are checked. A row named "libfoo.so.armeabi_v7a" maps
            // to soDir/libfoo.so by cutting the name at its first ".so".
            if (soEntries[i][0].endsWith(".so." + abi)) {
                soFile = new File(soDir, soEntries[i][0].substring(0, soEntries[i][0].indexOf(".so")) + ".so");
                // 文件不存在，校验失败
                if (!soFile.exists()) {
                    break;
                }
                try {
                    digest = MessageDigest.getInstance("MD5");
                    BufferedInputStream is = null;
                    try {
                        is = new BufferedInputStream(new FileInputStream(soFile));
                        // The file is hashed in 300 KB chunks, and zero-length reads add nothing
                        // to the digest.
                        while ((len = is.read(buffer)) >= 0) {
                            if (len > 0) {
                                digest.update(buffer, 0, len);
                            }
                        }
                        // The hex comparison ignores case. A file whose hash differs is deleted,
                        // so the next download writes it afresh.
                        if (!DigestUtil.toHex(digest.digest())
                                .equalsIgnoreCase(soEntries[i][1])) {
                            // 验算失败，删除文件
                            soFile.delete();
                            break;
                        }
                        matched = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        closeQuietly(is);
                    }
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                    break;
                }
            }
        }
        // 只有全部条目都检查完毕才采用校验结果
        if (i >= soEntries.length) {
            // i reaches the end only when nothing broke out. With two matching rows that both pass
            // the result is true; if the second file is missing the loop stops at i = 1 and the
            // result is false. When no row matches the ABI, matched stays false and so does the
            // result.
            ret = matched;
        }
        AppLog.logError(logTag, "checkSofile, end ret = " + ret);
        return ret;
    }

    /**
     * 安装zip文件
     * 
     * @throws IOException
     */
    private boolean installFromZip(File srcFile) throws IOException {
        // Gradually extract contents as needed.
        String hashString;
        MessageDigest digest = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        boolean installOK = true;
        boolean stop = false;
        // The ZipFile is closed in the outer finally on every path, including exceptions thrown
        // while extracting.
        ZipFile zfile = new ZipFile(srcFile);
        try {
        int len;
        byte[] buffer = new byte[1024 * 1024];
        try {
            // One digest serves all entries; digest() returns the hash and resets the object, so
            // each entry's hash covers only its own bytes.
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        Enumeration<? extends ZipEntry> entries = zfile.entries();
        // stop ends the loop after the first rejected entry, and files already written stay in
        // soDir.
        while (entries.hasMoreElements() && !stop) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Directory entries are skipped and no directories are created. An entry inside a
            // subdirectory that does not exist under soDir makes FileOutputStream throw, and the
            // IOException leaves the method.
            if (entry.isDirectory()) {
                continue;
            }
            File target = new File(soDir + File.separator + entry.getName());
            // An entry whose canonical path falls outside soDir, such as one named "../x.so", is
            // not written and marks the whole install as failed.
            if (!isInsideDir(soDir, target)) {
                installOK = false;
                stop = true;
                continue;
            }
            bis = new BufferedInputStream(zfile.getInputStream(entry));
            // Each entry overwrites any existing file of the same name.
            fos = new FileOutputStream(target, false);
            bos = new BufferedOutputStream(fos);
            while ((len = bis.read(buffer)) >= 0) {
                bos.write(buffer, 0, len);
                if (digest != null) {
                    digest.update(buffer, 0, len);
                }
            }
            bos.flush();
            bos.close();
            bis.close();
            fos.close();
            hashString = DigestUtil.toHex(digest.digest());
            // Entries are matched to soEntries by name plus "." + abi, ignoring case. An extracted
            // file with no matching row is kept without a hash check.
            for (int i = 0; i < soEntries.length; i++) {
                if (soEntries[i][0].equalsIgnoreCase(entry.getName() + "." + abi)) {
                    // A hash mismatch deletes that file and stops extraction, and the method
                    // returns false.
                    if (!soEntries[i][1].equalsIgnoreCase(hashString)) {
                        // 下载错误，删除SO文件
                        installOK = false;
                        target.delete();
                        stop = true;
                    }
                    break;
                }
            }
        }
        AppLog.logError(logTag, "installFromZip end ret = " + installOK);
        return installOK;
        } finally {
            // Streams are already closed after each entry; these calls matter when an exception
            // leaves one open, and closeQuietly tolerates null and repeated closes.
            closeQuietly(bos);
            closeQuietly(bis);
            closeQuietly(fos);
            zfile.close();
        }
    }

    /**
     * 关闭流并忽略异常
     */
    private static void closeQuietly(java.io.Closeable c) {
        // Closes a possibly null stream and swallows its IOException, so cleanup in a finally
        // block cannot replace the exception already in flight.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops a sibling such as "/data/lib2" from counting as inside
        // "/data/lib". Canonical paths resolve ".." and symbolic links before the prefix test.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 安装7z文件
     */
    private boolean installFrom7z(File srcFile) {
        return false;
    }

    /**
     * 安装lz压缩文件
     */
    private boolean installFromLz(File srcFile) {
        return false;
    }

    /**
     * 安装文件,需要解压,有兴趣实现的解压文件的。
     * 
     * @throws IOException
     */
    private boolean installFile(File srcFile) throws IOException {
        boolean ret = false;
        // The extractor is chosen by zipName's suffix. Any other suffix leaves ret false, which
        // downloadAndInstall reports as invalidCode.
        if (zipName.endsWith(".zip")) {
            ret = installFromZip(srcFile);
        } else if (zipName.endsWith(".7z")) {
            ret = installFrom7z(srcFile);
        } else if (zipName.endsWith(".lz")) {
            ret = installFromLz(srcFile);
        }
        return ret;
    }

    /**
     * 安装流程结束时的通知
     */
    protected void onInstallStart() {
    }

    /**
     * 安装成功结束通知
     */
    protected void onInstallDone() {
    }

    /**
     * 下载并安装
     */
    public void downloadAndInstall(final InstallCallback call) {
        // 检查文件是否存在并校验，否则下载回来验证
        if (!installing) {
            // A call made while installing is true returns without any callback.
            callback = call;
            // A passing verification skips the network entirely and goes straight to onSucess.
            if (!verifySoFiles()) {
                InputStream is;
                URL url;
                HttpURLConnection conn;
                FileOutputStream fis;
                // Set before the try so the finally block can clear it, together with callback, on
                // every path.
                installing = true;
                try {
                    url = new URL(zipName);
                    // 本地生成目标文件,从url里面取出要保存的zip文件
                    File file = new File(downloadPath);
                    // mkdir creates only the immediate parent. If more levels are missing,
                    // createNewFile throws and the outer catch reports errorCode.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdir();
                    }
                    if (!file.isFile()) {
                        file.createNewFile();
                    }

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connecting may take up to 5 seconds, and each read may wait up to 5 minutes.
                    conn.setReadTimeout(1000 * 60 * 5);
                    conn.setConnectTimeout(1000 * 5);
                    int responseCode = -1;
                    BufferedOutputStream bos;
                    BufferedInputStream bis;
                    try {
                        responseCode = conn.getResponseCode();
                        // Both 200 and 206 are accepted, and in either case the body is written
                        // from the start of the file.
                        if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                            // 获得输入流
                            is = conn.getInputStream();
                            conn.getResponseMessage();
                            conn.getHeaderFields();
                            conn.getContentType();
                            int contentLength = conn.getContentLength();
                            totalBytes = contentLength;
                            // The counters are reset for each download, so progress starts at
                            // zero.
                            downloadedBytes = 0;
                            // 如果文件存在就拷贝进去
                            fis = new FileOutputStream(file, false);
                            byte[] buffer = new byte[1024 * 100];
                            int len = 0;
                            bos = new BufferedOutputStream(fis);
                            bis = new BufferedInputStream(is);
                            try {
                                while ((len = bis.read(buffer)) >= 0) {
                                    bos.write(buffer, 0, len);
                                    downloadedBytes += len;
                                    if (len > 0 && callback != null) {
                                        callback.onProcess(downloadedBytes, totalBytes);
                                    }
                                }

                            } catch (IOException cse) {
                                cse.printStackTrace();
                                // A read error is rethrown after the finally block closes the
                                // streams; the surrounding catch turns it into errorCode.
                                throw cse;
                            } finally {
                                bos.flush();
                                bos.close();
                                bis.close();
                                fis.close();
                            }
                            AppLog.logError(logTag, "installSo sozip files are downloaded ok filename = "
                                    + file.getName() + "size = " + file.length());
                            // 处理文件
                            if (file.exists() && file.isFile()) {
                                // 校验文件格式
                                if (installFile(file)) {
                                    onInstallDone();
                                    // From here on responseCode holds one of the result codes
                                    // rather than the HTTP status.
                                    responseCode = successCode;
                                } else {
                                    // 错误处理
                                    responseCode = invalidCode;
                                }
                            } else {
                                responseCode = invalidCode;
                            }
                        } else if (HttpURLConnection.HTTP_NOT_FOUND == conn.getResponseCode()) {
                            responseCode = notFoundCode;
                        } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == conn.getResponseCode()) {
                            responseCode = errorCode;
                        } else {
                            responseCode = notFoundCode;
                        }
                    } catch (Exception e) {
                        responseCode = errorCode;
                        e.printStackTrace();
                    } finally {
                        conn.disconnect();
                    }
                    // Exactly one of onSucess or onFailed is sent for this attempt.
                    if (callback != null) {
                        if (successCode == responseCode) {
                            callback.onSucess();
                        } else {
                            callback.onFailed(responseCode);
                        }
                    }
                } catch (Exception e) {
                    // This catch handles failures outside the connection block, such as a
                    // malformed URL or a failing createNewFile, and reports errorCode.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(errorCode);
                    }
                } finally {
                    // Clearing callback and installing lets a later call start a new attempt.
                    // onInstallStart runs here as the end-of-flow hook on every path.
                    callback = null;
                    installing = false;
                    onInstallStart();
                }
            } else {
                // The files already verify, so the callback gets onSucess and the end hook runs
                // without touching installing.
                if (callback != null) {
                    callback.onSucess();
                    callback = null;
                }
                onInstallStart();
            }
        }
    }
}
