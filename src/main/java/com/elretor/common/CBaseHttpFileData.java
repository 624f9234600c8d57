/*
 * Holds what HTTP file uploads and downloads share: md5, local path, message guid, group id, size,
 * progress-callback flag, chat type and message type. The single constructor fills every public
 * field from its eight arguments.
 */
package com.elretor.common;

public class CBaseHttpFileData {
    // 上传、下载的共同属性
    public String m_sMd5; // 文件的md5值
    public String m_sFilePath; // 本地文件路径
    public String m_sGuid; // 本地数据库消息的guid
    /**
     * The 0 initializer here, and on the chat and message types, is always overwritten by the
     * constructor's argument.
     */
    public int m_nGid = 0; // 群id
    public int m_nFileSize; // 文件大小
    public boolean m_bProgressNotify; // 是否进行进度回调
    public int m_nChatType = 0;
    public int m_nMsgType = 0;

    public CBaseHttpFileData(String sMd5, String sFilePath, int nGid,
            String sGuid, int fileSize,
            boolean bProgressNotify, int nChatType, int nMsgType) {
        super();
        m_sMd5 = sMd5;
        m_sFilePath = sFilePath;
        m_nGid = nGid;
        m_sGuid = sGuid;
        m_nFileSize = fileSize;
        m_bProgressNotify = bProgressNotify;
        m_nChatType = nChatType;
        m_nMsgType = nMsgType;
    }
}
