/*
 * Holds one company-user notification: its id, company and user ids, name, mobile account and
 * number, company name, time stamp, operator and read flag. It is filled from a database cursor
 * row or from a JSON object, both through populate, and then read through getters.
 */
package com.elretor.module.corpnotify;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class CorpUserNotify {

    private int notifyId;
    private int cid;
    private int uid;
    private String name;
    private String mobileAccount;
    private String mobile;
    private String company;
    private long timeStamp;
    private int operator;
    private boolean readStatus;
    public final int zero = 0;
    public final int one = 1;

    public CorpUserNotify() {
    }

    /**
     * Each field is read by column name, and readStatus 0 maps to false, any other value to true.
     * If a read throws, the exception is printed and every field keeps its default, since populate
     * runs only after all arguments are read.
     */
    public CorpUserNotify(Cursor cursor){
        try {
            this.populate(cursor.getInt(cursor.getColumnIndex("notifyId")),
                    cursor.getInt(cursor.getColumnIndex("cid")),
                    cursor.getInt(cursor.getColumnIndex("uid")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("mobileAccount")),
                    cursor.getString(cursor.getColumnIndex("mobile")),
                    cursor.getString(cursor.getColumnIndex("company")),
                    cursor.getLong(cursor.getColumnIndex("timeStamp")),
                    cursor.getInt(cursor.getColumnIndex("operator")),
                    cursor.getInt(cursor.getColumnIndex("readStatus")) == 0 ?
                            false : true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON carries no notify id, so it is 0, and the notification starts unread. cid and uid
     * become 0 when absent. A missing name, mobileAccount, mobile, company, timeStamp or operator
     * throws, is printed, and leaves every field at its default.
     */
    public CorpUserNotify(JSONObject jsonObject) {
        try {
            this.populate(0,
                    jsonObject.optInt("cid"),
                    jsonObject.optInt("uid"),
                    jsonObject.getString("name"),
                    jsonObject.getString("mobileAccount"),
                    jsonObject.getString("mobile"),
                    jsonObject.getString("company"),
                    jsonObject.getLong("timeStamp") * 1000,
                    jsonObject.getInt("operator"),
                    false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void populate(int notifyId, int cid, int uid, String name, String mobileAccount, String mobile, String company, long timeStamp,
                         int operator, boolean readStatus) {
        this.notifyId = notifyId;
        this.cid = cid;
        this.uid = uid;
        this.name = name;
        this.mobileAccount = mobileAccount;
        this.mobile = mobile;
        this.company = company;
        this.timeStamp = timeStamp;
        this.operator = operator;
        this.readStatus = readStatus;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getCid() {
        return cid;

    }

    public int getUid() {
        return uid;
    }


    public String getName() {
        return name;
    }

    public String getMobileAccount() {
        return mobileAccount;
    }

    /**
     * The account is the mobile account.
     */
    public String getAccount() {
        return mobileAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCompany() {
        return company;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getOperator() {
        return operator;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    /**
     * Lists every field except notifyId and readStatus.
     */
    @Override
    public String toString() {
        return "public class CorpUserNotify {\n" +
                "{ cid=" + cid +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", mobileAccount='" + mobileAccount + '\'' +
                ", mobile='" + mobile + '\'' +
                ", company='" + company + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", operator='" + operator + '\'' +
                '}';
    }
}
