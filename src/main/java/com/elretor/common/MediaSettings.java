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
}
