package com.elretor.common;

public class MediaSettings
{
	private boolean imageAutoDownload = false;
	private boolean videoAutoDownload = true;
	private boolean dataSaverEnabled = false;
	private boolean voiceAutoDownload = true;
	private boolean fileAutoDownload = true;
	private boolean stickerAutoDownload = true;
	private boolean originalImageEnabled = false;
	private boolean stickerPreview = false;
	private boolean autoPlayVideo = false;
	private boolean backgroundSync = false;
	private boolean notifyPreview = false;
	private boolean contactSync = false;
	private boolean groupSync = false;
	private boolean locationSync = false;

	private boolean chatAutoDownload = true;
	private boolean momentsEnabled = true;
	private boolean moreFeatureEnabled = true;
	private boolean gameEnabled = true;
	private boolean pushEnabled = true;
	private boolean debugPanel = false;

	/**
	 * 300 MiB is 314,572,800 bytes. As int, these limits must stay below 2048 MiB or the product
	 * overflows.
	 */
	private int imageCacheLimit = 300 * 1024 * 1024;
	private int videoCacheLimit = 600 * 1024 * 1024;
	private int threadCount = 4;
	private int retryCount = 3;
	private int maxBatchSize = 20;
	private boolean useSdCard = false;

	// Packs category, source and type into one key, one byte each.
	public static int packKey(int category, int source, int type) {
		return ((category & 0xff) << 16) | ((source & 0xff) << 8) | (type & 0xFF);
	}

	public boolean isFeatureEnabled(final int key) {
		// Decodes the layout from packKey; bits above the lowest 24 are ignored.
		final int category = (key & 0xff0000) >> 16;
		final int source = (key & 0xff00) >> 8;
		final int type = key & 0xFF;
		boolean result = false;
		// Types 1 and 2 are decided by source alone, types 3 and 4 by category alone. Any other
		// type, or an unlisted source for types 1 and 2, gives false.
		switch (type) {
			case 1:
			case 2: {
				switch (source) {
					case 13:
					{
						if(type == 1)
							result = voiceAutoDownload;
						else if(type == 2)
							result = fileAutoDownload;
						break;
					}
					case 14:
					{
						// Source 14 is true only when data saver is on and the matching
						// auto-download is off.
						if(type == 1)
							result = !imageAutoDownload && dataSaverEnabled;
						else if(type == 2)
							result = !videoAutoDownload && dataSaverEnabled;
						break;
					}
					case 15:
					{
						if(type == 1)
							result = stickerAutoDownload;
						else if(type == 2)
							result = originalImageEnabled;
						break;
					}
					case 18:
					{
						if(type == 1)
							result = stickerPreview;
						else if(type == 2)
							result = autoPlayVideo;
						break;
					}
				}
				break;
			}
			case 3: {
				// Unlisted categories give false here.
				switch (category) {
					case 0: {
						result = chatAutoDownload;
						break;
					}
					case 10: {
						result = gameEnabled;
						break;
					}
					case 1: {
						result = groupSync;
						break;
					}
					case 2: {
						result = contactSync;
						break;
					}
					case 3: {
						result = moreFeatureEnabled;
						break;
					}
					case 4: {
						result = locationSync;
						break;
					}
				}
				break;
			}
			case 4: {
				switch (category) {
					case 0: {
						result = momentsEnabled;
						break;
					}
					case 1: {
						result = groupSync;
						break;
					}
					case 2: {
						result = contactSync;
						break;
					}
					case 100: {
						result = false;
						break;
					}
					// Unlike type 3, type 4 gives true for unlisted categories. Only category 100
					// is forced false.
					default: {
						result = true;
						break;
					}
				}
				break;
			}
		}
		return result;
	}

	public void setImageAutoDownload(final boolean bl)
	{
		imageAutoDownload = bl;
	}

	public void setVideoAutoDownload(final boolean bl)
	{
		videoAutoDownload = bl;
	}

	public void setVoiceAutoDownload(final boolean bl)
	{
		voiceAutoDownload = bl;
	}

	public void setFileAutoDownload(final boolean bl)
	{
		fileAutoDownload = bl;
	}

	public void setStickerAutoDownload(final boolean bl)
	{
		stickerAutoDownload = bl;
	}

	public void setOriginalImageEnabled(final boolean bl)
	{
		originalImageEnabled = bl;
	}

	public void setLocationSync(final boolean bl)
	{
		locationSync = bl;
	}

	public boolean isImageAutoDownload()
	{
		return imageAutoDownload;
	}

	public boolean isVideoAutoDownload()
	{
		return videoAutoDownload;
	}

	public int getImageCacheLimit()
	{
		return imageCacheLimit;
	}

	public boolean isUseSdCard()
	{
		return useSdCard;
	}

	public int getVideoCacheLimit()
	{
		return videoCacheLimit;
	}

	public int getThreadCount()
	{
		return threadCount;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public int getMaxBatchSize()
	{
		return maxBatchSize;
	}

	public void setBackgroundSync(final boolean bl)
	{
		backgroundSync = bl;
	}

	public void setNotifyPreview(final boolean bl)
	{
		notifyPreview = bl;
	}

	public void setContactSync(final boolean bl)
	{
		contactSync = bl;
	}

	public void setGroupSync(final boolean bl)
	{
		groupSync = bl;
	}

	public void setMoreFeatureEnabled(final boolean bl)
	{
		moreFeatureEnabled = bl;
	}

	public boolean isPushEnabled() 
	{
		return pushEnabled;
	}

	public void setPushEnabled(final boolean bl)
	{
		pushEnabled = bl;
	}

	public boolean isDebugPanel() 
	{
		return debugPanel;
	}

	public void setDebugPanel(final boolean bl)
	{
		debugPanel = bl;
	}
	// ---- The server's client policy (login answer "clientPolicy" bits) under the names the
	// callers use. The fields above are the storage: bit 0x1 voice upload over TCP
	// (imageAutoDownload), 0x2 voice download over TCP (videoAutoDownload), 0x4 variable upload
	// piece size (backgroundSync), 0x8 URL cards (notifyPreview), 0x10/0x20 picture upload/download
	// through the HTTP proxy (voiceAutoDownload/fileAutoDownload), 0x40/0x80 file upload/download
	// through the proxy (stickerAutoDownload/originalImageEnabled), 0x100 task (groupSync), 0x200
	// personal settings (contactSync), 0x400 calendar (moreFeatureEnabled), 0x800 attendance
	// (locationSync) through the proxy, 0x1000 audio/video calls, 0x2000 packet compression.
	// isFeatureEnabled(packKey(category, msgType, 1 upload | 2 download | 3,4 business)) answers
	// "use the HTTP proxy for this?".

	private boolean avEnabled = false;
	private boolean compressEnabled = false;

	public void setPolicyFlag1(boolean b) { imageAutoDownload = b; }
	public void setPolicyFlag2(boolean b) { videoAutoDownload = b; }
	public void setPolicyFlag4(boolean b) { backgroundSync = b; }
	public void setPolicyFlag8(boolean b) { notifyPreview = b; }
	public void setPolicyFlag16(boolean b) { voiceAutoDownload = b; }
	public void setPolicyFlag32(boolean b) { fileAutoDownload = b; }
	public void setPolicyFlag64(boolean b) { stickerAutoDownload = b; }
	public void setPolicyFlag128(boolean b) { originalImageEnabled = b; }
	public void setPolicyFlag256(boolean b) { groupSync = b; }
	public void setPolicyFlag512(boolean b) { contactSync = b; }
	public void setPolicyFlag1024(boolean b) { moreFeatureEnabled = b; }
	public void setPolicyFlag2048(boolean b) { locationSync = b; }
	public void setPolicyFlag4096(boolean b) { avEnabled = b; }
	public void setPolicyFlag8192(boolean b) { compressEnabled = b; }

	public void setVoiceUseTcpUpload(boolean b) { setPolicyFlag1(b); }
	public void setVoiceUseTcpDownload(boolean b) { setPolicyFlag2(b); }
	public void setUseVariableFileUploadPieceSize(boolean b) { setPolicyFlag4(b); }
	public void setUrlCard(boolean b) { setPolicyFlag8(b); }
	public void setImgUploadUseHttpProxy(boolean b) { setPolicyFlag16(b); }
	public void setImgDwnldUseHttpProxy(boolean b) { setPolicyFlag32(b); }
	public void setFileUploadUseHttpProxy(boolean b) { setPolicyFlag64(b); }
	public void setFileDwnloadUseHttpProxy(boolean b) { setPolicyFlag128(b); }
	public void setTaskUseHttpProxy(boolean b) { setPolicyFlag256(b); }
	public void setPersonalizeUseHttpProxy(boolean b) { setPolicyFlag512(b); }
	public void setCalendarUseHttpProxy(boolean b) { setPolicyFlag1024(b); }
	public void setAttendenceHttpProxy(boolean b) { setPolicyFlag2048(b); }
	public void setAvEnable(boolean b) { setPolicyFlag4096(b); }
	public void setCompressEnable(boolean b) { setPolicyFlag8192(b); }

	/** Voice messages are uploaded over the TCP connection (their id is the file-name stem). */
	public boolean isVoiceUseTcpUpload() { return imageAutoDownload; }
	/** Voice messages are downloaded over the TCP connection. */
	public boolean isVoiceUseTcpDownload() { return videoAutoDownload; }
	public boolean isUseVariableUploadPiece() { return backgroundSync; }
	public boolean isUrlCard() { return notifyPreview; }
	public boolean isAvEnabled() { return avEnabled; }
	public boolean isCompressEnabled() { return compressEnabled; }

	// names of the same flags used by the newer callers
	public boolean isSessionActive() { return isVoiceUseTcpUpload(); }
	public boolean isEnabled() { return isVoiceUseTcpUpload(); }
	public boolean useFileNameAsMd5() { return isVoiceUseTcpUpload(); }
	public boolean isAudioTcpEnabled() { return isVoiceUseTcpUpload(); }
	public boolean isOnline() { return isVoiceUseTcpUpload(); }
	public boolean isLoggedIn() { return isVoiceUseTcpDownload(); }
	public boolean useDirectAudioDownload() { return isVoiceUseTcpDownload(); }
	public boolean isAdaptivePieceSize() { return isUseVariableUploadPiece(); }

	/** True when this transfer (a packKey key) goes through the HTTP proxy. */
	public boolean isToUseHttpProxy(int key) { return isFeatureEnabled(key); }
	public boolean isEnabled(int key) { return isFeatureEnabled(key); }

	/** Files below this size (bytes) may go through the HTTP proxy. */
	public int getLimitFileSize_UseHttpProxy() { return imageCacheLimit; }
	public int getMaxRetries() { return getLimitFileSize_UseHttpProxy(); }
	/** Files from this size (bytes) up are uploaded in pieces over HTTP. */
	public int getBigFileSize() { return videoCacheLimit; }
	public int releaseCaches() { return getBigFileSize(); }
	/** Retries of a download. */
	public int getMaxDwnldRetryTimes() { return threadCount; }
	public int getDefaultTimeout() { return getMaxDwnldRetryTimes(); }
	/** Retries of an upload. */
	public int getUpldRetryableTimes() { return retryCount; }
	public int getNetworkTaskQueue() { return getUpldRetryableTimes(); }
	/** Timeout of an HTTP request, seconds. */
	public int getHttpRequestTimeoutInSecond() { return maxBatchSize; }
	public int getHttpTimeout() { return getHttpRequestTimeoutInSecond(); }
	// names used through IMOApp.getAppConfig()
	public boolean isDebugMode() { return isVoiceUseTcpUpload(); }
	public boolean useTaskDownload() { return isVoiceUseTcpDownload(); }
	public int getMaxFileSize() { return getLimitFileSize_UseHttpProxy(); }
}
