/*
 * Carries the parameters and state of one image load, and is also read as a message record through
 * getters that return the same fields under message names. Apart from those aliases and hasThumb,
 * every member is a plain getter or setter over its own field, so nothing is derived or checked on
 * write.
 */
package com.elretor.common;

public class ImageRequestInfo {

    /**
     * Also returned by getContent, so it may hold message JSON rather than a URL.
     */
    private String url;
    private long timestamp;
    /**
     * Also returned by getChatType; a value set as a sample size reads back as the chat type.
     */
    private int sampleSize;
    /**
     * Also returned by getMsgType, so setMaxSize changes the message type.
     */
    private int maxSize;
    /**
     * Also returned by getImagePath and getFilePath.
     */
    private String path;
    private String fileName;
    private String mimeType;

    /**
     * Also returned by getImageName, so setCacheKey sets the picture name too.
     */
    private String cacheKey;
    private int width;
    private int height;
    private int quality;

    private String tag = null;

    /**
     * Both flags start false and change only through their setters; nothing here ties loading to
     * cancelled.
     */
    private boolean loading = false;
    private boolean cancelled = false;

    /**
     * Leaves every field at its default: null strings, zero numbers and false flags.
     */
    public ImageRequestInfo() {

    }

    /**
     * Sets only the five given fields; mimeType, fileName, cacheKey, the dimensions and quality
     * keep their defaults of null or 0.
     */
    public ImageRequestInfo(String url, long timestamp, int sampleSize, int maxSize, String path) {
        this.url = url;
        this.timestamp = timestamp;
        this.sampleSize = sampleSize;
        this.maxSize = maxSize;
        this.path = path;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    // ---- the message fields under the names the message managers use (see AppUtils.toMessageInfo) ----

    /** The message JSON. */
    public String getContent() {
        // setUrl therefore changes the content too.
        return url;
    }

    /** The chat type. */
    public int getChatType() {
        // setSampleSize therefore changes the chat type.
        return sampleSize;
    }

    /** The message type. */
    public int getMsgType() {
        return maxSize;
    }

    /**
     * Same field as getPath.
     */
    public String getImagePath() {
        return path;
    }

    /** The picture's name (its md5), kept as the cache key. */
    public String getImageName() {
        return cacheKey;
    }

    // ---- the file / thumbnail values the senders read (plain values, 0 / null / false until set)
    private int fileSize;
    private int duration;
    private int groupId;
    private String title;
    private String description;
    private String thumbPath;
    private String thumbName;
    private boolean original;
    private boolean uploaded;

    public int getFileSize() { return fileSize; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    /**
     * getFileSize and getSize read one field, so they always agree.
     */
    public int getSize() { return fileSize; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
    public String getThumbName() { return thumbName; }
    public void setThumbName(String thumbName) { this.thumbName = thumbName; }
    /**
     * True only for a non-null, non-empty path: null and "" both count as no thumbnail, while a
     * path of a single space counts as one.
     */
    public boolean hasThumb() { return thumbPath != null && thumbPath.length() > 0; }
    /**
     * Alias of hasThumb, so both always agree.
     */
    public boolean hasThumbnail() { return hasThumb(); }
    /**
     * Returns thumbPath even when hasThumb is false, so callers may get null or an empty string.
     */
    public String getThumbnailPath() { return thumbPath; }
    public String getThumbnailName() { return thumbName; }
    /**
     * original and uploaded stay false until their setters run.
     */
    public boolean isOriginal() { return original; }
    public void setOriginal(boolean original) { this.original = original; }
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    /** The local file (same as getPath()). */
    public String getFilePath() { return getPath(); }
}
