/*
 * Mutable holder for connection state, retry limit, enabled flag, timeout and mode.
 */
package com.elretor.common.token;

public class ConnectionInfo
{
    public int     state;
    public int     retryLimit;
    public boolean enabled;
    public int     timeout;
    public int     mode;
}
