package com.elretor.common.equipmentstatus;

/**
 * 该接口可实现联系人类和登录用户类
 */
public interface IEquipmentStatus {
    /**
     * 该用户是不是从pc登录的
     *
     * @return
     */
    public boolean isEquipmentFromPc();

    /**
     * 该用户是不是在线
     *
     * @return
     */
    public boolean isOnLine();
}
