package com.elretor.common.dnd;

/**
 * Called by MsgRemindCategorySender only for replies or timeouts matching its request.
 */
public interface MsgRemindListener {
  
  /**
   * 超时
   * @param category
   */
  void onTimeOut(MsgRemindSetting category);
  
  /**
   * 失败
   * @param category
   */
  void onFail(MsgRemindSetting category,int errorCode,String errorMsg);
  
  
  /**
   * success
   * @param category
   */
  void onSettingClassification(MsgRemindSetting category);
}
