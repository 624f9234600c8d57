/*
 * A lighter recent-chat record that adds nothing to GroupMessage; both constructors only forward
 * to it.
 */
package com.elretor.message.model;

public class RecentChatLiteItem extends GroupMessage {

    /**
     * 初始化一个空的记录
     */
    public RecentChatLiteItem() {
    	super();
    }
    
    public RecentChatLiteItem(int cid, int uid, int type, int direction, long time, String title) {
        super(cid, uid, type, direction, time, title);
    }
}
