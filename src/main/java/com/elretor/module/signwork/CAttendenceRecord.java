/*
 * Holds one attendance check-in entry: its local id, server record id, check time and type,
 * exception flag, location name and address, an in-range flag, a note and display flags. Records
 * are built either from a stored row through the ten-argument constructor, which turns integer
 * flags into booleans, or from a server JSON object through fromJson, which returns null when a
 * required key is missing or mistyped. Both paths read an in-range value of 0 as true.
 */
package com.elretor.module.signwork;

import com.elretor.base.CIdGenerator;

import org.json.JSONObject;

public class CAttendenceRecord {
	/**
	 * -1 marks an id not yet assigned; the no-argument constructor replaces it with the next
	 * generated id.
	 */
	private int m_Id = -1;
	private int m_nRecordId = 0;
	private int m_nCheckTime;
	private int m_nCheckType = 0;
	private int m_nExceptionFlag = 0;
	private String m_sLocationName = "";
	private String m_sLocationAddr = "";
	private boolean m_bInRange = false;
	/**
	 * Stays null until setCheckDate is called; neither constructor nor fromJson sets it.
	 */
	private String m_nCheckDate;
	private String m_sMark = "";
	private boolean markUploadFlag = false;
	private boolean showWhiteBg = true;

	public CAttendenceRecord() {
		if (m_Id == -1) {
			// The field initializer has just set -1, so every no-argument construction takes a
			// fresh id from CIdGenerator.
			m_Id = CIdGenerator.GetNextId();
		}
	}
	
	public CAttendenceRecord(int dbId, int checkId, int checkTime, String locationName, 
			String locationAddr, String mark, int inRange, int checkType, 
			int exceptionFlag, int markUploadFlag) {
		m_Id = dbId;
		m_nRecordId = checkId;
		m_nCheckTime = checkTime;
		m_sLocationName = locationName;
		m_sLocationAddr = locationAddr;
		m_sMark = mark;
		// Inverted encoding: 0 means in range and any other value means out of range, while
		// markUploadFlag below uses 1 for true.
		m_bInRange = (inRange == 0 ? true : false);
		m_nCheckType = checkType;
		m_nExceptionFlag = exceptionFlag;
		this.markUploadFlag = (markUploadFlag==1 ? true : false);
	}
	
	public int getDbId() {
		return m_Id;
	}
	
	public void setDbId(int nDbId) {
		m_Id = nDbId;
	}	
		
	public int getRecordId() {
		return m_nRecordId;
	}
	
	public void setRecordId(int nId) {
		m_nRecordId = nId;
	}	
	
	public int getCheckTime() {
		return m_nCheckTime;
	}
	
	public String getCheckDate() {
		return m_nCheckDate;
	}
	
	public void setCheckTime(int nCheckTime) {
		m_nCheckTime = nCheckTime;
	}
	
	public void setCheckDate(String nCheckDate) {
		m_nCheckDate = nCheckDate;
	}	
	
	public int getCheckType() {
		return m_nCheckType;
	}
	
	public void setCheckType(int nCheckType) {
		m_nCheckType = nCheckType;
	}	
	
	public int getExceptionFlag() {
		return m_nExceptionFlag;
	}
	
	public void setExceptionFlag(int nExceptionFlag) {
		m_nExceptionFlag = nExceptionFlag;
	}	
	
	public String getLocationName() {
		return m_sLocationName;
	}
	
	public void setLocationName(String sLocationName) {
		m_sLocationName = sLocationName;
	}	
	
	public String getLocationAddr() {
		return m_sLocationAddr;
	}
	
	public void setLocationAddr(String sLocationAddr) {
		m_sLocationAddr = sLocationAddr;
	}	
	
	public boolean getInRange() {
		return m_bInRange;
	}
	
	public void setInRange(boolean bInRange) {
		m_bInRange = bInRange;
	}	
	
	public boolean getWhiteBg() {
		return showWhiteBg;
	}
	
	public void setWhiteBg(boolean bShowWhiteBg) {
		showWhiteBg = bShowWhiteBg;
	}
	
	public boolean getMarkUploadFlag() {
		return markUploadFlag;
	}
	
	public void setMarkUploadFlag(boolean bUploadFlag) {
		markUploadFlag = bUploadFlag;
	}	
	
	public String getMark() {
		return m_sMark;
	}
	
	public void setMark(String sMark) {
		m_sMark = sMark;	
	}
	
	public static CAttendenceRecord fromJson(JSONObject jso) {
		CAttendenceRecord rec = null;
		try {
			rec = new CAttendenceRecord();
			// A missing id key yields record id -1 instead of failing; the other keys read below
			// are required.
			if (jso.has("id")) {
				rec.setRecordId(jso.getInt("id"));
			} else {
				rec.setRecordId(-1);
			}
			int nCheckTime = jso.getInt("checkTime");
			rec.setCheckTime(nCheckTime);
			rec.setCheckType(jso.getInt("checkFlag"));
			rec.setExceptionFlag(jso.getInt("exceptionFlag"));
			rec.setLocationName(jso.getString("locationName"));
			rec.setLocationAddr(jso.getString("locationAddr"));
			// The value is compared as text: "0" means in range, while "null" and any other text
			// mean out of range.
			String sInRange = jso.getString("inRange");
			if ("null".equals(sInRange)) {
				rec.setInRange(false);
			} else {
				rec.setInRange(sInRange.equals("0")? true : false);
			}
			rec.setMark(jso.getString("mark"));
			// Records parsed from the server are marked as already uploaded.
			rec.setMarkUploadFlag(true);
		} catch(Exception e) {
			// A missing or mistyped required key discards the partly filled record, so callers get
			// null.
			rec = null;
			e.printStackTrace();
		}
		
		return rec;
	}
}
