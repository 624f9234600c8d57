/*
 * Decodes a sync reply for collected contacts. The entries are read only when the error code is 0
 * or 136. Each entry is sorted into updateStores or deleteStores by its operation code, and
 * callers read those lists through the getters.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

//同步收藏的同事
public class SynCollectContactInPacket extends CommonInPacket {
    private List<CollectContactInfo> updateStores = new ArrayList();
    private List<CollectContactInfo> deleteStores = new ArrayList();
    private int num;
    private int serverUc;
    private int totalNum;

    class SYNC_TYPE {
        public static final int ADD = 1;
        public static final int DELETE = 2;
        public static final int UPDATE = 0;

        SYNC_TYPE() {
        }
    }

    public SynCollectContactInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(this.body.getInt());
        setErrCode(this.body.getInt());
        // Any other error code stops parsing here. The lists stay empty, and serverUc, totalNum
        // and num keep their default of zero.
        if (getErrCode() == 0 || getErrCode() == 136) {
            this.serverUc = this.body.getInt();
            setEndFlag(this.body.getInt());
            this.totalNum = this.body.getInt();
            this.num = this.body.getInt();
            // Each entry takes 10 bytes: a short operation code, a target id and a type. For
            // example, num = 3 consumes 30 bytes after the four header ints.
            for (int i = 0; i < this.num; i++) {
                CollectContactInfo collectContactInfo = new CollectContactInfo();
                // The operation code 2 matches SYNC_TYPE.DELETE. Every other value, including ADD
                // (1) and UPDATE (0), lands in updateStores. The object is added before its fields
                // are set, which works because the list holds the same reference.
                if (this.body.getShort() != (short) 2) {
                    this.updateStores.add(collectContactInfo);
                } else {
                    this.deleteStores.add(collectContactInfo);
                }
                collectContactInfo.setmTargetId(this.body.getInt());
                collectContactInfo.setmType(this.body.getInt());
            }
        }
    }

    public int getServerUc() {
        return this.serverUc;
    }

    public int getTotalNum() {
        return this.totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<CollectContactInfo> getUpdateStores() {
        return this.updateStores;
    }

    public List<CollectContactInfo> getDeleteStores() {
        return this.deleteStores;
    }

    public int getNum() {
        return this.num;
    }
}
