/*
 * Keeps a uid-to-status cache filled by list-task answers (onGetUserStatus) and by pushed changes
 * (onUserStatusChange); both announce the statuses through statusCallback as (statuses, transId).
 * Reads return the cached statuses and request the ones that are missing or older than loginTime,
 * the time of the last successful login. The logged-in user's status is also written to
 * ChatDataManager under "self_status", and that value is the fallback when nothing is cached.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.common.presence.UserStatusInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.OptionalFieldsInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserStatusManager {
   private long loginTime;
   /**
    * Keyed by uid alone. Lookups use the pair's second value and ignore the cid, so equal uids in
    * different companies share one entry.
    */
   private HashMap statusCache;
   public CommonDelegate statusCallback = new CommonDelegate(new Class[]{UserStatusInfo[].class, Integer.class});
   private boolean initialized;

   public UserStatusManager() {
      // Reset on each successful login. Statuses with an earlier timestamp count as stale.
      this.loginTime = System.currentTimeMillis();
      this.statusCache = new HashMap();
      this.initialized = false;
      this.registerListeners();
   }

   private void registerListeners() {
      CallbackRegistry.getInstance().userStatusSignature.register(this, "onGetUserStatus");
      DelegateRegistry.getInstance().userStatusChangeDelegate.register(this, "onUserStatusChange");
      CallbackRegistry.getInstance().intSignature.register(this, "onLilteLoginResult");
   }

   /**
    * Result 0 moves loginTime forward, so every cached status turns stale, and requests the
    * logged-in user's own status.
    */
   public void onLilteLoginResult(Integer result) {
      if(result.intValue() == 0) {
         this.loginTime = System.currentTimeMillis();
         this.requestUserStatus(NetworkConstants.userId, NetworkConstants.companyId);
      }
   }

   public int requestUserStatus(int uid, int cid) {
      List users = new ArrayList();
      users.add(new IntPair(cid, uid));
      return TaskScheduler.startListTaskA(users);
   }

   /**
    * Returns the cached status or null. A miss, or a stale status, starts a request as a side
    * effect.
    */
   public UserStatusInfo getUserStatus(int uid, int cid) {
      List uids = new ArrayList();
      uids.add(Integer.valueOf(uid));
      return (UserStatusInfo)this.fetchUserStatuses(uids, cid).get(uid);
   }

   /**
    * A stale status is returned and also requested; a missing one is only requested. All requests
    * go out in one batch after the lock is released. Example: users 3 and 4, where 3 is cached
    * before the login and 4 is not cached, return {3} and request both.
    */
   public Map fetchUserStatuses(List users) {
      Map result = new HashMap();
      List toRequest = new ArrayList();
      synchronized(this.statusCache) {
         for(IntPair user : (List<IntPair>)users) {
            UserStatusInfo status = (UserStatusInfo)this.statusCache.get(user.getSecond());
            if(status == null) {
               toRequest.add(user);
               continue;
            }
            result.put(user.getSecond(), status);
            if(this.isStale(status)) {
               toRequest.add(user);
            }
         }
      }

      if(!toRequest.isEmpty()) {
         TaskScheduler.startListTaskA(toRequest);
      }

      return result;
   }

   // statuses received before the last login are refreshed
   private boolean isStale(UserStatusInfo status) {
      // Example: with loginTime 5000, a timestamp of 4999 is stale and one of 5000 is fresh.
      return status == null || status.getTimestamp() < this.loginTime;
   }

   public Map fetchUserStatuses(List uids, int cid) {
      List users = new ArrayList();
      for(Integer uid : (List<Integer>)uids) {
         users.add(new IntPair(cid, uid.intValue()));
      }

      return this.fetchUserStatuses(users);
   }

   /**
    * The statuses are stored as they arrive, with their own timestamps. The result argument is not
    * passed on, and a null array announces nothing.
    */
   public void onGetUserStatus(UserStatusInfo[] statuses, Integer transId, Integer result) {
      if(statuses != null) {
         synchronized(this.statusCache) {
            for(int i = 0; i < statuses.length; i++) {
               int uid = statuses[i].getUid();
               this.statusCache.put(uid, statuses[i]);
               if(uid == NetworkConstants.userId) {
                  this.saveSelfStatus(statuses[i].getStatus());
               }
            }
         }

         try {
            this.statusCallback.invoke(statuses, transId);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * An existing cached object is changed in place, so holders of it see the new status. Its
    * timestamp is set to now, which keeps it fresh against loginTime. Subscribers get transId 0.
    */
   public void onUserStatusChange(OptionalFieldsInPacket packet) {
      UserStatusInfo status;
      synchronized(this.statusCache) {
         status = (UserStatusInfo)this.statusCache.get(packet.getUid());
         if(status == null) {
            status = new UserStatusInfo(packet.getCid(), packet.getUid(), packet.getStatus());
            this.statusCache.put(packet.getUid(), status);
         } else {
            status.setStatus(packet.getStatus());
         }

         if(packet.getUid() == NetworkConstants.userId) {
            AppLog.logError("xwdnd", "us.getStatus()=" + status.getStatus());
            this.saveSelfStatus(status.getStatus());
         }

         status.setTimestamp(System.currentTimeMillis());
      }

      try {
         this.statusCallback.invoke(new UserStatusInfo[]{status}, Integer.valueOf(0));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public int getSelfStatus() {
      UserStatusInfo status = this.getSelfStatusEntry();
      return status != null ? status.getStatus() : 0;
   }

   public UserStatusInfo getSelfStatusEntry() {
      UserStatusInfo status = this.getUserStatus(NetworkConstants.userId, NetworkConstants.companyId);
      // When nothing is cached, a new entry built from the stored self_status (0 if none) is
      // returned but not cached. The lookup has already requested the status.
      return status == null ? new UserStatusInfo(NetworkConstants.companyId, NetworkConstants.userId, this.loadSelfStatus()) : status;
   }

   private void saveSelfStatus(int status) {
      ChatDataManager.getInstance().saveConfig("self_status", "" + status);
   }

   private int loadSelfStatus() {
      String value = ChatDataManager.getInstance().getConfig("self_status");
      // Values are written as "" plus an int. A non-empty value that is not a number makes
      // parseInt throw.
      return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
   }

   /**
    * Stored as given, with its timestamp untouched and no announcement.
    */
   public void updateUserStatus(UserStatusInfo status) {
      synchronized(this.statusCache) {
         this.statusCache.put(status.getUid(), status);
      }
   }

   /** The user's own online status (NetworkConstants.userStatus); AppUtils.notifyByType reads it. */
   public int getStatus() {
      // Reads NetworkConstants.userStatus and not the cache, so it can differ from getSelfStatus.
      return com.elretor.network.conn.NetworkConstants.userStatus;
   }

   public int getStatusType() {
      return getStatus();
   }

   public android.content.Context getContext() {
      return com.elretor.global.IMOApp.getInstance();
   }

   /** statusCallback (UserStatusInfo[] statuses, Integer transId) under the names the screens bind. */
   public CommonDelegate statusChangeCallback = statusCallback;
   /**
    * All three names hold the statusCallback object itself, so subscribing through any of them
    * reaches the same subscriber list.
    */
   public CommonDelegate userStatusEvent = statusCallback;
   public CommonDelegate evt_UserStatus = statusCallback;

   public void updateStatus(UserStatusInfo status) {
      updateUserStatus(status);
   }

   public UserStatusInfo getUserStatuByUid(int uid, int cid) {
      return getUserStatus(uid, cid);
   }

   public UserStatusInfo getCurrentStatusInfo() {
      return getSelfStatusEntry();
   }

   /** The user's own status code (the old managers' name). */
   public int getOurselfUserStatus() {
      return getSelfStatus();
   }

   /** The stored statuses of the users; the unknown ones are requested. */
   public Map getUsersStausToService(List users) {
      return fetchUserStatuses(users);
   }

   /** The user's own status arrived (login result): cached and stored. */
   public void setOurselfUserStatusInfo(UserStatusInfo status) {
      // Cached and saved to self_status, with no announcement through statusCallback.
      if (status != null) {
         updateUserStatus(status);
         saveSelfStatus(status.getStatus());
      }
   }
}
