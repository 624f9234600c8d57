package com.elretor.common.share;

/**
 * One entry of a share / invite list: an icon (drawable id), a label and a hint line.
 */
public class ShareItem {
    private int subType;
    private String summary;
    private String imagePath;

    public ShareItem() {
    }

    public ShareItem(int iconRes, String label, String hint) {
        this.subType = iconRes;
        this.summary = label;
        this.imagePath = hint;
    }

    /** The icon (a drawable resource id). */
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    /** The label. */
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    /** The hint line under the label. */
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
