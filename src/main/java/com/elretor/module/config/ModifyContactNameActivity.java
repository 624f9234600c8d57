/*
 * Edits the remark name of one contact, whose id arrives as the "uId" intent extra. installViews
 * loads the current remark into the edit box along with a character counter. registerEvents wires
 * the title-bar back and save buttons, a text watcher and a clear button through separate listener
 * classes. A save's outcome arrives at onContactNotify, which is subscribed in bindEvents and
 * removed in unBindEvents. On failure, message 1 is posted so that MyHandleMsg shows a toast.
 */
package com.elretor.module.config;

import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.contact.ContactTextResult;
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;

public class ModifyContactNameActivity extends AbsBaseActivity {

	EditText editRemark;
	ImageView deleteButton;
	TextView countView;
	int contactId;
	int ownerId;
	/**
	 * Set only when the stored remark is longer than 16 characters, holding the shortened text
	 * shown in the box; otherwise it stays null.
	 */
	String shownRemark;

	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			ToastUtil.showLongToast(this, "修改备注失败");
			break;
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.activity_modifyname);
		deleteButton = (ImageView) findViewById(R.id.iv_delete);
		editRemark = (EditText) findViewById(R.id.et_remark);
		countView = (TextView) findViewById(R.id.tv_num);
		loadRemark();
	}

	private void loadRemark() {
		// Falls back to contact id 1 when the extra is absent.
		contactId = this.getIntent().getIntExtra("uId", 1);
		String remark = IMOApp.getInstance().getUserManager().getRemarkName(contactId);
		// Remarks of up to 16 characters are shown whole, with the caret at the end. Longer ones
		// show their first 12 characters plus "..." with the caret after those 15, and the counter
		// is fixed at 16/16. For example, a 20-character remark displays as 12 characters and an
		// ellipsis.
		if (remark.length() <= 16) {
			editRemark.setText(remark);
			editRemark.setSelection(remark.length());
			countView.setText(editRemark.length() + "/16");
		} else {
			shownRemark = remark.substring(0, 12) + "...";
			editRemark.setText(shownRemark);
			editRemark.setSelection(remark.substring(0, 12).length() + 3);
			countView.setText("16/16");
		}
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setTitleContent("", resources.getString(R.string.setname));
		mTitleBar.setLeftBtnListener(new ModifyContactNameBackListener(this));
		mTitleBar.setRightContent("完成");
		mTitleBar.setRightRes(R.color.titlebar_bg_color);
		mTitleBar.setRightBtnListener(new ModifyContactNameSaveListener(this));

		editRemark.addTextChangedListener(new ContactNameTextWatcher(this));
		deleteButton.setOnClickListener(new ModifyContactNameClearListener(this));
	}

	public void onContactNotify(ContactResult result) {
		// Only type 5 results for ownerId are handled. On isSuccess() the cached head picture for
		// contactId is dropped before the screen closes.
		if (result != null && result.getType() == 5 && result.getResult().getTransId() == ownerId) {
			// The cast relies on type 5 results carrying a ContactTextResult.
			ContactTextResult textresult = (ContactTextResult) result.getResult();
			if (textresult.isSuccess()) {
				HideWaitDialog();
				HeadPicLoader.getInstance().evictBitmap(contactId);
				finish();
			} else {
				HideWaitDialog();
				getMyUIHandler().sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// The listener is given as this object plus the method name "onContactNotify", so that
		// string must stay in step with the method's name.
		IMOApp.getInstance().getContactManager().loggedIn.addListener(this, "onContactNotify");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getContactManager().loggedIn.removeListener(this);
	}

}
