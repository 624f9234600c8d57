/*
 * Switches the input area from the keyboard to the attachment panel. It hides the soft keyboard
 * while keeping focus on the message box, shows the panel layout and panelGrid, hides the emotion
 * layout and resets the face button drawable. It then notifies the optional clickListener with the
 * root view.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

import com.elretor.R;
import com.elretor.util.InputMethodUtil;

class FacePanelShowClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    FacePanelShowClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	InputMethodUtil.hideSoftInput(fragment.getActivity(), fragment.messageEdit);
	fragment.messageEdit.requestFocus();
	fragment.panelLayout.setVisibility(View.VISIBLE);
        fragment.panelGrid.setVisibility(View.VISIBLE);
	fragment.emotionLayout.setVisibility(View.GONE);
	fragment.faceButton.setBackgroundResource(R.drawable.get_face);

	if (fragment.clickListener != null) {
	    fragment.clickListener.onClick(fragment.rootView);
	}
    }
}
