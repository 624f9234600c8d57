/*
 * Callbacks AddContactTask uses to report success, a server failure, or a timeout.
 */
package com.elretor.common.corp;

public interface AddContactListener {

  public void onAddSucess(int targetUid);
  public void onFail(int resultCode,int targetUid,String errMsg);
  public void onTimeOut(int targetUid);
}
