/*
 * Carries one result of fetching ngroup offline chat messages: transid and ret, the ngroup_id,
 * end_flag, two counts and the message list. An instance is either built empty and filled through
 * setters, or filled in one step by the full constructor. Either way, fields are only stored and
 * returned, with no validation and no derived values.
 */
package com.elretor.network.packages.domain;
import com.elretor.network.offline.GroupOfflineMsg;

import java.util.List;

public class OffLineNgroupChatMsgInItem {

    private int transid;
    private int ret;
    private int ngroup_id;
    private int end_flag;
    private int unTotalNum;
    private int unNum;
    /**
     * The list is stored by reference, so changes made through getMsgs() or to the list passed in
     * show up here. Nothing ties its size to unNum or unTotalNum.
     */
    private List<GroupOfflineMsg> msgs;

    /**
     * Leaves msgs null and every int at 0 until the setters run.
     */
    public OffLineNgroupChatMsgInItem() {
    }

    public OffLineNgroupChatMsgInItem(int transid, int ret, int ngroup_id, int end_flag,
            int unTotalNum, int unNum,
            List<GroupOfflineMsg> msgs) {
        this.transid = transid;
        this.ret = ret;
        this.ngroup_id = ngroup_id;
        this.end_flag = end_flag;
        this.unTotalNum = unTotalNum;
        this.unNum = unNum;
        this.msgs = msgs;
    }

    @Override
    public String toString() {
        // Each GroupOfflineMsg is rendered through the list's own toString, and a null list prints
        // as null.
        return "OffLineNgroupChatMsgInItem [transid=" + transid + ", ret=" + ret + ", ngroup_id="
                + ngroup_id + ", end_flag=" + end_flag + ", unTotalNum=" + unTotalNum + ", unNum="
                + unNum + ", msgs=" + msgs + "]";
    }

    public int getTransid() {
        return transid;
    }

    public void setTransid(int transid) {
        this.transid = transid;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getNgroup_id() {
        return ngroup_id;
    }

    public void setNgroup_id(int ngroup_id) {
        this.ngroup_id = ngroup_id;
    }

    public int getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(int end_flag) {
        this.end_flag = end_flag;
    }

    public int getUnTotalNum() {
        return unTotalNum;
    }

    public void setUnTotalNum(int unTotalNum) {
        this.unTotalNum = unTotalNum;
    }

    public int getUnNum() {
        return unNum;
    }

    public void setUnNum(int unNum) {
        this.unNum = unNum;
    }

    public List<GroupOfflineMsg> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<GroupOfflineMsg> msgs) {
        this.msgs = msgs;
    }

}
