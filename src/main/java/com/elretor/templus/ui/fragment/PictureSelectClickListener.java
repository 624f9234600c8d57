/*
 * Opens the picture list from the picture dialog. The dialog is dismissed first. With mounted
 * external storage, PictureListActivity starts for result with request code 0, the same code the
 * attachment grid uses for pictures; otherwise the removed-storage toast is shown.
 */
package com.elretor.templus.ui.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.elretor.R;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.udid.ToastUtils;

class PictureSelectClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    PictureSelectClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	fragment.dismissPictureDialog();
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    Intent intent = new Intent(fragment.getActivity(), PictureListActivity.class);
	    fragment.startActivityForResult(intent, 0);
	} else {
	    ToastUtils.showToast(fragment.getActivity(), R.string.sd_card_removed);
	}

    }
}
