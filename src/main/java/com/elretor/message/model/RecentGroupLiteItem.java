/*
 * A lighter recent-group record that adds nothing to GroupMessage; both constructors only forward
 * to it.
 */
package com.elretor.message.model;

public class RecentGroupLiteItem extends GroupMessage {

    /**
     * 初始化一个空的记录
     */
    public RecentGroupLiteItem() {
    	super();
    }
    
    public RecentGroupLiteItem(int cid, int uid, int type, int direction, long time, String title) {
        super(cid, uid, type, direction, time, title);
    }
}
