/*
 * Confirm button of the voice-call notice: it switches the main activity to tab index 3, then
 * cancels the dialog.
 */
package com.elretor.module.dialogue.recent;

import android.view.View;

import com.elretor.module.MainActivityGroup;
import com.elretor.view.ConfirmTitleDialog;

class VoiceTipConfirmListener implements View.OnClickListener {
    final VoiceCallClickListener parent;
    final ConfirmTitleDialog dialog;

    VoiceTipConfirmListener(VoiceCallClickListener listener, ConfirmTitleDialog confirmDialog) {
        parent = listener;
        dialog = confirmDialog;
    }

    /**
     * The fragment's activity must be a MainActivityGroup; any other host makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((MainActivityGroup)parent.owner.fragment.getActivity()).switchTab(3);
        dialog.cancel();
    }
}
