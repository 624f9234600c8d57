package com.elretor.module.chat;

/**
 * One entry of a news (multi-item) message: what a row of ItemMsgListView shows.
 */
public class MsgData {

    /** Image shown by the app itself: count then holds a drawable resource id */
    public static final int STATUS_LOCAL_IMAGE = 2;

    public String title;
    /** The entry's description */
    public String subtitle;
    /** Address the entry opens */
    public String link;
    /** Path or address of the entry's picture */
    public String imageUrl;
    /** Text of the entry when it is copied or forwarded alone */
    public String text;
    /** Time of the entry in seconds; 0 or less means none */
    public long time;
    public int count;
    public int status;

    public boolean hasTime() {
        return time > 0;
    }

    /** The picture is loaded from imageUrl, not taken from the app's resources */
    public boolean isActive() {
        return status != STATUS_LOCAL_IMAGE;
    }
}
