/*
 * Shows the my_file layout with a titled bar; the left title-bar button and the back key both
 * finish the activity.
 */
package com.elretor.module.file;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class MyFileActivity extends AbsBaseActivity {

	@Override
	protected void installViews() {
		setContentView(R.layout.my_file);
		mTitleBar.setLeftAndTitle("", "我的文件");
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new MyFileBackListener(this));
	}

	@Override
	public void onBackPressed() {
		// finish() is called before the superclass back handling runs.
		finish();
		super.onBackPressed();
	}

}
