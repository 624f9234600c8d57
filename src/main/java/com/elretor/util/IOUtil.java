/*
 * Builds paths inside an "imo" folder on external storage, most of them under a subfolder named
 * from EngineConst.uId. It also reads and writes byte arrays there, falling back to the app's
 * internal files directory. The path fields are computed when the class loads, and initFilePath
 * rebuilds them later, so a getter returns paths for whatever id was current at the last build.
 * The isRemovedSDCard flag, set once at class load, decides whether the read and save helpers try
 * external storage first or go straight to internal storage.
 */
package com.elretor.util;

import android.content.Context;
import android.os.Environment;

import com.elretor.network.net.EngineConst;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class IOUtil
{

	/**
	 * Guards initFilePath: paths are rebuilt only while this is false. initFilePath resets it to
	 * false for a zero id but never sets it to true itself.
	 */
	public static boolean init = false;
	public static boolean isRemovedSDCard = false;
	static
	{
		// Checked only once, when the class loads; a card removed or inserted later changes
		// nothing unless this field is reassigned.
		isRemovedSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
	}
	/**
	 * With EngineConst.uId at 42 this is <external root>/imo/42. The audio and image folders hang
	 * off it, while the Download and html folders below have no id in them.
	 */
	public static String sdCardPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
			+ File.separator + EngineConst.uId;
	public static String sdCardAudioPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
			+ File.separator + EngineConst.uId + File.separator + "audio";
	public static String sdCardImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
			+ File.separator + EngineConst.uId + File.separator + "image";
	public static String sdCardFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
			+ File.separator + "Download";
	public static String sdCardHtmlPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
			+ File.separator + "html";
	/**
	 * 登录时候调用，获取手机根目录
	 */
	private static String sdCardPathByLogin = Environment.getExternalStorageDirectory().getPath() + File.separator
			+ "imo" + File.separator;

	/**
	 * Rebuilds the id-based paths from the current EngineConst.uId. sdCardFilePath is not rebuilt
	 * because it holds no id. With an id of zero it clears init and keeps the old paths.
	 */
	public static void initFilePath()
	{
		if (EngineConst.uId == 0)
		{
			init = false;
			return;
		}
		if (!init)
		{
			sdCardPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo" + File.separator
					+ EngineConst.uId;
			sdCardAudioPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
					+ File.separator + EngineConst.uId + File.separator + "audio";
			sdCardImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
					+ File.separator + EngineConst.uId + File.separator + "image";
			sdCardHtmlPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo"
					+ File.separator + "html";
		}
	}

	/**
	 * Returns the same File when it already exists or was just created. Returns null when a
	 * missing parent folder or the file itself could not be created.
	 */
	public static File createFile(File file) throws IOException
	{
		if (!file.exists())
		{
			File parent = file.getParentFile();
			if (!parent.exists() && !parent.mkdirs())
			{
				return null;
			}
			if (!file.createNewFile())
			{
				return null;
			}
		}
		return file;
	}

	public static File createFile(String path) throws IOException
	{
		File file = new File(path);
		return createFile(file);
	}

	/**
	 * Only isGroup affects the result, choosing the group or single subfolder. The path ends with
	 * a separator so callers append a bare file name.
	 */
	public static String getAudioFilePath(int uid, boolean isGroup)
	{
		String path = null;
		if (isGroup)
		{
			path = sdCardAudioPath + File.separator + "group" + File.separator;
		} else
		{
			path = sdCardAudioPath + File.separator + "single" + File.separator;
		}
		return path;
	}

	/**
	 * The id does not enter the path; all task audio shares one folder.
	 */
	public static String getTaskAudioFilePath(long id)
	{
		String path = null;
		path = sdCardAudioPath + File.separator + "task" + File.separator;
		return path;
	}

	public static String getImageFilePath(long uid, boolean isGroup)
	{
		String path = null;
		if (isGroup)
		{
			path = sdCardImagePath + File.separator + "group" + File.separator;
		} else
		{
			path = sdCardImagePath + File.separator + "single" + File.separator;
		}
		return path;
	}

	/**
	 * Gives each app its own folder: appId 7 yields .../image/serviceNo/7/.
	 */
	public static String getServiceNoFilePath(long appId)
	{
		String path = null;
		path = sdCardImagePath + File.separator + "serviceNo" + File.separator + appId + File.separator;
		return path;
	}

	/**
	 * 打分缩略图路径
	 *
	 * @param md5
	 * @return thumbImagePath
	 */
	public static String getGroupScoreImage(String md5)
	{
		// Thumbnails are .jpg in thumbImage, while getGroupScoreImages keeps the same md5 as a
		// .png in detailImage.
		String path_thumbnail = sdCardImagePath + File.separator + "groupScore" + File.separator + "thumbImage"
				+ File.separator;
		return path_thumbnail + md5 + ".jpg";
	}

	public static String getGroupScoreImages(String md5)
	{
		String path_detail = sdCardImagePath + File.separator + "groupScore" + File.separator + "detailImage"
				+ File.separator;
		return path_detail + md5 + ".png";
	}

	public static String getServiceImageFilePath(long appId, String md5)
	{
		// getServiceNoFilePath already ends with a separator, so the string has a doubled
		// separator, which java.io.File normalizes when the path is turned into a File.
		return getServiceNoFilePath(appId) + File.separator + md5 + ".jpg";
	}

	public static String getTaskImageFilePath(long id)
	{
		String path = null;
		path = sdCardImagePath + File.separator + "task" + File.separator;
		return path;
	}

	/***
	 * 图片缓存目录 [路径+文件名+后缀]
	 *
	 * @param md5
	 *            图片id
	 * @return 全路径
	 */
	public static String getBannerImageFilePath(String md5)
	{
		return sdCardImagePath + File.separator + "bannerImages" + File.separator + md5 + ".jpg";
	}

	/**
	 * 分享图片的目录 [路径+id+后缀]
	 *
	 * @param md5
	 *            图片id
	 * @return 全路径
	 */
	public static String getBannerShareImageFilePath(String md5)
	{
		return sdCardImagePath + File.separator + "bannerShareImages" + File.separator + md5 + ".jpg";
	}

	/**
	 * “授信” 分享图片的地址
	 *
	 * @param md5
	 */
	public static String getCrediteShareImageFilePath(String md5)
	{
		return sdCardImagePath + File.separator + "crediteShareImages" + File.separator + md5 + ".jpg";
	}

	public static String getTempTaskAudioFilePath(long id)
	{
		// A random UUID name keeps each clip distinct; the id only passes through to
		// getTaskAudioFilePath.
		String strName = UUID.randomUUID().toString() + ".amr";
		return getTaskAudioFilePath(id) + strName;
	}

	public static String getTempAudioFilePath(int uid, boolean isGroup)
	{
		String strName = UUID.randomUUID().toString() + ".amr";
		return getAudioFilePath(uid, isGroup) + strName;
	}

	public static String getTempTaskImageFilePath(long id)
	{
		String strName = UUID.randomUUID().toString() + ".jpg";
		return getTaskImageFilePath(id) + strName;
	}

	public static String getTempTaskImageFilePath(long id, String ext)
	{
		String strName = UUID.randomUUID().toString() + ext;
		return getTaskImageFilePath(id) + strName;
	}

	public static String getTempImageFilePath(long uid, boolean isGroup)
	{
		String strName = UUID.randomUUID().toString() + ".jpg";
		return getImageFilePath(uid, isGroup) + strName;
	}

	/**
	 * 每个 uid 固定一个图片文件名
	 *
	 * @param uid
	 * @param isGroup
	 */
	public static String getTempImageFilePathOnlyOne(long uid, boolean isGroup)
	{
		// The name is fixed per uid, unlike the UUID variants, so a new save overwrites the
		// previous image for that uid: uid 5 always gives 5.jpg.
		String strName = uid + ".jpg";
		return getImageFilePath(uid, isGroup) + strName;
	}

	public static String getTempImageFilePath(long uid, boolean isGroup, String ext)
	{
		String strName;
		// ".gif" in any case becomes lower-case ".gif". Other extensions are used as given and
		// must include their leading dot.
		if (".gif".equalsIgnoreCase(ext))
		{
			strName = UUID.randomUUID().toString() + ".gif";
		} else
		{
			strName = UUID.randomUUID().toString() + ext;
		}
		return getImageFilePath(uid, isGroup) + strName;
	}

	public static String getFileGuid()
	{
		return UUID.randomUUID().toString();
	}

	public static String getAudioFileFullPath(int uid, String strGUID, boolean isGroup)
	{
		return getAudioFilePath(uid, isGroup) + strGUID + ".amr";
	}

	public static String getTaskAudioFileFullPath(long id, String strGUID)
	{
		return getTaskAudioFilePath(id) + strGUID + ".amr";
	}

	/**
	 * The name goes through childPath, so "../x" throws instead of leaving the Download folder.
	 */
	public static String getFileFullPath(String filename)
	{
		return childPath(sdCardFilePath, filename);
	}

	/**
	 * 拼接目录与文件名，文件名必须位于该目录之内
	 *
	 * @param base
	 * @param name
	 */
	private static String childPath(String base, String name)
	{
		File baseDir = new File(base);
		File target = new File(baseDir, name);
		try
		{
			// Canonical paths resolve ".." segments and symbolic links, so the check compares
			// where the file would really land. With base .../imo/Download, "../html/a" throws and
			// "sub/a" passes.
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The prefix check adds a separator to basePath so that a sibling such as Download2
			// does not pass. A name resolving to the base itself is allowed.
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator))
			{
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
		} catch (IOException e)
		{
			// An I/O failure while resolving is reported as the same IllegalArgumentException, so
			// callers handle a single exception type.
			throw new IllegalArgumentException("Invalid file name: " + name, e);
		}
		// The returned string joins the original base and name rather than the canonical form, so
		// harmless "." segments that passed the check remain.
		return base + File.separator + name;
	}

	/**
	 * 任务图片文件cache
	 *
	 * @param uid
	 * @param strMD5
	 * @param suffix
	 */
	public static String getTaskImageFileFullPath(long uid, String strMD5, String suffix)
	{
		return getTaskImageFilePath(uid) + strMD5 + suffix;
	}

	/**
	 * 任务附件文件cache
	 *
	 * @param name
	 * @param taskId
	 */
	public static String getTaskAttachmentFile(String name, String taskId)
	{
		// taskId is checked against the task folder first, then name against that task folder, so
		// neither part can climb out of its parent.
		String taskDir = childPath(sdCardPath + File.separator + "task", taskId);
		return childPath(taskDir, name);
	}

	/**
	 * 任务附件缩略图文件cache
	 *
	 * @param name
	 * @param taskId
	 */
	public static String getTaskAttachmentThumbImageFile(String name, String taskId)
	{
		String taskDir = childPath(sdCardPath + File.separator + "task", taskId);
		// Thumbnails use a thumbImage folder inside the task folder, and the name is checked
		// against that folder.
		return childPath(taskDir + File.separator + "thumbImage", name);
	}

	public static String getImageFileFullPath(int uid, String strMD5, boolean isGroup, String suffix)
	{
		return getImageFilePath(uid, isGroup) + strMD5 + suffix;
	}

	public static String getVideoFileFullPath(int id, String suffix, boolean isGroup)
	{
		// Videos share the image folder under a fresh UUID name; suffix must carry its own dot.
		return getImageFilePath(id, isGroup) + UUID.randomUUID().toString() + suffix;
	}

	public static String getVideoFileFullPath(int id, String guid, String suffix, boolean isGroup)
	{
		return getImageFilePath(id, isGroup) + guid + suffix;
	}

	public static String getImageFileFullPath(int uid, String strMD5, String strSrc, boolean isGroup)
	{
		// Here the extension comes without a dot: md5 "abc" and strSrc "png" give abc.png.
		return getImageFilePath(uid, isGroup) + strMD5 + "." + strSrc;
	}

	public static String getSysMsgImagePath(String strGUID)
	{
		return sdCardImagePath + File.separator + "sysmsg" + File.separator + strGUID;
	}

	public static String getAppBoxImagePath(String strName)
	{
		return sdCardImagePath + File.separator + "appbox" + File.separator + strName;
	}

	public static String getWorkbenchHtmlPath(String strName)
	{
		return sdCardHtmlPath + File.separator + "Workbench" + File.separator + strName;
	}

	public static byte[] getSDCardFile(String file) throws Exception
	{
		// The name is resolved under the per-id root, so it may include subfolders.
		File f = new File(sdCardPath, file);
		return getSDCardFile(f);
	}

	public static byte[] getSDCardFile(File f) throws Exception
	{
		// A missing file gives null rather than an exception, and readFile takes that null as its
		// cue to try internal storage.
		if (f == null || !f.exists())
		{
			return null;
		}
		byte[] data = null;
		FileInputStream fis = new FileInputStream(f);
		try
		{
			data = StreamUtil.readStream(fis);
		} finally
		{
			// Closing in finally releases the stream even when reading throws.
			fis.close();
		}
		return data;
	}

	// 将图片保存到SD卡
	public static boolean saveToSDCard(String filename, byte[] content) throws Exception
	{
		File file = new File(sdCardPath, filename);
		return saveToSDCard(file, content);
	}

	public static boolean saveToSDCard(File file, byte[] content) throws Exception
	{
		// createFile returns null when the folders or file cannot be made. That becomes false
		// here, which saveFile and saveCorpLogo treat as the cue to write internal storage.
		file = createFile(file);
		if (file == null || !file.exists())
		{
			return false;
		}
		// Opening the stream truncates existing content, so afterwards the file holds only this
		// array.
		FileOutputStream outStream = new FileOutputStream(file);
		try
		{
			outStream.write(content);
		} finally
		{
			outStream.close();
		}
		return true;
	}

	// 将图片保存到手机内存地址
	public static void saveToPhone(String filename, byte[] content, Context context, int mode) throws Exception
	{
		File file = new File(context.getFilesDir(), filename);
		createFile(file);
		// openFileOutput takes only the last name component, so folders in filename are dropped
		// and the bytes land directly in the files directory. mode is passed through unchanged.
		FileOutputStream outStream = context.openFileOutput(file.getName(), mode);
		try
		{
			outStream.write(content);
		} finally
		{
			outStream.close();
		}
	}

	public static byte[] readFileFromPhone(String filename, Context context) throws Exception
	{
		File file = new File(context.getFilesDir(), filename);
		// As in saveToPhone, only the last name component is used, and a missing file throws.
		FileInputStream inStream = context.openFileInput(file.getName());
		try
		{
			return StreamUtil.readStream(inStream);
		} finally
		{
			inStream.close();
		}
	}

	// 先读SD卡，失败再读手机内存
	public static byte[] readFile(String filename, Context context)
	{
		byte[] bs = null;
		try
		{
			// Any exception, including a missing internal file, is printed and leaves the result
			// null.
			if (isRemovedSDCard)
			{
				bs = IOUtil.readFileFromPhone(filename, context);
			} else
			{
				bs = IOUtil.getSDCardFile(filename);

				if (bs == null)
				{
					bs = IOUtil.readFileFromPhone(filename, context);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return bs;
	}

	public static byte[] readCorpLogoByLogin(String filename, Context context)
	{
		byte[] bs = null;
		try
		{
			if (isRemovedSDCard)
			{
				bs = IOUtil.readFileFromPhone(filename, context);
			} else
			{
				// Logos sit in a CorpLogo folder directly under imo, so the path does not depend
				// on EngineConst.uId. Exceptions here are swallowed without output and give null.
				File f = new File(sdCardPathByLogin + "CorpLogo", filename);
				bs = IOUtil.getSDCardFile(f);

				if (bs == null)
				{
					bs = IOUtil.readFileFromPhone(filename, context);
				}
			}
		} catch (Exception e)
		{
		}
		return bs;
	}

	public static String getHeadPicPathByUid(int uid, Context context)
	{
		String fileName = "HeadPic" + uid;

		if (isRemovedSDCard)
		{
			// The internal path is returned without checking that the file exists.
			return context.getFilesDir() + "/" + fileName;
		} else
		{
			File f = new File(sdCardPath, fileName);

			// When the external file is missing, the internal path for the same name is returned
			// without checking it either: uid 5 looks for HeadPic5 in both places.
			if (!f.exists())
			{
				f = new File(context.getFilesDir(), fileName);
			}
			return f.getPath();
		}
	}

	public static String getHeadPicPathByLogin(String uid, Context context)
	{
		String fileName = "HeadPic" + uid;

		if (isRemovedSDCard)
		{
			return context.getFilesDir() + "/" + fileName;
		} else
		{
			// The folder is named from the uid string passed in, not from EngineConst.uId.
			File f = new File(sdCardPathByLogin + uid, fileName);

			if (!f.exists())
			{
				f = new File(context.getFilesDir(), fileName);
			}
			return f.getPath();
		}
	}

	public static void saveFile(String filename, byte[] content, Context context, int mode) throws Exception
	{
		if (isRemovedSDCard)
		{
			saveToPhone(filename, content, context, mode);
		} else
		{
			// A false result, such as when folders could not be created, redirects the same bytes
			// to internal storage.
			boolean ok = saveToSDCard(filename, content);
			if (!ok)
			{
				saveToPhone(filename, content, context, mode);
			}
		}
	}

	public static void saveCorpLogo(String filename, byte[] content, Context context, int mode) throws Exception
	{
		if (isRemovedSDCard)
		{
			saveToPhone(filename, content, context, mode);
		} else
		{
			File file = new File(sdCardPathByLogin + "CorpLogo", filename);
			boolean ok = saveToSDCard(file, content);
			if (!ok)
			{
				saveToPhone(filename, content, context, mode);
			}
		}
	}

	public static void saveFile(String fileNameAndPath, String content, Context context, int mode)
	{
		saveToSDCard(fileNameAndPath, content);
	}

	private static boolean saveToSDCard(String fileNameAndPath, String content)
	{
		try
		{
			File f = new File(fileNameAndPath);
			if (!f.exists())
			{
				f.createNewFile();
			}
			// The text is encoded as UTF-8, and closing the BufferedWriter also closes the file
			// stream beneath it. Exceptions are swallowed.
			OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(f), "utf-8");
			BufferedWriter bw = new BufferedWriter(w);
			bw.write(content);
			bw.close();
		} catch (Exception ex)
		{
		}

		return false;
	}

	private static void saveToPhone(String filename, String content, Context context, int mode)
	{
		File file = new File(context.getFilesDir(), filename);

		// Writes only when the file does not exist yet; an existing file is left untouched.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();

				OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
				BufferedWriter bw = new BufferedWriter(w);
				bw.write(content);
				bw.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes depth-first so each folder is already empty when its own delete runs, since
	 * File.delete cannot remove a non-empty folder.
	 */
	public static void deleteAll(File path)
	{
		if (!path.exists())
		{
			return;
		}
		if (path.isFile())
		{
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (File file : files)
		{
			deleteAll(file);
		}
		path.delete();
	}

	public static boolean copyFile(File old, File later)
	{
		try
		{
			InputStream inStream = new FileInputStream(old);
			try
			{
				int len;
				// Copies in 1024-byte chunks until read returns -1. Only the bytes actually read
				// are written, so the last partial chunk is not padded.
				byte[] buffer = new byte[1024];
				FileOutputStream outStream = new FileOutputStream(later);
				try
				{
					while ((len = inStream.read(buffer)) != -1)
					{
						outStream.write(buffer, 0, len);
					}
					outStream.flush();
				} finally
				{
					outStream.close();
				}
			} finally
			{
				inStream.close();
			}
			return true;
		} catch (Exception e)
		{
			// Any failure while opening, reading or writing is printed and gives false.
			e.printStackTrace();
		}
		return false;
	}

	public static boolean copyFile(String old, String later)
	{
		File laterFile = new File(later);
		// A missing source gives false. An existing destination gives true without copying, so it
		// is never overwritten.
		if (!(new File(old).exists()))
		{
			return false;
		} else if (laterFile.exists())
		{
			return true;
		} else
		{
			try
			{
				// Creates the destination's parent folders first. If createFile returns null, the
				// copy below fails on the null file and reports false.
				laterFile = createFile(laterFile);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return copyFile(new File(old), laterFile);
		}
	}

	/**
	 * URL图片
	 * 
	 * @param uid
	 * @param guid
	 * @param strSrc
	 */
	public static String getURLImageFileFullPath(int uid, String guid, String strSrc)
	{
		// The extension comes without a dot, and uid does not enter the path.
		return sdCardImagePath + File.separator + "urlIcon" + File.separator + guid + "." + strSrc;
	}

}
