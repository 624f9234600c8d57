/*
 * Shows or edits a work goal passed in the intent. The current user gets an editable field with a
 * live character count and a complete button in the title bar; other users get read-only text.
 * installViews loads the extras before the first count is drawn, and registerEvents attaches
 * close, submit, text-change and clear listeners. saveGoal shows a waiting dialog and sends the
 * text through the user manager, and WorkGoalProfileCallback receives the result.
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
 * 员工个人信息 - 工作目标界面
 */
public class WorkGoalActivity extends AbsBaseActivity {
	private TextView contentText, countText;
	EditText contentEdit;
    private Button deleteButton;
	private int uid;

	@Override
	protected void installViews() {
		setContentView(R.layout.pos_desc_activity);

		
		contentEdit = (EditText) findViewById(R.id.et_content);
		contentText = (TextView) findViewById(R.id.tv_content);
		mTitleBar.initTitle("", resources.getString(R.string.work_goal));
		deleteButton = (Button) findViewById(R.id.btn_delete);
		countText = (TextView) findViewById(R.id.tv_hasnum);
		loadGoal();
		updateCount();
	}

	private void loadGoal() {
		Intent intent = getIntent();
		// uid defaults to 0 when the extra is missing. A missing work_goal leaves both views
		// empty.
		uid = intent.getIntExtra("uid", 0);
		String goal = intent.getStringExtra("work_goal");
		contentEdit.setText(goal);
		contentText.setText(goal);
        // Edit mode is used only when the uid is the current user's; otherwise the edit field,
        // count and delete button are hidden.
        if(uid==NetworkConstants.myUid) {
			contentText.setVisibility(View.GONE);
        	mTitleBar.setLeftBtnSize(getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize), 
        			getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));			// 设置Titlebar中的左按钮宽高
        	mTitleBar.setRightTxt(getResources().getString(R.string.complete));
        } else {
        	countText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			contentEdit.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
        }
        // Places the cursor at the end of the loaded text.
        contentEdit.setSelection(contentEdit.getText().length());
	}

	// 显示已输入字数
	final void updateCount() {
		// Counts the trimmed text, so surrounding spaces are left out: "  abc " shows 3/200. In
		// this code, 200 appears only in the label.
		countText.setText(contentEdit.getText().toString().trim().length() + "/200");
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new WorkGoalCloseListener(this));
		mTitleBar.setRightTextViewListener(new WorkGoalSubmitListener(this));
		contentEdit.addTextChangedListener(new WorkGoalTextWatcher(this));
		deleteButton.setOnClickListener(new WorkGoalClearListener(this));
	}

	final void saveGoal() {
		String goal = contentEdit.getText().toString();
		if (goal == null) {
			goal = "";
		}
		ProfileInfo profile = new ProfileInfo();
		profile.setPhoto(goal);
		// The dialog is shown before the request is sent, so a fast reply cannot arrive before it
		// exists.
		ShowWaitingDialog(getResources().getString(R.string.being_modified));
		IMOApp.getInstance().getUserManager().queryByUser(profile, new WorkGoalProfileCallback(this));
	}

}
