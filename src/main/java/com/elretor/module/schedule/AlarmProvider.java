package com.elretor.module.schedule;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Local store of schedule alarms, authority com.elretor.Alarm.
 * content://com.elretor.Alarm/alarm[/rowid]: one row per schedule (CCalendar.AlarmColumns);
 * a query also carries the first related user (CCalendar.RelationColumns), so its columns follow
 * AlarmColumns.PROJECTION, and a query without projection starts with the alarm columns in that order.
 * content://com.elretor.Alarm/relation[/srvId]: the users of a schedule; their _id is the schedule's srvId.
 */
public class AlarmProvider extends ContentProvider {

    public static final String AUTHORITY = "com.elretor.Alarm";
    static final String ALARM_TABLE = "imoAlarms";
    static final String RELATION_TABLE = "imoAlarmUsers";

    private static final int ALARMS = 1;
    private static final int ALARM_ID = 2;
    private static final int RELATIONS = 3;
    private static final int RELATION_ID = 4;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "alarm", ALARMS);
        URI_MATCHER.addURI(AUTHORITY, "alarm/#", ALARM_ID);
        URI_MATCHER.addURI(AUTHORITY, "relation", RELATIONS);
        URI_MATCHER.addURI(AUTHORITY, "relation/#", RELATION_ID);
    }

    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "imoalarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order follows CCalendar.AlarmColumns.PROJECTION.
            db.execSQL("CREATE TABLE " + ALARM_TABLE + " ("
                    + CCalendar.AlarmColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CCalendar.AlarmColumns.CLIENT_ID + " TEXT, "
                    + CCalendar.AlarmColumns.SRV_ID + " INTEGER, "
                    + CCalendar.AlarmColumns.EVENT_ID + " INTEGER, "
                    + CCalendar.AlarmColumns.CREATOR_CID + " INTEGER, "
                    + CCalendar.AlarmColumns.CREATOR_UID + " INTEGER, "
                    + CCalendar.AlarmColumns.TITLE + " TEXT, "
                    + CCalendar.AlarmColumns.BEGIN_TIME + " INTEGER, "
                    + CCalendar.AlarmColumns.DATE + " INTEGER, "
                    + CCalendar.AlarmColumns.MONTH + " INTEGER, "
                    + CCalendar.AlarmColumns.DAY + " INTEGER, "
                    + CCalendar.AlarmColumns.DAY_OF_WEEK + " INTEGER, "
                    + CCalendar.AlarmColumns.HOUR + " INTEGER, "
                    + CCalendar.AlarmColumns.MINUTE + " INTEGER, "
                    + CCalendar.AlarmColumns.END_TIME + " INTEGER, "
                    + CCalendar.AlarmColumns.FULL_DAY + " INTEGER, "
                    + CCalendar.AlarmColumns.REMINDER_BEFORE + " INTEGER, "
                    + CCalendar.AlarmColumns.REMINDER_BEFROE_JSON + " TEXT, "
                    + CCalendar.AlarmColumns.REPEAT_TYPE + " INTEGER, "
                    + CCalendar.AlarmColumns.REMINDER_USERS + " TEXT, "
                    + CCalendar.AlarmColumns.REMARK + " TEXT, "
                    + CCarlender.Columns.enabled + " INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE " + RELATION_TABLE + " ("
                    + CCalendar.RelationColumns._ID + " INTEGER, "
                    + CCalendar.RelationColumns.CID + " INTEGER, "
                    + CCalendar.RelationColumns.UID + " INTEGER, "
                    + CCalendar.RelationColumns.ACCOUNT + " TEXT, "
                    + CCalendar.RelationColumns.NICK_NAME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + RELATION_TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String groupBy = null;
        switch (URI_MATCHER.match(uri)) {
            case ALARM_ID:
                builder.appendWhere(ALARM_TABLE + "." + CCalendar.AlarmColumns._ID + "=?");
                selectionArgs = withIdArg(uri, selectionArgs);
                // fall through
            case ALARMS:
                builder.setTables(ALARM_TABLE + " LEFT JOIN " + RELATION_TABLE + " ON " + ALARM_TABLE + "."
                        + CCalendar.AlarmColumns.SRV_ID + "=" + RELATION_TABLE + "." + CCalendar.RelationColumns._ID);
                groupBy = ALARM_TABLE + "." + CCalendar.AlarmColumns._ID;
                break;
            case RELATION_ID:
                builder.appendWhere(CCalendar.RelationColumns._ID + "=?");
                selectionArgs = withIdArg(uri, selectionArgs);
                // fall through
            case RELATIONS:
                builder.setTables(RELATION_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, groupBy, null, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            case ALARM_ID:
                return "vnd.android.cursor.item/alarms";
            case RELATIONS:
            case RELATION_ID:
                return "vnd.android.cursor.dir/alarmusers";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long rowId;
        Uri base;
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                rowId = db.insert(ALARM_TABLE, null, values);
                base = CCalendar.AlarmColumns.CONTENT_URI;
                break;
            case RELATIONS:
                rowId = db.insert(RELATION_TABLE, null, values);
                base = CCalendar.RelationColumns.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into URI " + uri);
        }
        if (rowId < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(base, rowId);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                count = db.delete(ALARM_TABLE, selection, selectionArgs);
                break;
            case ALARM_ID:
                count = db.delete(ALARM_TABLE, whereWithId(CCalendar.AlarmColumns._ID, selection), withIdArg(uri, selectionArgs));
                break;
            case RELATIONS:
                count = db.delete(RELATION_TABLE, selection, selectionArgs);
                break;
            case RELATION_ID:
                count = db.delete(RELATION_TABLE, whereWithId(CCalendar.RelationColumns._ID, selection), withIdArg(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ALARMS:
                count = db.update(ALARM_TABLE, values, selection, selectionArgs);
                break;
            case ALARM_ID:
                count = db.update(ALARM_TABLE, values, whereWithId(CCalendar.AlarmColumns._ID, selection), withIdArg(uri, selectionArgs));
                break;
            case RELATIONS:
                count = db.update(RELATION_TABLE, values, selection, selectionArgs);
                break;
            case RELATION_ID:
                count = db.update(RELATION_TABLE, values, whereWithId(CCalendar.RelationColumns._ID, selection), withIdArg(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Cannot update URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The id of the URI goes first among the arguments, matching whereWithId. */
    private static String[] withIdArg(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        for (int i = 0; i < n; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }

    private static String whereWithId(String column, String selection) {
        String where = column + "=?";
        if (!TextUtils.isEmpty(selection)) {
            where = where + " AND (" + selection + ")";
        }
        return where;
    }
}
