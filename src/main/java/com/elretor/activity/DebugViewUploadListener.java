/*
 * Upload button handler: shows a progress message, names the upload with a fresh random UUID,
 * starts a string task for that name and keeps the returned result on the activity.
 */
package com.elretor.activity;

import android.view.View;

import com.elretor.R;
import com.elretor.task2.TaskScheduler;

import java.util.UUID;

class DebugViewUploadListener implements View.OnClickListener 
{
	final DebugViewActivity activity;
	
	DebugViewUploadListener(DebugViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) 
	{
		this.activity.showProgress(this.activity.getResources().getString(R.string.uploading), this.activity.getResources().getString(R.string.hold_on));
        // Stored on the activity before the task starts, so the activity holds the same name that
        // is passed to startStringTask.
        this.activity.uploadingFileName = UUID.randomUUID().toString();
        this.activity.pendingUploads = TaskScheduler.startStringTask(this.activity.uploadingFileName);
	}
}
