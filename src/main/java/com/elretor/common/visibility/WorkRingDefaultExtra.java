package com.elretor.common.visibility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Who may see a work ring message by default, from its "wt" part: with type 1 only the listed
 * uids, otherwise everyone.
 */
public class WorkRingDefaultExtra {

	private final int type;
	private final JSONArray uids;

	public WorkRingDefaultExtra(JSONObject wt) {
		this.type = wt.optInt("type", 0);
		this.uids = wt.optJSONArray("uids");
	}

	public boolean isVisibleTo(int uid) {
		if (type != 1 || uids == null) {
			return true;
		}
		for (int i = 0; i < uids.length(); i++) {
			if (uids.optInt(i, -1) == uid) {
				return true;
			}
		}
		return false;
	}
}
