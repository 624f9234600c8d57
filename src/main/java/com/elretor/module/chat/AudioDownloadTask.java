package com.elretor.module.chat;

/**
 * Defers an audio file download request to the fragment.
 */
class AudioDownloadTask implements Runnable {
	final MsgListFragment fragment;
	final String path;
	final String fileName;
	final Long msgId;
	final Integer type;
	final Integer start;
	final Integer end;

	AudioDownloadTask(MsgListFragment instance, String str, String s1, Long l,
					  Integer integer, Integer integer1, Integer integer2) {
		fragment = instance;
		path = str;
		fileName = s1;
		msgId = l;
		type = integer;
		start = integer1;
		end = integer2;
	}

	@Override
	public void run() {
		// The last argument is always -1. All other values come from the constructor.
		fragment.onDownloadAudioFile(path, fileName, msgId, type, start, end, -1);
	}
}
