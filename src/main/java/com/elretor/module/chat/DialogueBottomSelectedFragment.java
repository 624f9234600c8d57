/*
 * Shows the bottom action bar of forward, note and delete buttons that sits under a chat screen
 * while messages are selected. Each click calls back into the hosting ChatActivity and then
 * reports a tracking event. The host can switch all three buttons off or on at once with
 * disableButtons and enableButtons, which change the icon and the enabled flag together.
 */
package com.elretor.module.chat;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

public class DialogueBottomSelectedFragment extends Fragment implements View.OnClickListener {


	private ImageView forwardButton;
	private ImageView noteButton;
	private ImageView deleteButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so it is not attached here; the framework adds
		// the returned view to the container.
		View v = inflater.inflate(R.layout.dialogue_bottom_selected, null);

		forwardButton = (ImageView) v.findViewById(R.id.iv_forward);
		noteButton = (ImageView) v.findViewById(R.id.iv_note);
		deleteButton = (ImageView) v.findViewById(R.id.iv_delete);

		forwardButton.setOnClickListener(this);
		noteButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The fragment must be hosted by a ChatActivity: each case casts getActivity(), so any
		// other host throws ClassCastException. The host action runs before the tracking event is
		// reported.
		switch (v.getId()) {
		case R.id.iv_forward:
			((ChatActivity) getActivity()).forwardSelected();
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_long_button_more_forward_click));
			break;
		case R.id.iv_note:
			((ChatActivity) getActivity()).showRequestDialog();
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_long_button_more_note_save_to_evernote_click));
			break;
		case R.id.iv_delete:
			((ChatActivity) getActivity()).showDeleteDialog();
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_long_button_more_delete_click));
			break;
		}
	}
	
	/**
	 * Valid only after onCreateView has set the three fields; an earlier call throws
	 * NullPointerException. Disabled buttons no longer perform clicks, so onClick is not reached
	 * for them.
	 */
	public void disableButtons(){
		forwardButton.setImageResource(R.drawable.bottom_forward_disable);
		forwardButton.setEnabled(false);
		
		noteButton.setImageResource(R.drawable.bottom_note_disable);
		noteButton.setEnabled(false);
		
		deleteButton.setImageResource(R.drawable.bottom_delete_disable);
		deleteButton.setEnabled(false);
	}
	
	/**
	 * Reverses disableButtons by restoring the selector drawables and re-enabling each button,
	 * with the same precondition.
	 */
	public void enableButtons(){
		forwardButton.setImageResource(R.drawable.bottom_forward_selector);
		forwardButton.setEnabled(true);
		
		noteButton.setImageResource(R.drawable.bottom_note_selector);
		noteButton.setEnabled(true);
		
		deleteButton.setImageResource(R.drawable.bottom_delete_selector);
		deleteButton.setEnabled(true);
	}
}
