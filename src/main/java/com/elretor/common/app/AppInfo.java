/*
 * Holds one app's catalogue record as plain fields filled through setters, and renders it as JSON
 * text through toString, which delegates to toJson. Only some fields have getters; the others can
 * be read back only through that JSON. Label, remark and summary are kept on the object but are
 * never written into the JSON. The push value doubles as the text returned by getFlag, and the
 * remove-message field is tested against FLAG_OFF by isRemoveMsgDisabled.
 */
package com.elretor.common.app;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    /**
     * The two states of the int flag fields; FLAG_ON is derived as FLAG_OFF + 1, so it is 1.
     */
    public static int FLAG_OFF = 0;
    public static int FLAG_ON = FLAG_OFF + 1;

    /**
     * Row identifier: it has a setter but no getter, and toJson writes it under "id" rather than a
     * record_id key.
     */
    private int recordId;
    /* 应用ID */
    private int appId;
    /* APP 主入口 URL */
    private String appWapUrl;
    /* 应用企业ID */
    private int appCid;
    /* 应用UID */
    private int appUid;
    /* 应用KEY */
    private String appKey;
    /* 应用名称 */
    private String appName;
    /* 应用说明 */
    private String appMark;
    /* 应用图标 (url) */
    private String icoUrl;
    /* APP地址 */
    private String appUrl;
    /* APP电脑版地址 */
    private String appPc;
    /* APP安卓版地址 */
    private String appAz;
    /* APP IOS版地址 */
    private String appIos;
    /* APP分类ID */
    private int appCat;
    /* APP分组ID */
    private int appGroup;
    /* 应用类型 */
    private int appType;
    /* 应用状态 */
    private int appStatus;
    /* 应用是否可删除 */
    private int appCandel;
    /* 应用消息是否是系统消息 */
    private int appSys;
    /* 应用消息推送类型 */
    private int appPushtype;
    /* 应用消息推送内容 */
    private String appPushvalue;
    /* 添加时间 */
    private int createTime;
    /* 修改时间 */
    private int updateTime;
    /* 是否收费 */
    private int appLicense;

    /**
     * Unread notice count for the app, written to JSON as notice_count; like every int field here
     * it starts at 0.
     */
    private int noticeCount;
    /* 是否移除应用消息 */
    private int appRemoveMsg;
    /**
     * Free text kept only on the object; it has no getter and toJson leaves it out.
     */
    private String remark;

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppWapUrl(String appWapUrl) {
        this.appWapUrl = appWapUrl;
    }

    public void setAppCid(int appCid) {
        this.appCid = appCid;
    }

    public void setAppUid(int appUid) {
        this.appUid = appUid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppMark() {
        return appMark;
    }

    public void setAppMark(String appMark) {
        this.appMark = appMark;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppPc(String appPc) {
        this.appPc = appPc;
    }

    public void setAppAz(String appAz) {
        this.appAz = appAz;
    }

    public void setAppIos(String appIos) {
        this.appIos = appIos;
    }

    public void setAppCat(int appCat) {
        this.appCat = appCat;
    }

    public void setAppGroup(int appGroup) {
        this.appGroup = appGroup;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setAppCandel(int appCandel) {
        this.appCandel = appCandel;
    }

    public void setAppSys(int appSys) {
        this.appSys = appSys;
    }

    public void setAppPushtype(int appPushtype) {
        this.appPushtype = appPushtype;
    }

    public void setAppPushvalue(String appPushvalue) {
        this.appPushvalue = appPushvalue;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppLicense(int appLicense) {
        this.appLicense = appLicense;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setAppRemoveMsg(int appRemoveMsg) {
        this.appRemoveMsg = appRemoveMsg;
    }


    /**
     * Display label read and written by callers; it is not part of the JSON output.
     */
    private String label;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Starts as null, so when toJson throws a JSONException, toString prints the stack trace
        // and returns null instead of propagating.
        String json = null;
        try {
            json = this.toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a new JSONObject on each call with snake_case keys. In org.json, putting a null value
     * removes the key, so an unset String field such as appName or icoUrl is absent from the
     * output rather than written as null. Int fields always appear, and show 0 when unset.
     */
    private JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", recordId);
        obj.put("app_id", appId);
        obj.put("app_wap_url", appWapUrl);
        obj.put("app_cid", appCid);
        obj.put("app_uid", appUid);
        obj.put("app_key", appKey);
        obj.put("app_name", appName);
        obj.put("app_mark", appMark);
        obj.put("ico_url", icoUrl);
        obj.put("app_url", appUrl);
        obj.put("app_pc", appPc);
        obj.put("app_az", appAz);
        obj.put("app_ios", appIos);
        obj.put("app_cat", appCat);
        obj.put("app_group", appGroup);
        obj.put("app_type", appType);
        obj.put("app_status", appStatus);
        obj.put("app_candel", appCandel);
        obj.put("app_sys", appSys);
        obj.put("app_pushtype", appPushtype);
        obj.put("app_pushvalue", appPushvalue);
        obj.put("create_time", createTime);
        obj.put("update_time", updateTime);
        obj.put("app_license", appLicense);
        obj.put("notice_count", noticeCount);
        obj.put("app_remove_msg", appRemoveMsg);
        return obj;
    }

    /**
     * True while appRemoveMsg equals FLAG_OFF. Ints default to 0, so a record whose
     * setAppRemoveMsg was never called reports true. Any non-zero value, not only FLAG_ON, makes
     * it false.
     */
    public boolean isRemoveMsgDisabled() {
        return appRemoveMsg == FLAG_OFF;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Summary text kept for callers only; like label and remark, it is left out of toJson.
     */
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** The app's badge / push flag text (its push value). */
    public String getFlag() {
        return appPushvalue;
    }
}
