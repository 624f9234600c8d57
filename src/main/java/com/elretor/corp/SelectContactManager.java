/*
 * Keeps the user lists shown by contact pickers and fills them asynchronously. refreshByType or
 * the reload methods ask TaskScheduler to load a list. The result arrives at
 * onGetUserBaseInfoFromDB through the userBaseInfoFromDb callback registered in the constructor;
 * that method replaces the list chosen by uret, sorts it and fires that list's delegate with 1.
 * The cached list, by contrast, is read at once from ChatDataManager. The lists change only under
 * this object's lock, but the getters hand out the live lists themselves.
 */
package com.elretor.corp;

import com.elretor.dto.UserBaseInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactManager {
    /**
     * Each delegate takes one Integer and is invoked with 1 after its list is replaced:
     * contactsCallback for uret 0, recentCallback for 1 and groupCallback for 2.
     */
    public CommonDelegate contactsCallback = new CommonDelegate(new Class[]{Integer.class});
    public CommonDelegate recentCallback = new CommonDelegate(new Class[]{Integer.class});
    public CommonDelegate groupCallback = new CommonDelegate(new Class[]{Integer.class});
    private List contacts = null;
    private List recentContacts = null;
    private List groupContacts = null;
    /**
     * Stays null until it is first asked for or loaded, and clearCache sets it back to null.
     */
    private List cachedContacts = null;
    private final String logTag = "selectContact";

    public SelectContactManager() {
        this.contacts = new ArrayList();
        this.recentContacts = new ArrayList();
        this.groupContacts = new ArrayList();
        registerCallbacks();
    }

    /**
     * The cached list is emptied before it is dropped, so a caller still holding it also sees it
     * empty.
     */
    public void clearCache() {
        AppLog.logError("SelectContactManager, trim memory", "clearCache");
        synchronized (this) {
            this.contacts.clear();
            this.recentContacts.clear();
            this.groupContacts.clear();
            if (this.cachedContacts != null) {
                this.cachedContacts.clear();
                this.cachedContacts = null;
            }
        }
    }

    public List getGroupContacts() {
        return this.groupContacts;
    }

    /**
     * After clearCache this returns a new empty list until refreshByType(4) loads one.
     */
    public List getCachedContacts() {
        if (this.cachedContacts == null) {
            this.cachedContacts = new ArrayList();
        }
        return this.cachedContacts;
    }

    private void registerCallbacks() {
        CallbackRegistry.getInstance().userBaseInfoFromDb.register(this, "onGetUserBaseInfoFromDB");
    }

    /**
     * Types 1 to 3 only start loads, whose results come back later through
     * onGetUserBaseInfoFromDB. Type 4 replaces the cached list synchronously, and other values do
     * nothing.
     */
    public void refreshByType(int fid) {
        switch (fid) {
            case 1:
                reloadContacts();
                return;
            case 2:
                reloadRecentContacts();
                return;
            case 3:
                reloadGroupContacts();
                return;
            case 4:
                synchronized (this) {
                    this.cachedContacts = ChatDataManager.getInstance().queryContactList();
                }
                return;
            default:
                return;
        }
    }

    public void reloadContacts() {
        TaskScheduler.loadContacts();
    }

    public void reloadRecentContacts() {
        TaskScheduler.loadRecentContacts();
    }

    public void reloadGroupContacts() {
        TaskScheduler.loadGroupContacts();
    }

    /**
     * uret picks the list: 0 for contacts, 1 for recent and 2 for group; other values change
     * nothing and fire nothing. Neither argument may be null, because the log line reads
     * userinfos.length and the switch unboxes uret. An empty array still clears the list and fires
     * the delegate.
     */
    public void onGetUserBaseInfoFromDB(UserBaseInfo[] userinfos, Integer uret) {
        AppLog.logError("selectContact", "select contact manager,uret=" + uret + " userinfos.length=" + userinfos.length);
        synchronized (this) {
            switch (uret.intValue()) {
                case 0:
                    this.contacts.clear();
                    if (userinfos.length > 0) {
                        for (UserBaseInfo user : userinfos) {
                            this.contacts.add(user);
                        }
                        AppUtils.sortUsers(this.contacts);
                    }
                    // A failing listener is only printed, and the new list stays in place.
                    try {
                        this.contactsCallback.invoke(new Object[]{Integer.valueOf(1)});
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 1:
                    this.recentContacts.clear();
                    if (userinfos.length > 0) {
                        for (UserBaseInfo user : userinfos) {
                            this.recentContacts.add(user);
                        }
                        AppUtils.sortUsers(this.recentContacts);
                    }
                    try {
                        this.recentCallback.invoke(new Object[]{Integer.valueOf(1)});
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 2:
                    this.groupContacts.clear();
                    if (userinfos.length > 0) {
                        for (UserBaseInfo user : userinfos) {
                            this.groupContacts.add(user);
                        }
                        AppUtils.sortUsers(this.groupContacts);
                    }
                    try {
                        this.groupCallback.invoke(new Object[]{Integer.valueOf(1)});
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /* ---- The pickers' names. ---- */

    /** contactsCallback (Integer 1 when the list was reloaded) under the old pickers' names. */
    public CommonDelegate evt_OnUpdateSelectOrginUser = contactsCallback;
    /**
     * Field initialisers run in declaration order, so both aliases already hold the delegate
     * created for contactsCallback. Assigning contactsCallback later would leave them pointing at
     * the old delegate.
     */
    public CommonDelegate evt_OnUpdateSelectOuterContactUser = contactsCallback;

    /** Loads the list of this kind (refreshByType: 1 contacts, 2 recent, 3 groups, 4 cache now). */
    public void switchUpdateStep(int step) {
        refreshByType(step);
    }

    public void loadRecent(int step) {
        refreshByType(step);
    }

    /** The list loaded by loadRecent(4). */
    public List getRecentList() {
        return getCachedContacts();
    }

    /** The recent chats (users, groups and sessions) as forward targets. */
    public List getRecentShowNodesIncludeGroup() {
        return ChatDataManager.getInstance().getAllRecentContactInfoShare();
    }

    /** Reloads the contacts, recent and group lists. */
    public void refresh() {
        reloadContacts();
        reloadRecentContacts();
        reloadGroupContacts();
    }
}
