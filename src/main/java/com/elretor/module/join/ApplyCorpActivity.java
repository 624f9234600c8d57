/*
 * Lets the user type a corporation name, sends a search through HRManager, and lists the matching
 * corporations with the typed keyword highlighted and a join button on each row. Views are looked
 * up in installViews, and registerEvents attaches listeners to corpNameEdit and resultList, so it
 * must run after installViews. The adapter reads the activity's corpList through getCorpList on
 * every call, so whatever list setCorpList last stored is what the rows show once the adapter is
 * notified. Callers on other threads reach the UI through runOnUiThread with small runnable
 * classes.
 */
package com.elretor.module.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.HRManager;
import com.elretor.module.search.SearchHighlighter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.view.WaitingDialog2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Searches corporations by name and lists the matches to join.
 */
public class ApplyCorpActivity extends AbsBaseActivity {
	EditText corpNameEdit;
	TextView queryTip;
	Button deleteButton;
	
	
	CorpListAdapter resultAdapter;
	
	int searchOffset;
	/**
	 * Starts empty, so the adapter's getCount returns 0 before any result has been stored.
	 */
	ArrayList corpList = new ArrayList(1);
	
	ListView resultList;
	LinearLayout loadingLayout;
	LinearLayout networkErrorLayout;
	
	WaitingDialog2 loadingDialog;
	/**
	 * Assigned in installViews; a WeakReference does not keep the activity alive for whoever holds
	 * it.
	 */
	WeakReference<ApplyCorpActivity> activityRef;
	
	HRManager requestManager = new HRManager();
	
	
	/**
	 * Replaces the search results; a null list becomes an empty one.
	 */
	void setCorpList(ArrayList corpList) {
		// The previous list object is emptied before the field is pointed at the new one.
		this.corpList.clear();
		this.corpList = corpList;
		// A null argument is replaced by an empty list, so the adapter's getCount and getItem
		// never see null.
		if (this.corpList == null)
			this.corpList = new ArrayList(1);
	}
	
	private ArrayList getCorpList() {
		return corpList;
	}
	
	/**
	 * The result list starts as GONE and stays hidden until other code makes it visible; the
	 * adapter is attached here so registerEvents can add the item click listener.
	 */
	protected void installViews() {
		setContentView(R.layout.apply_corp);
		
		corpNameEdit = (EditText) findViewById(R.id.edit_orga);
		queryTip = (TextView) findViewById(R.id.org_query_tip);
		
		networkErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
		loadingLayout = (LinearLayout) findViewById(R.id.lv_loading);
		
		activityRef = new WeakReference(this);
		
		resultList = (ListView) findViewById(R.id.query_list);
		resultList.setVisibility(View.GONE);
		
		resultAdapter = new CorpListAdapter(this);
		resultList.setAdapter(resultAdapter);
	}
	
	/**
	 * Returns whatever searchCorp returns for this request; the response is handed to a
	 * CorpQueryCallback that holds this activity.
	 */
	int queryCorps(String keyword) {
		return requestManager.searchCorp(NetworkConstants.uid, keyword, new CorpQueryCallback(this));
	}
	
	/**
	 * runOnUiThread lets network callback threads call this and still run the runnable on the main
	 * thread.
	 */
	public void refreshUi() {
		runOnUiThread(new ApplyCorpProgressRunnable(this));
	}
	
	public void HideWaitingDialog() {
		runOnUiThread(new DismissApplyDialogRunnable(this));
	}
	
	protected void registerEvents() {
		((Button) findViewById(R.id.btn_finish)).setOnClickListener(new CancelClickListener(this));
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new ClearTextClickListener(this));
		
		corpNameEdit.addTextChangedListener(new CorpNameWatcher(this));
		resultList.setOnItemClickListener(new CorpItemClickListener(this));
	}
	
	/**
	 * Hides the delete button, tip, result list and error view once the input is empty.
	 */
	final void resetViewsIfEmpty() {
		// Returns early after dispose has cleared corpNameEdit or while the activity is finishing,
		// so late text events do nothing.
		if (this.corpNameEdit == null || this.isFinishing())
			return;
		// Trimming makes input of only spaces count as empty: "   " has length 0 and the reset
		// below runs.
		String val = this.corpNameEdit.getText().toString().trim();
		if (val.length() > 0)
			return;
		// The trimmed text is empty at this point, so the cursor is placed at position 0.
		this.corpNameEdit.setSelection(this.corpNameEdit.getText().toString().trim().length());
		deleteButton.setVisibility(View.GONE);
		// With no input, the title bar's right button is disabled.
		this.mTitleBar.setRightBtnEnabled(false);
		
		if (this.queryTip.getVisibility() == View.VISIBLE)
			this.queryTip.setVisibility(View.GONE);
		
		if (this.resultList.getVisibility() == View.VISIBLE)
			this.resultList.setVisibility(View.GONE);
		
		if (this.networkErrorLayout.getVisibility() == View.VISIBLE)
			this.networkErrorLayout.setVisibility(View.GONE);
	}
	
	protected void bindEvents() {
		super.bindEvents();
	}
	
	protected void unBindEvents() {
		super.unBindEvents();
	}
	
	/**
	 * Clearing corpNameEdit makes resetViewsIfEmpty return at its null check from then on.
	 */
	protected void dispose() {
		super.dispose();
		this.corpNameEdit = null;
		deleteButton = null;
	}
	
	class CorpListAdapter extends BaseAdapter {
		/**
		 * Holds the enclosing activity; the row data itself is read through getCorpList.
		 */
		final ApplyCorpActivity owner = ApplyCorpActivity.this;
		Context context;
		
		private String searchKeyword;
		
		public void setSearchKeyword(String keyword) {
			this.searchKeyword = keyword;
		}
		
		public CorpListAdapter(Context context) {
			super();
			this.context = context;
		}
		
		/**
		 * All rows use the single apply_query_list_item layout, so every recycled view has a
		 * ViewHolder tag.
		 */
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public int getCount() {
			return ApplyCorpActivity.this.getCorpList().size();
		}
		
		@Override
		public Object getItem(int position) {
			return ApplyCorpActivity.this.getCorpList().get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, because the list items carry no id of their own
			// here.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// A new row gets its child views looked up once and cached in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.apply_query_list_item, null);
				
				holder.corpName = (TextView) convertView.findViewById(R.id.tv_corp_name);
				holder.corpSize = (TextView) convertView.findViewById(R.id.tv_corp_size);
				holder.corpId = (TextView) convertView.findViewById(R.id.tv_corpid);
				holder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every element of corpList is cast to HRManager.CorpInfo, so setCorpList must only be
			// given lists of that type.
			HRManager.CorpInfo info = (HRManager.CorpInfo) getItem(position);
			
			
			// The join listener is rebuilt on every bind because a recycled row can now show a
			// different corporation.
			holder.joinButton.setOnClickListener(new AddOrgClickListener(this, info));
			
			// If highlighting or any later step throws, the catch shows the plain corporation name
			// instead.
			try {
				
				// The name is marked with the orange FONT tag wherever the stored searchKeyword
				// matches; the keyword is whatever setSearchKeyword last stored and may still be
				// null.
				holder.corpName.setText(SearchHighlighter.highlightWithSuffix(info.getCorpName(),
						this.searchKeyword,
						"",
						"<FONT COLOR='#FDB030'>"));
				// A member count of 0 hides the size label; a count of 12 shows "(12人)".
				if (info.getNumber() != 0) {
					holder.corpSize.setVisibility(View.VISIBLE);
					holder.corpSize.setText("(" + info.getNumber() + "人)");
				} else {
					holder.corpSize.setVisibility(View.GONE);
				}
				
				holder.corpId.setText(info.getAccount());
			} catch (Exception e) {
				holder.corpName.setText(info.getCorpName());
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView corpName;
			public TextView corpSize;
			public TextView corpId;
			public Button joinButton;
			
		}
	}
}
