/*
 * Holds one group's details from an offline reply: its id, a sub-result, a session id, a name, an
 * announcement, and the host's cid and uid. The constructor sets every field once, and there are
 * no getters or setters, so the values are only visible through toString.
 */
package com.elretor.network.offline;

public class DialogueInfo {

	private int groupId;

	private int subRet;

	private int groupSessionId;

	private String groupName;

	private String groupAnnouncement;

	private int hostCid;

	private int hostUid;
	
	/**
	 * The arguments map in order to groupId, subRet, groupSessionId, groupName, groupAnnouncement,
	 * hostCid and hostUid.
	 */
	public DialogueInfo(int mgid, int sr, int msid, String gn, String ga, int hc, int hu) {

		this.groupId = mgid;
		this.subRet = sr;
		this.groupSessionId = msid;
		this.groupName = gn;
		this.groupAnnouncement = ga;
		this.hostCid = hc;
		this.hostUid = hu;

	}

	@Override
	public String toString() {
		// The labels printed differ from the field names; for example, groupId prints as
		// unNgroup_id.
		StringBuilder builder = new StringBuilder();
		builder.append("DialogueInfo [");
		builder.append("unNgroup_id=");
		builder.append(groupId);
		builder.append(", ");

		builder.append("unSubRet=");
		builder.append(subRet);
		builder.append(", ");

		builder.append("unNgroup_sessionid=");
		builder.append(groupSessionId);
		builder.append(", ");

		builder.append("sNgroup_name=");
		builder.append(groupName);
		builder.append(", ");

		builder.append("sNgroup_announcement=");
		builder.append(groupAnnouncement);
		builder.append(", ");

		builder.append("unHost_cid=");
		builder.append(hostCid);
		builder.append(", ");

		builder.append("unHost_uid=");
		builder.append(hostUid);
		builder.append("]");

		return builder.toString();
	}
}
