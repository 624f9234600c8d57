/*
 * Handles the emoji switch. Opening it shows the emotion layout in place of the panel grid,
 * changes the icon to a keyboard and forces text mode over voice mode. Closing it restores the
 * face icon and gives focus back to the input.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.R;
import com.elretor.view.KeyboardPanelSwitchView;

class FaceSwitchListener implements KeyboardPanelSwitchView.PanelUtil.SwitchUtil.OnSwitchClickListener {
	
	final DialogueBottomFragment fragment;
	
	FaceSwitchListener(DialogueBottomFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClickSwitch(boolean isFaceShow)
	{
		if (isFaceShow)
		{
			fragment.initPanel(false); // the panel is inflated on its first opening
			fragment.setFaceMode(true);
			fragment.emotionSwitch.setImageResource(R.drawable.get_keyboard);
			fragment.panelView.setVisibility(View.VISIBLE);
			fragment.emotionLayout.setVisibility(View.VISIBLE);
			fragment.emotionLayout.invalidate();
			fragment.panelGrid.setVisibility(View.GONE);
			// Text mode is forced: the input replaces the hold-to-talk button, and speakButton
			// goes back to its audio icon with tag "0".
			fragment.inputEditText.setVisibility(View.VISIBLE);
			fragment.audioHolderButton.setVisibility(View.GONE);
			fragment.speakButton.setImageResource(R.drawable.get_audio);
			fragment.speakButton.setTag("0");
			fragment.inputEditText.clearFocus();
		}
		else
		{
			fragment.emotionSwitch.setImageResource(R.drawable.get_face);
			fragment.inputEditText.requestFocus();
		}
	}
}
