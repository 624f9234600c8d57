/*
 * Runnable that reacts to a chat state event code. Codes 4, 6 and 23 show a toast. Every code
 * except 4 is passed to the activity's handleChatEvent, including codes not listed in the switch.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * 群聊天状态更新
 *
 *
 */
class ChatStateChangeTask implements Runnable {
  final ChatActivity activity;
  final Integer typeObj;
  final Integer argObj;
  private int type;
  private int arg;

  /**
   * Both Integer arguments are unboxed here, so each must be non-null or the constructor throws
   * NullPointerException.
   */
  ChatStateChangeTask(ChatActivity activity, Integer type, Integer arg) {
    this.activity = activity;
    this.typeObj = type;
    this.argObj = arg;
    this.type = typeObj;
    this.arg = argObj;
  }

  @Override
  public void run() {

    switch (type) {
      case 3:
        activity.handleChatEvent(type);
        break;

      // Code 4 is the only case that shows a toast without passing the event on to the activity.
      case 4:
        ToastUtil.showCustomToastResources(activity.mContext,
            R.string.session_titlechange_fail, 0, 0, true);
        break;

      case 6:
        ToastUtil.showCustomToastResources(activity.mContext, R.string.session_invite_success, 0, 0, true);
        activity.handleChatEvent(type);
        break;

      case 7:
        activity.handleChatEvent(type);
        break;

      case 9:
        activity.handleChatEvent(type);
        break;
      case 8:
        activity.handleChatEvent(type);
        break;

      case 19:
        activity.handleChatEvent(type);
        break;

      case 20:
        activity.handleChatEvent(type);
        break;

      case 23:
        ToastUtil.showCustomToastResources(
            activity.mContext, R.string.err, R.string.session_update_user_list_fail, 0, false);
        activity.handleChatEvent(type);
        break;

      default:
        activity.handleChatEvent(type);
        break;
    }
  }
}
