package com.elretor.common;

import org.json.JSONObject;

/**
 * Holds at most one config at a time. Each create call replaces the previous config without
 * calling its reset.
 */
public class RequestState {

    /**
     * Default timeout is 12. release leaves timeout and enabled unchanged.
     */
    private int timeout = 12;
    private int retryCount = 1;
    private RequestConfig config = null;
    private JSONObject json = null;
    
    private boolean enabled = false;

    public static class FileConfig extends RequestConfig {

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

        public int getSize() {
            return size;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        /**
         * Clears the strings only; size keeps its value.
         */
        @Override
        public void reset(){

            path_excuted = null;
            name = null;
            mimeType = null;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    public static class RequestConfig {

        private long startTime = 0;
        private long endTime = 0;
        private String key;
        private long expireTime;
        private int priority = 0;
        private int retries = 0;
        private int batchSize = 0;
        /**
         * Read by getCompositeKey to choose the key layout. New configs start at 1.
         */
        private int version = 1;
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
        
        public void reset(){
            
        }
    }

    public static class ChannelConfig extends RequestConfig {

        private String channelId = null;
        private String channelName = null;
        private int type = 0;
        private String token = null;
        private long expire = 0;
        /**
         * This field is separate from RequestConfig.version. setVersion2 and hasVersion2 touch
         * only this one, so getVersion and getCompositeKey never see it.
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

        public void setType(int type) {
            this.type = type;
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
         * type and expire survive a reset.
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

        public boolean hasVersion2(){
            return version == 2;
        }
    }

    public static class UrlConfig extends RequestConfig {

        private String url = null;
        private String referer = null;
        private String cookie = null;
        private String token = null;

        public void setUrl(String url) {
            this.url = url;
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
            // The base reset is empty, so inherited fields keep their values.
            super.reset();
        }
    }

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

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public int getDuration() {
            return duration;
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
         * duration survives a reset.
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
     * Replaces any existing config, whatever its kind.
     */
    public DefaultConfig createDefaultConfig() {

        config = new DefaultConfig();

        return (DefaultConfig) config;
    }

    /**
     * Each typed getter throws ClassCastException if another kind is stored, and returns null when
     * none is.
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

    public RequestConfig getConfig() {

        return config;
    }

    public JSONObject getJson() {

        return json;
    }

    public void setJson(JSONObject value) {

        json = value;
    }

    // The version goes into the upper 32 bits, a version-specific value into the lower bits.
    public long getCompositeKey() {

        // Throws NullPointerException when no config is set, including after release.
        long version = getConfig().getVersion();

        switch(getConfig().getVersion())
        {
            case 2:
            case 3:
                // The shift binds tighter than the OR. Version 2 with batchSize 5 gives
                // 0x0000000200000005. A negative int is sign-extended, fills the upper 32 bits and
                // hides the version, so the low value must not be negative.
                return version << 32 | getConfig().getBatchSize();
            case 4:
                // Version 4 ignores the config and always gives 0x000000040000000B.
                return version << 32 | 0xbL;
            case 1:
                return version << 32 | getConfig().getRetries();
            default:
                // Any version outside 1 to 4 yields -1.
                return -1;
        }
    }

    /**
     * Resets and drops the config, then the JSON. A second call only clears json again.
     */
    public void release() {

        if (config != null) {

            config.reset();
            config = null;
        }

        json = null;
    }
}
