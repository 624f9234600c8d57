/*
 * Reads and writes one company's update progress in ChatDataManager's key-value store. Every key
 * ends with the company id, so several companies can keep separate state. reset wipes that state
 * along with the company's stored users and departments.
 */
package com.elretor.common.corp;

import com.elretor.database.ChatDataManager;

public class CorpUpdateState {

  private String stateKey = "CorpUpdateState";
  private String ucKey = "corpuc";
  private String batchKey = "batchDeptUcLastId";
  private String breakKey = "lastBreakCorpUc";
  private String totalKey = "Total_num";
  private int corpId;
  
  /**
   * Suffixes each key with the id, e.g. corpId 12 turns stateKey into "CorpUpdateState12".
   */
  public CorpUpdateState(int corpId) {
    super();
    this.corpId = corpId;
    stateKey = stateKey + corpId;
    ucKey = ucKey + corpId;
    batchKey = batchKey + corpId;
    breakKey = breakKey + corpId;
    totalKey = totalKey + corpId;
  }

  public int getState() {
    return ChatDataManager.getInstance().getInt(stateKey);
  }

  public int setState(int state) {
    return ChatDataManager.getInstance().setLong(stateKey, state);
  }

  public int getUc() {
    return ChatDataManager.getInstance().getInt(ucKey);
  }

  public int setUc(int uc) {
    return ChatDataManager.getInstance().setInt(ucKey, uc);
  }

  /**
   * Sets state and uc to -1 and deletes the company's state, users and departments in one
   * transaction.
   */
  public void reset() {
    
    ChatDataManager.getInstance().beginTransaction();
    try {
        setState(-1);
        setUc(-1);
    
        clearCorpState();
        ChatDataManager.getInstance().deleteCorpUsers(corpId);
        ChatDataManager.getInstance().deleteCorpDepts(corpId);
    
        // Reached only if every step above succeeded; otherwise the catch rolls everything back
        // and swallows the exception, so the caller gets no signal.
        ChatDataManager.getInstance().commitTransaction();
    } catch (Exception e) {
        ChatDataManager.getInstance().rollbackTransaction();
    } 
  }

  public void clearCorpState() {
    ChatDataManager.getInstance().deleteCorpState(corpId);
  }

  public int getBatchLastId() {
    return ChatDataManager.getInstance().getInt(batchKey);
  }

  public int setBatchLastId(int batchLastId) {
    return ChatDataManager.getInstance().setInt(batchKey, batchLastId);
  }

  public int getBreakUc() {
    return ChatDataManager.getInstance().getInt(breakKey);
  }

  public int setBreakUc(int breakUc) {
    return ChatDataManager.getInstance().setInt(breakKey, breakUc);
  }

  public int getTotal() {
    return ChatDataManager.getInstance().getInt(totalKey);
  }

  public int setTotal(int total) {
    return ChatDataManager.getInstance().setInt(totalKey,total);
  }
  
  /**
   * Comes from a separate ChatDataManager lookup by company id, not from the string keys above.
   */
  public int getUpdateStatus() {
      return ChatDataManager.getInstance().getCorpUpdateStatus(this.corpId);
  }
}
