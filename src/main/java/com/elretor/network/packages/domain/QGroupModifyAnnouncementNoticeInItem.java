/*
 * Carries a qgroup_id together with announcement text as a mutable pair, built either empty or
 * with both values. Its toString prints both for logging.
 */
package com.elretor.network.packages.domain;

public class QGroupModifyAnnouncementNoticeInItem {
    private int qgroup_id;
    private String announcement;

    public QGroupModifyAnnouncementNoticeInItem(int qgroup_id, String announcement) {
        this.qgroup_id = qgroup_id;
        this.announcement = announcement;
    }

    /**
     * With this constructor, qgroup_id starts at 0 and announcement at null until the setters fill
     * them.
     */
    public QGroupModifyAnnouncementNoticeInItem() {
    }

    @Override
    public String toString() {
        return "QGroupModifyAnnouncementNoticeInItem [qgroup_id=" + qgroup_id + ", announcement="
                + announcement + "]";
    }

    public int getQgroup_id() {
        return qgroup_id;
    }

    public void setQgroup_id(int qgroup_id) {
        this.qgroup_id = qgroup_id;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
