/*
 * Screen shown after the account joins, creates, enters or leaves an organization. Installing it
 * first posts any pending SMS task held by the company business manager, then inflates the layout
 * and picks one of four display states from the "action" intent extra and the current server mode.
 * The organization name comes from the company manager for the "cid" extra. When company info
 * arrives, the listener sends UI message 0, which refreshes that name. Returning to the screen
 * re-runs the state choice. The back key is swallowed on its first press.
 */
package com.elretor.module.personal;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.CorpBizManager;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.AppLog;
import com.elretor.util.ServerConfig;

public class ModeSwitchActivity extends AbsBaseActivity {

	private TextView modeText;
	private TextView orgaNameText;
	private TextView adText1, adText2, adText3;
	Button switchButton;
	private ImageView banzaiImage;
	private String modeLabel = "";
	private String orgaName = null;
	/**
	 * Stays -1 until initViews reads the "cid" extra, which defaults to Integer.MAX_VALUE when
	 * absent; updateOrgaName looks up this id.
	 */
	private int corpId = -1;


	@Override
	protected void installViews() {	
		// The SMS task is posted before any view exists, so it does not depend on the layout.
		sendMsgToAssist();
		initViews();
	}
	private void sendMsgToAssist(){
		CorpBizManager.SendSmsRunnable sendMsgRunnable = IMOApp.getInstance().getCorpBizManager().getPendingSmsTask();
		AppLog.logError("ModeSwitchActivity", "sendMsg2Assist:sendMsgRunnable" + sendMsgRunnable);
		// A null pending task means nothing is queued and the screen simply opens.
		if(sendMsgRunnable != null){
			IMOApp.getInstance().getMainHandler().post(sendMsgRunnable);
		}
	}

	@Override
	protected void registerEvents() {
		// Relies on initViews having assigned switchButton, or this throws a NullPointerException.
		switchButton.setOnClickListener(new ModeSwitchClickListener(this));
	}

	private void initViews() {
		setContentView(R.layout.mode_switch_layout);
		modeText = (TextView) findViewById(R.id.tv_switch_mode);
		orgaNameText = (TextView) findViewById(R.id.tv_switch_orga_name);
		adText1 = (TextView) findViewById(R.id.tv_switch_ad_1);
		adText2 = (TextView) findViewById(R.id.tv_switch_ad_2);
		adText3 = (TextView) findViewById(R.id.tv_switch_ad_3);
		switchButton = (Button) findViewById(R.id.bt_switch);
		banzaiImage = (ImageView) findViewById(R.id.iv_switch_banzai);
		
		// The enter-organization label shows in any non-personal mode, and the acknowledge label
		// shows otherwise.
		switchButton.setText(getButtonText());
		// A provisional text; each state method below either replaces it or hides the view.
		modeText.setText(getModeText());
		
		String action = getIntent().getStringExtra("action");
		corpId = getIntent().getIntExtra("cid", Integer.MAX_VALUE);
		getResources();
		// "joined" wins in any mode, and "create" counts only outside personal mode. Otherwise
		// non-personal mode shows the enter state and personal mode the exit state. Example:
		// "create" in personal mode shows the exit state.
		if("joined".equals(action)) {
			showJoinedState();
		} else if (!ServerConfig.isPersonalMode()&& "create".equals(action)) {
			showCreateSuccessState();
		} else if (!ServerConfig.isPersonalMode()) {
			showEnterOrgaState();
		} else {
			showExitOrgaState();
		}
		
	}

	/**
	 * Hides mode and name views and blanks the third line; it never looks up the organization
	 * name.
	 */
	private void showCreateSuccessState() {
		modeText.setVisibility(View.GONE);
		orgaNameText.setVisibility(View.GONE);
		banzaiImage.setImageResource(R.drawable.banzai_create_orga_success);
		adText1.setText(resources.getString(R.string.success_ad_1));
		adText2.setText(resources.getString(R.string.success_ad_2));
		adText3.setText("");
	}
	
	private void showEnterOrgaState() {
		banzaiImage.setImageResource(R.drawable.banzai_enter_orga);
		modeText.setVisibility(View.VISIBLE);
		orgaNameText.setVisibility(View.VISIBLE);
		modeText.setText(resources.getString(R.string.mode_switch_add));
		adText1.setText(R.string.enter_orga_ad_1);
		adText2.setText(R.string.enter_orga_ad_2);
		adText3.setText(R.string.enter_orga_ad_3);
		updateOrgaName();
	}
	
	/**
	 * Identical to the enter state except for the mode text.
	 */
	private void showJoinedState() {
		banzaiImage.setImageResource(R.drawable.banzai_enter_orga);
		modeText.setVisibility(View.VISIBLE);
		orgaNameText.setVisibility(View.VISIBLE);
		modeText.setText(resources.getString(R.string.org_joined));
		adText1.setText(R.string.enter_orga_ad_1);
		adText2.setText(R.string.enter_orga_ad_2);
		adText3.setText(R.string.enter_orga_ad_3);
		updateOrgaName();
	}
	
	private void showExitOrgaState() {
		banzaiImage.setImageResource(R.drawable.banzai_exit_orga);
		modeText.setVisibility(View.VISIBLE);
		orgaNameText.setVisibility(View.VISIBLE);
		modeText.setText(resources.getString(R.string.mode_switch_exit));
		adText1.setText(resources.getString(R.string.enter_personal_ad_1));
		adText2.setText(resources.getString(R.string.enter_personal_ad_2));
		adText3.setText(resources.getString(R.string.enter_personal_ad_3));
		updateOrgaName();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		switchButton.setText(getButtonText());
		modeText.setText(getModeText());
		String action = getIntent().getStringExtra("action");
		
		
		if (ServerConfig.isOrgMode()&& "create".equals(action)) {
			showCreateSuccessState();
		} else if (ServerConfig.isOrgMode()) {
			showEnterOrgaState();
		} else {
			showExitOrgaState();
		}
	}


	private String getButtonText() {
		return !ServerConfig.isPersonalMode() ?
				getResources().getString(R.string.enter_orga) : getResources().getString(R.string.known);
	}

	private String getModeText() {
		// Fixed joined or left message chosen by org mode, not read from resources.
		return ServerConfig.isOrgMode() ?
				"你已被加入组织" : "你已退出组织";
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		switch (msg.what) {
			// Message 0 comes from onGetCorpInfo and refreshes the name on the UI handler.
			case 0:
				updateOrgaName();
				break;
		}
	}
	
	
	private void updateOrgaName(){
		// The name view keeps its current text when the company is unknown or its mask is null.
		if (IMOApp.getInstance().getCorpManager().hasCorpInfo(this.corpId)) {
			CorpMaskItem corpInfo = IMOApp.getInstance().getCorpManager().getCorpMask(this.corpId);
			if (corpInfo != null) {
				orgaNameText.setText(corpInfo.getCnName());
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// The listener is bound by the method name string, so renaming onGetCorpInfo breaks this
		// binding silently at compile time.
		IMOApp.getInstance().getCorpManager().corpInfoListener.bind(this,"onGetCorpInfo");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		// Pairs with bindEvents so the listener stops calling into this activity.
		IMOApp.getInstance().getCorpManager().corpInfoListener.unbind(this);
	}
	
	/**
	 * Only result 0 triggers a refresh. The corpId argument is ignored, so any company's arrival
	 * re-checks this screen's own corpId.
	 */
	public void onGetCorpInfo(Integer result, Integer corpId) {
		if (result.intValue() == 0) {
			getMyUIHandler().sendEmptyMessage(0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press is consumed, so back never closes this screen; held repeats
			// fall through to the default handling.
			if (event.getRepeatCount() == 0) {
				handled = true;
			}
		default:
			break;
		}
		return handled ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void dispose() {
		super.dispose();
		// Views are released after the base dispose; any later call that touches them throws a
		// NullPointerException.
		modeText = null;
		orgaNameText = null;
		adText1 = null;
		adText2 = null;
		adText3 = null;
		switchButton = null;
		banzaiImage = null;
	}
	
	
	
	
	

}
