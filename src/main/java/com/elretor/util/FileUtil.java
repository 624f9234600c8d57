package com.elretor.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * File name and path helpers. Extensions are returned with their dot (".jpg") unless the method
 * says otherwise; a name without a dot has the extension "".
 */
public class FileUtil {

	/** Upload and download speed the timeouts assume: 10 KB per second. */
	private static final int BYTES_PER_SECOND = 10 * 1024;
	/** Shortest transfer timeout in seconds. */
	private static final int MIN_TIMEOUT_SECONDS = 30;

	/** The name after the last separator. */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		return slash >= 0 ? path.substring(slash + 1) : path;
	}

	public static String getNameFromFilepath(String path) {
		return getFileName(path);
	}

	/** The folder part of the path, without the last separator. */
	public static String getParentPath(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		return slash > 0 ? path.substring(0, slash) : "";
	}

	/** The extension of the file's name, with the dot. */
	public static String getExtFromFilename(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}

	public static String getExtension(String path) {
		return getExtFromFilename(path);
	}

	public static String getFileExtension(String path) {
		return getExtFromFilename(path);
	}

	/** The extension without the dot. */
	public static String getFileSuffix(String path) {
		String ext = getExtFromFilename(path);
		return ext.length() > 0 ? ext.substring(1) : "";
	}

	/** The file's name without its extension. */
	public static String getFileNameFromFilepathNoExt(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(0, dot) : name;
	}

	public static String getFileNameFromFilepathNoExt2(String path) {
		return getFileNameFromFilepathNoExt(path);
	}

	public static String getBaseName(String path) {
		return getFileNameFromFilepathNoExt(path);
	}

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean fileIsExists(String path) {
		return exists(path);
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	/** True when the path names an existing plain file. */
	public static boolean isFilePath(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	public static boolean renameFile(String from, String to) {
		File src = new File(from);
		return src.exists() && src.renameTo(new File(to));
	}

	/** Copies the file, making the target's folder when missing. */
	public static boolean copyFile(String from, String to) {
		File target = new File(to);
		if (target.getParentFile() != null && !target.getParentFile().exists()) {
			target.getParentFile().mkdirs();
		}
		return FileStorage.copyFile(new File(from), target);
	}

	/** Seconds an upload of size bytes may take. */
	public static int getUploadTimeout(long size) {
		return Math.max(MIN_TIMEOUT_SECONDS, (int) (size / BYTES_PER_SECOND));
	}

	/** Seconds a download of size bytes may take. */
	public static int calcTimeout(long size) {
		return getUploadTimeout(size);
	}

	/**
	 * The members of a JSON object text as strings; empty when it does not parse.
	 */
	public static HashMap<String, String> jsonToMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/** The parameters of a web page's event report. */
	public static HashMap<String, String> parseEventParams(String json) {
		return jsonToMap(json);
	}

	/** The parameters of a web page's statistics report. */
	public static HashMap<String, String> refactorUmengPara(String json) {
		return jsonToMap(json);
	}
}
