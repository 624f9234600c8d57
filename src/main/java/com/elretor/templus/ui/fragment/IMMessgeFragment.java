/*
 * Shows a list of task chat messages through a ChatMessageAdapter, and switches between an
 * empty-state layout and the message layout. Callers push items with onTaskChanged, addMessage or
 * setMessages, then call refreshMessages or onRefresh2. That sets the two layouts' visibility from
 * the adapter's emptiness before telling the adapter to refresh. Every public method uses the
 * adapter or view fields built in onCreateView, so calling one before onCreateView fails with a
 * NullPointerException.
 */
package com.elretor.templus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.templus.task.TaskBackground;
import com.elretor.templus.ui.ChatMessageAdapter;
import com.elretor.templus.ui.TaskListCallback;
import com.elretor.util.AudioHelper;

import java.util.List;

public class IMMessgeFragment extends Fragment implements TaskListCallback {
	LinearLayout emptyLayout;
	LinearLayout messageLayout;
	private ListView listView;
	private ChatMessageAdapter adapter;
	private ImageView emptyImage;
	private TextView emptyDesc;
	private View rootView;
	TouchListener touchListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView= inflater.inflate(R.layout.fragment_message, null);
		listView=(ListView) rootView.findViewById(R.id.lv_message);
		emptyImage=(ImageView) rootView.findViewById(R.id.iv_message_empty_bg);
		emptyLayout=(LinearLayout)rootView.findViewById(R.id.ll_message_empty_bg);
		messageLayout=(LinearLayout)rootView.findViewById(R.id.ll_message);
		emptyDesc=(TextView)rootView.findViewById(R.id.tv_msg_desc);

		// The adapter is created fresh on each view creation, so messages set on an earlier view
		// do not carry over.
		adapter=new ChatMessageAdapter(getActivity());
		listView.setAdapter(adapter);

		// Both listeners receive this fragment, which lets the root view's touches and the
		// adapter's refresh requests reach it.
		rootView.setOnTouchListener(new FragmentTouchListener(this));
		adapter.setRefreshListener(new IMMessageRefreshListener(this));
		return rootView;
	}


	public interface TouchListener{
		public void onTouch(View view, MotionEvent motionEvent);
	}


	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public void onTaskChanged(TaskBackground item) {
		adapter.onTaskChanged(item);
	}

	public void setMessages(List messages) {
		adapter.addMessages(messages);
	}

	public void addMessage(TaskBackground item) {
		onTaskChanged(item);
	}

	public void refreshMessages() {
		onRefresh2();
	}

	@Override
	public void onRefresh2() {
		// Visibility is decided from the adapter's current contents, so items must be added before
		// this call for the right layout to show.
		if(isListEmpty()){
			emptyLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
		}
		adapter.onRefresh2();
	}

	public boolean isListEmpty() {
		return adapter.isEmpty();
	}



	public List getMessages() {
		return adapter.getMessages();
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioHelper player = adapter.getAudioPlayer();
		// Playback is stopped only when the adapter has a player and the static in-call flag is
		// set.
		if (player != null && AudioHelper.inCallMode) {
			player.stopPlayback(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is released with the view; the field still points at it until the next
		// onCreateView replaces it.
		adapter.release();
	}

	public void setAdapterFlag(boolean flag) {
		adapter.setDeleteMode(flag);
	}

	public void scrollToPosition(int position) {
		listView.setSelection(position);
	}

	public void selectItem(int position) {
		adapter.setLayoutMode(position);
	}
}
