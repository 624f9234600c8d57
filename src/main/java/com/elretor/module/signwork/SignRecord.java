/*
 * Holds one attendance check record, built either from explicit flags or from server JSON. It
 * carries two ids: uniqueId, drawn from a counter when the no-argument constructor is used, and
 * recordId, the id from the server. The in-range flag is inverted in both entry points, so 0 means
 * inside the range.
 */
package com.elretor.module.signwork;

import com.elretor.task.IdGenerator;

import org.json.JSONObject;

public class SignRecord {

	/**
	 * -1 marks an id that has not been assigned yet.
	 */
	private int uniqueId = -1;

	private int recordId = 0;
	private int checkTime;

	private int checkFlag = 0;

	private int exceptionFlag = 0;


	private String locationName = "";
	private String locationAddr = "";
	private boolean inRange = false;// 是否在签到范围内

	private String mark = "";// 标注文本
	private boolean hasMark = false;
	private boolean valid = true;

	public SignRecord() {

		// Always true here, because the field initializer runs before the constructor body, so
		// each no-argument instance takes a new counter value.
		if (uniqueId == -1) {
			uniqueId = IdGenerator.nextCounter();
		}
	}

	/**
	 * The first argument becomes uniqueId and serverId becomes recordId. An inRangeFlag of 0 gives
	 * inRange true, and a hasMark of 1 gives true; valid keeps its default of true.
	 */
	public SignRecord(int recordId, int serverId, int checkTime,
					  String locationName, String locationAddr, String mark,
					  int inRangeFlag, int checkFlag, int exceptionFlag, int hasMark) {
		this.uniqueId = recordId;
		this.recordId = serverId;
		this.checkTime = checkTime;

		this.locationName = locationName;
		this.locationAddr = locationAddr;
		this.mark = mark;
		this.inRange = (inRangeFlag == 0);
		this.checkFlag = checkFlag;
		this.exceptionFlag = exceptionFlag;
		this.hasMark = (hasMark == 1);

	}

	/**
	 * @return the uniqueId
	 */
	public int getUniqueId() {
		return uniqueId;
	}

	/**
	 * @return the recordId
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * @param recordId the recordId to set
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * @return the checkTime
	 */
	public int getCheckTime() {
		return checkTime;
	}

	/**
	 * @param checkTime the checkTime to set
	 */
	public void setCheckTime(int checkTime) {
		this.checkTime = checkTime;
	}

	public int getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(int checkFlag) {
		this.checkFlag = checkFlag;
	}


	public int getExceptionFlag() {
		return exceptionFlag;
	}

	public void setExceptionFlag(int exceptionFlag) {
		this.exceptionFlag = exceptionFlag;
	}

	/**
	 * @return the locationName
	 */
	public String getLocationName() {
		return locationName;
	}

	/**
	 * @param locationName the locationName to set
	 */
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * @return the locationAddr
	 */
	public String getLocationAddr() {
		return locationAddr;
	}

	/**
	 * @param locationAddr the locationAddr to set
	 */
	public void setLocationAddr(String locationAddr) {
		this.locationAddr = locationAddr;
	}

	/**
	 * @return the inRange
	 */
	public boolean isInRange() {
		return inRange;
	}

	/**
	 * @param inRange the inRange to set
	 */
	public void setInRange(boolean inRange) {
		this.inRange = inRange;
	}

	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param valid the valid to set
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @return the hasMark
	 */
	public boolean hasMark() {
		return hasMark;
	}

	/**
	 * @param hasMark the hasMark to set
	 */
	public void setHasMark(boolean hasMark) {
		this.hasMark = hasMark;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public static SignRecord fromJson(JSONObject json) {

		SignRecord record = null;

		try {
			record = new SignRecord();

			// A record with no "id" gets recordId -1, which sets it apart from ids given by the
			// server.
			if (json.has("id")) {
				record.setRecordId(json.getInt("id"));
			} else {
				record.setRecordId(-1);
			}

			// These keys are required: a missing one makes getInt or getString throw, and the
			// catch below then returns null.
			record.setCheckTime(json.getInt("checkTime"));
			record.setCheckFlag(json.getInt("checkFlag"));

			record.setExceptionFlag(json.getInt("exceptionFlag"));

			record.setLocationName(json.getString("locationName"));
			record.setLocationAddr(json.getString("locationAddr"));

			String inRange = json.getString("inRange");
			// A JSON null arrives as the text "null" and counts as out of range; "0" means in
			// range, and any other text means out of range.
			if ("null".equals(inRange)) {
				record.setInRange(false);
			} else {
				record.setInRange(inRange.equals("0"));
			}

			// The presence of the key alone sets hasMark, even when the mark text is empty.
			if (json.has("mark")) {
				record.setMark(json.getString("mark"));
				record.setHasMark(true);
			} else {
				record.setMark("");
			}

		} catch (Exception e) {
			// Any parse failure makes the whole method return null, so callers must check the
			// result.
			record = null;
			e.printStackTrace();
		}
		return record;
	}
}
