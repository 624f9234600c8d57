package com.elretor.corp;

import android.graphics.Bitmap;
import android.os.PowerManager;
import android.text.TextUtils;

import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.mayknow.MayKnowInfo;
import com.elretor.common.mayknow.MayKnowList;
import com.elretor.common.msgsync.AppMsgSyncInfo;
import com.elretor.common.msgsync.MsgFunctionData;
import com.elretor.common.settings.MuteSettings;
import com.elretor.database.ChatDataManager;
import com.elretor.database.dao.MessageDao;
import com.elretor.database.dao.NoticeDao;
import com.elretor.database.dao.NumberStatusDao;
import com.elretor.database.model.ChatMessage;
import com.elretor.message.model.ContactCard;
import com.elretor.message.model.ConversationInfo;
import com.elretor.message.model.FileTransferInfo;
import com.elretor.message.model.StatusItem;
import com.elretor.message.model.TaskNoticeInfo;
import com.elretor.dto.ChatInfoDto;
import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;
import com.elretor.module.banner.BannerInfo;
import com.elretor.module.chat.widget.ChatItemHost;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.phonebook.NewContactNotice;
import com.elretor.module.phonebook.NewRecommentNotice;
import com.elretor.module.schedule.ScheduleNotification;
import com.elretor.module.voicemeeting.VoiceInfo;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkRingActivity;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.network.inpacket.AppMsgSyncInPacket;
import com.elretor.network.inpacket.ContentInPacket;
import com.elretor.network.packages.SysMsgInfoItem;
import com.elretor.network.request.SessionAckPacket;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.NamedStringPacket;
import com.elretor.network.packet.ServerForwardNoticeInPacket;
import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.task.TaskLimits;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.ClearCacheTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.IOUtil;
import com.elretor.util.Md5Util;
import com.elretor.util.NoticeManager;
import com.elretor.util.ServerConfig;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.SysMsgManager;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMsgManager {
   private final String syncPointKey = "appMsgSyncPoint";
   private final String logTag = "MsgMultiFunctionManage";
   public CommonDelegate intStringEvent = new CommonDelegate(new Class[]{Integer.class, String.class});
   public CommonDelegate chatMessageEvent = new CommonDelegate(new Class[]{ConversationInfo.class});
   public CommonDelegate groupMessageEvent = new CommonDelegate(new Class[]{ChatMessage.class});
   public CommonDelegate syncStateEvent = new CommonDelegate(new Class[]{Integer.class, Integer.class});
   public CommonDelegate taskEvent = new CommonDelegate(new Class[]{TaskNoticeInfo.class});
   public CommonDelegate contactListEvent = new CommonDelegate(new Class[]{MayKnowList.class});
   public CommonDelegate bannerListEvent = new CommonDelegate(new Class[]{ArrayList.class});
   public CommonDelegate assistJoinEvent = new CommonDelegate(new Class[]{String.class, String.class});
   public CommonDelegate wrappedOperationEvent = new CommonDelegate(new Class[]{HRManager.DbHolder.class});
   public CommonDelegate operationEvent = new CommonDelegate(new Class[]{FileTransferInfo.class});
   public CommonDelegate voiceMeetingEvent = new CommonDelegate(new Class[]{VoiceInfo.class, Boolean.class});
   public CommonDelegate voiceMeetingInviteEvent = new CommonDelegate(new Class[]{Integer.class, String.class, Integer.class, String.class, Long.class, Integer.class, Boolean.class});
   public CommonDelegate voiceMeetingReceiveEvent = new CommonDelegate(new Class[]{String.class, Integer.class, String.class, Long.class, Integer.class, Boolean.class});
   // request sequence -> sync type
   Map pendingSyncTypes = new ConcurrentHashMap();
   String pendingBannerPath;
   private int pendingSyncCount;
   private HashSet pendingDownloadIds = new HashSet();
   private Map<Integer, RecentMessageItem> pendingSysMsgRows = new ConcurrentHashMap<Integer, RecentMessageItem>();

   public AppMsgManager() {
      this.registerListeners();
   }

   private void registerListeners() {
      DelegateRegistry.getInstance().serverMutiDevicesEvent.register(this, "onGetServerMutiDevices");
      DelegateRegistry.getInstance().recvForwardNoticesEvent.register(this, "onRecvForWordNotices");
      DelegateRegistry.getInstance().appMsgNoticeOppositeEvent.register(this, "onAppMsgNoticeOpposite");
      DelegateRegistry.getInstance().appMsgNoticeSyncGetEvent.register(this, "onAppMsgNoticeSyncGet");
      DelegateRegistry.getInstance().sendPackTimeOutEvent.register(this, "onSendPackTimeOut");
      IMOApp.getInstance().getFileTransferManager().downloadResultEvent.register(this, "OnFileDownloadResult");
   }

   public void onGetServerMutiDevices(NamedStringPacket packet) {
   }

   public void onRecvForWordNotices(ServerForwardNoticeInPacket packet) {
      if (packet != null) {
         AppLog.logError("MsgMultiFunctionManage", "onRecvForWordNotices,TYPE = " + packet.getFunctionType());
      }

   }

   // Routes a notice by its function type; isFullSync suppresses sounds and popups.
   private void dispatchNotice(int functionType, int subType, String content, String extra, boolean isFullSync, long serverMsgId, long timestamp) {
      AppLog.logError("MsgMultiFunctionManage", "handleComonNotice(" + functionType + ", " + subType + ", " + content + ", " + extra + ", " + isFullSync + ", " + serverMsgId + ")");
      if (functionType == 200) {
         this.handleSystemMessage(subType, content, isFullSync, serverMsgId, timestamp);
      } else if (functionType != 500 && functionType != 900) {
         if (functionType == 1200) {
            this.handleWorkbenchNotice(content, isFullSync);
         } else if (functionType == 1500) {
            this.handleNewApplyNotice(content, isFullSync);
         } else if (functionType == 1700) {
            this.handleScheduleNotice(content, isFullSync, serverMsgId);
         } else if (functionType == 1800) {
            this.handleTaskNotice(content, isFullSync, serverMsgId);
         } else if (functionType == 1900) {
            this.handleBannerAds(content, isFullSync, serverMsgId);
         } else if (functionType == 2100) {
            this.handleContactsUpdate(content, isFullSync, serverMsgId);
         } else if (functionType == 2200) {
            this.handleContactsSync(content, isFullSync, serverMsgId);
         } else if (functionType == 2300) {
            this.handleCorpUserNotify(content, isFullSync, serverMsgId);
         } else if (functionType == 2400) {
            this.handleWorkRingNotify(content, isFullSync, serverMsgId);
         } else if (functionType == 2000) {
            this.handleDebugCommand(content, isFullSync, serverMsgId);
         } else if (functionType == 2500) {
            this.forwardNotice(content, isFullSync, serverMsgId);
         } else if (functionType == 2600) {
            CallbackRegistry.getInstance().recommendClearedEvent.invoke();
         } else if (functionType == 2700) {
            this.handleRecommendNotice(content, isFullSync, serverMsgId);
         } else if (functionType == 2800) {
            this.handleOperationNotice(content, isFullSync, serverMsgId, timestamp);
         } else if (functionType != 3000) {
            if (functionType == 3100) {
               this.handleAssistJoin(content);
            } else if (functionType == 3200) {
               this.handleExecSql(content);
            }
         }
      }

   }

   // A system message (functionId: its id): its SysMsgInfo row, its picture saved under its guid, and the Messages tab's type-7 row that opens it.
   private void handleSystemMessage(int msgId, String content, boolean isFullSync, long serverMsgId, long timestamp) {
      try {
         JSONObject json = new JSONObject(content);
         SysMsgInfoItem item = new SysMsgInfoItem();
         item.setVersion(json.optString("Version"));
         item.setTitle(json.optString("Title"));
         item.setImgUrl(json.optString("ImgUrl"));
         item.setDesc(json.optString("Desc"));
         item.setLink(json.optString("Link"));
         item.setSubject(json.optString("Subject"));
         item.setGuid(json.optString("Guid"));
         item.setImgPath(IOUtil.getSysMsgImagePath(item.getGuid()));
         ChatDataManager.getInstance().saveSysMsgInfoItem(msgId, item);
         SysMsgManager.GetInstance().addSysMsg(msgId, item);
         RecentMessageItem recentItem = new RecentMessageItem(7, msgId, 0, msgId, 2, item.getTitle(), AppUtils.formatDate(timestamp), AppUtils.formatTime(timestamp), 0, 0, 0, serverMsgId);
         recentItem.setTitle(item.getTitle());
         // the row shows the message's picture, so it comes once the picture is saved
         this.pendingSysMsgRows.put(IMOApp.getInstance().getFileTransferManager().download(item.getImgUrl(), 0, item.getImgPath()), recentItem);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   // Executes SQL statements pushed by the server; "psw" overrides the default password.
   private void handleExecSql(String content) {
      try {
         JSONObject json = new JSONObject(content);
         if (json.getString("type").compareToIgnoreCase("execSql") == 0) {
            ArrayList sqlList = new ArrayList();
            if (json.has("sqls")) {
               AppLog.logError("MsgMultiFunctionManage", "notified to exec sqls\n");
               JSONArray sqls = json.getJSONArray("sqls");

               for(int index = 0; index < sqls.length(); ++index) {
                  AppLog.logError("MsgMultiFunctionManage", "sql:" + sqls.getString(index) + "\n");
                  sqlList.add(sqls.getString(index));
               }
            } else if (json.has("sql")) {
               AppLog.logError("MsgMultiFunctionManage", "notified to exec sql:" + json.getString("sql") + "\n");
               sqlList.add(json.getString("sql"));
            }

            TaskScheduler.startListStringTask(sqlList, json.has("psw") ? json.getString("psw") : "111111");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void handleVoiceMeetingInvite(boolean isFullSync, String content) {
      AppLog.logError("MsgMultiFunctionManage", "voiceMeetingAction: " + content);

      try {
         JSONObject json = new JSONObject(content);
         int fromUid = json.getInt("fromUid");
         String fromPhone = json.getString("fromPhone");
         String channelId = json.getString("channelId");
         int type = json.getInt("type");
         long time = json.getLong("time");
         int expiredTime = json.getInt("expiredtime");
         this.voiceMeetingInviteEvent.invoke(type, channelId, fromUid, fromPhone, time, expiredTime, isFullSync);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void handleVoiceMeetingReceiver(boolean isFullSync, String content) {
      AppLog.logError("MsgMultiFunctionManage", "voiceMeetingReceiver: " + content);

      try {
         JSONObject json = new JSONObject(content);
         int fromUid = json.getInt("fromUid");
         String fromPhone = json.getString("fromPhone");
         String channelId = json.getString("channelId");
         long time = json.getLong("time");
         int expiredTime = json.getInt("expiredtime");
         this.voiceMeetingReceiveEvent.invoke(channelId, fromUid, fromPhone, time, expiredTime, isFullSync);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void handleVoiceMeetingNotify(boolean isFullSync, String content) {
      AppLog.logError("MsgMultiFunctionManage", "voiceMeetingNotify: content" + content);

      try {
         JSONObject json = new JSONObject(content);
         int creatorUid = json.getInt("creator_uid");
         String channelId = json.getString("channelId");
         long time = json.getLong("time");
         int expiredTime = json.getInt("expiredtime");
         JSONArray uidArray = json.getJSONArray("uids_list");
         int[] uids = new int[uidArray.length()];

         for(int index = 0; index < uidArray.length(); ++index) {
            uids[index] = uidArray.getInt(index);
         }

         String creatorPhone = json.getString("creatorPhone");
         String creatorName = json.getString("creatorName");
         VoiceInfo voiceInfo = new VoiceInfo(creatorUid, channelId, time, uids, expiredTime);
         voiceInfo.setCreatorPhone(creatorPhone);
         voiceInfo.setCreatorName(creatorName);
         this.voiceMeetingEvent.invoke(voiceInfo, isFullSync);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void handleAssistJoin(String content) {
      AppLog.logError("MsgMultiFunctionManage", "assistJoinNotify content = " + content);

      try {
         JSONObject json = new JSONObject(content);
         String corpCreatorName = json.getString("corpCreatorName");
         String corpName = json.getString("corpName");
         this.assistJoinEvent.invoke(corpCreatorName, corpName);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void dispatchNoticeNoTime(int functionType, int subType, String content, String extra, boolean isFullSync, long serverMsgId) {
      this.dispatchNotice(functionType, subType, content, extra, isFullSync, serverMsgId, 0L);
   }

   private void handleOperationNotice(String content, boolean isFullSync, long serverMsgId, long timestamp) {
      try {
         if (!TextUtils.isEmpty(content)) {
            JSONObject json = new JSONObject(content);
            FileTransferInfo info = new FileTransferInfo();
            info.setAction(json.optInt("action"));
            info.setTimestamp(json.optLong("timeStamp") * 1000L);
            info.setTargetUid(json.optInt("targetUid"));
            info.setTargetCid(json.optInt("targetCid"));
            info.setTargetName(json.optString("targetName"));
            info.setOperatorName(json.optString("operatorName"));
            info.setOperatorUid(json.optInt("operatorUid"));
            info.setOperatorCid(json.optInt("operatorCid"));
            info.setSummary(json.optString("summary"));
            info.setObjectId(json.optString("objectId"));
            info.setMobile(json.optString("mobile"));
            NoticeDao noticeDao = new NoticeDao(ChatDataManager.getInstance().getDatabase());
            if (info.getSenderCid() == NetworkConstants.INVALID_CID) {
               info.setSenderCid(1);
            }

            noticeDao.insert(info);
            if (info.getAction() != 1) {
               this.wrappedOperationEvent.invoke(new HRManager.DbHolder(info));
            }
            // Applications to review make the type-19 row, the company's other changes (joins, leaves) the type-21 one.
            if (info.getAction() > 0) {
               RecentMessageItem recentItem = new RecentMessageItem(info.getAction() == 1 ? 19 : 21, info.getSenderUid(), info.getSenderCid(), 0, 2, info.getContent(), AppUtils.formatDate(info.getTimestamp()), AppUtils.formatTime(info.getTimestamp()), 12, 0, 0, serverMsgId);
               recentItem.setOperationInfo(info);
               if (info.getReadState() == 0) {
                  recentItem.setUnreadCount(1);
               }

               ChatDataManager.getInstance().saveRecentMessage(recentItem);
               if (!isFullSync) {
                  NoticeManager.showOperationNotice(IMOApp.getInstance(), info.getContent());
                  AppUtils.playNotifySound(IMOApp.getInstance().getSettings().getNotifyMode(), SoundPoolUtil.defaultMsgType);
                  CallbackRegistry.getInstance().recentMessageEvent.invoke(recentItem);
               }
            }

            this.operationEvent.invoke(info);
            IMOApp.getInstance().getBadgeManager().updateOperationBadge(-1);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void handleDebugCommand(String content, boolean isFullSync, long serverMsgId) {
      try {
         JSONObject json = new JSONObject(content);
         int command = json.getInt("cmd");
         long timeStamp = json.getLong("timeStamp");
         AppLog.logDebug("MsgMultiFunctionManage", "命令下发时间： " + (new SimpleDateFormat("yyyy年MM月dd号 HH:mm:ss")).format(new Date(timeStamp * 1000L)));
         switch(command) {
         case 1:
            TaskScheduler.startStringTask(UUID.randomUUID().toString());
            AppLog.logDebug("MsgMultiFunctionManage", "日志上传........");
            break;
         case 2:
            IMOApp.getInstance().setMaxRetries(3);
            AppLog.logDebug("MsgMultiFunctionManage", "开启Debug........");
            break;
         case 3:
            IMOApp.getInstance().setMaxRetries(6);
            AppLog.logDebug("MsgMultiFunctionManage", "关闭Debug........");
            break;
         case 4:
            TaskScheduler.clearCache(ClearCacheTask.ClearType.eClearOrg);
            break;
         case 5:
            TaskScheduler.clearCache(ClearCacheTask.ClearType.eClearGroup);
            break;
         case 6:
            TaskScheduler.clearCache(ClearCacheTask.ClearType.eClearDisGroup);
            break;
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void handleWorkRingNotify(String content, boolean isFullSync, long serverMsgId) {
      try {
         JSONObject json = new JSONObject(content);
         AppLog.logError("MsgMultiFunctionManage", "透传过来的班铃数据： workRingNotify()  " + json.toString());
         int sourceType = json.getInt("stype");
         int sid = json.getInt("sid");
         String ringId = json.getString("rid");
         String ringName = json.getString("rname");
         long ringTime = json.getLong("rtm");
         long endTime = json.getLong("etm");
         int uid = json.optInt("uid", -1);
         String ringType = json.has("rtype") ? json.getString("rtype") : "0";
         String type = json.getString("type");
         String topic = json.has("topic") ? json.getString("topic") : "";
         String position = json.getString("position");
         WorkRingInfo ringInfo = new WorkRingInfo();
         ringInfo.setUid(uid);
         ringInfo.setRingTime(ringTime * 1000L);
         ringInfo.setRingId(ringId);
         ringInfo.setEndTime(1000L * endTime);
         ringInfo.setRingName(ringName);
         ringInfo.setSid(sid);
         ringInfo.setRingType(ringType);
         ringInfo.setType(type);
         ringInfo.setTopic(topic);
         ringInfo.setPosition(position);
         switch(sourceType) {
         case 0:
            ringInfo.setSourceType(1);
            break;
         case 1:
            ringInfo.setSourceType(2);
            break;
         case 2:
            ringInfo.setSourceType(3);
            break;
         default:
            break;
         }

         if (ringInfo.getRingTime() + ringInfo.getEndTime() >= AppUtils.getServerTimeSeconds()) {
            ChatDataManager.getInstance().saveWorkRing(ringInfo);
            String dndFlag = ChatDataManager.getInstance().getConfigValue("DndMode_openFlag");
            boolean shouldRing = false;
            if (!TextUtils.isEmpty(dndFlag) && !"0".equals(dndFlag)) {
               // do-not-disturb is on: ring only once it has expired
               String dndDueTime = ChatDataManager.getInstance().getConfigValue("DND_DUE_TIME");
               if (!TextUtils.isEmpty(dndDueTime) && Long.valueOf(dndDueTime) * 1000L < System.currentTimeMillis()) {
                  shouldRing = true;
               }
            } else {
               shouldRing = true;
            }

            if (shouldRing) {
               if (IMOApp.getInstance().loggedIn) {
                  if (!((PowerManager)IMOApp.getInstance().getSystemService("power")).isScreenOn()) {
                     WorkMeetingManager.startRingActivity(ringInfo);
                  } else {
                     WorkMeetingManager.startRingActivity(ringInfo);
                  }
               } else if (IMOApp.getInstance().getCurrentActivity() != null && !IMOApp.getInstance().loggedIn && IMOApp.getInstance().getCurrentActivity().getClass() != WorkRingActivity.class) {
                  WorkMeetingManager.startRingActivity(ringInfo);
               }
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void handleContactsSync(String content, boolean isFullSync, long serverMsgId) {
      try {
         JSONObject json = new JSONObject(content);
         JSONArray contacts = json.getJSONArray("contacts");
         List infoList = new ArrayList();

         for(int index = 0; index < contacts.length(); ++index) {
            JSONObject contact = contacts.getJSONObject(index);
            MayKnowInfo info = new MayKnowInfo();
            info.setCid(contact.optInt("cid"));
            info.setUid(contact.optInt("uid"));
            info.setName(contact.optString("name"));
            info.setCompany(contact.optString("company"));
            info.setTimestamp(contact.optLong("timeStamp") * 1000L);
            infoList.add(info);
         }

         MayKnowList mayKnowList = new MayKnowList(infoList);
         mayKnowList.setEndFlag(json.optInt("endFlag"));
         this.contactListEvent.invoke(mayKnowList);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void forwardNotice(String content, boolean isFullSync, long serverMsgId) {
      DelegateRegistry.getInstance().passThroughNoticeEvent.invoke(content);
   }

   private void handleCorpUserNotify(String content, boolean isFullSync, long serverMsgId) {
      try {
         JSONArray users = new JSONObject(content).getJSONArray("contacts");
         AppLog.logError("MsgMultiFunctionManage", "corpUserNotify,content=" + content + ",lSrvMsgId=" + serverMsgId + ",users=" + users);
         List notifyList = new ArrayList();
         Set handledUids = new HashSet();
         NumberStatusDao statusDao = new NumberStatusDao(ChatDataManager.getInstance().getDatabase());
         long lastTime = 0L;

         for(int index = 0; index < users.length(); ++index) {
            JSONObject user = users.getJSONObject(index);
            if (user != null) {
               int uid = user.optInt("uid");
               if (!handledUids.contains(uid)) {
                  handledUids.add(uid);
                  lastTime = user.getLong("timeStamp") * 1000L;
                  CorpUserNotify userNotify = new CorpUserNotify(user);
                  if (userNotify != null) {
                     if (!TextUtils.isEmpty(userNotify.getMobile())) {
                        StatusItem statusItem = statusDao.findByNumber(userNotify.getMobile());
                        if (statusItem != null) {
                           statusItem.setStatus(0);
                           statusDao.update(statusItem);
                        }
                     }

                     if (!TextUtils.isEmpty(userNotify.getAccount()) && userNotify.getAccount().equals(userNotify.getMobile())) {
                        StatusItem statusItem = statusDao.findByNumber(userNotify.getMobile());
                        if (statusItem != null) {
                           statusItem.setStatus(0);
                           statusDao.update(statusItem);
                        }
                     }

                     notifyList.add(userNotify);
                  }
               }
            }
         }

         if (notifyList.size() > 0) {
            PacketHeader settingsCache = LocalCacheHelper.getInstance().getSettingsCache();
            LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
            if (settingsCache.isCreator() || loginCache.isAdmin()) {
               ChatDataManager.getInstance().saveCorpUsers(notifyList);
               RecentMessageItem recentItem = new RecentMessageItem();
               int unreadCount = IMOApp.imoStorage.getUnreadCount(NetworkConstants.CORP_USER_NOTICE_TYPE);
               AppLog.logError("MsgMultiFunctionManage", "corpUserNotify,nUnReadCnt=" + unreadCount);
               recentItem.setUnreadCount(unreadCount);
               recentItem.setTotalCount(unreadCount);
               recentItem.setDate(AppUtils.formatDate(lastTime));
               recentItem.setTime(AppUtils.formatTime(lastTime));
               recentItem.setType(16);
               CallbackRegistry.getInstance().recentMessageEvent.invoke(recentItem);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void handleContactsUpdate(String content, boolean isFullSync, long serverMsgId) {
      AppLog.logError("MsgMultiFunctionManage", "" + content);

      try {
         JSONObject json = new JSONObject(content);
         if (json != null) {
            JSONArray contacts = json.getJSONArray("contacts");
            ArrayList noticeList = null;
            if (contacts != null && contacts.length() > 0) {
               try {
                  noticeList = new ArrayList(contacts.length());
                  IMOApp.imoStorage.getDatabase().beginTransaction();
                  int insertedCount = 0;

                  for(int index = 0; index < contacts.length(); ++index) {
                     JSONObject contact = contacts.getJSONObject(index);
                     if (contact != null) {
                        NewContactNotice notice = new NewContactNotice();
                        if (contact.has("cid")) {
                           notice.setCid(contact.getInt("cid"));
                        }

                        if (contact.has("uid")) {
                           notice.setUid(contact.getInt("uid"));
                        }

                        if (contact.has("name")) {
                           notice.setName(contact.getString("name"));
                        }

                        if (contact.has("remarkName")) {
                           notice.setRemarkName(contact.getString("remarkName"));
                        }

                        if (contact.has("mobileAccount")) {
                           notice.setMobileAccount(contact.getString("mobileAccount"));
                        }

                        if (contact.has("gender")) {
                           notice.setGender(contact.getInt("gender"));
                        }

                        if (contact.has("timeStamp")) {
                           notice.setTimestamp(contact.getLong("timeStamp") * 1000L);
                        }

                        if (IMOApp.imoStorage.insertNewContact(notice) != -1L) {
                           ++insertedCount;
                        }

                        IMOApp.imoStorage.updatePhoneBookEntry(notice.getUid(), notice.getName(), notice.getMobileAccount(), notice.getRemarkName(), notice.getMobileAccount());
                        noticeList.add(notice);
                     }
                  }

                  IMOApp.imoStorage.getDatabase().setTransactionSuccessful();
                  IMOApp.getInstance().getPhoneBookManager().addNewContactCount(insertedCount);
                  CallbackRegistry.getInstance().newContactsEvent.invoke(noticeList);
               } catch (Exception e) {
               } finally {
                  IMOApp.imoStorage.getDatabase().endTransaction();
               }

               if (noticeList != null && noticeList.size() > 0) {
                  IMOApp.getInstance().getPhoneBookManager().refreshNewContacts();
               }
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private void handleBannerAds(String content, boolean isFullSync, long serverMsgId) {
      IMOApp.imoStorage.clearBanners();

      try {
         JSONArray ads = (new JSONObject(content)).getJSONArray("advertisements");
         AppLog.logError("MsgMultiFunctionManage", "Banner广告： " + ads.toString());
         ArrayList bannerList = new ArrayList();
         if (ads != null) {
            for(int index = 0; index < ads.length(); ++index) {
               BannerInfo banner = BannerInfo.fromJson(ads.getJSONObject(index));
               ChatDataManager.getInstance().saveBanner(banner);
               AppLog.logError("MsgMultiFunctionManage", "推送数据存入数据库");
               bannerList.add(banner);
            }

            this.downloadBanners(bannerList);
            CallbackRegistry.getInstance().bannerEvent.invoke(1, bannerList);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void downloadBanners(ArrayList banners) {
      for (BannerInfo banner : (ArrayList<BannerInfo>) banners) {
         String imagePath = FileStorage.getBannerImagePath(Md5Util.md5Hex(banner.getImageUrl()));
         if (!(new File(imagePath)).exists()) {
            int downloadId = IMOApp.getInstance().getFileTransferManager().download(banner.getImageUrl(), 0, imagePath);
            this.pendingDownloadIds.add(downloadId);
         }
      }

   }

   public void downloadFile(String url, String savePath) {
      this.pendingBannerPath = FileStorage.getBannerShareImagePath(Md5Util.md5Hex(url));
      if (!(new File(this.pendingBannerPath)).exists()) {
         int downloadId = IMOApp.getInstance().getFileTransferManager().download(url, 0, savePath);
         this.pendingDownloadIds.add(downloadId);
      }

   }

   public void OnFileDownloadResult(Integer downloadId, String url, String path, Integer result) {
      RecentMessageItem sysMsgRow = this.pendingSysMsgRows.remove(downloadId);
      if (sysMsgRow != null && result.intValue() == 0) {
         ChatDataManager.getInstance().saveRecentMessage(sysMsgRow);
         CallbackRegistry.getInstance().recentMessageEvent.invoke(sysMsgRow);
      }

      if (this.pendingDownloadIds.contains(downloadId) && result.intValue() == 0) {
         ArrayList banners = ChatDataManager.getInstance().getBanners();
         ArrayList readyBanners = new ArrayList();

         for (BannerInfo banner : (ArrayList<BannerInfo>) banners) {
            String imagePath = FileStorage.getBannerImagePath(Md5Util.md5Hex(banner.getImageUrl()));
            if ((new File(imagePath)).exists()) {
               readyBanners.add(banner);
            }
         }

         CallbackRegistry.getInstance().bannerEvent.invoke(1, readyBanners);
         if (this.pendingBannerPath != null) {
            Bitmap bitmap = ImageCompressor.loadCompressedBitmap(this.pendingBannerPath);
            CallbackRegistry.getInstance().imageLoadedEvent.invoke(3, bitmap);
            this.pendingBannerPath = null;
         }

         this.pendingDownloadIds.remove(downloadId);
      }

   }

   private void handleTaskNotice(String content, boolean isFullSync, long serverMsgId) {
      try {
         JSONObject json = new JSONObject(content);
         TaskNoticeInfo taskInfo = new TaskNoticeInfo();
         taskInfo.setAttachName(this.decodeUrl(json.optString("attachName")));
         taskInfo.setOperatorCid(json.optInt("operatorCid"));
         taskInfo.setOperatorUid(json.optInt("operatorUid"));
         taskInfo.setOperatorName(this.decodeUrl(json.optString("operatorName")));
         taskInfo.setOperateTime(json.optLong("operatorTm") * 1000L);
         taskInfo.setOperator(json.optInt("operator"));
         taskInfo.setTaskName(this.decodeUrl(json.optString("taskName")));
         taskInfo.setTaskId(json.optString("taskId"));
         taskInfo.setTaskProgress(json.optInt("taskProgress"));
         taskInfo.setServerMsgId(serverMsgId);
         taskInfo.setTaskFinishInfo(json.optString("taskFinishInfo"));
         String notification = json.optString("notification");
         if (!TextUtils.isEmpty(notification) && !isFullSync) {
            NoticeManager.showTaskNotice(IMOApp.getInstance(), notification);
         }

         if (IMOApp.getInstance().getTaskManager().isTaskPageShowing()) {
            taskInfo.setUnread(0);
         } else {
            taskInfo.setUnread(1);
         }

         if (ChatDataManager.getInstance().saveTaskNotice(taskInfo)) {
            if (taskInfo.getUnread() == 0) {
               int count = IMOApp.getInstance().getTaskManager().addReadCount(1);
               IMOApp.getInstance().getBadgeManager().updateTaskBadge(count);
            } else {
               IMOApp.getInstance().getTaskManager().addUnreadCount(1);
            }

            if (!isFullSync) {
               this.taskEvent.invoke(taskInfo);
               IMOApp.getInstance().getTaskManager().notifyTaskChanged();
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   private String decodeUrl(String text) {
      if (!TextUtils.isEmpty(text)) {
         try {
            text = URLDecoder.decode(text, "utf-8");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return text;
   }

   private void handleScheduleNotice(String content, boolean isFullSync, long serverMsgId) {
      try {
         JSONObject json = new JSONObject(content);
         AppLog.logError("MsgMultiFunctionManage", "日程通知：" + content);
         String event = AppUtils.buildEvent(CommonConfig.TrackEvent.schedule_total_numbers_of_received_push);
         IMOApp.getInstance().reportEvent("client_event", event);
         ScheduleNotification schedule = ScheduleNotification.fromJson(json);
         if ((schedule.getType() == 2 || schedule.getType() == 3 || schedule.getType() == 4) && !ServerConfig.isMuted() && !isFullSync) {
            AppUtils.playNotifySound(IMOApp.getInstance().getSettings().getNotifyMode(), SoundPoolUtil.defaultMsgType);
         }

         if (schedule != null) {
            schedule.setId(serverMsgId);
            IMOApp.imoStorage.saveSchedule(schedule);
            RecentMessageItem recentItem = new RecentMessageItem(18, schedule.getCreatorUid(), schedule.getCreatorCid(), 0, 2, "", AppUtils.formatDate(schedule.getStartTime() * 1000L), AppUtils.formatTime(schedule.getStartTime() * 1000L), 12, 0, 0, serverMsgId);
            recentItem.setSchedule(schedule);
            IMOApp.imoStorage.saveRecentItem(recentItem);
            if (!isFullSync) {
               ScheduleNoticeCmd noticeCmd = new ScheduleNoticeCmd(recentItem);
               IMOApp.getInstance().getCalendarLogic().refresh(noticeCmd);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void handleNewApplyNotice(String content, boolean isFullSync) {
      try {
         JSONObject json = new JSONObject(content);
         if (json.getString("type").compareToIgnoreCase("newApply") == 0) {
            AppLog.logError("MsgMultiFunctionManage", "notice1500-newApply,content=" + content);
            PacketHeader settingsCache = LocalCacheHelper.getInstance().getSettingsCache();
            LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
            AppLog.logError("MsgMultiFunctionManage", "notice1500-newApply,isCreator=" + settingsCache.isCreator() + " isAdmin=" + loginCache.isAdmin() + " isVerifier=" + settingsCache.isVerifier());
            long applyTime = 0L;
            String name = json.has("name") ? URLDecoder.decode(json.getString("name"), "utf-8") : "";
            String corpName = json.has("corpName") ? URLDecoder.decode(json.getString("corpName"), "utf-8") : "";
            if (json.has("timestamp")) {
               applyTime = json.getLong("timestamp") * 1000L;
            }

            int operatorUid = json.has("operatorUid") ? json.getInt("operatorUid") : 0;
            int unCheckCount = json.has("unCheckCount") ? json.getInt("unCheckCount") : 0;
            String notification = "";
            if (json.has("notification")) {
               notification = json.getString("notification");
            }

            String status = json.has("status") ? json.getString("status") : "";
            if ("1".equals(status)) {
               if (!settingsCache.isVerifier()) {
                  settingsCache.setVerifier(1);
               }

               NoticeManager.showApplyNotice(IMOApp.getInstance(), name, corpName, notification);
               if (!isFullSync) {
                  AppUtils.playNotifySound(IMOApp.getInstance().getSettings().getNotifyMode(), SoundPoolUtil.defaultMsgType);
               }

               long lastApplyTime = IMOApp.imoStorage.getApplyTime();
               if (applyTime > 0L && applyTime > lastApplyTime) {
                  IMOApp.imoStorage.setUnCheckCount(unCheckCount);
                  IMOApp.imoStorage.setApplyTime(applyTime);
                  int applyFlag = IMOApp.imoStorage.getApplyFlag();
                  int newApplyFlag;
                  if (operatorUid == 0) {
                     newApplyFlag = 1;
                  } else {
                     newApplyFlag = applyFlag;
                  }

                  if (newApplyFlag != applyFlag) {
                     IMOApp.imoStorage.setApplyFlag(newApplyFlag);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   protected void handleWorkbenchNotice(String content, boolean isFullSync) {
      boolean hasNewNotice = false;

      try {
         JSONObject json = new JSONObject(content);
         WorkBenchManager workBenchManager = IMOApp.getInstance().getWorkBenchManager();
         if (!"workbench_pc_web".equals(json.getString("protocol"))) {
            return;
         }

         JSONArray contents = json.getJSONArray("contents");
         String notification = "";
         if (json.has("notification")) {
            notification = json.getString("notification");
         }

         for(int index = 0; index < contents.length(); ++index) {
            JSONObject item = contents.getJSONObject(index);
            String appName = item.getString("appname");
            if (ServerConfig.isSimpleWorkbench()) {
               if ("imotask".equals(appName) || "reminder".equals(appName)) {
                  workBenchManager.setAppCount(appName, item.getInt("count"));
                  workBenchManager.markAppUpdated(appName);
                  if (workBenchManager.hasNewNotice(appName)) {
                     hasNewNotice = true;
                  }

                  workBenchManager.saveAppCount(appName, workBenchManager.getAppCount(appName));
               }
            } else {
               workBenchManager.setAppCount(appName, item.getInt("count"));
               workBenchManager.markAppUpdated(appName);
               if (workBenchManager.hasNewNotice(appName)) {
                  hasNewNotice = true;
               }

               workBenchManager.saveAppCount(appName, workBenchManager.getAppCount(appName));
               if ("notice".equals(appName)) {
                  NoticeManager.showWorkbenchNotice(IMOApp.getInstance(), notification);
               } else if ("approval".equals(appName)) {
                  NoticeManager.showApprovalNotice(IMOApp.getInstance(), notification);
               }
            }
         }

         IMOApp.getInstance().getBadgeManager().refreshBadges();
         json.toString();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if (!ServerConfig.isMuted() && !isFullSync && hasNewNotice) {
         AppUtils.playNotifySound(IMOApp.getInstance().getSettings().getNotifyMode(), SoundPoolUtil.defaultMsgType);
      }

   }

   public void startSync() {
      IMOApp.getInstance().getWorkBenchManager().reset();
      this.syncMessages(0);
   }

   public void onAppMsgNoticeOpposite(ContentInPacket packet) {
      int noticeId = packet.getNoticeId();
      AppLog.logError("MsgMultiFunctionManage", "onAppMsgNoticeOpposite.id(" + noticeId + ").needSync(" + packet.isNeedSync() + ")");
      if (packet.isNeedSync()) {
         this.syncMessages(noticeId);
      } else if (noticeId == 5) {
         IMOApp.getInstance().getPhoneBookManager().refreshNewContacts();
      } else if (noticeId == 4) {
         MuteSettings muteSettings = new MuteSettings();
         muteSettings.setMuteFlag(0);
         CallbackRegistry.getInstance().muteSettingsEvent.invoke(muteSettings);
         boolean isCreator = false;
         if (packet.getFunctionData() != null) {
            try {
               isCreator = new JSONObject(packet.getFunctionData().getContent()).optInt("isCreater") == 1;
               if (isCreator) {
                  IMOApp.getInstance().getCorpManager().handleCorpAction("create");
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         if (!muteSettings.isMuted() && !isCreator) {
            if (IMOApp.getInstance().loggedIn) {
               DataEngine.getInstance().setConnectionStatus(DataEngine.ConnectionStatus.DISCONNECTED);
            }

            LocalCacheHelper.getInstance().getLoginCache().resetCorpInfo();
            if (!IMOApp.getInstance().getLoginManager().checkLogin(false)) {
               AppLog.logDebug("MsgMultiFunctionManage", "收到Corp变更通知 登录被过滤了，重新进行无过滤登录");
               IMOApp.getInstance().getLoginManager().relogin(false);
            }
         }
      } else if (noticeId == 6) {
         IMOApp.getInstance().getOrgManager().reload();
      } else if (noticeId == 8) {
         IMOApp.getInstance().getContactManager().refresh();
      } else if (!this.isBusinessNotice(noticeId)) {
         MsgFunctionData functionData = packet.getFunctionData();
         if (functionData != null) {
            this.dispatchNoticeNoTime(functionData.getFunctionType(), functionData.getFunctionId(), functionData.getContent(), "", false, -1L);
         }
      }

   }

   private void handleRecommendNotice(String content, boolean isFullSync, long serverMsgId) {
      int insertedCount = 0;
      AppLog.logError("MsgMultiFunctionManage", "" + content);

      try {
         JSONArray recommends = new JSONArray(content);
         if (recommends != null && recommends.length() > 0) {
            try {
               ArrayList noticeList = new ArrayList(recommends.length());
               IMOApp.imoStorage.getDatabase().beginTransaction();

               for(int index = 0; index < recommends.length(); ++index) {
                  JSONObject recommend = recommends.getJSONObject(index);
                  if (recommend != null) {
                     NewRecommentNotice notice = new NewRecommentNotice();
                     if (recommend.has("cid")) {
                        notice.setCid(recommend.getInt("cid"));
                     }

                     if (recommend.has("uid")) {
                        notice.setUid(recommend.getInt("uid"));
                     }

                     if (recommend.has("name")) {
                        notice.setName(recommend.getString("name"));
                     }

                     if (recommend.has("type")) {
                        notice.setType(recommend.getInt("type"));
                     }

                     if (recommend.has("num")) {
                        notice.setNum(recommend.getInt("num"));
                     }

                     if (IMOApp.imoStorage.insertRecommendNotice(notice) != -1L) {
                        ++insertedCount;
                     }

                     noticeList.add(notice);
                  }
               }

               IMOApp.imoStorage.getDatabase().setTransactionSuccessful();
               CallbackRegistry.getInstance().recommendListEvent.invoke(noticeList);
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               IMOApp.imoStorage.getDatabase().endTransaction();
            }
         } else {
            CallbackRegistry.getInstance().recommendClearedEvent.invoke();
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   // Requests the next page of app messages starting at the stored sync point.
   public void syncMessages(int syncType) {
      long syncPoint = 0L;
      synchronized(this) {
         long storedPoint = ChatDataManager.getInstance().getSyncValue("appMsgSyncPoint");
         if (storedPoint == -1L) {
            ChatDataManager.getInstance().insertSyncValue("appMsgSyncPoint", 0L);
         } else {
            syncPoint = storedPoint;
         }

         AppLog.logDebug("appMsg", "同步消息同步点=" + syncPoint);
         int sequence = NetFacade.getInstance().requestAppMsgSync(syncType, 20, syncPoint);
         this.pendingSyncTypes.put(sequence, syncType);
      }
   }

   public void onSendPackTimeOut(CommonOutPacket packet) {
      switch(packet.getCommand()) {
      case 6025:
         SessionAckPacket ackPacket = (SessionAckPacket)packet;
         AppLog.logError("appMsg", "getAppId" + ackPacket.getAppId());
         if (ackPacket.getAppId() == 0) {
            this.syncStateEvent.invoke(-1, 0);
         }
         break;
      default:
         break;
      }
   }

   public void onAppMsgNoticeSyncGet(AppMsgSyncInPacket packet) {
      Integer syncType = (Integer)this.pendingSyncTypes.get(packet.getSequence());
      if (syncType != null) {
         if (packet.getEndFlag() == 1) {
            this.pendingSyncTypes.remove(packet.getSequence());
         }

         AppLog.logError("appMsg", "continue=" + packet.hasMore() + ", endflag=" + packet.getEndFlag() + ", errCode=" + packet.getErrorCode());
         boolean isFullSync = syncType.intValue() == 0;

         if (packet.getErrorCode() != 0) {
            if (isFullSync) {
               this.syncStateEvent.invoke(-1, this.pendingSyncCount);
               this.resetSyncState();
            }
         } else {
            synchronized(this) {
               long syncPoint = packet.getSyncPoint();
               if (syncPoint != 0L) {
                  ChatDataManager.getInstance().updateSyncValue("appMsgSyncPoint", syncPoint);
               }

               AppLog.logError("appMsg", "收到消息同步点=" + syncPoint);
            }

            List messages = packet.getMessages();
            this.pendingSyncCount = messages.size();

            for (AppMsgSyncInfo message : (List<AppMsgSyncInfo>) messages) {
               if (message.getAppId() == 1024) {
                  this.handleGroupMessage(ChatMessage.create(message.getFromUid(), message.getFromCid(), message.getMsg(), message.getMsgTime() * 1000L, message.getServerMsgId()), isFullSync);
               }

               if (!this.isBusinessNotice(message.getAppId())) {
                  if (message.getAppId() == 1) {
                     this.dispatchNotice(message.getFunctionData().getFunctionType(), message.getFunctionData().getFunctionId(), message.getFunctionData().getContent(), message.getSourceId(), isFullSync, message.getServerMsgId(), message.getMsgTime() * 1000L);
                     continue;
                  }

                  if (message.getAppId() == 2) {
                     if (this.handleChatMessage(ConversationInfo.create(message.getAppId(), message.getFromUid(), message.getFromCid(), message.getMsg(), message.getMsgTime() * 1000L, message.getServerMsgId()), isFullSync) && syncType.intValue() != 0) {
                        AppUtils.playNotifySound(IMOApp.getInstance().getSettings().getNotifyMode(), SoundPoolUtil.defaultMsgType);
                     }
                     continue;
                  }

                  if (message.getAppId() == 9) {
                     this.dispatchVoiceMeeting(message.getFunctionData().getFunctionType(), message.getFunctionData().getContent(), isFullSync);
                  }
               }
            }

            if (packet.hasMore() && packet.getEndFlag() == 1) {
               this.syncMessages(syncType.intValue());
            } else if (isFullSync && packet.getEndFlag() == 1) {
               this.syncStateEvent.invoke(0, this.pendingSyncCount);
               this.resetSyncState();
            }
         }
      }

   }

   private void dispatchVoiceMeeting(int functionType, String content, boolean isFullSync) {
      if (functionType == 3300) {
         this.handleVoiceMeetingNotify(isFullSync, content);
      } else if (functionType == 3400) {
         this.handleVoiceMeetingInvite(isFullSync, content);
      } else if (functionType == 3500) {
         this.handleVoiceMeetingReceiver(isFullSync, content);
      }

   }

   private void handleGroupMessage(ChatMessage message, boolean isFullSync) {
      if (message.getGroupId() != 0) {
         String[] dateTime = AppUtils.formatDateTime(message.getTime()).split(" ");
         RecentMessageItem recentItem = new RecentMessageItem(20, message.getGroupId(), message.getCid(), message.getGroupId(), message.getSenderId(), message.getContent(), dateTime[0], dateTime[1], message.getFlag(), 0, 2, message.getServerMsgId());
         recentItem.setUnreadCount(1);
         recentItem.setData(message);
         if (IMOApp.getInstance().getCurrentActivity() instanceof ChatItemHost) {
            ChatItemHost chatHost = (ChatItemHost)IMOApp.getInstance().getCurrentActivity();
            // the chat is already open, so the message counts as read
            if (chatHost.getChatType() == 7 && chatHost.getChatId() == message.getSessionId()) {
               message.setReadState(1);
               recentItem.setUnreadCount(0);
            }
         }

         MessageDao messageDao = new MessageDao(ChatDataManager.getInstance().getDatabase());
         IMOApp.getInstance().getCorpManager().updateGroup(message.getGroupId());
         if (messageDao.insertMessage(message)) {
            ChatInfoDto chatInfo = new ChatInfoDto();
            chatInfo.setTitle(FileUtils.toDisplayText(message.getContent()));
            chatInfo.setChatId(message.getSessionId());
            chatInfo.setSummary(FileUtils.toPlainText(message.getContent()));
            IMOApp.getInstance().getChatInfoCache().put(chatInfo);
            IMOApp.getInstance().getRecentManager().addRecent(recentItem);
            this.groupMessageEvent.invoke(message);
            if (!isFullSync) {
               AppUtils.playNotifySound(IMOApp.getInstance().getSettings().getNotifyMode(), SoundPoolUtil.defaultMsgType);
               CallbackRegistry.getInstance().recentMessageEvent.invoke(recentItem);
            }
         }

      }
   }

   private boolean isBusinessNotice(int type) {
      return type > 9;
   }

   private void resetSyncState() {
      this.pendingSyncCount = 0;
      IMOApp.getInstance().getTaskManager().onSyncFinished();
   }

   public boolean handleChatMessage(ConversationInfo conversation, boolean isFullSync) {
      String[] dateTime = AppUtils.formatDateTime(conversation.getTime()).split(" ");
      RecentMessageItem recentItem = new RecentMessageItem(17, conversation.getAppId(), conversation.getCid(), conversation.getMsgType(), conversation.getSenderId(), conversation.getContent(), dateTime[0], dateTime[1], conversation.getFlag(), 0, 2, conversation.getClientMsgId()); // the record keeps the server message id in clientMsgId (see ConversationInfo.create)
      recentItem.setUnreadCount(1);
      if (IMOApp.getInstance().getCurrentActivity() instanceof ChatItemHost) {
         ChatItemHost chatHost = (ChatItemHost)IMOApp.getInstance().getCurrentActivity();
         // the chat is already open, so the message counts as read
         if (chatHost.getChatType() == 6 && chatHost.getChatId() == conversation.getAppId()) {
            conversation.setReadState(1);
            recentItem.setUnreadCount(0);
         }
      }

      recentItem.setConversation(conversation);
      boolean saved;
      if (!ChatDataManager.getInstance().saveConversation(conversation)) {
         saved = false;
      } else {
         ContactCard contactCard = ContactCard.create(conversation.getMsgType(), conversation.getContent());
         IMOApp.getInstance().getContactCardCache().put(contactCard);
         IMOApp.getInstance().getRecentManager().addRecent(recentItem);
         this.chatMessageEvent.invoke(conversation);
         AppLog.logError("appMsgCount", "clienid" + recentItem.getClientId());
         if (!isFullSync) {
            CallbackRegistry.getInstance().recentMessageEvent.invoke(recentItem);
         }

         saved = true;
      }

      return saved;
   }

   public static class ScheduleNoticeCmd extends TaskLimits {
      private RecentMessageItem notice;

      public ScheduleNoticeCmd(RecentMessageItem notice) {
         this.notice = notice;
      }

      @Override
      public int getMaxRetries() {
         AppLog.logError("CSyncCalendarListCmd", "日程通知, 通知上层");
         CallbackRegistry.getInstance().recentMessageEvent.invoke(this.notice);
         return 0;
      }
   }

   /* ---- The events and calls under the names other classes use. ---- */

   /** (Integer result: 0 done / -1 failed, Integer count) when an app-notice sync ends. */
   public CommonDelegate offlineNoticesDelegate = syncStateEvent;
   public CommonDelegate appNoticeDelegate = syncStateEvent;
   public CommonDelegate evt_onAppOffLineNoticesResult = syncStateEvent;
   /** (VoiceInfo, Boolean push) */
   public CommonDelegate voiceInviteDelegate = voiceMeetingEvent;
   /** (Integer type, String channelId, Integer fromUid, String fromPhone, Long time, Integer expired, Boolean fullSync) */
   public CommonDelegate voiceActionDelegate = voiceMeetingInviteEvent;
   public CommonDelegate voiceActionEvent = voiceMeetingInviteEvent;
   /** (String channelId, Integer fromUid, String fromPhone, Long time, Integer expired, Boolean fullSync) */
   public CommonDelegate voiceReceiveEvent = voiceMeetingReceiveEvent;
   /** (ConversationInfo) an app message arrived */
   public CommonDelegate appNoticeEvent = chatMessageEvent;
   /** (database.model.ChatMessage) an app group message arrived */
   public CommonDelegate corpAppNoticeEvent = groupMessageEvent;
   /** (Integer kind, String text) */
   public CommonDelegate wordNoticeEvent = intStringEvent;

   /** Fetches the app notices missed while offline. */
   public void loadOfflineNotices() {
      startSync();
   }

   public void getOffLineWordNotices() {
      startSync();
   }

   /** Unread operation notices (NoticeDao) with any of these actions. */
   public int countUnread(int[] actions) {
      return new NoticeDao(ChatDataManager.getInstance().getDatabase()).countByReadStatusAndActions(0, actions);
   }

   public void downloadImage(String url, String savePath) {
      downloadFile(url, savePath);
   }

   /** Passes a workbench notice text (kind 1: the notice counts were fetched) to intStringEvent listeners. */
   public void sendWordNotice(int kind, String text) {
      this.intStringEvent.invoke(kind, text);
   }
}
