/*
 * Pairs a ret code with one int kept in userNgroupListUC, and its toString prints both for logs.
 */
package com.elretor.network.packages.domain;

public class UserNGroupListUCInItem {

    private int ret;
    /**
     * This field is reached only through getUserQgroupListUC and setUserQgroupListUC, and toString
     * labels it userQgroupListUC, so search callers and logs by that name.
     */
    private int userNgroupListUC;

    public UserNGroupListUCInItem() {
    }

    public UserNGroupListUCInItem(int ret, int userQgroupListUC) {
        this.ret = ret;
        this.userNgroupListUC = userQgroupListUC;
    }

    @Override
    public String toString() {
        return "UserNGroupListUCInItem [ret=" + ret + ", userQgroupListUC=" + userNgroupListUC + "]";
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getUserQgroupListUC() {
        return userNgroupListUC;
    }

    public void setUserQgroupListUC(int userQgroupListUC) {
        this.userNgroupListUC = userQgroupListUC;
    }
}
