/*
 * Holds one batch of qgroup offline data: transid and ret, an endflag, the totalNum and num
 * counts, an array of QgroupOffline entries and a msgid. There is only the all-fields constructor,
 * so every instance starts fully set. The setters then replace single fields with no cross-checks
 * between them.
 */
package com.elretor.network.packages.domain;
import com.elretor.network.offline.QgroupOffline;

import java.util.Arrays;

public class QGroupOfflineInItem {

    private int transid;
    private int ret;
    private int endflag;
    private int totalNum;
    private int num;
    /**
     * The array is kept by reference: the constructor, getter and setter all pass the same array,
     * so editing an element through getQgroupOfflines() changes this object. num is not derived
     * from the array's length.
     */
    private QgroupOffline[] qgroupOfflines;
    private int msgid;

    public QGroupOfflineInItem(int transid, int ret, int endflag, int totalNum, int num,
            QgroupOffline[] qgroupOfflines, int msgid) {
        this.transid = transid;
        this.ret = ret;
        this.endflag = endflag;
        this.totalNum = totalNum;
        this.num = num;
        this.qgroupOfflines = qgroupOfflines;
        this.msgid = msgid;
    }


    @Override
    public String toString() {
        // Arrays.toString shows each element's own toString inside brackets, or prints null when
        // the array is null.
        return "QGroupOfflineInItem [transid=" + transid + ", ret=" + ret + ", endflag=" + endflag
                + ", totalNum=" + totalNum + ", num=" + num + ", qgroupOfflines="
                + Arrays.toString(qgroupOfflines) + ", msgid=" + msgid + "]";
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

    public int getEndflag() {
        return endflag;
    }

    public void setEndflag(int endflag) {
        this.endflag = endflag;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public QgroupOffline[] getQgroupOfflines() {
        return qgroupOfflines;
    }

    public void setQgroupOfflines(QgroupOffline[] qgroupOfflines) {
        this.qgroupOfflines = qgroupOfflines;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }
}
