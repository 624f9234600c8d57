/*
 * Holds the state of one outgoing request: a message type kept in the timeout field, a flag, a
 * JSON body and at most one RequestConfig part, whose kind is chosen by the create and init
 * methods. Each create or init call replaces the held part, and the typed getters cast it back.
 * The message-named accessors all return that same part through part(), creating a DefaultConfig
 * when none is held. RequestConfig stores many differently named values in shared fields, so
 * setters with different names can overwrite one another. release resets and drops the part and
 * the body.
 */
package com.elretor.common;

import org.json.JSONObject;

public class RequestState {

    /**
     * Default 12 is also the default message type, since setMsgType, setType and setCommand all
     * write this field.
     */
    private int timeout = 12;
    private int retryCount = 1;
    /**
     * At most one part; each create call replaces it without resetting it.
     */
    private RequestConfig config = null;
    /**
     * Body set through setJson, setBody or setContent; release clears it.
     */
    private JSONObject json = null;
    
    /**
     * Also read back as the original or HD picture flag.
     */
    private boolean enabled = false;

    /**
     * File part whose path, name and size live partly in its own fields and partly in the base
     * class.
     */
    public static class FileConfig extends RequestConfig {

        /**
         * getPath and setPath are overridden to use this field, so in a FileConfig every base
         * alias built on them (getFilePath, getLocalPath, getSrc, getThumbPath, getOrigPath) reads
         * and writes it.
         */
        private String path_excuted = null;
        private String name = null;
        private int size = 0;
        private String mimeType = null;

        public FileConfig() {

            super();
        }

        public String getPath() {
            return path_excuted;
        }

        public void setPath(String path) {
            this.path_excuted = path;
        }

        /**
         * Reads the base fileSize rather than this class's size field.
         */
        public int getSize() {
            return super.getSize();
        }

        /**
         * Stores the name twice, here and in the base partName that getName returns.
         */
        public void setName(String name) {
            this.name = name;
            super.setName(name);
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        /**
         * Clears only this class's path, name and MIME type; the size and the base fields keep
         * their values, and because getPath reads path_excuted, getFilePath returns null
         * afterwards.
         */
        @Override
        public void reset(){

            path_excuted = null;
            name = null;
            mimeType = null;
        }

        /**
         * Writing through this method keeps size and the base fileSize equal.
         */
        public void setSize(int size) {
            this.size = size;
            super.setSize(size);
        }
    }

    /**
     * Base part with plain values; most message-named accessors further down are aliases that
     * store into a handful of these fields.
     */
    public static class RequestConfig {

        /**
         * Also the message id, the client message id and the create time.
         */
        private long startTime = 0;
        private long endTime = 0;
        private String key;
        private long expireTime;
        /**
         * Also the cid and the toCid.
         */
        private int priority = 0;
        /**
         * Also the uid and the toUid.
         */
        private int retries = 0;
        /**
         * Also the gid, the group id and the session id, one value for all of them.
         */
        private int batchSize = 0;
        /**
         * Starts at 1; also read as the type, message type, operate type and session type, and
         * chooses the branch of both composite keys.
         */
        private int version = 1;
        /**
         * Also the guid.
         */
        private String label = null;
        private int pageIndex = 0;
        private int pageCount = 0;
        private int pageSize = 0;
        private int zoom = 1;
        private boolean useCache = false;
        private boolean forceRefresh;

        public RequestConfig() {

        }

        public long getStartTime() {
            return startTime;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public boolean getUseCache() {
            return useCache;
        }

        public void setUseCache(boolean useCache) {
            this.useCache = useCache;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getRetries() {
            return retries;
        }

        public void setRetries(int retries) {
            this.retries = retries;
        }

        public int getBatchSize() {
            return batchSize;
        }

        public void setBatchSize(int batchSize) {
            this.batchSize = batchSize;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }
        
        public boolean getForceRefresh(){
            return forceRefresh;
        }
        
        public void setForceRefresh(boolean refresh){
            this.forceRefresh = refresh;
        }
        
        // ---- what the senders record on a part of the request (message ids, sender and target,
        // the media file and its upload). Plain values; the subclasses keep their own fields.
        private long sequence;
        private long timestamp;
        private int uid;
        private int cid;
        private int gid;
        private int targetId;
        private int chatType;
        private int mode;
        private int sender;
        private int fileType;
        private int sampleRate;
        private int firstVersion;
        private int secondVersion;
        /**
         * An int, so setFileSize(long) truncates its argument and getFileSize widens the value
         * back.
         */
        private int fileSize;
        /**
         * A long; getDuration casts it to int, so a value above Integer.MAX_VALUE wraps.
         */
        private long mediaDuration;
        private boolean partEnabled;
        private boolean tcpUpload;
        private String id;
        private String ext;
        /**
         * Backing field of the base getPath; FileConfig's overrides bypass it.
         */
        private String filePath;
        /**
         * Shared by the thumbnail and the md5 accessors.
         */
        private String thumbnail;
        private String url;
        private String text;
        private String content;
        private String cacheKey;
        private String uploadKey;
        private String mime;
        private String latitude;
        private String longitude;
        private String locName;
        private String locAddress;
        private JSONObject partJson;

        // the client message id is the start time, which the send task and its result read
        public long getMsgId() { return getStartTime(); }
        /**
         * setMsgId, setClientMsgId and setCreateTime overwrite one another and the start time.
         */
        public void setMsgId(long msgId) { setStartTime(msgId); }
        public long getClientMsgId() { return getStartTime(); }
        public void setClientMsgId(long clientMsgId) { setStartTime(clientMsgId); }
        public long getSequence() { return sequence; }
        public void setSequence(long sequence) { this.sequence = sequence; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
        // the target is kept where the senders read it: cid in priority, uid in retries, group or session id in batchSize
        public int getUid() { return getRetries(); }
        /**
         * setUid and setToUid write the same field as setRetries.
         */
        public void setUid(int uid) { setRetries(uid); }
        public int getCid() { return getPriority(); }
        public void setCid(int cid) { setPriority(cid); }
        public int getGid() { return getBatchSize(); }
        public void setGid(int gid) { setBatchSize(gid); }
        /**
         * setGid, setGroupId and setSessionId write one field, so only the last value survives.
         */
        public void setGroupId(int gid) { setBatchSize(gid); }
        public int getTargetId() { return targetId; }
        public void setTargetId(int targetId) { this.targetId = targetId; }
        public int getSessionId() { return getBatchSize(); }
        public void setSessionId(int sessionId) { setBatchSize(sessionId); }
        public int getChatType() { return chatType; }
        public void setChatType(int chatType) { this.chatType = chatType; }
        public int getMode() { return mode; }
        public void setMode(int mode) { this.mode = mode; }
        // the chat kind (1 one-to-one, 2 group, 3 session) is the version the send task reads
        public int getType() { return getVersion(); }
        /**
         * setType, setMsgType, setOperateType and setSessionType all change the version, and with
         * it the branch both composite keys take.
         */
        public void setType(int type) { setVersion(type); }
        // the message type (2 for a group notice) is the chat kind, the version the send task reads
        public int getMsgType() { return getVersion(); }
        public void setMsgType(int msgType) { setVersion(msgType); }
        public int getSender() { return sender; }
        public void setSender(int sender) { this.sender = sender; }
        // the operate type (3 for a session) is the chat kind, the version the send task reads
        public int getOperateType() { return getVersion(); }
        public void setOperateType(int operateType) { setVersion(operateType); }
        public int getFileType() { return fileType; }
        public void setFileType(int fileType) { this.fileType = fileType; }
        public int getSampleRate() { return sampleRate; }
        public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
        public int getFirstVersion() { return firstVersion; }
        public void setFirstVersion(int v) { this.firstVersion = v; }
        public int getSecondVersion() { return secondVersion; }
        public void setSecondVersion(int v) { this.secondVersion = v; }
        public int getSize() { return fileSize; }
        public void setSize(int size) { this.fileSize = size; }
        public int getDuration() { return (int) mediaDuration; }
        public void setDuration(int duration) { this.mediaDuration = duration; }
        /**
         * Both overloads write the long field; the int overload widens its argument.
         */
        public void setDuration(long duration) { this.mediaDuration = duration; }
        public boolean isEnabled() { return partEnabled; }
        public void setEnabled(boolean enabled) { this.partEnabled = enabled; }
        /** The voice file may go over the TCP connection (see MediaSettings.isAudioTcpEnabled). */
        public boolean supportsTcpUpload() { return tcpUpload; }
        public void setTcpUpload(boolean tcpUpload) { this.tcpUpload = tcpUpload; }
        // the message guid is the upload's task guid (the task hands getLabel() on)
        public String getGuid() { return getLabel(); }
        public void setGuid(String guid) { setLabel(guid); }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getExt() { return ext; }
        public void setExt(String ext) { this.ext = ext; }
        // the file's checksum is kept where the upload reads it (getThumbnail), and one path serves
        // every path name (FileConfig keeps its own through getPath/setPath)
        public String getMd5() { return thumbnail; }
        /**
         * setMd5 and setThumbnail overwrite each other.
         */
        public void setMd5(String md5) { this.thumbnail = md5; }
        /**
         * Calls the overridable getPath, so a FileConfig answers from its own path field.
         */
        public String getFilePath() { return getPath(); }
        public void setFilePath(String filePath) { setPath(filePath); }
        public String getPath() { return filePath; }
        public void setPath(String path) { this.filePath = path; }
        public String getLocalPath() { return getPath(); }
        public void setLocalPath(String localPath) { setPath(localPath); }
        public String getThumbnail() { return thumbnail; }
        public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
        public String getThumbPath() { return getPath(); }
        public void setThumbPath(String thumbPath) { setPath(thumbPath); }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getSrc() { return getPath(); }
        public void setSrc(String src) { setPath(src); }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getCacheKey() { return cacheKey; }
        public void setCacheKey(String cacheKey) { this.cacheKey = cacheKey; }
        public String getUploadKey() { return uploadKey; }
        public void setUploadKey(String uploadKey) { this.uploadKey = uploadKey; }
        public String getMimeType() { return mime; }
        public void setMimeType(String mimeType) { this.mime = mimeType; }
        public String getLatitude() { return latitude; }
        public void setLatitude(String latitude) { this.latitude = latitude; }
        public String getLongitude() { return longitude; }
        public void setLongitude(String longitude) { this.longitude = longitude; }
        public String getLocName() { return locName; }
        public void setLocName(String locName) { this.locName = locName; }
        public String getLocAddress() { return locAddress; }
        public void setLocAddress(String locAddress) { this.locAddress = locAddress; }
        public JSONObject getJson() { return partJson; }
        public void setJson(JSONObject json) { this.partJson = json; }

        private int status;
        private int fromUid;
        private int transId;
        private long length;
        private boolean uploaded;
        private boolean remote;
        private boolean hasExtra;
        private boolean skipEncrypt;
        private boolean sendCopy;
        private String thumbName;
        private String thumbnailName;
        private String partName;
        private String fileName;
        private String picPath;
        private String picName;
        private String location;
        private String messageKey;
        private String extra;
        private String address;
        /** Keys the upload / download tasks of this part are tracked by (see IdTracker). */
        private final String taskId = java.util.UUID.randomUUID().toString();
        private final String thumbTaskId = java.util.UUID.randomUUID().toString();

        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public long getCreateTime() { return getStartTime(); }
        public void setCreateTime(long createTime) { setStartTime(createTime); }
        /**
         * Any string that Long.parseLong rejects, null included, sets the start time to 0: "12a"
         * gives 0 and "1500" gives 1500.
         */
        public void setCreateTime(String createTime) {
            try { setStartTime(Long.parseLong(createTime)); } catch (Exception e) { setStartTime(0); }
        }
        // the chat type (1 one-to-one, 2 group, 3 session) is the version the send task reads
        public int getSessionType() { return getVersion(); }
        public void setSessionType(int sessionType) { setVersion(sessionType); }
        // the receiver is kept where the send task reads it (uid in retries, cid in priority)
        public int getToUid() { return getRetries(); }
        public void setToUid(int toUid) { setRetries(toUid); }
        public int getToCid() { return getPriority(); }
        public void setToCid(int toCid) { setPriority(toCid); }
        public int getFromUid() { return fromUid; }
        public void setFromUid(int fromUid) { this.fromUid = fromUid; }
        public int getTransId() { return transId; }
        /**
         * Keeps only the low 32 bits of the long.
         */
        public void setTransId(long transId) { this.transId = (int) transId; }
        public long getLength() { return length; }
        public void setLength(long length) { this.length = length; }
        public long getFileSize() { return fileSize; }
        /**
         * Also truncates to int; getSize reads the same value.
         */
        public void setFileSize(long fileSize) { this.fileSize = (int) fileSize; }
        public boolean isUploaded() { return uploaded; }
        public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
        public boolean isRemote() { return remote; }
        public void setRemote(boolean remote) { this.remote = remote; }
        public boolean hasExtra() { return hasExtra; }
        public void setHasExtra(boolean hasExtra) { this.hasExtra = hasExtra; }
        public boolean isSkipEncrypt() { return skipEncrypt; }
        public void setSkipEncrypt(boolean skipEncrypt) { this.skipEncrypt = skipEncrypt; }
        public boolean isSendCopy() { return sendCopy; }
        public void setSendCopy(boolean sendCopy) { this.sendCopy = sendCopy; }
        public String getThumbName() { return thumbName; }
        public void setThumbName(String thumbName) { this.thumbName = thumbName; }
        public String getThumbnailName() { return thumbnailName; }
        public void setThumbnailName(String thumbnailName) { this.thumbnailName = thumbnailName; }
        public String getName() { return partName; }
        public void setName(String name) { this.partName = name; }
        public String getFileName() { return fileName; }
        public void setFileName(String fileName) { this.fileName = fileName; }
        public String getPicPath() { return picPath; }
        public void setPicPath(String picPath) { this.picPath = picPath; }
        public String getPicName() { return picName; }
        public void setPicName(String picName) { this.picName = picName; }
        public String getOrigPath() { return getPath(); }
        public void setOrigPath(String origPath) { setPath(origPath); }
        public String getLocation() { return location; }
        public void setLocation(String location) { this.location = location; }
        public String getMessageKey() { return messageKey; }
        public void setMessageKey(String messageKey) { this.messageKey = messageKey; }
        public String getExtra() { return extra; }
        public void setExtra(String extra) { this.extra = extra; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getTaskId() { return taskId; }
        /** The lock key of this part's message (chat type and receiver / group). */
        public String getCompositeKey() { return getVersion() + "_" + (getVersion() == 1 ? getRetries() : getBatchSize()) + "_" + getMsgId(); }
        public String getThumbTaskId() { return thumbTaskId; }

        /**
         * Does nothing in the base class; the subclasses clear their own fields.
         */
        public void reset(){
            
        }
    }

    /**
     * Channel part with its own id, name, type, token and expiry, and a second version flag kept
     * apart from the base version.
     */
    public static class ChannelConfig extends RequestConfig {

        private String channelId = null;
        private String channelName = null;
        /**
         * Shadows the base type: getType here returns this field, not the base version.
         */
        private int type = 0;
        private String token = null;
        private long expire = 0;
        /**
         * Independent of the base version field; only setVersion2 and hasVersion2 touch it.
         */
        private int version = 2;

        public ChannelConfig() {

            super();
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setChannelName(String channelName) {

            this.channelName = channelName;
        }

        public int getType() {
            return type;
        }

        /**
         * Writes this field and, through the base setType, the version as well, so it also changes
         * getMsgType, getSessionType and the composite keys.
         */
        public void setType(int type) {
            this.type = type;
            super.setType(type);
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
        
        public void setExpire(long time){
            this.expire = time;
        }

        /**
         * Leaves the type, the expiry, the second version and every base field as they were.
         */
        @Override
        public void reset(){

            channelId = null;
            channelName = null;
            token = null;
        }

        public void setVersion2(int version){
            this.version = version;
        }

        /**
         * True for the default 2 until setVersion2 sets another value.
         */
        public boolean hasVersion2(){
            return version == 2;
        }
    }

    /**
     * URL part; of its setters, only setUrl also reaches the base class.
     */
    public static class UrlConfig extends RequestConfig {

        private String url = null;
        private String referer = null;
        private String cookie = null;
        private String token = null;

        public void setUrl(String url) {
            this.url = url;
            // The base copy is what getUrl returns, since this class does not override getUrl.
            super.setUrl(url);
        }
        
        public void setReferer(String referer){
            this.referer = referer;
        }
        
        public void setCookie(String cookie){
            this.cookie = cookie;
        }
        
        public void setToken(String token){
            this.token = token;
        }
        
        @Override
        public void reset(){
            url = null;
            referer = null;
            token = null;
            cookie = null;
            // The base reset clears nothing, so getUrl still returns the last URL afterwards.
            super.reset();
        }
    }

    /**
     * Part with no fields of its own, built by part() when none is held and by the plain init
     * methods.
     */
    public static class DefaultConfig extends RequestConfig {

        public DefaultConfig() {

        }
    }

    public static class MediaConfig extends RequestConfig {

        private String thumbnailUrl = null;
        private String title = null;
        private String description = null;
        private int duration = 0;
        private String category = null;

        public MediaConfig() {

            super();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Also writes the base duration, which is the value getDuration reads.
         */
        public void setDuration(int duration) {
            this.duration = duration;
            super.setDuration(duration);
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        /**
         * Returns the base value cast to int, so it matches whatever the last setDuration on
         * either class wrote.
         */
        public int getDuration() {
            return super.getDuration();
        }

        public void setDescription(String desc) {

            this.description = desc;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        /**
         * Clears the four strings but keeps the duration and the base fields.
         */
        @Override
        public void reset(){
            title = null;
            thumbnailUrl = null;
            category = null;
            description = null;
        }
    }

    public RequestState() {
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces any held part without calling its reset; the other create methods do the same.
     */
    public DefaultConfig createDefaultConfig() {

        config = new DefaultConfig();

        return (DefaultConfig) config;
    }

    /**
     * Throws ClassCastException when the held part is of another kind, e.g. a MediaConfig, and
     * returns null when none is held; the other typed getters behave the same way.
     */
    public DefaultConfig getDefaultConfig() {

        return (DefaultConfig) config;
    }

    public MediaConfig createMediaConfig() {

        config = new MediaConfig();

        return (MediaConfig) config;
    }

    public MediaConfig getMediaConfig() {

        return (MediaConfig) config;
    }

    public FileConfig getFileConfig() {

        return (FileConfig) config;
    }

    public FileConfig createFileConfig() {

        config = new FileConfig();

        return (FileConfig) config;
    }

    public ChannelConfig createChannelConfig() {

        config = new ChannelConfig();

        return (ChannelConfig) config;
    }

    public ChannelConfig getChannelConfig() {

        return (ChannelConfig) config;
    }
    
    public UrlConfig createUrlConfig(){
        
        config = new UrlConfig();
        
        return (UrlConfig) config;
    }
    
    public UrlConfig getUrlConfig(){
        
        return (UrlConfig) config;
    }

    /**
     * May return null, unlike part().
     */
    public RequestConfig getConfig() {

        return config;
    }

    // ---- the names the message managers use. One part is held at a time: every accessor below
    // returns it (a DefaultConfig is created when none is set), and the init methods create the
    // part of that kind.
    private boolean hasThumbnail;

    /**
     * Lazily creates a DefaultConfig so the aliases below never return null; after release, the
     * next call starts a new part with new task ids.
     */
    private RequestConfig part() {
        if (config == null) {
            config = new DefaultConfig();
        }
        return config;
    }

    /**
     * All of these return one object, so a value set through one name is seen through every other.
     */
    public RequestConfig getImageContent() { return part(); }
    public RequestConfig getImage() { return part(); }
    public RequestConfig getImageInfo() { return part(); }
    public RequestConfig getImageHeader() { return part(); }
    public RequestConfig getMedia() { return part(); }
    public RequestConfig getSendCopyInfo() { return part(); }
    public RequestConfig getFileContent() { return part(); }
    public RequestConfig getFile() { return part(); }
    public RequestConfig getFileInfo() { return part(); }
    public RequestConfig getFileHeader() { return part(); }
    public RequestConfig getTextContent() { return part(); }
    public RequestConfig getTextHeader() { return part(); }
    public RequestConfig getCard() { return part(); }
    public RequestConfig getLocationContent() { return part(); }
    public RequestConfig getLocationHeader() { return part(); }
    public RequestConfig getVoiceInfo() { return part(); }
    public RequestConfig getAudioHeader() { return part(); }
    public RequestConfig getControlInfo() { return part(); }
    public RequestConfig getBase() { return part(); }
    public RequestConfig getTcpHeader() { return part(); }

    /** Starts a plain (default) part. */
    public RequestConfig init() { return createDefaultConfig(); }
    /**
     * setBody, setContent and setJson replace the same body.
     */
    public void setBody(JSONObject json) { setJson(json); }
    /**
     * The command shares the timeout field with the message type.
     */
    public void setCommand(int command) { setTimeout(command); }
    /** The part whose enabled flag marks an offline message (read for type 12). */
    public RequestConfig getOfflineInfo() { return part(); }
    /**
     * initTextContent, initImage and initImageInfo all produce a DefaultConfig.
     */
    public RequestConfig initTextContent() { return createDefaultConfig(); }
    public RequestConfig initImage() { return createDefaultConfig(); }
    /** The text part of a message sent for another screen (type 12). */
    public RequestConfig initImageInfo() { return createDefaultConfig(); }
    public RequestConfig initMedia() { return createMediaConfig(); }
    public RequestConfig initFileContent() { return createFileConfig(); }
    /**
     * A location part is a UrlConfig and a voice part is a ChannelConfig, so getUrlConfig and
     * getChannelConfig are their matching typed getters.
     */
    public RequestConfig initLocationContent() { return createUrlConfig(); }
    public RequestConfig initVoiceInfo() { return createChannelConfig(); }

    /** The message type (12 text, 13 picture, 14 voice, 15 file ...), kept as the timeout field. */
    public void setMsgType(int type) { setTimeout(type); }
    public void setType(int type) { setTimeout(type); }
    /**
     * Returns whatever setMsgType, setType, setCommand or setTimeout wrote last, or 12 if none
     * ran.
     */
    public int getMsgType() { return getTimeout(); }
    /** The original picture is sent (kept as the enabled flag). */
    public void setOriginal(boolean original) { setEnabled(original); }
    /**
     * setOriginal and setHdImage share one flag.
     */
    public void setHdImage(boolean hd) { setEnabled(hd); }
    public void setContent(JSONObject json) { setJson(json); }
    /**
     * A separate field that release does not touch.
     */
    public boolean hasThumbnail() { return hasThumbnail; }
    public void setHasThumbnail(boolean hasThumbnail) { this.hasThumbnail = hasThumbnail; }

    public JSONObject getJson() {

        return json;
    }

    public void setJson(JSONObject value) {

        json = value;
    }

    // The version goes into the upper 32 bits, a version-specific value into the lower bits.
    public long getCompositeKey() {

        // Needs a held part; when none is held, getConfig returns null and this throws
        // NullPointerException.
        long version = getConfig().getVersion();

        // Versions 2 and 3 share one branch.
        switch(getConfig().getVersion())
        {
            case 2:
            case 3:
                // The int is sign-extended before the OR, so a negative batchSize fills the upper
                // bits; version 2 with batchSize 7 gives 2 << 32 | 7 = 8589934599.
                return version << 32 | getConfig().getBatchSize();
            case 4:
                // Version 4 uses a fixed lower value instead of any field.
                return version << 32 | 0xbL;
            case 1:
                // Version 1 takes the uid from retries; retries 5 gives 4294967301.
                return version << 32 | getConfig().getRetries();
            default:
                // Any other version, 0 included, yields -1.
                return -1;
        }
    }

    /**
     * Leaves the timeout, the enabled flag and hasThumbnail in place.
     */
    public void release() {

        if (config != null) {

            // reset runs on the part's own class, so each kind clears its own fields before the
            // part is dropped.
            config.reset();
            config = null;
        }

        json = null;
    }
}
