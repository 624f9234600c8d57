/*
 * Reads an InputStream to its end in 1 KB chunks into a byte array, and closes the stream after a
 * successful read.
 */
package com.elretor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类
 *
 */
public class StreamUtil {

    /**
     * 从输入流中读取二进制数据
     * @throws java.io.IOException
     */
    public static byte[] readStream(InputStream inputSteam) throws IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = -1;
        // Only the len bytes read on each pass are copied, so a short final chunk adds no padding.
        while ((len = inputSteam.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        inputSteam.close();
        baos.flush();
        return baos.toByteArray();
    }
}
