/*
 * Background task that finds the newest image in MediaStore and returns its path when it should be
 * offered in the chat, and "" otherwise. onResult then shows the picture in the fragment. The time
 * of the last offered photo is kept in the Globe prefs, and the moment it was offered is kept in
 * ObjectStore. The objects passed to the task must be a Boolean array whose first item is the draw
 * flag.
 */
package com.elretor.module.chat;

import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.TaskManager;

class RecentPictureTask extends TaskManager.Task {
	
	final DialogueBottomFragment fragment;
	
	RecentPictureTask(DialogueBottomFragment fragment, TaskManager taskManager){
		taskManager.super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... objects)
	{
		return findRecentPicture((Boolean[]) objects);
	}

	@Override
	protected void onResult(Object path)
	{
		onRecentPictureFound((String) path);
	}

	@Override
	protected void onComplete()
	{

	}

	/**
	 * Two cases return a path. With draw true, the photo must be newer than the last offered one
	 * and taken under 20 seconds ago, and its time is then saved. With draw false, the same photo
	 * is returned again if it was offered within the last 10 seconds. Example: taken at 100000 ms,
	 * now 112000 and preDate 90000 gives the path.
	 */
	protected String findRecentPicture(Boolean... isDraw) {
		boolean draw = isDraw[0];
		Cursor cursorTmp = IMOApp.getInstance().getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
						"datetaken DESC LIMIT 0,1");
		String path = "";
		try {

			if (cursorTmp != null) {
				cursorTmp.getCount();
			}
			if (cursorTmp != null && cursorTmp.moveToNext()) {
				path = cursorTmp.getString(cursorTmp
						.getColumnIndex(MediaStore.Images.Media.DATA));
				long date = cursorTmp.getLong(cursorTmp
						.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				long now = System.currentTimeMillis();
				long preDate = (Long) PrefsUtil.getPref("Globe", new Object[] {
						"recent_pic_time", 0L });
				if (date > preDate && !TextUtils.isEmpty(path) && draw) {
					// only pictures taken within the last 20 seconds are offered
					if (((now - date) < 20 * 1000)) {
						ObjectStore.getInstance().put("recentPicPopTime", now);
						// When the keyboard was actually hidden, the thread waits 150 ms before
						// returning the path.
						if (InputMethodUtil.hideSoftInput(fragment.getActivity(), fragment.inputEditText))
							SystemClock.sleep(150);
						PrefsUtil
								.savePref("Globe", new Object[] {
								"recent_pic_time", date });
						return path;
					}
				} else if (date == preDate && !draw) {
					Long tmp = (Long) ObjectStore.getInstance().get("recentPicPopTime");
					if (tmp != null && (now - tmp) <= 10 * 1000)
						return path;
				}
				path = "";
			}
		} finally {
			if (cursorTmp != null)
				cursorTmp.close();
		}
		return path;
	}
	protected void onRecentPictureFound(String path) {
		if (!TextUtils.isEmpty(path)) {
			fragment.showRecentPicture(path);
		}
		// audioTaskId is reset to -1 whether or not a picture was found.
		fragment.audioTaskId = -1;
	}
}
