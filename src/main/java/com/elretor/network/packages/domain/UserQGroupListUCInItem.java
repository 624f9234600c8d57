/*
 * Pairs a ret code with one int value, userQgroupListUC, in a mutable holder whose toString prints
 * both for logs.
 */
package com.elretor.network.packages.domain;

public class UserQGroupListUCInItem {
    private int ret;
    private int userQgroupListUC;

    public UserQGroupListUCInItem() {
    }

    public UserQGroupListUCInItem(int ret, int userQgroupListUC) {
        this.ret = ret;
        this.userQgroupListUC = userQgroupListUC;
    }

    @Override
    public String toString() {
        // The printed label is GetUserQGroupListUCInItem, which differs from the class name.
        return "GetUserQGroupListUCInItem [ret=" + ret + ", userQgroupListUC=" + userQgroupListUC
                + "]";
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getUserQgroupListUC() {
        return userQgroupListUC;
    }

    public void setUserQgroupListUC(int userQgroupListUC) {
        this.userQgroupListUC = userQgroupListUC;
    }
}
