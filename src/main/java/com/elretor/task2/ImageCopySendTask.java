/*
 * Prepares a picked image for sending and hands it to the chat layer matching chatType. DoWork
 * first copies the source into a session cache file unless it already sits in the chat's image
 * folder. It then reads the EXIF rotation and, for images from elsewhere, compresses through
 * prepareImage; GIFs skip processing and are never sent as original. Outside original mode the
 * result is moved to a path keyed by its MD5 before sendToChat builds the message and notifies
 * listeners. currentPath is shared state: copyStreamToCache sets it, and DoWork reads and clears
 * it.
 */
package com.elretor.task2;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;

import com.elretor.common.ImageCompressor;
import com.elretor.corp.TeamplusManager;
import com.elretor.global.IMOApp;
import com.elretor.message.model.MessageInfo;
import com.elretor.message.model.RecentChatItem;
import com.elretor.message.model.RecentGroupItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BaseTask;
import com.elretor.templus.task.TaskBackground;
import com.elretor.util.AppLog;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class ImageCopySendTask extends BaseTask
{
    private final String       tag = "CTaskCopyImg4Send";
    private String             sourcePath; // 发送的原始图片路径
    private long               sessionId;
    private int                chatType;
    private int                sendMode;
    private String             chatMode;
    /**
     * Working file between steps: the cache copy made by copyStreamToCache, or sourcePath itself
     * when no copy was needed; null after a failed copy or once sent.
     */
    private String             currentPath;
    private ContentResolver    resolver    = IMOApp.getInstance()
                                                   .getContentResolver();
    /**
     * True for chatType 2 and 3; picks the group image folders in FileStorage.
     */
    private boolean            group       = false;
    private boolean            isOuterDirectory = false;
    /**
     * Copy buffer of 512 KiB used by copyStreamToCache.
     */
    private final int          bufferSize  = 524288;
    /**
     * remark, imageCount, imageList and highDefinition reach only group messages (chatType 2 and
     * 3).
     */
    private String             remark;
    private int                imageCount;
    private List               imageList;
    private boolean            highDefinition;

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setImageCount(int imageCount)
    {
        this.imageCount = imageCount;
    }

    public void setImageList(List imageList)
    {
        this.imageList = imageList;
    }

    // 是否选择原图发送
    private boolean original    = false;

    /**
     * chatType sets group and chatMode, which names the image subfolder counted as already
     * processed; any other value leaves chatMode null and group false, and sendToChat then sends
     * nothing.
     */
    public ImageCopySendTask(String imgpath, long sessionid, int mode,
                             int chattype, boolean isOriginal)
    {
        sourcePath = imgpath;
        sessionId = sessionid;
        chatType = chattype;
        sendMode = mode;
        original = isOriginal;
        switch (chatType)
        {
        case 1:
            group = false;
            chatMode = "single";
            break;
        case 2:
        case 3:
            group = true;
            chatMode = "group";
            break;
        case 4:
            group = false;
            chatMode = "task";
            break;
        }
    }

    public boolean getHighDefinition()
    {
        return highDefinition;
    }

    public void setHighDefinition(boolean highDefinition)
    {
        this.highDefinition = highDefinition;
    }

    @Override
    public int DoWork()
    {
        // A null or blank path finishes without sending.
        if (sourcePath == null || "".equals(sourcePath.trim()))
        {
            setFinishFlag(true);
            return 0;
        }
        // Defaults to the source; copyStreamToCache replaces it with the cache copy when it makes
        // one.
        currentPath = sourcePath;
        // 复制到缓存文件
        if (!copyStreamToCache(sourcePath))
        {
            currentPath = null;
            SetCancelFlag(true);
            return 0;
        }
        String finalpath;
        if (currentPath != null)
        {
            // GIF files skip rotation and compression.
            if (!currentPath.endsWith(".gif"))
            {
                int rotate = 0;
                // 读取旋转角度
                rotate = readExifRotation(currentPath, rotate);
                // Same folder test as in copyStreamToCache: with chatMode "group", a path directly
                // under imageDir + "/group" is used as is and skips prepareImage.
                if (!sourcePath.subSequence(0, sourcePath.lastIndexOf("/"))
                               .equals(FileStorage.imageDir + File.separator
                                       + chatMode))
                // 不在本地图片目录中的图片需要先处理
                {
                    try
                    {
                        finalpath = prepareImage(currentPath, rotate);
                        // Null means compression failed, so nothing is sent.
                        if (finalpath == null)
                        {
                            SetCancelFlag(true);
                            return 0;
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        SetCancelFlag(true);
                        return 0;
                    }
                }
                else
                {
                    finalpath = currentPath;
                }
            }
            else
            {
                finalpath = currentPath;
                // A GIF always goes through the hashed cache, even if original was requested.
                original = false;
            }

            // 发送
            AppLog.logError(tag, "when send,orgin =" + original
                    + " isOuterDirectoryImg=" + isOuterDirectory + " path="
                    + finalpath);
            // In original mode finalpath is the "_hd" file from prepareImage, or an unprocessed
            // path, and is sent where it lies; otherwise the file is first moved to its MD5-named
            // path.
            if (original)
            {
                sendToChat(finalpath);
            }
            else
            {
                // 移动到缓存
                sendToChat(moveToHashedCache(finalpath));
            }
            // Cleared once the image has been handed on.
            currentPath = null;
        }
        setFinishFlag(true);
        return 0;
    }

    /**
     * Returns the "_hd" path for key even when a file already exists there; in that case path is
     * not moved.
     */
    private String renameToCache(String path, String key)
    {
        File oldfile = new File(path);
        String newpath = FileStorage.getImagePathById(
                                       NetworkConstants.uid,
                                       key + "_hd", group,
                                       FileUtil.getExtension(path));
        File newFile = new File(newpath);
        if (!newFile.exists())
        {
            oldfile.renameTo(newFile); // 移动缓存文件
        }

        return newpath;
    }

    /**
     * Files with identical content map to the same MD5 path; if it already exists the new file
     * stays where it is and the existing path is returned, so duplicates share one file.
     */
    private String moveToHashedCache(String path)
    {
        File oldfile = new File(path);
        String img_md5 = Md5Util.md5OfFile(oldfile);
        String newpath = buildPathForId(NetworkConstants.uid, img_md5,
                                        FileUtil.getExtension(path));
        File newFile = new File(newpath);
        if (!newFile.exists())
        {
            oldfile.renameTo(newFile); // 移动缓存文件
        }
        return newpath;
    }

    /**
     * chatType 4 uses task image paths; every other type uses chat image paths split by group.
     */
    private String buildPathForId(int id, String key, String extion)
    {
        if (chatType == 4)
        {
            return FileStorage.getTaskImagePathById(id, key, extion);
        }
        return FileStorage.getImagePathById(id, key, group, extion);
    }

    /**
     * Both callers pass sessionId for time; for chatType 4 time is unused and sessionId is read
     * directly.
     */
    private String buildPathForTime(long time, boolean isGroup, String extion)
    {
        if (chatType == 4)
        {
            return FileStorage.getTaskImagePathBySession(sessionId, extion);
        }
        return FileStorage.getImagePathByTime(time, isGroup, extion);
    }

    /**
     * In original mode this makes a compressed copy under a hash name and a thumbnail. It then
     * renames the uncompressed cache copy to "<same hash>_hd" and returns that path. Otherwise it
     * writes one compressed file and deletes the cache copy. Either way it returns null when
     * compression failed.
     */
    private String prepareImage(String currentPath, int rotate)
            throws IOException
    {
        String folderPath = null;
        if (original)// 1.不要压缩
        {
            String extion = FileUtil.getExtension(currentPath);
            // The full-size compressed copy goes to a new session cache path with the source's
            // extension.
            folderPath = buildPathForTime(sessionId, group, extion);

            // 生成高清图
            Vector ret3 = ImageCompressor.compressImage(currentPath,
                                            FileStorage.createFile(folderPath), rotate);
            // Failing here returns before any rename, leaving the cache copy at currentPath.
            if (ret3 == null)
            {
                return null;
            }
            // 移动到缓存
            String newpath = moveToHashedCache(folderPath);
            // 生成缩略图
            Vector ret = ImageCompressor.compressThumbnail(currentPath, null, rotate); // 生成压缩文件
            if (ret == null)
            {
                // 缩略图生成失败时继续发送
            }
            // 生成高清图
            String img_md5 = FileUtil.getBaseName(newpath);
            // folderPath now names the "_hd" file, which DoWork sends directly because original
            // stays true.
            newpath = renameToCache(currentPath, img_md5);
            folderPath = newpath;
        }
        else
        // 2.需要压缩
        {
            // Compressed mode writes to the session's compressed-image path.
            folderPath = FileStorage.getCompressedImagePath(sessionId, group);

            // 生成压缩图
            Vector ret = ImageCompressor.compressImage(currentPath,
                                           FileStorage.createFile(folderPath), rotate); // 生成压缩文件
            // The deleted file is always the cache copy, not the picked source, because
            // prepareImage only runs after copyStreamToCache has made a copy.
            FileStorage.deleteFile(new File(currentPath));
            if (ret == null)
            {
                return null;
            }
        }
        return folderPath;
    }

    /**
     * Returns true without copying when path already lies in imageDir/chatMode; returns false if
     * the target cannot be created, the stream cannot be opened, reading fails or the source is
     * empty.
     */
    private boolean copyStreamToCache(String path)
    {
        Uri uri = null;
        InputStream is = null;
        FileOutputStream fileOutStream = null;
        File file = null;
        try
        {
            // 已经是最终文件
            if (path.substring(0, path.lastIndexOf("/"))
                    .equals(FileStorage.imageDir
                            + File.separator + chatMode))
            {
                return true;
            }

            // extName keeps the dot, e.g. "/sdcard/a.jpg" gives ".jpg".
            String extName = path.substring(path.lastIndexOf("."));
            currentPath = buildPathForTime(sessionId, group, extName);

            file = FileStorage.createFile(currentPath);
            if (file == null)
            {
                return false;
            }
            uri = Uri.parse("file://" + path);
            is = resolver.openInputStream(uri);
            if (is == null)
            {
                return false;
            }
            fileOutStream = new FileOutputStream(file);
            // The stream is read until its end, writing only the bytes each read returned.
            int totalsize = 0;
            byte[] cache = new byte[bufferSize];
            int len;
            while ((len = is.read(cache)) != -1)
            {
                fileOutStream.write(cache, 0, len);
                totalsize += len;
            }
            fileOutStream.flush();
            // Reading zero bytes counts as a failed copy.
            if (totalsize <= 0)
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (fileOutStream != null)
            {
                try
                {
                    fileOutStream.close();
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
        }

        return true;
    }

    /**
     * Types 1 to 3 build a message through their own manager and announce it through a callback,
     * with sessionId narrowed to int; type 4 registers a background entry and sends it directly.
     */
    private void sendToChat(String path)
    {
        switch (chatType)
        {
        case 1:
        {
            MessageInfo message = IMOApp.getInstance()
                                        .getSingleMsgManager()
                                        .createImageMessage(path, sendMode, (int) sessionId,
                                           false, original);
            // Listener errors are only printed, so the send still counts as done.
            try
            {
                CallbackRegistry.getInstance()
                                .delegateNewMessageReceive
                                .invoke(new Object[] { message });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        case 2:
        {
            RecentChatItem recentGroupItem = IMOApp.getInstance()
                                                   .getQGroupMsgManager()
                                                   .createImageMessage(path, (int) sessionId,
                                                      false, original, remark,
                                                      imageCount, imageList,
                                                      getHighDefinition());
            try
            {
                CallbackRegistry.getInstance()
                                .delegateQGroupMessageReceive
                                .invoke(new Object[] { recentGroupItem });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;

        }
        case 3:
        {
            RecentGroupItem recentGroupItem = IMOApp.getInstance()
                                                    .getSessionMsgManager()
                                                    .createImageMessage(path, (int) sessionId,
                                                       false, original, remark,
                                                       imageCount, imageList,
                                                       getHighDefinition());
            try
            {
                CallbackRegistry.getInstance()
                                .delegateGroupMessageReceive
                                .invoke(new Object[] { recentGroupItem });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        case 4:
        {
            TeamplusManager teamplusManage = IMOApp.getInstance()
                                                   .getTeamplusManager();

            // The entry is registered with the manager before it is sent.
            TaskBackground bg = teamplusManage.createTaskBackground(path, sessionId);
            teamplusManage.addTaskBackground(bg);
            teamplusManage.onSendTaskChatMultiImgs(bg);// 发送任务消息
            break;
        }
        }
    }

    /**
     * Maps EXIF orientation to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and 270;
     * any other value, mirrored ones included, or a read error returns rotate unchanged (0 from
     * DoWork).
     */
    private int readExifRotation(String path, int rotate)
    {
        int rotation = rotate;

        try
        {// 读取图片文件
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as 0, which matches none of the cases.
            int ori = exif.getAttributeInt("Orientation", 0);
            if (ori == ExifInterface.ORIENTATION_ROTATE_90)
            {
                rotation = 90;
            }
            else if (ori == ExifInterface.ORIENTATION_ROTATE_180)
            {
                rotation = 180;
            }
            else if (ori == ExifInterface.ORIENTATION_ROTATE_270)
            {
                rotation = 270;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rotation;
    }

}
