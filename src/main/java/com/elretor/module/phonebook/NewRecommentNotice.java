/*
 * Holds one recommended person: ids, name, a reason type, a number shown in the reason text, a
 * read flag, a client id and the add button's state. ContactRecommendAdapter picks the reason text
 * from the type. RecommendAddClickListener sets the button state, and the adapter reads it back
 * each time a row is drawn.
 */
package com.elretor.module.phonebook;

/**
 * Description:认识的人数据结构
 */
public class NewRecommentNotice {

    // 关注
    public static final int ADDED_FANS = 1;
    // 电话联系人
    public static final int ADDED_BY_PHONE = 2;
    // IMO好友
    public static final int ADDED_BY_IMO_FRIEND = 3;

    // 按钮状态
    public static final int BUTTON_STATE_ADDING = 1;
    /**
     * The button states reuse the values 1 to 3 that the type constants also use, but they belong
     * to btnState and not to type; btnState 0 means not yet added.
     */
    public static final int BUTTON_STATE_ADDED = 2;
    public static final int BUTTON_STATE_FAILED = 3;

    private int cid;
    private int uid;
    private String name;
    private int type;
    private int num;// 电话/来自某某人
    private long timeStamp;
    private int isRead = 0; // 默认为未读
    private int clientId; // 本地生成的通知id

    private int btnState = 0; // 0:不隐藏按钮 1:隐藏按钮，显示小圆环动画 2.已添加 3.添加失败

    /**
     * clientId has a setter but no getter and is left out of toString.
     */
    public void setClientId(final int clientId) {
        this.clientId = clientId;
    }

    public void setIsRead(final int isRead) {
        this.isRead = isRead;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(final int cid) {
        this.cid = cid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setNum(final int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getBtnState() {
        return btnState;
    }

    public void setBtnState(final int btnState) {
        this.btnState = btnState;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(final long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // Lists every field except timeStamp and clientId.
        return "NewRecommentNotice{" +
                "cid=" + cid +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", num=" + num +
                ", isRead=" + isRead +
                ", btnState=" + btnState +
                '}';
    }
}
