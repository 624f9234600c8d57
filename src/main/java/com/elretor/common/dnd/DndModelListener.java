package com.elretor.common.dnd;

/**
 * Callbacks that DndModelSender raises once for a matched request: on timeout, on a non-zero
 * server result, or on success.
 */
public interface DndModelListener {
  void onTimeOut(DndModelInfo dndModel);
  void onFail(DndModelInfo dndModel,int errorCode,String errorMsg);
  void onSetDndMode(DndModelInfo model);
}
