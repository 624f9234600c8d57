package com.elretor.module.group;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CTaskGetCreateQGroupAuthority;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.InputMethodUtil;
import com.elretor.util.ToastUtil;

/**
 * Screen for creating a fixed group (QGroup): its name, announcement and kind. It first asks how
 * many groups the user may still create, then sends the create request (command 8200) and opens
 * the new group's chat when the server answers.
 */
public class QGroupCreateActivity extends AbsBaseActivity implements View.OnClickListener {
	/** Command of the create request */
	private static final int CMD_CREATE_QGROUP = 8200;
	private static final int MSG_AUTHORITY = 0;
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAIL = 2;
	private static final int MSG_NETWORK_ERROR = 3;
	private static final int NAME_MAX_LENGTH = 32;

	/** Kind of the group, set by QGroupCreateRadioListener: 0, 1 or 2 */
	int selectedType = 0;
	private EditText nameEdit;
	private EditText announceEdit;
	private TextView limitText;
	private RadioGroup typeGroup;
	private View selectContactView;
	/** Groups the user may create in all, and has created; -1 while unknown */
	private int canCreateNum = -1;
	private int hasCreatedNum = -1;
	private int requestId = -1;

	public static void launch(Context context) {
		Intent intent = new Intent(context, QGroupCreateActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void installViews() {
		InitUIHandler();
		setContentView(R.layout.qgroup_create);
		mTitleBar.setTitleTexts("", getResources().getString(R.string.create_qgroup_title), "");
		mTitleBar.setTitleBarRightBtnDrawable(R.drawable.sign_sure_selector);
		nameEdit = (EditText) findViewById(R.id.et_qgroup_name);
		announceEdit = (EditText) findViewById(R.id.et_qgroup_announcement);
		limitText = (TextView) findViewById(R.id.tv_qgroup_limit);
		typeGroup = (RadioGroup) findViewById(R.id.rg_qgroup_type);
		selectContactView = findViewById(R.id.ll_qgroup_select_contact);
		limitText.setVisibility(View.GONE);
		queryAuthority();
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new QGroupCreateBackClickListener(this));
		mTitleBar.setRightBtnListener(this);
		typeGroup.setOnCheckedChangeListener(new QGroupCreateRadioListener(this));
		selectContactView.setOnClickListener(new QGroupCreateContactClickListener(this));
	}

	/**
	 * Asks the server how many groups the user may create; the answer arrives on the task's
	 * thread and is shown through the UI handler.
	 */
	private void queryAuthority() {
		LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
		CTaskGetCreateQGroupAuthority task = new CTaskGetCreateQGroupAuthority(EngineConst.cId,
				EngineConst.uId, loginCache.getAccount(), loginCache.getDomain(),
				loginCache.getEncodedToken());
		task.setOnGetCreateQGroupAuthorityListener(new CTaskGetCreateQGroupAuthority.OnGetCreateQGroupAuthorityListener() {
			public void onCreateQGroupAuthority(int canCreate, int hasCreated) {
				getMyUIHandler().obtainMessage(MSG_AUTHORITY, canCreate, hasCreated).sendToTarget();
			}
		});
		CLogicApi.addTaskToCtrlThread(task, true);
	}

	/** The limit is reached only when the server said so; an unknown limit lets the server decide */
	private boolean isLimitReached() {
		return canCreateNum >= 0 && hasCreatedNum >= 0 && hasCreatedNum >= canCreateNum;
	}

	@Override
	public void onClick(View v) {
		submit();
	}

	private void submit() {
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(IMOApp.getInstance(), R.string.input_group_name, Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.length() > NAME_MAX_LENGTH) {
			name = name.substring(0, NAME_MAX_LENGTH);
		}
		if (isLimitReached()) {
			ToastUtil.showCustomToastView(this, getResources().getString(R.string.create_qgroup_limit, canCreateNum), "", 0, false);
			return;
		}
		InputMethodUtil.hideSoftInput(this, nameEdit);
		ShowWaitingDialog(getResources().getString(R.string.create_qgroup_waiting));
		String announcement = announceEdit.getText().toString().trim();
		// Kept so the result and timeout handlers react only to this screen's own request.
		requestId = NetFacade.getInstance().createQgroup(selectedType, name, announcement);
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case MSG_AUTHORITY:
			canCreateNum = msg.arg1;
			hasCreatedNum = msg.arg2;
			int left = canCreateNum - hasCreatedNum;
			limitText.setText(getResources().getString(R.string.create_qgroup_left, left < 0 ? 0 : left));
			limitText.setVisibility(View.VISIBLE);
			break;
		case MSG_SUCCESS:
			HideWaitingDialog();
			ToastUtil.showCustomToastView(this, getResources().getString(R.string.create_qgroup_succ), "", 0, true);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("group_id", msg.arg1);
			intent.putExtra("chatType", 2);
			startActivity(intent);
			finish();
			break;
		case MSG_FAIL:
			HideWaitingDialog();
			ToastUtil.showCustomToastView(this, "出错了", getResources().getString(R.string.create_qgroup_fail), 0, false);
			break;
		case MSG_NETWORK_ERROR:
			HideWaitingDialog();
			ToastUtil.showCustomToastView(this, "出错了", "当前网络不佳", 0, false);
			break;
		default:
			break;
		}
	}

	/** Answer to the create request: result 0 is success */
	public void OnCreateQGroupResult(Integer transId, Integer result, Integer groupId) {
		if (transId == null || transId.intValue() != requestId) {
			return;
		}
		if (result != null && result.intValue() == 0) {
			getMyUIHandler().obtainMessage(MSG_SUCCESS, groupId, 0).sendToTarget();
		} else {
			getMyUIHandler().obtainMessage(MSG_FAIL).sendToTarget();
		}
	}

	public void OnSendPackTimeOut(Object packet) {
		CommonOutPacket outPacket = (CommonOutPacket) packet;
		if (outPacket.getTransId() == requestId && outPacket.getCommand() == CMD_CREATE_QGROUP) {
			getMyUIHandler().obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
		}
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		DelegateRegistry.getInstance().onQgroupOperationResult.bind(this, "OnCreateQGroupResult");
		DelegateRegistry.getInstance().sendPackTimeoutEvent.bind(this, "OnSendPackTimeOut");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		DelegateRegistry.getInstance().onQgroupOperationResult.unbind(this);
		DelegateRegistry.getInstance().sendPackTimeoutEvent.unbind(this);
	}
}
