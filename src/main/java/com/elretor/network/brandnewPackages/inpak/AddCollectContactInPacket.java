/*
 * Parses the server's reply to a request that adds favourite contacts. It reads the transaction ID
 * and the error code, then, only when the error code is 0, a counted list of per-contact results.
 * Each entry is sorted into a success list or a failure list by its sub-result, and callers read
 * both lists after construction.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AddCollectContactInPacket extends CommonInPacket {
    /**
     * 添加成功的收藏联系人们的信息
     */
    private List<CollectContactInfo> addSucessCollects = new ArrayList<CollectContactInfo>();
    /**
     * 添加失败的收藏联系人们的信息
     */
    private List<CollectContactInfo> addFailCollects = new ArrayList<CollectContactInfo>();

    public AddCollectContactInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        setErrCode(body.getInt());
        // On a nonzero error code no entries are read, and both lists stay empty rather than null.
        if (getErrCode() == 0) {
            int num = body.getInt();
            for (int i = 0; i < num; i++) {
                // Each entry is three 4-byte ints on the wire: target ID, type and sub-result.
                CollectContactInfo info = new CollectContactInfo();
                info.setmTargetId(body.getInt());
                info.setmType(body.getInt());
                int subret = body.getInt();// 0 和 108 都视为添加成功
                if (subret == 0 || subret == 108) {
                    addSucessCollects.add(info);
                } else {
                    addFailCollects.add(info);
                }
            }
        }
    }

    public List<CollectContactInfo> getAddSucessCollects() {
        return addSucessCollects;
    }

    public void setAddSucessCollects(List<CollectContactInfo> addSucessCollects) {
        this.addSucessCollects = addSucessCollects;
    }

    public List<CollectContactInfo> getAddFailCollects() {
        return addFailCollects;
    }

    public void setAddFailCollects(List<CollectContactInfo> addFailCollects) {
        this.addFailCollects = addFailCollects;
    }

}
