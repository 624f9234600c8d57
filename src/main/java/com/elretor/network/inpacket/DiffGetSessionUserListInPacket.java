/*
 * Decodes a paged reply of changes to one session's member list into UserInfoDto objects, split
 * into removed (operation 2) and updated lists. The header holds seven ints: transaction id,
 * result, session id, end flag, update counter, total and entry count. Each entry that follows is
 * 12 bytes. The result is kept only in unRet and returned by getErrCode; it is never passed to
 * setStatus. The constructor logs the parsed state through toString, and the getters expose the
 * header values and lists, several under two names.
 */
package com.elretor.network.inpacket;

import com.elretor.dto.UserInfoDto;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DiffGetSessionUserListInPacket extends CommonInPacket
{
    private int sessionId;
    private int sessionUc;
    private List updatedtos = new ArrayList();
    private List deletedtos = new ArrayList();
    private int total_num;
    private int unNum;
    private int unRet;

    public DiffGetSessionUserListInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        setTransid(this.buffer.getInt());
        this.unRet = this.buffer.getInt();
        this.sessionId = this.buffer.getInt();
        setEndFlag(this.buffer.getInt());
        this.sessionUc = this.buffer.getInt();
        this.total_num = this.buffer.getInt();
        this.unNum = this.buffer.getInt();
        // The loop runs unNum times whatever is filtered, so unNum can exceed the combined size of
        // both lists.
        for (int i = 0; i < this.unNum; i++)
        {
            short operType = this.buffer.getShort();
            UserInfoDto userInfo = new UserInfoDto();
            userInfo.setRole(this.buffer.getShort());
            userInfo.setCorpId(this.buffer.getInt());
            userInfo.setUserId(this.buffer.getInt());
            // Each entry takes the header's session id.
            userInfo.setSessionId(this.sessionId);
            // entries with id 1 are skipped
            if ((userInfo.getUserId() != 1) && (userInfo.getCorpId() != 1))
            {
                // Only entries whose user id and corp id both differ from 1 reach here; an entry
                // with user 1 and corp 7, for instance, is read and dropped.
                if (operType == 2)
                    this.deletedtos.add(userInfo);
                else
                    this.updatedtos.add(userInfo);
            }
        }
        AppLog.logDebug("DiffGetSessionUserListInPacket", toString());
    }

    public int getSessionId()
    {
        return this.sessionId;
    }

    public int getSessionUc()
    {
        return this.sessionUc;
    }

    public int getTotalNum()
    {
        return this.total_num;
    }

    public int getUnNum()
    {
        return this.unNum;
    }

    public List getUpdatedUsers()
    {
        return this.updatedtos;
    }

    public List getDeletedUsers()
    {
        return this.deletedtos;
    }

    @Override
    public String toString()
    {
        return "DiffGetSessionUserListInPacket [unRet=" + this.unRet + ", sessionId=" + this.sessionId + ", sessionUc=" + this.sessionUc + ", total_num=" + this.total_num + ", unNum=" + this.unNum + ", updatedtos=" + this.updatedtos + ", deletedtos=" + this.deletedtos + "]";
    }

    /** Members added or changed (operation 0/1). */
    public List getUserList()
    {
        return this.updatedtos;
    }

    /** Members removed (operation 2). */
    public List getMemberList()
    {
        return this.deletedtos;
    }

    /** The member list uc of the session. */
    public int getUserListUc()
    {
        return this.sessionUc;
    }

    /** The session's total member count. */
    public int getMaxUid()
    {
        return this.total_num;
    }

    /** Members in this page; fewer than the limit (100) marks the last page. */
    public int getUserCount()
    {
        return this.unNum;
    }

    @Override
    public int getErrCode()
    {
        // Returns unRet as read, since this class never calls setStatus with it.
        return this.unRet;
    }
}
