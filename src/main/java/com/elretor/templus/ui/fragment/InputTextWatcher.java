/*
 * Swaps the send button and the photo button as the message text changes. Any non-empty text shows
 * send, hides the photo button and hides the panel button if it is visible. Empty text shows the
 * photo button and hides send. Only afterTextChanged acts.
 */
package com.elretor.templus.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputTextWatcher implements TextWatcher
{
    final MessageRecordFragment fragment;
    InputTextWatcher(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
	if (s.toString().length() > 0) {
	    fragment.sendButton.setVisibility(View.VISIBLE);
	    fragment.openPhotoButton.setVisibility(View.GONE);
	    if (fragment.panelButton.getVisibility() == View.VISIBLE) {
		fragment.panelButton.setVisibility(View.GONE);
	    }
	} else {
	    fragment.sendButton.setVisibility(View.GONE);
	    fragment.openPhotoButton.setVisibility(View.VISIBLE);
	}
    }

}
