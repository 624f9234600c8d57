package com.elretor.network.conn;

/**
 * Keys of the current IM session. cryptKey is the 16-byte session key of the login reply
 * (NetworkConstants.sessionKey): every packet after the login is XTEA-encrypted with it.
 */
public class NetworkSession {

    public static byte[] cryptKey = new byte[16];

    /** Version byte of the last packet header from the server. */
    public static byte serverVersion = 0;
}
