package com.elretor.corp;

import com.elretor.common.CommonConfig;
import com.elretor.common.CommonConst;
import com.elretor.database.ChatDataManager;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.MessageJsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the ids of contacts with chat history and a cached recent list, both loaded from
 * ChatDataManager.
 */
public class RecentContactManager
{
    private HashSet contactIds = new HashSet();
    private volatile List recentList =
            Collections.synchronizedList(new ArrayList());

    public int count = 0;

    /**
     * Recreates the set if it is null, so callers never receive null.
     */
    public HashSet getContactIds() {
        if(contactIds==null)
        {
            contactIds=new HashSet();
        }
        return contactIds;
    }

    public void addContactId(int id)
    {
        getContactIds().add(id);
    }

    public void removeContactId(int id)
    {
        getContactIds().remove(id);
    }

    public boolean containsContactId(int id)
    {
        return getContactIds().contains(id);
    }

    /**
     * Replaces the set with the keys of the contact count map. A null or empty map leaves the set
     * empty.
     */
    public void loadContactIds() {
        HashMap<Integer,Integer> idCountMap=ChatDataManager.getInstance().getContactCountMap();
        getContactIds().clear();
        if(idCountMap!=null&&idCountMap.size()>0&&idCountMap.keySet()!=null){
            getContactIds().addAll(idCountMap.keySet());
        }
    }

    public void loadRecentList(){
        AppLog.logError("RecentContactManager","loadRecentDataFromDb begin");
        // clear and addAll are separate locked calls on the synchronized list, so a reader in
        // between can see it empty.
        recentList.clear();
        recentList.addAll(ChatDataManager.getInstance().queryRecentList());
        AppLog.logError("RecentContactManager","loadRecentDataFromDb end, size:"+recentList.size());
    }

    /**
     * Returns the live list, and iterating it requires holding the list's own lock.
     */
    public List getRecentList() {
        return recentList;
    }

    private void postContactEvent(long contactId,int type)
    { 
        try
        {
            // SyncState carries the event: batchLimit holds the item type and lastSyncTime the
            // contact key. Listener exceptions are swallowed.
            CommonConfig.SyncState s = new CommonConfig.SyncState();
            s.batchLimit = type;
            s.lastSyncTime = contactId;
            CallbackRegistry.getInstance().chatStateSignature.invoke(new Object[] { s });
        }
        catch (Exception e)
        {
      	  e.printStackTrace();
        }

    }

    /**
     * An existing row takes the new message (sender, text, time) and keeps its top flag, while a
     * new item is inserted whole. The event is posted in both cases.
     */
    public void saveRecent(final RecentMessageItem item){
        RecentMessageItem oldItem=ChatDataManager.getInstance().getRecent(item.getTypeKey());
        if(oldItem!=null){
            ChatDataManager.getInstance().updateRecent(item);
        }else {
            ChatDataManager.getInstance().insertRecent(item);
        }
        postContactEvent(item.getTypeKey(), item.getType());
    }
    /**
     * Copies content, sender, title and recall flag, and copies time only when it is positive, so
     * an item without a time keeps the stored one. No event is posted.
     */
    public void updateRecent(final RecentMessageItem item){
        RecentMessageItem oldItem=ChatDataManager.getInstance().getRecent(item.getTypeKey());
        if(oldItem!=null){
            oldItem.setContent(item.getContent());
            oldItem.setUid(item.getUid());
            oldItem.setRecallFlag(item.getRecallFlag());
            oldItem.setSubtitle(item.getTitle());
            if(item.getTime()!=null && item.getTime().length()>0){
                oldItem.setTime(item.getTime());
            }
            ChatDataManager.getInstance().updateRecent(oldItem);
        }else {
            ChatDataManager.getInstance().insertRecent(item);
        }
    }
    public void mergeRecent(final RecentMessageItem item){
        updateRecent(item);
    }

    public void upsertRecent(RecentMessageItem item) {
        RecentMessageItem oldItem=ChatDataManager.getInstance().getRecent(item.getTypeKey());
        if(oldItem!=null){
            oldItem.setContent(item.getContent());
            oldItem.setUid(item.getUid());
            oldItem.setRecallFlag(item.getRecallFlag());
            oldItem.setSubtitle(item.getTitle());
            if(item.getTime()!=null && item.getTime().length()>0){
                oldItem.setTime(item.getTime());
            }
            ChatDataManager.getInstance().updateRecent(oldItem);
        }else {
            ChatDataManager.getInstance().insertRecent(item);
        }
    }

    /**
     * A recall of the message the chat's row shows (its guid): the stored row takes the recall flag
     * (RecnetMsgDeleteFlag), so it reads the recall tip, also after a restart, and the list reloads.
     */
    public void markRecalled(int type, int id, String guid) {
        RecentMessageItem item = ChatDataManager.getInstance().getRecent(ChatDataManager.recentKey(type, id, id));
        if (item != null && guid != null && guid.length() > 0 && guid.equals(MessageJsonParser.parseGuid(item.getContent()))) {
            item.setRecallFlag(CommonConst.RecnetMsgDeleteFlag.deleteFlag);
            ChatDataManager.getInstance().updateRecent(item);
            CallbackRegistry.getInstance().recentSignature.invoke(new Object[]{item});
        }
    }

    public void refreshRecent(RecentMessageItem item) {
        mergeRecent(item);
    }

    public void addNewContact(int cid){
        RecentMessageItem item=new RecentMessageItem(5,NetworkConstants.cid,NetworkConstants.uid, cid,1,"",
                AppUtils.getCurrentDate(), AppUtils.getCurrentTime(),-1,2,2, IdGenerator.nextLongId());
        // Inserts without looking up an existing row, unlike upsertRecent. Listeners then receive
        // the new item.
        ChatDataManager.getInstance().insertRecent(item);
        try {
            CallbackRegistry.getInstance().recentSignature.invoke(new Object[]{item});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* ---- The names the message managers and screens call. ---- */

    /** Group ids with an unread message that mentions the user. */
    private final HashSet<Integer> atMeGroups = new HashSet<Integer>();

    /** Stores the item (insert or update) and tells the recent list. */
    /** A created session gets its (empty) entry in the recent list, stored and announced as addRecent. */
    public void buildSessionRecentMsg(int sessionId) {
        String[] dateAndTime = AppUtils.getCurrentDateTime().split(" ");
        addRecent(new RecentMessageItem(5, NetworkConstants.cid, NetworkConstants.uid, sessionId, 1, "",
                dateAndTime[0], dateAndTime.length > 1 ? dateAndTime[1] : "", -1, 2, 2, IdGenerator.nextLongId()));
    }

    public void addRecent(RecentMessageItem item) {
        if (item != null) {
            saveRecent(item);
            cacheItem(item, false);
        }
    }

    public void addRecentItem(RecentMessageItem item) {
        addRecent(item);
    }

    /** As addRecent, and the item moves to the top of the cached list. */
    public void addRecentItemFirst(RecentMessageItem item) {
        if (item != null) {
            saveRecent(item);
            cacheItem(item, true);
        }
    }

    /** Stores the item without an event. */
    public void saveRecentItem(RecentMessageItem item) {
        if (item != null) {
            upsertRecent(item);
        }
    }

    public void updateItem(RecentMessageItem item) {
        if (item != null) {
            upsertRecent(item);
        }
    }

    public void refreshItem(RecentMessageItem item) {
        if (item != null) {
            refreshRecent(item);
        }
    }

    /** Reloads the cached recent list and the contact ids from the database. */
    public void refresh() {
        loadRecentList();
        loadContactIds();
    }

    /** Drops the cached entries of this chat id (the stored row is kept) and its at-me mark. */
    public void removeRecent(int id) {
        synchronized (recentList) {
            for (java.util.Iterator it = recentList.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof RecentMessageItem && ((RecentMessageItem) o).getGroupId() == id) {
                    it.remove();
                }
            }
        }
        synchronized (atMeGroups) {
            atMeGroups.remove(id);
        }
    }

    /** Marks the group as having a message that mentions the user. */
    public void markAtMe(int groupId) {
        synchronized (atMeGroups) {
            atMeGroups.add(groupId);
        }
    }

    public boolean isAtMe(int groupId) {
        synchronized (atMeGroups) {
            return atMeGroups.contains(groupId);
        }
    }

    public void clearAtMe(int groupId) {
        synchronized (atMeGroups) {
            atMeGroups.remove(groupId);
        }
    }

    /** Replaces the cached entry with the same key, at the top or at its old place. */
    private void cacheItem(RecentMessageItem item, boolean first) {
        synchronized (recentList) {
            int pos = -1;
            for (int i = 0; i < recentList.size(); i++) {
                Object o = recentList.get(i);
                if (o instanceof RecentMessageItem && ((RecentMessageItem) o).getTypeKey() == item.getTypeKey()) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                recentList.remove(pos);
            }
            if (first || pos < 0) {
                recentList.add(0, item);
            } else {
                recentList.add(pos, item);
            }
        }
    }

    /* ---- Further names the chat controllers and offline tasks call. ---- */

    private volatile CommonConfig.LoadState loadState = CommonConfig.LoadState.eInit;

    public void setLoadState(CommonConfig.LoadState state) {
        loadState = state;
    }

    public CommonConfig.LoadState getLoadState() {
        return loadState;
    }

    /** Loads the recent list and the contact ids from the database after login. */
    public void loadFromDb() {
        loadState = CommonConfig.LoadState.eLoading;
        refresh();
        loadState = CommonConfig.LoadState.eLoadSuccess;
    }

    /** A draft or new item: stored and shown (addRecent). */
    public void addDraft(RecentMessageItem item) {
        addRecent(item);
    }

    public void addItem(RecentMessageItem item) {
        addRecent(item);
    }

    public void putItem(RecentMessageItem item) {
        addRecent(item);
    }

    /** A message of the group mentions the user. */
    public void addGroupAtInfo(int groupId) {
        markAtMe(groupId);
    }

    /**
     * Stores the recent contact row (insert or replace by its item key) and tells the recent list
     * (recentSignature with the row).
     */
    public void saveRecentContact(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        if (info == null) {
            return;
        }
        ChatDataManager.getInstance().addRecentContact(info);
        try {
            CallbackRegistry.getInstance().recentSignature.invoke(new Object[]{info});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRecentChatMsgFromSend(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        saveRecentContact(info);
    }

    public void addRecentChatMsgFromRecv(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        saveRecentContact(info);
    }

    public void addRecentChatMsgFromSer(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        saveRecentContact(info);
    }

    public void addRecentChatMsgFromMultiDeviceSend(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        saveRecentContact(info);
    }

    public void addSendingEditToRecent(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        saveRecentContact(info);
    }

    public void updateNewsNotice(com.elretor.module.dialogue.recent.RecentContactInfo info) {
        saveRecentContact(info);
    }

    /** The old managers' name: reload the recent list. */
    public void LoadAtInfoFromDb() {
        refresh();
    }

    /** The chat with this key (ChatActivity.getSessionId) was read: its cached item shows no unread count. */
    public void markRecentRead(String chatKey) {
        long key;
        try {
            key = Long.parseLong(chatKey);
        } catch (Exception e) {
            return;
        }
        synchronized (recentList) {
            for (Object o : recentList) {
                if (o instanceof RecentMessageItem && ((RecentMessageItem) o).getTypeKey() == key) {
                    ((RecentMessageItem) o).setCount(0);
                }
            }
        }
    }
}
