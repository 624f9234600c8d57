package com.elretor.network.session;

/**
 * The logged-in user's ids (copies of NetworkConstants.uid/cid, kept by NetworkConstants.refreshConfig).
 */
public class LoginInfo {

    public static int selfCid = 0;
    public static int selfUid = 0;
}
