/*
 * Carries a ret code, a num count and an int array of qgroup_ids, and converts the array into a
 * boxed list on request.
 */
package com.elretor.network.packages.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserQGroupListInItem {

    private int ret;
    private int num;
    private int[] qgroup_ids;
    private List<Integer> groupIds;

    public UserQGroupListInItem() {
    }

    public UserQGroupListInItem(int ret, int num, int[] qgroup_ids) {
        this.ret = ret;
        this.num = num;
        this.qgroup_ids = qgroup_ids;
    }

    @Override
    public String toString() {
        // The label printed is GetUserQGroupListInItem, and the groupIds list is left out.
        return "GetUserQGroupListInItem [ret=" + ret + ", num=" + num + ", qgroup_ids="
                + Arrays.toString(qgroup_ids) + "]";
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int[] getQgroup_ids() {
        return qgroup_ids;
    }

    public void setQgroup_ids(int[] qgroup_ids) {
        this.qgroup_ids = qgroup_ids;
    }

    /**
     * Builds a fresh ArrayList on every call, copying qgroup_ids in order and caching the result
     * in groupIds. For example, {7, 9} gives [7, 9], while an empty array gives null rather than
     * an empty list. The array must be set first, since its length is read without a null check,
     * and num plays no part.
     */
    public List<Integer> getGroupIdsList() {
        if (qgroup_ids.length > 0) {
            groupIds = new ArrayList<Integer>();
            for (int i = 0; i < qgroup_ids.length; i++) {
                groupIds.add(qgroup_ids[i]);
            }
            return groupIds;
        }
        return null;
    }

}
