package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.LruMap;
import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.message.model.ContactCard;

import java.util.Map;

/**
 * Caches up to 30 ContactCards by cid in front of ChatDataManager. A lookup that returns null is
 * not cached, so an unknown cid queries the database every time.
 */
public class ChatInfoCache {
    private Map chatInfoMap = new LruMap(30);

    public ContactCard getChatInfo(int cId) {
        ContactCard chatInfo = (ContactCard)this.chatInfoMap.get(cId);
        if (chatInfo == null) {
            chatInfo = ChatDataManager.getInstance().queryChatInfo(cId);
            if (chatInfo != null) {
                this.chatInfoMap.put(cId, chatInfo);
            }
        }
        return chatInfo;
    }

    /**
     * Returns "" when no card exists, and otherwise the card's identifier. For category 2, an
     * empty identifier becomes the work_chat_helper string.
     */
    public String getDisplayName(int cId) {
        String identifier = "";
        ContactCard chatInfo = getChatInfo(cId);
        if (chatInfo != null) {
            identifier = chatInfo.getIdentifier();
            if (TextUtils.isEmpty(identifier) && chatInfo.getCategory() == 2) {
                identifier = IMOApp.getInstance().getString(R.string.work_chat_helper);
            }
        } else if (TextUtils.isEmpty(identifier)) {
            identifier = "";
        }
        return identifier;
    }

    /**
     * chatInfo must not be null. The card is always saved. The cached cards are then dropped,
     * so the next lookup by cid reads the saved card.
     */
    public void updateChatInfo(ContactCard chatInfo) {
        if (TextUtils.isEmpty(chatInfo.getIdentifier()) && chatInfo.getCategory() == 2) {
            chatInfo.setIdentifier(IMOApp.getInstance().getString(R.string.work_chat_helper));
        }
        ChatDataManager.getInstance().saveChatInfo(chatInfo);
        this.chatInfoMap.clear();
    }

    /** Caches the card under its category, without saving it. */
    public void put(ContactCard card) {
        if (card != null) {
            this.chatInfoMap.put(card.getCategory(), card);
        }
    }

    /** The title/summary of the last app group message per chat id (AppMsgManager). */
    private final Map appChatInfoMap = new LruMap(30);

    public void put(com.elretor.dto.ChatInfoDto info) {
        if (info != null) {
            synchronized (appChatInfoMap) {
                appChatInfoMap.put(info.getChatId(), info);
            }
        }
    }

    public com.elretor.dto.ChatInfoDto getAppChatInfo(int chatId) {
        synchronized (appChatInfoMap) {
            return (com.elretor.dto.ChatInfoDto) appChatInfoMap.get(chatId);
        }
    }

    /* ---- Service numbers (IMOApp.getServiceNoManager() returns this cache). ---- */

    /** The stored service number (app) of this id, or null. */
    public com.elretor.db.entity.ServiceNoInfo getServiceNoInfo(int appId) {
        return ChatDataManager.getInstance().getServiceNoInfo(appId);
    }

    public com.elretor.db.entity.ServiceNoInfo getServiceNo(int appId) {
        return getServiceNoInfo(appId);
    }

    /** The service number's name, or "". */
    public String getServiceName(int appId) {
        com.elretor.db.entity.ServiceNoInfo info = getServiceNoInfo(appId);
        String name = info == null ? null : info.getName();
        return name == null ? "" : name;
    }

    public String getServiceNoName(int appId) {
        return getServiceName(appId);
    }

    public boolean saveServiceNoInfoToDb(com.elretor.db.entity.ServiceNoInfo info) {
        return info != null && ChatDataManager.getInstance().addServiceNoInfo(info);
    }
}
