/*
 * Holds one news entry's texts, links, time and image source. A time above zero counts as present,
 * and load type 1 means download.
 */
package com.elretor.module.chat;

public class ItemNodeData {

    public String title;
    public String desc;
    public long time;
    public String imageURL;
    public String linkURL;
    public int imageLoadType = 1; // 1 download, 2 local
    public int resId;

    public boolean hasTime() {
        return time > 0;
    }

    public boolean needDownload() {
        return imageLoadType == 1;
    }
}
