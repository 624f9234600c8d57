/*
 * Keeps the signed-in user's contact list in step with the server and with the device phone book.
 * Phone-book rows are read through the content resolver and their numbers normalised. They are
 * then matched against contacts in IMOApp.imoStorage, and numbers not yet uploaded are handed to
 * ContactUploadTask. Add, delete and remark requests go out through NetFacade, and their pending
 * results are parked in requestCallbacks under the request's sequence id until the matching reply
 * or timeout handler takes them back. Every outcome is posted on contactEventBus, which all the
 * alias delegate fields share. contactsById is an in-memory uid-to-Contact cache that reset,
 * loadFromDb and sync replies refill. The phone-book merge state is persisted per user in prefs.
 */
package com.elretor.corp;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elretor.common.CommonConfig;
import com.elretor.common.contact.BaseContactResult;
import com.elretor.common.contact.CheckContactCmd;
import com.elretor.common.contact.ContactFlagResult;
import com.elretor.common.contact.ContactMapResult;
import com.elretor.common.contact.ContactMarkResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.contact.ContactTextResult;
import com.elretor.common.contact.PendingContactResults;
import com.elretor.common.contact2.ContactPhoneItem;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.database.dao.NumberStatusDao;
import com.elretor.message.model.LocalPhone;
import com.elretor.message.model.StatusItem;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.orgtree.PhoneItem;
import com.elretor.orgtree.UserNode;
import com.elretor.module.contact.Contact;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.module.phonebook.RecommendContactsRequest;
import com.elretor.module.callback.RequestCallback;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket2.AddContactInPacket;
import com.elretor.network.inpacket2.AlterContactRemarkNameInPacket;
import com.elretor.network.inpacket2.DeleteContactInPacket;
import com.elretor.network.inpacket2.SynContactInPacket;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Inherits getLoadState and the reset hook from DbLoadLogic; getSortedContacts uses the load state
 * to choose between the in-memory cache and storage.
 */
public class ContactManager extends DbLoadLogic {
	/**
	 * Set through setLastSyncCount and its aliases, and compared on login with the version stored
	 * under contactUploadKey to decide whether a RefreshTask runs.
	 */
	private int lastSyncCount;
	/**
	 * The uid is read when the manager is constructed, so this key stays tied to the user current
	 * at that moment. onSynContact stores the server sync version here, and syncContacts and
	 * getStoredSyncCount read it back.
	 */
	public String contactUploadKey = "contact_uc_" + NetworkConstants.currentUid;
	/**
	 * The upload counts as a first upload whenever imoStorage holds no value under this key.
	 */
	public String firstUploadKey = "phone_book_first_upload" + NetworkConstants.currentUid;
	/**
	 * Merge states; mergeState is written through setMergeState into prefs under "phonebook_merge"
	 * plus the uid, and reset reads it back with idle as the default.
	 */
	private final int stateIdle = 0;
	private final int stateMerging = 1;
	private final int stateMerged = 2;
	/**
	 * Volatile because the upload path and the UI read it from different threads.
	 */
	private volatile int mergeState = stateIdle;
	public CommonDelegate contactEventBus;
	public CommonDelegate booleanEventBus;
	/**
	 * Pending results keyed by sequence id; each entry is removed by take when its reply or
	 * timeout arrives, so only the first of the two is reported.
	 */
	private PendingContactResults requestCallbacks;
	/**
	 * uid-to-Contact cache; keys are autoboxed Integer uids. Being a ConcurrentHashMap, it rejects
	 * null keys and values.
	 */
	private Map contactsById = new ConcurrentHashMap();
	/**
	 * Held only in memory here; reset reloads it from ChatDataManager and
	 * clearNewContactsUnReadCount2 clears both copies.
	 */
	private volatile int newContactsUnReadCount;
	private volatile boolean unreadBadgeHidden;
	/**
	 * -1 means not yet loaded; getFragmentIndex loads it lazily on first use.
	 */
	private int fragmentIndex = -1;
	/**
	 * Filled inside uploadAddressBook2 while holding the lock and handed by reference to the
	 * upload task.
	 */
	List pendingPhoneNums = null;

	/**
	 * The buses are created before registerEvents, so a callback delivered right after
	 * registration already has a non-null bus to post on. Every alias field points at one of the
	 * two bus objects.
	 */
	public ContactManager() {
		this.contactEventBus = new CommonDelegate(new Class[]{ContactResult.class});
		this.booleanEventBus = new CommonDelegate(new Class[]{Boolean.class});
		this.contactEvent = this.contactEventBus;
		this.contactEvents = this.contactEventBus;
		this.contactNotifier = this.contactEventBus;
		this.contactNotifyEvent = this.contactEventBus;
		this.contactListener = this.contactEventBus;
		this.evt_onContactNotify = this.contactEventBus;
		this.mayKnowEvent = this.contactEventBus;
		this.evt_onPhoneBookMerge = this.booleanEventBus;
		this.newContactsUnReadCount = 0;
		this.unreadBadgeHidden = false;
		this.requestCallbacks = new PendingContactResults();
		registerEvents();
		ensureAliases();
	}


	/***************************************************************************** 通讯录合并 ***********************************************************************************************************/

	public boolean isMerging() {
		// True only while mergeState holds the merging value; uploadAddressBookIfNeeded skips
		// uploads in that state.
		return stateMerging == mergeState;
	}

	/**
	 * The merged state is stored before the upload starts. That way uploadAddressBookIfNeeded sees
	 * stateMerged and passes needMerge as true.
	 */
	public void beginMerge() {
		this.setMergeState(stateMerged);
		uploadAddressBookIfNeeded();
	}

	/**
	 * Persisting the state lets reset restore it after the process restarts.
	 */
	void setMergeState(int state) {
		this.mergeState = state;
		PrefsUtil.savePref(LocalCache.cacheFileName,
				new Object[]{"phonebook_merge" + NetworkConstants.currentUid, Integer.valueOf(this.mergeState)});
	}

	/**
	 * Builds a number-to-display-name map from the device phone book, or returns null when there
	 * are no rows or the query fails before a map exists. Keys have spaces and hyphens removed but
	 * keep "+86", so "12 3-45" becomes "12345". A number listed under two names keeps the name of
	 * the later row. The query's sort order is lost in the HashMap.
	 */
	public Map getPhoneNumsAndNames() {
        Cursor phones = null;
        Map result = null;
        try {
            phones = IMOApp.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY}, null, null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
            if (phones != null && phones.getCount() > 0) {
                // Sized to the row count so the map needs no rehashing while it is filled.
                result = new HashMap(phones.getCount());
                while (phones.moveToNext()) {
                    String displayName = phones.getString(0);
                    String phoneNumber = phones.getString(1);
                    // Blank numbers are skipped so that no empty key enters the map.
                    if (phoneNumber != null && !"".equals(phoneNumber.trim()))
                        // 数据不能为null
                        result.put(phoneNumber.replace(" ", "").replace("-", ""), displayName);
                }
            }
        } catch (Exception ie) {
            // Any failure, such as a refused contacts permission, is only logged; rows read before
            // the failure stay in the returned map.
            AppLog.logError("ContactManager", "没有访问通讯录的权限");
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (phones != null && !phones.isClosed()) {
                phones.close();
            }
        }
        return result;
    }

	/***************************************************************************** 通讯录本地缓存 ***********************************************************************************************************/

	public int getFragmentIndex() {
		// Loaded from ChatDataManager only once; later calls return the field.
		if (fragmentIndex == -1) {
			loadFragmentIndex();
		}
		return fragmentIndex;
	}

	/**
	 * A missing or empty stored value gives 0; a non-numeric one makes parseInt throw
	 * NumberFormatException.
	 */
	private void loadFragmentIndex() {
		String index = ChatDataManager.getInstance().getValue("phonebook_fragment_index");
		if (TextUtils.isEmpty(index))
			fragmentIndex = 0;
		else
			fragmentIndex = Integer.parseInt(index);
	}

	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
		// Stored as a string, which loadFragmentIndex parses back.
		ChatDataManager.getInstance().putValue("phonebook_fragment_index", "" + fragmentIndex);
	}

	/**
	 * Lists the device's mobile numbers as ContactPhoneItem objects, ordered by display name and
	 * then contact id. Numbers lose spaces, hyphens and every "+86", so "+86 12-34" becomes
	 * "1234". The user's own account and numbers that AppUtils.isMobileNumber rejects are left
	 * out. Unlike getPhoneNumsAndNames, it returns an empty list rather than null when nothing is
	 * read.
	 */
	public List getLocalContacts() {
        Cursor phones = null;
        List result = new ArrayList();
        try {
            phones = IMOApp.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY}, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "," + ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            if (phones != null && phones.getCount() > 0) {
                while (phones.moveToNext()) {
                    String displayName = phones.getString(0);
                    String phoneNumber = phones.getString(1);
                    String contactId = phones.getString(2);
                    if (phoneNumber == null || "".equals(phoneNumber.trim())) {
                        continue;
                    } else {
                        if (phoneNumber != null && phoneNumber.contains(" ")) {
                            phoneNumber = phoneNumber.replace(" ", "");
                        }
                        if (phoneNumber != null && phoneNumber.contains("-")) {
                            phoneNumber = phoneNumber.replace("-", "");
                        }
                        // replace removes every "+86" in the string, not just a leading one.
                        if (phoneNumber != null && phoneNumber.contains("+86")) {
                            phoneNumber = phoneNumber.replace("+86", "");
                        }
                        // Looked up again for each row; an empty account disables the own-number
                        // check.
                        String userAccount = IMOApp.getInstance().getUserCache().getAccount(NetworkConstants.currentUid);
						// 跳过本人号码和非手机号码
						if (!TextUtils.isEmpty(userAccount) && phoneNumber.equals(userAccount)) {
							continue;
						}
						if (!AppUtils.isMobileNumber(phoneNumber)) {
							continue;
						}

                    }
                    // Only rows that passed every skip above reach this point.
                    result.add(new ContactPhoneItem(phoneNumber, displayName, contactId));
                }
            }
        } catch (Exception ie) {
            // A failure is only logged; items added before it are still returned.
            AppLog.logError("ContactManager", "没有访问通讯录的权限");
        } finally {
            if (phones != null && !phones.isClosed()) {
                phones.close();
            }
        }
        return result;
    }

	/**
	 * Indexes stored contacts by mobile account with "+86" removed, so the keys match the
	 * normalised phone-book numbers. When two contacts share a number, the later one wins. Each
	 * Contact must carry a non-null UserBaseInfo.
	 */
	private Map getFriendsByPhone() {
		Map friends = new HashMap();
		List contacts = getAllContacts();
		if (contacts != null) {
			Iterator it = contacts.iterator();

			while (it.hasNext()) {
				Contact contact = (Contact) it.next();
				if (!TextUtils.isEmpty(contact.getUbInfo().getMobileAccount()))
					friends.put(contact.getUbInfo().getMobileAccount().replace("+86", ""), contact);
			}
		}

		return friends;
	}

	/**
	 * Pairs each device mobile number with the organisation node and the stored contact that share
	 * it, wrapping them in a PhoneItem. When the chat database is closed, the result is an empty
	 * list.
	 */
	public List getPhoneContacts() {
		Map userNodes = ChatDataManager.getInstance().getUserNodesByPhone();

		Map friends = this.getFriendsByPhone();
		List phoneContacts = this.getLocalContacts();
		List result = new ArrayList();

		if (!ChatDataManager.getInstance().isClosed()) {
			NumberStatusDao mNumberStatusDao = new NumberStatusDao(ChatDataManager.getInstance().getDatabase());
			// Number-to-StatusItem map of numbers recorded in the number status table.
			Map unregisterPhoneNumbers = mNumberStatusDao.getAll();
			Iterator PI = phoneContacts.iterator();

			while (PI.hasNext()) {
				ContactPhoneItem localContact =
						(ContactPhoneItem) PI.next();

				String number = localContact.getNumber().replace("+86", "");
				PhoneItem phoneItem = new PhoneItem(localContact
						, (UserNode) userNodes.get(number)
						, (Contact) friends.get(number));
				result.add(phoneItem);
				// A number with an organisation node gets id 1. Otherwise it takes the count from
				// its status row, and numbers with neither keep PhoneItem's own default id.
				if (phoneItem.getNodeData() != null) {
					phoneItem.setId(1);
				} else if ((StatusItem) unregisterPhoneNumbers.get(number) != null) {
					phoneItem.setId(((StatusItem) unregisterPhoneNumbers.get(number))
							.getCount());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the stored contacts whose number appears in the device phone book. Each one gets the
	 * phone-book name, the added flag and the pinyin set on it. Entries whose pinyin starts with a
	 * letter keep phone-book order, and all others are appended after them. Pinyin "zhang" becomes
	 * "Z" and stays in the main list, while "1abc" becomes "1" and moves to the end.
	 */
	public List getMatchedFriends() {
		List phoneContacts = this.getLocalContacts();
		List result = new ArrayList();
		List letterEndKey = new ArrayList();
		Map friends = this.getFriendsByPhone();
		UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserCache().getUserBaseInfo(NetworkConstants.currentUid);
		if (userBaseInfo != null && userBaseInfo.getMobileAccount() != null) {
			// Removes the user's own mobile and user account keys so that the user never appears
			// as a matched friend.
			friends.remove(userBaseInfo.getMobileAccount());
		}
		if (userBaseInfo != null && userBaseInfo.getUserAccount() != null) {
			friends.remove(userBaseInfo.getUserAccount());
		}
		Iterator it = phoneContacts.iterator();

		while (it.hasNext()) {
			ContactPhoneItem phoneItem = (ContactPhoneItem) it.next();
			Contact phoneNum = (Contact) friends.get(phoneItem.getNumber().replace("+86", ""));
			if (phoneNum != null) {
				phoneNum.setName(phoneItem.getName());
				phoneNum.setAdded(true);
				String pinyin = phoneItem.getPinyin();
				phoneNum.setPinyin(pinyin);
				if ((pinyin != null) && (pinyin.length() > 0)) {
					// Only the first character, upper-cased, is tested against a single letter
					// below.
					pinyin = pinyin.substring(0, 1).toUpperCase();
				}
				if (!pinyin.matches("[a-zA-Z]")) {
					letterEndKey.add(phoneNum);
				} else {
					result.add(phoneNum);
				}
			}
		}

		if (!letterEndKey.isEmpty()) {
			result.addAll(letterEndKey);
		}
		return result;
	}

	/**
	 * Builds a new Contact for each device number that has no stored contact with the same number.
	 * Name, mobile number, mobile account and pinyin come from the phone book. The same
	 * letter-first ordering as getMatchedFriends is used.
	 */
	public List getUnmatchedContacts() {
		List phoneContacts = this.getLocalContacts();
		List result = new ArrayList();
		List letterEndKey = new ArrayList();
		Map friends = this.getFriendsByPhone();
		UserBaseInfo owner = IMOApp.getInstance().getUserCache().getUserBaseInfo(NetworkConstants.currentUid);
		Iterator it = phoneContacts.iterator();

		while (it.hasNext()) {
			ContactPhoneItem phoneItem = (ContactPhoneItem) it.next();
			// && binds tighter than ||: with no owner info, every number passes; otherwise a
			// number passes only if it equals neither owner account.
			if (owner == null || !phoneItem.getNumber().equals(owner.getUserAccount()) && !phoneItem.getNumber().equals(owner.getMobileAccount())) {
				Contact phoneNum = (Contact) friends.get(phoneItem.getNumber().replace("+86", ""));
				if (phoneNum == null) {
					Contact newContact = new Contact();
					newContact.setName(phoneItem.getName());
					newContact.setMobileNumber(phoneItem.getNumber());
					newContact.setMobileAccount(phoneItem.getNumber());
					String pinyin = phoneItem.getPinyin();
					newContact.setPinyin(pinyin);
					if (pinyin != null && pinyin.length() > 0) {
						pinyin = pinyin.substring(0, 1).toUpperCase();
					}
					if (!pinyin.matches("[a-zA-Z]"))
						letterEndKey.add(newContact);
					else
						result.add(newContact);
				}
			}
		}
		if (!letterEndKey.isEmpty()) {
			result.addAll(letterEndKey);
		}
		return result;
	}

    /***
     * 是否需要上传通讯录
     */
    public void uploadAddressBookIfNeeded() {
        if (stateMerging != mergeState && IMOApp.imoStorage != null)
            uploadAddressBook2(IMOApp.imoStorage.getValue(firstUploadKey) == null,
                    getPhoneNumsAndNames(), stateMerged == mergeState);
    }

    /**
     * Diffs the given phone book against the LocalPhone rows in storage. A known number whose name
     * changed is updated, and an unknown number is inserted. When storage has no rows yet, every
     * entry is inserted. Rows for numbers no longer in the phone book are left alone. It then
     * collects the numbers not yet uploaded and starts the upload task. The whole body runs under
     * the instance lock, so two calls cannot interleave their diffs.
     */
    public void uploadAddressBook2(boolean isFirst, Map phoneNumsAndNames, boolean needMerge) {
        AppLog.logDebug("ContactManager", "uploadAddressBook(isFirst:" + isFirst + ", phoneNumsAndNames:" + (phoneNumsAndNames != null ? phoneNumsAndNames.size() : 0) + ", needMerge:" + needMerge + ")");
        synchronized (this) {
            if (phoneNumsAndNames != null && phoneNumsAndNames.size() > 0) {
                // 本地历史通讯录
                List dbLocalPhoneNums = IMOApp.imoStorage.getLocalPhones();
                AppLog.logDebug("ContactManager", "uploadAddressBook().phoneNumsAndNames.size:" + phoneNumsAndNames.size() + ", dbLocalPhoneNums.size:" + (dbLocalPhoneNums != null ? dbLocalPhoneNums.size() : 0));
                Map localPhoneNums;
                if (dbLocalPhoneNums != null && dbLocalPhoneNums.size() > 0) {
                    localPhoneNums = new HashMap(dbLocalPhoneNums.size());
                    Iterator phoneIterator = dbLocalPhoneNums.iterator();
                    while (phoneIterator.hasNext()) {
                        LocalPhone phoneNum = (LocalPhone) phoneIterator.next();
                        // Rows with an empty number are left out of the lookup map, so such
                        // numbers count as new.
                        if (!TextUtils.isEmpty(phoneNum.getPhoneNum()))
                            localPhoneNums.put(phoneNum.getPhoneNum(), phoneNum);
                    }
                    // 手机通讯录中手机号 遍历
                    Set currentPhoneNums = phoneNumsAndNames.keySet();
                    if (currentPhoneNums != null && currentPhoneNums.size() > 0) {
                        Iterator currentPhoneNum = currentPhoneNums.iterator();
                        while (currentPhoneNum.hasNext()) {
                            String phoneNum = (String) currentPhoneNum.next();
                            if (localPhoneNums.containsKey(phoneNum)) {
                                // A null name in the phone-book map never overwrites a stored one.
                                if (phoneNumsAndNames.get(phoneNum) != null && !((String) phoneNumsAndNames.get(phoneNum)).equals(((LocalPhone) localPhoneNums.get(phoneNum)).getName()))
                                    IMOApp.imoStorage.updateLocalPhone(phoneNum, (String) phoneNumsAndNames.get(phoneNum));
                            } else {
                                IMOApp.imoStorage.insertLocalPhone(phoneNum, (String) phoneNumsAndNames.get(phoneNum));
                            }
                        }
                    }
                } else {

                    // 缓存本地手机通讯录信息
                    Set key = phoneNumsAndNames.keySet();
                    Iterator data = key.iterator();
                    while (data.hasNext()) {
                        String phoneNum = (String) data.next();
                        IMOApp.imoStorage.insertLocalPhone(phoneNum, (String) phoneNumsAndNames.get(phoneNum));
                    }
                }
            }
            // Runs even when the given map is null or empty, so numbers stored earlier but never
            // uploaded are still sent.
            pendingPhoneNums = IMOApp.imoStorage.getUnuploadedPhones();
            if (pendingPhoneNums != null && pendingPhoneNums.size() > 0) {
                requestPhoneNumUpdate(isFirst, needMerge);
            } else {
                AppLog.logError("ContactManager", "当前没有新的电话号码需要上传");
            }
        }
    }

    private void requestPhoneNumUpdate(boolean isFirst, boolean needMerge) {
        AppLog.logError("ContactManager", "updatePhoneNum 正式开始。。。");
        // The task receives the same list object that pendingPhoneNums now holds.
        new ContactUploadTask(this).execute(isFirst, pendingPhoneNums, needMerge);
    }

    /**
     * Gzips the UTF-8 bytes of the string; null or empty input returns null rather than an empty
     * archive.
     */
    public byte[] compressString(String str)
            throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        byte[] binaryString = str.getBytes("UTF-8");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gout = new GZIPOutputStream(out);
        gout.write(binaryString);
        // Closing the GZIP stream writes its trailer into the buffer; reading the bytes before
        // close would yield a truncated archive.
        gout.close();

        return out.toByteArray();
    }

    /***************************************************************************** 通讯录联系人 ***********************************************************************************************************/

    public int inviteContacts(List phoneNums) {
        if (phoneNums != null && phoneNums.size() > 0) {
            if (phoneNums.size() > 10) {
                throw new IllegalArgumentException("邀请一次联系不能超过10个");
            }

            InviteRequest request = new InviteRequest(this, phoneNums);
            return request.execute(phoneNums);
        }
        return 0;
    }

    public int queryContactsByNumbers(List phoneNums) {
        return inviteContacts(phoneNums);
    }

    public Map getPhoneMapFromDb() {
        return IMOApp.imoStorage.getPhoneMap();
    }

    /**
     * The number must not be null; every "+86" is removed before the lookup so that it matches the
     * normalised stored form.
     */
    public ContactInviteStatus findBuddyByPhone(String phoneNum) {
        phoneNum = phoneNum.replace("+86", "");
        return IMOApp.imoStorage.findInviteStatus(phoneNum);
    }

    public List getAllContacts() {
        return IMOApp.imoStorage.getAllContacts();
    }

    /**
     * Sorts in place with ContactNameComparator; null and empty lists are left untouched.
     */
    private void sortContacts(List list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new ContactNameComparator(this));
        }
    }

    public List getBuddyList() {
        return IMOApp.imoStorage.getBuddyList();
    }

    public int getCountByPhone(String phoneNumber) {
        return IMOApp.imoStorage.getCountByPhone(phoneNumber);
    }

    /**
     * Asks the server for changes since the stored sync version, or since 0 when none is stored,
     * and returns the request id. A non-numeric stored value makes Integer.valueOf throw.
     */
    public int syncContacts() {
        String last_sync_count = IMOApp.imoStorage.getValue(contactUploadKey);
        int result = 0;
        if (!TextUtils.isEmpty(last_sync_count)) {
            result = Integer.valueOf(last_sync_count);
        }
        AppLog.logError("ContactManager", "synContacts(" + result + ")");
        return NetFacade.getInstance().requestSyncContacts(result);
    }

    /**
     * Same parsing as syncContacts, without sending anything.
     */
    public int getStoredSyncCount() {
        String last_sync_count = IMOApp.imoStorage.getValue(contactUploadKey);
        int result = 0;
        if (!TextUtils.isEmpty(last_sync_count)) {
            result = Integer.valueOf(last_sync_count);
        }
        return result;
    }

    public void setLastSyncCount(int lastSyncCount) {
        this.lastSyncCount = lastSyncCount;
    }

    /**
     * Counts only the in-memory cache, so it is 0 until reloadSyncedContacts or a sync has filled
     * it.
     */
    public int getSyncedContactCount() {
        return this.contactsById.size();
    }

    /**
     * The map is kept on a type-4 ContactMapResult under the request's sequence id. onAddContact
     * later reads its first key as the uid to check.
     */
    public int addContacts(Map contacts) {
        ContactMapResult result = new ContactMapResult();
        result.setType(4);
        result.setContacts(contacts);
        int seqId = NetFacade.getInstance().requestAddContacts(contacts, 0);
        result.setTransId(seqId);
        this.requestCallbacks.put(seqId, result);
        return seqId;
    }

    /**
     * The value passed in is sent as the delete request's argument and echoed on the result as its
     * mark.
     */
    public int removeContacts(int mark) {
        int seqId = NetFacade.getInstance().requestDeleteContact(mark);
        ContactMarkResult result = new ContactMarkResult();
        result.setMark(mark);
        result.setTransId(seqId);
        this.requestCallbacks.put(seqId, result);
        return seqId;
    }

    /**
     * The uid is stored in the result's count field, which onAlterContactRemarkName reads back to
     * find the cached contact.
     */
    public int alterRemarkName(int contactUid, String contactRemark) {
        int seqId = NetFacade.getInstance().requestAlterRemarkName(contactUid, contactRemark);
        ContactTextResult result = new ContactTextResult();
        result.setText(contactRemark);
        result.setTransId(seqId);
        result.setCount(contactUid);
        this.requestCallbacks.put(seqId, result);
        return seqId;
    }

    /**
     * True when the user cache marks the uid as a buddy. Otherwise it is true only if storage or
     * its fallback lookup holds a contact for it. Both storage lookups run even for a buddy.
     */
    public boolean isFriend(int uid) {
        Contact contact = IMOApp.imoStorage.getContact(uid);
        contact = contact == null ? IMOApp.imoStorage.getContactFallback(uid) : contact;
        return !IMOApp.getInstance().getUserCache().isBuddy(uid) ? contact != null : true;
    }

    public Contact findContactByPhone(String phoneNum) {
        phoneNum = phoneNum.replace("+86", "");
        return IMOApp.imoStorage.findContactByPhone(phoneNum);
    }

    public Contact getContactById(int uid) {
        return IMOApp.imoStorage.getContact(uid);
    }

    /**
     * Reads only the in-memory cache, without a storage fallback.
     */
    public Contact getSyncedContact(int contactUid) {
        return (Contact) this.contactsById.get(contactUid);
    }

    /**
     * Applies a batch of contact changes from the server. Error codes 0 and 136 carry contacts:
     * each is cached in memory and saved or deleted in storage inside one database transaction.
     * The outcome is then posted as a ContactFlagResult on contactEventBus.
     */
    public void onSynContact(SynContactInPacket packet) {
        AppLog.logError("ContactManager", "onSynContact().errCode=" + packet.getErrorCode());
        if (packet.getErrorCode() == 0 || packet.getErrorCode() == 136) {
            List contacts = packet.getContacts();
            if (contacts != null && contacts.size() > 0) {
                try {
                    // Runs before the transaction, so the user cache learns the uids even if the
                    // database part fails.
                    cacheNewContacts(contacts);
                    // All saves and deletes of the batch commit together; endTransaction in
                    // finally commits only once setTransactionSuccessful has run, and otherwise
                    // rolls back.
                    IMOApp.imoStorage.getDatabase().beginTransaction();
                    Iterator it = contacts.iterator();

                    // The outer loop body runs exactly once and ends at the break after the batch
                    // is committed.
                    while (true) {
                        while (it.hasNext()) {
                            Contact contact = (Contact) it.next();
                            // Type 0 saves the contact and its user info. Type 1 does the same and
                            // also removes the invite record and number status for the mobile
                            // account. Type 2 removes the contact from cache and storage. Any
                            // other type is ignored.
                            switch (contact.getOperType()) {
                                case 0:
                                    this.cacheContact(contact);

                                    UserBaseInfo userInfo = new UserBaseInfo();
                                    userInfo.setUid(contact.getUid());
                                    userInfo.setName(contact.getName());
                                    userInfo.setSex(contact.getGender());
                                    userInfo.setMobileAccount(contact.getMobileAccount());
                                    if (contact.getMobileNumber() != null) {
                                        userInfo.setMobile(contact.getMobileNumber());
                                    }

                                    // The packet does not carry cid or the user and corp accounts,
                                    // so they are copied from the stored info to keep them on the
                                    // object that is saved.
                                    UserBaseInfo info = IMOApp.imoStorage.getUserBaseInfo(Integer.valueOf(userInfo.getUid()));
                                    if (info != null) {
                                        userInfo.setCid(info.getCid());
                                        userInfo.setUserAccount(info.getUserAccount());
                                        userInfo.setCorpAccount(info.getCorpAccount());
                                    }
                                    userInfo.loadPinyin();
                                    contact.setUbInfo(userInfo);

                                    IMOApp.imoStorage.saveContact(contact);
                                    IMOApp.imoStorage.saveUserBaseInfo(userInfo);
                                    break;
                                case 1:
                                    this.cacheContact(contact);

                                    UserBaseInfo ubInfo = new UserBaseInfo();
                                    ubInfo.setUid(contact.getUid());
                                    ubInfo.setName(contact.getName());
                                    ubInfo.setSex(contact.getGender());
                                    ubInfo.setMobileAccount(contact.getMobileAccount());
                                    if (contact.getMobileNumber() != null) {
                                        ubInfo.setMobile(contact.getMobileNumber());
                                    }
                                    info = IMOApp.imoStorage.getUserBaseInfo(Integer.valueOf(ubInfo.getUid()));
                                    if (info != null) {
                                        ubInfo.setCid(info.getCid());
                                        ubInfo.setUserAccount(info.getUserAccount());
                                        ubInfo.setCorpAccount(info.getCorpAccount());
                                    }
                                    ubInfo.loadPinyin();
                                    contact.setUbInfo(ubInfo);

                                    IMOApp.imoStorage.saveContact(contact);
                                    IMOApp.imoStorage.saveUserBaseInfo(ubInfo);
                                    IMOApp.imoStorage.removeInviteRecord(contact.getMobileAccount());
                                    IMOApp.imoStorage.removeNumberStatus(contact.getMobileAccount());
                                    break;
                                case 2:
                                    this.removeSyncedContact(contact.getUid());
                                    IMOApp.imoStorage.deleteContact(contact.getUid());
                                    break;
                            }
                        }

                        // The sync version is stored only when the finish flag is 1, so an
                        // unfinished batch leaves the next syncContacts starting from the last
                        // fully synced version.
                        if (packet.getFinishFlag() == 1) {
                            IMOApp.imoStorage.putValue(this.contactUploadKey, "" + packet.getSyncVersion());
                        }
                        IMOApp.imoStorage.getDatabase().setTransactionSuccessful();
                        break;
                    }
                } catch (Exception e) {
                    // On failure the cache is rebuilt from storage, which the rollback left
                    // unchanged, so memory and database agree again.
                    ContactFlagResult flagResult = new ContactFlagResult();
                    flagResult.setSuccess(false);
                    this.reloadSyncedContacts();
                    this.postResult(new ContactResult(flagResult));
                    return;
                } finally {
                    IMOApp.imoStorage.getDatabase().endTransaction();
                }

                ContactFlagResult result = new ContactFlagResult();
                result.setSuccess(true);
                this.postResult(new ContactResult(result));
                return;
            }

            // A success code with an empty batch is posted as success with the flag set.
            ContactFlagResult flagResult = new ContactFlagResult();
            flagResult.setSuccess(true);
            flagResult.setFlagged(true);
            this.postResult(new ContactResult(flagResult));
        }

        // Also checked after a success code with an empty batch; codes 0 and 136 match neither
        // branch.
        if (packet.getErrorCode() == 98) {
            ContactFlagResult flagResult = new ContactFlagResult();
            flagResult.setSuccess(false);
            this.postResult(new ContactResult(flagResult));
        } else if (packet.getErrorCode() == 135) {
            ContactFlagResult flagResult = new ContactFlagResult();
            flagResult.setSuccess(true);
            flagResult.setFlagged(true);
            this.postResult(new ContactResult(flagResult));
        }

    }

    /**
     * Wraps each uid in an IntPair with Integer.MAX_VALUE as its first value and hands the list to
     * the user cache.
     */
    private void cacheNewContacts(List contacts) {
        List newContacts = new ArrayList();
        Iterator it = contacts.iterator();

        while (it.hasNext()) {
            Contact contact = (Contact) it.next();
            newContacts.add(new IntPair(Integer.MAX_VALUE, contact.getUid()));
        }
        IMOApp.getInstance().getUserCache().cacheNewUsers(newContacts);
    }

    /**
     * 添加联系人
     */
    public void onAddContact(AddContactInPacket packet) {
        // take removes the pending entry, so a second reply or a reply after the timeout finds
        // null and is ignored. The cast relies on the entry having been created by addContacts.
        BaseContactResult result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
        if (result != null) {
            AppLog.logError("ContactManager", "onAddContact().errCode=" + packet.getErrorCode());
            if (packet.getErrorCode() == 0) {
                result.setSuccess(true);
                // The first key of the map given to addContacts is taken as the uid to check; an
                // empty map would throw here.
                int mapPhoneNums = (Integer) ((ContactMapResult) result).getContacts().keySet().iterator().next();
                ((ContactMapResult) result).setExtras(packet.getMappings());
                this.checkContact(mapPhoneNums, "addContact");
                this.syncContacts();//同步通讯录
            } else {
                result.setSuccess(false);
                ((ContactMapResult) result).setExtras(packet.getMappings());
            }

            this.postResult(new ContactResult(result));
        }
    }

    /**
     * On success the contact list is synced again, which brings the deletion in as a type-2 entry.
     */
    public void onDeleteContact(DeleteContactInPacket packet) {
        BaseContactResult result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
        if (result != null) {
            AppLog.logError("ContactManager", "onDeleteContact().errCode=" + packet.getErrorCode());
            if (packet.getErrorCode() == 0) {
                result.setSuccess(true);
                this.syncContacts();
            } else {
                result.setSuccess(false);
            }

            this.postResult(new ContactResult(result));
        }
    }

    /**
     * 修改备注名
     */
    public void onAlterContactRemarkName(AlterContactRemarkNameInPacket packet) {
        AppLog.logError("ContactManager", "onAlterContactRemarkName().errCode=" + packet.getErrorCode());
        BaseContactResult result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
        if (result != null) {
            if (packet.getErrorCode() == 0) {
                ContactTextResult c = (ContactTextResult) result;
                // Updates the cached contact at once, before the follow-up sync stores the new
                // remark.
                Contact contact = this.getSyncedContact(c.getCount());
                if (contact != null) {
                    contact.setRemarkName(c.getText());
                    contact.setDisplayName(IMOApp.getInstance().getMessageCache().getDisplayName(contact.getRemarkName()));
                }

                result.setSuccess(true);
                this.syncContacts();
            } else {
                result.setSuccess(false);
            }

            this.postResult(new ContactResult(result));
        }
    }

    /**
     * Runs a CheckContactCmd for the uid, labelled with the trace text, and InviteCheckListener
     * handles its reply.
     */
    final void checkContact(int mapPhoneNums, String trace) {
        CheckContactCmd cmd = new CheckContactCmd();
        cmd.setObjUid(mapPhoneNums);
        cmd.setTrace(trace);
        cmd.setCallback(new InviteCheckListener(this));
        cmd.execute();
    }

    /**
     * Every alias delegate points at this bus, so all of them see each result.
     */
    private void postResult(ContactResult result) {
        this.contactEventBus.invoke(new Object[]{result});
    }

    /**
     * Status 0 is a successful login. The data cache is initialised first, then a RefreshTask runs
     * when the in-memory sync count differs from the stored one. A ReloadTask also runs when the
     * feature flag is on.
     */
    public void onLilteLoginResult(Integer status) {
        // 0 表示登录成功
        if (status.intValue() == 0) {
            LocalCacheHelper.getInstance().initDataCache();

            if (this.lastSyncCount != this.getStoredSyncCount()) {
                new RefreshTask(this).submit(Boolean.valueOf(true));
            }

            if (FeatureFlags.isFeature7Enabled()) {
                new ReloadTask(this).submit(Boolean.valueOf(true));
            }
        }

    }

    /**
     * A timed-out packet whose command is one of the four listed gets its pending result taken and
     * posted as failed; other commands are ignored. Taking the entry means a late reply for the
     * same sequence id is then dropped.
     */
    public void onSendPackTimeOut(CommonOutPacket packet) {
        BaseContactResult result;
        if (packet.getCommand() == 31032) {
            result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
            if (result != null) {
                result.setSuccess(false);
                this.postResult(new ContactResult(result));
            }
        } else if (packet.getCommand() == 31030) {
            result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
            if (result != null) {
                result.setSuccess(false);
                this.postResult(new ContactResult(result));
            }
        } else if (packet.getCommand() == 31031) {
            result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
            if (result != null) {
                result.setSuccess(false);
                this.postResult(new ContactResult(result));
            }
        } else if (packet.getCommand() == 31033) {
            result = this.requestCallbacks.take(Integer.valueOf(packet.getSeqId()));
            if (result != null) {
                result.setSuccess(false);
                this.postResult(new ContactResult(result));
            }
        }

    }

    /**
     * Adds to the in-memory count only; ChatDataManager's stored count is not changed here.
     */
    public void addUnreadCount(int inc) {
        this.newContactsUnReadCount += inc;
        AppLog.logError("ContactManager", "记录联系人未读数：" + this.newContactsUnReadCount);
        this.updateUnreadBadge();
    }

    public int getNewContactsUnReadCount() {
        return this.newContactsUnReadCount;
    }

    public void clearNewContactsUnReadCount2() {
        this.newContactsUnReadCount = 0;
        ChatDataManager.getInstance().clearNewContactsUnReadCount();
        AppLog.logError("ContactManager", "clearNewContactsUnReadCount().newContactsUnReadCount = " + this.newContactsUnReadCount);
        this.updateUnreadBadge();
    }

    @Override
    public void reset() {
        loadFragmentIndex();
        // reset restores per-user state: fragment index, unread count from the database, and merge
        // state from prefs with idle as the default. The badge is then refreshed and the contact
        // cache rebuilt.
        this.newContactsUnReadCount = ChatDataManager.getInstance().getNewContactsUnReadCount();
        AppLog.logError("ContactManager", "从数据库获取的新联系人未读数为：" + this.newContactsUnReadCount);
        this.mergeState = ((Integer) PrefsUtil.getPref(LocalCache.cacheFileName,
                new Object[]{"phonebook_merge" + NetworkConstants.currentUid, Integer.valueOf(0)})).intValue();
        this.initPhoneBook();
        this.updateUnreadBadge();
        this.reloadSyncedContacts();
    }

    public void reloadState(boolean serverState) {
    }

    private void initPhoneBook() {
    }

    /**
     * Shows the unread count. When the count is 0 and the badge is marked hidden, -1 is sent
     * instead, so a count of 3 shows 3 and a hidden zero shows -1.
     */
    public void updateUnreadBadge() {
        int unreadCount = this.newContactsUnReadCount;
        if (unreadCount == 0 && this.unreadBadgeHidden) {
            unreadCount = -1;
        }

        IMOApp.getInstance().getBottomBarManager().setContactsBadge(unreadCount);
    }

    /**
     * Acts only for connection type 0; reloadState has an empty body, so in effect only the badge
     * is refreshed.
     */
    public void onVerionChange(Integer oldVersion, Integer newVersion) {
        if (ServerConfig.isConnType0()) {
            this.reloadState(true);
            this.updateUnreadBadge();
        }

    }

    /**
     * The map is cleared before it is refilled, so a reader in between briefly sees an empty
     * cache.
     */
    private void reloadSyncedContacts() {
        List list = this.getAllContacts();
        this.contactsById.clear();
        this.cacheContacts(list);
    }

    /**
     * Uses the in-memory cache once loading has succeeded and storage otherwise, and sorts the
     * list in place by name before returning it.
     */
    public List getSortedContacts() {
        List list;
        if (this.getLoadState() == CommonConfig.LoadState.eLoadSuccess) {
            list = new ArrayList();
            list.addAll(this.contactsById.values());
        } else {
            list = getAllContacts();
        }

        this.sortContacts(list);
        return list;
    }

    /**
     * Unlike cacheContact, display names are not recomputed; contacts are stored as storage
     * returned them.
     */
    private void cacheContacts(List list) {
        if (list != null) {
            Iterator it = list.iterator();

            while (it.hasNext()) {
                Contact contact = (Contact) it.next();
                this.contactsById.put(contact.getUid(), contact);
            }

        }
    }

    private void removeSyncedContact(int id) {
        this.contactsById.remove(Integer.valueOf(id));
    }

    /**
     * The display name is derived from the remark name through the message cache before the
     * contact is stored, so cached contacts show their remark.
     */
    private void cacheContact(Contact contact) {
        if (contact != null) {
            contact.setDisplayName(IMOApp.getInstance().getMessageCache().getDisplayName(contact.getRemarkName()));
            this.contactsById.put(contact.getUid(), contact);
        }
    }

    public ArrayList getPendingPhoneNums() {
        return IMOApp.imoStorage.getPendingPhoneNums();
    }

    /**
     * Each call creates its own RecommendContactsRequest with the caller's callback and returns
     * the id of the request it sends.
     */
    public int sendInvite(int inviteType, int contactId, String toPhoneNum, RequestCallback callback) {
        RecommendContactsRequest friendRequest = new RecommendContactsRequest();
        friendRequest.setCallback(callback);
        return friendRequest.requestRecommendContacts(inviteType, contactId, toPhoneNum);
    }

    /** The people-you-may-know request (uid, network type, own account) with its result callback (= sendInvite). */
    public int requestRecommendContacts(int uid, int netEnv, String mobilePhone, RequestCallback callback) {
        // Arguments are passed by position: uid becomes the invite type, netEnv the contact id and
        // mobilePhone the target number.
        return sendInvite(uid, netEnv, mobilePhone, callback);
    }

    public void clearContactCache() {
        ChatDataManager.getInstance().clearContactCache();
    }

    /**
     * Handlers are registered by method name, so these strings have to match the handler names in
     * this class.
     */
    public void registerEvents() {
        DelegateRegistry.getInstance().synContact.register(this, "onSynContact");
        DelegateRegistry.getInstance().addContact.register(this, "onAddContact");
        DelegateRegistry.getInstance().deleteContact.register(this, "onDeleteContact");
        DelegateRegistry.getInstance().alterContactRemarkName.register(this, "onAlterContactRemarkName");
        CallbackRegistry.getInstance().loginResult.register(this, "onLilteLoginResult");
        DelegateRegistry.getInstance().sendPackTimeOut.register(this, "onSendPackTimeOut");
        CallbackRegistry.getInstance().versionChange.register(this, "onVerionChange");
    }

    // ---------------------------------------------------------------- names other callers use

    /** The contact result delegate (ContactResult) under the names the screens use. */
    public CommonDelegate contactEvent;
    /**
     * Each of these fields is assigned contactEventBus in the constructor.
     */
    public CommonDelegate contactEvents;
    public CommonDelegate contactNotifier;
    public CommonDelegate contactNotifyEvent;
    public CommonDelegate contactListener;
    public CommonDelegate evt_onContactNotify;
    public CommonDelegate mayKnowEvent;
    /** The merge delegate (Boolean). */
    public CommonDelegate evt_onPhoneBookMerge;

    public Contact findContact(int uid) {
        return getContactById(uid);
    }

    public Contact getContact(int uid) {
        return getContactById(uid);
    }

    public Contact getCacheContact(int uid) {
        return getContactById(uid);
    }

    public Contact getContactByUid(int uid) {
        return getContactById(uid);
    }

    public boolean isInContacts(int uid) {
        // Unlike isFriend, this ignores the user cache's buddy flag and checks only storage and
        // its fallback.
        return IMOApp.imoStorage.getContact(uid) != null || IMOApp.imoStorage.getContactFallback(uid) != null;
    }

    public boolean isMyContact(int uid) {
        return isFriend(uid);
    }

    public boolean isContact(int uid) {
        return isFriend(uid);
    }

    public Contact getContactByNumber(String phoneNum) {
        return findContactByPhone(phoneNum);
    }

    public ContactInviteStatus getInviteStatus(String phoneNum) {
        return findBuddyByPhone(phoneNum);
    }

    public int alterContactRemarkName(int uid, String remark) {
        return alterRemarkName(uid, remark);
    }

    public void addNewContactCount(int inc) {
        addUnreadCount(inc);
    }

    public void addNewContactUnReadCount(int inc) {
        addUnreadCount(inc);
    }

    public int getNewContactCount() {
        return getNewContactsUnReadCount();
    }

    public void refreshNewContacts() {
        updateUnreadBadge();
    }

    /** The phone book changed (PhoneBookSyncTask) or the server's contacts did: reload, and upload new numbers. */
    public void refresh() {
        loadFromDb();
        uploadAddressBookIfNeeded();
    }

    public int synContacts() {
        return syncContacts();
    }

    /** Phone-book contacts not yet added as contacts. */
    public List getContacts() {
        return getUnmatchedContacts();
    }

    /** Phone-book contacts already added. */
    public List getAddedContacts() {
        return getMatchedFriends();
    }

    public List getPhoneContactList() {
        return getPhoneContacts();
    }

    public List getPhoneContactItems() {
        return getLocalContacts();
    }

    public List getContactList() {
        return getSortedContacts();
    }

    public List loadPhoneContacts() {
        return getPhoneContacts();
    }

    public List getContactsFromDb() {
        return getAllContacts();
    }

    public int getContactCount() {
        return getSyncedContactCount();
    }

    /** Invitation state of the phone-book numbers (number -> 1 while inviting), as the add-contact lists read it. */
    public Map getContactsInviteStatusMap() {
        // Read straight from ChatDataManager, so it reflects stored state rather than the
        // in-memory cache.
        return ChatDataManager.getInstance().getInviteStatusMap();
    }

    public Map getAlphaMap() {
        return getContactsInviteStatusMap();
    }

    /** Adds the users (uid -> remark) as contacts (= addContacts). */
    public int addContact(Map contacts) {
        return addContacts(contacts);
    }

    /** The people-you-may-know list stored by the last recommend request. */
    public ArrayList getRecommendContacts() {
        return ChatDataManager.getInstance().getNewRecommentNotices();
    }

    public int invite(List phoneNums) {
        return inviteContacts(phoneNums);
    }

    public int addContactsByNumbers(List phoneNums) {
        return inviteContacts(phoneNums);
    }

    /** Sends the whole device phone book to the server again (change of phone). */
    public void backupContacts() {
        // Calls uploadAddressBook2 directly, so it runs even while merging, with isFirst and
        // needMerge both false.
        uploadAddressBook2(false, getPhoneNumsAndNames(), false);
    }

    /** The user was invited: the number's state is stored (1 invited). */
    public void markInvited(int uid, String reason) {
        // Does nothing when the contact is unknown or has no mobile number. Otherwise it writes
        // status 1, retCode 0 and the reason as errMsg with a replace into statement, which
        // overwrites any row it conflicts with on a unique key.
        Contact contact = getContactById(uid);
        if (contact != null && contact.getMobileNumber() != null) {
            ChatDataManager.getInstance().getDatabase().execSQL("replace into contactInviteTable(number, status, retCode, errMsg) values(?, ?, ?, ?)",
                    new Object[] { contact.getMobileNumber(), 1, 0, reason });
        }
    }

    public void notifyInviteSuccess(ContactResult result) {
        postResult(result);
    }

    /** The contact list's update counter, sent with the next sync. */
    public void setContactListUc(int uc) {
        setLastSyncCount(uc);
    }

    /* ---- Further names the contact and phone-book screens call. ---- */

    /** contactEventBus (ContactResult) under two more names. */
    public CommonDelegate contactAddEvent = this.contactEventBus;
    public CommonDelegate loggedIn = this.contactEventBus;
    /** booleanEventBus (Boolean merged). */
    public CommonDelegate phoneBookMergeEvent = this.booleanEventBus;

    private volatile boolean active = false;

    /**
     * The three alias fields above are initialised before the constructor creates the buses, so
     * they start null; the constructor fills them in here at its end.
     */
    private void ensureAliases() {
        // Runs only when the field initialisers left the aliases null, which is always the case on
        // construction.
        if (contactAddEvent == null) {
            contactAddEvent = contactEventBus;
            loggedIn = contactEventBus;
            phoneBookMergeEvent = booleanEventBus;
        }
    }

    /** Deletes the contact (server request); returns the request id. The result comes on contactEventBus. */
    public int deleteContact(int uid) {
        return removeContacts(uid);
    }

    public int c(int uid) {
        return removeContacts(uid);
    }

    /** Forgets a phone-book number locally (after the contact was deleted). */
    public void deleteContact(String phoneNum) {
        // Every "+86" is removed so that the number matches the normalised form stored locally;
        // null is ignored.
        if (phoneNum != null) {
            ChatDataManager.getInstance().deleteLocalPhone(phoneNum.replace("+86", ""));
        }
    }

    public void removeContact(String phoneNum) {
        deleteContact(phoneNum);
    }

    public void deleteNewContactsFromDb(String phoneNum) {
        deleteContact(phoneNum);
    }

    public int modifyRemarkName(int uid, String remark) {
        return alterRemarkName(uid, remark);
    }

    public Contact getContactByCid(int uid) {
        return getContact(uid);
    }

    public List queryContacts() {
        return ChatDataManager.getInstance().getNewContactNotices();
    }

    /** Reloads the contacts from the database after login. */
    public void loadFromDb() {
        reloadSyncedContacts();
        updateUnreadBadge();
    }

    public void loadDataFromDb() {
        loadFromDb();
    }

    /** A newly registered user: the address book is uploaded (and merged) at the next login. */
    public void setActive(boolean active) {
        // Only stored here; isActive reads it back and nothing else in this class uses it.
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Starts the merge of the phone book (beginMerge). */
    public void commitPhoneBookMerge() {
        beginMerge();
    }

    /** The merge hint is shown while no merge has happened. */
    public boolean isShowCommitPhoneBookMerge() {
        // True only in the idle state, because the merging and merged states both fail the test.
        return !isMerging() && mergeState != stateMerged;
    }

    public boolean shouldShowMergeRemind() {
        return isShowCommitPhoneBookMerge();
    }

    public boolean isShowRemind() {
        return isShowCommitPhoneBookMerge();
    }

    /** The user closed the merge hint. */
    public void dismissRemind() {
        // Marks the state merged and persists it without starting an upload, unlike beginMerge.
        setMergeState(stateMerged);
    }

    /** The server's contact-list counter (the login result). */
    public void setSerContact(int uc) {
        setContactListUc(uc);
    }

    /** Sends the changed address book now. */
    public void flushContacts() {
        uploadAddressBookIfNeeded();
    }

    public Map getPhoneBookData() {
        return getPhoneNumsAndNames();
    }

    public List getPhoneItems() {
        return getPhoneContacts();
    }

    /**
     * Whether the personal book has anything to show from the contacts: 0 when the user has
     * contacts, -1 when none (the phone book then opens the personal book only for groups or sessions).
     */
    public int getVisibleState() {
        // Based on the in-memory cache, so the result is -1 until the cache has been loaded.
        return getSyncedContactCount() > 0 ? 0 : -1;
    }

    /** The phone book tab the user last chose: 0 company, 1 personal (stored per user). */
    public int loadBookMode() {
        int mode = ChatDataManager.getInstance().getInt("phonebook_mode_" + NetworkConstants.currentUid);
        // A negative stored value is treated as 0.
        return mode < 0 ? 0 : mode;
    }

    public void saveBookMode(int mode) {
        ChatDataManager.getInstance().putInt("phonebook_mode_" + NetworkConstants.currentUid, mode);
    }

    /** Drops the cached contacts (the screen is gone). */
    public void release() {
        clearContactCache();
    }
}
