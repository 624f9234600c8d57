/*
 * Shows a job description passed in by the launching Intent and lets it be edited only when the
 * given uid matches the logged-in user. installViews builds the screen, then calls loadDesc and
 * updateCount. registerEvents hands this activity to separate listener objects for the title bar,
 * text changes and the delete button. saveDesc puts the edited text into a ProfileInfo bio and
 * sends it through the user manager with a callback, while a waiting dialog is shown.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

/**
 * 职位描述编辑界面
 *
 */
public class PosDescActivity extends AbsBaseActivity {

	EditText contentEdit;
	private TextView contentText;
	private TextView countText;
	private Button deleteButton;
	private int uid;

	@Override
	protected void installViews() {
		setContentView(R.layout.pos_desc_activity);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contentText = (TextView) findViewById(R.id.tv_content);
		mTitleBar.setTitleText("", resources.getString(R.string.pos_desc));
		deleteButton = (Button) findViewById(R.id.btn_delete);
		countText = (TextView) findViewById(R.id.tv_hasnum);
		loadDesc();
		updateCount();
		// Runs after loadDesc so the cursor lands after the loaded text rather than at position 0.
		contentEdit.setSelection(contentEdit.getText().length());
	}

	private void loadDesc() {
		Intent intent = getIntent();
		// A missing uid reads as 0, which leads to the read-only branch unless currentUid is also
		// 0.
		uid = intent.getIntExtra("uid", 0);
		String job_desc = intent.getStringExtra("pos_desc");
		contentEdit.setText(job_desc);
		contentText.setText(job_desc);
		// only the owner may edit the description
		if (uid == NetworkConstants.currentUid) {
			contentText.setVisibility(View.GONE);
			mTitleBar.setLeftBtnSize(
					getResources().getDimensionPixelSize(
							R.dimen.titlebar_leftbtn_height_organize),
							getResources().getDimensionPixelSize(
									R.dimen.titlebar_leftbtn_height_organize));
			mTitleBar.setRightTxt(
					getResources().getString(R.string.complete));
		} else {
			// Other viewers see only the plain TextView; the editor, delete button and counter are
			// hidden.
			contentEdit.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			countText.setVisibility(View.GONE);
		}
	}

	final void updateCount() {
		// Counts the trimmed text, so "  ab " shows 2/200.
		countText.setText(contentEdit.getText().toString().trim().length()
				+ "/200");
	}

	@Override
	protected void registerEvents() {
		this.mTitleBar
				.setLeftBtnListener(new PosDescFinishListener(this));
		this.mTitleBar
				.setRightTextViewListener(new JobDescDownClickListener(this));
		this.contentEdit
				.addTextChangedListener(new PosDescTextWatcher(this));
		this.deleteButton
				.setOnClickListener(new ClearTextClickListener(this));
	}

	final void saveDesc() {
		String desc = this.contentEdit.getText().toString();
		if (desc == null) {
			desc = "";
		}
		ProfileInfo info = new ProfileInfo();
		info.setBio(desc);
		ShowWaitingDialog(getResources().getString(R.string.being_modified));
		IMOApp.getInstance().getUserManager().queryByUser(info, new EditProfileCallback(this));
	}
}
