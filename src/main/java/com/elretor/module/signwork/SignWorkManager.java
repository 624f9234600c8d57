/*
 * Coordinates the attendance HTTP tasks. Each public request method builds one BizHttpTask, starts
 * it and returns its task id at once; the task later reports through one of the public
 * CommonDelegate lists and passes that id first. The tasks call back into fillCommonParams for
 * account fields and into nextRandomCode for the scheduler argument, and UpdateRemarkTask uses
 * saveRecord to keep unsent remarks locally. Several public methods are aliases that forward to
 * the same task starters, and remarks of the older CAttendenceRecord type go to an
 * ElectronicAttanceLogic instance instead. The manager also keeps the last attendance setting in
 * memory and in storage, and maps server error codes to messages.
 */
package com.elretor.module.signwork;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.common.MediaSettings;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.database.ChatDataManager;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.BizHttpTask;
import com.elretor.util.AppLog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class SignWorkManager {

    /**
     * SignRequestTask invokes this with task id, server result code, message and the new record;
     * on failure the code is -1 and the record null.
     */
    public CommonDelegate signInCallback = new CommonDelegate(new Class<?>[]{Integer.class, Integer.class, String.class, SignRecord.class});
    public CommonDelegate signOutCallback = new CommonDelegate(new Class<?>[]{Integer.class, Integer.class,String.class,SignRecord.class});
    /**
     * RecordListTask invokes this with task id, result code, the parsed record list (null on
     * failure) and the server message.
     */
    public CommonDelegate recordListCallback = new CommonDelegate(new Class<?>[]{Integer.class, Integer.class, ArrayList.class,String.class});
    /**
     * UpdateRemarkTask invokes this with task id, record id, result code (-1 on failure) and the
     * record it was given.
     */
    public CommonDelegate remarkCallback = new CommonDelegate(new Class<?>[]{Integer.class,Integer.class,Integer.class,SignRecord.class});
    public CommonDelegate settingCallback = new CommonDelegate(new Class<?>[]{Integer.class,Integer.class,AttendanceSetting.class});
    public CommonDelegate statusCallback = new CommonDelegate(new Class<?>[]{Integer.class,Integer.class});

    // The screens and the resend task bind these under their event names; each is the same list as above.
    public CommonDelegate signInEvent = signInCallback;
    public CommonDelegate signOffEvent = signOutCallback;
    public CommonDelegate recordListEvent = recordListCallback;
    public CommonDelegate updateRemarkResultEvent = remarkCallback;
    public CommonDelegate settingsEvent = settingCallback;
    /**
     * Both settings names share settingCallback, so a listener bound under one name also gets
     * events raised through the other.
     */
    public CommonDelegate getSettingsEvent = settingCallback;
    public CommonDelegate saveSettingsEvent = statusCallback;

    /**
     * The older attendance logic, still used by the resend task of the older task framework for
     * remarks stored as CAttendenceRecord.
     */
    private final ElectronicAttanceLogic attanceLogic = new ElectronicAttanceLogic();
    public CCommonDelegate evt_onUpdateRemarkResult = attanceLogic.evt_onUpdateRemarkResult;

    private int state=-1;
    private AttendanceSetting currentSetting = null;

    /**
     * Returns null until setCurrentSetting is called; getSettings and getCachedSetting return this
     * same field and read nothing from storage.
     */
    public AttendanceSetting getCurrentSetting(){
        return currentSetting;
    }

    public AttendanceSetting getSettings(){
        return getCurrentSetting();
    }

    public AttendanceSetting getCachedSetting(){
        return getCurrentSetting();
    }

    /**
     * setting must be non-null, because its JSON form is written to storage under
     * ElecAttendAdmSetting right after the field is assigned.
     */
    void setCurrentSetting(AttendanceSetting setting){
        currentSetting = setting;
        IMOApp.imoStorage.putString("ElecAttendAdmSetting",currentSetting.toJson().toString());
    }

    /**
     * Calls packKey with fixed arguments, so every task gets whatever packKey yields for those
     * same three values.
     */
    public int nextRandomCode(){
        return MediaSettings.packKey(3,0,3);
    }

    /**
     * 填充公共请求参数
     */
    void fillCommonParams(JSONObject result, boolean addRealName){
        // Any exception is printed and swallowed, so reqData can go out without the fields not yet
        // written; callers add their own fields afterwards regardless.
        try{
            UserBaseInfo userBaseInfo = IMOApp.getInstance().getUserManager().fetchUserBaseInfo(NetworkConstants.CID,NetworkConstants.UID);
            String uAccount = LocalCacheHelper.getInstance().getLoginCache().getUserAccountLower();
            String cAccount = userBaseInfo!=null?userBaseInfo.getCorpAccount():null;
            // The corp account falls back to resolveAccount when the user info is absent or its
            // value is empty, and it can still end up null.
            if (TextUtils.isEmpty(cAccount)) cAccount = resolveAccount();
            result.put("cAccount",cAccount);
            // The lower-cased login account is preferred; if it is empty, the account from the
            // user info is used, and otherwise an empty string. Either account is URL-encoded as
            // UTF-8, so "a b" is sent as "a+b".
            uAccount = TextUtils.isEmpty(uAccount)? (userBaseInfo!=null && userBaseInfo.getUserAccount()!=null?URLEncoder.encode(userBaseInfo.getUserAccount(), "utf-8"):"") : URLEncoder.encode(uAccount, "utf-8");
            result.put("uAccount",uAccount);
            // cid and uid are sent as decimal strings, e.g. a CID of 42 becomes "42".
            result.put("cid",Integer.valueOf(NetworkConstants.CID).toString());
            result.put("uid",Integer.valueOf(NetworkConstants.UID).toString());
            // Only sign requests pass true, so realName is added only for them; it is URL-encoded,
            // or empty when no name is known.
            if (addRealName) result.put("realName",userBaseInfo!=null && userBaseInfo.getName()!=null?URLEncoder.encode(userBaseInfo.getName(), "utf-8"):"");
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    /**
     * Returns null if the corp is not found. Otherwise it tries the corp's account, then
     * DEFAULT_ACCOUNT, then the user's extended profile, and stops at the first non-empty value.
     */
    private String resolveAccount(){
        CorpMaskItem corpItem = IMOApp.getInstance().getCorpManager().getCorp(NetworkConstants.CID);
        String result = null;
        if (corpItem!=null){
            result = corpItem.getCorpAccount();
            if (TextUtils.isEmpty(result)){
                result = NetworkConstants.DEFAULT_ACCOUNT;
            }
            if (TextUtils.isEmpty(result)){
                UserProfileItem userProfileItem = IMOApp.getInstance().getUserManager().getUserExtInfo(NetworkConstants.UID,NetworkConstants.CID);
                if (userProfileItem!=null){
                    result = userProfileItem.getCorpAccount();
                }
            }
        }
        return result;
    }

    /**
     * 上班打卡
     */
    public int startSign(boolean isOutRange, String location, String address) {
        return executeSign(true, isOutRange, location, address);
    }

    /**
     * 下班打卡
     */
    public int startSignOut(boolean isOutRange, String location, String address){
        return executeSign(false, isOutRange, location, address);
    }

    public int signIn(boolean isOutRange, String location, String address) {
        return startSign(isOutRange, location, address);
    }

    public int signOff(boolean isOutRange, String location, String address) {
        return startSignOut(isOutRange, location, address);
    }

    /**
     * The task runs asynchronously; the returned id is the first argument of the later sign-in or
     * sign-out callback, so callers can match each result to its request.
     */
    private int executeSign(boolean isSignIn, boolean isOutRange, String location, String address){
        BizHttpTask task = new SignRequestTask(this);
        task.execute(isSignIn, isOutRange, location, address);
        return task.GetTaskId();
    }

    /**
     * 同步记录
     */
    public int fetchRecordList(boolean isSync, int id){
        BizHttpTask task = new RecordListTask(this);
        task.execute(isSync,id);
        return task.GetTaskId();
    }

    /**
     * 修改备注
     */
    public int submitRemark(SignRecord record, String newMark){
        BizHttpTask task = new UpdateRemarkTask(this);
        task.execute(record, newMark);
        return task.GetTaskId();
    }

    public int requestRecords(boolean isSync, int id){
        return fetchRecordList(isSync, id);
    }

    public int saveRecordMark(SignRecord record, String newMark){
        return submitRemark(record, newMark);
    }

    public int uploadSignMark(SignRecord record, String newMark){
        return submitRemark(record, newMark);
    }

    /**
     * Re-sends a remark kept by the older attendance table; the result comes through
     * evt_onUpdateRemarkResult.
     */
    public int updateRemark(CAttendenceRecord record, String newMark){
        return attanceLogic.updateRemark(record, newMark);
    }

    private boolean isRecordInDb(int id){
        SignRecord recordx = ChatDataManager.getInstance().getSignRecord(id);
        boolean result = (recordx==null)?false:true;
        AppLog.logError("ElectronicAttanceLogic","isRecordInDb,recordId="+id+",exist="+result);
        return  result;
    }

    void saveRecord(SignRecord record){
        // A record id of 0 is looked up by unique id instead. In both update branches the mark
        // flag is set to 0, which UpdateRemarkTask sets to 1 on success.
        if(record.getRecordId() == 0){//uniqueId查找
            ChatDataManager.getInstance().setRecordMarkFlagByUniqueId(record.getUniqueId(),0);
        }else if(isRecordInDb(record.getRecordId())){//recordId查找
            ChatDataManager.getInstance().setRecordMarkFlag(record.getRecordId(),0);
        }else {
            // A record with a non-zero id that is absent from the table is inserted after hasMark
            // is cleared.
            record.setHasMark(false);
            ChatDataManager.getInstance().insertSignRecord(record);
        }
    }
    /**
     * 同步配置数据
     */
    public int startSyncRecords(){
        // Starts a settings fetch; requestSettings and fetchSettings both forward here.
        BizHttpTask task = new GetSettingsTask(this);
        task.execute();
        return task.GetTaskId();
    }

    /**
     * 设置数据
     */
    public int updateSetting(AttendanceSetting setting){
        BizHttpTask task = new SaveSettingsTask(this);
        task.execute(setting);
        return task.GetTaskId();
    }

    public int requestSettings(){
        return startSyncRecords();
    }

    public int fetchSettings(){
        return startSyncRecords();
    }

    public int saveSetting(AttendanceSetting setting){
        return updateSetting(setting);
    }

    private boolean canSelfSign(){
        PacketHeader serverHead = LocalCacheHelper.getInstance().getSettingsCache();
        LoginCache loginInfo = LocalCacheHelper.getInstance().getLoginCache();
        // True if the settings header reports isTypeOne or isFeatureBitD, or if the login is an
        // admin; the result decides which hint code 1003 shows.
        return serverHead.isTypeOne() || loginInfo.isAdmin() || serverHead.isFeatureBitD();
    }

    public String getErrorMessage(int errCode){
        String result = "";
        // Codes without a case here, such as 0 or 2000, return an empty string; 1009 and 1010
        // share one message.
        switch (errCode){
            case 1001:
                result = "缺少参数!";
                break;
            case 1002:
                result = "组织配置信息错误!";
                break;
            case 1003:
                // Only 1003 takes its text from app resources, choosing between the self-open and
                // admin-open strings by canSelfSign.
                result = canSelfSign()? IMOApp.getInstance().getString(R.string.need_open_by_self):IMOApp.getInstance().getString(R.string.need_open_by_admin);
                break;
            case 1004:
                result = "禁止访问!";
                break;
            case 1005:
                result = "服务器内部错误!";
                break;
            case 1006:
                result = "设置考勤开关出错!";
                break;
            case 1007:
                result = "参数错误!";
                break;
            case 1008:
                result = "没有找到考勤配置信息!";
                break;
            case 1009:
            case 1010:
                result = "系统异常，请稍后再试！";
                break;

        }
        return result;
    }

}
