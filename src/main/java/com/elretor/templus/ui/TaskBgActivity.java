/*
 * Hosts a message fragment that displays the static TaskDetailsInfoActivity.sharedList, which is
 * filled by another activity, and closes when finishThisActivity is called.
 */
package com.elretor.templus.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.templus.ui.fragment.IMMessgeFragment;

public class TaskBgActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The chat manager's current chat id is set before the layout, and with it the fragment,
		// is inflated.
		IMOApp.getChatManager().setCurrentChatId(4L << 32 | 0xbL);

		setContentView(R.layout.task_bg_activity);
		FragmentManager fm = getSupportFragmentManager();
		IMMessgeFragment f = (IMMessgeFragment) fm.findFragmentById(R.id.bg_fragment);
		f.setMessages(TaskDetailsInfoActivity.sharedList);
		f.refreshMessages();
	}

	/**
	 * Takes a View parameter so it matches the signature of a view click handler.
	 */
	public void finishThisActivity(View view) {
		finish();
	}

}
