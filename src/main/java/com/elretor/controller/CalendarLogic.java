/*
 * Keeps the user's schedules in step between a remote schedule service, a local content provider
 * under the authority com.elretor.Alarm, and one calendar in the Android system calendar provider.
 * The create, modify, sync, list, delete and two permission methods each start an HTTP task built
 * on AbsBizHttpTask and return its task id: sendRequest builds a JSON body with the session token,
 * and onGetHttpResult parses the reply, writes to the stores and reports through a CCommonDelegate
 * event. Saving writes the system event before the local row, because the old system event id is
 * read from the local row; deletion keeps the same order. The system calendar id is cached in
 * lCalendarId and created on demand by initCalendar, and sync counters live in the app's flags
 * table. Static helpers schedule and cancel reminder broadcasts through AlarmManager.
 */
package com.elretor.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.elretor.R;
import com.elretor.base.CCommonDelegate;
import com.elretor.base.CIdGenerator;
import com.elretor.base.ICommand;
import com.elretor.base.Task.AbsBizHttpTask;
import com.elretor.base.Task.CLogicApi;
import com.elretor.common.CGlobalPolicy;
import com.elretor.common.COuterSystemUser;
import com.elretor.common.CommonConst;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.Schedule;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.AlarmClockReceiver;
import com.elretor.util.CalendarUtil;
import com.elretor.util.JsonUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarLogic {
    public static String TAG = "CarlenderLogic";
    /**
     * Row id of this user's calendar in the system provider, with 0 meaning not yet resolved.
     * initCalendar fills it under the instance lock and clearSystemCalendars resets it, so the
     * next initCalendar looks the calendar up or creates it again. volatile lets the unlocked read
     * in saveCalendarToSystem see the latest value.
     */
    private volatile long lCalendarId = 0;
    /**
     * Gate for showAllCalendars and showAllEvents; while false both return at once and the
     * provider is never dumped to the log.
     */
    private boolean bShowExtLogData = false;    // 是否显示额外的数据处理过程日志


    /**
     * Listeners receive the task id, a result code, the CCalendar and a conflict list; on create
     * success the code passed is 0 and the list is empty, and on failure the list is null.
     */
    public CCommonDelegate evt_onCreateCarlender = new CCommonDelegate(new Class[]{Integer.class, Integer.class
            , CCalendar.class, ArrayList.class});//返回参数taskid|错误码|日程|冲突信息

    /**
     * Fired by SyncSelfListTask.NotifyResult once per handled reply page, including chained
     * continuation pages; the uc value is the highest seen so far on success and 0 on the failure
     * paths.
     */
    public CCommonDelegate evt_onSyncSelfCalendarList = new CCommonDelegate(new Class[]{Integer.class
            , Integer.class, Boolean.class, Integer.class, Integer.class, ArrayList.class});//返回参数错误码|缓存控制字|是否更多|cid|uid|日程列表

    /**
     * On a handled reply the first argument is 0 and the counters are the ones to send for the
     * next page; on transport or parse failure it is -1, the counters are 0 and both sets are
     * null.
     */
    public CCommonDelegate evt_onGetOtherCalendarList = new CCommonDelegate(new Class[]{Integer.class,
            Integer.class, Integer.class, Integer.class, Boolean.class, Integer.class, Integer.class,
            HashSet.class, HashSet.class});//返回参数结果|错误码|缓存控制字|onceIndex|是否更多|cid|uid|重复日程表|单发日程表

    /**
     * Fired on modify; success passes the retCode with an empty conflict list, failure passes a
     * null list.
     */
    public CCommonDelegate evt_onModifyCalendar = new CCommonDelegate(new Class[]{Integer.class, Integer.class
            , CCalendar.class, ArrayList.class});//返回参数taskid|错误码|日程|冲突信息

    /**
     * The second argument is the transport result ret, not the server retCode.
     */
    public CCommonDelegate evt_onDeleteCarlender = new CCommonDelegate(new Class[]{Integer.class, Integer.class});//返回参数taskid|错误码

    /**
     * Fired by getSchedulePermission; -1 with both flags false signals a failed request or an
     * unreadable reply.
     */
    public CCommonDelegate evt_onSettingsGet = new CCommonDelegate(new Class[]{Integer.class, Integer.class
            , Integer.class, Boolean.class, Boolean.class});//返回参数错误码|cid|uid|是否可见|是否可设置我的日程

    /**
     * Fired by modifyCarlenderSetting; on failure the flags reported are the previously cached
     * values, not the requested ones.
     */
    public CCommonDelegate evt_onSettingsModify = new CCommonDelegate(new Class[]{Integer.class
            , Integer.class, Integer.class, Boolean.class, Boolean.class});//返回参数错误码|cid|uid|是否可见|是否可设置我的日程

    private int getBizType() {
        return CGlobalPolicy.makeBusinessType(4, 0, 3);
    }

    /**
     * Marks a provider URI as coming from a sync adapter and names the account; CalendarContract
     * requires these parameters, matching the target calendar's account, for sync-adapter writes
     * such as inserting a calendar. The account name is built from EngineConst.uId at call time,
     * so URIs built before and after a uid change differ.
     */
    private Uri buildSyncUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").
                appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "imo_" + (EngineConst.uId + "")).
                appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, getAccType()).build();
    }

    /**
     * Returns the local account type, or the literal "imo" when the manufacturer test also used by
     * isHuaWei matches; both places test the same string, so they have to change together.
     */
    private String getAccType() {
        String sAccType = CalendarContract.ACCOUNT_TYPE_LOCAL;
        if (Build.MANUFACTURER.compareToIgnoreCase("huawei") == 0)  // 对于华为手机，建议使用imo专属的账户类型"imo"，而不使用默认的CalendarContract.ACCOUNT_TYPE_LOCAL
            sAccType = "imo";

        return sAccType;
    }

    /**
     * Same manufacturer test as getAccType; initCalendar uses it to pick an existing account name
     * and to run the calendar dump.
     */
    private boolean isHuaWei() {
        return (Build.MANUFACTURER.compareToIgnoreCase("huawei") == 0);
    }

    // 日志中隐藏token
    private static String maskToken(String sText, String sToken) {
        // JSONObject.quote gives the token in its quoted JSON form, so only a JSON value equal to
        // the whole token is replaced: for token abc the text "token":"abc" becomes "token":"***".
        // The jsontxt= prefix used in one log line does not stop the match. A null text, a null
        // token or an empty token return the text unchanged.
        if (sText == null || sToken == null || sToken.isEmpty()) return sText;
        return sText.replace(JSONObject.quote(sToken), "\"***\"");
    }

    /**
     * Diagnostic dump of every calendar row and column to the error log, called from initCalendar
     * when isHuaWei matches; integer and string columns print their values and any other type
     * prints an empty field.
     */
    private void showAllCalendars() {
        if (!bShowExtLogData) return;

        Cursor csr = null;
        try {
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            String calName = "imo_" + (EngineConst.uId + "");
            String sAccType = getAccType();
            // No selection, so calendars of every account are listed, not just this user's.
            csr = IMOApp.getApp().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            String sAllColumns = "";
            // A null cursor throws here; the catch swallows it, so the dump never breaks
            // initCalendar.
            for (int i = 0; i < csr.getColumnCount(); i++) {
                sAllColumns += csr.getColumnName(i);
                sAllColumns += "  ";
            }
            LogFactory.e(TAG, "calendar columns:" + sAllColumns);

            while (csr != null && csr.moveToNext()) {
                String sData = "";
                for (int i = 0; i < csr.getColumnCount(); i++) {
                    switch (csr.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            sData += csr.getInt(i);
                            sData += ",";
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            sData += csr.getString(i);
                            sData += ",";
                            break;
                        default:
                            sData += ",";
                            break;
                    }
                }
                LogFactory.e(TAG, "calendar data:" + sData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (csr != null && !csr.isClosed())
                csr.close();
        }
    }

    /**
     * Same dump for every row of the Events table, run after an event insert; here blob, float and
     * null columns add an empty field, while an unknown type adds nothing.
     */
    private void showAllEvents() {
        if (!bShowExtLogData) return;

        LogFactory.e(TAG, "after insert calendar to system, current data set:");
        Cursor csr = null;
        try {
            csr = IMOApp.getApp().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
            String sAllColumns = "";
            for (int i = 0; i < csr.getColumnCount(); i++) {
                sAllColumns += csr.getColumnName(i);
                sAllColumns += ",";
            }
            LogFactory.e(TAG, "colums:" + sAllColumns);

            while (csr != null && csr.moveToNext()) {
                String sData = "";
                for (int i = 0; i < csr.getColumnCount(); i++) {
                    switch (csr.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            sData += csr.getInt(i);
                            sData += ",";
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            sData += csr.getString(i);
                            sData += ",";
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                        case Cursor.FIELD_TYPE_FLOAT:
                        case Cursor.FIELD_TYPE_NULL:
                            sData += ",";
                            break;
                        default:
                            break;
                    }
                }
                LogFactory.e(TAG, "new event data:" + sData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (csr != null && !csr.isClosed()) csr.close();
        }
    }

    /**
     * Resolves lCalendarId, creating the calendar if the provider has none for the account name,
     * and returns true once an id is known. The whole body runs under the instance lock, which
     * syncCarlenderList also takes, so a clear-and-recreate cannot interleave with another
     * resolve. The callers shown here ignore the return value.
     */
    private boolean initCalendar() {
        synchronized (this) {
            // A positive cached id skips every provider call.
            if (lCalendarId > 0) return true;

            Cursor csr = null;
            try {
                Uri uri = CalendarContract.Calendars.CONTENT_URI;
                uri = buildSyncUri(uri);
                // When isHuaWei matches, the lookup uses the existing account name set on the next
                // line instead of this user's own, so the app's events go into that calendar if
                // one exists.
                String calName = "imo_" + (EngineConst.uId + "");   // 华为手机使用系统日历中已有的账户名
                if (isHuaWei()) {
                    calName = "Phone";
                    showAllCalendars();
                }
                String sAccType = getAccType();
                // The lookup uses the plain URI; only the update and insert below go through
                // buildSyncUri. When several calendars share the account name, the first row
                // returned is used.
                csr = IMOApp.getApp().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null
                        , CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{calName}, null);
                if (csr != null && csr.moveToFirst()) {
                    lCalendarId = csr.getLong(csr.getColumnIndex(CalendarContract.Calendars._ID));
                    // An existing calendar is set visible and syncing on every first resolve, so
                    // one that has been hidden is shown again.
                    ContentValues calValues = new ContentValues();
                    calValues.put(CalendarContract.Calendars.VISIBLE, 1);
                    calValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                    IMOApp.getApp().getContentResolver().update(uri, calValues, CalendarContract.Calendars._ID
                            + "=?", new String[]{Long.valueOf(lCalendarId).toString()});
                    LogFactory.e(TAG, "Calendar for me exists, Id:" + lCalendarId);
                } else {
                    LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
                    TimeZone timeZone = TimeZone.getDefault();
                    ContentValues calValues = new ContentValues();
                    String calDisplayName;
                    // Display name choice: account type 2 uses the mobile number; otherwise the
                    // user account followed directly by the corporate account, so user a and corp
                    // b give ab; with no user account the fixed name is used.
                    if (loginHelper.getAccountType() == 2) {    // 使用手机号登录
                        calDisplayName = loginHelper.getMoblie();
                    } else if (loginHelper.getUserAccount() != null){  // 使用用户名和公司账号登陆方式登陆
                        calDisplayName = loginHelper.getUserAccount() + loginHelper.getCorpAccount();
                    } else {
                        calDisplayName = "imo";
                    }

                    // Name, account name and owner account all take calName.
                    calValues.put(CalendarContract.Calendars.NAME, calName);
                    calValues.put(CalendarContract.Calendars.ACCOUNT_NAME, calName);
                    calValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, sAccType);
                    calValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calDisplayName);
                    calValues.put(CalendarContract.Calendars.VISIBLE, 1);
                    calValues.put(CalendarContract.Calendars.CALENDAR_COLOR, 0x70008B00);
                    calValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_ROOT);
                    calValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                    calValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
                    calValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, calName);
                    calValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
                    calValues.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,4");   // 设置允许的提醒方式
                    // Calendar inserts must go through the sync-adapter URI; a null insertUri
                    // makes the next line throw, which is caught and returns false.
                    Uri insertUri = IMOApp.getApp().getContentResolver().insert(uri, calValues);
                    // The new calendar's row id is the last path segment of the returned content
                    // URI.
                    lCalendarId = Long.valueOf(insertUri.getLastPathSegment());
                    LogFactory.e(TAG, "create Calendar, Id:" + lCalendarId);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (csr != null && !csr.isClosed()) csr.close();
            }

            return false;
        }
    }

    /**
     * The system write comes first: saveCalendarToSystem finds and removes the previous system
     * event through the still unchanged local row, and only then does saveCarlenderToLocal replace
     * that row from c.
     */
    public void saveCalendar(CCalendar c) {
        saveCalendarToSystem(c);
        saveCarlenderToLocal(c);
    }

    /**
     * Inserts c as a new system event with one alert reminder, after removing any earlier event
     * stored for the same srvId, and returns the new event id or -1. c's times are in seconds and
     * are multiplied by 1000 for the provider. Exceptions are printed and yield -1, and
     * saveCalendar does not use the return value.
     */
    private long saveCalendarToSystem(CCalendar c) {
        LogFactory.e(TAG, "saveCalendarToSystem:" + c.toString());
        Cursor csr = null;
        try {
            // The result is not checked, so CALENDAR_ID below takes whatever lCalendarId holds
            // after this call.
            initCalendar();
            ContentValues eValues = new ContentValues();
            TimeZone tz = TimeZone.getDefault();

            // Year, month, day and weekday of the start time, in the default time zone, feed the
            // recurrence rules below.
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(c.getBeginTime() * 1000l);
            int nYear = CalendarUtil.getYear(cl);
            int nMonth = CalendarUtil.getMonth(cl);
            int nDay = CalendarUtil.getDay(cl);
            int nDayOfWeek = CalendarUtil.getDayOfWeek(cl);
            // Full-day items are written with ALL_DAY 0 and a start one second later: beginTime
            // 1700000000 gives DTSTART 1700000001000 instead of 1700000000000.
            eValues.put(CalendarContract.Events.DTSTART, Long.valueOf(c.isFullDay() ? c.getBeginTime() * 1000l + 1000 : c.getBeginTime() * 1000l));
            eValues.put(CalendarContract.Events.ALL_DAY, 0);
            eValues.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
            eValues.put(CalendarContract.Events.DTEND, Long.valueOf(c.getEndTime() * 1000l));

            eValues.put(CalendarContract.Events.TITLE, c.getTitle());
            eValues.put(CalendarContract.Events.DESCRIPTION, c.getRemark());
            eValues.put(CalendarContract.Events.CALENDAR_ID, lCalendarId);
            eValues.put(CalendarContract.Events.EVENT_LOCATION, "");
            eValues.put(CalendarContract.Events.STATUS, 1);

            // null means no RRULE column at all, which is what an unknown repeat type gives; type
            // 1 writes an empty rule instead.
            String sRule = null;
            switch (c.getRepeatType()) {
                case 1:    // 从不重复
                    sRule = "";
                    break;
                case 2:    // 每天重复
                    sRule = "FREQ=DAILY;INTERVAL=1";
                    break;
                case 3:    // 每周重复
                    String[] WeekDays = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
                    // WeekDays is indexed by the weekday from CalendarUtil minus one, so a value
                    // of 4 selects WE and the rule ends BYDAY=WE.
                    sRule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=" + WeekDays[nDayOfWeek - 1];
                    break;
                case 4:    // 每月重复
                    // A start on day 15 gives FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=+15.
                    sRule = "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=+" + nDay;
                    break;
                case 5:    // 每年重复
                    // nMonth is used as CalendarUtil.getMonth returns it; for nMonth 3 and nDay 5
                    // the rule reads FREQ=YEARLY;INTERVAL=1;BYMONTH=+3;BYMONTHDAY=+5.
                    sRule = "FREQ=YEARLY;INTERVAL=1;BYMONTH=+" + nMonth + ";BYMONTHDAY=+" + nDay;
                    break;
                case 6:    // 每周工作日重复
                    sRule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=MO,TU,WE,TH,FR";
                    break;
                default:
                    break;
            }

            if (sRule != null) {
                eValues.put(CalendarContract.Events.RRULE, sRule);
            }

            // for reminder
            ContentValues rValues = new ContentValues();
            // Minutes come from integer division of the seconds: 900 gives 15 and 90 gives 1.
            rValues.put(CalendarContract.Reminders.MINUTES, c.getReminderSecondsBefore() / 60);
            rValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            // Replace semantics: an item that already has a server id loses its previous system
            // event and reminders before the new event is inserted; this depends on the local row
            // still holding the old event id.
            if (c.getSrvId() > 0) {
                deleteSystemCalendar(c.getSrvId());
            }
            // Events are inserted through the sync-adapter URI so the account parameters match the
            // calendar.
            Uri insertUri = IMOApp.getApp().getContentResolver().insert(buildSyncUri(CalendarContract.Events.CONTENT_URI), eValues);
            if (insertUri != null) {
                // The new event id goes into c through setSysEvtId and links the reminder row to
                // the event.
                long id = Long.valueOf(insertUri.getLastPathSegment());
                rValues.put(CalendarContract.Reminders.EVENT_ID, id);
                c.setSysEvtId(id);
                // A negative offset means no reminder row; 0 still adds one at the event start,
                // since 0 / 60 is 0 minutes.
                if (c.getReminderSecondsBefore() >= 0) {
                    insertUri = IMOApp.getApp().getContentResolver().insert(buildSyncUri(CalendarContract.Reminders.CONTENT_URI), rValues);
                    LogFactory.e(TAG, "inset to System reminder successful, id:" + insertUri.getLastPathSegment());
                }
                LogFactory.e(TAG, "inset to System events successful, title: " + c.getTitle());
                showAllEvents();
                return id;
            } else {
                LogFactory.e(TAG, "inset to System Events fail, title" + c.getTitle());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (csr != null && !csr.isClosed()) csr.close();
        }
        return -1;
    }

    /**
     * Replaces the local copy of c: attender rows whose _id is the srvId are deleted first, then
     * one batch deletes the alarm row with that id, inserts the new alarm row and inserts one
     * attender row per entry from CCalendar.createRelations. Batch failures are printed and
     * dropped, so the caller learns nothing; the attender delete runs outside the batch and stays
     * done even if the batch fails.
     */
    public void saveCarlenderToLocal(CCalendar c) {
        IMOApp.getApp().getContentResolver().delete(CCalendar.AttenderColumns.CONTENT_URI
                , "_id=?", new String[]{Long.valueOf(c.getSrvId()).toString()});//删除联系人记录

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        //日历
        ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(CCalendar.AlarmColumns.CONTENT_URI, c.getSrvId())).build());//删除操作必须放在insert之前
        ops.add(ContentProviderOperation.newInsert(CCalendar.AlarmColumns.CONTENT_URI).withValues(CCalendar.createContentValues(c)).build());

        //日历关联联系人
        ArrayList<ContentValues> ls = CCalendar.createRelations(c);
        for (ContentValues v : ls) {
            ops.add(ContentProviderOperation.newInsert(CCalendar.AttenderColumns.CONTENT_URI).withValues(v).build());
        }

        try {
            //利用applyBatch方法执行一系列操作
            IMOApp.getApp().getContentResolver().applyBatch("com.elretor.Alarm", ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the system event id recorded in the local alarm row with this srvId and returns -1
     * when there is no row or the query fails. Column 3 is read by position, so it depends on the
     * local provider's column order; the first matching row wins.
     */
    public long getSysEvtIdByLocalSrvId(long lLocalSrvId) {
        long nEvtId = -1;
        Cursor csr = null;
        try {
            csr = IMOApp.getApp().getContentResolver().query(CCalendar.AlarmColumns.CONTENT_URI, null
                    , "srvId=?", new String[]{Long.valueOf(lLocalSrvId).toString()}, null);
            if (csr.moveToNext()) {
                nEvtId = csr.getLong(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (csr != null && !csr.isClosed()) csr.close();
        }
        return nEvtId;
    }

    /**
     * Deletes local alarm rows by srvId and, only when at least one was removed, the attenders
     * stored under that id.
     */
    private void deleteLocalCalendar(long lLocalSrvId) {
        int nRet = IMOApp.getApp().getContentResolver().delete(CCalendar.AlarmColumns.CONTENT_URI
                , "srvId=?", new String[]{Long.valueOf(lLocalSrvId).toString()});//删除日程记录
        if (nRet > 0) {
            Uri deleteUri = ContentUris.withAppendedId(CCalendar.AttenderColumns.CONTENT_URI, lLocalSrvId);//删除与之关联的联系人
            IMOApp.getApp().getContentResolver().delete(deleteUri, null, null);
        }
    }

    /**
     * Removes the system event and its reminders recorded for this srvId. The event id is read
     * from the local row, so this must run before deleteLocalCalendar or saveCarlenderToLocal
     * change that row; with no local row nothing is deleted. Failures are printed and ignored.
     */
    private void deleteSystemCalendar(long lLocalSrvId) {
        LogFactory.e(TAG, "deleteSystemCalendar, srvId:" + lLocalSrvId);

        long nEvtId = getSysEvtIdByLocalSrvId(lLocalSrvId);
        if (nEvtId > 0) {
            try {
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, nEvtId);
                int nRet = IMOApp.getApp().getContentResolver().delete(buildSyncUri(deleteUri), null, null);
                // Reminders are removed in a second delete keyed by EVENT_ID; the summed count is
                // not used.
                nRet += IMOApp.getApp().getContentResolver().delete(buildSyncUri(CalendarContract.Reminders.CONTENT_URI)
                        , CalendarContract.Reminders.EVENT_ID + "=?", new String[]{Long.valueOf(nEvtId).toString()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes this user's calendar from the system provider and clears lCalendarId so the next
     * initCalendar creates a new one. Only the first matching calendar is removed, and provider
     * exceptions are not caught here, so they reach the caller of syncCarlenderList.
     */
    private void clearSystemCalendars(int nUid) {
        lCalendarId = 0;
        Uri calUri = CalendarContract.Calendars.CONTENT_URI;
        calUri = buildSyncUri(calUri);
        Cursor csr = null;
        try {
            csr = IMOApp.getApp().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null
                    , CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{"imo_" + (EngineConst.uId + "")}, null);
            // A null cursor ends the call with lCalendarId already reset.
            if (csr == null) return;
            if (csr.moveToFirst()) {
                long lCardId = csr.getLong(csr.getColumnIndex(CalendarContract.Calendars._ID));
                if (lCardId > 0) {
                    Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, lCardId);
                    deleteUri = buildSyncUri(deleteUri);
                    IMOApp.getApp().getContentResolver().delete(deleteUri, null, null);
                }
            }
        } finally {
            if (csr != null && !csr.isClosed()) csr.close();
        }
    }

    /**
     * 创建或修改日程
     *
     * @param c 日程
     * @return 任务id
     */
    public int createOrModifyCarlender(CCalendar c) {
        // The task owns m_c for its whole run: on success the reply may remove users lacking
        // authority from it before it is saved locally and in the system calendar, and the same
        // object is handed to the listeners.
        AbsBizHttpTask task = new CalendarBizTask() {
            CCalendar m_c = null;
            private boolean m_bEdit = false;

            @Override
            protected void getCommonRspPara(JSONObject resultObj) {
                // Reads retCode and errMsg from the first element of result only when repId equals
                // the transaction id set in sendRequest, so a reply for another transaction leaves
                // retCode as it was. retCode is taken from retCode, else from code; parse errors
                // are printed and ignored.
                try {
                    int reqId = Integer.parseInt(resultObj
                            .getString("repId").toString());
                    if (reqId == m_nHttpTransId) {
                        JSONArray results = resultObj.getJSONArray("result");
                        if (results != null) {
                            JSONObject jso = results.getJSONObject(0);
                            if (jso != null) {
                                if (jso.has("retCode"))
                                    retCode = Integer.parseInt(jso
                                            .getString("retCode").toString());
                                else if (jso.has("code"))
                                    retCode = Integer.parseInt(jso
                                            .getString("code").toString());
                                errMsg = jso.optString("errMsg");
                            }
                        } else {
                            retCode = -1;
                        }
                        LogFactory.e(TAG, "Rsponse_" + super.bizType + " getCommonRspPara,"
                                + "reqId=" + reqId + " errmsg=" + errMsg + " retCode=" + retCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void initParams(Object... params) {
                super.setsBizType("createOrModifyCarlender");
                m_c = (CCalendar) params[0];
                // A positive srvId selects modify; 0 or a negative id sends an add.
                m_bEdit = m_c.getSrvId() > 0;
            }

            @Override
            public int sendRequest(String sToken) {
                String reqData = "";
                JSONObject jsnRequest = new JSONObject();
                try {
                    JSONObject eventJson = new JSONObject();
                    if (m_bEdit) {
                        // Adds carry no rid; modify sends the id from getRealSrvId.
                        eventJson.put("rid", Long.valueOf(m_c.getRealSrvId()).toString());
                    }
                    // Title and remark go through JsonUtil.jsonEncode; titles read back in
                    // encapsulationSchdules go through jsonDecode.
                    eventJson.put("title", JsonUtil.jsonEncode(m_c.getTitle()));
                    eventJson.put("startTime", Long.valueOf(m_c.getBeginTime()).toString());
                    eventJson.put("endTime", Long.valueOf(m_c.getEndTime()).toString());
                    eventJson.put("isFullDay", Integer.valueOf(m_c.isFullDay() ? 1 : 0).toString());
                    JSONArray jsCts = new JSONArray();
                    // The reminder offset in seconds is sent as a one-element string array;
                    // encapsulationSchdules accepts this array form or a plain number when
                    // reading.
                    jsCts.put(Integer.valueOf(m_c.getReminderSecondsBefore()).toString());
                    eventJson.put("reminderTimeBefore", jsCts);
                    eventJson.put("repeat", Integer.valueOf(m_c.getRepeatType()).toString());
                    eventJson.put("action", m_bEdit ? "modify" : "add");
                    eventJson.put("remark", JsonUtil.jsonEncode(m_c.getRemark()));
                    eventJson.put("eventLevel", "0");
                    eventJson.put("clientId", m_c.getClientId());

                    JSONObject operatorJson = new JSONObject();
                    operatorJson.put("cid", Integer.valueOf(EngineConst.cId).toString());
                    operatorJson.put("uid", Integer.valueOf(EngineConst.uId).toString());
                    UserProfileItem upSelf = LocalCacheHelper.getLocalCacheInstance().getSelf();
                    // Without a cached self profile the operator name is sent empty.
                    String sName = upSelf != null ? upSelf.getName() : "";
                    operatorJson.put("name", sName);
                    eventJson.put("operator", operatorJson);

                    //添加日程与会人员数据数组，并写入日程与会人员数据
                    int nCount = 0;
                    JSONArray reminderUids = new JSONArray();
                    for (int i = 0; i < m_c.getUsers().size(); i++, nCount++) {
                        UserBaseInfo ub = (UserBaseInfo) m_c.getUsers().get(i);
                        JSONObject userJson = new JSONObject();
                        userJson.put("cid", Integer.valueOf(ub.getCid()).toString());
                        userJson.put("uid", Integer.valueOf(ub.getUid()).toString());
                        userJson.put("name", ub.getName());
                        // Account is sent as the user account, an @, and the corporate account.
                        userJson.put("account", ub.getUser_account() + "@" + ub.getCorp_account());
                        userJson.put("source", "imo");
                        userJson.put("type", "imo");
                        reminderUids.put(nCount, userJson);
                    }

                    for (int j = 0; j < m_c.getOuterSystemUsers().size(); j++, nCount++) {
                        COuterSystemUser ou = (COuterSystemUser) m_c.getOuterSystemUsers().get(j);
                        JSONObject userJson = new JSONObject();
                        userJson.put("name", ou.name);
                        userJson.put("account", ou.account);
                        userJson.put("source", ou.source);
                        userJson.put("type", ou.type);
                        reminderUids.put(nCount, userJson);
                    }

                    eventJson.put("reminderUid", reminderUids);

                    // A new transaction id per request; getCommonRspPara compares the reply's
                    // repId with it.
                    m_nHttpTransId = CIdGenerator.GetNextId();
                    jsnRequest.put("transid", Integer.valueOf(m_nHttpTransId).toString());
                    jsnRequest.put("device", "android");
                    JSONArray dataArr = new JSONArray();
                    dataArr.put(0, eventJson);
                    jsnRequest.put("data", dataArr);
                    jsnRequest.put("token", sToken);

                    // Logs pass through maskToken; the request itself carries the token both
                    // inside jsontxt and as a separate token field.
                    LogFactory.e(TAG, "createCarlender,reqData =" + maskToken(jsnRequest.toString(), sToken));

                    // reqData is built only for the log line below; the request sends the map.
                    reqData = "jsontxt=" + jsnRequest.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    retCode = -1;
                    LogFactory.e(TAG, "createOrModifyCarlender,Exception=" + e);
                }

                LogFactory.e(TAG, "createOrModifyCarlender,URL ="
                        + VersionHelper.getScheduleCreateUrl() + "&" + maskToken(reqData, sToken));

                Map<String, Object> req = new HashMap<String, Object>();
                req.put("jsontxt", jsnRequest.toString());
                req.put("token", sToken);
                // Modify and create go to different endpoints from VersionHelper.
                return CLogicApi.doHttpRequestByMap(m_bEdit ? VersionHelper.getScheduleModifyUrl()
                        : VersionHelper.getScheduleCreateUrl(), true, req, super.getBizType());
            }

            @Override
            public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
                try {
                    // ret is the transport result and retCode the server result code held by the
                    // task.
                    if (ret == 0) {
                        String sRsp = new String(data);
                        String sBiz = m_bEdit ? "modifyCarlender" : "createCarlender";
                        LogFactory.e(TAG, sBiz + " rspStr =" + sRsp);

                        JSONObject resultObj = new JSONObject(sRsp);

                        if (m_bEdit) {
                            // A modify succeeds only on retCode 0, while a create also accepts 4.
                            if (retCode == 0) {
                                Calendar cl = Calendar.getInstance();
                                cl.setTimeInMillis(m_c.getBeginTime() * 1000l);

                                //remove no authority users
                                JSONArray results = resultObj.getJSONArray("result");
                                // getJSONArray throws when no_authority_uid_list is missing, which
                                // lands in the catch and reports -1.
                                JSONArray noAuthUsers = results.getJSONObject(0).getJSONArray("no_authority_uid_list");
                                handleNoAuthUsers(noAuthUsers);

                                // update new calendar
                                saveCalendar(m_c);
                                evt_onModifyCalendar.invoke(super.GetTaskId(), retCode, m_c, new ArrayList<>());
                            } else {
                                notifyFail(retCode);
                            }
                        } else {
                            // Both 0 and 4 are success for a create, and in both cases listeners
                            // receive code 0.
                            if (retCode == 0 || retCode == 4) {
                                JSONArray result = resultObj.getJSONArray("result");
                                if (result != null) {
                                    String sId = result.getJSONObject(0).getString("rid");
                                    // Local ids pack the current uid into the high 32 bits and the
                                    // server rid into the low 32: uid 5 and rid 7 give 5 * 2^32 +
                                    // 7 = 21474836487. deleteCarlender gets the rid back with a
                                    // 0xFFFFFFFF mask.
                                    long lId = ((long) EngineConst.uId) << 32 | Long.valueOf(sId);
                                    m_c.setSrvId(lId);
                                    m_c.setId(lId);

                                    //remove not authority users
                                    JSONArray noAuthUsers = result.getJSONObject(0).getJSONArray("no_authority_uid_list");
                                    handleNoAuthUsers(noAuthUsers);

                                    saveCalendar(m_c);
                                }

                                evt_onCreateCarlender.invoke(super.GetTaskId(), 0, m_c, new ArrayList<>());
                            } else {
                                notifyFail(retCode);
                            }
                        }
                    } else {
                        // On a transport failure the code reported is ret itself.
                        notifyFail(ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or processing exception reports -1.
                    notifyFail(-1);
                }
            }

            // Drops from m_c each listed uid greater than 0, so only users the server accepted are
            // saved; entries without a uid are skipped, and one malformed entry ends the loop for
            // the rest.
            private void handleNoAuthUsers(JSONArray noAuthUsers) {
                if (noAuthUsers != null && noAuthUsers.length() > 0) {
                    try {
                        for (int i = 0; i < noAuthUsers.length(); i++) {
                            JSONObject jso = noAuthUsers.getJSONObject(i);
                            if (jso.has("uid")) {
                                int nUid = Integer.valueOf(jso.getString("uid"));
                                if (nUid > 0) {
                                    m_c.removeUser(nUid);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Picks the code to report: the server retCode when the transport succeeded but the
            // server did not, else the transport code. nRet 0 with retCode 7 reports 7, nRet -3
            // reports -3, and nRet 0 with retCode 0 reports 0.
            private void notifyFail(int nRet) {
                int nResult = nRet == 0 && retCode != 0 ? retCode : nRet;
                if (m_bEdit) {
                    evt_onModifyCalendar.invoke(super.GetTaskId(), nResult, m_c, null);
                } else {
                    evt_onCreateCarlender.invoke(super.GetTaskId(), nResult, m_c, null);
                }
            }
        };

        // execute hands c to initParams; the returned id is the one passed as the first argument
        // of the create and modify events.
        task.execute(c);

        return task.GetTaskId();
    }

    /**
     * Starts an incremental sync of the user's own schedules from the stored uc counter. A missing
     * value (-1) becomes 0, and 0 means a first sync, which deletes the system calendar before
     * initCalendar creates it again; both steps run under the instance lock that initCalendar also
     * takes. The top task carries oCmd, which NotifyResult completes for retCode 0 and, in this
     * top task, for 3; other outcomes pass no command.
     */
    public int syncCarlenderList(ICommand oCmd) {
        int uc = 0;
        synchronized (this) {
            uc = IMOApp.imoStorage.getValueFromFlagsTable(String.format(IMOApp.getApp().getString(R.string.schedules_maxuc_key), EngineConst.cId, EngineConst.uId));
            if (uc == -1) {
                uc = 0;
            }

            // 初次同步
            if (uc == 0) {
                clearSystemCalendars(EngineConst.uId);
            }

            initCalendar();
        }

        LogFactory.e(TAG, "current uc is " + uc);

        SyncSelfListTask httpTask = new SyncSelfListTask();
        httpTask.setCommand(oCmd);
        httpTask.setTopTask(true);
        httpTask.execute(uc);
        return httpTask.GetTaskId();
    }

    /**
     * Pages through another user's schedules for the range beginTime to endTime. Each handled page
     * writes local rows only, with no system calendar changes, stores progress counters in the
     * flags table, and when continue is 1 starts the next page itself with the advanced counters
     * before firing evt_onGetOtherCalendarList for this page.
     */
    public int getCarlenderList(int cid, int uid, long beginTime, long endTime, int repeatUc, int onceIndex) {
        AbsBizHttpTask httpTask = new CalendarBizTask() {

            private int repeatUc;
            private int onceIndex;
            private long beginTime;
            private long endTime;
            private int targetCid;
            private int targetUid;

            @Override
            protected boolean ifSuccessByRetCode() {
                // retCode 3 counts as success along with 0, but only 0 has a handled payload
                // below; 3 reaches the default branch.
                return retCode == 0 || retCode == 3;
            }

            @Override
            public int sendRequest(String sToken) {
                int transId = -1;

                JSONObject jobj = new JSONObject();
                try {
                    // This transid is generated inline and not kept, so replies are not matched
                    // against it.
                    jobj.put("transid", Integer.valueOf(CIdGenerator.GetNextId()).toString());
                    jobj.put("repeatUc", Integer.valueOf(this.repeatUc).toString());
                    jobj.put("onceIndex", Integer.valueOf(this.onceIndex).toString());
                    jobj.put("startTime", Long.valueOf(this.beginTime).toString());
                    jobj.put("endTime", Long.valueOf(this.endTime).toString());
                    jobj.put("cid", Integer.valueOf(EngineConst.cId).toString());
                    jobj.put("uid", Integer.valueOf(EngineConst.uId).toString());
                    jobj.put("targetCid", Integer.valueOf(targetCid).toString());
                    jobj.put("targetUid", Integer.valueOf(targetUid).toString());
                    jobj.put("device", URLEncoder.encode("android", "utf-8"));
                    jobj.put("token", sToken);

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("jsontxt", jobj.toString());
                    LogFactory.d(TAG, maskToken(jobj.toString(), sToken));
                    transId = CLogicApi.doHttpRequestByMap(VersionHelper.getScheduleGetOtherListUrl(), true, params, super.getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return transId;
            }

            @Override
            public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
                if (ret == 0) {
                    if (data != null) {
                        String json = new String(data);
                        LogFactory.d(TAG, "onGetOthersSchedule = " + json);
                        try {
                            JSONObject jobj = new JSONObject(json);
                            // Switches on the task's retCode, not on a field read from this body.
                            switch (retCode) {
                                case 0: {
                                    int lastRepeatUc = jobj.getInt("repeatUc");
                                    int lastOnceIndex = jobj.getInt("onceIndex");
                                    int hasMore = jobj.getInt("continue");

                                    JSONArray repeatData = jobj.getJSONArray("dataRepeat");
                                    // Both sets get ids built from targetUid, using the same
                                    // high-32-bit scheme as the user's own items.
                                    HashSet<Schedule> repeatSchedules = encapsulationSchdules(repeatData, targetUid);

                                    JSONArray onceData = jobj.getJSONArray("dataOnce");
                                    HashSet<Schedule> onceSchedules = encapsulationSchdules(onceData, targetUid);

                                    //Save last uc and onceIndex to local
                                    IMOApp.imoStorage.addValueInFlagsTable(String.format(IMOApp.getApp().getString(R.string.schedules_maxuc_key), targetCid, targetUid), repeatSchedules.size() + repeatUc);
                                    // With the line above, progress is stored: the repeat counter
                                    // is the old repeatUc plus the number of repeat items on this
                                    // page, so 20 plus 5 items gives 25, rather than the items' uc
                                    // values; the once counter is keyed also by the time range.
                                    IMOApp.imoStorage.addValueInFlagsTable(String.format(IMOApp.getApp().getString(R.string.schedules_onceuc_key), targetCid, targetUid, beginTime, endTime), lastOnceIndex);

                                    // Modify and add both replace the local row, and delete
                                    // removes it with its attenders; HashSet iteration order is
                                    // not the server's order.
                                    for (Schedule s : repeatSchedules) {
                                        CCalendar c = s.toCarlendar();
                                        long lSrvId = s.getId();
                                        c.setSrvId(lSrvId);
                                        c.setId(lSrvId);
                                        int nType = CommonConst.ScheduleOpType.fromString(s.getAction());
                                        if (nType == 1) {    // 修改
                                            saveCarlenderToLocal(c);
                                        } else if (nType == 2) { // 删除
                                            deleteLocalCalendar(c.getId());
                                        } else { // 新增
                                            saveCarlenderToLocal(c);
                                        }
                                    }

                                    for (Schedule s : onceSchedules) {
                                        CCalendar c = s.toCarlendar();
                                        long lSrvId = s.getId();
                                        c.setSrvId(lSrvId);
                                        c.setId(lSrvId);
                                        int nType = CommonConst.ScheduleOpType.fromString(s.getAction());
                                        if (nType == 1) {    // 修改
                                            saveCarlenderToLocal(c);
                                        } else if (nType == 2) { // 删除
                                            deleteLocalCalendar(c.getId());
                                        } else { // 新增
                                            saveCarlenderToLocal(c);
                                        }
                                    }

                                    // The next page starts before this page's event fires, so
                                    // listeners may see a page while the next request is already
                                    // running.
                                    if (hasMore == 1) {
                                        CalendarLogic.this.getCarlenderList(targetCid, targetUid, beginTime, endTime, repeatUc + repeatSchedules.size(), lastOnceIndex);
                                    }

                                    evt_onGetOtherCalendarList.invoke(0, retCode, repeatUc + repeatSchedules.size(), lastOnceIndex, hasMore == 1, targetCid, targetUid, repeatSchedules, onceSchedules);

                                    break;
                                }
                                default: {
                                    int ver = jobj.getInt("ver");
                                    boolean result = jobj.getBoolean("result");
                                    String errMsg = jobj.getString("errMsg");

                                    // Any retCode other than 0, including the accepted 3, reports
                                    // the counters unchanged and null sets; a reply lacking ver,
                                    // result or errMsg throws first and reports -1 instead.
                                    evt_onGetOtherCalendarList.invoke(0, retCode, repeatUc, onceIndex, false, targetCid, targetUid, null, null);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            evt_onGetOtherCalendarList.invoke(-1, 0, 0, 0, false, targetCid, targetUid, null, null);
                        }
                    }
                } else {
                    evt_onGetOtherCalendarList.invoke(-1, 0, 0, 0, false, targetCid, targetUid, null, null);
                }
            }

            @Override
            public void initParams(Object... params) {
                // Argument order must match the execute call below: cid, uid, begin, end,
                // repeatUc, onceIndex; the casts need Integer and Long boxes, which autoboxing of
                // the int and long arguments gives.
                targetCid = (Integer) params[0];
                targetUid = (Integer) params[1];
                beginTime = (Long) params[2];
                endTime = (Long) params[3];
                repeatUc = (Integer) params[4];
                onceIndex = (Integer) params[5];
            }
        };

        httpTask.execute(cid, uid, beginTime, endTime, repeatUc, onceIndex);
        return httpTask.GetTaskId();
    }

    /**
     * Deletes the schedule with local id lId on the server and, after a transport success, from
     * the system calendar and then locally, in that order because deleteSystemCalendar reads the
     * event id from the local row.
     */
    public int deleteCarlender(long lId) {
        AbsBizHttpTask task = new CalendarBizTask() {
            private long m_lId = 0;

            @Override
            protected boolean ifSuccessByRetCode() {
                // retCode 5 is accepted as success along with 0.
                return retCode == 0 || retCode == 5;
            }

            @Override
            public void initParams(Object... params) {
                m_lId = (Long) params[0];
            }

            @Override
            public int sendRequest(String sToken) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cid", Integer.valueOf(EngineConst.cId).toString());
                    obj.put("uid", Integer.valueOf(EngineConst.uId).toString());
                    m_nHttpTransId = CIdGenerator.GetNextId();
                    // Only the low 32 bits, the server rid, are sent: for 21474836487 that is 7.
                    obj.put("rid", Long.valueOf(m_lId & 0xFFFFFFFFl).toString());
                    obj.put("transid", Integer.valueOf(m_nHttpTransId).toString());
                    obj.put("device", "android");
                    String reqData = obj.toString();

                    Map<String, Object> req = new HashMap<String, Object>();
                    req.put("jsontxt", reqData.toString());
                    req.put("token", sToken);
                    return CLogicApi.doHttpRequestByMap(VersionHelper.getScheduleDeleteUrl(), true, req, super.getBizType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return -1;
            }

            @Override
            public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
                try {
                    // Local cleanup depends only on the transport result ret, and the event also
                    // reports ret rather than retCode.
                    if (ret == 0) {
                        deleteSystemCalendar(m_lId);
                        deleteLocalCalendar(m_lId);
                    }
                    evt_onDeleteCarlender.invoke(super.GetTaskId(), ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        task.execute(lId);
        return task.GetTaskId();
    }

    /**
     * Fetches the read and add permission flags for cid/uid. The event fires first, and when the
     * target is the current user the flags are also cached in the schedule_settings preferences,
     * which modifyCarlenderSetting falls back to on failure.
     */
    public int getSchedulePermission(int cid, int uid) {
        AbsBizHttpTask httpTask = new CalendarBizTask() {

            // These shadow the method parameters; initParams fills them from execute.
            private int cid;
            private int uid;

            @Override
            public void initParams(Object... params) {
                this.cid = (Integer) params[0];
                this.uid = (Integer) params[1];
            }

            @Override
            public int sendRequest(String sToken) {
                int transId = -1;
                JSONObject jobj = new JSONObject();
                int nReqTransId = CIdGenerator.GetNextId();
                try {
                    jobj.put("transid", Integer.valueOf(nReqTransId).toString());
                    jobj.put("cid", Integer.valueOf(this.cid).toString());
                    jobj.put("uid", Integer.valueOf(this.uid).toString());
                    jobj.put("device", URLEncoder.encode("android", "utf-8"));
                    jobj.put("token", sToken);

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("jsontxt", jobj.toString());
                    transId = CLogicApi.doHttpRequestByMap(VersionHelper.getScheduleGetAuthorityUrl(), true, params, super.getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return transId;
            }

            @Override
            public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
                LogFactory.e(TAG, "onGetHttpResult(" + ret + ", " + errorCode + ", " + (data != null ? data.length : 0));
                if (ret == 0 && data != null) {
                    String json = new String(data);
                    LogFactory.e(TAG, json);
                    try {
                        JSONObject jobj = new JSONObject(json);
                        // A flag is allowed only when its value is 1; a missing key throws and
                        // reports -1.
                        int readAuthority = jobj.getInt("readAuthority");
                        int addAuthority = jobj.getInt("addAuthority");
                        evt_onSettingsGet.invoke(ret, cid, uid, readAuthority == 1, addAuthority == 1);
                        if (cid == EngineConst.cId && uid == EngineConst.uId) {
                            SharedPreferences sp = IMOApp.getApp().getSharedPreferences("schedule_settings", Context.MODE_PRIVATE);
                            sp.edit().putBoolean("allowView", readAuthority == 1).
                                    putBoolean("allowSetForMe", addAuthority == 1).apply();
                        }
                    } catch (JSONException e) {
                        LogFactory.e(TAG, e.getMessage());
                        e.printStackTrace();
                        evt_onSettingsGet.invoke(-1, cid, uid, false, false);
                    }
                } else {
                    evt_onSettingsGet.invoke(-1, cid, uid, false, false);
                }
            }
        };
        httpTask.execute(cid, uid);
        return httpTask.GetTaskId();
    }

    /**
     * Sends new permission flags for the current user; when the reply's result is true it caches
     * and reports them, otherwise it reports -1 with the previously cached flags, which default to
     * true if never stored.
     */
    public int modifyCarlenderSetting(boolean bAllowView, boolean bAllowSetForMe) {
        AbsBizHttpTask httpTask = new CalendarBizTask() {
            private boolean allowView;
            private boolean allowSetForMe;

            @Override
            public int sendRequest(String sToken) {
                int transId = -1;
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("transid", Integer.valueOf(CIdGenerator.GetNextId()).toString());
                    jobj.put("cid", Integer.valueOf(EngineConst.cId).toString());
                    jobj.put("uid", Integer.valueOf(EngineConst.uId).toString());
                    jobj.put("readAuthority", Integer.valueOf(allowView ? 1 : 0).toString());
                    jobj.put("addAuthority", Integer.valueOf(allowSetForMe ? 1 : 0).toString());
                    jobj.put("device", URLEncoder.encode("android", "utf-8"));
                    jobj.put("token", sToken);
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("jsontxt", jobj.toString());
                    transId = CLogicApi.doHttpRequestByMap(VersionHelper.getScheduleSetAuthorityUrl(), true, params, super.getBizType());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return transId;
            }

            @Override
            public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
                // The cached values are read before parsing so that each failure path can report
                // them.
                SharedPreferences sp = IMOApp.getApp().getSharedPreferences("schedule_settings", Context.MODE_PRIVATE);
                boolean av = sp.getBoolean("allowView", true);
                boolean ac = sp.getBoolean("allowSetForMe", true);
                if (ret == 0 && data != null) {
                    String jsonStr = new String(data);
                    try {
                        JSONObject jobj = new JSONObject(jsonStr);
                        LogFactory.e(TAG, jsonStr.toString());
                        // Success is decided by the JSON result field once ret is 0.
                        boolean result = jobj.getBoolean("result");
                        if (result) {
                            IMOApp.getApp().getSharedPreferences("schedule_settings", Context.MODE_PRIVATE).edit()
                                    .putBoolean("allowView", allowView)
                                    .putBoolean("allowSetForMe", allowSetForMe).apply();
                            evt_onSettingsModify.invoke(0, EngineConst.cId, EngineConst.uId, allowView, allowSetForMe);
                        } else {
                            evt_onSettingsModify.invoke(-1, EngineConst.cId, EngineConst.uId, av, ac);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        evt_onSettingsModify.invoke(-1, EngineConst.cId, EngineConst.uId, av, ac);
                    }
                } else {
                    evt_onSettingsModify.invoke(-1, EngineConst.cId, EngineConst.uId, av, ac);
                }
            }

            @Override
            public void initParams(Object... params) {
                allowView = (Boolean) params[0];
                allowSetForMe = (Boolean) params[1];
            }
        };
        httpTask.execute(bAllowView, bAllowSetForMe);
        return httpTask.GetTaskId();
    }

    /**
     * Turns a JSON array of schedule items into Schedule objects, composing each id from forUid in
     * the high 32 bits and rid in the low 32. Each item is parsed in its own try block, so an item
     * missing a required field is skipped while the rest still load. The result is a HashSet, so
     * iteration order differs from array order.
     */
    private HashSet<Schedule> encapsulationSchdules(JSONArray arrs, int forUid) throws JSONException {
        int len = arrs.length();
        LogFactory.e(TAG, "schedules json count is " + len);
        HashSet<Schedule> st = new HashSet<Schedule>(len);
        for (int i = 0; i < len; i++) {
            try {
                JSONObject jItem = arrs.getJSONObject(i);
                Schedule item = new Schedule();
                item.setCid(jItem.getInt("cid"));
                item.setUid(jItem.getInt("uid"));
                item.setName(jItem.getString("name"));
                item.setAccount(jItem.getString("account"));
                item.setUc(jItem.getInt("uc"));
                item.setAction(jItem.getString("action"));

                int rid = jItem.getInt("rid");
                // For forUid 5 and rid 7 the id is 5 * 2^32 + 7 = 21474836487.
                long lId = ((long) forUid) << 32 | rid;
                item.setId(lId);
                // The title is decoded with jsonDecode, the reverse of the jsonEncode used when
                // sending; the remark below is stored as received.
                item.setTitle(JsonUtil.jsonDecode(jItem.getString("title")));

                item.setStartTime(jItem.getLong("startTime"));
                item.setEndTime(jItem.getLong("endTime"));
                item.setFullDay(jItem.getInt("isFullDay") == 1);
                item.setEventLevel(jItem.getInt("eventLevel"));

                // reminderTimeBefore comes either as a number or as an array: getInt fails on an
                // array, and the catch then reads the array's first element and keeps the raw
                // array text. An empty array leaves both fields unset, and a missing key makes the
                // whole item skipped.
                try {
                    item.setReminderTimeBefore(jItem.getInt("reminderTimeBefore"));
                    JSONArray rtb = new JSONArray();
                    rtb.put(Integer.valueOf(item.getReminderTimeBefore()).toString());
                    item.setReminderTimeBeforeJson(rtb.toString());
                } catch (Exception e) {// reminderTimeBefore为jsonArray类型时
                    JSONArray rtb = jItem.getJSONArray("reminderTimeBefore");
                    if (rtb != null && rtb.length() > 0) {
                        item.setReminderTimeBefore(rtb.getInt(0));
                        item.setReminderTimeBeforeJson(rtb.toString());
                    }
                }

                item.setDevice(jItem.getString("device"));
                item.setUsers(new ArrayList<UserBaseInfo>());

                item.setOuterSystemUsers(new ArrayList<COuterSystemUser>());

                JSONArray users = jItem.getJSONArray("reminderUid");
                int usersLen = users.length();
                for (int u = 0; u < usersLen; u++) {
                    JSONObject user = users.getJSONObject(u);
                    LogFactory.e(TAG, "------>>> " + user.toString());
                    String source = user.getString("source");
                    String type = user.getString("type");

                    // An entry is an app user only when source is imo or reminder and type is imo,
                    // reminder or meeting; anything else, including empty or "null" text, becomes
                    // an outside user. Source imo with type meeting is an app user, while source
                    // imo with type mail is outside.
                    if (source == null || "".equals(source) || "null".equalsIgnoreCase(source) || type == null
                            || "".equals(type) || "null".equalsIgnoreCase(type)
                            || (!source.equals("imo") && !source.equals("reminder"))
                            || (!type.equals("imo") && !type.equals("reminder")
                            && !type.equals("meeting"))) {
                        COuterSystemUser osu = new COuterSystemUser();
                        osu.account = user.getString("account");
                        osu.name = user.getString("name");
                        osu.source = source;
                        osu.type = type;
                        item.getOuterSystemUsers().add(osu);
                    } else {
                        UserBaseInfo ubi = new UserBaseInfo();
                        // App users must carry numeric cid and uid; without them the outer catch
                        // drops the whole schedule item.
                        ubi.setCid(user.getInt("cid"));
                        ubi.setUid(user.getInt("uid"));
                        ubi.setName(user.getString("name"));
                        ubi.setUser_account(user.getString("account"));
                        item.getUsers().add(ubi);
                        LogFactory.e(TAG, "------->>> cid = " + ubi.getCid() + ", uid = " +
                                ubi.getUid() + ", name = " + ubi.getName());
                    }
                }
                item.setScid(jItem.getInt("scid"));
                item.setSuid(jItem.getInt("suid"));
                item.setSname(jItem.getString("sname"));
                item.setRemark(jItem.getString("remark"));
                item.setClientId(jItem.getString("clientId"));
                item.setCreatedTime(jItem.getLong("created"));
                item.setUpdatedTime(jItem.getLong("updated"));
                item.setRepeat(jItem.getInt("repeat"));

                // remove then add lets a later item that Schedule.equals matches replace the
                // earlier one, since HashSet.add alone would keep the existing element.
                st.remove(item);
                st.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return st;
    }

    /**
     * One page of the user's own incremental sync. Each page sends the highest uc known so far,
     * applies the returned items to both stores, stores the new uc, and when the server says
     * continue starts another task with that uc. Only the task made by syncCarlenderList is marked
     * top and carries a command.
     */
    class SyncSelfListTask extends CalendarBizTask {

        /**
         * Starts as the requested counter and is raised to the largest uc in the reply, then saved
         * and passed to the next page.
         */
        private int uc;
        private boolean bTopTask = false;

        public boolean isTopTask() {
            return bTopTask;
        }

        public void setTopTask(boolean bTopTask) {
            this.bTopTask = bTopTask;
        }

        @Override
        public void initParams(Object... params) {
            super.setsBizType("SyncSelfListTask");
            uc = (Integer) params[0];
        }

        @Override
        protected boolean ifSuccessByRetCode() {
            // retCode 3 counts as success besides 0; onGetHttpResult reports it with a null list.
            return retCode == 0 || retCode == 3;
        }

        @Override
        public int sendRequest(String sToken) {
            try {
                // Transaction id for this page, kept in the shared field.
                m_nHttpTransId = CIdGenerator.GetNextId();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("transid", Integer.valueOf(m_nHttpTransId).toString());
                jsonObj.put("cid", Integer.valueOf(EngineConst.cId).toString());
                jsonObj.put("uid", Integer.valueOf(EngineConst.uId).toString());
                jsonObj.put("uc", Integer.valueOf(uc).toString());
                jsonObj.put("device", URLEncoder.encode("android", "utf-8"));
                jsonObj.put("token", sToken);

                LogFactory.d(TAG, "reqJson: " + maskToken(jsonObj.toString(), sToken));

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("jsontxt", jsonObj.toString());
                int transId = CLogicApi.doHttpRequestByMap(VersionHelper.getScheduleSyncListUrl(),
                        true, params, super.getBizType());
                return transId;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return -1;
        }

        @Override
        public void onGetHttpResult(Integer ret, Integer errorCode, byte[] data) {
            String jsonStr = "";
            if (data != null) {
                jsonStr = new String(data);
            }

            try {
                if (ret == 0) {
                    // A transport success with null data parses the empty string, which throws and
                    // reports failure.
                    JSONObject jobj = new JSONObject(jsonStr);
                    LogFactory.e(TAG, "retJson: " + jobj.toString());
                    // The code is read from the body here, not from the task's retCode.
                    if (jobj.has("retCode")) {
                        int code = jobj.getInt("retCode");
                        // maxuc is only logged.
                        if (jobj.has("maxuc")) {
                            int maxUc = jobj.getInt("maxuc");
                            LogFactory.e(TAG, "max uc is " + maxUc);
                        }
                        switch (code) {
                            case 0: {
                                int hasMore = jobj.getInt("continue");
                                JSONArray arrs = jobj.getJSONArray("data");
                                // Own items get the current uid in the high 32 bits of their id.
                                HashSet<Schedule> st = encapsulationSchdules(arrs, EngineConst.uId);

                                for (Schedule s : st) {
                                    CCalendar c = s.toCarlendar();
                                    long lSrvId = s.getId();
                                    c.setSrvId(lSrvId);
                                    c.setId(lSrvId);
                                    LogFactory.e(TAG, "schedule" + s.getName() + " uc:" + s.getUc());
                                    // A sent uc of 10 and items with uc 11, 14 and 12 leave uc at
                                    // 14, which is stored and sent by the next page.
                                    if (uc < s.getUc()) {
                                        uc = s.getUc();
                                    }
                                    int nType = CommonConst.ScheduleOpType.fromString(s.getAction());
                                    // Deletes run system first and then local, because
                                    // deleteSystemCalendar needs the local row.
                                    if (nType == 2) {    // 删除
                                        deleteSystemCalendar(c.getSrvId());
                                        deleteLocalCalendar(c.getSrvId());
                                    } else {
                                        // For a positive srvId, saveCalendar replaces the item's
                                        // previous system event.
                                        saveCalendar(c);
                                    }
                                }

                                // The counter is written once, after every item on the page has
                                // been applied.
                                IMOApp.imoStorage.addValueInFlagsTable(String.format(IMOApp.getApp().getString(R.string.schedules_maxuc_key), EngineConst.cId, EngineConst.uId), uc);
                                ArrayList<Schedule> list = new ArrayList<Schedule>(st);
                                // The continuation task is not top and has no command set, so the
                                // caller's command is completed by this page's NotifyResult.
                                if (hasMore == 1) {
                                    SyncSelfListTask selfListTask = new SyncSelfListTask();
                                    selfListTask.execute(uc);
                                }
                                NotifyResult(ret, uc, hasMore == 1, EngineConst.cId, EngineConst.uId, list, m_oCommand);
                                break;
                            }
                            default: {
                                // retCode 8 reports uc 0 with no command; retCode 3 reports the
                                // unchanged uc and, in the top task, completes the command; any
                                // other code reports nothing.
                                if (code == 8) {
                                    NotifyResult(ret, 0, false, EngineConst.cId, EngineConst.uId, null, null);
                                    break;
                                } else if (code == 3) {
                                    if (bTopTask) {
                                        NotifyResult(ret, uc, false, EngineConst.cId, EngineConst.uId, null, m_oCommand);
                                    } else {
                                        NotifyResult(ret, uc, false, EngineConst.cId, EngineConst.uId, null, null);
                                    }
                                }
                            }
                        }
                    } else {
                        // A body without retCode reports uc 0 and no list with the transport ret.
                        NotifyResult(ret, 0, false, EngineConst.cId, EngineConst.uId, null, null);
                    }
                } else {
                    NotifyResult(ret, 0, false, EngineConst.cId, EngineConst.uId, null, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                NotifyResult(ret, 0, false, EngineConst.cId, EngineConst.uId, null, null);
            }
        }

        /**
         * Fires evt_onSyncSelfCalendarList and then, if a command is given, executeS for nRet 0 or
         * executeF otherwise; nRet is the transport result, not the server code.
         */
        private void NotifyResult(int nRet, int nUc, boolean bIfContinue, int nCid, int nUid, ArrayList<Schedule> lsS, ICommand oCmd) {
            evt_onSyncSelfCalendarList.invoke(nRet, nUc, bIfContinue, nCid, nUid, lsS);
            if (oCmd != null) {
                if (nRet == 0) {
                    oCmd.executeS();
                } else {
                    oCmd.executeF();
                }
            }
        }
    }

    /**
     * Schedules a wake-up broadcast to AlarmClockReceiver at lAlertTime, a wall-clock time in
     * milliseconds, carrying the schedule fields as extras. The PendingIntent uses request code 0
     * with FLAG_UPDATE_CURRENT, and PendingIntent matching ignores extras, so a new call updates
     * the extras and replaces the alarm of any earlier pending one for this receiver and action.
     */
    public static void setAlarm(Context ctx, long lAlertTime, long lId, String sClientId, String sTitle, long lBeginTime, long lEndTime, int nType, String sRemark, int nReminderBeforeInSeconds, int nFullday, int nCreatorCid, int nCreatorUid) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            Intent it = new Intent(ctx, AlarmClockReceiver.class);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in
            // the stopped state.
            it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            it.setAction("com.elretor.intent.action.ALARM_CLOCK");
            it.putExtra("clientId", sClientId);
            it.putExtra("title", sTitle);
            it.putExtra("beginTime", lBeginTime);
            it.putExtra("endTime", lEndTime);
            it.putExtra("type", nType);
            it.putExtra("remark", sRemark);
            it.putExtra("reminderBefore", nReminderBeforeInSeconds);
            it.putExtra("fullDay", nFullday);
            it.putExtra("creatorUid", nCreatorUid);
            it.putExtra("Id", lId);

            // The creator's name is added only when the user manager returns one.
            String sName = IMOApp.getApp().getUserManager().getUserNamaByUidAndCid(nCreatorUid, nCreatorCid);
            if (sName != null) {
                it.putExtra("name", sName);
            }

            long l = (lAlertTime - System.currentTimeMillis()) / 1000;

            PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP wakes the device at the wall-clock time; a time already past fires at
            // once.
            am.set(AlarmManager.RTC_WAKEUP, lAlertTime, sender);
        }
    }

    /**
     * Cancels the pending broadcast that setAlarm registered. The PendingIntent is matched by
     * receiver class, action and request code 0, not by extras, so the values put here do not pick
     * out a particular schedule.
     */
    public static void cancelAlarm(Context ctx, long lAlertTime, long lClientId, String sTitle, long lBeginTime, long lEndTime, int nType, String sRemark, int nReminderBeforeInSeconds, int nFullday, int nCreatorUid) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            Intent it = new Intent(ctx, AlarmClockReceiver.class);
            it.setAction("com.elretor.intent.action.ALARM_CLOCK");
            it.putExtra("clientId", lClientId);
            it.putExtra("title", sTitle);
            it.putExtra("beginTime", lBeginTime);
            it.putExtra("endTime", lEndTime);
            it.putExtra("type", nType);
            it.putExtra("remark", sRemark);
            it.putExtra("reminderBefore", nReminderBeforeInSeconds);
            it.putExtra("fullDay", nFullday);
            it.putExtra("creatorUid", nCreatorUid);

            PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, it, 0);
            // And cancel the alarm.
            am.cancel(sender);
        }
    }

    public static void setAlarm(Context ctx, long lAlertTime, CCalendar cl) {
    }

    /**
     * Base for this class's tasks, adding m_nHttpTransId, which sendRequest sets and
     * createOrModifyCarlender's getCommonRspPara compares with the reply's repId.
     */
    private static abstract class CalendarBizTask extends AbsBizHttpTask {
        protected int m_nHttpTransId = 0;
    }
}
