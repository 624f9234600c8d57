package com.elretor.common.collectContacts;

/**
 * A change of the collected (starred) contacts: 0 the list was reloaded, 1 one was added or
 * removed (other values: the reload type given by the caller).
 */
public class CollectContactBizNoticeInfo {
    private int type;

    public CollectContactBizNoticeInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
