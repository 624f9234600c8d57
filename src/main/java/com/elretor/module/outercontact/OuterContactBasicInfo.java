package com.elretor.module.outercontact;

/**
 * An outer contact as the server reports it when looked up by account: who it is, its company and
 * position, and its relation to the user.
 */
public class OuterContactBasicInfo {
	private int cid;
	private int uid;
	private String name;
	private int gender;
	private int relation;
	private String corpName;
	private String pos;

	public OuterContactBasicInfo(int cid, int uid, String name, int gender, int relation, String corpName, String pos) {
		this.cid = cid;
		this.uid = uid;
		this.name = name;
		this.gender = gender;
		this.relation = relation;
		this.corpName = corpName;
		this.pos = pos;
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

	public int getGender() {
		return gender;
	}

	public int getRelation() {
		return relation;
	}

	public String getCorpName() {
		return corpName;
	}

	public String getPos() {
		return pos;
	}
}
