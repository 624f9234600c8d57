package com.elretor.common.dnd;

/**
 * Do-not-disturb states of the primary settings (DndModelInfo.getStatus()).
 */
public class DndStatus {
    /** Not set by the user: the default schedule applies. */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 2;

    private DndStatus() {
    }
}
