package com.elretor.module.chat;

import org.json.JSONObject;

import java.util.List;

/**
 * A row of the chat message list: a chat message with what the list and the controllers keep
 * beside it (the message's JSON, whether it was sent from the user's own PC, news rows).
 */
public class MsgListItem extends ChatMessage {

    /** Sent by the user from the PC client, so it stands on the user's own side */
    private boolean fromMyPc;

    /** The list's id of the row is the client message id */
    public long getId() {
        return getMsgId();
    }

    public void setId(long id) {
        setMsgId(id);
    }

    public JSONObject getJsonObject() {
        return getMsgJsonObject();
    }

    public void setJsonObject(JSONObject jsonObject) {
        setMsgJsonObject(jsonObject);
    }

    public boolean isFromMyPc() {
        return fromMyPc;
    }

    public void setFromMyPc(boolean fromMyPc) {
        this.fromMyPc = fromMyPc;
    }

    public void setNewsListData(NewsListData newsListData) {
        setItemList(newsListData);
    }

    /**
     * The news items of a news (service-number) message.
     */
    public class NewsListData extends MsgItemList {
        public NewsListData(List items) {
            setItems(items);
        }
    }
}
