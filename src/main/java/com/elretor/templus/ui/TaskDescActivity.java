/*
 * Edits a task description. The "taskId" and "desc" intent extras fill the editor. Pressing back
 * returns the edited text in the launching intent under "desc" with RESULT_OK. The title bar's
 * left button is given TaskDescSaveClickListener, and onResume posts TaskDescKeyboardRunnable
 * after 100 ms. While the screen is bound, onTaskNotify is registered by name on the task response
 * callbacks.
 */
package com.elretor.templus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.view.NoteEditText;

/**
 * 
 * 任务描述
 * 
 */
public class TaskDescActivity extends AbsBaseActivity {

	String desc;
	InputMethodManager inputMethodManager;
	NoteEditText descEdit;
	private String taskId;

	@Override
	protected void installViews() {
		mTitleBar.initTitleWithBack("", "任务描述");
		setContentView(R.layout.activity_task_desc);
		mTitleBar.setTitleBarBg(Color.rgb(254, 246, 226));
		mTitleBar.setCenterTextViewColor(R.color.black);
		mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.task_desc_left_arrow);
		descEdit = (NoteEditText) findViewById(R.id.net_desc);
		// The note editor is limited to 15 lines.
		descEdit.setMyMaxLines(15);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loadIntentExtras();
		if (!TextUtils.isEmpty(desc)) {
			descEdit.setText(desc);
			// Puts the cursor after the existing text so typing continues at the end.
			descEdit.setSelection(descEdit.getText().toString().length());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyUIHandler().postDelayed(new TaskDescKeyboardRunnable(this), 100);
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		desc = intent.getStringExtra("desc");
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new TaskDescSaveClickListener(this));
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		IMOApp app = IMOApp.getInstance();
		app.getTeamplusManager().taskResponseCallbacks.bind(this, "onTaskNotify");

	}

	/**
	 * Unbinds the same callback that bindEvents registered, so the activity is not called after it
	 * is gone.
	 */
	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp app = IMOApp.getInstance();
		app.getTeamplusManager().taskResponseCallbacks.unbind(this);
	}

	/**
	 * Called by name through taskResponseCallbacks; a null task is skipped.
	 */
	public void onTaskNotify(Integer mark, TaskSnapshot task) {

		if (task != null) {
			task.getTemplate();
			String taskName = task.getName();

			if (taskName.equals(taskId)) {
				mark.intValue();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The launching intent is reused as the result, so its other extras go back to the
			// caller too.
			Intent intent = getIntent();
			desc = descEdit.getText().toString();
			intent.putExtra("desc", desc);
			setResult(Activity.RESULT_OK, intent);
			finish();
			// Returning true consumes the back key, so the default back handling does not also run
			// after finish.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
