/*
 * Picks a free attachment path for a task by adding a counter to the file's base name until no
 * file exists at that path.
 */
package com.elretor.templus.base;

import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;

import java.io.File;

public class UniqueFileNames {

    public static String resolveUniquePath(String path, String taskId) {
        String name = FileUtil.getFileName(path);
        String uniquePath = FileStorage.getTaskAttachmentPath(name, taskId);
        File file = new File(uniquePath);

        int count = 0;
        // Each pass tries the next count, so with base b and extension e the candidates are b(1)e,
        // b(2)e and so on. The first candidate uses getFileName of the path, and the numbered ones
        // use getBaseName and getExtension of the same path.
        while (file.exists()) {
            count++;
            String ext = FileUtil.getExtension(path);
            String base = FileUtil.getBaseName(path);
            String uniqueName = base + "(" + count + ")" + ext;
            uniquePath = FileStorage.getTaskAttachmentPath(uniqueName,taskId);
            file = new File(uniquePath);
        }
        return uniquePath;
    }
}
