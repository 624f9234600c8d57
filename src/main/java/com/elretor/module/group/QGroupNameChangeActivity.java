/*
 * Lets the user rename one group, whose id arrives in the intent extra "groupId" (0 if absent),
 * starting from the name stored in ChatDataManager. Pressing the right title button trims the
 * input, rejects an empty name with a toast, and otherwise shows the loading overlay and sends the
 * rename request, remembering its transaction id. The server reply reaches OnUpdateQGroupName and
 * a send timeout reaches OnSendPackTimeOut; both only post a message code to the UI handler, and
 * MyHandleMsg hides the overlay, shows a toast and decides whether to close the screen. Both
 * callbacks are attached in bindEvents and detached in unBindEvents.
 */
package com.elretor.module.group;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.ToastUtil;

public class QGroupNameChangeActivity extends AbsBaseActivity implements View.OnClickListener {
	/**
	 * Message codes posted by the network callbacks and consumed by MyHandleMsg; the three values
	 * must stay distinct for the switch to route them.
	 */
	private final int MSG_SUCCESS = 0;
	private final int MSG_FAIL = 1;
	private final int MSG_NETWORK_ERROR = 2;
	EditText nameEdit = null;
	ImageView clearButton = null;
	TextView countText = null;
	private int groupId;
	private FrameLayout loadingLayout;
	private final String TAG = "changeGroupName";
	/**
	 * Transaction id of the most recent rename request; a second submit overwrites it, so only the
	 * latest request's timeout is reported.
	 */
	private int requestId;

	protected void installViews() {
		InitUIHandler();
		setContentView(R.layout.group_name_change);
		loadingLayout = (FrameLayout) findViewById(R.id.fl_waitting_refresh);
		mTitleBar.setTitleTexts("", resources.getString(R.string.group_name_title), "");
		mTitleBar.setLeftBtnSize(this.getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize),
				this.getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
		mTitleBar.setTitleBarRightBtnDrawable(R.drawable.sign_sure_selector);
		clearButton = (ImageView) findViewById(R.id.iv_delete);
		nameEdit = (EditText) findViewById(R.id.et_remark);
		countText = (TextView) findViewById(R.id.tv_num);
		loadGroupId();
		showCurrentName();
	}

	private void loadGroupId() {
		groupId = getIntent().getIntExtra("groupId", 0);
	}

	private void showCurrentName() {
		String name = ChatDataManager.getInstance().getQGroupName(groupId);
		nameEdit.setText(name);
		// The cursor goes to the end of the name, and the counter shows the current length against
		// the 32 limit, for example "5/32" for a five-character name.
		nameEdit.setSelection(name.length());
		countText.setText(nameEdit.length() + "/32");
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		// A rejected rename closes the screen, whereas a network error below keeps it open so the
		// user can submit again.
		case MSG_FAIL:
			loadingLayout.setVisibility(View.GONE);
			ToastUtil.showCustomToastView(this, "出错了", getResources().getString(R.string.set_group_name_fail), 0, false);
			finish();
			break;
		case MSG_NETWORK_ERROR:
			loadingLayout.setVisibility(View.GONE);
			ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
			break;
		case MSG_SUCCESS:
			loadingLayout.setVisibility(View.GONE);
			ToastUtil.showCustomToastView(this, getResources().getString(R.string.set_group_name_succ), "", 0, true);
			String name = (String) (msg.obj);
			try {
				// Listeners are told the new name before the screen closes; a failure there is
				// only printed and does not stop the success path.
				DelegateRegistry.getInstance().groupNameChangedEvent.invoke(new Object[] { name });
			} catch (Exception e) {
				e.printStackTrace();
			}
			IMOApp.getInstance().getQGroupManager().setLoadDone(true);
			finish();
			break;
		default:
			break;
		}
	}

	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(this);
		mTitleBar.setRightBtnListener(this);
		clearButton.setOnClickListener(this);
		nameEdit.addTextChangedListener(new GroupNameTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			exitActivity();
			break;
		case R.id.btn_right:
			// The keyboard is hidden even when submitName refused an empty name.
			submitName();
			InputMethodUtil.hideSoftInput(this, nameEdit);
			break;
		case R.id.iv_delete:
			clearInput();
			break;
		default:
			break;
		}
	}

	private void clearInput() {
		nameEdit.setText("");
	}

	private void submitName() {
		String name = nameEdit.getText().toString().trim();

		if (name.length() == 0) {
			Toast.makeText(IMOApp.getInstance(), R.string.input_group_name, Toast.LENGTH_SHORT).show();
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			NetFacade netFacade = NetFacade.getInstance();
			requestId = netFacade.sendIntStringRequest8017(groupId, name);
		}
	}

	private void exitActivity() {
		finish();
	}

	/**
	 * Sends state 0 to the group message manager before the normal pause handling; exceptions are
	 * printed and swallowed so pausing always continues.
	 */
	@Override
	protected void onPause() {
		try {
			IMOApp.getInstance().getQGroupMsgManager().stateEvent.invoke(new Object[] { 0 });
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Replies for other groups are ignored; result 0 means success and carries the confirmed name
	 * to the handler, and any other result posts the failure code.
	 */
	public void OnUpdateQGroupName(Integer transId, Integer result, Integer groupId, String name) {
		if (groupId.intValue() != this.groupId)
			return;
		if (0 == result) {
			getMyUIHandler().obtainMessage(MSG_SUCCESS, name).sendToTarget();
		} else
			getMyUIHandler().obtainMessage(MSG_FAIL, (0)).sendToTarget();
	}

	/**
	 * Every timeout is logged, but the error is shown only when both the transaction id and the
	 * command match this screen's pending rename.
	 */
	public void OnSendPackTimeOut(CommonOutPacket packet) {
		AppLog.logError(TAG, "nSendPackTimeOut transid=" + requestId + " packet trans id =" + packet.getTransId());
		// 8017 is the command of the rename request
		if (packet.getTransId() == requestId && packet.getCommand() == 8017)
			getMyUIHandler().obtainMessage(MSG_NETWORK_ERROR, (0)).sendToTarget();
	}

	/**
	 * The strings passed to bind name the callback methods of this class, so renaming either
	 * method requires changing the matching string.
	 */
	@Override
	protected void bindEvents() {
		super.bindEvents();
		DelegateRegistry.getInstance().updateQGroupNameEvent.bind(this, "OnUpdateQGroupName");
		DelegateRegistry.getInstance().sendPackTimeoutEvent.bind(this, "OnSendPackTimeOut");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		DelegateRegistry.getInstance().updateQGroupNameEvent.unbind(this);
		DelegateRegistry.getInstance().sendPackTimeoutEvent.unbind(this);
	}
}
