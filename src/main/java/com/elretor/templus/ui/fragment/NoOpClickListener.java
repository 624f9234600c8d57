/*
 * A click listener whose handler does nothing; it holds the fragment reference but never reads it.
 */
package com.elretor.templus.ui.fragment;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    NoOpClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
    }
}
