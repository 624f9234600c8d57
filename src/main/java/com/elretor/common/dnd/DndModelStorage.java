/*
 * Keeps the do-not-disturb model and the message-remind mask as string config entries through
 * ChatDataManager, one key per field. Int fields are written with String.valueOf and read with
 * Integer.parseInt. A missing or empty entry reads as 0, while the auto-reply text is stored and
 * returned as is. saveDndModel and loadDndModel write and read the same six keys, and the remind
 * pair does the same with a single mask key.
 */
package com.elretor.common.dnd;

import android.text.TextUtils;

import com.elretor.database.ChatDataManager;

public class DndModelStorage {
  private void putString(String key,String value) {
    ChatDataManager.getInstance().setConfig(key,value);
  }
  
  private String getString(String key) {
    return ChatDataManager.getInstance().getConfig(key);
  }
  
  public void setRemindMask(int mask) {
    putString("MsgRemindSettingMask",String.valueOf(mask));
  }
  
  public void setDndOpenFlag(int openFlag) {
    putString("DndMode_openFlag",String.valueOf(openFlag));
  }

  public void setDndDelay(int delay) {
    putString("DndMode_delay",String.valueOf(delay));
  }

  public void setDndDuration(int duration) {
    putString("DndMode_duration",String.valueOf(duration));
  }

  public void setDndAutoReplyType(int autoReplyType) {
    putString("DndMode_autoReplyType",String.valueOf(autoReplyType));
  }
  
  public void setDndAutoReply(String autoReply) {
    putString("DndMode_autoReply",autoReply);
  }
  
  public void setDndStatus(int status) {
    putString("DndMode_status",String.valueOf(status));
  }
  
  public int getRemindMask() {
    String mask = getString("MsgRemindSettingMask");
    // A missing or empty entry gives 0. A stored value that is not an integer makes parseInt throw
    // NumberFormatException, and every int getter below works the same way.
    return TextUtils.isEmpty(mask) ? 0 : Integer.parseInt(mask);
  }
  
  public int getDndOpenFlag() {
    String openFlag = getString("DndMode_openFlag");
    return TextUtils.isEmpty(openFlag) ? 0 : Integer.parseInt(openFlag);
  }

  public int getDndDelay() {
    String delay = getString("DndMode_delay");
    return TextUtils.isEmpty(delay) ? 0 : Integer.parseInt(delay);
  }

  public int getDndDuration() {
    String duration = getString("DndMode_duration");
    return TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
  }

  public int getDndAutoReplyType() {
    String autoReplyType = getString("DndMode_autoReplyType");
    return TextUtils.isEmpty(autoReplyType) ? 0 : Integer.parseInt(autoReplyType);
  }
  
  public int getDndStatus() {
    String status = getString("DndMode_status");
    return TextUtils.isEmpty(status) ? 0 :  Integer.parseInt(status) ;
  }

  public String getDndAutoReply() {
    // Returned as stored, with no default for a missing key.
    return getString("DndMode_autoReply");
  }
  
  /**
   * Each field goes into its own entry, so these keys must match the ones the getters read in
   * loadDndModel.
   */
  public void saveDndModel(DndModelInfo info) {
    this.setDndOpenFlag(info.getOpenFlag());
    this.setDndDelay(info.getDelay());
    this.setDndAutoReplyType(info.getAutoReplyType());
    this.setDndDuration(info.getDuration());
    this.setDndAutoReply(info.getAutoReply());
    this.setDndStatus(info.getStatus());
  }
  
  /**
   * Only the mask's int value is stored.
   */
  public void saveRemindSetting(MsgRemindSetting category) {
    this.setRemindMask(category.getValue());
  }
  
  /**
   * Builds a fresh instance each call. With nothing stored, every int field reads 0, so the model
   * is closed with status STATUS_DEFAULT and isEffective is false.
   */
  public DndModelInfo loadDndModel() {
    DndModelInfo dndModelInfo = new DndModelInfo();
    dndModelInfo.setAutoReply(this.getDndAutoReply());
    dndModelInfo.setAutoReplyType(this.getDndAutoReplyType());
    
    dndModelInfo.setDelay(this.getDndDelay());
    dndModelInfo.setDuration(this.getDndDuration());
    dndModelInfo.setOpenFlag(this.getDndOpenFlag());
    dndModelInfo.setStatus(this.getDndStatus());
    return dndModelInfo;
  }
  
  public MsgRemindSetting loadRemindSetting() {
    // Wraps the stored mask, which is 0 when none is saved.
    return new MsgRemindSetting(getRemindMask());
  }
}
