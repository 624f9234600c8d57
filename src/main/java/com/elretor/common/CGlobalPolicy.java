/*
 * Holds client-wide transfer settings: per-business-type flags for whether an HTTP request goes
 * through a proxy, size thresholds, retry counts, an HTTP timeout and a few feature switches.
 * Callers pack a business type with makeBusinessType and pass it to isToUseHttpProxy, which splits
 * it back into bytes and reads the matching flag, so both must keep the same byte layout. Each
 * flag starts at its field initializer and changes only through its setter. No setter validates
 * its argument.
 */
package com.elretor.common;

public class CGlobalPolicy {
    // 大小图片的尺寸
    public static final int PREVIEW_IMAGE_WIDTH = 800;// 预览图的宽
    public static final int PREVIEW_IMAGE_HEIGHT = 800;// 预览图的高

    // 文件大小最界值
    public static final int BIG_FILE_SIZE = (10 * 1024 * 1024);

    /**
     * 5 * 1024 * 1024 = 5242880 bytes, half of BIG_FILE_SIZE's 10485760; it is only the starting
     * value of m_nLimitFileSize_UseHttpProxy.
     */
    public static final int MAX_FILE_SIZE_USE_HTTP_PROXY = (5 * 1024 * 1024);

    /**
     * The voice flags combine in isToUseHttpProxy: a voice transfer uses the proxy only when that
     * direction's TCP flag is false and m_bVoiceUseHttpProxy is true, so with these defaults
     * neither direction does.
     */
    private boolean m_bVoiceUseTcpUpload = false;
    private boolean m_bVoiceUseTcpDownload = true;
    private boolean m_bVoiceUseHttpProxy = false;
    private boolean m_bImgUploadUseHttpProxy = true;
    private boolean m_bImgDwnloadUseHttpProxy = true;
    private boolean m_bFileUploadUseHttpProxy = true;
    private boolean m_bFileDwnloadUseHttpProxy = false;
    private boolean m_bVideoUploadUseHttpProxy = false;
    private boolean m_bVideoDwnloadUseHttpProxy = false;
    /**
     * Separate from m_bUseVariableUploadPiece below; each has its own getter and setter, and
     * setting one leaves the other unchanged.
     */
    private boolean m_bUseVariableFileUploadPieceSize = false;
    private boolean m_bUrlCard = false;
    private boolean m_bTaskUseHttpProxy = false;
    private boolean m_bPersonalizeUseHttpProxy = false;
    private boolean m_bCalendarUserHttpProxy = false;
    /**
     * Read for post requests (op 3) whose special business byte is 0; get requests with byte 0
     * read m_bGetUseHttpProxy instead.
     */
    private boolean m_bPostUseHttpProxy = true;
    private boolean m_bGetUseHttpProxy = true;
    private boolean m_bGetAttendenceHttpProxy = true;
    /**
     * No setter in this class changes it, so isToUseHttpProxy answers true for post requests with
     * special business byte 10.
     */
    private boolean m_bAudioConvert = true;
    /**
     * Like m_bUrlCard and m_bCompressEnable, not read by isToUseHttpProxy; only its getter and
     * setter use it.
     */
    private boolean m_bAvEnable = true;
    private boolean m_bCompressEnable = false;

    /**
     * Per-object copies of the size constants, so a setter changes the threshold for this object
     * while the static constants keep their values.
     */
    private int m_nLimitFileSize_UseHttpProxy = MAX_FILE_SIZE_USE_HTTP_PROXY;
    private int m_nBigFileSize = BIG_FILE_SIZE;

    /**
     * Returned as stored by the getters; nothing in this class counts them down or compares them
     * with anything.
     */
    private int m_nUpldRetryableTimes = 4;
    private int m_nMaxDwnldRetryTimes = 3;
    /**
     * The setter accepts any int, including 0 or a negative value.
     */
    private int m_mHttpRequestTimeoutInSecond = 20; // 默认20秒的http超时

    private boolean m_bUseVariableUploadPiece = false;

    /**
     * Decides whether an HTTP request of the packed business type should use the proxy. The low
     * byte picks the operation (1 upload, 2 download, 3 post, 4 get). The second byte picks the
     * message type for uploads and downloads, and the third the special business type for post and
     * get; the top byte is ignored. For example, makeBusinessType(0, 13, 1) gives 0x000D01 = 3329,
     * which decodes to an image upload and returns m_bImgUploadUseHttpProxy, true by default.
     */
    public boolean isToUseHttpProxy(int nBusinessType) {
        // Each byte is masked before shifting, so no neighbouring bits leak in; e.g. 0x020304
        // gives special 2, message 3, op 4, which reads m_bTaskUseHttpProxy.
        int nSpecialBizType = (nBusinessType & 0x00FF0000) >> 16;
        int nMsgType = (nBusinessType & 0x0000FF00) >> 8;
        int nHttpOpType = nBusinessType & 0x000000FF;

        // Stays false for any combination not matched below, e.g. op type 0 or 5 and above.
        boolean bRet = false;

        if (nHttpOpType == 3) { // post 代理
            switch (nSpecialBizType) {
                case 0:
                    bRet = m_bPostUseHttpProxy;
                    break;
                case 1:
                    bRet = m_bPersonalizeUseHttpProxy;
                    break;
                case 2:
                    bRet = m_bTaskUseHttpProxy;
                    break;
                case 3:
                    bRet = m_bGetAttendenceHttpProxy;
                    break;
                case 4:
                    bRet = m_bCalendarUserHttpProxy;
                    break;
                case 10:
                    bRet = m_bAudioConvert;
                    break;
                // Unlisted post business types, such as 5 to 9 or 11 and above, return false.
                default:
                    break;
            }
        } else if (nHttpOpType == 4) { // get 代理
            switch (nSpecialBizType) {
                case 0:
                    bRet = m_bGetUseHttpProxy;
                    break;
                case 1:
                    bRet = m_bPersonalizeUseHttpProxy;
                    break;
                case 2:
                    bRet = m_bTaskUseHttpProxy;
                    break;
                // Unlike the post branch, an unlisted get business type returns true, e.g. byte 3
                // or 4, which post maps to the attendance and calendar flags.
                default:
                    bRet = true;
                    break;
            }
        } else {
            // 1: 上传, 2: 下载
            if (nHttpOpType == 1 || nHttpOpType == 2) {
                // Only here does the message byte matter and the special byte is ignored, so
                // makeBusinessType(7, 15, 2) still reads m_bFileDwnloadUseHttpProxy.
                switch (nMsgType) {
                    case 13: // 图片
                        if (nHttpOpType == 1)
                            bRet = m_bImgUploadUseHttpProxy;
                        else if (nHttpOpType == 2)
                            bRet = m_bImgDwnloadUseHttpProxy;
                        break;
                    case 15: // 文件
                        if (nHttpOpType == 1)
                            bRet = m_bFileUploadUseHttpProxy;
                        else if (nHttpOpType == 2)
                            bRet = m_bFileDwnloadUseHttpProxy;
                        break;
                    case 14: // 语音
                        // 不走tcp且启用http代理时才使用代理
                        if (nHttpOpType == 1) {
                            // With the defaults (TCP upload false, voice proxy false) this gives
                            // false; it turns true only after setVoiceUseHttpProxy(true).
                            if (m_bVoiceUseTcpUpload == false && m_bVoiceUseHttpProxy)
                                bRet = true;
                            else
                                bRet = false;
                        } else if (nHttpOpType == 2) {
                            // TCP download defaults to true, so voice downloads skip the proxy
                            // until both setVoiceUseTcpDownload(false) and
                            // setVoiceUseHttpProxy(true) are called.
                            if (m_bVoiceUseTcpDownload == false && m_bVoiceUseHttpProxy)
                                bRet = true;
                            else
                                bRet = false;
                        }
                        break;
                    case 18: // 视频
                        if (nHttpOpType == 1)
                            bRet = m_bVideoUploadUseHttpProxy;
                        else if (nHttpOpType == 2)
                            bRet = m_bVideoDwnloadUseHttpProxy;
                        break;
                    // Other message types, such as 0 or 16, return false for both directions.
                    default:
                        break;
                }
            }
        }
        return bRet;
    }

    public void setVoiceUseTcpUpload(boolean bVal) {
        m_bVoiceUseTcpUpload = bVal;
    }

    public void setVoiceUseTcpDownload(boolean bVal) {
        m_bVoiceUseTcpDownload = bVal;
    }

    public void setVoiceUseHttpProxy(boolean bVal) {
        m_bVoiceUseHttpProxy = bVal;
    }

    public void setImgUploadUseHttpProxy(boolean bVal) {
        m_bImgUploadUseHttpProxy = bVal;
    }

    public void setImgDwnldUseHttpProxy(boolean bVal) {
        m_bImgDwnloadUseHttpProxy = bVal;
    }

    public void setFileUploadUseHttpProxy(boolean bVal) {
        m_bFileUploadUseHttpProxy = bVal;
    }

    public void setFileDwnloadUseHttpProxy(boolean bVal) {
        m_bFileDwnloadUseHttpProxy = bVal;
    }

    public boolean isCalendarUserHttpProxy() {
        return m_bCalendarUserHttpProxy;
    }

    /**
     * Its getter is isCalendarUserHttpProxy; isToUseHttpProxy reads it only for post requests with
     * special byte 4, while a get request with byte 4 falls to the default true.
     */
    public void setCalendarUseHttpProxy(boolean bVal) {
        this.m_bCalendarUserHttpProxy = bVal;
    }

    /**
     * Packs the special business type into bits 16-23, the message type into bits 8-15 and the
     * HTTP op type into bits 0-7. Each argument is masked to 8 bits first, so values wrap: 256
     * becomes 0, 269 becomes 13, -1 becomes 255. The top byte is always 0.
     */
    public static int makeBusinessType(int specialBizType, int nMsgType, int nHttpType) {
        return ((specialBizType & 0xFF) << 16) | ((nMsgType & 0xFF) << 8) | (nHttpType & 0xFF);
    }

    public boolean isVoiceUseTcpUpload() {
        return this.m_bVoiceUseTcpUpload;
    }

    public boolean isVoiceUseTcpDownload() {
        return this.m_bVoiceUseTcpDownload;
    }

    public boolean isVoiceUseHttpProxy() {
        return this.m_bVoiceUseHttpProxy;
    }

    public boolean isImgUploadUseHttpProxy() {
        return this.m_bImgUploadUseHttpProxy;
    }

    public boolean isImgDwnloadUseHttpProxy() {
        return this.m_bImgDwnloadUseHttpProxy;
    }

    public boolean isFileUploadUseHttpProxy() {
        return this.m_bFileUploadUseHttpProxy;
    }

    public boolean isFileDwnloadUseHttpProxy() {
        return this.m_bFileDwnloadUseHttpProxy;
    }

    public boolean isVideoUploadUseHttpProxy() {
        return this.m_bVideoUploadUseHttpProxy;
    }

    public boolean isVideoDwnloadUseHttpProxy() {
        return this.m_bVideoDwnloadUseHttpProxy;
    }

    public int getLimitFileSize_UseHttpProxy() {
        return this.m_nLimitFileSize_UseHttpProxy;
    }

    /**
     * Stored without checking, so 0 or a negative size is kept as given.
     */
    public void setLimitFileSize_UseHttpProxy(int nLimitSize) {
        this.m_nLimitFileSize_UseHttpProxy = nLimitSize;
    }

    public boolean isUseVariableUploadPiece() {
        return m_bUseVariableUploadPiece;
    }

    public void setUseVariableUploadPiece(boolean bVal) {
        this.m_bUseVariableUploadPiece = bVal;
    }

    public void setVideoUploadUseHttpProxy(boolean bVal) {
        this.m_bVideoUploadUseHttpProxy = bVal;
    }

    public void setVideoDwnloadUseHttpProxy(boolean bVal) {
        this.m_bVideoDwnloadUseHttpProxy = bVal;
    }

    public int getBigFileSize() {
        return m_nBigFileSize;
    }

    public void setBigFileSize(int nBigFileSize) {
        this.m_nBigFileSize = nBigFileSize;
    }

    public int getUpldRetryableTimes() {
        return m_nUpldRetryableTimes;
    }

    public void setUpldRetryableTimes(int nUpldRetryableTimes) {
        this.m_nUpldRetryableTimes = nUpldRetryableTimes;
    }

    public void setPostUseHttpProxy(boolean bVal) {
        this.m_bPostUseHttpProxy = bVal;
    }

    public void setGetUseHttpProxy(boolean bVal) {
        this.m_bGetUseHttpProxy = bVal;
    }

    public int getMaxDwnldRetryTimes() {
        return this.m_nMaxDwnldRetryTimes;
    }

    public void setMaxDwnldRetryTimes(int nTimes) {
        this.m_nMaxDwnldRetryTimes = nTimes;
    }

    public int getHttpRequestTimeoutInSecond() {
        return this.m_mHttpRequestTimeoutInSecond;
    }

    public void setHttpRequestTimeoutInSecond(int nVal) {
        this.m_mHttpRequestTimeoutInSecond = nVal;
    }

    public boolean isUseVariableFileUploadPieceSize() {
        return m_bUseVariableFileUploadPieceSize;
    }

    public void setUseVariableFileUploadPieceSize(boolean bVal) {
        this.m_bUseVariableFileUploadPieceSize = bVal;
    }

    public boolean isUrlCard() {
        return m_bUrlCard;
    }

    public void setUrlCard(boolean bVal) {
        this.m_bUrlCard = bVal;
    }

    public boolean isTaskUseHttpProxy() {
        return this.m_bTaskUseHttpProxy;
    }

    public void setTaskUseHttpProxy(boolean bVal) {
        this.m_bTaskUseHttpProxy = bVal;
    }

    public boolean isPersonalizeUseHttpProxy() {
        return this.m_bPersonalizeUseHttpProxy;
    }

    public void setPersonalizeUseHttpProxy(boolean bVal) {
        this.m_bPersonalizeUseHttpProxy = bVal;
    }

    /**
     * Has no matching getter; isToUseHttpProxy reads this flag only for post requests with special
     * byte 3.
     */
    public void setAttendenceHttpProxy(boolean bVal) {
        this.m_bGetAttendenceHttpProxy = bVal;
    }

    public boolean isAvEnable() {
        return m_bAvEnable;
    }

    public void setAvEnable(boolean avEnable) {
        this.m_bAvEnable = avEnable;
    }

    public boolean isCompressEnable() {
        return m_bCompressEnable;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field.
     */
    public void setCompressEnable(boolean m_bCompressEnable) {
        this.m_bCompressEnable = m_bCompressEnable;
    }
}
