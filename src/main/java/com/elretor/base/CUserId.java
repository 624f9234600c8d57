package com.elretor.base;

/**
 * This Class stands for User's identity
 * 
 */
public class CUserId{

	private int nCid;

	// user identity
	private int nUid;
	
	
	/**
	 * If we use this constructor, we shall set the nCid and nUid by setCid(),
	 * setUid()
	 */
	public CUserId() {
		nCid = 0;
		nUid = 0;
	};

	public CUserId(int nACid, int nAUid) {
		nCid = nACid;
		nUid = nAUid;
	};


	public int getCid() {
		return nCid;
	}

	public void setCid(int nCid) {
		this.nCid = nCid;
	}

	public int getUid() {
		return nUid;
	}

	public void setUid(int nUid) {
		this.nUid = nUid;
	}

	/**
	 * Equality and hash use only nUid, so two ids with the same nUid but different nCid are equal.
	 */
	@Override
	public boolean equals(Object o) {
		return (((CUserId)o).getUid() == this.nUid);
	}


	@Override
	public int hashCode() {
		return nUid;
	}
	

}
