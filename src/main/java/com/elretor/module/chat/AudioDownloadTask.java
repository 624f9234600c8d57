/*
 * Defers an audio download: the constructor captures the message's URL, MD5, item id, size, flag
 * and status, and run() passes them unchanged to the fragment's onDownloadAudioFile, with -1 as
 * the last argument.
 */
package com.elretor.module.chat;

class AudioDownloadTask implements Runnable {
	final MsgListFragment fragment;
	final String rawUrl;
	final String fileMd5;
	final Long itemId;
	final Integer downloadSize;
	final Integer flag;
	final Integer status;

	AudioDownloadTask(MsgListFragment fragment, String rawUrl, String fileMd5, Long itemId,
					  Integer downloadSize, Integer flag, Integer status) {
		this.fragment = fragment;
		this.rawUrl = rawUrl;
		this.fileMd5 = fileMd5;
		this.itemId = itemId;
		this.downloadSize = downloadSize;
		this.flag = flag;
		this.status = status;
	}

	@Override
	public void run() {
		fragment.onDownloadAudioFile(rawUrl, fileMd5, itemId, downloadSize, flag, status, -1);
	}
}
