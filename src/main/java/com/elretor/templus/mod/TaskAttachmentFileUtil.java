/*
 * Picks a local path for a task attachment that no existing file occupies, adding a numeric suffix
 * when names clash.
 */
package com.elretor.templus.mod;

import com.elretor.util.FileUtil;
import com.elretor.util.IOUtil;

import java.io.File;

public class TaskAttachmentFileUtil {
	
	/**
	 * 创建文件路径
	 */
	public static String buildPath(String path, String taskId) {
		String fullName = FileUtil.getNameFromFilepath(path);
		String filePath = IOUtil.getTaskAttachmentFile(fullName, taskId);
		File file = new File(filePath);
		int k = 0;
		while (file.exists()) {
			++k;
			String ext = FileUtil.getExtFromFilename(path);
			filePath = IOUtil.getTaskAttachmentFile(FileUtil.getFileNameFromFilepathNoExt2(path) + "(" + k + ")" + ext, taskId);
			file = new File(filePath);
		}
		return filePath;
	}
	
}
