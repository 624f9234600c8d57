/*
 * Holds one attendance configuration and converts it to and from JSON. fromJson builds a fresh
 * instance and overwrites the defaults with whatever the JSON supplies. toJson writes every field
 * back and URL-encodes the office address, so fromJson's URL-decode restores it. The copy
 * constructor and isSameAs make it possible to keep an untouched copy and compare an edited one
 * against it field by field.
 */
package com.elretor.module.signwork;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

// 签到设置的数据类
public class AttendanceSetting implements Serializable {
    /**
     * 1 means enabled and 0 disabled, the same values the switch listeners write.
     */
    private int switchState = 1;
    private String startTime = "09:00";  //格式 09:00  18:00
    private String endTime = "18:00";
    private String workTime = "1,2,3,4,5"; //可签到的时间 1,2,3,4,5  星期一至星期五
    private String officeAddr = ""; //办公地址
    /**
     * Office coordinates. They stay 0 when the JSON omits them or when the address block fails to
     * parse.
     */
    private double lng = 0;
    private double lat = 0;
    private int deviation = 300; //位置偏差，单位：米
    public AttendanceSetting() {
    }

    /**
     * Copies every field. A null source leaves all the defaults in place.
     */
    public AttendanceSetting(AttendanceSetting attendanceSetting) {
        if (attendanceSetting != null) {
            this.switchState = attendanceSetting.getSwitchState();
            this.startTime = attendanceSetting.getStartTime();
            this.endTime = attendanceSetting.getEndTime();
            this.workTime = attendanceSetting.getWorkTime();
            this.officeAddr = attendanceSetting.getOfficeAddr();
            this.lat = attendanceSetting.getLat();
            this.lng = attendanceSetting.getLng();
            this.deviation = attendanceSetting.getDeviation();
        }

    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getOfficeAddr() {
        return officeAddr;
    }

    public void setOfficeAddr(String officeAddr) {
        this.officeAddr = officeAddr;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getDeviation() {
        return deviation;
    }

    public void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    /**
     * Returns null when jsonObject is null or when a required key is missing. switch, startTime,
     * endTime and workTime are read with throwing getters, so any one of them being absent aborts
     * the whole parse through the outer catch. An empty string for any of the three time fields
     * keeps the default instead of clearing it.
     */
    public static AttendanceSetting fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                AttendanceSetting setting = new AttendanceSetting();
                // getInt also accepts the numeric string that toJson writes for this key, for
                // example "1".
                setting.setSwitchState(jsonObject.getInt("switch"));
                String startTime = jsonObject.getString("startTime");
                if (!TextUtils.isEmpty(startTime)) {
                    setting.setStartTime(startTime);
                }
                String endTime = jsonObject.getString("endTime");
                if (!TextUtils.isEmpty(endTime)) {
                    setting.setEndTime(endTime);
                }
                String workTime = jsonObject.getString("workTime");
                if (!TextUtils.isEmpty(workTime)) {
                    setting.setWorkTime(workTime);
                }
                // The address and coordinates fail separately from the rest. If officeAddr is
                // missing or cannot be decoded, lat and lng are reset to 0 and parsing goes on.
                // officeAddr is read first, so a failure there also skips reading the coordinates.
                try {
                    setting.setOfficeAddr(URLDecoder.decode(jsonObject.getString("officeAddr"), "utf-8"));
                    if (jsonObject.has("lng"))
                        setting.setLng(jsonObject.getDouble("lng"));
                    if (jsonObject.has("lat"))
                        setting.setLat(jsonObject.getDouble("lat"));
                } catch (Exception e) {
                    e.printStackTrace();
                    setting.setLng(0);
                    setting.setLat(0);
                }
                // A missing or non-numeric deviation falls back to 300 metres, the same value as
                // the field default.
                try {
                    setting.setDeviation(jsonObject.getInt("deviation"));
                } catch (Exception e) {
                    e.printStackTrace();
                    setting.setDeviation(300);
                }
                return setting;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Numbers are written as strings, so deviation 500 becomes "500". The address is URL-encoded
     * as UTF-8, so "A B" is stored as "A+B". Returns null if any put or the encoding fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("switch", (Integer.valueOf(getSwitchState()).toString()));
            obj.put("startTime", getStartTime());
            obj.put("endTime", getEndTime());
            obj.put("workTime", getWorkTime());
            obj.put("officeAddr", URLEncoder.encode(getOfficeAddr(), "utf-8"));
            obj.put("deviation", (Integer.valueOf(getDeviation()).toString()));
            obj.put("lng", (Double.valueOf(getLng()).toString()));
            obj.put("lat", (Double.valueOf(getLat()).toString()));
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never matches. Coordinates are
     * compared with ==, so they must be exactly equal. Any exception during the comparison, such
     * as one from a null string field, yields false instead of propagating.
     */
    public boolean isSameAs(AttendanceSetting aSetting) {
        if (aSetting == null)
            return false;

        if (getClass() == aSetting.getClass()) {
            try {
                return (getSwitchState() == aSetting.getSwitchState()
                        && getStartTime().equals(aSetting.getStartTime())
                        && getEndTime().equals(aSetting.getEndTime())
                        && getWorkTime().equals(aSetting.getWorkTime())
                        && getOfficeAddr().equals(aSetting.getOfficeAddr())
                        && getLat() == aSetting.getLat() && getLng() == aSetting.getLng()
                        && getDeviation() == aSetting.getDeviation());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

}
