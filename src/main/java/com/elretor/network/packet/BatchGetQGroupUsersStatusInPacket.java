/*
 * Parses a reply listing per-user status records for one group. The superclass constructor has
 * already parsed the header and decrypted the body, so this constructor reads a fixed prefix and
 * then num records of five ints each. A record whose cid and uid are both zero is dropped in two
 * passes. The first pass counts such records out, and the second copies the rest, in their
 * original order, into compacted arrays. The finished packet is logged through toString.
 */
package com.elretor.network.packet;

import com.elretor.util.AppLog;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BatchGetQGroupUsersStatusInPacket extends CommonInPacket {
    private int result;
    private int groupId;
    private short totalNum;
    private int num;

    /**
     * The raw arrays hold every record as read, including all-zero id pairs; the unprefixed arrays
     * below hold only the kept records.
     */
    private int rawCids[];
    private int rawUids[];
    
    private int[] cids;
    private int[] uids;
    private int[] statuses;
    private int[] userLastActiveTimes;
    private int[] userTypes;
    
    private int rawStatus[];
    
    private int rawLastActiveTimes[];
    private int rawUserTypes[];
    


    public BatchGetQGroupUsersStatusInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        this.setTransid(bodyBuffer.getInt());
        
        result = bodyBuffer.getInt();
        groupId = bodyBuffer.getInt();
        this.setEndFlag(bodyBuffer.getInt());
        // totalNum is a short on the wire while num is an int; reading any field at the wrong
        // width would shift every later field.
        totalNum = bodyBuffer.getShort();
        num = bodyBuffer.getInt();
        
        rawCids = new int[num];
        rawUids = new int[num];
        rawStatus = new int[num];
        rawLastActiveTimes = new int[num];
        rawUserTypes = new int[num];
        
        // total starts at num and drops by one for each record with cid and uid both 0, so num 3
        // with one such record gives total 2.
        int total = num;
        for (int i = 0; i < num; i++) {
            rawCids[i] = bodyBuffer.getInt();
            rawUids[i] = bodyBuffer.getInt();
            if (rawCids[i] == 0 && rawUids[i] == 0) {
                total--;
            }
            rawStatus[i] = bodyBuffer.getInt();
            rawLastActiveTimes[i] = bodyBuffer.getInt();
            rawUserTypes[i] = bodyBuffer.getInt();
        }
        
        //delete invalid usr
        cids = new int[total];
        uids = new int[total];
        statuses = new int[total];
        userLastActiveTimes = new int[total];
        userTypes = new int[total];
        // j starts at -1 and is incremented before each write, so it indexes 0..total-1. Both
        // passes use the same skip test, so j ends exactly at total-1.
        int j = -1;
        for (int i = 0; i < num; i++) {
        	if (rawCids[i] == 0 && rawUids[i] == 0) {
                continue;
            }
            j++;
            cids[j] = rawCids[i];
            uids[j] = rawUids[i];
            statuses[j] = rawStatus[i];
            userLastActiveTimes[j] = rawLastActiveTimes[i];
            userTypes[j] = rawUserTypes[i];
        }
        
        
        AppLog.logDebug("", toString());
    }
    
    @Override
    public String toString() {
        return "BatchGetQGroupUsersStatusInPacket [transid=" + this.getTransid() + ", ret=" + result + ", group_id="
                + groupId  + ", endflag=" + this.getEndFlag() + ", totalNum=" + totalNum + ", num=" + num
                + ", cids=" + Arrays.toString(cids) + ", uids=" + Arrays.toString(uids) + ", status="
                + Arrays.toString(statuses) + ", userLastActiveTimes=" + Arrays.toString(userLastActiveTimes)
                + ", userTypes=" + Arrays.toString(userTypes)
                + "]";
    }
    
}
