/*
 * Handles the audio switch on the fragment's keyboard and panel switcher. Showing it opens the
 * more-options panel with its grid visible and the emotion layout hidden. Hiding it gives focus
 * back to the text input.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.global.LocalCache;
import com.elretor.util.PrefsUtil;
import com.elretor.view.KeyboardPanelSwitchView;

class AudioSwitchListener implements KeyboardPanelSwitchView.PanelUtil.SwitchUtil.OnSwitchClickListener {
	
	final DialogueBottomFragment fragment;
	
	AudioSwitchListener(DialogueBottomFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClickSwitch(boolean isAudioShow)
	{
		if (isAudioShow)
		{
			fragment.initPanel(false); // the panel is inflated on its first opening
			// The red-point state is read again from the local cache file each time the panel
			// opens, and is 0 when no value is stored.
			fragment.workRingRedState = (Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[] {
					"showRingRedpoint", 0 });
			fragment.setFaceMode(false);
			fragment.panelView.setVisibility(View.VISIBLE);
			fragment.panelGrid.setVisibility(View.VISIBLE);
			fragment.emotionLayout.setVisibility(View.GONE);
			fragment.inputEditText.clearFocus();
			
			fragment.showMorePanel(true);
		}
		else
		{
			fragment.inputEditText.requestFocus();
		}
	}
}
