/*
 * Handles the voice-call entry of the more menu. It first saves the voice-call tip preference and
 * clears the menu's tips flag, then closes the popup. With connection type 1 it shows a
 * confirmation dialog whose button is handled by VoiceTipConfirmListener. Otherwise it opens the
 * recent-calls screen. A tracking event is reported in both cases.
 */
package com.elretor.module.dialogue.recent;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.voicemeeting.RecentCallActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.FlagUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;
import com.elretor.view.ConfirmTitleDialog;

class VoiceCallClickListener implements View.OnClickListener {
   final MoreMenuClickListener owner;

    VoiceCallClickListener(MoreMenuClickListener menuListener) {
        owner = menuListener;
    }
    @Override
    public void onClick(View view) {
        // These two writes come before the branch, so they happen on both the dialog path and the
        // direct path.
        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"_tips_voice_call", 1});
        FlagUtil.clearFlag(0, "recent_more_tips");

        owner.fragment.dismissPopup();
        if(ServerConfig.isConnType1()) {
            ConfirmTitleDialog confirmDialog = new ConfirmTitleDialog(owner.fragment.activity);
            confirmDialog.setMessage(owner.fragment.getActivity().getString(R.string.voice_need_corp_to_use_voice_meeting));
            // The dialog itself is passed to the confirm listener so that the listener can cancel
            // it after switching tabs.
            confirmDialog.setSureButton(owner.fragment.activity.getString(R.string.konwed),new VoiceTipConfirmListener(this,confirmDialog));
            confirmDialog.show();
        } else {
            Intent intent = new Intent(owner.fragment.getActivity(), RecentCallActivity.class);
            owner.fragment.startActivity(intent);
        }
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.Initiate_public_telephone));
    }
}
