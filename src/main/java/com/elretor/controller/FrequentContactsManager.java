/*
 * Keeps an in-memory list of stored contacts, each identified by its target id and type, and
 * reports each add or remove through an event. loadDataFromDb replaces the list with what storage
 * returns. putContactsCache and removeContactsCache then edit that list under one lock. When
 * asked, they fire the event with a packed 64-bit key and an action code.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.db.sql.IMOStorage;
import com.elretor.module.contacts.StoreContactsDBItem;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactsManager {
	/**
	 * Listeners get a Long key built by getKey and an Integer action: 1 when a contact was added,
	 * 2 when it was removed.
	 */
	public CCommonDelegate evt_OnContactStoredStatusChange = new CCommonDelegate(new Class[] { Long.class, Integer.class });
    /**
     * Shared by all cache methods; it is swapped out whole by loadDataFromDb and edited in place
     * by the put and remove methods.
     */
    private List<StoreContactsDBItem> toUiDataList = new ArrayList<>();
    private final Object cacheLock = new Object();
    private static final int addStore = 1;
    private static final int deleteStore = 2;

    public List<StoreContactsDBItem> getToUiDate(){
        return toUiDataList;
    }

    /**
     * Replaces the cached list reference with the storage result under the lock and returns that
     * same list.
     */
    public List<StoreContactsDBItem> loadDataFromDb(){
        synchronized (cacheLock){
            toUiDataList = IMOStorage.getInstance().getStoreContacts();

            return toUiDataList;
        }
    }

    /**
     * Adds the item only if no cached entry has the same target id and type. The event still fires
     * when isNeedInvoke is true, even if the item was already cached.
     */
    public void putContactsCache(StoreContactsDBItem temp,boolean isNeedInvoke){
        synchronized (cacheLock){
            boolean isNeedAdd = true;

            for (StoreContactsDBItem item : toUiDataList){
                if (temp.getmTargetId() == item.getmTargetId() && temp.getmType() == item.getmType()){
                    isNeedAdd = false;
                    break;
                }
            }

            if (isNeedAdd){
                toUiDataList.add(temp);
            }

            if (isNeedInvoke){
                try {
                    evt_OnContactStoredStatusChange.invoke(getKey(temp.getmType(),temp.getmTargetId()),addStore);
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Removes every cached entry whose target id and type match, not just the first one.
     */
    public void removeContactsCache(StoreContactsDBItem temp,boolean isNeedInvoke){
        synchronized (cacheLock){
            // The loop walks a snapshot so that removing entries from the live list does not shift
            // the indexes it is iterating.
            List<StoreContactsDBItem> cache = new ArrayList<>();
            cache.addAll(toUiDataList);

            int size = cache.size();
            for (int i = 0; i < size; i ++){
                if (cache.get(i).getmTargetId() == temp.getmTargetId() && cache.get(i).getmType()== temp.getmType()){
                    toUiDataList.remove(cache.get(i));
                }
            }

            if (isNeedInvoke){
                try {
                    evt_OnContactStoredStatusChange.invoke(getKey(temp.getmType(),temp.getmTargetId()),deleteStore);
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Puts the chat type in the high 32 bits and the target id, masked to unsigned, in the low 32
     * bits. For example, type 1 with target 5 gives 4294967301, and target -1 with type 0 gives
     * 4294967295.
     */
    private long getKey(int nChatType, int nTargetId) {
        return ((long) nChatType << 32) | (nTargetId & 0xFFFFFFFFL);
    }
}
