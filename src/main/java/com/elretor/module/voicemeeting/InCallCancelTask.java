/*
 * Runnable that ends an incoming call from the fragment. It stores status -1 for the channel
 * through ChatDataManager and answers the remote call with code 3. It then clears the fragment's
 * handler messages, dismisses it and notifies its cancel listener when present.
 */
package com.elretor.module.voicemeeting;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;

class InCallCancelTask implements Runnable
{
    final NewInCallFragment fragment;

    InCallCancelTask(NewInCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        ChatDataManager.getInstance().updateCallStatus(fragment.channelId, -1);
        IMOApp.getInstance().getVoiceMeetingManager()
            .answerRemoteCall(3, fragment.uid, fragment.channelId);
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.dismiss();
        if (fragment.cancelListener != null)
            fragment.cancelListener.onCancel();
    }
}
