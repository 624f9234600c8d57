/*
 * Edits a company name passed in as the "corpName" intent extra, preloading it into an edit box
 * with a counter against a limit of 19 characters. registerEvents wires the title-bar back and
 * finish buttons, a text watcher and a clear button through separate listener classes. MyHandleMsg
 * shows the text of msg.obj as a long toast for message 1.
 */
package com.elretor.module.config;

import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.util.ToastUtil;

public class ModifyCorpNameActivity extends AbsBaseActivity {

	EditText editCorpName;
	ImageView deleteButton;
	TextView countView;

	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			// Any message 1 must carry a non-null obj, since toString is called on it directly.
			ToastUtil.showLongToast(this, msg.obj.toString());
			break;
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.user_setting_corpname_modify);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		editCorpName = (EditText) findViewById(R.id.et_corpName);
		countView = (TextView) findViewById(R.id.tv_num);
		loadCorpName();
	}

	private void loadCorpName() {
		String corpName = this.getIntent().getStringExtra("corpName");
		// Names of up to 19 characters are shown whole. Longer ones show their first 12 characters
		// plus "..." and the counter is fixed at 19/19. For example, a 25-character name displays
		// as 15 characters with the caret at the end.
		if (corpName.length() <= 19) {
			editCorpName.setText(corpName);
			editCorpName.setSelection(corpName.length());
			countView.setText(editCorpName.length() + "/19");
		} else {
			editCorpName.setText(corpName.substring(0, 12) + "...");
			editCorpName.setSelection(corpName.substring(0, 12).length() + 3);
			countView.setText("19/19");
		}
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setTitleContent("", resources.getString(R.string.modify_corp_name));
		mTitleBar.setLeftBtnListener(new ModifyCorpNameBackListener(this));
		mTitleBar.setRightContent(getResources().getString(R.string.modify_corp_name_finish));
		mTitleBar.setBtnRightTextColor(R.color.white);
		mTitleBar.setRightButtonBackground(R.color.title_bar_bg, true);
		mTitleBar.setRightBtnListener(new ModifyCorpNameSaveListener(this));

		editCorpName.addTextChangedListener(new ModifyCorpNameTextWatcher(this));
		deleteButton.setOnClickListener(new ModifyCorpNameClearListener(this));
	}


}
