/*
 * Plain data holder for a result code, a flag and a task id.
 */
package com.elretor.common.token;

public class GetTokenRet {

	public int nResult;
	public boolean justGetToken;
	public int taskId;

}
