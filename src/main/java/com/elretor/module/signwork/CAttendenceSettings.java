/*
 * Holds the attendance rules: an enabled switch, sign-in and sign-off times, the work week days as
 * a comma-separated string, and the office address with its coordinates and an allowed offset.
 * fromJson builds settings from a server object, keeping the defaults when the optional time
 * fields are empty and falling back to zero coordinates or an offset of 300 when those parts fail.
 * toJson writes the same keys back, sending numbers as strings and URL-encoding the address that
 * fromJson URL-decodes. The copy constructor and the field-by-field equals both cover every field.
 */
package com.elretor.module.signwork;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CAttendenceSettings implements Serializable {
	private static final long serialVersionUID = -9191478377998569667L;
	private int m_nEnabled = 1;
	private String m_sSigninTime = "09:00";
	private String m_sSignOffTime = "18:00";
	/**
	 * Day numbers separated by commas; the default lists 1 through 5.
	 */
	private String m_arrWorkWeekDays = "1,2,3,4,5";
	private String m_sLocationAddr = "";
	private double m_fLocationLongititude = 0;
	private double m_fLocationLatitude = 0;
	/**
	 * Default offset, also used by fromJson when deviation is missing or unreadable.
	 */
	private int m_nOffSet = 300;
	
	public CAttendenceSettings() {
		
	}
	
	public CAttendenceSettings(CAttendenceSettings sett) {
		// A null source leaves every field at its default instead of throwing.
		if (sett != null) {
			m_nEnabled = sett.getEnabled();
			m_sSigninTime = sett.getSignInTime();
			m_sSignOffTime = sett.getSignOffTime();
			m_arrWorkWeekDays = sett.getArrWeekDays();
			m_sLocationAddr = sett.getLocationAddr();
			m_fLocationLatitude = sett.getLocationLatitude();
			m_fLocationLongititude = sett.getLocationLongititude();
			m_nOffSet = sett.getOffSet();
		}
	}
	
	public int getEnabled() {
		return m_nEnabled;
	}
	
	public void setEnabled(int nEnabled) {
		m_nEnabled = nEnabled;
	}

	public String getSignInTime() {
		return m_sSigninTime;
	}
	public void setSignInTime(String sSigninTime) {
		m_sSigninTime = sSigninTime;
	}
	
	public String getSignOffTime() {
		return m_sSignOffTime;
	}
	public void setSignOffTime(String sSignOffTime) {
		m_sSignOffTime = sSignOffTime;
	}
	
	public String getArrWeekDays() {
		return m_arrWorkWeekDays;
	}
	
	public void setArrWeekDays(String arrWeekDay) {
		m_arrWorkWeekDays = arrWeekDay;
	}
	
	public String getLocationAddr() {
		return m_sLocationAddr;
	}
	public void setLocationAddr(String sLocationAddr) {
		m_sLocationAddr = sLocationAddr;
	}
	
	public double getLocationLongititude() {
		return m_fLocationLongititude;
	}
	public void setLocationLongititude(double nLocationLongititude) {
		m_fLocationLongititude = nLocationLongititude;
	}	
	
	public double getLocationLatitude() {
		return m_fLocationLatitude;
	}
	public void setLocationLatitude(double fLocationLatitude) {
		m_fLocationLatitude = fLocationLatitude;
	}	
	
	public int getOffSet() {
		return m_nOffSet;
	}
	
	public void setOffSet(int nOffSet) {
		m_nOffSet = nOffSet;
	}
	
	public static CAttendenceSettings fromJson(JSONObject jso) {
		CAttendenceSettings sett = null;
		if (jso != null) {
			try {
				sett = new CAttendenceSettings();
				// switch is required; if it is missing or not an integer the outer catch makes the
				// method return null.
				sett.setEnabled(jso.getInt("switch"));
				// optString with an empty default keeps the field's default value when the key is
				// absent or empty.
				String res = jso.optString("startTime", "");
				if(!TextUtils.isEmpty(res)){
					sett.setSignInTime(res);
				}
				res = jso.optString("endTime", "");
				if(!TextUtils.isEmpty(res)){
					sett.setSignOffTime(res);
				}
				res = jso.optString("workTime", "");
				if(!TextUtils.isEmpty(res)){
					sett.setArrWeekDays(res);
				}
				// Address and coordinates share one try block: any failure here resets both
				// coordinates to 0.0, and the address keeps whatever was set before the failure.
				try {
					// Reverses the URL encoding applied by toJson, e.g. "a+b" or "a%20b" becomes
					// "a b".
					String addr = URLDecoder.decode(jso.getString("officeAddr"), "utf-8");
					sett.setLocationAddr(addr);
					
					if (jso.has("lng")) {
						sett.setLocationLongititude(jso.getDouble("lng"));
					}
					if (jso.has("lat")) {
						sett.setLocationLatitude(jso.getDouble("lat"));
					}
					
				} catch(Exception e) {
					e.printStackTrace();
					sett.setLocationLongititude(0.0);
					sett.setLocationLatitude(0.0);
				}
				try {
					// A missing or non-integer deviation falls back to 300, the same as the field
					// default.
					sett.setOffSet(jso.getInt("deviation"));
					
				} catch(Exception e) {
					sett.setOffSet(300);
					e.printStackTrace();
				}
				
			} catch(Exception e) {
				sett = null;
				e.printStackTrace();
			}
		}
		
		return sett;
	}
	
	public JSONObject toJson() {
		JSONObject jso = null;
		try {
			jso = new JSONObject();
			// Numeric fields are written as strings, e.g. enabled 1 becomes "1" and latitude 0
			// becomes "0.0"; fromJson reads them back with getInt and getDouble.
			jso.put("switch", Integer.valueOf(getEnabled()).toString());
			jso.put("startTime", getSignInTime());
			jso.put("endTime", getSignOffTime());	
			jso.put("workTime", getArrWeekDays());
			// Spaces become "+", the form that URLDecoder in fromJson turns back into spaces.
			String res = URLEncoder.encode(getLocationAddr(), "utf-8");
			jso.put("officeAddr", res);
			jso.put("deviation", Integer.valueOf(getOffSet()).toString());
			jso.put("lng", Double.valueOf(getLocationLongititude()).toString());
			jso.put("lat", Double.valueOf(getLocationLatitude()).toString());
		} catch(Exception e) {
			jso = null;
			e.printStackTrace();
		}
		
		return jso;
	}
	
	/**
	 * Takes a CAttendenceSettings parameter, so it overloads Object.equals; calls made through an
	 * Object reference use Object.equals instead.
	 */
	public boolean equals(CAttendenceSettings obj) {
		boolean bEq = false;
		if (obj != null) {
			// Runtime classes must match, so a subclass instance never equals a base instance.
			if (getClass() != obj.getClass()) {
				return bEq;
			}
			try {
				// Doubles are compared with ==, so coordinates must match exactly; a null string
				// field on this object throws, is caught, and leaves the result false.
				bEq = ( (getEnabled() == obj.getEnabled()) &&
					(getSignInTime().equals(obj.getSignInTime())) &&
					(getSignOffTime().equals(obj.getSignOffTime())) &&
					(getArrWeekDays().equals(obj.getArrWeekDays())) &&
					(getLocationAddr().equals(obj.getLocationAddr())) &&
					(getLocationLatitude() == obj.getLocationLatitude()) &&
					(getLocationLongititude() == obj.getLocationLongititude()) &&
					(getOffSet() == obj.getOffSet()) );
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return bEq;
	}	
}
