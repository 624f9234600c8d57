/*
 * Sends a message-remind mask to the server and reports how it ends. The handlers are subscribed
 * first, then the mask is sent and its sequence id kept. The first reply or timeout carrying that
 * id removes both subscriptions. On a zero result the mask is written to local config and passed
 * to the settings manager before the listener hears of success. A non-zero result or a timeout
 * only reaches the listener.
 */
package com.elretor.common.dnd;

import com.elretor.global.IMOApp;
import com.elretor.network.inpacket2.ContactAckInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;

public class MsgRemindCategorySender {
  private int requestId;
  private MsgRemindSetting category;
  private MsgRemindListener listener;
  
  public void setListener(MsgRemindListener listener) {
    this.listener = listener;
  }

  /**
   * Returns the sequence id. A second call replaces category and requestId, so replies to the
   * first are then ignored.
   */
  public int sendMsgRemindCategory(MsgRemindSetting category) {
    this.category = category;
    // Subscribing before sending means the handlers are already registered when the reply or
    // timeout comes.
    registerListeners();
    requestId = NetFacade.getInstance().sendSetMsgRemindCategory(category.getValue());
    return requestId;
  }
  
  private void registerListeners() {
    DelegateRegistry.getInstance().setMsgRemindCategoryDelegate.addListener(this, "onSetMsgRemindCategory");
    DelegateRegistry.getInstance().sendPackTimeOutDelegate.addListener(this, "onSendPackTimeOut");
  }
  
  private void unregisterListeners() {
    DelegateRegistry.getInstance().setMsgRemindCategoryDelegate.removeListener(this);
    DelegateRegistry.getInstance().sendPackTimeOutDelegate.removeListener(this);
  }
  
  public void onSendPackTimeOut(CommonOutPacket packet) {
    // Only the packet whose sequence id equals requestId is handled; other requests share these
    // delegates.
    if (this.requestId == packet.getSeqId()) {
      unregisterListeners();
      if (listener != null) {
        listener.onTimeOut(category);
      }
    }
  }
  
  public void onSetMsgRemindCategory(ContactAckInPacket packet) {
    if (this.requestId == packet.getSeqId()) {
      unregisterListeners();
      // Zero means success. The mask is saved locally and pushed to settings before the listener
      // is told, so the listener sees it stored. Non-zero goes out as errorCode with an empty
      // message.
      if (packet.getResult() == 0) {
        new DndModelStorage().saveRemindSetting(category);
        IMOApp.getInstance().getSettingsManager().updateRemindSetting(category);
        if (listener != null) {
          listener.onSettingClassification(category);
        }
      } else {
        if (listener != null) {
          listener.onFail(category, packet.getResult(), "");
        }
      }
    }
  }
}
