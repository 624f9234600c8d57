/*
 * Shows one group request of type 1 or 3 from the intent extras and lets the user accept or refuse
 * it. Extras are read during installViews, which then uses the operate state and request type to
 * decide whether the buttons or a status line appear. Button taps call the group-invite logic. Its
 * refuseOrAccept event delivers a result code that is posted to the UI handler, where success
 * toasts and closes the screen and failure only toasts. The event is bound in bindEvents and
 * unbound in onDestroy.
 */
package com.elretor.module.newrequest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

public class NewRequestQGroupDetailActivity extends AbsBaseActivity implements View.OnClickListener{

	private int groupId;
	private int userId;
	private String groupName;
	private String verifyMsg;
	/**
	 * As read in installViews, 0 means pending, 1 accepted and 2 refused; any value other than 1
	 * or 2 leaves the buttons visible.
	 */
	private int operateState = 0;
	private Button refuseButton;
	private Button acceptButton;
	private TextView groupNameView;
	private TextView groupAccountView;
	private TextView verifyMsgView;
	private TextView operateStatusView;
	private int requestType;
	private int groupSessionId = 0;
	private int targetId = 0;

	/**
	 * These codes arrive as msg.what through onResonpseRefuseOrAccept, so they have to equal the
	 * values the group-invite logic reports.
	 */
	public static final int REFRESH_ACCEPTREQUEST_SUCCEED = 20;
	public static final int REFRESH_ACCEPTREQUEST_ERROR = REFRESH_ACCEPTREQUEST_SUCCEED + 1;
	public static final int REFRESH_REFUSEDREQUEST_SUCCEED = 22;
	public static final int REFRESH_REFUSEDREQUEST_ERROR = REFRESH_REFUSEDREQUEST_SUCCEED + 1;
	public static final int NOTIFY_MSS = 24;
	
	/**
	 * These defaults hold only when the intent has no extras bundle; with a bundle,
	 * loadIntentExtras overwrites every field it reads.
	 */
	public NewRequestQGroupDetailActivity () {
		requestType = 1;
		groupName = "";
		verifyMsg = "";
	}
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
		case REFRESH_ACCEPTREQUEST_SUCCEED:
			ToastUtil.showCustomToastView(this, "执行成功", "", 1, true);
			finish();
			break;
		case REFRESH_ACCEPTREQUEST_ERROR:
			ToastUtil.showCustomToastView(mContext, "出错了", "当前网络不佳", 0, false);
			break;
		case REFRESH_REFUSEDREQUEST_SUCCEED:
			ToastUtil.showCustomToastView(this, "执行成功", "", 1, true);
			finish();
			break;
		case REFRESH_REFUSEDREQUEST_ERROR:
			ToastUtil.showCustomToastView(mContext, "出错了", "当前网络不佳", 0, false);
			break;
		case NOTIFY_MSS:
			ToastUtil.showCustomToastView(mContext, " 该成员已经加入群", "", 0, true);
			break;
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.newrequest_qgroup_details);
		mTitleBar.initBackTitle("", resources.getString(R.string.detail_info));	
		super.InitUIHandler();
		groupNameView = (TextView) findViewById(R.id.group_name);
		groupAccountView = (TextView) findViewById(R.id.group_account);
		verifyMsgView = (TextView) findViewById(R.id.vertify_msg);
		acceptButton = (Button) findViewById(R.id.accept);
		refuseButton = (Button) findViewById(R.id.refuse);
		operateStatusView = (TextView) findViewById(R.id.operate_status);
		// Must run after the findViewById calls, because it writes the group name and account into
		// those views.
		loadIntentExtras();
		if (operateState == 1){
			acceptButton.setVisibility(View.GONE);
			refuseButton.setVisibility(View.GONE);
			operateStatusView.setVisibility(View.VISIBLE);
			operateStatusView.setText("已经同意该申请");
		}else if (operateState == 2){
			acceptButton.setVisibility(View.GONE);
			refuseButton.setVisibility(View.GONE);
			operateStatusView.setVisibility(View.VISIBLE);
			operateStatusView.setText("已经拒绝该申请");
		}else {
			acceptButton.setVisibility(View.VISIBLE);
			refuseButton.setVisibility(View.VISIBLE);
			operateStatusView.setVisibility(View.GONE);
		}
		
		// Types 4 and 7 hide every action control, whatever the operate state chose above.
		if (requestType == 4 ||
				requestType == 7){
			acceptButton.setVisibility(View.GONE);
			refuseButton.setVisibility(View.GONE);
			operateStatusView.setVisibility(View.GONE); 
		}
		
		// Hides the message row when the extra is missing, since TextUtils.isEmpty treats null as
		// empty.
		if (!TextUtils.isEmpty(verifyMsg)){
			verifyMsgView.setVisibility(View.VISIBLE);
			verifyMsgView.setText(verifyMsg);
		}else{
			verifyMsgView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(this);
		acceptButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.accept:
			acceptRequest();
			break;
		case R.id.refuse:
			refuseRequest();
			break;
		}

	}
	
	/**
	 * Only types 3 and 1 trigger a call; for any other type, such as 0 when the extra is absent,
	 * the tap does nothing.
	 */
	private void acceptRequest () {
		if (requestType == 3){
			IMOApp.getInstance().getGroupInviteLogic().acceptJoinApply(groupId, userId, targetId);
		}else if(requestType == 1){
			IMOApp.getInstance().getGroupInviteLogic().acceptGroupInvite(targetId);
		}
	}
	
	private void refuseRequest () {
		if (requestType == 3){
			IMOApp.getInstance().getGroupInviteLogic().refuseJoinApply(groupId, userId, targetId);
		}else if(requestType == 1){
			IMOApp.getInstance().getGroupInviteLogic().refuseGroupInvite(targetId, groupId, userId);
		}
	}

	public void loadIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 for an absent key, so a missing type, id or operate value reads
		// as 0 rather than failing.
		if (bundle != null){
			requestType = bundle.getInt("type");
			groupId = bundle.getInt("cid");
			userId = bundle.getInt("uid");
			groupName = bundle.getString("name");
			if (groupName != null){
				groupNameView.setText(groupName);
			}
			verifyMsg = bundle.getString("vertifymsg");
			groupSessionId  = bundle.getInt("groupSessionId");
			targetId = bundle.getInt("targetid");
			operateState = bundle.getInt("operate");
			// The account line shows the group session id, not groupId; for example, 1024 is
			// displayed as the text 1024.
			groupAccountView.setText(""+groupSessionId);
		}
	}

	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IMOApp.getInstance().getGroupInviteLogic().refuseOrAcceptEvent.unbind(this);
	}

	@Override
	protected void bindEvents() {
		// The string names the callback method below, so renaming either one requires changing the
		// other.
		IMOApp.getInstance().getGroupInviteLogic().refuseOrAcceptEvent.bind(this, "onResonpseRefuseOrAccept");
	}
	
	public void onResonpseRefuseOrAccept (Integer type) {
		
		// The event's integer is used directly as msg.what, so codes 20 to 24 select the branches
		// of MyHandleMsg and any other value is ignored there.
		getMyUIHandler().obtainMessage(type).sendToTarget();
	}
	
	

    @Override
    protected void dispose() {
        super.dispose();
        // Clears every view field so this object no longer holds them after disposal.
        if (refuseButton != null) {
            refuseButton = null;
        }
        if (acceptButton != null) {
            acceptButton = null;
        }
        if (groupNameView != null) {
            groupNameView = null;
        }
        if (groupAccountView != null) {
            groupAccountView = null;
        }
        if (verifyMsgView != null) {
            verifyMsgView = null;
        }
        if (operateStatusView != null) {
            operateStatusView = null;
        }
    }
}
