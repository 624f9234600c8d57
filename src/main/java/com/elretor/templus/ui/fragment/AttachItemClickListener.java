/*
 * Handles taps on the attachment grid of a message-record fragment. It reads the "typeItem" entry
 * of the tapped row's map and routes to one of four cases: the picture list (request 0), a camera
 * capture into a file under the download path (request 1), a connection check (type 3), or
 * location picking (request 5). External storage must be mounted unless the row id is 3; otherwise
 * a toast reports that storage was removed. The panel is hidden afterwards on every path except
 * the disconnected type-3 case, which returns early.
 */
package com.elretor.templus.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.R;
import com.elretor.engine.DataEngine;
import com.elretor.module.location.PickLocation02Activity;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.udid.ToastUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.ToastUtil;

import java.io.File;
import java.util.Map;

class AttachItemClickListener implements AdapterView.OnItemClickListener
{
    final MessageRecordFragment fragment;
    AttachItemClickListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || id == 3) {
	    // The adapter item is expected to be a Map with a "typeItem" value whose string form
	    // parses as an int. A missing key throws a NullPointerException, and a non-numeric value
	    // throws a NumberFormatException.
	    String typeItem = (((Map<?, ?>) parent.getAdapter().getItem(position)).get("typeItem")).toString();
	    switch (Integer.parseInt(typeItem)) {
	    case 0:
		Intent intent = new Intent(fragment.getActivity(), PictureListActivity.class);
		fragment.startActivityForResult(intent, 0);
		break;
	    case 1:
		// The target path is kept on the fragment's cameraPath field and is named from the
		// fragment's timestamp field.
		fragment.cameraPath = FileStorage.getDownloadPath(String.valueOf(fragment.timestamp));

		try {
		    final File temp = FileStorage.ensureFile(fragment.cameraPath);
		    final Uri uri = Uri.fromFile(temp);
		    final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		    fragment.startActivityForResult(cameraIntent, 1);
		} catch (final Exception e) {
		    e.printStackTrace();
		}
		break;
	    case 3:
		if (DataEngine.getInstance().getLogicStatus() != DataEngine.ConnectionStatus.CONNECTED) {
		    // When the logic connection is not CONNECTED, this shows a long toast and returns
		    // before hidePanel, so the panel stays open.
		    ToastUtil.showLongToast(fragment.getActivity(), "\u65e0\u7f51\u7edc\uff0c\u65e0\u6cd5\u53d1\u8d77\u5b9e\u65f6\u5bf9\u8bb2");
		    return;
		}
		break;
	    case 5:
		Intent intent2 = new Intent(fragment.getActivity(), PickLocation02Activity.class);
		fragment.startActivityForResult(intent2, 5);
		break;
	    default:
		break;
	    }

	} else {
	    ToastUtils.showToast(fragment.getActivity(), R.string.sd_card_removed);
	}
	fragment.hidePanel();
    }
}
