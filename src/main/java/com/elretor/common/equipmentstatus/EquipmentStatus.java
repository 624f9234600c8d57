/*
 * Decodes a packed contact status int, in which the bits from 8 upward hold a device flag and the
 * low 8 bits hold an online state. The predicates and the label methods each shift or mask the
 * same stored field, and the nested builder produces a packed value.
 */
package com.elretor.common.equipmentstatus;

/**
 * <p/>
 * 用户联系人的在线状态 包括设备信息
 */
public class EquipmentStatus implements IEquipmentStatus {
    /**
     * 第8位起表示设备,低8位表示在线离线状态，为0不在线，1表示在线，2离开 3忙碌
     */
    protected int status;

    // 创建状态 开始
    public EquipmentStatus.StatusBuild build() {
        return new EquipmentStatus.StatusBuild();
    }

    public class StatusBuild {
        private boolean isPc;
        private boolean isAndroid;
        private boolean isIphone;

        public boolean isIphone() {
            return isIphone;
        }

        public void setIphone(boolean isIphone) {
            this.isIphone = isIphone;
        }

        public boolean isAndroid() {
            return isAndroid;
        }

        public void setAndroid(boolean isAndroid) {
            this.isAndroid = isAndroid;
        }

        public boolean isPc() {
            return isPc;
        }

        public void setPc(boolean isPc) {
            this.isPc = isPc;
        }

        /**
         * The result is (1 << 8) | state, so 257 means online and 256 offline; isEquipmentFromPc
         * on either value is false because the flag is 1.
         */
        public int createMySelfStatus(boolean isOnline) {
            // 设备标志固定为1，低8位为在线状态
            return isOnline ? 257 : 256;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // 是不是电脑版本已登录
    @Override
    public boolean isEquipmentFromPc() {
        // Only the device flags 0 and 6 give true: 0x0601 shifts to 6 and gives true, while 0x0101
        // shifts to 1 and gives false.
        return ((getStatus() >> 8) == 0) || ((getStatus() >> 8) == 6);
    }

    // 是否在线
    @Override
    public boolean isOnLine() {
        // Any nonzero low byte counts as online, so away (2) and busy (3) also return true.
        return (getStatus() & 255) != 0 ? true : false;
    }

    // 默认登录状态
    private String getDefaultEquipmentStatus() {
        String status = "在线";
        int fullState = this.status & 0xFFFF;
        int equimentFlag = fullState >> 8;
        int onLineStatus = fullState & 0xFF;

        // 非手机设备时显示具体状态
        if (equimentFlag == 0 || equimentFlag == 5 || equimentFlag == 6) {
            // For flags 0, 5 and 6 the low byte picks the label; state 1, unlisted states and all
            // other flags keep the online default, e.g. 0x0203 has flag 2 and gives online.
            if (onLineStatus == 0)
                status = "离线";
            else if (onLineStatus == 2)
                status = "离开";
            else if (onLineStatus == 3)
                status = "忙碌";
        }
        return status;
    }

    // 带设备信息的状态
    public String getEquiment() {
        String status = this.getDefaultEquipmentStatus();
        int equimentFlag = this.getStatus() >> 8;

        // Flags 1 to 4 all map to the same phone label; every other flag keeps the text from
        // getDefaultEquipmentStatus.
        if (equimentFlag == 0 || 5 == equimentFlag || 6 == equimentFlag) {
            //电脑不用处理
        } else if (1 == equimentFlag) {
            status = "手机在线";
        } else if (2 == equimentFlag) {
            status = "手机在线";
        } else if (3 == equimentFlag) {
            status = "手机在线";
        } else if (4 == equimentFlag) {
            status = "手机在线";
        }
        return status;
    }
}
