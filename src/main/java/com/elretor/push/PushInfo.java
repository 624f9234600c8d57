/*
 * Extends a stored push record with the push's handler type and sound name, both filled by
 * PushUtil.paser.
 */
package com.elretor.push;

import com.elretor.push.dao.entity.PushDbItem;

public class PushInfo extends PushDbItem {

    public final static int  push_msg=0;
    public final static int push_workRing=1;
    /**
     * Defaults to push_msg, so a push parsed without extras is handled by MsgPush.
     */
    private int pushMsgType=push_msg;
    private String sound;
    
    public int getPushMsgType() {
        return pushMsgType;
    }
    public void setPushMsgType(int pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

}
