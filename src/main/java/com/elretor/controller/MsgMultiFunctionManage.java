package com.elretor.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.CEventContainer;
import com.elretor.base.CNetFacade;
import com.elretor.base.ICommand;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.base.Task.CTaskClearCache;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.common.appnotice.AppMsgSyncInfo;
import com.elretor.common.appnotice.MsgFunctionData;
import com.elretor.common.dipatch.DispathEvnInfo;
import com.elretor.common.mayknow.MayKnowInfo;
import com.elretor.common.mayknow.MayKnowNotice;
import com.elretor.dataengine.DataEngine;
import com.elretor.db.dao.SocialNotifyDao;
import com.elretor.db.entity.ServiceNoInfo;
import com.elretor.db.entity.ServiceNoMsgInfo;
import com.elretor.db.entity.SocialNoticeItem;
import com.elretor.db.entity.TaskNoticeInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.banner.BannerInfo;
import com.elretor.module.chat.listener.IChat;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.phonebook.NewContactNotice;
import com.elretor.module.phonebook.NewRecommentNotice;
import com.elretor.module.schedule.ScheduleNofitication;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.module.workmeeting.WorkRingActivity;
import com.elretor.network.brandnewPackages.inpak.AppMsgNoticeOppositeInPacket;
import com.elretor.network.brandnewPackages.inpak.AppMsgNoticeSyncGetInPacket;
import com.elretor.network.brandnewPackages.outpak.AppMsgNoticeSyncGetOutPacket;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packages.CommonOutPacket;
import com.elretor.network.packages.LoginGetServerMutiDevicesInPacket;
import com.elretor.network.packages.ServerForwardNoticeInPacket;
import com.elretor.util.Functions;
import com.elretor.util.IOUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.MD5Encoder;
import com.elretor.util.NoticeManager;
import com.elretor.util.PreferenceManager;
import com.elretor.util.SoundPoolUtil;
import com.elretor.util.VersionHelper;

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

/**
 * @brief tag 多功能通道 Banner广告，工作台Web应用，同事圈消息
 */
public class MsgMultiFunctionManage {
    private final String TAG = "MsgMultiFunctionManage";

    String sImagePath;

    public MsgMultiFunctionManage() {
        bindEvent();
    }

    public void dispose() {
    }

    /**
     * Handlers are bound by method name as a string, so renaming any of these methods also
     * requires changing the matching string here. dispose does not unbind them.
     */
    private void bindEvent() {
        CEventContainer.GetInst().evt_onGetServerMutiDevices.Bind(this, "onGetServerMutiDevices");
        CEventContainer.GetInst().evt_onRecvForWordNotices.Bind(this, "onRecvForWordNotices");
        CEventContainer.GetInst().evt_onAppMsgNoticeOpposite.Bind(this, "onAppMsgNoticeOpposite");
        CEventContainer.GetInst().evt_onAppMsgNoticeSyncGet.Bind(this, "onAppMsgNoticeSyncGet");
        CEventContainer.GetInst().evt_OnSendPackTimeout.Bind(this, "onSendPackTimeOut");

        IMOApp.getApp().getFileTransferManager().evt_OnFileDownloadResult.Bind(this, "OnFileDownloadResult");
    }

    public void onGetServerMutiDevices(LoginGetServerMutiDevicesInPacket in) {
    }

    /**
     * 服务端转发的通知
     *
     * @param pack
     */
    public void onRecvForWordNotices(ServerForwardNoticeInPacket pack) {
        if (pack != null) {

            LogFactory.e(TAG, "onRecvForWordNotices,TYPE = " + pack.getFunctionType());

            handleComonNotice(pack.getFunctionType(), pack.getFunctionId(),
                    pack.getContent(), null, false, 0);
        }
    }

    /**
     * Routes a notice by its functionType. Unknown types are dropped without any log beyond the
     * call trace. Server-forwarded notices arrive here with lSrvMsgId 0, inline opposite notices
     * with -1, and synced ones with the real server id.
     */
    private void handleComonNotice(int functionType, int functionId, String content, String sourceId, boolean isOfflineMsg, long lSrvMsgId) {
        LogFactory.e(TAG, "handleComonNotice(" + functionType + ", " + functionId
                + ", " + content + ", " + sourceId + ", " + isOfflineMsg + ", " + lSrvMsgId + ")");
        if (functionType == 1200) { // 第三方应用版本
            // The same content is treated as offline or online depending on isOfflineMsg, which
            // mainly suppresses rings and pop-ups.
            handleOuterAppNotice(content, isOfflineMsg);
        } else if (functionType == 1500) { // 企业同步通知
            notice1500(content, isOfflineMsg);
        } else if (functionType == 1700) {
            // 日程通知
            scheduleNotice(content, isOfflineMsg, lSrvMsgId);

        } else if (functionType == 1800) {
            // 任务更新提醒
            taskNotice(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 1900) {
            // 推荐广告, 此消息为透传消息
            bannerAdvertisement(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2100) {
            newContactsNotice(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2200) {
            // 通讯录-可能认识
            mayKnowNotice(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2300) {
            // 同事圈通知
            corpUserNotify(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2400) {
            workRingNotify(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2000) {
            uploadLogfile(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2500) {
            qrLoginAuthorizeRequest(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2600) {
            CLogicEvtContainer.GetInst().evt_onNewRecomment.invoke();
        } else if (functionType == 2700) {
            newRecommentContactsNotice(content, isOfflineMsg, lSrvMsgId);
        } else if (functionType == 2800) {
            socialNotify(content, isOfflineMsg, lSrvMsgId);
        }
    }

    // 社交相关消息 （申请， 邀请， 加入通知，踢出通知）
    private void socialNotify(String content, boolean isOfflineMsg, long lSrvMsgId) {
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject obj = new JSONObject(content);

                SocialNoticeItem item = new SocialNoticeItem();
                item.setAction(obj.optInt("action"));
                // timeStamp is in seconds and stored in milliseconds. Example: 1452650000 becomes
                // 1452650000000.
                item.setTimeStamp(obj.optLong("timeStamp") * 1000);
                item.setTargetUid(obj.optInt("targetUid"));
                item.setTargetCid(obj.optInt("targetCid"));
                item.setTargetName(obj.optString("targetName"));
                item.setOperatorName(obj.optString("operatorName"));
                item.setOperatorUid(obj.optInt("operatorUid"));
                item.setOperatorCid(obj.optInt("operatorCid"));

                item.setSummary(obj.optString("summary"));
                item.setObjectId(obj.optString("objectId"));
                item.setMobile(obj.optString("mobile"));

                SocialNotifyDao socialNotifyDao = new SocialNotifyDao(IMOStorage.getInstance().getSQLiteDatabase());
                socialNotifyDao.addSocialNoticeItem(item);

                // The read status is set after the item has been passed to the DAO. Here it only
                // decides whether the recent entry below shows an unread count of 1.
                if (item.getOperatorUid() == EngineConst.uId || item.getTargetUid() == EngineConst.uId) {
                    item.setReadstatus(1);
                }
                // 在线收到的申请
                if (!isOfflineMsg && item.getAction() == 1) {
                    RecentContactInfo rc = new RecentContactInfo(19, item.getOperatorCid(), item.getOperatorUid(),
                            0, 2, item.getSummary(), Functions.getDate(item.getTimeStamp()), Functions.getTime(item.getTimeStamp()),
                            12, 0, 0, lSrvMsgId);
                    rc.setObj(item);
                    if (item.getReadstatus() == 0) {
                        rc.setCount(1);
                    }
                    IMOStorage.getInstance().addRecentContact(rc);

                    NoticeManager.contentNotice(IMOApp.getApp(), item.getSummary());
                    Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(), SoundPoolUtil.otherRingType);
                    CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(rc);
                } else {
                    evt_onApplyOrInviteNotify.invoke(new HRManager.ApplyOrInviteNoticeInfo(item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台控制日志上传
     */
    private void uploadLogfile(String content, boolean isOfflineMsg, long lSrvMsgId) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // cmd and timeStamp are required, and a missing one aborts the command. An unknown cmd
            // does nothing.
            int cmd = jsonObject.getInt("cmd"); // 1 上传Log

            long uploadTime = jsonObject.getLong("timeStamp");

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd号 HH:mm:ss");
            String date = formatter.format(new Date(uploadTime * 1000L));

            LogFactory.d(TAG, "命令下发时间： " + date);

            switch (cmd) {
                case 1: {
                    // 上传Log

                    String sGuid = UUID.randomUUID().toString();

                    CLogicApi.uploadLogfile(sGuid);

                    LogFactory.d(TAG, "日志上传........");
                }
                break;

                case 2: // 开启Debug
                {
                    IMOApp.getApp().setImoLogLevel(Log.DEBUG);

                    LogFactory.d(TAG, "开启Debug........");
                }
                break;

                case 3: {
                    IMOApp.getApp().setImoLogLevel(Log.ERROR);

                    LogFactory.d(TAG, "关闭Debug........");
                }
                break;

                case 4:
                    // 清理联系人缓存
                    CLogicApi.clearCache(CTaskClearCache.ClearCacheType.eClearOrg);
                    break;

                case 5:
                    // 清理部门成员缓存
                    CLogicApi.clearCache(CTaskClearCache.ClearCacheType.eClearGroup);

                    break;

                case 6:
                    // 清理群组缓存
                    CLogicApi.clearCache(CTaskClearCache.ClearCacheType.eClearDisGroup);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void workRingNotify(String content, boolean isOfflineMsg, long lSrvMsgId) {
        // 服务端转发的班铃数据
        // "{\"stype\":1,\"sid\":124412,\"rid\":\"6327d509-9c64-4a0b-9dba-e1f95fd98a04\",\"rtm\":1418466328,\"rname\":\"班铃\",\"etm\":600}"

        try {
            JSONObject jsonContent = new JSONObject(content);
            LogFactory.e(TAG, "透传过来的班铃数据： " + "workRingNotify()  " + jsonContent.toString());
            int stype = jsonContent.getInt("stype");
            int sid = jsonContent.getInt("sid");
            String rid = jsonContent.getString("rid");
            String rname = jsonContent.getString("rname");
            long rtm = jsonContent.getLong("rtm");
            long etm = jsonContent.getLong("etm");
            String rtype = "0"; // 默认为普通班铃

            if (jsonContent.has("rtype")) {
                rtype = jsonContent.getString("rtype");
            }

            WorkRingInfo wr = new WorkRingInfo();
            wr.setTimeStamp(rtm * 1000);
            wr.setRingId(rid);
            wr.setResponseTime(etm * 1000);
            wr.setName(rname);
            wr.setSessionId(sid);
            wr.setType(rtype);

            // Maps the server stype 0, 1 and 2 to session types 1, 2 and 3. Any other stype leaves
            // the session type unset.
            switch (stype) {
                case 0:
                    wr.setSessionType(1);
                    break;
                case 1:
                    wr.setSessionType(2);
                    break;
                case 2:
                    wr.setSessionType(3);
                    break;
                default:
                    break;
            }

            long lHanppenTime = wr.getTimeStamp();

            // A ring stays valid for etm seconds after rtm. With rtm 1418466328 and etm 600 it is
            // valid until 1418466928000 ms. Expired rings are neither saved nor shown.
            long lValidTime = lHanppenTime + wr.getResponseTime();

            // 班铃仍在有效期内才弹出
            if (lValidTime >= Functions.getSerGurTime()) {
                IMOStorage.getInstance().saveWorkRingInfo(wr);

                // In the background the ring screen opens whether or not the screen is on. In the
                // foreground it opens only when a last activity exists and it is not already
                // WorkRingActivity.
                if (IMOApp.getApp().loggedIn) {
                    PowerManager pm = (PowerManager) IMOApp.getApp().getSystemService(Context.POWER_SERVICE);
                    if (!pm.isScreenOn()) {
                        // 灭屏弹
                        WorkMeetingManager.startRingActivity(wr);
                    } else {
                        // 亮屏弹
                        WorkMeetingManager.startRingActivity(wr);
                    }
                } else {
                    // 当前不在班铃界面时才弹
                    if (IMOApp.getApp().getLastActivity() != null && !IMOApp.getApp().loggedIn
                            && IMOApp.getApp().getLastActivity().getClass() != WorkRingActivity.class) {
                        WorkMeetingManager.startRingActivity(wr);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 可能认识的人Notice
    private void mayKnowNotice(String content, boolean isOfflineMsg, long lSrvMsgId) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The contacts array is required. Missing fields in an entry default to 0 or an empty
            // string. endFlag is passed through so listeners can tell whether more pages follow.
            JSONArray users = jsonObject.getJSONArray("contacts");
            List<MayKnowInfo> list = new ArrayList<>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                MayKnowInfo info = new MayKnowInfo();
                info.setCid(user.optInt("cid"));
                info.setUid(user.optInt("uid"));
                info.setName(user.optString("name"));
                info.setCorpName(user.optString("company"));
                info.setTime(user.optLong("timeStamp") * 1000);
                list.add(info);
            }
            MayKnowNotice mayKnowNotice = new MayKnowNotice(list);
            mayKnowNotice.setEndFlag(jsonObject.optInt("endFlag"));
            evt_onMayKnowNotice.invoke(mayKnowNotice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 登录授权
    private void qrLoginAuthorizeRequest(String content, boolean isOfflineMsg, long lSrvMsgId) {
        CEventContainer.GetInst().evt_onQrLoginAuthorizeRequest.invoke(content);
    }

    /**
     * Entries are de-duplicated by uid, and the first occurrence wins. An entry without uid counts
     * as uid 0. A missing timeStamp on a kept entry throws and discards the whole batch.
     */
    private void corpUserNotify(String content, boolean isOfflineMsg, long lSrvMsgId) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray users = jsonObject.getJSONArray("contacts");

            LogFactory.e(TAG, "corpUserNotify,content=" + content + ",lSrvMsgId=" + lSrvMsgId + ",users=" + users);
            // 存储数据
            List<CorpUserNotify> list = new ArrayList<CorpUserNotify>();

            long lLastTime = 0;
            Set<Integer> uids = new HashSet<Integer>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user != null) {
                    int uid = user.optInt("uid");
                    if (!uids.contains(uid)) {
                        uids.add(uid);
                        CorpUserNotify notify;
                        // The recent-list time comes from the last kept entry in array order, not
                        // the latest timestamp. Example: 1452650000 seconds becomes 1452650000000
                        // ms.
                        lLastTime = user.getLong("timeStamp") * 1000; // 服务器时间

                        notify = new CorpUserNotify(user);
                        if (notify != null) {
                            list.add(notify);
                        }
                    }

                }
            }

            if (list.size() > 0) {
                IMOStorage.getInstance().saveCorpUserNotifies(list);

                RecentContactInfo rci = new RecentContactInfo();
                // The unread count is read after the save, so it includes the entries just stored.
                int nUnReadCnt = IMOApp.imoStorage.getUnreadorpUserNotifiesCount(EngineConst.cId);
                LogFactory.e(TAG, "corpUserNotify,nUnReadCnt=" + nUnReadCnt);
                rci.setCount(nUnReadCnt);
                rci.setExtCnt(nUnReadCnt);
                rci.setDate(Functions.getDate(lLastTime));
                rci.setTime(Functions.getTime(lLastTime));
                rci.setType(16);
                CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(rci);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 联系人消息
     * <p/>
     * {
     * "contacts": [{
     * "uid": 1113,
     * "cid": 1111,
     * "name": "用户名",
     * "gender":1（1:男；0:女），
     * "timeStamp": 1452650000
     * },
     * <p/>
     * ...
     * ]
     * }
     * <p/>
     * 返回客户端所需要的客户端字段如下： uid，cid，用户名，性别，时间
     */
    private void newContactsNotice(String content, boolean isOfflineMsg, long lSrvMsgId) {

        LogFactory.e(TAG, "" + content);

        try {
            JSONObject jobj = new JSONObject(content);
            if (jobj != null) {
                JSONArray jarr = jobj.getJSONArray("contacts");
                ArrayList<NewContactNotice> ncns = null;
                if (jarr != null && jarr.length() > 0) {
                    try {
                        ncns = new ArrayList<NewContactNotice>(jarr.length());
                        // All saves for this batch share one transaction. An exception anywhere in
                        // the loop is swallowed by the inner catch, and endTransaction then runs
                        // without setTransactionSuccessful, which rolls the batch back.
                        IMOApp.imoStorage.getSQLiteDatabase().beginTransaction();
                        int count = 0;
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject ncnJson = jarr.getJSONObject(i);
                            if (ncnJson != null) {
                                NewContactNotice ncn = new NewContactNotice();
                                if (ncnJson.has("cid")) {
                                    int cid = ncnJson.getInt("cid");
                                    ncn.setCid(cid);
                                }
                                if (ncnJson.has("uid")) {
                                    int uid = ncnJson.getInt("uid");
                                    ncn.setUid(uid);
                                }
                                if (ncnJson.has("name")) {
                                    String name = ncnJson.getString("name");
                                    ncn.setName(name);
                                }
                                if (ncnJson.has("remarkName")) {
                                    String remarkName = ncnJson.getString("remarkName");
                                    ncn.setRemarkName(remarkName);
                                }
                                if (ncnJson.has("mobileAccount")) {
                                    String mobile = ncnJson.getString("mobileAccount");
                                    ncn.setMobile(mobile);
                                }
                                if (ncnJson.has("gender")) {
                                    int gender = ncnJson.getInt("gender");
                                    ncn.setGender(gender);
                                }
                                if (ncnJson.has("timeStamp")) {
                                    long timeStamp = ncnJson.getLong("timeStamp");
                                    ncn.setTimeStamp(timeStamp * 1000);
                                }
                                // count only includes saves that did not return -1. It becomes the
                                // increase in the new-contact unread count.
                                if (IMOApp.imoStorage.saveNewContactNotice(ncn) != -1)
                                    count++;
                                IMOApp.imoStorage.updateUserBaseInfo(ncn.getUid(), ncn.getName(), ncn.getMobile(), ncn.getGender(), ncn.getMobile());
                                ncns.add(ncn);
                            }
                        }
                        IMOApp.imoStorage.getSQLiteDatabase().setTransactionSuccessful();
                        IMOApp.getApp().getContactManager().addNewContactUnReadCount(count);
                        CLogicEvtContainer.GetInst().evt_onNewContactsNotice.invoke(ncns);
                    } catch (Exception e) {
                    } finally {
                        //内部捕获异常
                        IMOApp.imoStorage.getSQLiteDatabase().endTransaction();
                    }
                    // ncns stays null when contacts is empty. Otherwise a full contact sync runs
                    // once at least one entry was parsed.
                    if (ncns != null && ncns.size() > 0) {
                        // 同步所有联系人
                        IMOApp.getApp().getContactManager().synContacts();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner广告的消息通道
     *
     * @param content
     * @param isOfflineMsg
     */
    private void bannerAdvertisement(String content, boolean isOfflineMsg, long lSrvMsgId) {

        // 每次接收到推送, 先删除数据库内的所有广告消息, 然后再添加入广告
        IMOApp.imoStorage.deleteAllBannerInfos();

        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("advertisements");

            LogFactory.e(TAG, "Banner广告： " + jsonArray.toString());

            ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BannerInfo bannerInfo = BannerInfo.fromJson(jsonArray.getJSONObject(i));
                    IMOStorage.getInstance().saveBannerInfo(bannerInfo);

                    LogFactory.e(TAG, "推送数据存入数据库");
                    banners.add(bannerInfo);
                }
                // 然后下载载图片
                downloadBannerFiles(banners);
                int tagId = 1;
                // 发送一个通知刷新
                CLogicEvtContainer.GetInst().evt_refreshExtData.invoke(tagId, banners);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param lsBannerInfos 广告消息下载图片
     */
    public void downloadBannerFiles(ArrayList<BannerInfo> lsBannerInfos) {
        // The local file name is the MD5 of the image URL. A URL whose file already exists is not
        // downloaded again. Started task ids are kept so OnFileDownloadResult can recognise them.
        for (BannerInfo bannerInfo : lsBannerInfos) {

            // 先判断路径下是不是有文件再下载
            String sImagePath = IOUtil.getBannerImageFilePath(MD5Encoder.encode(bannerInfo.getImageUrl()));
            if (!new File(sImagePath).exists()) {
                int nTaskId = IMOApp.getApp().getFileTransferManager().dowloadFile(bannerInfo.getImageUrl(), 0,
                        sImagePath);
                this.m_stBannerFileDwldIds.add(nTaskId);
            }

        }
    }

    // 第三方分享图分享到IMO的
    public void downloadBannerShareFiles(String shareImageUrl, String shareImagePath) {
        // 先判断路径下是不是有文件再下载
        sImagePath = IOUtil.getBannerShareImageFilePath(MD5Encoder.encode(shareImageUrl));

        if (!new File(sImagePath).exists()) {
            int nTaskId_share = IMOApp.getApp().getFileTransferManager().dowloadFile(shareImageUrl, 0, shareImagePath);
            this.m_stBannerFileDwldIds.add(nTaskId_share);
        }
    }

    private void taskNotice(String content, boolean isOfflineMsg, long lSrvMsgId) {
        try {
            JSONObject obj = new JSONObject(content);
            TaskNoticeInfo taskNoticeInfo = new TaskNoticeInfo();
            taskNoticeInfo.setAttachName(getURLDecoderString(obj.optString("attachName")));
            // operatorCid, operatorUid, operatorTm, operator and taskFinishInfo are required, and
            // a missing one drops the notice. The remaining fields default to empty or 0.
            taskNoticeInfo.setOperatorCid(obj.getInt("operatorCid"));
            taskNoticeInfo.setOperatorUid(obj.getInt("operatorUid"));
            taskNoticeInfo.setOperatorName(getURLDecoderString(obj.optString("operatorName")));
            taskNoticeInfo.setOperatorTime(obj.getLong("operatorTm") * 1000);
            taskNoticeInfo.setOperatorType(obj.getInt("operator"));
            taskNoticeInfo.setTaskName(getURLDecoderString(obj.optString("taskName")));
            taskNoticeInfo.setTaskId(obj.optString("taskId"));
            taskNoticeInfo.setTaskProgress(obj.optInt("taskProgress"));
            taskNoticeInfo.setSrvMsgId(lSrvMsgId);
            // Unlike the name fields above, the remark is stored without URL decoding.
            taskNoticeInfo.setRemark(obj.getString("taskFinishInfo"));
            String notification = obj.optString("notification");

            if (!TextUtils.isEmpty(notification)&&!isOfflineMsg){
                NoticeManager.newContentNotice(IMOApp.getApp(), notification);
            }

            // 是否需要计入角标
            if (IMOApp.getApp().getTeamplusManager().isTaskNoticeNeedAddUnRead()) {
                taskNoticeInfo.setReadFlag(0);
            } else {
                taskNoticeInfo.setReadFlag(1);
            }
            // Counters and the online event follow only when the save reports the notice as added.
            boolean bAdd = IMOStorage.getInstance().saveTaskNoticeInfo(taskNoticeInfo);
            // 任务有更新才添加红点提醒, 否则不用
            if (bAdd) {
                // Operator type 0 (task created) raises a separate counter, which is also pushed
                // to the bottom bar.
                if (taskNoticeInfo.getOperatorType() == 0) { // 创建任务的通知同时更新底栏计数
                    int count = IMOApp.getApp().getTeamplusManager().addCreateTaskNocticeCount(1);
                    IMOApp.getApp().getBottomBarManager().setTaskNocticeCount(count);
                } else {
                    IMOApp.getApp().getTeamplusManager().addTaskNocticeCount(1);
                }
                if (!isOfflineMsg) {
                    evt_onlineTaskNoticeCome.invoke(taskNoticeInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the input unchanged when it is empty or cannot be decoded. Otherwise it is decoded
     * as UTF-8, so "a%20b" and "a+b" both become "a b".
     */
    private String getURLDecoderString(String str) {
        String result = str;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = URLDecoder.decode(str, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void scheduleNotice(String content, boolean isOfflineMsg, long lSrvMsgId) {
        try {
            JSONObject jobj = new JSONObject(content);
            LogFactory.e(TAG, "日程通知：" + content);

            // The receive event is reported before the content is parsed, so it counts notices
            // that fail to parse too.
            String sId = Functions.getUmengCustomId(CommonConst.UmengEvent.schedule_total_numbers_of_received_push);
            IMOApp.getApp().reportEvent2Umeng("client_event", sId);

            ScheduleNofitication sn = ScheduleNofitication.fromJson(jobj);

            // 日程变更时的铃声
            if ((sn.getOpera() == 2 || sn.getOpera() == 3 || sn.getOpera() == 4) && !VersionHelper.isPrivate() && !isOfflineMsg) {
                Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(), SoundPoolUtil.otherRingType);
            }

            if (sn != null) {
                sn.setId(lSrvMsgId);
                IMOApp.imoStorage.saveScheduleNotice(sn);

                // Schedule notices appear in the recent list as type 18. Their time field is in
                // seconds.
                RecentContactInfo rc = new RecentContactInfo(18, sn.getCid(), sn.getUid(), 0, 2, "",
                        Functions.getDate(sn.getTime() * 1000L), Functions.getTime(sn.getTime() * 1000L), 12, 0, 0, lSrvMsgId);
                rc.setObj(sn);
                IMOApp.imoStorage.addRecentContact(rc);

                // Only online notices refresh the recent list, and they do it through the calendar
                // sync command.
                if (!isOfflineMsg) {
                    // 通知刷新最近联系人界面的日程通知
                    CSyncCalendarListCmd cmd = new CSyncCalendarListCmd(rc);
                    com.elretor.base.CEngine.getCarlenderLogic().syncCarlenderList(cmd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notice1500(String content, boolean isOfflineMsg) {
        try {
            JSONObject jso = new JSONObject(content);
            // Only "newApply" notices (matched case-insensitively) and status "1" are handled.
            // Every other 1500 notice is ignored.
            if (jso.getString("type").compareToIgnoreCase("newApply") == 0) {
                // 新的申请
                LogFactory.e(TAG, "notice1500-newApply,content=" + content);

                AuthorityHelper helper = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
                LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();

                LogFactory.e(TAG, "notice1500-newApply,isCreator=" + helper.getIsCorpCreator() + " isAdmin=" + loginHelper.getIsAdmin() + " isVerifier="
                        + helper.getIsCorpVerifer());

                String name = "";
                String corpName = "";
                long lLastTime = 0;
                int nOperatorUid = 0;
                int nUnCheckCnt = 0;
                String status = "";

                if (jso.has("name")) {
                    name = jso.getString("name");
                    name = URLDecoder.decode(name, "utf-8");

                }
                if (jso.has("corpName")) {
                    corpName = jso.getString("corpName");
                    corpName = URLDecoder.decode(corpName, "utf-8");

                }
                if (jso.has("timestamp")) {
                    lLastTime = jso.getLong("timestamp") * 1000;
                }
                if (jso.has("operatorUid")) {
                    nOperatorUid = jso.getInt("operatorUid");
                }
                if (jso.has("unCheckCount")) {
                    nUnCheckCnt = jso.getInt("unCheckCount");
                }
                String msgNoti = "";
                if (jso.has("notification")) {
                    msgNoti = jso.getString("notification");
                }
                if (jso.has("status")) {
                    status = jso.getString("status");
                }
                if ("1".equals(status)) { // 有新的申请
                    if (!helper.getIsCorpVerifer()) {
                        helper.setVerify(1);
                    }
                    // The notification and the online ring happen for every status "1" notice,
                    // before the check below that it is newer than the stored one.
                    NoticeManager.newApplyJoin(IMOApp.getApp(), name, corpName, msgNoti);

                    if (!isOfflineMsg) {
                        Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(), SoundPoolUtil.otherRingType);
                    }
                    // 只处理比本地记录更新的申请
                    long lLocalLastAppTime = IMOApp.imoStorage.getLastNewAppTime();

                    // Counters change only when the timestamp is present and later than the last
                    // stored one. Older or repeated notices leave them as they are.
                    if (lLastTime > 0 && lLastTime > lLocalLastAppTime) {
                        // 未处理申请数
                        IMOApp.imoStorage.updateUnCheckApplyCnt(nUnCheckCnt);
                        IMOApp.imoStorage.updateLastNewAppTime(lLastTime);

                        int nLocalNewApplyCnt = IMOApp.imoStorage.GetNewApplyCnt();

                        int nRealNewAppCnt = nLocalNewApplyCnt;
                        // With operatorUid 0 the stored new-apply count becomes 1. Otherwise it
                        // keeps its local value, and no write happens.
                        if (nOperatorUid == 0) {
                            nRealNewAppCnt = 1;
                        }
                        if (nRealNewAppCnt != nLocalNewApplyCnt) {
                            IMOApp.imoStorage.updateNewApplyCnt(nRealNewAppCnt);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleOuterAppNotice(String content, boolean isOfflineMsg) {
        boolean ring = false;

        try {
            JSONObject obj = new JSONObject(content);
            WorkBenchManage manage = IMOApp.getApp().getWorkBenchManage();
            String protocol = obj.getString("protocol");
            // Only the "workbench_pc_web" protocol is handled. The early return also skips the
            // workbench count refresh and the ring.
            if (!"workbench_pc_web".equals(protocol)) {
                return;
            }
            JSONArray ary = obj.getJSONArray("contents");
            String msgNoti = "";
            if (obj.has("notification")) {
                msgNoti = obj.getString("notification");
            }

            for (int i = 0; i < ary.length(); i++) {
                JSONObject object = ary.getJSONObject(i);
                String name = object.getString("appname");
                // In the personal-chat version only "imotask" and "reminder" are counted, and no
                // system notification is shown.
                if (VersionHelper.isPersonChat()) {
                    if ("imotask".equals(name) || "reminder".equals(name)) {
                        // The count is read from the top-level object, so every app listed in
                        // contents is raised by the same amount.
                        manage.addAppUnReadCount(name, obj.getInt("count"));
                        manage.notifyAppUnReadChange(name);
                        if (manage.isAppExists(name)) {
                            ring = true;
                        }

                        manage.setAppPoint(name, manage.getAppUnReadCount(name));
                    }
                } else {
                    manage.addAppUnReadCount(name, obj.getInt("count"));
                    manage.notifyAppUnReadChange(name);
                    if (manage.isAppExists(name)) {
                        ring = true;
                    }

                    manage.setAppPoint(name, manage.getAppUnReadCount(name));
                    if ("notice".equals(name)) {
                        NoticeManager.newWorkBench(IMOApp.getApp(), msgNoti);
                    } else if ("approval".equals(name)) {
                        NoticeManager.newApprove(IMOApp.getApp(), msgNoti);
                    }
                }
            }

            IMOApp.getApp().getBottomBarManager().refreshWorkBenchCount();

            obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ring plays only if at least one listed app exists locally. It never plays in the
        // private version or for offline messages.
        if (!VersionHelper.isPrivate() && !isOfflineMsg) {
            if (ring) {
                Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(), SoundPoolUtil.otherRingType);
            }
        }
    }

    /**
     * 发送工作公告信息
     *
     * @param functionType
     * @param json
     */
    public void sendWordNotice(int functionType, String json) {
        // This fires this class's own two-argument delegate evt_onRecvForWordNotices. It does not
        // call onRecvForWordNotices, which listens to the CEventContainer event of the same name.
        try {
            evt_onRecvForWordNotices.invoke(functionType, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRecvNewAppMsg() {
        // Per-user counter kept in Globe.SP_FILE under the user id, starting at 0. Only the
        // private version increments it.
        int oldValue = (int) PreferenceManager.get(Globe.SP_FILE, new Object[]{EngineConst.uId, 0});

        if (VersionHelper.isPrivate()) {
            // 来了应用消息
            PreferenceManager.save(Globe.SP_FILE, new Object[]{EngineConst.uId, oldValue + 1});
            if (VersionHelper.isPrivate()) {
                Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(), SoundPoolUtil.otherRingType);
            }

            IMOApp.getApp().getBottomBarManager().refreshWorkBenchCount();

            if (VersionHelper.isPrivate()) {
                NoticeManager.newWorkBench(IMOApp.getApp(), "");
                CEventContainer.GetInst().evt_OnNetWorkListRefresh.invoke(0);
            }

        }
    }

    /**
     * Public versions also resync the workbench counts. The appId 0 pull is what
     * onAppMsgNoticeSyncGet treats as offline.
     */
    public void getOffLineWordNotices() {
        if (VersionHelper.isPublic()) {
            IMOApp.getApp().getWorkBenchManage().synNoticeCount();
        }

        syncAppNoticeMsg(0);
    }

    private HashSet<Integer> m_stBannerFileDwldIds = new HashSet<Integer>();

    /**
     * 文件下载结果
     *
     * @param taskId
     * @param guid
     * @param localfilePath
     * @param errorCode
     */
    public void OnFileDownloadResult(Integer taskId, String guid, String localfilePath, final Integer errorCode) {

        // Only downloads started by this class count, and only successful ones. Each success
        // re-reads all stored banners and sends just those whose image file is already on disk, so
        // the list grows as downloads finish.
        if (m_stBannerFileDwldIds.contains(taskId) && errorCode == 0) {
            ArrayList<BannerInfo> lsBannerInfos = IMOStorage.getInstance().getBannerInfoList();

            int tagId = 1;
            ArrayList<BannerInfo> lsBannerInfos_finished = new ArrayList<BannerInfo>();
            for (BannerInfo bannerInfo : lsBannerInfos) {
                String sImagePath = IOUtil.getBannerImageFilePath(MD5Encoder.encode(bannerInfo.getImageUrl()));
                if (new File(sImagePath).exists()) {
                    lsBannerInfos_finished.add(bannerInfo);
                }
            }

            // tagId 1 marks banner data on evt_refreshExtData, matching the value used in
            // bannerAdvertisement.
            CLogicEvtContainer.GetInst().evt_refreshExtData.invoke(tagId, lsBannerInfos_finished);

            // 分享图片下载完成
            if (sImagePath != null) {
                Bitmap bitmap = ImageCompressor.getSmallBitmap(sImagePath);

                int shareTagId = 3;

                CLogicEvtContainer.GetInst().evt_receiveBannerShareImg.invoke(shareTagId, bitmap);
                sImagePath = null;
            }

            m_stBannerFileDwldIds.remove(taskId);
        }

    }

    /**
     * Only a timeout of the offline sync request (command 6025 with appId 0) is reported, as
     * result -1. This lets the offline wait end. Timeouts of real-time syncs are ignored. The cast
     * assumes every packet with command 6025 is an AppMsgNoticeSyncGetOutPacket.
     */
    public void onSendPackTimeOut(CommonOutPacket outPacket) {
        switch (outPacket.getCommand()) {
            case 6025:
                AppMsgNoticeSyncGetOutPacket appMsgNoticeSyncGetOutPacket = (AppMsgNoticeSyncGetOutPacket)outPacket;
                if (appMsgNoticeSyncGetOutPacket.getAppId() == 0) {
                    evt_onAppOffLineNoticesResult.invoke(-1);
                }
                break;
            default:
                break;
        }
    }

    /** 同步app消息数目 */
    private static final int SYNC_APP_MSG_NOTICE_NUM = 20;
    private final String appMsgSyncKey = "appMsgSyncPoint";
    /**
     * Maps transId to the appId that requested it. It is a concurrent map because
     * onAppMsgNoticeSyncGet reads and removes entries outside the synchronized block.
     */
    Map<Integer, Integer> appIdMap = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Server push for one app. With needSync the messages are pulled through syncAppNoticeMsg.
     * Otherwise appIds 5, 4 and 6 trigger local refreshes, and any other appId carries its
     * function data inline.
     */
    public void onAppMsgNoticeOpposite(AppMsgNoticeOppositeInPacket inPacket) {
        int appId = inPacket.getAppId();
        LogFactory.e(TAG, "onAppMsgNoticeOpposite.id(" + appId + ").needSync(" + inPacket.needSync() + ")");

        if (inPacket.needSync()) {
            syncAppNoticeMsg(appId);
        } else {
            if (appId == 5) {
                IMOApp.getApp().getContactManager().synContacts();
            } else if (appId == 4) {
                // For a corp change, listeners get an event of type 0 first. If one of them marks
                // it processed, or the content says the user is the creator, no re-login happens.
                DispathEvnInfo info = new DispathEvnInfo();
                info.setEvnType(0);

                CLogicEvtContainer.GetInst().evt_onDispatchEvn.invoke(info);
                boolean create = false;
                if (inPacket.getFunctionData() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(inPacket.getFunctionData().getContent());
                        int isCreater = jsonObject.optInt("isCreater");
                        create = (isCreater == 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (info.isProcessed() || create) {
                    return;
                }

                // In the background the logic status is forced to DISCONNECTED before the token is
                // cleared and the lite login starts.
                if (IMOApp.getApp().loggedIn) {
                    DataEngine.getInstance().setLogicStatus(DataEngine.LOGICSTATUS.DISCONNECTED);
                }
                LocalCacheHelper.getLocalCacheInstance().getLoginHelper().cleanToken();
                boolean blogin = IMOApp.getApp().getConnectLogic().startLiteLogin(false);
                // startLiteLogin returns false when the login is filtered out. The no-filter
                // variant is then used so the corp change still leads to a login.
                if (!blogin) {
                    LogFactory.d(TAG, "收到Corp变更通知 登录被过滤了，重新进行无过滤登录");
                    IMOApp.getApp().getConnectLogic().startLiteLoginNofilter(false);
                }
            } else if (appId == 6) {
                // 触发corpTree更新
                IMOApp.getApp().getCorpTreeManager().startUpdateDept();
            } else if ( !loseSightOf(appId)) {
                MsgFunctionData funtionData = inPacket.getFunctionData();
                if (null != funtionData) {
                    // Inline function data is treated as real-time (isOfflineMsg false) with
                    // server message id -1.
                    handleComonNotice(funtionData.getFunctionType(), funtionData.getFunctionId(), funtionData.getContent(), "", false, -1);
                }

            }
        }

    }

    /**
     * Messages from appId 6 are skipped during sync, because a push for that app only triggers a
     * corp-tree update.
     */
    private boolean loseSightOf(int appid){
        return appid == 6;
    }

    // 推荐联系人通知
    private void newRecommentContactsNotice(String content, boolean isOfflineMsg, long lSrvMsgId) {
        LogFactory.e(TAG, "" + content);
        try {
            // Unlike the other notices, this content is a bare JSON array. An empty array only
            // raises the red-dot event.
            JSONArray jarr = new JSONArray(content);
            if (jarr != null && jarr.length() > 0) {
                try {
                    ArrayList<NewRecommentNotice> ncns = new ArrayList<NewRecommentNotice>(jarr.length());
                    IMOApp.imoStorage.getSQLiteDatabase().beginTransaction();
                    int count = 0;
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject ncnJson = jarr.getJSONObject(i);
                        if (ncnJson != null) {
                            NewRecommentNotice ncn = new NewRecommentNotice();
                            if (ncnJson.has("cid")) {
                                int cid = ncnJson.getInt("cid");
                                ncn.setCid(cid);
                            }
                            if (ncnJson.has("uid")) {
                                int uid = ncnJson.getInt("uid");
                                ncn.setUid(uid);
                            }
                            if (ncnJson.has("name")) {
                                String name = ncnJson.getString("name");
                                ncn.setName(name);
                            }
                            if (ncnJson.has("type")) {
                                int type = ncnJson.getInt("type");
                                ncn.setType(type);
                            }
                            if (ncnJson.has("num")) {
                                int num = ncnJson.getInt("num");
                                ncn.setNum(num);
                            }

                            if (IMOApp.imoStorage.saveNewRecommentNotice(ncn) != -1)
                                count++;

                            ncns.add(ncn);
                        }
                    }
                    // Without this call (after an exception in the loop) endTransaction rolls back
                    // every save of the batch, and no event is sent.
                    IMOApp.imoStorage.getSQLiteDatabase().setTransactionSuccessful();
                    CLogicEvtContainer.GetInst().evt_onNewRecommentNotice.invoke(ncns);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //内部捕获异常
                    IMOApp.imoStorage.getSQLiteDatabase().endTransaction();
                }
            } else {
                //没有数据就显示红点
                CLogicEvtContainer.GetInst().evt_onNewRecomment.invoke();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one sync request for up to SYNC_APP_MSG_NOTICE_NUM (20) messages after the stored sync
     * point. The lock keeps reading the sync point and registering the transId together, and
     * onAppMsgNoticeSyncGet updates the point under the same lock.
     */
    public void syncAppNoticeMsg(int appId) {
        synchronized (this) {
            long sync_point = IMOStorage.getInstance().getLValueFromFlagsTable(appMsgSyncKey);
            // -1 means the flag row does not exist yet. The row is created with 0, so the first
            // sync starts from the beginning.
            if (sync_point == -1) {
                IMOStorage.getInstance().addLValueInFlagsTableNoTrans(appMsgSyncKey, 0);
                sync_point = 0L;
            }
            LogFactory.d("appMsg", "同步消息同步点=" + sync_point);

            int transId = CNetFacade.GetInst().syncAppMsgNotice(appId, SYNC_APP_MSG_NOTICE_NUM, sync_point);

            // 记录请求对应的appId, 用于区分离线消息与实时消息
            appIdMap.put(transId, appId);
        }

    }


    public CCommonDelegate evt_onRecvForWordNotices = new CCommonDelegate(new Class[] {Integer.class, String.class});
    public CCommonDelegate evt_onAppServerNoNotices = new CCommonDelegate(new Class[] {ServiceNoMsgInfo.class});
    public CCommonDelegate evt_onAppOffLineNoticesResult = new CCommonDelegate(new Class[] {Integer.class});
    public CCommonDelegate evt_onlineTaskNoticeCome = new CCommonDelegate(new Class[] {TaskNoticeInfo.class});
    public CCommonDelegate evt_onMayKnowNotice = new CCommonDelegate(new Class[] {MayKnowNotice.class});
    public CCommonDelegate evt_onCorpUserNotify = new CCommonDelegate(new Class[] { ArrayList.class });
    public CCommonDelegate evt_onApplyOrInviteNotify = new CCommonDelegate(new Class[]{HRManager.ApplyOrInviteNoticeInfo.class});

    /**
     * Handles one page of an app-message sync reply. The reply is matched to its request through
     * appIdMap by transId. The appId stored there decides whether the page counts as offline:
     * appId 0 is the offline pull started by getOffLineWordNotices, and any other value is a
     * real-time pull.
     */
    public void onAppMsgNoticeSyncGet(AppMsgNoticeSyncGetInPacket inPacket) {
        // A transId with no mapping is either unknown or already finished, so the packet is
        // dropped before it can move the sync point.
        Integer appId = appIdMap.get(inPacket.getTransId());
        if (appId == null) {
            //过期的包，无需处理
            return;
        }

        // The mapping is dropped only when endFlag is 1. Pages with any other endFlag keep it, so
        // later pages with the same transId are still accepted.
        if (inPacket.getEndFlag() == 1) {
            appIdMap.remove(inPacket.getTransId());
        }

        synchronized (this) {
            // The stored sync point is moved to the server's maximum before the messages in this
            // page are dispatched. A maxSyncPoint of 0 means no change and leaves the stored value
            // alone.
            long max = inPacket.getMaxSyncPoint();
            if (max != 0) {
                //有更新同步点
                IMOStorage.getInstance().updateLValueInFlagsTable(appMsgSyncKey, max);
            }
            LogFactory.e("appMsg", "收到消息同步点=" + max);
        }

        List<AppMsgSyncInfo> syncInfos = inPacket.getAppMsgSyncInfos();

        boolean isOfflineMsg = false;
        if (appId == 0) {
            isOfflineMsg = true;
        }

        for (AppMsgSyncInfo msgSyncInfo : syncInfos) {

            if (loseSightOf(msgSyncInfo.getAppId())) {
                continue;
            }

            if (msgSyncInfo.getAppId() == 1) {
                // 客户端做一下下层业务的分发
                handleComonNotice(msgSyncInfo.getMsgFunctionData().getFunctionType(), msgSyncInfo.getMsgFunctionData().getFunctionId(),
                        msgSyncInfo.getMsgFunctionData().getContent(), msgSyncInfo.getSourceId(), isOfflineMsg, msgSyncInfo.getServerMsgId());
            } else {
                ServiceNoMsgInfo appMsgInfo = ServiceNoMsgInfo.bulderRecvDefultMsg(msgSyncInfo.getAppId(), msgSyncInfo.getFromCid(),
                        msgSyncInfo.getFromUid(), msgSyncInfo.getMsg(), msgSyncInfo.getMsgTime() * 1000L, msgSyncInfo.getServerMsgId());
                boolean needPlayVoice = handleAppMsgInfo(appMsgInfo, isOfflineMsg);
                if (needPlayVoice) {
                    // The offline pull (appId 0) stores messages silently. Only real-time pulls
                    // play the ring.
                    if (appId != 0) {
                        Functions.ringByType(IMOApp.getApp().getUserStatusManager().getOurselfUserStatus(),
                                SoundPoolUtil.otherRingType);
                    }
                }

            }
        }

        //判断是否续拉
        LogFactory.e("appMsg", "continue=" + inPacket.isContinue() + ", endflag=" + inPacket.getEndFlag() + ", errCode=" + inPacket.getErrCode());
        // A continued pull sends a fresh request with the same appId, which gets a new transId and
        // a new map entry. The sync point it uses is the one just stored above.
        if (inPacket.isContinue() && (inPacket.getEndFlag() == 1)) {
            syncAppNoticeMsg(appId);
        } else if (inPacket.getErrCode() != 0 || ((isOfflineMsg) && (inPacket.getEndFlag() == 1))) {
            //不需要续拉了，通知界面收回结束
            evt_onAppOffLineNoticesResult.invoke(0);
            onAppOfflineFinish();
        }
    }

    private void onAppOfflineFinish() {
        // 每拉完一次消息需要刷新一次未读数
        IMOApp.getApp().getTeamplusManager().refreshUnReadCountFromDb();
    }

    /**
     * 处理添加App服务消息
     */
    public boolean handleAppMsgInfo(ServiceNoMsgInfo appMsgInfo, boolean isOfflineMsg) {
        // Date and time come from the current server time, not from the message time. The value
        // must contain a space separating date from time.
        String[] times = Functions.getSerFullTime().split(" ");
        // 封装
        RecentContactInfo info = new RecentContactInfo(17, appMsgInfo.getFromCid(), appMsgInfo.getFromUid(),
                appMsgInfo.getAppId(), appMsgInfo.getDirection(), appMsgInfo.getMessage(), times[0], times[1], appMsgInfo.getType(), 0, 2,
                appMsgInfo.getClientMsgId());
        info.setCount(1);
        if (IMOApp.getApp().getLastActivity() instanceof IChat) {
            IChat chat = (IChat) IMOApp.getApp().getLastActivity();
            // Chat type 6 with gid equal to the appId means that app's chat is open. The message
            // is then stored as read with no unread count.
            if (chat.getChatType() == 6 && chat.getGid() == appMsgInfo.getAppId()) {
                // 正在该应用的聊天界面, 直接置为已读
                appMsgInfo.setIsRead(1);
                info.setCount(0);
            }
        }
        boolean save = IMOStorage.getInstance().addServiceNoMsgToDb(appMsgInfo);
        // When the database does not accept the message, nothing else is updated and no ring is
        // requested.
        if (!save) {
            return false;
        }
        ServiceNoInfo noInfo = ServiceNoInfo.getServiceNoInfo(appMsgInfo.getAppId(), appMsgInfo.getMessage());
        // 添加到最近服务号列表

        IMOApp.getApp().getServiceNoManager().saveServiceNoInfoToDb(noInfo);
        // 添加到最近联系人列表
        IMOApp.getApp().getRecentContactManager().addRecentChatMsgFromRecv(info);
        // 通知刷新UI
        evt_onAppServerNoNotices.invoke(appMsgInfo);
        LogFactory.e("appMsgCount", "clienid" + info.getClientMsgId());

        // 通知刷新聊天列表
        if (!isOfflineMsg) {
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
        }

        return true;

    }

    /**
     * Carries the schedule recent entry so the recent-list refresh runs when the calendar logic
     * executes the command.
     */
    public static class CSyncCalendarListCmd extends ICommand {
        private RecentContactInfo m_rc;

        public CSyncCalendarListCmd(RecentContactInfo rc) {
            m_rc = rc;
        }

        @Override
        public int executeS() {
            LogFactory.e("CSyncCalendarListCmd", "日程通知, 通知上层");
            CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(m_rc);
            return 0;
        }
    }
}
