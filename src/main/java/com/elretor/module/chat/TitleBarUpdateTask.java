/*
 * Runnable that updates the title bar notice for state 0, passing the delay and the activity's
 * isSearch flag. Every other state does nothing.
 */
package com.elretor.module.chat;

/**
 * 更新标题栏
 *
 *
 */
class TitleBarUpdateTask implements Runnable {
  final ChatActivity activity;
  final Integer stateObj;
  final Integer delayObj;

  private int state;
  private int delay;

  /**
   * Both Integers are unboxed here and must be non-null.
   */
  TitleBarUpdateTask(ChatActivity activity, Integer state, Integer delay) {
    this.activity = activity;
    this.stateObj = state;
    this.delayObj = delay;
    this.state = stateObj;
    this.delay = delayObj;
  }

  @Override
  public void run() {
    // The update is skipped while the message list is in selection mode, and also when the
    // activity is finishing or has no dialogue controller.
    if (activity.msgListFragment != null && activity.msgListFragment.isSelecting()) {
      return;
    }

    if (activity.isFinishing() || activity.getDialogueController() == null)
      return;

    switch (state) {
      case 0:
        // finishState 101 or a work-ring chat keeps the current notice.
        if (activity.finishState == 101 || activity.getDialogueController().isForwarding()) {
          return;
        }
        activity.mTitleBar.updateTitleNotice(delay, activity.isSearch);
        break;

      default:
        break;
    }
  }
}
