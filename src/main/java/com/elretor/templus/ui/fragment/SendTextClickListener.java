/*
 * Sends the typed message. It first notifies the optional clickListener with the root view. When
 * AppUtils.isBlank judges the text blank, it shows a dialog with the imo_dialog_notnull string;
 * otherwise it passes the text to the fragment's sendText.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

import com.elretor.R;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;

class SendTextClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    SendTextClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	if (fragment.clickListener != null) {
	    fragment.clickListener.onClick(fragment.rootView);
	}

	String mString = fragment.messageEdit.getText().toString();
	boolean isBlank = AppUtils.isBlank(mString);
	if (isBlank) {
	    String message = fragment.getActivity().getResources().getString(R.string.imo_dialog_notnull);
	    DialogUtils.showSureDialog(fragment.getActivity(), message);
	} else {
	    try {
		fragment.sendText(mString);
	    } catch (final Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
