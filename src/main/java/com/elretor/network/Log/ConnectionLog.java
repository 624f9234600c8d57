package com.elretor.network.Log;

/**
 * The log written to the SD card (LogFacade) under the name util.LogFactory uses.
 */
public class ConnectionLog {

    private static final ConnectionLog instance = new ConnectionLog();

    public static ConnectionLog MusicLogInstance() {
        return instance;
    }

    public void addLog(String log) {
        LogFacade.getInstance().log(log);
    }
}
