/*
 * Mirrors the user's server-side schedules into the Android system calendar, a local alarm content
 * provider and AlarmManager alarms. startSyncTask reads the stored user-count marker (uc), clears
 * the app's system calendar when that marker is 0, makes sure a calendar exists, and starts
 * SyncSelfListTask. That task posts the marker to the reminder URL, parses each returned page with
 * parseSchedules, and then either saves each schedule (system event plus alarm and relation rows)
 * or deletes it; it stores the raised marker and chains another task while the server reports
 * more. calendarId is state shared by the calendar setup, clearing and event-insert paths, and is
 * guarded by the instance lock. Results reach listeners through CommonDelegate fields, which the
 * public event names alias.
 */
package com.elretor.corp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.elretor.R;
import com.elretor.common.COuterSystemUser;
import com.elretor.common.CommonConfig;
import com.elretor.common.MediaSettings;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.schedule.CCalendar;
import com.elretor.module.schedule.Schedule;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.receiver.AlarmClockReceiver;
import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.task.TaskLimits;
import com.elretor.task2.BizHttpTask;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.CalendarUtils;
import com.elretor.util.MessageJsonParser;
import com.elretor.util.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarSync {
	
	public static String TAG = "CarlenderLogic";

	/**
	 * Row id of the app's calendar in the system Calendars table; 0 or less means not yet
	 * resolved, so ensureCalendarExists queries for it or creates it. clearImoCalendars resets it
	 * to 0, and volatile makes that reset visible to threads that read it outside the lock, as
	 * saveCalendarToSystem does.
	 */
	private volatile long calendarId = 0;
	/**
	 * Gates dumpCalendars and dumpEvents; while it is false both return at once.
	 */
	private boolean enabled = false;

	/**
	 * Common base for the HTTP tasks; transId keeps the counter value a request was sent with,
	 * which SyncSelfListTask puts in the transid field.
	 */
	abstract static class BaseSyncTask extends BizHttpTask
	{
		protected int transId = 0;
	}
	
	/**
	 * Each delegate is built with the argument types its invoke carries, in order. The public
	 * event fields near the end of the class are aliases of these same objects, so listeners on
	 * either name get the same calls.
	 */
	public CommonDelegate calendarSaveParams = new CommonDelegate(new Class[] {Integer.class, Integer.class, CCalendar.class, ArrayList.class});
	/**
	 * Invoked by SyncSelfListTask.notifyResult with (retCode, uc, hasMore, cid, uid, schedules)
	 * for every outcome of a list page, success or not.
	 */
	public CommonDelegate syncListParams = new CommonDelegate(new Class[] {Integer.class, Integer.class, Boolean.class, Integer.class, Integer.class, ArrayList.class});
	public CommonDelegate scheduleSyncParams = new CommonDelegate(new Class[] {Integer.class, Integer.class,Integer.class,Integer.class, Boolean.class, Integer.class, Integer.class, HashSet.class, HashSet.class});
	public CommonDelegate calendarUpdateParams = new CommonDelegate(new Class[] {Integer.class, Integer.class, CCalendar.class, ArrayList.class});
	public CommonDelegate taskParams = new CommonDelegate(new Class[] {Integer.class, Integer.class});
	public CommonDelegate schedulePollParams = new CommonDelegate(new Class[] {Integer.class, Integer.class,Integer.class, Boolean.class, Boolean.class});
	public CommonDelegate scheduleFetchParams = new CommonDelegate(new Class[] {Integer.class, Integer.class, Integer.class,Boolean.class, Boolean.class});
		
	/**
	 * Sets the system alarm for the schedule's next reminder (the boot restore calls this for every
	 * enabled alarm row): a broadcast to AlarmClockReceiver with the schedule as extras, one pending
	 * alarm per schedule. A schedule without a reminder (reminderBefore < 0) or with no reminder
	 * still ahead sets nothing.
	 */
	public static void onCalendarChanged(Context context, long alarmId, CCalendar calendar){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A null AlarmManager or a negative reminderBefore (no reminder) ends here, before any
		// time math.
		if (am == null || calendar.getReminderBefore() < 0) {
			return;
		}
		long now = System.currentTimeMillis();
		Calendar begin = Calendar.getInstance();
		// Begin is rolled forward one repeat step at a time until its reminder (begin minus
		// reminderBefore seconds) lies after now; a type-1 or unknown type never enters the loop.
		// Example: daily, begin yesterday 09:00, reminderBefore 600, now today 10:00. One step
		// gives a reminder at 08:50 today, still past; a second step gives begin tomorrow 09:00
		// with the alert at 08:50 tomorrow.
		begin.setTimeInMillis(calendar.getBeginTime() * 1000L);
		// repeat types: 1 once, 2 daily, 3 weekly, 4 monthly, 5 yearly, 6 workdays
		while (begin.getTimeInMillis() - calendar.getReminderBefore() * 1000L <= now && calendar.getRepeatType() > 1 && calendar.getRepeatType() <= 6) {
			// Maps the repeat type to the Calendar field to add. Entries 0 and 1 are never used
			// because the loop requires a type above 1; WEEK_OF_YEAR plus one moves seven days,
			// and workdays step by DATE.
			int field = new int[]{0, 0, Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR, Calendar.DATE}[calendar.getRepeatType()];
			begin.add(field, 1);
			// For workdays, a step that lands on Saturday or Sunday keeps moving a day at a time,
			// so Friday advances to Monday.
			while (calendar.getRepeatType() == 6 && (begin.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || begin.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
				begin.add(Calendar.DATE, 1);
			}
		}
		long alertTime = begin.getTimeInMillis() - calendar.getReminderBefore() * 1000L;
		// Only a schedule whose type is outside 2 to 6 can still have a past alert here, since the
		// loop above runs until the alert is ahead; such a schedule sets nothing.
		if (alertTime <= now) {
			return;
		}
		Intent it = new Intent(context, AlarmClockReceiver.class);
		it.setAction(AlarmClockReceiver.ACTION_ALARM_CLOCK);
		it.putExtra("clientId", calendar.getClientId());
		it.putExtra("title", calendar.getTitle());
		it.putExtra("beginTime", begin.getTimeInMillis() / 1000L);
		// End time shifts by the same number of seconds as begin moved, which keeps the duration:
		// begin 1000 and end 4600, with begin moved to 87400, give end 91000.
		it.putExtra("endTime", calendar.getEndTime() + (begin.getTimeInMillis() / 1000L - calendar.getBeginTime()));
		it.putExtra("type", calendar.getRepeatType());
		it.putExtra("remark", calendar.getRemark());
		it.putExtra("reminderBefore", calendar.getReminderBefore());
		it.putExtra("fullDay", calendar.isFullDay() ? 1 : 0);
		it.putExtra("creatorUid", calendar.getCreatorUid());
		// A nonzero alarmId argument wins over the calendar's own alarm id for the Id extra, but
		// the PendingIntent request code below always comes from the calendar's alarm id.
		it.putExtra("Id", alarmId != 0 ? alarmId : calendar.getAlarmId());
		// The request code is the alarm id cut to int. FLAG_UPDATE_CURRENT reuses the pending
		// intent of an equal intent with that code and refreshes its extras, and AlarmManager.set
		// cancels any earlier alarm for the same PendingIntent before setting the new time.
		PendingIntent sender = PendingIntent.getBroadcast(context, (int) calendar.getAlarmId(), it,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// RTC_WAKEUP wakes the device at the wall-clock alertTime; on newer Android versions set
		// may deliver inexactly.
		am.set(AlarmManager.RTC_WAKEUP, alertTime, sender);
	}
	
	/**
	 * Request-type key handed to TaskScheduler.startMapTask with the schedule-list post in
	 * SyncSelfListTask.sendRequest.
	 */
	final int getRequestType() {


		return MediaSettings.packKey(4, 0, 3);

	}

	/**
	 * Marks a provider URI as written by a sync adapter for account imo_<uid> with
	 * getAccountType's type; the calendar provider lets only sync adapters insert calendars and
	 * write some sync columns. Every calendar, event and reminder write in this class goes through
	 * here, while queries use the plain URIs.
	 */
	private Uri buildSyncUri(Uri rawUri){
		return rawUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "imo_"+Integer.valueOf(NetworkConstants.uid).toString())
				.appendQueryParameter("account_type", getAccountType())
				.build();
	}

	/**
	 * Account type is "imo" when the build manufacturer matches the name tested here (ignoring
	 * case), otherwise "LOCAL". The same string is used when creating the calendar and in
	 * buildSyncUri, so the calendar and later sync-adapter writes name one account type.
	 */
	private String getAccountType(){
		return Build.MANUFACTURER.compareToIgnoreCase("huawei")==0?"imo":"LOCAL";
	}

	/**
	 * The same manufacturer test getAccountType makes; ensureCalendarExists uses it to look up and
	 * create the calendar under the name Phone instead of imo_<uid>.
	 */
	private boolean isHuawei(){
		return Build.MANUFACTURER.compareToIgnoreCase("huawei")==0;
	}

	private void dumpCalendars(){
		// Log-only: writes every calendar column name, then each row's string and integer values,
		// leaving other types as empty slots. Errors are printed and swallowed, and the cursor is
		// closed in finally.
		if(!enabled)
			return;
		Cursor cursor = null;
		try
		{
			Uri uri = CalendarContract.Calendars.CONTENT_URI;
			String name = "imo_"+Integer.valueOf(NetworkConstants.uid).toString();
			String type = getAccountType();
			cursor = IMOApp.getInstance().getContentResolver()
					.query(
							CalendarContract.Calendars.CONTENT_URI,
							null,
							null,
							null, null
					);
			String columns = "";
			for(int idx=0; idx<cursor.getColumnCount();idx++){
				columns += cursor.getColumnName(idx);
				columns += "  ";
			}
			AppLog.logError(TAG, "calendar columns:"+columns);
			while(cursor!=null&&cursor.moveToNext()){
				String values = "";

				for(int idx=0; idx<cursor.getColumnCount();idx++){
					int type1 = cursor.getType(idx);

					switch(type1){
						case Cursor.FIELD_TYPE_STRING:
							values += cursor.getString(idx);
							values += ",";
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							values += cursor.getInt(idx);
							values += ",";
							break;
						default:
							values += ",";
					}
				}
				AppLog.logError(TAG, "calendar data:"+values);

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(cursor!=null&&!cursor.isClosed())
				cursor.close();
		}
	}

	private void dumpEvents(){
		// The same kind of log dump as dumpCalendars, for every event row; it is called after each
		// successful event insert. Blob, float and null columns add only the separator.
		if(!enabled)
			return;
		AppLog.logError(CalendarSync.TAG, "after insert calendar to system, current data set:");
		Cursor result = null;
		try {
			result = IMOApp.getInstance().getContentResolver()
					.query(
							CalendarContract.Events.CONTENT_URI,
							null,
							null,
							null, null
					);
			String columns = "";
			for(int idx=0; idx<result.getColumnCount();idx++){
				columns += result.getColumnName(idx);
				columns += ",";
			}
			AppLog.logError(CalendarSync.TAG, "colums:"+columns);
			while(result!=null&&result.moveToNext()){
				String values = "";

				for(int idx=0; idx<result.getColumnCount();idx++){
					int type = result.getType(idx);

					switch(type){
						case Cursor.FIELD_TYPE_STRING:
							values += result.getString(idx);
							values += ",";
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							values += result.getInt(idx);
							values += ",";
							break;
						case Cursor.FIELD_TYPE_BLOB:
							values += ",";
							break;
						case Cursor.FIELD_TYPE_FLOAT:
							values += ",";
							break;
						case Cursor.FIELD_TYPE_NULL:
							values += ",";
							break;

					}
				}
				AppLog.logError(CalendarSync.TAG, "new event data:"+values);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(result!=null&&!result.isClosed())
				result.close();
		}
	}
	
    public CalendarSync()
    {
    }
    /*
     * 创建日历账号
     */
    private boolean ensureCalendarExists() {
    	Cursor cursor = null;
    	// The instance lock keeps two callers from both finding no id and creating two calendars,
    	// and startSyncTask takes the same lock around clear-then-ensure. Returns true when the id
    	// was already known, found or created. It returns false when a provider call throws,
    	// including a null insert result, which throws on getLastPathSegment.
    	synchronized(this)
    	{
	    	if (calendarId <= 0)
	    	{
		        try
		        {
		        	Uri uri = CalendarContract.Calendars.CONTENT_URI;
					uri = buildSyncUri(uri);
					// When isHuawei holds, the lookup name becomes Phone, so an existing calendar
					// with that account name is adopted; a calendar created below also takes that
					// name.
					String name = "imo_"+Integer.valueOf(NetworkConstants.uid).toString();
					if(isHuawei()){
						name = "Phone";
						dumpCalendars();
					}
		        	String type = getAccountType();
		        	cursor = IMOApp.getInstance().getContentResolver()
		        			.query(
								CalendarContract.Calendars.CONTENT_URI,
		        				null,
		        				CalendarContract.Calendars.ACCOUNT_NAME+"=?",
		        				new String[]{name},
			                    null
								);
					if (cursor != null && cursor.moveToFirst())
					{
						// An existing calendar is reused: its id is kept and it is set visible and
						// synced again, so events written to it show even if those flags were
						// cleared.
						calendarId = cursor.getLong(cursor.getColumnIndex("_id"));
						
						ContentValues values = new ContentValues();
						values.put(CalendarContract.Calendars.VISIBLE, 1);
						values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
	
						
						IMOApp.getInstance().getContentResolver().update(uri, values,
								CalendarContract.Calendars._ID + "=?",
								new String[]{Long.valueOf(calendarId).toString()});
						
						AppLog.logError(TAG, "Calendar for me exists, Id:" + calendarId);
					}
					else
					{
						LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
						TimeZone timeZone = TimeZone.getDefault();
						
						ContentValues values = new ContentValues();
						String account = "imo";
						// Display name: the mobile number in login mode 2; otherwise
						// getUserAccountLower plus getDomainName when an account is known;
						// otherwise "imo".
						if (loginCache.getLoginMode() == 2)
						{
							account = loginCache.getMobile();
						}
						else if (loginCache.getUserAccountLower() != null)
						{
							account = loginCache.getUserAccountLower() + loginCache.getDomainName();
						}
						values.put(CalendarContract.Calendars.NAME, name);
						// Name, account name and owner account all carry the lookup name, so the
						// account-name query above finds this row on later calls.
						values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);


						values.put(CalendarContract.Calendars.ACCOUNT_TYPE, type);
						values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account);
						values.put(CalendarContract.Calendars.VISIBLE, 1);
						values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0x70008B00);
						values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
						values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
						values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
						values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
						values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND,0);
						values.put(CalendarContract.Calendars.ALLOWED_REMINDERS,"0,1,4");
	
						Uri userCalendarUri = IMOApp.getInstance().getContentResolver().insert(uri, values);
						// The new calendar's id is the last path segment of the returned row URI.
						calendarId = Long.valueOf(userCalendarUri.getLastPathSegment());
						AppLog.logError(TAG, "create Calendar, Id:" + calendarId);
					}
		        	return true;
		        }
		        catch (Exception ex)
		        {
		            ex.printStackTrace();
		            return false;
		        }
		        finally
		        {
		        	if(cursor!=null&&!cursor.isClosed())
		        		cursor.close();
		        }
	    	}
	    	else
	    	{
	    		return true;
	    	}
    	}
    }
    
    public void saveCalendar(CCalendar calendar)
    {
		// The system event goes first. saveCalendarToSystem finds and deletes any earlier event
		// through the alarm rows and sets the new event id on calendar; only then does
		// refreshCalendarOps rewrite those rows from calendar. Reversed, the old event would be
		// looked up in alarm rows that had already been rewritten.
		saveCalendarToSystem(calendar);
		refreshCalendarOps(calendar);
    }
    
    // 保存到系统日历
    private long saveCalendarToSystem(CCalendar calendar){
		AppLog.logError(TAG, "saveCalendarToSystem:"+calendar.toString());
    	Cursor cursor = null;
    	try
    	{
    		// Resolves calendarId before it is put into CALENDAR_ID below.
    		ensureCalendarExists();
    		ContentValues values = new ContentValues();
    		TimeZone timeZone = TimeZone.getDefault();
    		
    		Calendar aCalendar = Calendar.getInstance();
    		aCalendar.setTimeInMillis(calendar.getBeginTime() * 1000L);
    		
    		int year = CalendarUtils.getYear(aCalendar);
    		int month = CalendarUtils.getMonth(aCalendar);
    		int dayOfMonth = CalendarUtils.getDayOfMonth(aCalendar);
    		int dayOfWeek = CalendarUtils.getDayOfWeek(aCalendar);
    		// 系统的毫秒数，所以要*1000
    		values.put(CalendarContract.Events.DTSTART, calendar.isFullDay() ? (calendar.getBeginTime() * 1000L + 1000L) : calendar.getBeginTime() * 1000L);
			// Events are always written as timed, not all-day; a full-day schedule instead starts
			// one second after its begin time.
			values.put(CalendarContract.Events.ALL_DAY, 0);
    		values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
    		values.put(CalendarContract.Events.DTEND, calendar.getEndTime() * 1000L);
    		values.put(CalendarContract.Events.TITLE, calendar.getTitle());
    		values.put(CalendarContract.Events.DESCRIPTION, calendar.getRemark());
    		values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			values.put(CalendarContract.Events.EVENT_LOCATION, "");//地点：空
			values.put(CalendarContract.Events.STATUS, 1);//1 ：CONFIRMED，2 ：CANCELED

    		 //设置重复规则
    		String rruleString = null;
    		// RRULE per repeat type: 1 stores an empty rule, 2 daily, 3 weekly on the begin
    		// weekday (dayOfWeek 1 picks SU, 7 picks SA), 4 monthly on the begin day, 5 yearly on
    		// the begin month and day, and 6 every Monday to Friday. Any other type leaves
    		// rruleString null and writes no RRULE. Example: type 4 on the 15th gives
    		// FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=+15.
    		switch (calendar.getRepeatType()) {
    		case 1:
    			rruleString = "";
    			break;
    		case 2:
    			rruleString = "FREQ=DAILY;INTERVAL=1";
    			break;
    		case 3:
    			rruleString = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY="
    					+ (new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"})[dayOfWeek - 1];
    			break;
    		case 4:
    			rruleString = "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=+" + dayOfMonth;
    			break;
    		case 5:
    			rruleString = "FREQ=YEARLY;INTERVAL=1;BYMONTH=+" + month + ";BYMONTHDAY=+" + dayOfMonth;
    			break;
    		case 6:
    			rruleString = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=MO,TU,WE,TH,FR";
    			break;
    		}
    		if (rruleString != null) {
    			values.put(CalendarContract.Events.RRULE, rruleString);
    		}

			ContentValues reminderValues = new ContentValues();
			// Reminder minutes use integer division, so 900 seconds give 15 and 90 seconds give 1;
			// the reminder row is inserted below only when reminderBefore is 0 or more.
			reminderValues.put(CalendarContract.Reminders.MINUTES, calendar.getReminderBefore() / 60);
			reminderValues.put(CalendarContract.Reminders.METHOD,
					CalendarContract.Reminders.METHOD_ALERT);

    		// A schedule with a row id may already have an event, so that event is removed first
    		// to avoid a duplicate; its id is read from the alarm rows, which refreshCalendarOps
    		// has not yet rewritten.
    		if (calendar.getRowId() > 0) {
    			deleteSystemCalendar(calendar.getRowId());
			}
    		
    		Uri calendarUri = IMOApp.getInstance().getContentResolver().insert(buildSyncUri(CalendarContract.Events.CONTENT_URI), values);
			if(calendarUri!=null){
				// The event id is taken from the returned row URI, stored on calendar and
				// returned; -1 below means the insert gave no URI or a step threw.
				long eventId = Long.valueOf(calendarUri.getLastPathSegment());
				reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
				calendar.setEventId(eventId);
				if(calendar.getReminderBefore()>=0){
					Uri reminderUri = IMOApp.getInstance().getContentResolver().insert(buildSyncUri(CalendarContract.Reminders.CONTENT_URI),reminderValues);
					AppLog.logError(TAG, "inset to System reminder successful, id:"+reminderUri.getLastPathSegment());
				}
				AppLog.logError(TAG, "inset to System events successful, title: "+calendar.getTitle());
				dumpEvents();
				return eventId;
			}else{
				AppLog.logError(TAG, "inset to System Events fail, title"+calendar.getTitle());
			}

    		return -1;
    	}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}
		finally{
			if(cursor!=null&&!cursor.isClosed())
				cursor.close();
		}
    }
    
    public void refreshCalendarOps(CCalendar calendar){
		// Replaces this schedule's local rows. Relation rows keyed by the row id are deleted
		// first, outside the batch; the batch then deletes the alarm row with that id, inserts it
		// afresh from calendar and adds one relation row per value from CCalendar.toUserValues.
		IMOApp.getInstance().getContentResolver().delete(CCalendar.RelationColumns.CONTENT_URI, "_id=?",
				new String[]{Long.valueOf(calendar.getRowId()).toString()});
		ArrayList<ContentProviderOperation> oOps = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation op = ContentProviderOperation.newDelete(ContentUris.withAppendedId(CCalendar.AlarmColumns.CONTENT_URI,
				calendar.getRowId())).build();
		oOps.add(op);
		op = ContentProviderOperation.newInsert(CCalendar.AlarmColumns.CONTENT_URI).withValues(CCalendar.toContentValues(calendar))
				.build();
		oOps.add(op);
		ArrayList<ContentValues> values = (ArrayList<ContentValues>) CCalendar.toUserValues(calendar);
		for (ContentValues contentValues : values)
		{
			op = ContentProviderOperation.newInsert(CCalendar.RelationColumns.CONTENT_URI).withValues(contentValues).build();
			oOps.add(op);
		}
		try {
			// All operations go to the com.elretor.Alarm authority in one applyBatch call, applied
			// in list order. An exception is printed and swallowed, and the relation delete above
			// stays in effect.
			IMOApp.getInstance().getContentResolver().applyBatch("com.elretor.Alarm",oOps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long findSystemEventId(long rid){
		Cursor cursor = null;
		try
		{
			// Finds the alarm row whose srvId matches and returns the long at column index 3 of
			// the first match, which deleteSystemCalendar uses as the system event id. No match, a
			// null cursor or any error gives -1.
			cursor = IMOApp.getInstance().getContentResolver().query(
					CCalendar.AlarmColumns.CONTENT_URI,
					null,
					"srvId=?",
					new String[]{Long.valueOf(rid).toString()},
					null
			);
			if(cursor.moveToNext()){
				return cursor.getLong(3);
			}else{
				return -1;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}
		finally{
			if(cursor!=null&&!cursor.isClosed())
				cursor.close();
		}
	}

	void deleteCalendarBySrvId(long calendarSrvId){
		// Must follow deleteSystemCalendar for the same id, since that method finds the event
		// through the alarm rows removed here.
		int count = IMOApp.getInstance().getContentResolver().delete(CCalendar.AlarmColumns.CONTENT_URI, "srvId=?",
				new String[]{Long.valueOf(calendarSrvId).toString()});
		// Relation rows are deleted only if an alarm row went, addressed by the same id appended
		// to the relation URI.
		if(count>0){
			Uri deleteCalendarUri = ContentUris.withAppendedId(CCalendar.RelationColumns.CONTENT_URI, calendarSrvId);
			IMOApp.getInstance().getContentResolver().delete(deleteCalendarUri, null, null);
		}
	}

	void deleteSystemCalendar(long calendarSrvId){
		AppLog.logError(TAG, "deleteSystemCalendar, srvId:"+calendarSrvId);
		long systemEventId = findSystemEventId(calendarSrvId);
		// Nothing happens when no alarm row maps the id to an event; otherwise the event and every
		// reminder row pointing at it are deleted through sync-adapter URIs, with errors printed
		// and swallowed.
		if(systemEventId>0){
			try
			{
				int count = 0;
				Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, systemEventId);
				count += IMOApp.getInstance().getContentResolver().delete(buildSyncUri(deleteUri), null, null);

				count += IMOApp.getInstance().getContentResolver().delete(buildSyncUri(CalendarContract.Reminders.CONTENT_URI), CalendarContract.Reminders.EVENT_ID+"=?", new String[]{Long.valueOf(systemEventId).toString()});
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private void clearImoCalendars(int uid){
		Cursor cursor = null;
		// Forgetting the id first makes the next ensureCalendarExists look the calendar up or
		// create it again, even if the delete below fails.
		calendarId = 0;
		Uri calendarUri = buildSyncUri(CalendarContract.Calendars.CONTENT_URI);
		try
		{
			// Looks up calendars by account name imo_<current uid> and deletes only the first
			// match, through a sync-adapter URI.
			cursor = IMOApp.getInstance().getContentResolver()
					.query(
							CalendarContract.Calendars.CONTENT_URI,
							null,
							CalendarContract.Calendars.ACCOUNT_NAME+"=?",
							new String[]{"imo_"+Integer.valueOf(NetworkConstants.uid).toString()},
							null
					);
			if (cursor == null)
				return;

			boolean notDone = cursor.moveToFirst();
			if (notDone)
			{
				long existingId = cursor.getLong(cursor.getColumnIndex("_id"));
				if(existingId>0)
				{
					Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, existingId);
					deleteUri = buildSyncUri(deleteUri);
					IMOApp.getInstance().getContentResolver().delete(deleteUri, null, null);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			if(cursor!=null&&!cursor.isClosed())
				cursor.close();
		}
	}

	public int startSaveTask(CCalendar calendar){
		// Starts the create task with the calendar and returns its task id, which listeners can
		// match against the taskId in the create result.
		CreateCalendarTask createCalendarTask = new CreateCalendarTask(this);
		createCalendarTask.execute(calendar);
		return createCalendarTask.GetTaskId();
	}

	public int startSyncTask(TaskLimits command){
		int uc;
		synchronized(this){
			// The marker is kept per cid and uid and read under the lock; -1 means none is stored
			// and is treated as 0. With 0 the request asks for everything from the start, so the
			// app's calendar is cleared and set up again, and the lock keeps another
			// ensureCalendarExists from running between the two steps.
			uc = IMOApp.imoStorage.getInt(String.format(IMOApp
					.getInstance().getString(R.string.schedules_maxuc_key), NetworkConstants.cid, NetworkConstants.uid));
			//uc为-1时表示不存在
			if (uc == -1)
			{
				uc = 0;
			}
			if(uc == 0){
				clearImoCalendars(NetworkConstants.uid);
			}
			ensureCalendarExists();
		}
		AppLog.logError(TAG, "current uc is "+uc);
		SyncSelfListTask syncSelfListTask = new SyncSelfListTask();
		syncSelfListTask.setCommand(command);
		syncSelfListTask.setUseCommand(true);
		// The command goes only to this first task; pages chained by onGetHttpResult run without
		// one.
		syncSelfListTask.execute(uc);
		return syncSelfListTask.GetTaskId();
	}

	public int startUpdateTask(int cid, int uid, long rid, long alarmId,
			int uc, int transId){
		OtherScheduleRequest otherScheduleRequest = new OtherScheduleRequest(this);
		otherScheduleRequest.execute(cid, uid, rid, alarmId, uc, transId);
		return otherScheduleRequest.GetTaskId();
	}
	
	public int startDeleteTask(long rid){
		UserInfoRequest2 userInfoRequest = new UserInfoRequest2(this);
		userInfoRequest.execute(rid);
		return userInfoRequest.GetTaskId();
	}

	public int startQueryTask(int cid, int uid){
		GetAuthorityTask getAuthorityTask = new GetAuthorityTask(this);
		getAuthorityTask.execute(cid, uid);
		return getAuthorityTask.GetTaskId();
	}

	public int startFetchTask(boolean isForce, boolean clear){
		SetAuthorityTask setAuthorityTask = new SetAuthorityTask(this);
		setAuthorityTask.execute(isForce,clear);
		return setAuthorityTask.GetTaskId();
	}

    class SyncSelfListTask extends BaseSyncTask
    {
		/**
		 * Marker sent with the request. While a page is processed it is raised to the highest user
		 * count seen, and that value is stored and handed to the next page.
		 */
		private int uc;

		/**
		 * When true, a server result 3 is also reported to m_oCommand; startSyncTask sets it, and
		 * chained pages leave it false.
		 */
		private boolean useCommand = false;
		/** Told the outcome: getMaxRetries() on success, getMaxConcurrency() on failure. */
		private TaskLimits m_oCommand;

		public void setUseCommand(boolean useCommand) {
			this.useCommand = useCommand;
		}

		public void setCommand(TaskLimits command) {
			this.m_oCommand = command;
		}
		
        @Override
        public void initParams(Object...objects)
        {
        	setsBizType("SyncSelfListTask");
        	// Takes the starting marker from the first execute argument.
        	uc = (Integer)objects[0];
        }
        
        @Override
        protected boolean ifSuccessByRetCode()
        {
        	// Server result 3 counts as success for the base task, alongside 0.
        	return  ((retCode == 0) || (retCode == 3));
        }
        
        @Override
        public int sendRequest(String token)
        {
			int reqId = -1;
			try
			{
				// A fresh counter value per request, kept in transId and sent as transid.
				transId = IdGenerator.nextCounter();//req id
				JSONObject reqJson = new JSONObject();
				reqJson.put("transid", Integer.valueOf(transId).toString());
				reqJson.put("cid", Integer.valueOf(NetworkConstants.cid).toString());
				reqJson.put("uid", Integer.valueOf(NetworkConstants.uid).toString());
				reqJson.put("uc", Integer.valueOf(uc).toString());
				reqJson.put("device", URLEncoder.encode("android", "utf-8"));
				// Logged before the token is added, so the token stays out of the debug log.
				AppLog.logDebug(TAG, "reqJson: " + reqJson.toString());
				reqJson.put("token", token);

				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("jsontxt", reqJson.toString());
				// Posted as one form field, jsontxt; the request id, or -1 if building the JSON
				// failed, is returned to the base task.
				reqId = TaskScheduler.startMapTask(ServerConfig.getMyReminderUrl(), true, postData, getRequestType());

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			return reqId;
			}

        @Override
        public void onGetHttpResult(Integer retCode, Integer errorCode, byte[] content)
        {
			String result = "";
			if (content != null)
			{
				// The body is decoded with the platform default charset. A null body becomes an
				// empty string, which makes JSON parsing throw and take the catch path.
				result = new String(content);
			}
			try
			{
				// retCode here is the transport result. Only 0 reads the body; anything else is
				// reported to listeners and the command as a failure.
				if (retCode == 0)
				{
					JSONObject retJson = new JSONObject(result);
					AppLog.logError(TAG, "retJson: " + retJson.toString());

					if (retJson.has("retCode"))
					{
						int resultCode = retJson.getInt("retCode");
						if (retJson.has("maxuc"))
						{
							int maxUc = retJson.getInt("maxuc");
							AppLog.logError(TAG, "max uc is " + maxUc);
						}
						switch (resultCode)
						{

							case 0:

								// continue equals 1 when the server holds more pages; a missing
								// continue or data key throws and is reported through the catch.
								int cont = retJson.getInt("continue");
								JSONArray jsonArray = retJson.getJSONArray("data");
								HashSet<Schedule> oSchedules = parseSchedules(jsonArray, NetworkConstants.uid);
								for (Schedule schedule : oSchedules)
								{
									CCalendar calendar = schedule.toCalendar();
									long srvId = schedule.getScheduleId();
									// Row id and alarm id are both the composite schedule id from
									// parseSchedules, so a schedule keeps the same local keys
									// across syncs.
									calendar.setRowId(srvId);
									calendar.setAlarmId(srvId);
									AppLog.logError(TAG, "schedule"+schedule.getName() + " uc:" + schedule.getUserCount());
									if (uc < schedule.getUserCount())
									{
										uc = schedule.getUserCount();
									}
									int action = CommonConfig.ActionCodeParser.parseAction(schedule.getAction());
									// 2: the schedule was deleted on the server
									if (action == 2){
										// The system event is deleted before the alarm rows
										// because its id is found through those rows.
										deleteSystemCalendar(calendar.getRowId());
										deleteCalendarBySrvId(calendar.getRowId());
									}else{
										// Any other action replaces the schedule's old event and
										// local rows with the new data.
										saveCalendar(calendar);
									}
						
						
								}
								// The raised marker is stored before chaining, so a later
								// startSyncTask resumes from it even if the chained page fails.
								IMOApp.imoStorage.putInt(String
								.format(IMOApp.getInstance().getString(R.string.schedules_maxuc_key), NetworkConstants.cid,
								NetworkConstants.uid), uc);
								ArrayList values = new ArrayList(oSchedules);
								if (cont == 1)
								{
									// The next page runs as a new task with the raised marker and
									// without a command.
									new SyncSelfListTask().execute(uc);
								}
								// Reports the transport retCode, 0 here, so a command hears
								// success; hasMore tells listeners that another page will follow.
								notifyResult(retCode, uc, cont == 1, NetworkConstants.cid, NetworkConstants.uid, values,m_oCommand);
								break;
							case 8:
								// Result 8: listeners get marker 0 and no schedules, and the
								// command is not told.
								notifyResult(retCode, 0, false, NetworkConstants.cid, NetworkConstants.uid, null, null);
								break;
							case 3:
								// Result 3 is reported with the unchanged marker and no schedules.
								// The retCode passed is the transport 0, so a command, when
								// useCommand is set, hears success.
								if(useCommand){
									notifyResult(retCode, uc, false, NetworkConstants.cid, NetworkConstants.uid, null,m_oCommand);
								}else{
									notifyResult(retCode, uc, false, NetworkConstants.cid, NetworkConstants.uid, null, null);
								}
								break;
							default:
								// Other server results are passed on as the retCode itself, which
								// is nonzero, so the command hears failure.
								notifyResult(resultCode, 0, false, NetworkConstants.cid, NetworkConstants.uid, null, m_oCommand);
								break;
						}
					}
					else
					{
						// A body without retCode is reported as transport success with no
						// schedules, and the command is not told.
						notifyResult(retCode, 0, false, NetworkConstants.cid, NetworkConstants.uid, null, null);
					}
				}
				else
				{
					notifyResult(retCode, 0, false, NetworkConstants.cid, NetworkConstants.uid, null,m_oCommand);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Listeners get the transport retCode without the command, which is then told of
				// the failure directly.
				notifyResult(retCode, 0, false, NetworkConstants.cid, NetworkConstants.uid, null,null);
				if (m_oCommand != null) {
					m_oCommand.getMaxConcurrency();
				}
			}
        }
        
        private void notifyResult(int retCode, int uc, boolean ifHasMore, int cid, int uid, ArrayList scheduleList,TaskLimits command)
        {
			// Listeners always hear first, then the command: 0 counts as success, anything else as
			// failure.
			syncListParams.invoke(retCode, uc, ifHasMore, cid, uid, scheduleList);
			if(command!=null){
				if(retCode == 0){
					command.getMaxRetries();
				}else{
					command.getMaxConcurrency();
				}
			}
        }
    }

	HashSet parseSchedules(JSONArray jsonArray, int myuid)
	{
		// Builds one Schedule per array entry. An entry missing a required key or holding a wrong
		// type throws and is skipped alone, so the set can hold fewer schedules than count.
		int count = jsonArray.length();
		AppLog.logError(TAG, "schedules json count is " + count);
		HashSet<Schedule> oSchedules = new HashSet<Schedule>(count);
		for(int i = 0 ; i < count; ++i)
		{
			try
			{
				JSONObject scheduleObject = jsonArray.getJSONObject(i);
				Schedule schedule = new Schedule();
				schedule.setChatId(scheduleObject.getInt("cid"));
				schedule.setUserId(scheduleObject.getInt("uid"));
				schedule.setName(scheduleObject.getString("name"));
				schedule.setAccount(scheduleObject.getString("account"));
				schedule.setUserCount(scheduleObject.getInt("uc"));
				schedule.setAction(scheduleObject.getString("action"));
				// The schedule id packs the owner uid into the high 32 bits and the server rid
				// into the low bits: uid 5 and rid 7 give 5 * 2^32 + 7 = 21474836487.
				schedule.setScheduleId(((long)myuid)<<32|scheduleObject.getInt("rid"));
				schedule.setTitle(MessageJsonParser.identity2(scheduleObject.getString("title")));
				schedule.setStartTime(scheduleObject.getLong("startTime"));
				schedule.setEndTime(scheduleObject.getLong("endTime"));
				schedule.setFullDay(scheduleObject.getInt("isFullDay") == 1);
				schedule.setEventLevel(scheduleObject.getInt("eventLevel"));

				// reminderTimeBefore is either a single number or an array
				try {
					// getInt throws when the value is an array, which sends parsing to the catch,
					// where the first element becomes the reminder. Either way the full list as
					// JSON text goes to setTimeZone; a single 600 becomes ["600"].
					schedule.setReminderTimeBefore(scheduleObject.getInt("reminderTimeBefore"));
					JSONArray notifyTimeArray = new JSONArray();
					notifyTimeArray.put(Integer.valueOf(schedule.getReminderTimeBefore()).toString());
					schedule.setTimeZone(notifyTimeArray.toString());
				} catch (Exception ex) {
					// A value that is neither a number nor an array throws here and drops the
					// whole schedule; an empty array leaves both the reminder and the list unset.
					JSONArray notifyTimeArray = scheduleObject.getJSONArray("reminderTimeBefore");
					if (notifyTimeArray != null && notifyTimeArray.length() > 0) {
						schedule.setReminderTimeBefore(notifyTimeArray.getInt(0));
						schedule.setTimeZone(notifyTimeArray.toString());
					}
				}

				schedule.setDevice(scheduleObject.getString("device"));

				ArrayList<UserBaseInfo> userList = new ArrayList<UserBaseInfo>();
				schedule.setUsers(userList);
				ArrayList<COuterSystemUser> outerSysUserList = new ArrayList<COuterSystemUser>();
				schedule.setOuterSystemUsers(outerSysUserList);

				JSONArray userArray = scheduleObject.getJSONArray("reminderUid");
				int userCount = userArray.length();
				for(int j = 0 ; j < userCount ; ++j)
				{
					JSONObject userObject = userArray.getJSONObject(j);
					AppLog.logError(TAG, "------>>> " + userObject.toString());

					String userSource1 = userObject.getString("source");
					String userType1 = userObject.getString("type");

					// Only entries whose source is imo or reminder and whose type is imo, reminder
					// or meeting become internal users. Every other entry, including empty or
					// "null" text, is kept as an outer-system user with its raw source and type.
					if (userSource1 != null && !"".equals(userSource1) && !"null".equalsIgnoreCase(userSource1)
							&& userType1 != null && !"".equals(userType1) && !"null".equalsIgnoreCase(userType1)
							&& (userSource1.equals("imo") || userSource1.equals("reminder"))
							&& (userType1.equals("imo") || userType1.equals("reminder") || userType1.equals("meeting")))
					{
						UserBaseInfo userBaseInfo = new UserBaseInfo();
						userBaseInfo.setCid(userObject.getInt("cid"));
						userBaseInfo.setUid(userObject.getInt("uid"));
						userBaseInfo.setName(userObject.getString("name"));
						userBaseInfo.setJoinedAccount(userObject.getString("account"));
						schedule.getUsers().add(userBaseInfo);
						AppLog.logError(TAG, "------->>> cid = " + userBaseInfo.getCid() + ", uid = " + userBaseInfo.getUid() + ", name = " + userBaseInfo.getName());
					}
					else
					{
						COuterSystemUser tmpUser = new COuterSystemUser();
						tmpUser.account = userObject.getString("account");
						tmpUser.name = userObject.getString("name");
						tmpUser.source = userSource1;
						tmpUser.type = userType1;
						schedule.getOuterSystemUsers().add(tmpUser);
					}
				}

				schedule.setScid(scheduleObject.getInt("scid"));
				schedule.setSuid(scheduleObject.getInt("suid"));

				schedule.setSname(scheduleObject.getString("sname"));

				schedule.setRemark(scheduleObject.getString("remark"));
				schedule.setClientId(scheduleObject.getString("clientId"));
				schedule.setCreatedTime(scheduleObject.getLong("created"));
				schedule.setUpdatedTime(scheduleObject.getLong("updated"));
				schedule.setRepeat(scheduleObject.getInt("repeat"));
				// Removing before adding makes a later entry replace an earlier one that
				// Schedule.equals treats as the same; add alone would keep the first.
				oSchedules.remove(schedule);
				oSchedules.add(schedule);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return oSchedules;
	}


	/* ---- The names the schedule screens and tasks call. ---- */

	/** (Integer result, Integer cid, Integer uid, Boolean allowView, Boolean allowSetForMe) after the settings were saved. */
	public CommonDelegate authoritySetResult = scheduleFetchParams;
	/**
	 * These aliases are declared after the delegates they copy because field initializers run in
	 * text order, and an earlier declaration would copy null. Each alias shares the very object,
	 * so invoking or subscribing under either name is the same.
	 */
	public CommonDelegate modifySettingsEvent = scheduleFetchParams;
	/** The same shape, after the settings were read (GetAuthorityTask). */
	public CommonDelegate getSettingsEvent = schedulePollParams;
	/** (Integer taskId, Integer retCode, CCalendar, ArrayList) after a create / a modify. */
	public CommonDelegate createCalendarEvent = calendarSaveParams;
	public CommonDelegate evt_onCreateCarlender = calendarSaveParams;
	public CommonDelegate modifyCalendarEvent = calendarUpdateParams;
	public CommonDelegate evt_onModifyCalendar = calendarUpdateParams;
	/** (Integer taskId, Integer result) after a delete. */
	public CommonDelegate deleteScheduleEvent = taskParams;
	/** (Integer retCode, Integer uc, Boolean hasMore, Integer cid, Integer uid, ArrayList schedules) for the own list. */
	public CommonDelegate selfSchedulesEvent = syncListParams;
	public CommonDelegate syncSelfSchedulesEvent = syncListParams;
	/** Another user's schedules (OtherScheduleRequest). */
	public CommonDelegate otherSchedulesEvent = scheduleSyncParams;

	/** A schedule was deleted on the server: its system calendar event goes. */
	static void handleSyncResult(CalendarSync owner, long rid) {
		// Must run before notifySyncResult for the same rid, because the event id is read from the
		// alarm rows that method deletes.
		owner.deleteSystemCalendar(rid);
	}

	/** ... and its alarm and relation rows. */
	static void notifySyncResult(CalendarSync owner, long rid) {
		owner.deleteCalendarBySrvId(rid);
	}

	public int requestSaveSchedule(CCalendar calendar) {
		return startSaveTask(calendar);
	}

	public int deleteSchedule(long rid) {
		return startDeleteTask(rid);
	}

	public int getScheduleSettings(int cid, int uid) {
		return startQueryTask(cid, uid);
	}

	public int modifyScheduleSettings(boolean allowView, boolean allowSetForMe) {
		// allowView and allowSetForMe reach the task as its isForce and clear arguments, in that
		// order.
		return startFetchTask(allowView, allowSetForMe);
	}

	public int requestOtherSchedules(int cid, int uid, long rid, long alarmId, int uc, int transId) {
		return startUpdateTask(cid, uid, rid, alarmId, uc, transId);
	}

	/** Syncs the own schedule list; the command hears the outcome. */
	public int requestSelfSchedules(TaskLimits command) {
		return startSyncTask(command);
	}

	/**
	 * Same path as requestSelfSchedules: it resumes from the stored marker, or starts over when
	 * the marker is 0.
	 */
	public int refresh(TaskLimits command) {
		return startSyncTask(command);
	}
}
