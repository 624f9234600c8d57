/*
 * Holds a ngroup_id and the announcement text as a plain mutable pair, and its toString prints
 * both for logging.
 */
package com.elretor.network.packages.domain;

public class NgroupModifyAnnouncementNoticeInItem {
    private int ngroup_id;
    private String announcement;

    /**
     * This is the only constructor, so every instance starts with both values set. group_id goes
     * to ngroup_id and sAnnouncement goes to announcement, with no checks on either.
     */
    public NgroupModifyAnnouncementNoticeInItem(int group_id, String sAnnouncement) {
        this.ngroup_id = group_id;
        this.announcement = sAnnouncement;
    }

    @Override
    public String toString() {
        return "NgroupModifyAnnouncementNoticeInItem [ngroup_id=" + ngroup_id + ", announcement="
                + announcement + "]";
    }

    public int getNgroup_id() {
        return ngroup_id;
    }

    public void setNgroup_id(int ngroup_id) {
        this.ngroup_id = ngroup_id;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

}
