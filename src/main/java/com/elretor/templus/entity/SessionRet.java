/*
 * Carries three public int values: transid, sessionId and type.
 */
package com.elretor.templus.entity;

public class SessionRet {
	public int transid;
	public int sessionId;
	public int type;
}
