/*
 * Shows the chat messages that matched a search within one conversation. The keyword and match
 * count come from the launching intent, and the conversation comes from SessionManager's search
 * info. installViews runs loadIntentData before initTitleBar because the title comes from that
 * info, and it closes the screen when no info is available. The explanation line uses the meeting
 * wording when the conversation has a second name and the chat wording otherwise, filling in the
 * count and keyword.
 */
package com.elretor.module.search;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.orgtree.DeptData;

/**
 * 显示与**聊天的搜索结果ListView
 *
 */
public class ShowSearchChatMsgActivity extends AbsBaseActivity {

	private String title = "";
	private ListView resultListView;
	private TextView explainView;
	private int chatSum = -1;
	private String filterString = "";
	DeptData chatInfo = null;

	SearchAdapter adapter;
	
	private int chatType = -1;
	@Override
	protected void installViews() {
		setContentView(R.layout.search_chat_msg_view);

		loadIntentData();
		initTitleBar();
		resultListView = (ListView)findViewById(R.id.searchResultListView);
		explainView = (TextView)findViewById(R.id.chat_msg_explain);
		if (chatInfo == null) {
			// Without search info in SessionManager there is no chat to show.
			finish();
			return;
		}
		String explain ="";
		if(chatInfo.getName2() != null && chatInfo.getName2().length() > 0){
			 explain = String.format(getResources().getString(R.string.about_meeting_msg_explain), chatSum, filterString);
		}else{
			 explain = String.format(getResources().getString(R.string.about_chat_msg_explain), chatSum, filterString);
		}
		explainView.setText(explain);
		adapter = new SearchAdapter(this,chatInfo,filterString,chatType);
		resultListView.setAdapter(adapter);
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		// When no keyword extra is present, filterString keeps its empty default.
		if(intent.getStringExtra("search_filterString") != null){
			filterString = intent.getStringExtra("search_filterString");
		}
		
		// The count defaults to -1 when the intent carries none.
		chatSum = intent.getIntExtra("chat_sum", -1);
		
		if (SessionManager.getInstance().getSearchInfo()!= null) {
			chatInfo = SessionManager.getInstance().getSearchInfo();
			title = chatInfo.getRemark();
			// The search info's department id is used as the chat type handed to the adapter.
			chatType = chatInfo.getDeptId();
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(title);
		mTitleBar.setLeftBtnListener(new FinishClickListener(this));
	}
	
	/**
	 * 注册事件
	 */
	@Override
	protected void registerEvents() {
		resultListView.setOnItemClickListener(new SearchItemClickListener(this));
	}

}
