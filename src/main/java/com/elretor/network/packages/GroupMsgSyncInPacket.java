/*
 * Parses one batch of a group message sync. A header (transId, server counter, type, end flag,
 * count) is followed by the messages, then a continue flag, and then an optional list of per-group
 * read markers. Each message record is turned into an item by createListItem, which a subclass
 * must override, because this class's version returns null. getIfContinue tells the caller whether
 * to request another batch.
 */
package com.elretor.network.packages;

import com.elretor.base.CUserIsReadMsg;
import com.elretor.db.entity.GroupMsgSyncItem;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupMsgSyncInPacket extends CommonInPacket
{
    private final String TAG = "GroupMsgSyncInPacket";
    protected long serverUc;
    protected int type;
    // 消息条数, 即msgs数组的大小
    protected int num; 

    /**
     * Stores the raw continue flag; getIfContinue treats only the value 1 as true.
     */
    protected int mContinue; 

    protected List<GroupMsgSyncItem> msgsToSync = new ArrayList<GroupMsgSyncItem>();
    private List<CUserIsReadMsg> readMsgUserlist = new ArrayList<CUserIsReadMsg>();
    
    public GroupMsgSyncInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);

        // 解包
        super.setTransId(body.getInt());
        serverUc = body.getLong();
        type = body.getInt();
        setEndFlag(body.getInt());
        num = body.getInt();
        
        LogFactory.e(TAG,"transId = " + getTransId() +", serverUc = " + serverUc +", type = " +type +", endFlag = "+getEndFlag()+", num = "+num);

        int i;
        for (i = 0; i < num; ++i) {
            // 群Id
            int groupId = body.getInt();
            // 该msg的发送方公司id
            int fromcid = body.getInt();
            // 该msg的发送方id
            int fromuid = body.getInt();
            // 该msg时发送时间
            int time = body.getInt();
            // 本地id
            long clentMsgId = body.getLong();
            // 该msg的 id， 即服务器记录id
            long msgid = body.getLong();
            int tem_namelen = body.getInt();
            // A negative length, or one longer than the bytes left, throws
            // BufferUnderflowException before any allocation.
            if (tem_namelen < 0 || tem_namelen > body.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] tem_name_buffer = new byte[tem_namelen];
            LogFactory.d(TAG,"通知消息原数据 = "+tem_name_buffer.length);
            body.get(tem_name_buffer);
            String msg = StringUtils.UNICODE_TO_UTF8(tem_name_buffer);
            LogFactory.d(TAG,"通知消息转成 UTF8 = "+msg);
            
            // With this class's createListItem the result is null, so the next call needs a
            // subclass that builds a real item.
            GroupMsgSyncItem msgItem = createListItem(groupId,fromcid,fromuid,time,msgid,msg);
            msgItem.setClentMsgId(clentMsgId);
            msgsToSync.add(msgItem);
        }
        mContinue = body.getInt();//是否继续同步
        
        // The read-marker section is parsed only when more than 4 bytes remain. Each marker is 12
        // bytes, an int group id and a long max message id; with 4 bytes or fewer left the list
        // stays empty.
        if(body.remaining() > 4){
            int redNum =  body.getInt();
            for (i=0; i<redNum; i++){
                int qgroupId = body.getInt();
                long maxid = body.getLong();
                CUserIsReadMsg cUserIsReadMsg = new CUserIsReadMsg(qgroupId, maxid);
                readMsgUserlist.add(cUserIsReadMsg);
            }
        }
        LogFactory.d(TAG,toString());
    }
    
    
    /**
     * Hook for subclasses to build the stored item. This version asserts when assertions are
     * enabled and returns null.
     */
    protected GroupMsgSyncItem createListItem(int nGroupId, int from_cid, int from_uid, int time, long msgid,
            String msg) {
        assert (false);
        return null;
    }

    
    
    public List<GroupMsgSyncItem> GetSyncMsgList() {
        return msgsToSync;
    }
    
    public List<CUserIsReadMsg> getGroupIsReadItems() {
        return readMsgUserlist;
    }

    public int getNum() {
        return num;
    }

    public long getSrvUc() {
        return serverUc;
    }

    public int getType() {
        return type;
    }
    
    public boolean getIfContinue(){
        return (mContinue==1);
    }
    
    public String toString() {
            return "[transid=" + getTransId() + ",serverUc=" + serverUc + ",type=" + type + ",endflag="
                    + getEndFlag() + ",num= "+num+",continue="+mContinue+"]";
    }

}
