/*
 * Sends one do-not-disturb model to the server and reports how it ends. sendDndModel keeps the
 * model and the returned sequence id, then subscribes to the set-reply and packet-timeout
 * delegates. The first packet carrying that id removes both subscriptions. It then either fails or
 * times out through the listener, or it marks the model enabled, hands it to the settings manager
 * and reports success.
 */
package com.elretor.common.dnd;

import com.elretor.global.IMOApp;
import com.elretor.network.inpacket2.GroupTripleInPacket;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;

public class DndModelSender {
  private int requestId;
  private DndModelInfo dndModel;
  private DndModelListener listener;
  
  public void setListener(DndModelListener listener) {
    this.listener = listener;
  }
  
  private void registerListeners() {
    // The strings name this class's handler methods below and must stay in step with their names.
    DelegateRegistry.getInstance().setDndModelDelegate.addListener(this, "onSetDndModel");
    DelegateRegistry.getInstance().sendPackTimeOutDelegate.addListener(this, "onSendPackTimeOut");
  }
  
  private void unregisterListeners() {
    DelegateRegistry.getInstance().setDndModelDelegate.removeListener(this);
    DelegateRegistry.getInstance().sendPackTimeOutDelegate.removeListener(this);
  }
  
  public void onSendPackTimeOut(CommonOutPacket packet) {
    // Other requests' packets arrive through the same delegate, so only the one whose sequence id
    // equals requestId is handled.
    if (this.requestId == packet.getSeqId()) {
      unregisterListeners();
      if (listener != null) {
        listener.onTimeOut(dndModel);
      }
    }
  }
  
  public void onSetDndModel(GroupTripleInPacket packet) {
    if (this.requestId == packet.getSeqId()) {
      unregisterListeners();
      // Zero means success. Status is set to STATUS_ENABLED before the settings manager and
      // listener see the model. A non-zero result goes out as errorCode with an empty message, and
      // the status is left unchanged.
      if (packet.getResult() == 0) {
        dndModel.setStatus(DndModelInfo.STATUS_ENABLED);
        IMOApp.getInstance().getSettingsManager().updateDndModel(dndModel);
        if (listener != null) {
          listener.onSetDndMode(dndModel);
        }
      } else {
        if (listener != null) {
          listener.onFail(dndModel, packet.getResult(), "");
        }
      }
    }
  }

  /**
   * Returns the sequence id. One instance follows one request: a second call replaces dndModel and
   * requestId, so replies to the first are then ignored.
   */
  public int sendDndModel(DndModelInfo dndModel) {
    this.dndModel = dndModel;
    requestId = NetFacade.getInstance().sendSetDndModel(dndModel.getOpenFlag(), dndModel.getDelay(), dndModel.getDuration(), dndModel.getAutoReplyType(), dndModel.getAutoReply());
    registerListeners();
    return requestId;
  }
}
