package com.elretor.network.packages;

/**
 * Command ids and result codes of the older copy.
 */
public class IMOCommand {

    /** Result: success. */
    public static final int SRV_RET_SUCCEED = 0;
    /** Result: the server has no cached list for the client's update counter; the full list follows. */
    public static final int SRV_RET_UC_CACHE_NOT_EXISTS = 136;

    /** 4010: a user's profile. */
    public static short getGetEmployeeProfileCommand() {
        return (short) 4010;
    }
}
