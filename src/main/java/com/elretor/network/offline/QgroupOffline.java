/*
 * A mutable record of one offline group notice: message id and type, a cid and uid, two group ids,
 * a group name and text. It has a plain getter and setter for each field. It also has
 * underscore-named getters that delegate to the camel-case ones.
 */
package com.elretor.network.offline;

public class QgroupOffline
{
    
    private int msgId;
    
    private int msgType;
    
    private int cid;
    
    private int uid;
    
    private int qgroupId;
    
    private int queryGroupId;
    
    private String groupName;
    
    private String text;
    
    @Override
    public String toString()
    {
        // Labels use underscore names such as msg_id and query_groupid rather than the field
        // names.
        return "QgroupOffline [msg_id=" + msgId + ", msgType=" + msgType + ", cid=" + cid
                + ", uid=" + uid + ", qgroupid=" + qgroupId + ", query_groupid=" + queryGroupId
                + ", group_name=" + groupName + ", text=" + text + "]";
    }
    
    public int getMsgId()
    {
        return msgId;
    }
    
    public void setMsgId(int msgId)
    {
        this.msgId = msgId;
    }
    
    public int getMsgType()
    {
        return msgType;
    }
    
    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
    }
    
    public int getCid()
    {
        return cid;
    }
    
    public void setCid(int cid)
    {
        this.cid = cid;
    }
    
    public int getUid()
    {
        return uid;
    }
    
    public void setUid(int uid)
    {
        this.uid = uid;
    }
    
    public int getQgroupId()
    {
        return qgroupId;
    }
    
    public void setQgroupId(int qgroupId)
    {
        this.qgroupId = qgroupId;
    }
    
    public int getQueryGroupId()
    {
        return queryGroupId;
    }
    
    public void setQueryGroupId(int queryGroupId)
    {
        this.queryGroupId = queryGroupId;
    }
    
    public String getGroupName()
    {
        return groupName;
    }
    
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }

	/**
	 * These four getters return exactly what getQgroupId, getQueryGroupId, getMsgId and
	 * getGroupName return, so callers may use either name.
	 */
	public int getQgroupid() {
		return getQgroupId();
	}

	public int getQuery_groupid() {
		return getQueryGroupId();
	}

	public int getMsg_id() {
		return getMsgId();
	}

	public String getGroup_name() {
		return getGroupName();
	}
}
