package com.elretor.common.settings;

/**
 * Defaults to disabled, with mode -1 until setMode is called.
 */
public  class  MuteSettings {
    private boolean enabled = false;
    private int mode = -1;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /** The server's mute flag: 1 mutes (enabled), the value is kept as the mode. */
    public void setMuteFlag(int flag) {
        setMode(flag);
        setEnabled(flag == 1);
    }

    public boolean isMuted() {
        return isEnabled();
    }
}
