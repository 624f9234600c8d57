/*
 * Records, for one user id, the department ids where the user holds a position. The ids sit in a
 * synchronized Vector that keeps insertion order and allows duplicates.
 */
package com.elretor.common.organize;

import java.util.Vector;

/**
 * 一人多角色方案
 */
public class MultipleDeptUserNode {
    private int uid;
    private Vector<Integer> multipleDept;

    public MultipleDeptUserNode(int uid){
        this.uid = uid;
        multipleDept = new Vector<Integer>();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void addMultipleDept(Integer deptId) {
        multipleDept.add(deptId);
    }

    /**
     * The int is boxed, so contains compares by value.
     */
    public boolean contains(int deptId) {
        return multipleDept.contains(deptId);
    }

    /**
     * Taking an Integer makes Vector remove the first equal element rather than the element at
     * that index.
     */
    public void remove(Integer deptId) {
        multipleDept.remove(deptId);
    }

    public Vector<Integer> getMultipleDepts(){
        return multipleDept;
    }

}
