/*
 * Builds a debug settings screen of five setting rows, three of which start checked from the
 * global debug flag and the server settings for test server and overseas environment.
 * registerEvents then gives each row, and the title bar's left button, a listener object that
 * receives this activity. It relies on installViews having filled the view fields first; otherwise
 * the listeners would be set on null fields.
 */
package com.elretor.activity;

import com.elretor.R;
import com.elretor.appconfig.DebugConfig;
import com.elretor.util.ServerConfig;
import com.elretor.view.SettingItemView;

public class DebugTestActivity extends AbsBaseActivity {
	private SettingItemView userDetailsView;
	private SettingItemView workbenchView;
	private SettingItemView testView;
	private SettingItemView versionView;
	private SettingItemView toLoginView;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.debug_select_activity);
		mTitleBar.initTitle("", "调试中心");
		userDetailsView =(SettingItemView) findViewById(R.id.siv_user_details);
		workbenchView =(SettingItemView) findViewById(R.id.siv_workbench);
		testView =(SettingItemView) findViewById(R.id.siv_test);
		versionView =(SettingItemView) findViewById(R.id.siv_version);
		toLoginView =(SettingItemView) findViewById(R.id.siv_toLogin);
		
		// The checked states copy the global settings as they are at this moment; nothing in this
		// class updates them later.
		workbenchView.setChecked(DebugConfig.debugEnabled);
		testView.setChecked(ServerConfig.isTestServer());
		versionView.setChecked(ServerConfig.isOverseasEnv());
	}
	
	@Override
	protected void registerEvents() {
		testView.setOnClickListener(new DebugTestResetListener(this)); 
		userDetailsView.setOnClickListener(new DebugTestOpenViewListener(this)); 
		workbenchView.setOnClickListener(new DebugTestToggleListener(this)); 
		versionView.setOnClickListener(new DebugTestClearListener(this));
		toLoginView.setOnClickListener(new DebugTestLogoutListener(this));
		mTitleBar.setLeftBtnListener(new DebugTestCloseListener(this)); 
	}

}
