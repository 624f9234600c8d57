/*
 * Watches one file and posts a message to the handler (what 4, arg1 the running count) each time
 * the file grows past another multiple of the check size.
 */
package com.elretor.audio.util;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class AudioFileObserver extends FileObserver {
	private File file;
	private Handler handler;
	private long size;
	private int pre = 1;

	public AudioFileObserver(String path, Handler handler) {
		super(path);
		file = new File(path);
		this.handler = handler;
	}

	public void setCheckSize(long size) {
		this.size = size;
	}

	@Override
	public void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.MODIFY:
			// 文件每增长一个检测块大小，通知一次
			if (file.length() / size >= pre) {
				Message msg = Message.obtain();
				msg.arg1 = pre;
				msg.what = 4;
				handler.sendMessage(msg);
				pre++;
			}
			break;
		default:
			break;
		}
	}
}
