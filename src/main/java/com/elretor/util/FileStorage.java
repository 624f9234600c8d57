/*
 * Builds file paths for the app under an imo folder on external storage and reads and writes byte
 * files there. Data, audio and image folders are per account, while Download and html are shared.
 * The path strings are static and computed from NetworkConstants.accountId when the class loads,
 * and refreshPaths recomputes them. New names come from random UUIDs, and names supplied by
 * callers are checked by pathInside so they cannot resolve outside their folder. The read and
 * write helpers fall back to the app's internal files folder when storageRemoved is set or the
 * external file is missing or cannot be created.
 */
package com.elretor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elretor.network.conn.NetworkConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileStorage {
    /**
     * refreshPaths rebuilds the paths only while this is false, and resets it to false whenever
     * the account id is 0.
     */
    public static boolean initialized = false;
    /**
     * Evaluated once when the class loads, so a later mount or removal is not seen. When true, the
     * OrInternal, CorpLogo, QrCode and head picture helpers go straight to internal storage.
     */
    public static boolean storageRemoved = (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED));

    public static String rootName = "imo";

    /**
     * Per-account folder, so account 42 gives external/imo/42. The id is captured at class load,
     * so an id set later takes effect only through refreshPaths.
     */
    public static String dataDir = Environment.getExternalStorageDirectory().getPath() + File.separator
            + rootName + File.separator + NetworkConstants.accountId;

    public static String audioDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
            + File.separator + NetworkConstants.accountId + File.separator + "audio";

    public static String imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
            + File.separator + NetworkConstants.accountId + File.separator + "image";

    /**
     * Download and html carry no account id, so they are shared across accounts.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
            + File.separator + "Download";

    public static String htmlDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
            + File.separator + "html";

    /**
     * Ends with a separator, so rootDir + "CorpLogo" names a folder directly under imo.
     */
    private static String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator
            + rootName + File.separator;

    /**
     * With account id 0 nothing is rebuilt. Otherwise all six path strings are recomputed from the
     * current id, and callers holding an older string keep the old folder.
     */
    public static void refreshPaths() {
        if (NetworkConstants.accountId == 0) {
            initialized = false;
        } else if (!initialized) {
            dataDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
                    + File.separator + NetworkConstants.accountId;
            audioDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
                    + File.separator + NetworkConstants.accountId + File.separator + "audio";
            imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
                    + File.separator + NetworkConstants.accountId + File.separator + "image";
            htmlDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
                    + File.separator + "html";
            downloadDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
                    + File.separator + "Download";
            rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + rootName
                    + File.separator;
        }
    }

    /**
     * Returns the file when it already exists or was just created along with its parent folders.
     * Returns null when the parents cannot be made or createNewFile reports false, so callers must
     * check for null.
     */
    public static File ensureFile(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    return null;
                }
            }
            if (!file.createNewFile()) {
                return null;
            }
        }
        return file;
    }

    public static File ensureFile(String file) throws IOException {
        return ensureFile(new File(file));
    }

    /**
     * The result depends only on isGroup, for example audioDir/single/. The trailing separator
     * lets callers append a bare file name.
     */
    public static String getAudioDir(int uid, boolean isGroup) {
        return audioDir + File.separator
                + (isGroup ? "group" : "single") + File.separator;
    }

    public static String getAudioTaskDir(long id) {
        return audioDir + File.separator
                + "task" + File.separator;
    }

    /**
     * Ends with a separator, and group and single chats get separate subfolders.
     */
    public static String getImageDir(long accountId, boolean isGroup) {
        if (isGroup) {
            return imageDir + File.separator + "group" + File.separator;
        }
        return imageDir + File.separator + "single" + File.separator;
    }
    
    /**
     * There is no trailing separator here, so callers add one; appId 7 gives
     * audioDir/appservice/7.
     */
    public static String getAppServiceAudioDir(long appId) {
        return audioDir + File.separator + "appservice" + File.separator + appId;
    }
    
    public static String getAppServiceImageDir(long appId) {
        return imageDir + File.separator + "appservice" + File.separator + appId;
    }
    
    public static String getAppServiceImagePath(long appId, String imageId) {
    	return getAppServiceAudioDir(appId) + File.separator + imageId + ".jpg";
    }

    public static String getAppServiceJpgPath(long appId, String imageId) {
        return getAppServiceFilePath(appId, imageId, ".jpg");
    }
    
    /**
     * suffix is appended as given and must carry its dot, so (7, abc, .jpg) gives
     * imageDir/appservice/7/abc.jpg.
     */
    public static String getAppServiceFilePath(long appId, String imageId, String suffix) {
        return getAppServiceImageDir(appId) + File.separator + imageId + suffix;
    }

    public static String getImageTaskDir(long id) {
        return imageDir + File.separator
                + "task" + File.separator;
    }

    /** A task attachment picture (a chat picture copied into the task). */
    public static String getTaskImagePath(String taskId, String uuid) {
        // The name joins the task id and the uuid with an underscore, so t1 and u2 give
        // imageDir/task/t1_u2.jpg.
        return getImageTaskDir(0) + taskId + "_" + uuid + ".jpg";
    }

    /** The bytes of a data file of the app (see readDataFile; null when missing or unreadable). */
    public static byte[] readBytes(String fileName, android.content.Context context) {
        try {
            // Any failure, not only a missing file, becomes null here.
            return readDataFile(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBannerImagePath(String bannerId) {
        return imageDir + File.separator + "bannerImages" +File.separator + bannerId + ".jpg";
    }
    
    public static String getBannerShareImagePath(String bannerId) {
        return imageDir + File.separator + "bannerShareImages" +File.separator + bannerId + ".jpg";
    }

    public static String getWorkBenchBannerPath(String banerId){
        // Kept under dataDir rather than imageDir, unlike the other banner paths.
        return dataDir + File.separator + "workBenchBanner" + File.separator + banerId + ".jpg";
    }

    public static String getCreditShareImagePath(String bannerId) {
        return imageDir + File.separator + "crediteShareImages" +File.separator + bannerId + ".jpg";
    }
    
    
    public static String newAudioTaskFile(long id) {
        // A random UUID gives each call a new, practically unique name; nothing is created on
        // disk.
        String audioName = UUID.randomUUID().toString() + ".amr";
        return getAudioTaskDir(id) + audioName;
    }

    public static String newAudioFile(int uid, boolean isGroup) {
        String audioName = UUID.randomUUID().toString() + ".amr";
        return getAudioDir(uid,isGroup) + audioName;
    }

    public static String newTaskImagePath(long id) {
        String imageName = UUID.randomUUID().toString() + ".jpg";
        return getImageTaskDir(id) + imageName;
    }

    /** A task chat's picture named key (extension includes its dot). */
    public static String getTaskImagePathById(int id, String key, String fileExtension) {
        return getTaskFilePath(id, key, fileExtension);
    }

    /** A new picture file of a task chat (extension includes its dot). */
    public static String getTaskImagePathBySession(long sessionId, String fileExtension) {
        return newTaskFilePath(sessionId, fileExtension);
    }

    public static String newTaskFilePath(long id, String fileExtensionName) {
        String fileName = UUID.randomUUID().toString() + fileExtensionName;
        return getImageTaskDir(id) + fileName;
    }

    public static String newImageFile(long id, boolean isGroup) {
        String imageName = UUID.randomUUID().toString() + ".jpg";
        return getImageDir(id, isGroup) + imageName;
    }

    public static String getImagePath(long accountId, boolean isGroup) {
        // Named after the account id, so every call for the same id and chat type returns the same
        // path.
        String imageName = accountId + ".jpg";
        return getImageDir(accountId, isGroup) + imageName;
    }

    public static String newImagePath(long id, boolean isGroup, String extend) {
        String imageName;
        // A .gif extension in any letter case is written as lowercase .gif, so .GIF gives
        // uuid.gif. Any other extension is appended as given and must include its dot, so .png
        // gives uuid.png.
        if (".gif".equalsIgnoreCase(extend)) {
            imageName = UUID.randomUUID().toString()+".gif";
        } else {
            imageName = UUID.randomUUID().toString() + extend;
        }
        return getImageDir(id, isGroup) + imageName;
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The parameter named UUID hides the java.util.UUID class inside this method and is used only
     * as text.
     */
    public static String getAudioPath(int fromId, String UUID, boolean isGroup) {
        return getAudioDir(fromId,isGroup) + UUID + ".amr";
    }

    public static String getTaskAudioPath(long id, String UUID) {
        return getAudioTaskDir(id) + UUID + ".amr";
    }

    /** The audio type a message carries ("at") does not change the file: every voice file is recorded as AMR. */
    public static String getAudioPath(int fromId, String UUID, boolean isGroup, int audioType) {
        return getAudioPath(fromId, UUID, isGroup);
    }

    public static String getTaskAudioPath(long id, String UUID, int audioType) {
        return getTaskAudioPath(id, UUID);
    }


    public static String getDownloadPath(String fileName) {
        // The name must stay inside downloadDir after resolving. For example, ../x resolves to
        // imo/x and throws IllegalArgumentException.
        return pathInside(downloadDir, downloadDir + File.separator + fileName);
    }

    public static String getTaskFilePath(long id, String fileName, String fileExtension) {
        // dir already ends with a separator, so the name and extension are joined directly behind
        // it.
        String dir = getImageTaskDir(id);
        return pathInside(dir, dir + fileName + fileExtension);
    }

    public static String getMediaPath(int sendByUId, String fileName, boolean isGroup, String fileExension) {
        String dir = getImageDir(sendByUId, isGroup);
        return pathInside(dir, dir + fileName + fileExension);
    }

    /** Same as getImagePathById. */
    public static String buildImagePath(int id, String key, boolean isGroup, String fileExension) {
        return getMediaPath(id, key, isGroup, fileExension);
    }

    /** The local path of a chat picture named key (fileExension includes its dot). */
    public static String getImagePathById(int id, String key, boolean isGroup, String fileExension) {
        return getMediaPath(id, key, isGroup, fileExension);
    }

    public static String getMediaPathWithExt(int sendByUId, String fileName, String fileExension, boolean isGroup) {
        String dir = getImageDir((long)sendByUId, isGroup);
        return pathInside(dir, dir + fileName + fileExension);
    }
    
    /** The local path of a chat picture: name "." ext (ext without its dot) in the sender's image folder. */
    public static String getImagePath(long sendByUId, String fileName, String fileExension, boolean isGroup) {
        String dir = getImageDir(sendByUId, isGroup);
        return pathInside(dir, dir + fileName + "." + fileExension);
    }

    public static String getMediaFilePath(int sendByUId, String fileName, String fileExension, boolean isGroup) {
        String dir = getImageDir((long)sendByUId, isGroup);
        return pathInside(dir, dir + fileName + "." + fileExension);
    }

    /**
     * Canonicalises both paths and requires the target to begin with the base plus a separator. A
     * sibling folder sharing the prefix, such as Download2, is rejected, and so is the base itself
     * from an empty name. Base /s/imo/Download accepts /s/imo/Download/a.txt. On success the path
     * is returned as built, not canonicalised. An IOException is logged and also ends in the
     * IllegalArgumentException.
     */
    private static String pathInside(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.startsWith(base + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("Invalid file name: " + path);
    }

    public static byte[] readDataFile(String fileName) throws IOException {
        // fileName is resolved relative to dataDir, and a missing file yields null rather than an
        // exception.
        File file = new File(dataDir, fileName);
        return readFileBytes(file);
    }

    public static byte[] readFileBytes(File file)throws IOException{
        byte[] content = null;
        // A null or missing file gives null, which the callers below treat as the signal to try
        // internal storage. The stream is closed in finally even when reading throws.
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                content = StreamUtil.readStream(fis);
            } finally {
                fis.close();
            }
        }
        return content;
    }

    public static boolean writeDataFile(String fileName, byte[] content)throws IOException{
        File dataFile = new File(FileStorage.dataDir, fileName);
        return writeFileBytes(dataFile,content);
    }

    public static boolean writeFileBytes(File dataFile, byte[] content)throws IOException{
        boolean ret = false;
        // ensureFile creates the parent folders and the file. A null from it returns false, which
        // makes the callers fall back to internal storage. An existing file is overwritten from
        // the start.
        dataFile = FileStorage.ensureFile(dataFile);
        if (dataFile != null && dataFile.exists()) {
            FileOutputStream fos = new FileOutputStream(dataFile);
            try {
                fos.write(content);
            } finally {
                fos.close();
            }
            ret = true;
        }
        return ret;
    }

    public static void writeInternalFile(String fileName, byte[] content, Context ctx, int mode)throws IOException{
        // ensureFile first creates the file under getFilesDir(). openFileOutput then receives only
        // its last name part, so the bytes go to a file directly inside the files folder. mode is
        // passed through, for example Context.MODE_PRIVATE.
        File file = new File(ctx.getFilesDir(), fileName);
        FileStorage.ensureFile(file);
        FileOutputStream fos = ctx.openFileOutput(file.getName(), mode);
        try {
            fos.write(content);
        } finally {
            fos.close();
        }
    }

    public static byte[] readInternalFile(String fileName, Context context)throws IOException{
        byte[] content = null;
        File file = new File(context.getFilesDir(), fileName);
        // A missing file gives null, matching readFileBytes.
        if (file != null && file.exists()) {
            FileInputStream fis = context.openFileInput(file.getName());
            try {
                content = StreamUtil.readStream(fis);
            } finally {
                fis.close();
            }
        }
        return content;
    }

    public static byte[] readDataOrInternal(String fileName, Context ctx) {
        byte[] content = null;
        try {
            // The external data file is tried first, then the internal file of the same name; with
            // storage removed only the internal one is read. Any exception is logged and null
            // returned.
            if (storageRemoved) {
                content = readInternalFile(fileName, ctx);
            } else {
                content = readDataFile(fileName);
                if (content == null) {
                    content = readInternalFile(fileName, ctx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    public static byte[] readCorpLogo(String fileName, Context ctx){
        byte[] content = null;
        try {
            // The external logo lives in rootDir/CorpLogo, not under dataDir. Exceptions are
            // swallowed silently and give null.
            if (storageRemoved) {
                content = readInternalFile(fileName, ctx);
            } else {
                File logoFile = new File(rootDir + "CorpLogo",fileName);
                content = readFileBytes(logoFile);
                if (content == null) {
                    content = readInternalFile(fileName, ctx);
                }
            }
        } catch (Exception e) {

        }
        return content;
    }

    public static String getHeadPicPath(int memeberId, Context ctx) {
        // The key is HeadPic followed by the id, so 5 gives HeadPic5.
        return resolveFilePath("HeadPic"+memeberId,ctx);
    }

    public static String resolveFilePath(String key, Context ctx) {
        // Returns the internal path whenever the external file is missing, even if the internal
        // file is missing too, so callers must still check existence.
        if (storageRemoved) {
            return ctx.getFilesDir() + "/" + key;
        }
        File file = new File(dataDir, key);

        if (!file.exists()) {
            file = new File(ctx.getFilesDir(), key);
        }
        return file.getPath();
    }
    public static String getHeadPicPathByKey(String key, Context ctx) {
        String strKey = "HeadPic"+key;
        if (storageRemoved) {
            return ctx.getFilesDir() + "/" + strKey;
        }
        // The external folder is named by key directly under the imo root, so key 9 gives
        // imo/9/HeadPic9.
        File file = new File(rootDir + key, strKey);

        if (!file.exists()) {
            file = new File(ctx.getFilesDir(), strKey);
        }
        return file.getPath();
    }

    public static byte[] readQrCode(String fileName, Context ctx){
        byte[] content = null;
        try {
            // With storage removed the internal name carries a QrCode_ prefix. Otherwise the
            // external file sits in a folder named QrCode_ under the root.
            if (storageRemoved) {
                content = readInternalFile("QrCode_"+fileName, ctx);
            } else {
                File qrFile = new File(rootDir + "QrCode_",fileName);
                content = readFileBytes(qrFile);
                if (content == null) {
                    content = readInternalFile(fileName, ctx);
                }
            }
        } catch (Exception e) {

        }

        return content;
    }

    public static void writeDataOrInternal(String fileName, byte[] content, Context ctx, int mode)throws IOException {
        // Mirrors readDataOrInternal: external first, internal when external storage is removed or
        // the file cannot be created. IOExceptions propagate here, unlike in the read helpers.
        if (storageRemoved) {
            writeInternalFile(fileName, content, ctx, mode);
        } else {
            if (!writeDataFile(fileName, content)) {
                writeInternalFile(fileName, content, ctx, mode);
            }
        }
    }

    public static void writeCorpLogo(String fileName, byte[] content, Context ctx, int mode)throws IOException{
        // Same fallback as writeDataOrInternal, with the external file in rootDir/CorpLogo.
        if (storageRemoved) {
            writeInternalFile(fileName, content, ctx, mode);
        } else {
            File qrFile = new File(rootDir + "CorpLogo",fileName);
            if (!writeFileBytes(qrFile,content)) {
                writeInternalFile(fileName, content, ctx, mode);
            }
        }
    }

    public static void writeQrCode(String fileName, byte[] content, Context ctx, int mode)throws IOException{
        if (storageRemoved) {
            writeInternalFile("QrCode_"+fileName, content, ctx, mode);
        } else {
            File qrFile = new File(rootDir + "QrCode_",fileName);
            if (!writeFileBytes(qrFile,content)) {
                writeInternalFile(fileName, content, ctx, mode);
            }
        }
    }

    /**
     * Works depth first, removing children before their folder, since File.delete fails on a
     * non-empty folder. The results of delete are not checked, so a partial removal goes
     * unreported.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }

        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
            fileOrDirectory.delete();
        }
    }

    public static boolean copyFile(File oldFile, File newFile) {
        try {
            InputStream inStream = new FileInputStream(oldFile);
            try {
                // Copies in 1024-byte chunks, and an existing target is overwritten. The nested
                // finally blocks close the input even when opening the output fails. Any exception
                // returns false and may leave a partial target.
                byte[] buf = new byte[1024];
                int byteRead;
                FileOutputStream fs = new FileOutputStream(newFile);
                try {
                    while((byteRead = inStream.read(buf)) != -1) {
                        fs.write(buf, 0, byteRead);
                    }
                    fs.flush();
                } finally {
                    fs.close();
                }
            } finally {
                inStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static boolean copyFileIfMissing(String source, String target) {
        File targetFile = new File(target);
        File sourceFile = new File(source);
        // Returns false when there is no source. Returns true without copying when the target
        // already exists, so an existing target is not overwritten.
        if (!sourceFile.exists()) {
            return false;
        }

        if (targetFile.exists()) {
            return true;
        }
        try {
            // If ensureFile returns null, copyFile receives null and its FileOutputStream throws,
            // which copyFile turns into false.
            targetFile = FileStorage.ensureFile(targetFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyFile(sourceFile, targetFile);
    }

    public static String getUrlIconPath(int imageId, String imageKey, String tName){
        // The file is named imageKey.tName inside imageDir/urlIcon and is checked to stay inside
        // that folder.
        return pathInside(imageDir + File.separator + "urlIcon", imageDir + File.separator
                + "urlIcon" + File.separator + imageKey + "." + tName);
    }

    public static String getTaskAttachmentPath(String fileKey, String taskId){
        // Checked against dataDir/task, so taskId and fileKey together must resolve inside it; 12
        // and a.pdf give dataDir/task/12/a.pdf.
        return  pathInside(dataDir + File.separator + "task", dataDir + File.separator
                + "task" + File.separator + taskId + File.separator + fileKey);
    }

    public static String getTaskThumbPath(String fileKey, String taskId){
        // Same check as getTaskAttachmentPath, with a thumbImage subfolder per task.
        return  pathInside(dataDir + File.separator + "task", dataDir + File.separator
                + "task" + File.separator + taskId + File.separator + "thumbImage" + File.separator + fileKey);
    }

    public static String resolveImagePath(String md5, String fileExtension, String localPath){
        String filePath = localPath;
        // Without a usable localPath, the candidate is the download file named by fileExtension
        // itself, and md5 must not be null here. If that file exists with a different MD5, a new
        // name of the current millis plus the extension is chosen, for example 1234.jpg. A missing
        // file or a matching MD5 keeps the candidate, the latter because the file already holds
        // that content.
        if(TextUtils.isEmpty(filePath)||!FileUtil.isFilePath(filePath)){
            filePath =  FileStorage.getDownloadPath(fileExtension);
            File localFile = new File(filePath);
            if (localFile.exists()) {
                String existFileMd5 = Md5Util.md5OfFile(localFile);
                if(!md5.equals(existFileMd5)){
                    filePath =  FileStorage.getDownloadPath(System.currentTimeMillis() + fileExtension);
                }
            }
        }else{
            File localFile = new File(filePath);
            if (localFile.exists()) {
                String existFileMd5 = Md5Util.md5OfFile(localFile);
                // TextUtils.equals tolerates a null md5, unlike the equals call in the branch
                // above.
                if(!TextUtils.equals(md5,existFileMd5)){
                    filePath =  FileStorage.getDownloadPath(System.currentTimeMillis() + fileExtension);
                }
            }
        }
        return filePath;
    }

    // ---- the same paths under the names other callers use ----

    public static File createFile(String path) throws IOException {
        return ensureFile(path);
    }

    public static File createFile(File file) throws IOException {
        return ensureFile(file);
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    /** A new image file of the chat (for the compressed copy that is sent). */
    public static String getCompressedImagePath(long id, boolean isGroup) {
        return newImageFile(id, isGroup);
    }

    public static String getImagePathByTime(long id, boolean isGroup, String extension) {
        return newImagePath(id, isGroup, extension);
    }

    /** The stored file of the md5 in the chat's media folder. */
    public static String getFileMediaPath(int id, String md5, boolean isGroup) {
        // An empty extension names the file by the md5 alone.
        return getMediaPath(id, md5, isGroup, "");
    }

    /** Where a downloaded file of the given name is kept. */
    public static String getFilePath(String fileName) {
        return getDownloadPath(fileName);
    }

    /** Where a received file of the given type goes when its message names no local path. */
    public static String getDefaultPath(String fileType) {
        // Type pdf gives Download/uuid.pdf, and an empty type adds no extension.
        return getDownloadPath(newUuid() + (TextUtils.isEmpty(fileType) ? "" : "." + fileType));
    }

    /** The image of the given name in the image folder. */
    public static String getImagePathByName(String name) {
        return imageDir + File.separator + name;
    }

    /** The local file of a downloaded file: the message's own path, or a new download path. */
    public static String resolvePath(String md5, String fileExtension, String localPath) {
        return resolveImagePath(md5, fileExtension, localPath);
    }

    /** The cached copy of a chat image (its extension taken from the image url). */
    public static String getCachePath(int id, String name, boolean isGroup, String url) {
        // The extension from FileUtil.getExtFromFilename is appended exactly as it is returned.
        return getMediaPath(id, name, isGroup, FileUtil.getExtFromFilename(url));
    }

    public static boolean copy(File from, File to) {
        return copyFile(from, to);
    }
}
