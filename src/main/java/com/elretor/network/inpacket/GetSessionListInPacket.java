/*
 * Decodes a paged reply of session-list changes into SessionInfoDto objects, split into removed
 * (operation 2) and updated lists. A result of 98 ends parsing right after the result code, with
 * the end flag set to 1. Otherwise an end flag, an update counter and an entry count follow. Each
 * entry holds an int business status, a short operation, a length-prefixed subject, a short of
 * flags, a length-prefixed description, and a host cid and uid. Either length below 0 or beyond
 * the remaining bytes sets status 5006 and stops, keeping the sessions already decoded.
 */
package com.elretor.network.inpacket;

import android.text.TextUtils;

import com.elretor.dto.SessionInfoDto;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetSessionListInPacket extends CommonInPacket
{
    private int sessionUc = 0;
    private List deletedInfos = new ArrayList();
    private List updatedInfos = new ArrayList();
    private int unRet = 0;
    private int unTotal_Num = 0;

    public GetSessionListInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        super.setTransid(this.buffer.getInt());
        this.unRet = this.buffer.getInt();
        setStatus(this.unRet);
        if (this.unRet == 98)
        {
            setEndFlag(1);
            return;
        }
        setEndFlag(this.buffer.getInt());
        this.sessionUc = this.buffer.getInt();
        this.unTotal_Num = this.buffer.getInt();
        // Used as the number of entries to read.
        for (int i = 0; i < this.unTotal_Num; i++)
        {
            SessionInfoDto sessionInfo = new SessionInfoDto();
            sessionInfo.setBizStatus(this.buffer.getInt());
            short operType = this.buffer.getShort();
            int subjectLength = this.buffer.getInt();
            if ((subjectLength < 0) || (subjectLength > this.buffer.remaining()))
            {
                setStatus(5006);
                return;
            }
            byte[] subjectBytes = new byte[subjectLength];
            this.buffer.get(subjectBytes);
            String subject = StringCodec.decodeUtf16Bytes(subjectBytes);
            // An empty or null decoded subject is replaced with a fixed placeholder text, so every
            // listed session has a non-empty subject.
            if (TextUtils.isEmpty(subject))
                subject = "\u6682\u65e0\u4e3b\u9898";
            sessionInfo.setSubject(subject);
            sessionInfo.setSessionFlags(this.buffer.getShort());
            int descriptionLength = this.buffer.getInt();
            if ((descriptionLength < 0) || (descriptionLength > this.buffer.remaining()))
            {
                setStatus(5006);
                return;
            }
            byte[] descriptionBytes = new byte[descriptionLength];
            this.buffer.get(descriptionBytes);
            String description = StringCodec.decodeUtf16Bytes(descriptionBytes);
            // The description flag is set to 1 only with a non-empty description; otherwise
            // neither setter is called.
            if (!TextUtils.isEmpty(description))
            {
                sessionInfo.setDescriptionFlag(1);
                sessionInfo.setDescription(description);
            }
            // The host cid and uid follow the description.
            sessionInfo.setHostCid(this.buffer.getInt());
            sessionInfo.setHostUid(this.buffer.getInt());
            if (operType == 2)
                this.deletedInfos.add(sessionInfo);
            else
                this.updatedInfos.add(sessionInfo);
        }
    }

    public int getSessionUc()
    {
        return this.sessionUc;
    }

    public List getUpdatedSessions()
    {
        return this.updatedInfos;
    }

    public List getDeletedSessions()
    {
        return this.deletedInfos;
    }

    /**
     * Same value as getSessionUc.
     */
    public int getSessionListUc()
    {
        return this.sessionUc;
    }

    /** Sessions added or changed (operation 0/1). */
    public List getSessionList()
    {
        return this.updatedInfos;
    }

    /** Sessions removed (operation 2): deleted locally so their members are fetched again. */
    public List getChangedSessionList()
    {
        return this.deletedInfos;
    }
}
