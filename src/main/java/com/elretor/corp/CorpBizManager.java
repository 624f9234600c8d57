/*
 * Drives the organisation (corp) workflows: creating a corp, creating one together with an HR
 * assistant, leaving, handing over the creator role, approvals and invites. Many methods only
 * start a task; the two tasks shown here build a reqData JSON body, send it through TaskScheduler
 * and answer on a CommonDelegate, carrying the request id. A successful CreateCorp reply switches
 * the global NetworkConstants identity to the new corp and logs the old session out. A successful
 * create-with-assistant reply schedules SendSmsRunnable to open the SMS composer. The class also
 * answers red-dot and invite-state queries from preferences and local tables.
 */
package com.elretor.corp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.task.NetFacade;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.common.LruMap;
import com.elretor.common.MediaSettings;
import com.elretor.common.corp.AddContactListener;
import com.elretor.common.corp.AddContactTask;
import com.elretor.common.corp.InviteJoinCorpTask;
import com.elretor.common.corp.InviteJoinListener;
import com.elretor.database.ChatDataManager;
import com.elretor.database.dao.NumberStatusDao;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.personal.ModeSwitchActivity;
import com.elretor.module.phonebook.companybook.AssistHrActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.DeviceInfo;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ServerConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CorpBizManager extends DbLoadLogic {

    private static boolean sending = false;
    private HashMap pendingCorps = null;
    
    static void setSendingFlag(boolean v) {
        sending = v;
    }
    
    /**
     * Picks the phone number in fallback order: the login cache, then the current user's mobile
     * account, then that user's mobile field, and finally DeviceInfo.phoneNumber. Each step runs
     * only while the previous one gave null or an empty string, so the result is still empty if
     * all four are.
     */
    public static String getCorpPhoneNum() {
        String number = LocalCacheHelper.getInstance().getLoginCache().getPhoneNum();
        AppLog.logError("CorpBizManager", "CORP biz,getPhoneNum=" + number);
        if (TextUtils.isEmpty(number)) {
            UserBaseInfo ui = IMOApp.getInstance().getUserManager().getUserInfo(NetworkConstants.uid);
            if (ui != null) {
                number = ui.getMobileAccount();
                if (TextUtils.isEmpty(number)) {
                    number = ui.getMobile();
                }
                AppLog.logError("CorpBizManager", "CORP biz,1,phoneNum=" + number);
            }
        }
        number = TextUtils.isEmpty(number) ? DeviceInfo.phoneNumber : number;
        return number;
    }

    public int createCorpAndAssist(String orgName, String adminName, String adminMobile) {
        // The counter value is both sent as reqId and returned, so the caller can match it against
        // the id reported on createCorpAndAssistEvent.
        int session = IdGenerator.nextCounter();
        new CreateCorpAndAssistTask(this).execute(session, orgName, adminName, adminMobile);
        return session;
    }

    private HashMap corpNameMap = new HashMap();
    /**
     * Fired once per CreateCorp response as (result, cid, uid, errMsg, reqId); cid and uid are
     * read from the corpId and corpUid fields.
     */
    public CommonDelegate createCorpResult = new CommonDelegate(new Class[]{Integer.class,
            Integer.class, Integer.class, String.class, Integer.class});
    public CommonDelegate corpInfoEvent = new CommonDelegate(new Class[]{Integer.class, String.class, Integer.class});
    public CommonDelegate memberEvent = new CommonDelegate(new Class[]{Integer.class, String.class, Integer.class});
    public CommonDelegate orgEvent = new CommonDelegate(new Class[]{Integer.class, String.class, Integer.class});
    public CommonDelegate assistEvent = new CommonDelegate(new Class[]{Integer.class,
            String.class, Integer.class});
    public CommonDelegate loginEvent = new CommonDelegate(new Class[]{Integer.class, String.class});
    public CommonDelegate orgChangeEvent = new CommonDelegate(new Class[]{Integer.class, String.class, Integer.class});
    public CommonDelegate createCorpAndAssistEvent = new CommonDelegate(new Class[]{Integer.class,
            String.class, Integer.class, String.class, String.class});
    /**
     * The runnable posted for the latest successful create-with-assistant reply, or null before
     * the first one. A newer reply replaces the reference.
     */
    private SendSmsRunnable pendingSmsTask;

    public SendSmsRunnable getPendingSmsTask() {
        return pendingSmsTask;
    }

    /**
     * registerCallbacks registers this on createCorpAndAssistEvent by its name, so the name and
     * the five parameters must stay in step with that delegate's types. Only errCode 0 with a
     * non-empty SMS body schedules the composer, 1500 ms later on the main handler. Every other
     * code, whether -1, -4 or a server code, is ignored here.
     */
    public void onCreateCorpAndAssist(Integer errCode, String errMsg,
            Integer reqId, String smsTo, String smsBody) {
        if (errCode == 0) {
            // 短信发送
            AppLog.logError("CorpBizManager", "onCreateCorpAndAssist succeed, sending sms to " + smsTo
                            + ",body=" + smsBody);
            if (!TextUtils.isEmpty(smsBody)) {
                pendingSmsTask = new SendSmsRunnable(smsTo, smsBody);
                IMOApp.getInstance().getMainHandler().postDelayed(pendingSmsTask, 1500);
            }
        }
    }

    public void registerCallbacks() {
        // Called from the constructor, which runs after all field initialisers, so the delegate
        // already exists; each new instance registers itself once.
        createCorpAndAssistEvent.register(this, "onCreateCorpAndAssist");
    }

    /**
     * Reads only the login cache, without the user-info and device fallbacks of getCorpPhoneNum,
     * so it may return an empty value. CreateCorpTask sends it as mobile when addMe was true.
     */
    final String getPhoneNumForThird() {
        String number = LocalCacheHelper.getInstance().getLoginCache().getPhoneNum();
        AppLog.logError("CorpBizManager", "CORP biz,getPhoneNumForThird=" + number);
        return number;
    }

    /**
     * Set by a successful CreateCorp response and then read back to fire createCorpResult; corpId
     * and corpUid stay null until the first success.
     */
    String corpAccount;
    Integer corpId;
    Integer corpUid;

    /**
     * Order matters. The globals are written first, so that refreshConfig and the request that
     * follows read the new cid and logoutInternal receives the new uid.
     */
    private void applyCorpInfo(int cid, int uid, String cAccount,
            String cName) {
        NetworkConstants.cid = cid;
        NetworkConstants.uid = uid;
        NetworkConstants.corpAccount = cAccount;
        // cid/uid have many aliases; refreshConfig copies the new values into them.
        NetworkConstants.refreshConfig();
        NetFacade.getInstance().sendIntPairRequest(NetworkConstants.cid,
                34820103);
        IMOApp.getInstance().getCorpManager().updateCid(cid);
        IMOApp.getInstance().getConnectLogic().logoutInternal(NetworkConstants.uid);
    }

    public void createCorp(String cName, int session, boolean addMe) {
        // The arguments reach CreateCorpTask.initParams by position as (name, session, addMe) and
        // are cast back there, so this order must match.
        new CreateCorpTask(this).execute(cName, session, Boolean.valueOf(addMe));
    }
    
    public void loadCorpById(int cid) {
        new ExitCorpTask(this).execute(cid);
    }

    public void sendCorpRequest(int cid, String cAccount, String inviteCode, String uName) {
        new SubmitInitInfoTask(this).execute(cid, cAccount, inviteCode, uName);
    }

    public void submitCorpMember(String cAccount, int cid, int uid,
            String toAccount, int toUid, int cAdmin, int session) {
        new ChangeCreatorTask(this).execute(cAccount, cid, uid, toAccount, toUid, cAdmin, session);
    }
    
    public void submitCorpDetails(int uid, int cid, String cName, int cNum,
            String sendReason, ArrayList members, ArrayList regions, String addr,
            String cUrl, String cAdmin, int session,
            String cPosition, String cDuty) {
        new CreateApproveTask(this).execute(uid, cid, cName, cNum, sendReason, members, regions, addr,
                cUrl, cAdmin, session, cPosition, cDuty);
    }

    final int pickRetryDelay() {
        return MediaSettings.packKey(5, 0, 3);
    }

    /**
     * Polls the current activity on the main handler until the SMS composer can be opened. It
     * sends once ModeSwitchActivity is in front and re-posts itself every 50 ms only while
     * AssistHrActivity is in front. It stops as soon as any other activity is current.
     */
    public class SendSmsRunnable implements Runnable {
        private String smsTo;
        private int intervalMs = 50;
        private String smsBody;

        private int attempts = 0;

        public SendSmsRunnable(String smsTo, String smsBody) {
            this.smsTo = smsTo;
            this.smsBody = smsBody;
        }

        @Override
        public void run() {
            // In ModeSwitchActivity, queued copies of this runnable are removed and the SENDTO
            // intent is started with request code 1111. Clearing smsTo and smsBody afterwards
            // makes any later run return here without sending twice.
            if (IMOApp.getInstance().getCurrentActivity() instanceof
                    ModeSwitchActivity) {
                IMOApp.getInstance().getMainHandler().removeCallbacks(this);
                if (!TextUtils.isEmpty(smsTo) && !TextUtils.isEmpty(smsBody)) {
                    Intent sms = new Intent();
                    sms.setAction("android.intent.action.SENDTO");
                    sms.setData(Uri.parse("smsto:" + smsTo));
                    sms.putExtra("sms_body", smsBody);
                    IMOApp.getInstance().getCurrentActivity().startActivityForResult(sms,
                            1111);
                    smsTo = "";
                    smsBody = "";
                } else {
                    return;
                }
            }

            // The check reads attempts before incrementing it, so runs that see 0 through 39 may
            // re-post and the 41st run stops. With the first run at 1500 ms, polling ends after
            // about 1500 + 40 × 50 = 3500 ms.
            if (attempts++ < 40) {
                AppLog.logError("CorpBizManager", "SendMsgRunnable send msg time=" + attempts);
                if (IMOApp.getInstance().getCurrentActivity() instanceof AssistHrActivity) {
                    IMOApp.getInstance().getMainHandler().postDelayed(this, intervalMs);
                }
            }
        }

    }

    private boolean smsPending = false;
    private boolean busy = false;
    private boolean notified = false;
    private int retryCount = 0;

    /**
     * Maps a server reason code to its message text. Codes 1 to 35 and 72 have text; any other
     * code, 0 included, gives an empty string. For example, 25 yields the duplicate-name message
     * and 36 yields "".
     */
    public String getErrorMessage(int reason) {
        String str = "";
        switch (reason) {
            case 1:           // 参数缺失
                str = "缺少参数!";
                break;
            case 2:           // 手机非法
                str = "手机号非法!";
                break;
            case 3:           // 禁止访问
                str = "禁止访问!";
                break;
            case 4:           // 验证码无效
                str = "短信验证码无效!";
                break;
            case 5:           // 申请已失效
                str = "申请已失效!";
                break;
            case 6:           // 系统异常
                str = "系统异常，请稍后再试！";
                break;
            case 7:           // 参数错误
                str = "参数错误!";
                break;
            case 8:           // 添加成员限制
                str = "添加成员限制!";
                break;
            case 9:           // 成员不存在
                str = "成员不存在!";
                break;
            case 10:          // 手机号已被注册
                str = "手机号已被注册!";
                break;
            case 11:          // 手机号已被邀请
                str = "手机号已被邀请!";
                break;
            case 12:          // 非法 token
                str = "非法 token!";
                break;
            case 13:          // 数据异常
                str = "数据异常!";
                break;
            case 14:          // 用户已经在其他组织
                str = "用户已经在其他组织!";
                break;
            case 15:          // 号码已经被绑定
                str = "号码已经被绑定!";
                break;
            case 16:          // 验证码已发送
                str = "验证码已发送!";
                break;
            case 17:          // 错误的验证类型
                str = "错误的验证类型!";
                break;
            case 18:          // 手机号码不存在
                str = "手机号码不存在!";
                break;
            case 19:          // 用户没有加入组织！
                str = "用户没有加入组织！";
                break;
            case 20:          // admin不能退出组织
                str = "admin不能退出组织!";
                break;
            case 21:          // 创建人不能退出组织
                str = "创建人不能退出组织!";
                break;
            case 22:          // 群主不能退出组织
                str = "群主不能退出组织!";
                break;
            case 23:          // 获取组织人数错误
                str = "获取组织人数错误";
                break;
            case 24:          // 参数不匹配
                str = "参数不匹配";
                break;
            case 25:          // 组织名称已经存在
                str = "组织名称已经存在";
                break;
            case 26:          // 管理员不能成为创建者
                str = "管理员不能成为创建者";
                break;
            case 27:          // 不是组织的创建者
                str = "不是组织的创建者";
                break;
            case 28:          // 用户和转让人不属于同一组织
                str = "用户和转让人不属于同一组织";
                break;
            case 29:          // 用户和手机号码在同一组织
                str = "用户和手机号码在同一组织";
                break;
            case 30:          // 通用的非法参数！
                str = "通用的非法参数！";
                break;
            case 31:          // 超级管理员不能退出组织！
                str = "超级管理员不能退出组织！";
                break;
            case 32:          // 组织人数错误！
                str = "组织人数错误！";
                break;
            case 33:          // 不能转让创建者身份给超级管理员！
                str = "不能转让创建者身份给超级管理员！";
                break;
            case 34:          // 该组织已存在
                str = "该组织已存在";
                break;
            case 35:          // 非法帐号
                str = "非法帐号";
                break;
            case 72:          // 组织人数已满
                str = "组织人数已满";
                break;
            default:
                str = "";
                break;
        }

        return str;
    }

    public void reportCorpEvent(int reqId, int cid, String dstAccount, long sessionId,
            int gid) {
        new ConvertAudioTask(this).execute(reqId, cid, dstAccount, sessionId, gid);
    }

    /**
     * Returns the DAO's map of every stored number status unchanged; getInvitedList converts its
     * values.
     */
    public Map loadCorpList() {
        ChatDataManager mgr = ChatDataManager.getInstance();
        return new NumberStatusDao(mgr.getDatabase())
                .getAllStatuses();
    }

    /**
     * The stored invite states (number status table) as FriendStates, keyed like the table by the
     * number or uid as text; the count is the stored state (1 added or invited, 4 invite again).
     */
    public Map getInvitedList() {
        // A new map is built on each call. Each value is cast to StatusItem, and when two items
        // share a name the one met later overwrites the earlier.
        Map states = new HashMap();
        for (Object o : loadCorpList().values()) {
            com.elretor.message.model.StatusItem item = (com.elretor.message.model.StatusItem) o;
            states.put(item.getName(), new com.elretor.friend.bean.FriendState(item.getName(), item.getCount()));
        }
        return states;
    }

    public void fetchWithListener(int userId, AddContactListener l) {
        // The listener is attached before addContact starts the request, so it is in place when
        // results come back; sendCorpMessage keeps the same order.
        AddContactTask task = new AddContactTask();
        task.setListener(l);
        task.addContact(userId);
    }

    public void sendCorpMessage(String txt, String type, int reqId, boolean isOrg,
            InviteJoinListener l) {
        InviteJoinCorpTask task = new InviteJoinCorpTask();
        task.setListener(l);
        task.start(txt, type, reqId, isOrg);
    }
    
    public void inviteJoin(String phone, String name, int source, boolean inviteFlag,
            InviteJoinListener l) {
        // Forwards by position: phone becomes txt, name becomes type, source becomes reqId and
        // inviteFlag becomes isOrg.
        sendCorpMessage(phone, name, source, inviteFlag, l);
    }

    /**
     * Uses only the cached user record. When that record is absent, it returns false without
     * starting anything and the listener hears nothing. Otherwise it starts an invite with the
     * display mobile, the name, reqId 0 and isOrg false.
     */
    public boolean fetchCurrentCorp(InviteJoinListener l) {
        boolean dispatched = false;
        InviteJoinCorpTask task = new InviteJoinCorpTask();
        task.setListener(l);
        UserBaseInfo ui = IMOApp.getInstance().getUserManager().getCachedUserInfo(
                NetworkConstants.uid);
        if (ui != null) {
            task.start(ui.getDisplayMobile(), ui.getName(), 0,
                    false);
            dispatched = true;
        }
        return dispatched;
    }

    private Set memberSet = new HashSet();
    private LruMap msgCache = new LruMap();

    public CorpBizManager() {
        registerCallbacks();
    }

    /**
     * Create-corp-with-assistant request. initParams reads its arguments by index, in the order
     * createCorpAndAssist passes them to execute, and casts each one, so a reordered call fails
     * with a ClassCastException.
     */
    static final class CreateCorpAndAssistTask extends BizHttpTask {
        final CorpBizManager corpBiz;

        CreateCorpAndAssistTask(CorpBizManager corpBiz) {
            super();
            this.corpBiz = corpBiz;
        }
        
        private int reqId;
        private String orgName;
        private String adminName;
        private String adminMobile;

        @Override
        public void initParams(Object... args) {
            reqId = (Integer) args[0];
            orgName = (String) args[1];
            adminName = (String) args[2];
            adminMobile = (String) args[3];
            // The biz type tag set here is handed back to TaskScheduler in sendRequest through
            // getBizType.
            setsBizType("CreateCorpAndAssist");
        }

        @Override
        public int sendRequest(String token) {
            // If any JSON or encoding step below throws, value stays empty and the request is
            // still started with an empty body.
            String value = "";
            String logValue = "";
            JSONObject json = new JSONObject();
            try {
                json.put("version", ScreenUtils.getVersionName());
                json.put("device", 1);
                json.put("uniqueId",
                        ServerConfig.getImei());
                json.put("reqId", reqId);
                json.put("token", token);
                json.put("uid", NetworkConstants.uid);
                String mobileNumber = getCorpPhoneNum();
                json.put("mobile", mobileNumber);
                // 组织名称
                orgName = URLEncoder.encode(orgName, "utf-8");
                json.put("orgName", orgName);
                adminName = URLEncoder.encode(adminName, "utf-8");
                json.put("aName", adminName);
                json.put("aMobile", adminMobile);
                // keep the token out of the log
                JSONObject logJson = new JSONObject(json.toString());
                logJson.remove("token");
                logValue = "reqData=" + logJson.toString();
                AppLog.logError("CorpBizManager", "CreateCorpAndAssist,reqData =" + logJson.toString());
                value = "reqData=" + json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.logError("CorpBizManager", "CreateCorpAndAssist,URL =" + ServerConfig
                    .getInviteAssistantUrl() + "&" + logValue);
            return TaskScheduler.startStringMapTask(ServerConfig
                    .getInviteAssistantUrl(),
                    false, value, getBizType());
        }

        @Override
        public void onGetHttpResult(Integer resultCode, Integer errCode,
                byte[] rspData) {
            // Outcomes: a transport failure gives -4 and a missing body gives -1. A body without
            // errCode, repId or errMsg makes getInt or getString throw, which also gives -1 with
            // the local reqId. Only a complete reply forwards the server's errCode and repId.
            if (resultCode == 0) {
                if (rspData != null) {
                    int retCode;
                    try {
                        String strResult = new String(rspData, "utf-8");
                        JSONObject response = new JSONObject(strResult);
                        AppLog.logError("CorpBizManager", "CreateCorpAndAssist,Result = " + strResult);
                        retCode = response.getInt("errCode");
                        String errMsg = "";
                        int repId = response.getInt("repId");
                        errMsg = response.getString("errMsg");
                        String smsBody = "";
                        if (response.has("datas")) {
                            JSONObject rspJson = response.getJSONObject("datas");
                            // datas and its smsStr are optional; without them smsBody stays empty
                            // and onCreateCorpAndAssist opens no SMS composer.
                            if (rspJson.has("smsStr")) {
                                smsBody = rspJson.getString("smsStr");
                            }
                        }
                        // adminMobile is passed on as the SMS recipient, so the composer is
                        // addressed to the assistant's number.
                        corpBiz.createCorpAndAssistEvent.invoke(retCode, errMsg,
                                repId, adminMobile, smsBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                        corpBiz.createCorpAndAssistEvent.invoke(-1, "", reqId, "", "");
                    }
                } else {
                    corpBiz.createCorpAndAssistEvent.invoke(-1, "", reqId, "", "");
                }
            } else {
                corpBiz.createCorpAndAssistEvent.invoke(-4, "", reqId, "", "");
            }
        }
    }

    /**
     * Plain create-corp request; initParams reads (corpName, reqId, includeMobile) by index, in
     * the order createCorp passes them.
     */
    static final class CreateCorpTask extends BizHttpTask {
        final CorpBizManager corpBiz;
        
        CreateCorpTask(CorpBizManager corpBiz) {
            super();
            this.corpBiz = corpBiz;
        }
        
        private String corpName;
        private int reqId = 0;
        private Boolean includeMobile;
        
        @Override
        public void initParams(Object... args) {
            this.corpName = (String) args[0];
            this.reqId = (Integer) args[1];
            this.includeMobile = (Boolean) args[2];
            setsBizType("CreateCorp");
        }
        
        @Override
        public int sendRequest(String token) {
            String value = "";
            String logValue = "";
            JSONObject json = new JSONObject();
            try {
                // number always comes from getCorpPhoneNum, while mobile is added only when
                // includeMobile is true; reqId and origin are sent as strings.
                json.put("number", getCorpPhoneNum());
                String name = URLEncoder.encode(corpName, "utf-8");
                json.put("name", name);
                if (includeMobile) {
                    json.put("mobile", corpBiz.getPhoneNumForThird());
                }
                json.put("reqId", "" + reqId);
                json.put("token", token);
                json.put("uid", NetworkConstants.uid);
                json.put("origin", "2");
                // keep the token out of the log
                JSONObject logJson = new JSONObject(json.toString());
                logJson.remove("token");
                logValue = "reqData=" + logJson.toString();
                AppLog.logError("CorpBizManager", "CreateCorp,reqData =" + logJson.toString());
                value = "reqData=" + json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.logError("CorpBizManager", "CreateCorp,URL =" + ServerConfig.getCreateOrgUrl()
                    + "&" + logValue);
            return TaskScheduler.startStringMapTask(ServerConfig.getCreateOrgUrl(),
                            false, value, getBizType());
        }

        @Override
        public void onGetHttpResult(Integer resultCode, Integer errCode, byte[] rspData) {
            if (resultCode == 0) {
                try {
                    String retString = new String(rspData, "UTF-8");
                    retString = retString.trim();
                    AppLog.logError("CorpBizManager", "CreateCorp,rspStr =" + retString);
                    JSONObject response = new JSONObject(retString);
                    if (retCode == 0) {
                        // datas must carry cid and uid as numeric strings. A missing key or a
                        // non-numeric value throws into the catch below, which turns the result
                        // into -1.
                        JSONObject rspJson = response.getJSONObject("datas");
                        corpBiz.corpId = Integer.parseInt(rspJson.getString("cid"));
                        corpBiz.corpUid = Integer.parseInt(rspJson.getString("uid"));
                        corpBiz.corpAccount = rspJson.getString("cAccount");
                        AppLog.logError("CorpBizManager",
                                "Rsponse:eBiz_Create_Corp,cid=" + String.valueOf(corpBiz.corpId)
                                        + " uid=" + String.valueOf(corpBiz.corpUid) + " cAccount="
                                        + corpBiz.corpAccount);
                        // The identity switch happens here, before createCorpResult fires, so that
                        // event's listeners already see the new NetworkConstants values.
                        corpBiz.applyCorpInfo(corpBiz.corpId, corpBiz.corpUid,
                                corpBiz.corpAccount, corpName);
                    }
                } catch (Exception e) {
                    retCode = -1;
                    e.printStackTrace();
                    AppLog.logError("CorpBizManager", "CreateCorp,Exception=" + e);
                }
                // From here on the published result is retCode rather than the transport code;
                // when the transport failed, resultCode keeps its original non-zero value.
                resultCode = retCode;
            }
            try {
                // Fires on every response, success or not, with the ids currently held in corpId
                // and corpUid; exceptions from listeners are printed and swallowed.
                corpBiz.createCorpResult.invoke(resultCode, corpBiz.corpId, corpBiz.corpUid,
                        errMsg, reqId);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** (Integer retCode 0 ok / -1, String errMsg) when an approval request ended. */
    /**
     * The invite red dot of the contacts title: invite messages counted under "recent_invite_msg"
     * (Globe.SP_FILE) and not yet seen. Opening the invite screen clears it.
     */
    public boolean getTitleShowRedDot() {
        // The Integer 0 default covers a missing key; a value stored as another type also reads as
        // no dot.
        Object count = com.elretor.util.PreferenceManager.get(com.elretor.global.Globe.SP_FILE, "recent_invite_msg", Integer.valueOf(0));
        return count instanceof Integer && ((Integer) count).intValue() > 0;
    }

    public void setTitleRedDot(boolean show) {
        // Stores only 1 or 0, so turning the dot on here records a count of 1 however many invites
        // are unseen.
        com.elretor.util.PreferenceManager.save(com.elretor.global.Globe.SP_FILE, new Object[]{"recent_invite_msg", show ? 1 : 0});
    }

    /** The contacts tab's red dot: unread new contacts; seeing the tab clears them. */
    public boolean getContactsShowRedDot() {
        return IMOApp.getInstance().getContactManager().getNewContactsUnReadCount() > 0;
    }

    public void setContactsRedDot(boolean show) {
        // Only clearing has an effect. Passing true leaves the count alone, so the dot appears
        // only when the contact manager's unread count rises above zero.
        if (!show) {
            IMOApp.getInstance().getContactManager().clearNewContactsUnReadCount2();
        }
    }

    /* The corp screens' names for members above and on CorpManager. */
    /** The assist-HR screen's request (= createCorpAndAssist: corp name, assistant name, phone). */
    public int requestAssistHr(String orgName, String adminName, String adminMobile) {
        return createCorpAndAssist(orgName, adminName, adminMobile);
    }

    /**
     * Same code-to-text mapping as getErrorMessage, under the name other callers use.
     */
    public String getCommonErrMsg(int reason) {
        return getErrorMessage(reason);
    }

    public String getResultMessage(int reason) {
        return getErrorMessage(reason);
    }

    /** Leaving / handing over the corp: CorpManager sends them; the answers come on memberEvent / orgEvent. */
    public CommonDelegate exitCorpNotifier = memberEvent;
    public CommonDelegate changeCreatorNotifier = orgEvent;

    public void exitCorp(int reqId) {
        IMOApp.getInstance().getCorpManager().exitCorp(reqId);
    }

    public void changeCreator(String account, int cid, int uid, String toAccount, int toUid, int admin, int reqId) {
        IMOApp.getInstance().getCorpManager().changeCreator(account, cid, uid, toAccount, toUid, admin, reqId);
    }

    public CommonDelegate approveEvents = new CommonDelegate(new Class[]{Integer.class, String.class});

    /** Sends an approval request (CreateApproveTask); the answer comes on approveEvents. */
    public void createApprove(int cid, int uid, String senderName, int approverUid, String approverName,
            ArrayList ccUids, ArrayList ccNames, String title, String content, String attachName, int attachSize,
            String fileId, String approvalToken) {
        // The thirteen values go to execute by position in exactly this order.
        new CreateApproveTask(this).execute(cid, uid, senderName, approverUid, approverName, ccUids, ccNames, title, content,
                attachName, attachSize, fileId, approvalToken);
    }
}
