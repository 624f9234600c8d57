/*
 * Closes the emotion area. It resets the face button drawable to get_face and hides the emotion
 * layout. It then calls hidePanel only when the panel layout is not already GONE. Finally it
 * notifies the fragment's optional clickListener with the root view.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

import com.elretor.R;

class FacePanelHideClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    FacePanelHideClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	fragment.faceButton.setBackgroundResource(R.drawable.get_face);
	fragment.emotionLayout.setVisibility(View.GONE);
	if (fragment.panelLayout.getVisibility() != View.GONE) {
	    fragment.hidePanel();
	}
	if (fragment.clickListener != null) {
	    fragment.clickListener.onClick(fragment.rootView);
	}
    }
}
