package com.elretor.module.forward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.module.group.QGroupActivity;
import com.elretor.module.organize.OrganizeActivity;
import com.elretor.module.outercontact.OuterContactActivty;
import com.elretor.module.search.GlobalSearchActivity;
import com.elretor.module.selectperson.SelectOrgContactActivity;
import com.elretor.module.session.SessionActivity;
import com.elretor.view.NavigationBar;
import com.elretor.view.SearchBarView;

/**
 * Lets the user pick where a forward goes. It lists recent chats through ForWardRecentAdapter and
 * opens the organization, group, session and outer-contact pickers from the navigation tabs. A
 * tapped row is handed to the file transfer manager, which performs the forward. The manager's
 * evt_OnForWard event is bound while events are bound, and when it fires, OnForWard closes the
 * screen. Cancel from the title bar, or a back press in forward mode, goes through
 * cancelAndBackForWord.
 */
public class ForWardContactsActivity extends AbsBaseActivity implements NavigationBar.OnTabClickListener {
	public static final int REFRESH_UI = 1;	
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		switch (msg.what) {
			case REFRESH_UI:
				break;
		}
	}
	private SearchBarView mSearchBar;
	private NavigationBar view_navigationbar;
	private ListView lv_recent;
	private ForWardRecentAdapter forWardRecentAdapter;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_shared);
		mSearchBar = (SearchBarView)this.findViewById(R.id.view_searchbar);
		view_navigationbar = (NavigationBar)this.findViewById(R.id.view_navigationbar);
		lv_recent = (ListView)this.findViewById(R.id.lv_recent);
		mTitleBar.initDefaultTitleBar("转发到", "取消", true);
		mTitleBar.setBtnRightText("取消");
		
		
		
		// The step is switched before getRecentShowNodesIncludeGroup is called, so the list handed
		// to the adapter is read with step 4 in effect.
		IMOApp.getApp().getSelectContactManager().switchUpdateStep(4);
		forWardRecentAdapter = new ForWardRecentAdapter(ForWardContactsActivity.this
				,IMOApp.getApp().getSelectContactManager().getRecentShowNodesIncludeGroup());
		lv_recent.setAdapter(forWardRecentAdapter);
		
		
	}
	@Override
	protected void registerEvents() {
		view_navigationbar.setOnTabClickListener(this);

		mSearchBar.setOnSearchBarClickListener(mSearchBar.new OnSearchBarClickListener(){
			@Override
			public void onSearchBarClick(View v) {
				Intent intent = new Intent(ForWardContactsActivity.this,
						GlobalSearchActivity.class);
				// Copies this screen's extras into the search screen so that it carries the same
				// forward context.
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
				mSearchBar.setSeachCancleVISIBLE(View.GONE);
				mSearchBar.hideKeyboard();
			}
		});

		mTitleBar.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMOApp.getApp().getFileTransferManager().cancelAndBackForWord(ForWardContactsActivity.this);
			}
		});
		lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Dispatches on the row type: 3 is a group, 5 a session and 1 a single user (uid
				// plus cid); other types do nothing. For types 3 and 5 the name passed on is the
				// one the adapter set on the item in getView.
				RecentContactInfo user = forWardRecentAdapter.getUserBaseInfo(position);
				if(user.getType()==3){
					IMOApp.getApp().getFileTransferManager().forWardQGroupDialogue(user.getTargetId(), user.getName(), ForWardContactsActivity.this);
				}
				else if(user.getType()==5){
					IMOApp.getApp().getFileTransferManager().forWardSessionDialogue(user.getTargetId(), user.getName(), ForWardContactsActivity.this);
				}
				else if(user.getType()==1){
					IMOApp.getApp().getFileTransferManager().forWardSingleDialogue(user.getUid(), user.getCid(), ForWardContactsActivity.this);
				}
			}
		});


	}
	@Override
	public void onTab(int postion, View iv) {
		// Tabs map through onImoTab: 0 is the organization, 1 groups, 2 sessions and 3 outer
		// contacts, each passing intentType so the launched picker knows the mode.
		onImoTab(postion,iv);
	}

	private void onImoTab(int postion, View iv) {
		Bundle bundle = null;
		switch (postion) {
			case 0:  // 工作通讯录
				// In forward mode the organization tab opens the selecting variant with
				// intentType; otherwise the plain organization screen opens with no bundle.
				if(isForWard())
				{
					bundle = new Bundle();
					bundle.putInt("intentType", getIntentType());
					SelectOrgContactActivity.launch(this, bundle);
				}
				else{
					OrganizeActivity.launch(mContext);
				}
				break;
			case 1: // 群聊
				bundle = new Bundle();
				bundle.putInt("intentType", getIntentType());
				QGroupActivity.launch(mContext, bundle);
				break;
			case 2: // 工作会话
				bundle = new Bundle();
				bundle.putInt("intentType", getIntentType());
				SessionActivity.launch(mContext, bundle);
				break;
			case 3: // 联系人通讯录
				bundle = new Bundle();
				bundle.putInt("intentType", getIntentType());
				OuterContactActivty.launch(mContext, bundle);
				break;
		}
	}

	private void onWorkChatTab(int postion, View iv) {
		Bundle bundle = null;
		switch (postion) {
			case 0: // 群聊
				bundle = new Bundle();
				bundle.putInt("intentType", getIntentType());
				QGroupActivity.launch(mContext, bundle);
				break;
			case 1: // 工作会话
				bundle = new Bundle();
				bundle.putInt("intentType", getIntentType());
				SessionActivity.launch(mContext, bundle);
				break;
			case 2: // 联系人通讯录
				bundle = new Bundle();
				bundle.putInt("intentType", getIntentType());
				OuterContactActivty.launch(mContext, bundle);
				break;
			case 3:

				break;
		}
	}
	
	@Override
	public void finish() {
		// Both finish and startActivity cancel the transition animation first, so entering and
		// leaving screens from here happens without it.
		cancleActivityAnimation();
		super.finish();
	}

    @Override
	public void startActivity(Intent intent) {
		cancleActivityAnimation();
		super.startActivity(intent);
	}

	
	
	public void onGetRecentlyContactUser(Integer what) {		
		// Posts to the UI handler so that MyHandleMsg receives the given what value.
		getMyUIHandler().obtainMessage(what).sendToTarget();
	}

	public void OnForWard(Integer type) {
		// Target of evt_OnForWard, which bindEvents binds by this method's name string, so
		// renaming the method requires changing that string too.
		finish();
	}
	@Override
	protected void bindEvents() {
		super.bindEvents();
		// Unbound in unBindEvents, so the screen receives the event only between those two calls.
		IMOApp.getApp().getFileTransferManager().evt_OnForWard.Bind(this, "OnForWard");
	}
	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getApp().getFileTransferManager().evt_OnForWard.UnBind(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the activity is finishing, every key is consumed. A first back press (repeat count
	    // 0) in forward mode cancels the forward instead of running the default back handling.
	    // Other keys and modes fall through to the superclass.
	    if (!isFinishing()) {
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	        	if(isForWard())
	        	{
	        		IMOApp.getApp().getFileTransferManager().cancelAndBackForWord(this);
		        	return true;
	        	}
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
	
}
