/*
 * Parses one page of app messages returned by a sync request. After the transaction ID and error
 * code, a successful reply carries a continue flag, an end flag, two counts and a counted run of
 * records. Each record holds a sync point, app ID, length-prefixed source ID, server message ID,
 * time, sender cid and uid, and length-prefixed message text. The largest sync point seen is
 * tracked while reading and exposed through getMaxSyncPoint, and isContinue reports whether the
 * continue flag is 1.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.common.appnotice.AppMsgSyncInfo;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AppMsgNoticeSyncGetInPacket extends CommonInPacket {
    private final static String TAG = "AppMsgNoticeSyncGetInPacket";
    private int continueflag;// 1表示是否应用消息个数还有
    private int total_num;// 本次查询，应用消息总数
    private int num;// 返回应用消息总数
    /**
     * Starts at 0, so an empty reply, a failed reply, or one whose points are all 0 or negative
     * reports 0.
     */
    private long maxSyncPoint = 0;
    
    private List<AppMsgSyncInfo> appMsgSyncInfos = new ArrayList<AppMsgSyncInfo>();

    public AppMsgNoticeSyncGetInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        setErrCode(body.getInt());
        if (getErrCode() == 0) {
            // The continue flag comes before the end flag on the wire; swapping these two reads
            // would mix up isContinue and getEndFlag.
            continueflag = body.getInt();
            setEndFlag(body.getInt());
            total_num = body.getInt();
            num = body.getInt();
            LogFactory.e(TAG, "transId=" + getTransId() + ", errCode=" + getErrCode() + ", endFlag=" + getEndFlag()
                    + ", num=" + num);

            // The loop runs num times, so a num of 0 leaves the list empty with maxSyncPoint still
            // 0.
            for (int i = 0; i < num; i++) {
                AppMsgSyncInfo syncInfo = new AppMsgSyncInfo();
                syncInfo.setSyncPoint(body.getLong());
                syncInfo.setAppId(body.getInt());
                int tem_len = body.getInt();
                // Both string lengths in a record are checked against the remaining bytes before
                // allocation, so a corrupt length throws BufferUnderflowException instead of
                // allocating an oversized array.
                if (tem_len < 0 || tem_len > body.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] tem_source_buffer = new byte[tem_len];
                body.get(tem_source_buffer);
                syncInfo.setSourceId(StringUtils.UNICODE_TO_UTF8(tem_source_buffer));
                syncInfo.setServerMsgId(body.getLong());
                syncInfo.setMsgTime(body.getInt());
                syncInfo.setFromCid(body.getInt());
                syncInfo.setFromUid(body.getInt());

                int tem_len_msg = body.getInt();
                if (tem_len_msg < 0 || tem_len_msg > body.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] tem_msg_buffer = new byte[tem_len_msg];
                body.get(tem_msg_buffer);
                String msg = StringUtils.UNICODE_TO_UTF8(tem_msg_buffer);
                syncInfo.setMsg(msg);
                // For example, sync points 5, 12 and 9 leave maxSyncPoint at 12.
                if (syncInfo.getSyncPoint() > maxSyncPoint) {
                    maxSyncPoint = syncInfo.getSyncPoint();
                }
                appMsgSyncInfos.add(syncInfo);
            }
        }
    }

    /**
     * 是否继续
     */
    public boolean isContinue() {
        // Only exactly 1 counts; any other value, including 2, returns false.
        return continueflag == 1;
    }

    public void setContinueflag(int continueflag) {
        this.continueflag = continueflag;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<AppMsgSyncInfo> getAppMsgSyncInfos() {
        return appMsgSyncInfos;
    }

    public void setAppMsgSyncInfos(List<AppMsgSyncInfo> appMsgSyncInfos) {
        this.appMsgSyncInfos = appMsgSyncInfos;
    }

    public long getMaxSyncPoint() {
        return maxSyncPoint;
    }
    
}
