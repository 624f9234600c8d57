/*
 * Launches the system camera from the picture dialog. It dismisses the dialog first. When external
 * storage is mounted, it creates a file under the download path named from the fragment's
 * timestamp, passes that file's Uri as EXTRA_OUTPUT and starts the capture with request code 1.
 * Without mounted storage it shows the removed-storage toast instead.
 */
package com.elretor.templus.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.elretor.R;
import com.elretor.udid.ToastUtils;
import com.elretor.util.FileStorage;

import java.io.File;

class CameraCaptureClickListener implements View.OnClickListener
{
    final MessageRecordFragment fragment;
    CameraCaptureClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onClick(View v)
    {
	fragment.dismissPictureDialog();
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    fragment.cameraPath = FileStorage.getDownloadPath(String.valueOf(fragment.timestamp));

	    try {
		final File temp = FileStorage.ensureFile(fragment.cameraPath);
		final Uri uri = Uri.fromFile(temp);
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		fragment.startActivityForResult(intent, 1);
	    } catch (final Exception e) {
		e.printStackTrace();
	    }
	} else {
	    ToastUtils.showToast(fragment.getActivity(), R.string.sd_card_removed);
	}

    }
}
