/*
 * Caches user data and fetches what is missing from the server. Base info lives in one LRU map of
 * up to 1000 uids, and profiles live in another as CacheEntry objects with a timestamp and a stale
 * flag. Reads go from the base cache to a fresh profile entry to the DAO. Misses start list tasks
 * when connected, and pendingUserIds stops a uid from being requested twice while an answer is
 * outstanding. Server answers come back through the handlers bound in registerListeners; they
 * refill the caches, clear pending marks and fan out through userBaseInfoCallback or
 * userExtInfoCallback, which many alias fields share. release undoes the registrations and empties
 * every cache.
 */
package com.elretor.corp;

import com.elretor.base.CUserId;

import com.elretor.R;
import com.elretor.common.LruMap;
import com.elretor.common.bindphone.BindPhoneManager;
import com.elretor.common.profile.EditProfileListener;
import com.elretor.common.profile.FeedbackAccountListener;
import com.elretor.common.profile.FeedbackAccountRequest;
import com.elretor.common.profile.PasswordListener;
import com.elretor.common.profile.PasswordSetter;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.common.profile.UserDetailListener;
import com.elretor.common.profile.UserEditProfileRequest;
import com.elretor.common.profile.UserExtInfoEditor;
import com.elretor.common.profile.UserInfoRequest;
import com.elretor.common.profile.WorkChatByPhoneRequest;
import com.elretor.common.profile.WorkChatListener;
import com.elretor.database.UserProfileDao;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.contact.Contact;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.QGroupInfoBasePacket;
import com.elretor.network.packet.UserBaseInfoPacket;
import com.elretor.network.inpacket2.WebMsgInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The handlers are bound by name as strings in registerListeners and unbound in release, so
 * renaming a handler means changing both places.
 */
public class UserManager {
   public CommonDelegate userExtInfoCallback;
   public CommonDelegate userBaseInfoCallback;
   /**
    * Uids whose base info has been requested with no answer yet. Callers check it before sending,
    * and onGetUsersBaseInfo and the failure branch of OnGetUsersExtInfo remove the uid again.
    */
   private Set pendingUserIds;

   /**
    * Maps uid to CacheEntry. Most access locks on this map itself.
    */
   private Map userExtInfoCache = new LruMap(1000);
   /**
    * Maps uid to UserBaseInfo. DAO reads are added only with flag 1, while server answers in
    * onGetUsersBaseInfo are stored whatever the flag.
    */
   private Map userBaseInfoCache;
   private final String tag = "UserManager";

   public UserManager() {
      // userExtInfoCallback and userBaseInfoCallback are created in the initializer block below,
      // together with their alias fields.
      this.userBaseInfoCache = new LruMap(1000);
      this.pendingUserIds = Collections.synchronizedSet(new HashSet());
      // Registration comes last so that the caches exist before any callback can reach a handler
      // that uses them.
      this.registerListeners();
   }

   /**
    * Only the profile entries are dropped; base info and pending uids stay, which is why
    * setUserUid clears the base cache on its own.
    */
   public void clearCache() {
      AppLog.logError("UserManager, trim memory", "clearCache");
      synchronized(this.userExtInfoCache) {
         this.userExtInfoCache.clear();
      }
   }

   public void onGetUserBaseInfo(UserBaseInfoPacket packet) {
   }

   /**
    * OnUserExtInfoGot is bound twice, for both the fetch and the update delegate, so both packet
    * kinds take the same path.
    */
   private void registerListeners() {
      DelegateRegistry.getInstance().userBaseInfoDelegate.register(this, "onGetUserBaseInfo");
      DelegateRegistry.getInstance().userExtInfoDelegate.register(this, "OnUserExtInfoGot");
      DelegateRegistry.getInstance().userExtInfoUpdateDelegate.register(this, "OnUserExtInfoGot");
      CallbackRegistry.getInstance().userExtInfoSignature.register(this, "OnGetUsersExtInfo");
      CallbackRegistry.getInstance().userBaseInfoSignature.register(this, "onGetUsersBaseInfo");
      DelegateRegistry.getInstance().webMsgDelegate.register(this, "onWebMsg");
      CallbackRegistry.getInstance().intSignature.register(this, "onLilteLoginResult");
      CallbackRegistry.getInstance().versionSignature.register(this, "onVerionChange");
   }

   /**
    * Mirrors registerListeners entry for entry. Clearing the two delegates also clears every alias
    * field, since they all point to these two objects.
    */
   public void release() {
      this.userExtInfoCallback.clear();
      this.userBaseInfoCallback.clear();
      DelegateRegistry.getInstance().userBaseInfoDelegate.unregister(this);
      DelegateRegistry.getInstance().userExtInfoDelegate.unregister(this);
      DelegateRegistry.getInstance().userExtInfoUpdateDelegate.unregister(this);
      CallbackRegistry.getInstance().userExtInfoSignature.unregister(this);
      CallbackRegistry.getInstance().userBaseInfoSignature.unregister(this);
      DelegateRegistry.getInstance().webMsgDelegate.unregister(this);
      CallbackRegistry.getInstance().intSignature.unregister(this);
      CallbackRegistry.getInstance().versionSignature.unregister(this);
      this.userExtInfoCache.clear();
      this.pendingUserIds.clear();
      this.userBaseInfoCache.clear();
   }

   public void onWebMsg(WebMsgInPacket packet) {
      if(4 == packet.getContentType()) {
      }
   }

   /**
    * Never sends a request. The lookup order is the base cache, then a profile entry that is not
    * stale, then the DAO. The DAO is skipped while the uid is pending, and null is returned
    * instead. Example: uid 42 is in neither cache and not pending, and the DAO returns flag 0; the
    * info is returned but not cached, so every later call reads the DAO again.
    */
   public UserBaseInfo getUserBaseInfo(int uid) {
      synchronized(this.userBaseInfoCache) {
         UserBaseInfo info = (UserBaseInfo)this.userBaseInfoCache.get(uid);
         if(info == null) {
            CacheEntry entry = (CacheEntry)this.userExtInfoCache.get(uid);
            // A stale entry has a refresh outstanding, so its base info is not used and the lookup
            // falls through.
            if(entry != null && !entry.stale) {
               info = entry.info.getBaseInfo();
            } else if(this.pendingUserIds.contains(uid)) {
               info = null;
            } else {
               info = IMOApp.userInfoDao.getUserBaseInfo(Integer.valueOf(uid));
               if(info != null) {
                  if(info.getFlag() == 1) {
                     this.userBaseInfoCache.put(info.getUid(), info);
                  }
               } else {
                  info = null;
               }
            }
         }
         return info;
      }
   }

   /**
    * A uid of 0 gives null without any lookup. An unknown uid gives null now and, when connected,
    * a request whose answer arrives through userBaseInfoCallback.
    */
   public String getUserName(int uid, int cid) {
      String name = null;
      if(uid != 0) {
         UserBaseInfo info = this.fetchUserBaseInfo(cid, uid);
         if(info != null) {
            name = info.getName();
         }
      }

      return name;
   }

   /**
    * Integer.MAX_VALUE is the cid whenever a caller gives none, here and in the other one-argument
    * variants.
    */
   public String getUserName(int uid) {
      return this.getUserName(uid, Integer.MAX_VALUE);
   }

   /**
    * A contact's remark or name wins; otherwise the stored name is used, which may start a
    * request.
    */
   public String getDisplayName(int uid) {
      Contact contact = IMOApp.getInstance().getContactManager().findContact(uid);
      return contact != null ? contact.getRemarkOrName() : this.getUserName(uid);
   }

   /**
    * Example: account "a1" and domain "d" give "(a1@d)". Unknown users give null, and the lookup
    * may start a request.
    */
   public String getUserLabel(int uid, int cid) {
      String label = null;
      if(uid != 0) {
         StringBuffer buffer = new StringBuffer();
         UserBaseInfo info = this.fetchUserBaseInfo(cid, uid);
         if(info != null) {
            label = buffer.append("(").append(info.getUserAccount()).append("@").append(NetworkConstants.domain).append(")").toString();
         }
      }

      return label;
   }

   /**
    * Unlike getUserName, this uses getUserBaseInfo, so an unknown user gives null and nothing is
    * requested.
    */
   public String getUserSignature(int uid) {
      String signature = null;
      if(uid != 0) {
         UserBaseInfo info = this.getUserBaseInfo(uid);
         if(info != null) {
            signature = info.getDisplayMobile();
         }
      }

      return signature;
   }

   public UserBaseInfo fetchUserBaseInfo(int uid) {
      return this.fetchUserBaseInfo(Integer.MAX_VALUE, uid);
   }

   /**
    * Returns the stored info or null. On a miss while connected, when no request is pending, the
    * uid is marked pending before the one (cid, uid) request is sent, so repeated calls before the
    * answer send nothing more. When offline, nothing is marked or requested.
    */
   public UserBaseInfo fetchUserBaseInfo(int cid, int uid) {
      UserBaseInfo result = null;
      if(uid != 0) {
         UserBaseInfo info = this.getUserBaseInfo(uid);
         if(info != null) {
            result = info;
         } else if(this.isConnected() && !this.pendingUserIds.contains(uid)) {
            this.pendingUserIds.add(uid);
            this.sendUserRequest(new IntPair(cid, uid));
         }
      }

      return result;
   }

   private boolean isConnected() {
      return DataEngine.getInstance().getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED;
   }

   /**
    * Returns only the stored infos, in the set's iteration order. The missing uids that are not
    * pending go into one batch, and each is marked pending before it is sent. Unlike the List
    * variant, uid 0 is not skipped here.
    */
   public List fetchUserBaseInfos(Set users) {
      ArrayList result = new ArrayList();
      if(users != null && users.size() > 0) {
         ArrayList missing = new ArrayList();
         for(IntPair user : (Set<IntPair>)users) {
            UserBaseInfo info = this.getUserBaseInfo(user.getSecond());
            if(info != null) {
               result.add(info);
               continue;
            }
            if(!this.pendingUserIds.contains(user.getSecond())) {
               missing.add(user);
            }
         }

         if(missing.size() > 0 && this.isConnected()) {
            for(IntPair user : (ArrayList<IntPair>)missing) {
               this.pendingUserIds.add(user.getSecond());
            }

            TaskScheduler.startListTaskC(missing);
         }
      }

      return result;
   }

   /**
    * Uid 0 entries are skipped. The pending check happens before anything is marked, so duplicates
    * slip through: [(1,7),(1,7)] with 7 unknown puts both pairs into the one request.
    */
   public List fetchUserBaseInfos(List users) {
      ArrayList result = new ArrayList();
      if(users != null && users.size() > 0) {
         ArrayList missing = new ArrayList();
         for(IntPair user : (List<IntPair>)users) {
            if(user.getSecond() != 0) {
               UserBaseInfo info = this.getUserBaseInfo(user.getSecond());
               if(info != null) {
                  result.add(info);
                  continue;
               }
               if(!this.pendingUserIds.contains(user.getSecond())) {
                  missing.add(user);
               }
            }
         }

         if(missing.size() > 0 && this.isConnected()) {
            for(IntPair user : (ArrayList<IntPair>)missing) {
               this.pendingUserIds.add(user.getSecond());
            }

            TaskScheduler.startListTaskC(missing);
         }
      }

      return result;
   }

   /**
    * Nothing is requested. Pending uids count as missing, because getUserBaseInfo returns null for
    * them.
    */
   public List getMissingUsers(List users) {
      ArrayList result = new ArrayList();
      if(users != null && users.size() > 0) {
         for(IntPair user : (List<IntPair>)users) {
            if(user.getSecond() != 0 && this.getUserBaseInfo(user.getSecond()) == null) {
               result.add(user);
            }
         }
      }

      return result;
   }

   /**
    * Sends even when offline or pending, since sendUserRequest checks neither.
    */
   public int requestUserInfo(int uid) {
      IntPair user = new IntPair();
      user.setFirst(Integer.MAX_VALUE);
      user.setSecond(uid);
      return this.sendUserRequest(user);
   }

   /**
    * Uid 0 gives -1 without scheduling anything. Otherwise one pair is sent as a list task.
    * pendingUserIds is neither read nor marked here; callers that want deduplication do that
    * themselves.
    */
   public int sendUserRequest(IntPair user) {
      int result;
      if(user.getSecond() == 0) {
         result = -1;
      } else {
         List users = new ArrayList();
         users.add(user);
         result = TaskScheduler.startListTaskC(users);
      }

      return result;
   }

   /**
    * Offline gives 0 without marking anything. Each uid is checked and marked in the same pass, so
    * pairs that share a uid are sent once: {(1,5),(2,5)} sends only the first one met. If every
    * uid was pending, the result is 0; otherwise it is the scheduler's value.
    */
   public int requestUserInfos(Set users) {
      int result;
      if(this.isConnected()) {
         List requested = new ArrayList();
         for(IntPair user : (Set<IntPair>)users) {
            if(!this.pendingUserIds.contains(user.getSecond())) {
               requested.add(user);
               this.pendingUserIds.add(user.getSecond());
            }
         }

         result = requested.size() == 0 ? 0 : TaskScheduler.startListTaskC(requested);
      } else {
         result = 0;
      }

      return result;
   }

   /**
    * Same as the Set variant, with the list order deciding which of two pairs with the same uid is
    * sent.
    */
   public int requestUserInfos(List users) {
      int result;
      if(this.isConnected()) {
         List requested = new ArrayList();
         for(IntPair user : (List<IntPair>)users) {
            if(!this.pendingUserIds.contains(user.getSecond())) {
               requested.add(user);
               this.pendingUserIds.add(user.getSecond());
            }
         }

         result = requested.size() == 0 ? 0 : TaskScheduler.startListTaskC(requested);
      } else {
         result = 0;
      }

      return result;
   }

   /**
    * The pending check is skipped. Every uid is marked and every pair is sent, duplicates
    * included. An empty list, or being offline, gives 0.
    */
   public int forceRequestUserInfos(List users) {
      int result;
      if(this.isConnected()) {
         List requested = new ArrayList();
         for(IntPair user : (List<IntPair>)users) {
            requested.add(user);
            this.pendingUserIds.add(user.getSecond());
         }

         result = requested.size() == 0 ? 0 : TaskScheduler.startListTaskC(requested);
      } else {
         result = 0;
      }

      return result;
   }

   public UserProfileItem getUserExtInfo(int uid) {
      return this.getUserExtInfo(uid, Integer.MAX_VALUE);
   }

   /**
    * Returns what is cached or stored now and may start a refresh as a side effect. Offline, a
    * cached entry is returned as it is. Connected, an entry older than 120 s is marked stale and
    * requested on every call, because its timestamp is not reset. Example: stored at t, a read at
    * t+130 s requests it and a read at t+140 s requests it again, until an answer stores a new
    * entry. A stale entry younger than 120 s is returned without a request.
    */
   public UserProfileItem getUserExtInfo(int uid, int cid) {
      UserProfileItem item;
      if(uid == 0) {
         item = null;
      } else {
         synchronized(this.userExtInfoCache) {
            CacheEntry entry = (CacheEntry)this.userExtInfoCache.get(uid);
            if(entry != null) {
               if(!this.isConnected()) {
                  item = entry.info;
               } else if(entry.stale && !this.isCacheExpired(entry.timestamp)) {
                  // a refresh is already in flight
                  item = entry.info;
               } else if(this.isCacheExpired(entry.timestamp)) {
                  entry.stale = true;
                  this.requestUserExtInfo(uid, cid);
                  item = entry.info;
               } else {
                  item = entry.info;
               }
            } else {
               // getUserBaseInfo below takes the base-cache lock while this profile-cache lock is
               // held; code that takes both locks should keep this order.
               item = UserProfileDao.getInstance().getUserByUid(uid);
               if(item != null) {
                  CacheEntry newEntry = new CacheEntry();
                  newEntry.timestamp = System.currentTimeMillis();
                  newEntry.info = item;
                  UserBaseInfo info = this.getUserBaseInfo(uid);
                  if(info != null && info.getFlag() == 1) {
                     this.userExtInfoCache.put(uid, newEntry);
                  }
                  if(this.isConnected()) {
                     // The flag is set after the put on the same object, so the cached entry is
                     // marked stale as well.
                     newEntry.stale = true;
                     this.requestUserExtInfo(uid, cid);
                  }
               } else {
                  // Requested even when offline. Profile requests have no pending check.
                  this.requestUserExtInfo(uid, cid);
                  item = null;
               }
            }
         }
      }

      return item;
   }

   public int requestUserExtInfo(int uid) {
      return this.requestUserExtInfo(uid, Integer.MAX_VALUE);
   }

   /**
    * Uid 0 gives -1. Otherwise one (cid, uid) pair goes out through startListTaskB, the profile
    * counterpart of startListTaskC.
    */
   public int requestUserExtInfo(int uid, int cid) {
      int result;
      if(uid == 0) {
         result = -1;
      } else {
         IntPair user = new IntPair(cid, uid);
         List users = new ArrayList();
         users.add(user);
         result = TaskScheduler.startListTaskB(users);
      }

      return result;
   }

   /**
    * Handles the profile answer for a list of users. A result of -1 means failure: each item's uid
    * (getLevel) is unmarked as pending, any existing base entry is overwritten, and any existing
    * profile entry has its stale flag cleared, so the next expired read requests again. Any other
    * result turns each item into a fresh entry, cached only when its status is 1. Subscribers get
    * (items, result, transId), in a different order from this method's parameters, and their
    * exceptions are caught.
    */
   public void OnGetUsersExtInfo(UserProfileItem[] items, Integer transId, Integer result) {
      if(result.intValue() == -1) {
         synchronized(this.userExtInfoCache) {
            for(int i = 0; i < items.length; i++) {
               UserProfileItem item = items[i];
               this.pendingUserIds.remove(item.getLevel());
               // Only uids already in the base cache are replaced; profile answers never add base
               // entries.
               if((UserBaseInfo)this.userBaseInfoCache.get(item.getLevel()) != null) {
                  this.userBaseInfoCache.put(item.getLevel(), item.getBaseInfo());
               }

               CacheEntry entry = (CacheEntry)this.userExtInfoCache.get(item.getLevel());
               if(entry != null) {
                  entry.stale = false;
               }
            }
         }
      } else if(items != null) {
         for(int i = 0; i < items.length; i++) {
            CacheEntry entry = new CacheEntry();
            entry.timestamp = System.currentTimeMillis();
            entry.info = items[i];
            entry.stale = false;
            UserProfileItem item = items[i];
            if(entry.info.getStatus() == 1) {
               synchronized(this.userExtInfoCache) {
                  this.userExtInfoCache.put(item.getLevel(), entry);
               }
            }

            synchronized(this.userBaseInfoCache) {
               if(this.userBaseInfoCache.get(item.getLevel()) != null) {
                  this.userBaseInfoCache.put(item.getLevel(), item.getBaseInfo());
               }
            }

            // The logged-in user with an empty avatar URL triggers
            // BindPhoneManager.checkBindPhone, but only when ServerConfig.isFormalEnv is true.
            if(items[i].getLevel() == NetworkConstants.userId && items[i].getAvatarUrl().length() <= 0 && ServerConfig.isFormalEnv()) {
               BindPhoneManager.getInstance().checkBindPhone();
            }
         }
      }

      try {
         this.userExtInfoCallback.invoke(items, result, transId);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Announces a profile obtained locally as a successful answer: result 0 and transId -1, with no
    * request sent. Null is ignored.
    */
   public void dispatchUserExtInfo(UserProfileItem item) {
      if(item != null) {
         UserProfileItem[] items = new UserProfileItem[]{item};
         this.userExtInfoCallback.invoke(items, Integer.valueOf(0), Integer.valueOf(-1));
      }
   }

   /**
    * The profile is cached only on ret code 0 and when its uid is pending. No subscriber is
    * notified here.
    */
   public void OnUserExtInfoGot(QGroupInfoBasePacket packet) {
      if(packet.getRetCode() == 0 && this.pendingUserIds.contains(packet.getInfo().getLevel())) {
         this.cacheUserExtInfo(packet.getRetCode(), packet.getInfo());
      }
   }

   /**
    * Replaces the entry whatever its status, unlike OnGetUsersExtInfo, with a fresh timestamp and
    * stale cleared. The logged-in user's profile also goes to LocalCacheHelper.
    */
   private void cacheUserExtInfo(int retCode, UserProfileItem item) {
      if(retCode == 0 && item != null) {
         if(item.getLevel() == NetworkConstants.userId) {
            LocalCacheHelper.getInstance().setUserInfo(item);
         }

         synchronized(this.userExtInfoCache) {
            CacheEntry entry = new CacheEntry();
            entry.timestamp = System.currentTimeMillis();
            entry.info = item;
            entry.stale = false;
            this.userExtInfoCache.put(item.getLevel(), entry);
         }
      }
   }

   // entries older than two minutes are refreshed from the server
   public boolean isCacheExpired(long timestamp) {
      // Example: stored at 1 000 000 ms and checked at 1 120 001 ms gives 120 001 > 120 000, so it
      // is expired; exactly 120 000 ms is not.
      return System.currentTimeMillis() - timestamp > 120000L;
   }

   /**
    * On result 0 every info is cached whatever its flag. An info whose flag is not 1 has its name
    * replaced by the localized user_is_no_exist string before subscribers see it. On any other
    * result, the uids are only unmarked. Either way each uid leaves pendingUserIds, so a later
    * fetch may ask again. Subscribers get (infos, result, transId).
    */
   public void onGetUsersBaseInfo(UserBaseInfo[] infos, Integer transId, Integer result) {
      synchronized(this.userBaseInfoCache) {
         if(result.intValue() == 0) {
            for(int i = 0; i < infos.length; i++) {
               UserBaseInfo info = infos[i];
               this.userBaseInfoCache.put(info.getUid(), info);
               if(info.getFlag() != 1) {
                  info.setName(IMOApp.getInstance().getResources().getString(R.string.user_is_no_exist));
               }

               this.pendingUserIds.remove(info.getUid());
            }
         } else {
            for(int i = 0; i < infos.length; i++) {
               UserBaseInfo info = infos[i];
               this.pendingUserIds.remove(info.getUid());
            }
         }
      }

      try {
         this.userBaseInfoCallback.invoke(infos, result, transId);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * "" when the user is unknown; the lookup then requests the logged-in user if connected.
    */
   public String getSelfName() {
      UserBaseInfo info = this.fetchUserBaseInfo(NetworkConstants.companyId, NetworkConstants.userId);
      return info != null ? info.getName() : "";
   }

   public void queryUsers(String phone, WorkChatListener listener) {
      WorkChatByPhoneRequest request = new WorkChatByPhoneRequest();
      request.setListener(listener);
      request.queryByPhone(phone);
   }

   /**
    * Here isContact means the stored info's isCurrentUser flag. An unknown user is not a contact,
    * and the lookup may start a request.
    */
   public boolean isStranger(int uid) {
      return !this.isContact(uid) && !IMOApp.getInstance().getContactManager().isInContacts(uid);
   }

   public boolean isContact(int uid) {
      UserBaseInfo info = this.fetchUserBaseInfo(uid);
      return info == null ? false : info.isCurrentUser();
   }

   /**
    * Goes to the server directly through UserInfoRequest; the caches are neither read nor filled
    * here.
    */
   public int queryFromNetwork(int uid, UserDetailListener listener) {
      UserInfoRequest request = new UserInfoRequest();
      request.setListener(listener);
      return request.requestUserInfo(uid);
   }

   /** Changes the own password; the cached login password goes as the old one (UserSetPwd). */
   public int setPwd(String newPwd, com.elretor.common.user.IUserSetPwdListener listener) {
      String oldPwd = com.elretor.global.LocalCacheHelper.getLocalCacheInstance().getLoginHelper().getLoginPwd();
      com.elretor.common.user.UserSetPwd userSetPwd = new com.elretor.common.user.UserSetPwd();
      userSetPwd.setUserSetPwdListener(listener);
      return userSetPwd.setPwd(oldPwd, newPwd);
   }

   /**
    * The login account is sent with the keyword through a new PasswordSetter, and the listener
    * gets the answer.
    */
   public int searchByKeyword(String keyword, PasswordListener listener) {
      String account = LocalCacheHelper.getInstance().getLoginCache().getAccount();
      PasswordSetter setter = new PasswordSetter();
      setter.setListener(listener);
      return setter.submit(account, keyword);
   }

   /**
    * queryByUser submits through UserExtInfoEditor and queryByUserAlt through
    * UserEditProfileRequest; both return the submit result.
    */
   public int queryByUser(ProfileInfo profile, EditProfileListener listener) {
      UserExtInfoEditor editor = new UserExtInfoEditor();
      editor.setListener(listener);
      return editor.submit(profile);
   }

   public int queryByUserAlt(ProfileInfo profile, EditProfileListener listener) {
      UserEditProfileRequest request = new UserEditProfileRequest();
      request.setListener(listener);
      return request.submit(profile);
   }

   /**
    * After login result 0, and outside the overseas environment, the feedback account is fetched
    * with no listener.
    */
   public void onLilteLoginResult(Integer result) {
      if(result.intValue() == 0 && !ServerConfig.isOverseasEnv()) {
         this.runTask((FeedbackAccountListener)null);
      }
   }

   public void onVerionChange(Integer oldVersion, Integer newVersion) {
   }

   public void runTask(FeedbackAccountListener listener) {
      FeedbackAccountRequest request = new FeedbackAccountRequest();
      request.setListener(listener);
      request.fetchAccount();
   }

   /**
    * Compares with the uid FeedbackAccountRequest saved, not with NetworkConstants.userId.
    */
   public boolean isSelf(int uid) {
      return uid == FeedbackAccountRequest.getSavedUid();
   }

   /**
    * Stale means a refresh was requested and no answer has cleared it. The timestamp is when the
    * info was stored and is what isCacheExpired checks. A timestamp of 0 would count as expired at
    * once; every place that creates an entry sets it.
    */
   private class CacheEntry {
      public boolean stale = false;
      public long timestamp;
      public UserProfileItem info = null;

      public CacheEntry() {
         this.timestamp = 0L;
      }
   }

   // ---------------------------------------------------------------- names other callers use

   /** The stored user; an unknown one is asked from the server (templus' name). */
   public UserBaseInfo getUserInfo(int uid) {
      return this.fetchUserBaseInfo(uid);
   }

   /** (cid, uid) as the callers pass them; an unknown user is asked from the server. */
   public UserBaseInfo getUserInfo(int cid, int uid) {
      return this.fetchUserBaseInfo(cid, uid);
   }

   /**
    * getUser, getCachedUserInfo, getLocalUserBaseInfo and the one-argument getSingleUserBaseInfo
    * never request; the two-argument getSingleUserBaseInfo does.
    */
   public UserBaseInfo getUser(int uid) {
      return this.getUserBaseInfo(uid);
   }

   public UserBaseInfo getCachedUserInfo(int uid) {
      return this.getUserBaseInfo(uid);
   }

   public UserBaseInfo getLocalUserBaseInfo(int uid) {
      return this.getUserBaseInfo(uid);
   }

   public UserBaseInfo getSingleUserBaseInfo(int uid) {
      return this.getUserBaseInfo(uid);
   }

   /** (cid, uid), as every caller passes them; an unknown user is asked from the server. */
   public UserBaseInfo getSingleUserBaseInfo(int cid, int uid) {
      return this.fetchUserBaseInfo(cid, uid);
   }

   /** The stored user, asked from the server when it is not known yet. */
   public UserBaseInfo loadUserInfo(int uid) {
      // Unlike fetchUserBaseInfo, this requests even when offline or pending, because
      // requestUserInfo checks neither.
      UserBaseInfo info = this.getUserBaseInfo(uid);
      if(info == null) {
         this.requestUserInfo(uid);
      }
      return info;
   }

   public int requestUser(int cid, int uid) {
      return this.sendUserRequest(new IntPair(cid, uid));
   }

   public int requestUsers(List users) {
      return this.requestUserInfos(users);
   }

   /** The users not known yet are asked from the server. */
   public int cacheUsers(List users) {
      // getMissingUsers drops uid 0 and known users. requestUserInfos then drops pending uids and
      // does nothing when offline.
      return this.requestUserInfos(this.getMissingUsers(users));
   }

   public int cacheNewUsers(List users) {
      return this.cacheUsers(users);
   }

   public int cacheUser(int cid, int uid) {
      // A known user gives 0. Otherwise requestUser sends without a pending or connection check.
      return this.getUserBaseInfo(uid) == null ? this.requestUser(cid, uid) : 0;
   }

   /** The stored users among the ids; the others are asked from the server. */
   public List<UserBaseInfo> getUsersBaseInfo(java.util.Collection<CUserId> ids) {
      List<UserBaseInfo> result = new ArrayList<UserBaseInfo>();
      List missing = new ArrayList();
      if(ids != null) {
         for(CUserId id : ids) {
            UserBaseInfo info = this.getUserBaseInfo(id.getUid());
            if(info != null) {
               result.add(info);
            } else {
               missing.add(new IntPair(id.getCid(), id.getUid()));
            }
         }
      }
      if(missing.size() > 0) {
         this.requestUserInfos(missing);
      }
      return result;
   }

   /** The user's data changed on the server (e.g. joined a group): it is asked again. */
   public void updateUserGroupState(int cid, int uid) {
      // Between the removal and the answer, getUserBaseInfo falls back to a fresh profile entry or
      // the DAO. The uid is not marked pending.
      synchronized(this.userBaseInfoCache) {
         this.userBaseInfoCache.remove(uid);
      }
      this.requestUser(cid, uid);
   }

   public String getAccount(int uid) {
      UserBaseInfo info = this.getUserBaseInfo(uid);
      return info == null ? "" : info.getUserAccount();
   }

   public String getCurrentAccount() {
      return this.getAccount(NetworkConstants.uid);
   }

   public String getCurrentUserName() {
      return this.getSelfName();
   }

   public String getShowNameByUid(int uid) {
      return this.getDisplayName(uid);
   }

   public String getUserNamaByUidAndCid(int uid, int cid) {
      return this.getUserName(uid, cid);
   }

   /** A buddy is one of the user's contacts (the buddy list), not any colleague. */
   public boolean isBuddy(int uid) {
      return IMOApp.getInstance().getContactManager().isInContacts(uid);
   }

   public UserProfileItem getUserProfile(int uid, int cid) {
      return this.getUserExtInfo(uid, cid);
   }

   /* ---- Further names the screens call (user ids in the order each caller passes them). ---- */

   /** userBaseInfoCallback (UserBaseInfo[] users, Integer result, Integer transId) under the screens' names. */
   public CommonDelegate userInfoEvent;
   public CommonDelegate usersInfoEvent;
   public CommonDelegate getUsersInfoEvent;
   public CommonDelegate evt_OnGetUsersInfo;
   public CommonDelegate usersInfoCallback;
   public CommonDelegate userInfoListener;
   public CommonDelegate listeners;
   /** userExtInfoCallback (UserProfileItem[] profiles, Integer result, Integer transId). */
   public CommonDelegate evt_OnGetUsersInfoExt;
   public CommonDelegate userExtCallback;
   public CommonDelegate userInfoExtDelegate;

   {
      // Runs after the field initialisers and before the constructor body, so the two delegates
      // are created here and the constructor keeps them.
      this.userExtInfoCallback = new CommonDelegate(new Class[]{UserProfileItem[].class, Integer.class, Integer.class});
      this.userBaseInfoCallback = new CommonDelegate(new Class[]{UserBaseInfo[].class, Integer.class, Integer.class});
      // All seven names hold the same delegate object, so subscribing through any of them
      // subscribes to userBaseInfoCallback. The next line does the same for userExtInfoCallback.
      userInfoEvent = usersInfoEvent = getUsersInfoEvent = evt_OnGetUsersInfo = usersInfoCallback = userInfoListener = listeners = userBaseInfoCallback;
      evt_OnGetUsersInfoExt = userExtCallback = userInfoExtDelegate = userExtInfoCallback;
   }

   public UserBaseInfo findUser(int cid, int uid) {
      return this.fetchUserBaseInfo(cid, uid);
   }

   public UserBaseInfo fetchUserInfo(int cid, int uid) {
      return this.fetchUserBaseInfo(cid, uid);
   }

   public UserBaseInfo getUserInfoByCid(int cid, int uid) {
      return this.fetchUserBaseInfo(cid, uid);
   }

   public UserBaseInfo getCorpUserInfo(int cid, int uid) {
      return this.fetchUserBaseInfo(cid, uid);
   }

   public UserBaseInfo findUserBaseInfo(int uid) {
      return this.fetchUserBaseInfo(uid);
   }

   public UserBaseInfo findUserInfo(int uid) {
      return this.fetchUserBaseInfo(uid);
   }

   public UserBaseInfo getUserInfoById(int uid) {
      return this.fetchUserBaseInfo(uid);
   }

   public UserBaseInfo getUserInfoByUid(int uid) {
      return this.fetchUserBaseInfo(uid);
   }

   public UserBaseInfo getContact(int uid) {
      return this.fetchUserBaseInfo(uid);
   }

   /** Only what is stored; nothing is requested. */
   public UserBaseInfo getLocalUserInfo(int uid) {
      return this.getUserBaseInfo(uid);
   }

   public UserProfileItem getLocalUserExtInfo(int uid) {
      return this.getUserExtInfo(uid);
   }

   /** The stored users among the (cid, uid) pairs or CUserIds; the unknown ones are requested. */
   public List getUserInfos(List users) {
      List pairs = new ArrayList();
      if(users != null) {
         for(Object user : users) {
            // Elements other than CUserId are passed on unchanged and must already be IntPair,
            // since fetchUserBaseInfos casts each one.
            pairs.add(user instanceof CUserId ? new IntPair(((CUserId)user).getCid(), ((CUserId)user).getUid()) : user);
         }
      }
      return this.fetchUserBaseInfos(pairs);
   }

   public String getNameByUid(int uid) {
      return this.getUserName(uid);
   }

   public String getShowName(int uid) {
      return this.getDisplayName(uid);
   }

   public String getUserDisplayName(int uid) {
      return this.getDisplayName(uid);
   }

   public String getUserDisplayName(int uid, int cid) {
      return this.getUserName(uid, cid);
   }

   /** The remark the user gave this contact, or "". */
   public String getRemarkName(int uid) {
      Contact contact = IMOApp.getInstance().getContactManager().getContact(uid);
      String remark = contact == null ? null : contact.getRemarkName();
      return remark == null ? "" : remark;
   }

   public String getUserAccount(int uid) {
      return this.getAccount(uid);
   }

   /**
    * The cid is ignored by these account getters; all of them read the stored base info by uid,
    * and an unknown user gives "".
    */
   public String getUserAccount(int uid, int cid) {
      return this.getAccount(uid);
   }

   public String getAccountName(int uid, int cid) {
      return this.getAccount(uid);
   }

   public String getLocalAccount(int uid, int cid) {
      return this.getAccount(uid);
   }

   /** The user's mobile number, or "". */
   public String getMobile(int uid) {
      // Reads the stored info only. An unknown user or a null number gives "", and nothing is
      // requested.
      UserBaseInfo info = this.getUserBaseInfo(uid);
      String mobile = info == null ? null : info.getMobile();
      return mobile == null ? "" : mobile;
   }

   public String getUserMobile(int uid) {
      return this.getMobile(uid);
   }

   /** The account LoginUtil.saveLoginInfo stores with the login. */
   public String getCurrentUser() {
      return this.getCurrentAccount();
   }

   public String getLoginInfo() {
      return this.getCurrentAccount();
   }

   /** The corp domain of the user's profile, or "". */
   public String getDomain() {
      // getUserExtInfo may start a profile request as a side effect.
      UserProfileItem profile = this.getUserExtInfo(NetworkConstants.uid);
      String domain = profile == null ? null : profile.getDomain();
      return domain == null ? "" : domain;
   }

   public boolean isFriend(int uid) {
      return this.isBuddy(uid);
   }

   /** The own account and the system account (uid <= 0) get no chat extras. */
   public boolean isSpecialUser(int uid) {
      return uid <= 0 || this.isSelf(uid);
   }

   public boolean isBlocked(int uid) {
      return false;
   }

   public boolean isUserHidden(int uid) {
      return false;
   }

   public boolean isPhoneHidden(int uid) {
      return false;
   }

   /** Marks the cached profile stale and asks the server again. */
   public void updateUserCache(int uid, int cid) {
      this.refreshUserExtInfo(uid, cid);
   }

   public void refreshUserInfo(int uid) {
      this.updateUserGroupState(Integer.MAX_VALUE, uid);
   }

   /**
    * Marking the entry first makes getUserExtInfo return the old profile without another request
    * until it is 120 s old. The request is sent even when no entry exists.
    */
   public int refreshUserExtInfo(int uid, int cid) {
      synchronized(this.userExtInfoCache) {
         CacheEntry entry = (CacheEntry)this.userExtInfoCache.get(uid);
         if(entry != null) entry.stale = true;
      }
      return this.requestUserExtInfo(uid, cid);
   }

   public int updateUserExtInfo(int uid) {
      return this.refreshUserExtInfo(uid, NetworkConstants.cid);
   }

   public int updateUserExtInfo(int uid, int cid) {
      return this.refreshUserExtInfo(uid, cid);
   }

   public int requestUserInfoExt(int uid) {
      return this.requestUserExtInfo(uid);
   }

   public int requestUsersInfo(List users) {
      return this.requestUserInfos(users);
   }

   public int requestContacts(List users) {
      return this.requestUserInfos(users);
   }

   public int queueUsers(Set users) {
      return this.requestUserInfos(users);
   }

   /** The users (CUserId) are asked from the server again. */
   public int updateUsersBaseInfo(java.util.Collection<CUserId> ids) {
      // forceRequestUserInfos ignores pending marks, so every user is sent again; offline gives 0.
      List pairs = new ArrayList();
      if(ids != null) {
         for(CUserId id : ids) {
            pairs.add(new IntPair(id.getCid(), id.getUid()));
         }
      }
      return this.forceRequestUserInfos(pairs);
   }

   /** The user's own profile arrived (after binding an account): cached and announced. */
   public void saveUserProfile(UserProfileItem profile) {
      // The profile is cached before subscribers hear of it, so a subscriber that reads
      // getUserExtInfo sees the new entry.
      if(profile != null) {
         this.cacheUserExtInfo(0, profile);
         this.dispatchUserExtInfo(profile);
      }
   }

   /** The logged-in user's id changed (relogin as another account): the caches are dropped. */
   public void setUserUid(int uid) {
      // Both caches are emptied, but pendingUserIds is kept.
      this.clearCache();
      synchronized(this.userBaseInfoCache) {
         this.userBaseInfoCache.clear();
      }
   }

   /* ---- Profile edits under the screens' names (the listener hears the server's answer). ---- */

   /** Changes the user's base info (name, job ...) (UserExtInfoEditor). */
   public int updateBaseInfo(ProfileInfo profile, EditProfileListener listener) {
      return this.queryByUser(profile, listener);
   }

   public int setProfile(ProfileInfo profile, EditProfileListener listener) {
      return this.queryByUser(profile, listener);
   }

   /** Changes the contact info (phone, mail ...): the 2007 packet carries their fields (UserExtInfoEditor). */
   public int updateContactInfo(ProfileInfo profile, EditProfileListener listener) {
      return this.queryByUser(profile, listener);
   }

   /** The feedback account (runTask). */
   public void getFeedAccount(FeedbackAccountListener listener) {
      this.runTask(listener);
   }

   /** Looks the number up among the users (WorkChatByPhoneRequest). */
   public void queryUserByNumber(String phone, WorkChatListener listener) {
      this.queryUsers(phone, listener);
   }

   /** A contact was added: the user is asked again so the contact flag is fresh. */
   public void addContact(int uid) {
      // Goes through updateUserGroupState with cid Integer.MAX_VALUE, which drops the base entry
      // before requesting.
      this.refreshUserInfo(uid);
   }
}
