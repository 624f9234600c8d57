/*
 * Upload job: the shared file fields plus an original-image flag with its md5, the source of a
 * forwarded message and an auto-delete flag. The constructor passes everything to the base.
 * setOriginalParams and setForwardParams fill the optional groups afterward, and the chat and
 * message types can be replaced later.
 */
package com.elretor.common;

public class CFileUploadData extends CBaseHttpFileData {
    public boolean m_bOrigin = false;// 是否是原图
    public String m_preMd5;// 原图的md5

    // 转发相关参数
    public int m_nForWord_from_nCid = 0;
    public int m_nForWord_from_nUid = 0;
    public int m_nForWord_from_nGid = 0;
    public int m_nFromChatType = 0;
    /**
     * Defaults to false; in this class only isAutoDeleteWhileSuccess and
     * setAutoDeleteWhileSuccessFlag touch it.
     */
    public boolean m_bAutoDeleteWhileSuccess = false;

    public CFileUploadData(String sMd5, String sFilePath, int nGid,
            String sGuid, int fileSize,
            boolean bProgressNotify, int nChatType, int nMsgType) {
        super(sMd5, sFilePath, nGid, sGuid, fileSize, bProgressNotify,
                nChatType, nMsgType);
    }

    /**
     * 是否是原图的一些参数
     *
     * @param bVal
     * @param sPreMd5
     */
    public void setOriginalParams(boolean bVal, String sPreMd5) {
        m_bOrigin = bVal;
        m_preMd5 = sPreMd5;
    }

    /**
     * 设置转发信息，群id小于0时按0处理
     *
     * @param nCid
     * @param nUid
     * @param nGid
     * @param nChatType
     */
    public void setForwardParams(int nCid, int nUid, int nGid, int nChatType) {
        m_nForWord_from_nCid = nCid;
        m_nForWord_from_nUid = nUid;
        m_nForWord_from_nGid = nGid;

        // Clamp a negative group id to 0, e.g. -1 is stored as 0; the cid, uid and chat type are
        // stored exactly as given.
        if (m_nForWord_from_nGid < 0) {
            m_nForWord_from_nGid = 0;
        }

        m_nFromChatType = nChatType;
    }

    /**
     * Overwrites the inherited value the constructor stored, with no range check; setMsgType does
     * the same for the message type.
     */
    public void setChatType(int nChatType) {
        m_nChatType = nChatType;
    }

    public void setMsgType(int nMsgType) {
        m_nMsgType = nMsgType;
    }

    public boolean isAutoDeleteWhileSuccess() {
        return m_bAutoDeleteWhileSuccess;
    }

    public void setAutoDeleteWhileSuccessFlag(boolean bVal) {
        m_bAutoDeleteWhileSuccess = bVal;
    }
}
