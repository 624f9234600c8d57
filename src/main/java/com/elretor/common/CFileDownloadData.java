/*
 * Download job: the shared file fields plus the sender's cid and uid and a task id. The
 * constructor does not set these three; they stay 0 until setFromParam and setTaskId are called.
 */
package com.elretor.common;

public class CFileDownloadData extends CBaseHttpFileData {
    public int m_nFromCid = 0;
    public int m_nFromUid = 0;

    public long m_lTaskId = 0; // 下载任务的标识

    public CFileDownloadData(String sMd5, String sFilePath, int nGid,
            String sGuid, int fileSize,
            boolean bProgressNotify, int nChatType, int nMsgType) {
        super(sMd5, sFilePath, nGid, sGuid, fileSize, bProgressNotify,
                nChatType, nMsgType);
    }

    public void setFromParam(int nCid, int nUid) {
        m_nFromCid = nCid;
        m_nFromUid = nUid;
    }

    public void setTaskId(long lTaskId) {
        m_lTaskId = lTaskId;
    }
}
