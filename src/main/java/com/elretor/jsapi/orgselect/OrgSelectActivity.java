/*
 * Runs a recipient picker over the company department tree. The list shows the members of one
 * department, split into a people section and a branches section. Tapping a branch opens it, and
 * the title bar's left button climbs back toward deptIdStart. The picked set lives in the
 * OrgSelectData singleton. A checkbox tap or a token added or removed in the text field goes
 * through setSelect/clickPick, then the list is rebuilt from getDeptMembers and updatePickedView
 * brings the tokens back in line with the picked set. The screen finishes with RESULT_OK carrying
 * recordId, or with RESULT_CANCELED.
 */
package com.elretor.jsapi.orgselect;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.AppLog;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class OrgSelectActivity extends AbsBaseActivity implements
		TokenCompleteTextView.TokenListener {

	private String TAG = OrgSelectActivity.class
			.getSimpleName();

	RecipientCompletionView completionView;
	/**
	 * Department whose members are listed now; it moves down on drill-in and up on the left
	 * button.
	 */
	TreeViewState dept;
	OrgSelectAdapter adapter;
	ListView list;
	LinearLayout ll_root;
	private ArrayAdapter adapterAutoComplete;
	/**
	 * Colleague array backing the autocomplete adapter, built from getColleagues(deptIdStart).
	 */
	private OrgSelectData.OrgSelectItem[] colleague;
	private boolean isModify = false;
	/**
	 * Root department from the intent (default 0); the left button stops climbing here and cancels
	 * instead.
	 */
	int deptIdStart;
	/**
	 * -1 when the extra is absent; it is echoed back unchanged in the RESULT_OK intent.
	 */
	int recordId;
	/**
	 * Message id whose handling reattaches this activity as the token listener.
	 */
	private final int HANDLER_MESSAGE_SET_AUTOCOMPLETE_CALLBACK = 100;
	@Override
	public void onTokenAdded(Object token) {
		// The cast makes Java pick the more specific OrgSelectItem overload, so this is a
		// delegation, not recursion.
		onTokenAdded((OrgSelectData.OrgSelectItem)token);
	}

	@Override
	public void onTokenRemoved(Object token) {
		onTokenRemoved((OrgSelectData.OrgSelectItem)token);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.js_org_select_activity);
		mTitleBar.setLeftAndTitle("",
				getString(R.string.select_recipient));
		mTitleBar.showRightBtn();
		mTitleBar.setRightContent(getString(R.string.complete));
		mTitleBar.setTitleBarRightBtnDrawable(R.color.transparentDialog);
		
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		
		Intent intent = getIntent();
		deptIdStart = intent.getIntExtra("deptIdStart", 0);
		recordId = intent.getIntExtra("recordId", -1);
		// Any id of 0 or more counts as modifying, e.g. recordId 0 gives true and a missing extra
		// (-1) gives false.
		if(recordId > -1){
			isModify = true;
		}else{
			isModify = false;
		}
		dept = IMOApp.getInstance().getCorpTreeManager().getDeptById(deptIdStart);
		OrgSelectData.getInstance().reSetSelectByPicked();
		adapter = new OrgSelectAdapter(this);
		list = (ListView)findViewById(R.id.list_choice);
		adapter.setData(OrgSelectData.getInstance().getDeptMembers(deptIdStart));
		list.setAdapter(adapter);

		completionView = (RecipientCompletionView)findViewById(R.id.completeView);
		completionView.setPrefix("已选：");
		
		setCompletionViewAdapter();

		completionView.setMaxLines(5);
		completionView.setAdapter(adapterAutoComplete);
		completionView.setTokenListener(this);
		completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
		// With duplicates disallowed and a threshold of 1, one typed character is enough to start
		// filtering, and a person already shown as a token is not added twice.
		completionView.allowDuplicates(false);
		completionView.setThreshold(1);
		// Fills the token field with whatever OrgSelectData already holds as picked.
		updatePickedView();
	}
	//update data for completionView
	private void setCompletionViewAdapter() {
		List<OrgSelectData.OrgSelectItem> colleagues = OrgSelectData.getInstance().getColleagues(deptIdStart);
		colleague = 
			colleagues.toArray(new OrgSelectData.OrgSelectItem[colleagues.size()]);
		adapterAutoComplete =
				new FilteredArrayAdapter<OrgSelectData.OrgSelectItem>(
						mContext,
						R.layout.js_org_select_recipient_item,
						colleague) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						if (convertView == null) {
							LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							convertView = l.inflate(R.layout.js_org_select_recipient_item, parent, false);
						}
						OrgSelectData.OrgSelectItem p = getItem(position);
						((TextView)convertView.findViewById(R.id.name)).setText(p.getName());
						return convertView;
					}

					@Override
					protected boolean keepObject(OrgSelectData.OrgSelectItem item, String mask) {
						mask = mask.toLowerCase();
						return item.getPinyin().contains(mask) ||
							item.getFullpinyin().contains(mask) ||
							item.getName().contains(mask);
					}

				};
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		super.onBackPressed();
	}

	@Override
	protected void registerEvents() {
		// On touch-down outside the field, if the keyboard serves the completion view it is hidden
		// and focus moves to the root; the event is consumed only in that case.
		ll_root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					//点其他地方收起输入法
					 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		            if(imm.isActive(completionView)){
		                imm.hideSoftInputFromWindow( completionView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		                ll_root.setFocusable(true);
		                ll_root.setFocusableInTouchMode(true);
		                ll_root.requestFocus();
		                return true;
		            }
				}
				return false;
			}
		});
		
		//点listview收起键盘
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_UP == event.getAction()){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		            // Returning true here consumes the ACTION_UP, so a tap that only closes the
		            // keyboard does not also count as a list item click.
		            if(imm.isActive(completionView)){
		             imm.hideSoftInputFromWindow( completionView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		             list.setFocusable(true);
		             list.setFocusableInTouchMode(true);
		             list.requestFocus();
		             return true;
		            }
				}
				return false;
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				final OrgSelectData.OrgSelectItem item = (OrgSelectData.OrgSelectItem)adapter.getItem(position);
				// Only department rows open; separator positions give null, and person rows have
				// uId > 0.
				if(item != null && item.getuId() <= 0 && item.getDeptId() >= 0){
					dept = IMOApp.getInstance().getCorpTreeManager().getDeptById(item.getDeptId());
					adapter.setData(OrgSelectData.getInstance().getDeptMembers(item.getDeptId()));
					mTitleBar.setLeftBtnText(getString(R.string.select_up_level));
					adapter.notifyDataSetChanged();
				}
			}
		});
		mTitleBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label check below reads dept's parent before dept itself is replaced by that
				// parent, so the order of these steps matters.
				if(dept != null && dept.getId() != deptIdStart){
					adapter.setData(OrgSelectData.getInstance().getDeptMembers(dept.getGroupParentId()));
					adapter.notifyDataSetChanged();
					// Once the parent is the start department or has no valid parent id (0 or
					// less), the next press will leave, so the label reverts to "back".
					if(dept.getGroupParentId() <= 0 || dept.getGroupParentId() == deptIdStart){
						mTitleBar.setLeftBtnText(getString(R.string.back));
					}
					dept = IMOApp.getInstance().getCorpTreeManager().getDeptById(dept.getGroupParentId());
				}else{
					setResult(RESULT_CANCELED, new Intent());
					finish();
				}
			}
		});
		
		mTitleBar.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only recordId goes into the result; the picks remain in OrgSelectData.
				Intent intent = new Intent();
				intent.putExtra("recordId", recordId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		switch(msg.what){
		case HANDLER_MESSAGE_SET_AUTOCOMPLETE_CALLBACK:
			completionView.setTokenListener(this);
			break;
		default:
			break;
		}
	}
	/**
	 * update the completionView by set selected data
	 */
	final void updatePickedView(){
		LinkedHashSet<OrgSelectData.OrgSelectItem> picked = OrgSelectData.getInstance().getPicked();
		Iterator i = picked.iterator();
		completionView.setTokenListener(null);
		List<OrgSelectData.OrgSelectItem> objects = completionView.getObjects();
		for(OrgSelectData.OrgSelectItem item : objects){
			item.setAction(false);
			// The first pass drops tokens that are no longer picked.
			if(!picked.contains(item)){
				completionView.removeObject(item);
			}
		}
		while(i.hasNext()){
			OrgSelectData.OrgSelectItem item = 
				(OrgSelectData.OrgSelectItem)i.next();
			item.setAction(false);
			// The second pass adds a fresh copy for each pick not yet shown, so the token object
			// is distinct from the picked item.
			if(!objects.contains(item)){
				OrgSelectData.OrgSelectItem token = 
						new OrgSelectData.OrgSelectItem(item.getDeptId(),item.getuId(),item.getName(), item.getCount(),
								item.getSelect(),item.getSelectCount(),item.getPinyin(), item.getFullpinyin());
				token.setAction(false);
				completionView.addObject(token);
			}
		}
		//the token listener is restored after a delay, once the view has applied the changes
		getMyUIHandler().sendEmptyMessageDelayed(HANDLER_MESSAGE_SET_AUTOCOMPLETE_CALLBACK, 500);
	}
	
	/**
	 * Marks the token fully selected (VALUE_TWO), records it in OrgSelectData, reloads the current
	 * department's rows and resyncs the tokens. dept must be non-null here.
	 */
	public void onTokenAdded(OrgSelectData.OrgSelectItem token) {
		AppLog.logError(TAG, "onTokenAdded action = " + token.isAction());
			token.setSelect(TreeViewState.VALUE_TWO);
			OrgSelectData.getInstance().setSelect(token);
			OrgSelectData.getInstance().clickPick(token);
			adapter.setData(OrgSelectData.getInstance().getDeptMembers(dept.getId()));
			adapter.notifyDataSetChanged();
			updatePickedView();
	}

	/**
	 * Mirrors onTokenAdded with DEFAULT_VALUE, but skips updatePickedView because the view has
	 * already removed the token itself.
	 */
	public void onTokenRemoved(OrgSelectData.OrgSelectItem token) {
		AppLog.logError(TAG, "onTokenRemoved action = " + token.isAction());
			token.setSelect(TreeViewState.DEFAULT_VALUE);
			OrgSelectData.getInstance().setSelect(token);
			OrgSelectData.getInstance().clickPick(token);
			adapter.setData(OrgSelectData.getInstance().getDeptMembers(dept.getId()));
			adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void bindEvents() {
		super.bindEvents();
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
	}
	
	/**
	 * Flattens one department into rows. With 3 users and 2 departments the count is 7: position 0
	 * is the people header, 1-3 map to data 0-2, 4 is the branches header, and 5-6 map to data
	 * 3-4. This mapping only holds when data lists all users before all departments.
	 */
	public static class OrgSelectAdapter extends BaseAdapter{
		private ArrayList data = new ArrayList();
		private int countUsers = 0;
		private int countDepts = 0;

		private int TYPE_ITEM = 1;
		private int TYPE_SEPARATOR = 0;
		
		private LayoutInflater inflater;
		// 弱引用，保留上下文
		WeakReference weakReference;
		OrgSelectAdapter self;
		public OrgSelectAdapter(Context context) {
			super();
			weakReference = new WeakReference<Context>(context);
			inflater = LayoutInflater.from(context);
			self = this;
		}
		
		/**
		 * Recounts on every call. Items with uId > 0 are users, others with deptId >= 0 are
		 * departments; an item that fits neither adds to data.size() but to neither count.
		 */
		public void setData(ArrayList data) {
			this.data = data;
			OrgSelectData.OrgSelectItem item;
			Iterator iterator = data.iterator(); 
			countUsers = 0;
			countDepts = 0;
			while (iterator.hasNext()) {  
				item = (OrgSelectData.OrgSelectItem) iterator.next(); 
				if(item.getuId() > 0){
					countUsers++;
				}else if(item.getDeptId() >= 0){
					countDepts++;
				}
			}
		}
		private boolean isDividerUser(int position){
			return countUsers > 0 && position == 0;
		}
		
		private boolean isDividerDepts(int position){
			// With no users the branches header is at 0; otherwise it sits right after the last
			// user, at countUsers + 1.
			return countUsers == 0 && position == 0 || countUsers > 0 && countUsers + 1 == position;
		}
		@Override
		public int getCount() {
			// Each non-empty section adds one header row to the data rows.
			int count = 0;
			if(countUsers > 0){
				count++;
			}
			if(countDepts > 0){
				count++;
			}
			count += data.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// With only one section present, every row after header 0 maps to data[position - 1];
			// header positions return null.
			Object object = null;
			if(countUsers > 0 && countDepts > 0){
				if(position > 0 && position <= countUsers){
					object = data.get(position - 1);	
				}else if(position > countUsers + 1){
					object = data.get(position - 2);	
				}
			}else if(position > 0){
				object = data.get(position - 1);	
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			return (!isDividerUser(position)  && !isDividerDepts(position)) ? TYPE_ITEM : TYPE_SEPARATOR;
		}
		
		@Override
		public int getViewTypeCount() {
			// Two view types let ListView hand back only a recycled view of the same layout, so
			// the tag cast to SelectHolder matches the fields filled below.
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context mContext = (Context) weakReference.get();
			// When the context has been collected, the recycled view is returned as is, which may
			// be null.
			if(mContext == null){
				return convertView;
			}
			int type = getItemViewType(position);
			SelectHolder holder = null;
			
			if(convertView == null){
				if(TYPE_SEPARATOR == type){
					convertView = inflater.inflate(R.layout.js_org_select_list_user_separator, null);
					holder = new SelectHolder();
					holder.separator_content = (TextView) convertView.findViewById(R.id.tv_content);
					holder.separator_padding = convertView.findViewById(R.id.v_padding);
					convertView.setTag(holder);
				}else{
					convertView = inflater.inflate(R.layout.js_org_select_list_item, null);
					holder = new SelectHolder();
					holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
					holder.content = (TextView) convertView.findViewById(R.id.tv_content);
					holder.toChildren = (ImageView) convertView.findViewById(R.id.iv_to_child);
					convertView.setTag(holder);
				}
			}else{
				holder = (SelectHolder) convertView.getTag();
			}
			if(TYPE_SEPARATOR == type){
				if(isDividerUser(position)){
					// The people header hides its top padding and the branches header shows it,
					// spacing it from the user rows above.
					holder.separator_padding.setVisibility(convertView.GONE);
					holder.separator_content.setText("人员");
				}else if(isDividerDepts(position)){
					holder.separator_padding.setVisibility(convertView.VISIBLE);
					holder.separator_content.setText("分支");
				}
			}else{
				final OrgSelectData.OrgSelectItem item = (OrgSelectData.OrgSelectItem)getItem(position);
				int select = item.getSelect();
				if(TreeViewState.VALUE_TWO == select){
					holder.select.setImageResource(R.drawable.radio_all_selected);
				}else if(TreeViewState.VALUE_ONE == select){
					holder.select.setImageResource(R.drawable.radio_part_selected);
				}else{
					holder.select.setImageResource(R.drawable.radio_non_selected);
				}
				if(item.getuId() > 0){
					holder.content.setText(item.getName());	
				}else{
					StringBuilder sb = new StringBuilder();
					// A fully selected department reads "name (5人)"; with 2 of 5 selected it reads
					// "name (2/5人)".
					if(item.getSelectCount() == item.getCount()){
						sb.append(item.getName()).append(" (").append(item.getCount()).append("人)");
					}else{
						sb.append(item.getName()).append(" (").append(item.getSelectCount()).append("/").
					      append(item.getCount()).append("人)");
					}
					holder.content.setText(sb.toString());
				}
				// The child arrow appears only for departments with members, count > 0.
				if(item.getCount() > 0){
					holder.toChildren.setVisibility(convertView.VISIBLE);
				}else{
					holder.toChildren.setVisibility(convertView.GONE);
				}
				holder.select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle treats partial (VALUE_ONE) like none: both become fully
						// selected with selectCount = count; only full goes back to DEFAULT_VALUE
						// with selectCount 0.
						int select = item.getSelect();
						if(TreeViewState.VALUE_TWO == select){
							select = TreeViewState.DEFAULT_VALUE;
							item.setSelectCount(0);
						}else{
							select = TreeViewState.VALUE_TWO;
							item.setSelectCount(item.getCount());
						}
						item.setSelect(select);
						IMOApp.getInstance().getCorpTreeManager().setSelect(item.getDeptId(), item.getuId(), select);
						OrgSelectData.getInstance().clickPick(item);
						self.notifyDataSetChanged();
						// The context passed to the constructor is the activity, so after the tree
						// manager and OrgSelectData are updated, the token field is resynced too.
						OrgSelectActivity activity = (OrgSelectActivity)weakReference.get();
						if(activity != null){
							activity.updatePickedView();
						}
					}
				});
			}
			return convertView;
		}
		
		/**
		 * Caches row views in the tag; separator rows fill only the separator fields and item rows
		 * only the other three.
		 */
		private class SelectHolder{
			public ImageView select;
			public TextView content;
			public ImageView toChildren;
			public TextView separator_content;
			public View separator_padding;
		}		
	   
	}
}
