/*
 * Lists the work meetings recorded for one group, read from the local chat database on every
 * resume. The group id comes from the "gid" intent extra and defaults to 0. An empty result shows
 * the empty layout instead of the list. When the meeting manager reports a successful ring update,
 * a LoadRecordListTask is posted to run one second later.
 */
package com.elretor.module.workmeeting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentWorkRingAdapter;

import java.util.List;

public class WorkMeetingRecodeActivity extends AbsBaseActivity {
	private Button backButton;
	private ListView meetingList;
	private RelativeLayout emptyLayout;
	int groupId;
	private int chatType;
	RecentWorkRingAdapter adapter;
	@Override
	protected void installViews() {
		setContentView(R.layout.workmetting_recode_activity_layout);
		backButton = (Button) findViewById(R.id.iv_wm_recode_back);
		meetingList = (ListView) findViewById(R.id.lv_wm_recode_meetings);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_without_workmeeting);
		Intent intent = getIntent();
		groupId = intent.getIntExtra("gid", 0);
		chatType = intent.getIntExtra("chatType", 0);
	}

	@Override
	protected void registerEvents() {
		backButton.setOnClickListener(new FinishClickListener(this));
		// The adapter starts with no items, and onResume fills it.
		adapter = new RecentWorkRingAdapter(this, null);
		meetingList.setAdapter(adapter);
		meetingList.setOnItemClickListener(new RecordItemClickListener(this));
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		IMOApp.getInstance().getWorkMeetingManager().updateRingEvent.bind(this,"onUpdateRing");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getWorkMeetingManager().updateRingEvent.unbind(this);
	}

	public void onUpdateRing(Integer eventType, Integer errCode) {
		// Nothing is scheduled once the activity is finishing, and only error code 0 triggers a
		// reload.
		if (!isFinishing()) {
			if ((0 == errCode.intValue())) {
				getMyUIHandler().postDelayed(new LoadRecordListTask(this), 1000L);
			}
		}
	}

	@Override
	protected void dispose() {
		super.dispose();
		// onResume dereferences meetingList and emptyLayout, so it must not run after dispose.
		backButton = null;
		meetingList = null;
		emptyLayout = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		List ringRecentItems = ChatDataManager.getInstance().getWorkRingsByGroup(groupId);
		if (ringRecentItems != null && ringRecentItems.size() > 0) {
			meetingList.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			meetingList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// When there are no items, the adapter keeps what it held before, and only the visibility
		// switch above hides it.
		if (ringRecentItems != null && ringRecentItems.size() > 0) {
			adapter.updateItems(ringRecentItems);
			adapter.notifyDataSetChanged();
		}
	}
}
