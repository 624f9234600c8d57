/*
 * Accumulates member counts for a department subtree. Child results are merged through
 * accumulation, which adds the two counters and merges both uid maps. calculationsCount then
 * removes every main-role uid from the multiple-role map and sets allCount.
 */
package com.elretor.common.organize;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The maps are keyed by Integer, so the lint hint to use SparseArray is suppressed.
 */
@SuppressLint("UseSparseArrays")
public class DeptUserCount {
    public int allCount;// 所有子部门及子部门的人数
    public int allMultiplePositionCount;// 所有子部门及子部门的一人多职位的人数(包含角色和主角色)
    public int nomalCount;// 某个子部门中有多少个角色,包含主角色
    public Map<Integer, Integer> allChildDeptChildUserMultipleRoles = new HashMap<Integer, Integer>(); // 该部门所有子部门的休眠/数据下载中一人多角色的成员
    public Map<Integer, Integer> allChildDeptChildUserProtagonist = new HashMap<Integer, Integer>(); // 该部门及所有子部门的一人多角色中被设置为主角色的用户id

    public DeptUserCount() {
    }

    public void addAllMultipleRolesDeptUser(Map<Integer, Integer> userMap) {
        allChildDeptChildUserMultipleRoles.putAll(userMap);
    }

    public void addAllMultipleProtagonistDeptUser(Map<Integer, Integer> userMap) {
        allChildDeptChildUserProtagonist.putAll(userMap);
    }

    /**
     * allCount is not summed here. It is only set by calculationsCount, so that must run after all
     * children are merged. putAll overwrites keys that already exist with the child's values.
     */
    public void accumulation(DeptUserCount deptUserCount){
        this.nomalCount += deptUserCount.nomalCount;
        this.allMultiplePositionCount += deptUserCount.allMultiplePositionCount;
        addAllMultipleRolesDeptUser(deptUserCount.getAllChildDeptChildUserMultipleRoles());
        addAllMultipleProtagonistDeptUser(deptUserCount.getAllMultipleProtagonistDeptUser());
    }

    public Map<Integer, Integer>  getAllChildDeptChildUserMultipleRoles(){
        return  allChildDeptChildUserMultipleRoles;
    }

    public Map<Integer, Integer>  getAllMultipleProtagonistDeptUser(){
        return allChildDeptChildUserProtagonist;
    }

    /**
     * The removals change only the multiple-role map, not the counts. For example, nomalCount 5
     * and allMultiplePositionCount 2 give allCount 7, whatever the maps hold.
     */
    public void calculationsCount(){
        Iterator<Integer> iterator = allChildDeptChildUserProtagonist.keySet().iterator();
        while (iterator.hasNext()){
            int prota = iterator.next();
            allChildDeptChildUserMultipleRoles.remove(prota);
        }
        allCount = nomalCount + allMultiplePositionCount;
    }

    public int getAllCount(){
        return allCount;
    }
}
