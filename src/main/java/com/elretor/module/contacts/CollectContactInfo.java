/*
 * Holds a target id and a type as a plain value pair, with accessors and a toString for logging,
 * and a nested class of three int status constants (0, 1, 2) labelled by their comments as normal,
 * add and delete.
 */
package com.elretor.module.contacts;

/**
 * des:收藏联系人信息
 */

public class CollectContactInfo {
    private int mTargetId;

    private int mType;
    public CollectContactInfo() {
    }

    public CollectContactInfo(int targetId, int type) {
        mTargetId = targetId;
        mType = type;
    }

    public int getmTargetId() {
        return mTargetId;
    }

    public void setmTargetId(int targetId) {
        mTargetId = targetId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "CollectContactInfo{" +
            "mTargetId=" + mTargetId +
            ", mType=" + mType +
            '}';
    }

    /**
     * Although CacheStatu is a non-static inner class, its fields are compile-time constants, so
     * they are read as CollectContactInfo.CacheStatu.add without needing any instance.
     */
    public class CacheStatu {
        /**
         * 正常状态
         */
        public static final int normal = 0;
        /**
         * 增加
         */
        public static final int add = 1;
        /**
         * 删除
         */
        public static final int delete = 2;
    }
}
