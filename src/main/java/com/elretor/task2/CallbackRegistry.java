package com.elretor.task2;

import com.elretor.task.CommonDelegate;
import com.elretor.task.DelegateRegistry;

/**
 * Events between the business logic (corp managers, tasks) and the screens.
 */
public class CallbackRegistry {

    private static CallbackRegistry instance;

    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /** Drops every binding (logout): the next getInstance() gives a fresh registry. */
    public static synchronized void reset() {
        instance = null;
    }

    public final CommonDelegate accountSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate ackSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate acknowledged = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate allActionMsgDelegate = new CommonDelegate(new Class<?>[] {Object.class, Integer.class});
    public final CommonDelegate audioTaskSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate audioUploadedSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate bannerEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate chatFileDeleteEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate chatFileShowOutOfDateEvent = new CommonDelegate(new Class<?>[] {Boolean.class});
    public final CommonDelegate chatFileSignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate chatItemAdded = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate chatStateSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate checkUpgradeEvent = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate clearCacheSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate connTypeChanged = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate corpChangeEvent = new CommonDelegate(new Class<?>[] {Integer.class, Integer.class});
    public final CommonDelegate corpSender = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate delegateDownloadFileReceive = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate delegateNewMessageReceive = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate downloadEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate editModeSignature = new CommonDelegate(new Class<?>[] {Boolean.class});
    public final CommonDelegate errorReporter = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate evtOnRefreshDndTips = new CommonDelegate(null);
    public final CommonDelegate fileDownloadResultEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate fileProgressSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate fileTaskStarted = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate groupListSignature = new CommonDelegate(new Class<?>[] {Integer.class, Object.class, Object.class});
    public final CommonDelegate groupMessageSaved = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate imageListener = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate imageLoadedEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate imageLoadedSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate imageViewBitmapSignature = new CommonDelegate(new Class<?>[] {Integer.class, Integer.class, Object.class, Object.class, Integer.class});
    public final CommonDelegate intSignature = new CommonDelegate(new Class<?>[] {Integer.class});
    public final CommonDelegate listenerSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate longIntSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate mReportSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate messageAddedSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate messageSentSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate messageSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate messageStateEvent = groupMessageSaved; // a group message stored (received or sent): the open chat adds it
    public final CommonDelegate messageStateSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate msgSendFailedEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate msgStatusEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate muteSettingsEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate newContactsEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate newMsgShowPopEvent = new CommonDelegate(new Class<?>[] {String.class, Integer.class, Integer.class, String.class});
    public final CommonDelegate noArgSignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate offlineMsgDelegate = new CommonDelegate(new Class<?>[] {Integer.class, Boolean.class, Integer.class});
    public final CommonDelegate offlineNoticeSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate onChatFilesClick = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate onChatHistoryDeleted = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate onHttpDownloadProgress = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate onHttpDownloadResult = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate onHttpRequestResult = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate outerContactOfflineMsgDelegate = new CommonDelegate(new Class<?>[] {Object.class, Integer.class});
    public final CommonDelegate parseUrlResultEvent = new CommonDelegate(null);
    public final CommonDelegate phoneCallIdleEvent = new CommonDelegate(new Class<?>[] {String.class});
    public final CommonDelegate phoneCallRingEvent = new CommonDelegate(new Class<?>[] {String.class});
    public final CommonDelegate qgroupNoticeDelegate = new CommonDelegate(new Class<?>[] {Object.class, Integer.class});
    public final CommonDelegate recallEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate recentChanged = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate recentMessageEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate recentMsgDelegate = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate recentSignature = recentMessageEvent; // the recent list reloads on it
    public final CommonDelegate recommendClearedEvent = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate recommendListEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate refreshSignal = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate refreshSignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate removeConversationSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate resultSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate scrollDelegate = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate searchLocalResultEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate sendMsgEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate sendingMessagesEvent = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate sessionClearedDelegate = new CommonDelegate(null);
    public final CommonDelegate sessionListSignature = new CommonDelegate(new Class<?>[] {Integer.class, Integer.class, Object.class, Object.class});
    public final CommonDelegate sessionUpdateSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate sessionUserListSignature = new CommonDelegate(new Class<?>[] {Integer.class, Object.class, Object.class, Integer.class});
    public final CommonDelegate settingsSignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate showTaskPageEvent = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate singleMessageSaved = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate statsSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class});
    public final CommonDelegate syncStatusSignature = new CommonDelegate(new Class<?>[] {Object.class});
    public final CommonDelegate sysMsgHandler = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate tempGroupMessageSaved = messageAddedSignature; // a session message stored (received or sent)
    public final CommonDelegate tokenRefreshSignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate unreadCountEvent = new CommonDelegate(new Class<?>[] {Object.class, Object.class});
    public final CommonDelegate updateSignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate uploadResultSignature = new CommonDelegate(null);
    public final CommonDelegate uploadStatSignature = new CommonDelegate(new Class<?>[] {Object.class, Object.class, Object.class});
    public final CommonDelegate urlIconDownloadEvent = new CommonDelegate(null);
    public final CommonDelegate userBaseInfoFromDb = new CommonDelegate(new Class<?>[] {Object.class, Integer.class});
    public final CommonDelegate userExtInfoSignature = new CommonDelegate(new Class<?>[] {Object.class, Integer.class, Integer.class});
    public final CommonDelegate userListSignature = new CommonDelegate(new Class<?>[] {Integer.class, Object.class, Object.class, Integer.class, Integer.class});
    public final CommonDelegate userStatusSignature = new CommonDelegate(new Class<?>[] {Object.class, Integer.class, Integer.class});
    public final CommonDelegate workRingAnswered = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate workRingDestroySignature = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate workRingStatusChanged = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate workRingUpdateEvent = new CommonDelegate(new Class<?>[] {});
    public final CommonDelegate wrClearInputEvent = new CommonDelegate(new Class<?>[] {});

    // the same events under a second name
    public final CommonDelegate actionMsgSignature = allActionMsgDelegate;
    public final CommonDelegate audioFileChangedSignature = fileProgressSignature;
    public final CommonDelegate audioMsgSentSignature = audioTaskSignature;
    public final CommonDelegate audioUploadSignature = audioUploadedSignature;
    public final CommonDelegate chatFileDeleteNotifyEvent = chatFileDeleteEvent;
    public final CommonDelegate chatFileEditModeEvent = editModeSignature;
    public final CommonDelegate corpJoinedSignature = corpChangeEvent;
    public final CommonDelegate dbLoadSignature = DelegateRegistry.getInstance().dbDataLoadedEvent;
    public final CommonDelegate delegateGroupMessageReceive = tempGroupMessageSaved;
    public final CommonDelegate delegateQGroupMessageReceive = groupMessageSaved;
    public final CommonDelegate deleteNotifySignature = chatFileDeleteEvent;
    public final CommonDelegate dispatchEvent = muteSettingsEvent;
    public final CommonDelegate dispatchEventSignature = muteSettingsEvent;
    public final CommonDelegate downloadAudioSignature = corpSender;
    public final CommonDelegate downloadImageSignature = downloadEvent;
    public final CommonDelegate downloadOnceResultDelegate = onHttpDownloadResult;
    public final CommonDelegate downloadProgressDelegate = onHttpDownloadProgress;
    public final CommonDelegate downloadProgressEvent = onHttpDownloadProgress;
    public final CommonDelegate downloadProgressEvents = onHttpDownloadProgress;
    public final CommonDelegate downloadResultDelegate = fileDownloadResultEvent;
    public final CommonDelegate downloadResultSignature = onHttpDownloadResult;
    public final CommonDelegate evtOnSelectContact = userBaseInfoFromDb;
    public final CommonDelegate evtOnUpdateDeptInfo = listenerSignature;
    public final CommonDelegate exitAckSignature = acknowledged;
    public final CommonDelegate fileDownloadOnceResultEvent = onHttpDownloadResult;
    public final CommonDelegate fileDownloadProgress = onHttpDownloadProgress;
    public final CommonDelegate fileDownloadProgressSignature = onHttpDownloadProgress;
    public final CommonDelegate fileDownloadResult = fileDownloadResultEvent;
    public final CommonDelegate fileDownloadSignature = fileDownloadResultEvent;
    public final CommonDelegate fileDwnldSignature = fileDownloadResultEvent;
    public final CommonDelegate fileUploadEvents = DelegateRegistry.getInstance().uploadTaskResultDelegate;
    public final CommonDelegate fileUploadProgressSignature = DelegateRegistry.getInstance().fileUploadProgressEvent;
    public final CommonDelegate fileUploadSignature = DelegateRegistry.getInstance().fileUploadProgressEvent;
    public final CommonDelegate getTokenResultEvent = accountSignature;
    public final CommonDelegate headPicLoadEvent = imageViewBitmapSignature;
    public final CommonDelegate headPicNotifier = imageViewBitmapSignature;
    public final CommonDelegate httpPostResultEvent = onHttpRequestResult;
    public final CommonDelegate httpResultSignature = onHttpRequestResult;
    public final CommonDelegate imgLoadedSignature = imageLoadedSignature;
    public final CommonDelegate intBitmapSignature = imageLoadedEvent;
    public final CommonDelegate liteLoginEvent = intSignature;
    public final CommonDelegate liteLoginResultDelegate = intSignature;
    public final CommonDelegate loadDbFinishEvent = DelegateRegistry.getInstance().dbDataLoadedEvent;
    public final CommonDelegate loadImageEvent = imageListener;
    public final CommonDelegate loginResult = intSignature;
    public final CommonDelegate messageNoticeSignature = newMsgShowPopEvent; // a session's message pops in the open chat (type 5)
    public final CommonDelegate msgListItemSignature = messageSignature;
    public final CommonDelegate msgSendFlagSignature = msgSendFailedEvent;
    public final CommonDelegate newContactsNoticeEvent = newContactsEvent;
    public final CommonDelegate newContactsNotifier = newContactsEvent;
    public final CommonDelegate newRecommContactsEvent = recommendListEvent;
    public final CommonDelegate noticeEvent = newMsgShowPopEvent;
    public final CommonDelegate onFileUploadProgress = DelegateRegistry.getInstance().fileUploadProgressEvent;
    public final CommonDelegate phoneCallRingSignature = phoneCallRingEvent;
    public final CommonDelegate phoneRingEvent = phoneCallRingEvent;
    public final CommonDelegate postStatusSignature = offlineMsgDelegate;
    public final CommonDelegate progressSignature = onHttpDownloadProgress;
    public final CommonDelegate qGroupUserListCallback = userListSignature;
    public final CommonDelegate qgroupLinkSignature = groupMessageSaved;
    public final CommonDelegate qgroupMsgItemEvent = groupMessageSaved;
    public final CommonDelegate qgroupNewMsgSignature = groupMessageSaved;
    public final CommonDelegate qgroupOfflineSignature = offlineNoticeSignature;
    public final CommonDelegate recommContactIsNullEvent = recommendClearedEvent;
    public final CommonDelegate searchLocalDone = searchLocalResultEvent;
    public final CommonDelegate sendChatMsgResultEvent = statsSignature;
    public final CommonDelegate sendChatMsgSignature = statsSignature;
    public final CommonDelegate sessionLinkSignature = tempGroupMessageSaved;
    public final CommonDelegate sessionListCallback = sessionListSignature;
    public final CommonDelegate sessionMsgItemEvent = tempGroupMessageSaved;
    public final CommonDelegate sessionNewMsgSignature = tempGroupMessageSaved;
    public final CommonDelegate sessionUserListCallback = sessionUserListSignature;
    public final CommonDelegate startChatFileManageEvent = onChatFilesClick;
    public final CommonDelegate taskInTransClickEvent = showTaskPageEvent;
    public final CommonDelegate textSignature = newMsgShowPopEvent;
    public final CommonDelegate tokenOutdateSignature = tokenRefreshSignature;
    public final CommonDelegate updateDeptUsersEvent = listenerSignature;
    public final CommonDelegate updateGroupListEvent = groupListSignature;
    public final CommonDelegate uploadLogFileEvent = DelegateRegistry.getInstance().logUploadResultEvent;
    public final CommonDelegate uploadNotifySignature = DelegateRegistry.getInstance().uploadTaskResultDelegate;
    public final CommonDelegate uploadProgressDelegate = DelegateRegistry.getInstance().fileUploadProgressEvent;
    public final CommonDelegate uploadProgressEvent = DelegateRegistry.getInstance().fileUploadProgressEvent;
    public final CommonDelegate urlParseSignature = parseUrlResultEvent;
    public final CommonDelegate userBaseInfoSignature = DelegateRegistry.getInstance().batchUserInfoDelegate;
    public final CommonDelegate userInfoResultEvent = userExtInfoSignature;
    public final CommonDelegate userStatusResultEvent = userStatusSignature;
    public final CommonDelegate versionChange = connTypeChanged;
    public final CommonDelegate versionChangeDelegate = connTypeChanged;
    public final CommonDelegate versionChangeEvent = connTypeChanged;
    public final CommonDelegate versionChangeSignature = connTypeChanged;
    public final CommonDelegate versionSignature = connTypeChanged;
}
