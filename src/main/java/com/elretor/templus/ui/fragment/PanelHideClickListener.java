/*
 * On click, it only dismisses the fragment's picture dialog and changes nothing else.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

class PanelHideClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    PanelHideClickListener(final MessageRecordFragment f)
    {
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	fragment.dismissPictureDialog();
    }
}
