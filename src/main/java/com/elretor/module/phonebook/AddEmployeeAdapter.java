/*
 * Backs a list of PhoneItem rows used to invite phone contacts into an organization. setEmployees
 * fills the list and a map keyed by the number with spaces and hyphens removed. getView draws each
 * row with a letter header, the number and an invite button or status text picked by the item's
 * id. InviteCallback finds the item through that map when a result arrives, changes its id and
 * flags, and messages the host AddEmployeeActivity's handler to redraw. onScroll tracks the
 * visible range, and onScrollStateChanged records up to 20 numbers in and around it as shown; the
 * context must be an AddEmployeeActivity or the callback's casts throw.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.corp.InviteJoinListener;
import com.elretor.common.corp.InviteResult;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddEmployeeAdapter 
extends BaseAdapter
implements AbsListView.OnScrollListener {
	
	private String logTag = "AddEmployeeListAdapter";
	
	/**
	 * Keys are numbers with spaces and hyphens stripped; InviteCallback strips its phone strings
	 * the same way before lookup, so both sides must keep matching. A repeated number keeps only
	 * the last item put.
	 */
	private Map phoneToEmployee = new HashMap();
	private List employees = new ArrayList();
	/**
	 * Holds raw numbers, not stripped ones, added by onScrollStateChanged; collectEmployees skips
	 * any row whose raw number is here.
	 */
	private HashSet shownPhones = new HashSet();
	/**
	 * Maps a phone string to an item id; onFail writes it for result code 14 with the phone
	 * exactly as the result gave it.
	 */
	private Map previousStates = new HashMap();
	/**
	 * firstVisible and lastVisible are set only by onScroll and read as an inclusive index range
	 * by onScrollStateChanged.
	 */
	private int firstVisible = 0;
	private int lastVisible = 0;
	private boolean scrollingUp = false;
	private int batchSize = 6;
	
	/**
	 * A Handler built this way uses the Looper of the thread that constructs the adapter, so the
	 * runnables onFail posts run on that thread.
	 */
	private Handler uiHandler = new Handler();
	
	/**
	 * Package-private so the listener and runnable classes in this package can reach the host
	 * context.
	 */
	Context context;
	
	private LayoutInflater inflater;
	private String[] cachedNames;
	
	/**
	 * A null list leaves the adapter empty and does not touch the map.
	 */
	public AddEmployeeAdapter(Context ctx, List lst)
	{
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		
		if (lst != null) {
			setEmployees(lst);
		}
	}

	@Override
	public int getCount() {
		return employees != null ? employees.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getEmployee(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Afterwards employees and phoneToEmployee are null, so setEmployees and clearEmployees do
	 * nothing, and getCount returns 0. previousStates is kept.
	 */
	public void releaseData()
	{
		cachedNames = null;
		if (phoneToEmployee != null) {
			phoneToEmployee.clear();
			phoneToEmployee = null;
		}
		if (employees != null) {
			employees.clear();
			employees = null;
		}
		if (shownPhones != null) {
			shownPhones.clear();
			shownPhones = null;
		}
	}
	
	public boolean isEmpty()
	{
		return (employees == null || employees.size() == 0);
	}
	
	public void setPreviousState(String phone, Integer state)
	{
		previousStates.put(phone, state);
	}
	
	/**
	 * Emptying the map with the list keeps late invite results from finding items that are no
	 * longer listed. shownPhones is kept, so those numbers stay marked as shown.
	 */
	public void clearEmployees()
	{
		if (employees != null) {
			employees.clear();
			phoneToEmployee.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The items are copied into employees, so later changes to lst itself are not seen. The map is
	 * not cleared first: entries from earlier calls stay until clearEmployees. Example: "138
	 * 1234-5678" is stored under "13812345678". A null item or number throws here.
	 */
	public void setEmployees(List lst)
	{
		if (employees != null) {
			employees.clear();
			employees.addAll(lst);
			
			for (Iterator iterator = lst.iterator(); iterator.hasNext();) {
				PhoneItem emp = (PhoneItem) iterator.next();
				phoneToEmployee.put(
						emp.getPhoneEntry().getNumber().replace(" ", "").replace("-", ""),
						emp);
			}
		}
	}
	
	public PhoneItem getEmployeeByPhone(String phone)
	{
		return (PhoneItem) phoneToEmployee.get(phone);
	}
	
	/**
	 * Case-sensitive substring match on pinyin, name or raw number. Returns null when there are no
	 * employees and an empty list when nothing matches; a null key throws.
	 */
	public List searchEmployees(String key)
	{
		List result = null;
		if (employees != null && !employees.isEmpty()) {
			result = new ArrayList();
			for (Iterator iterator = employees.iterator(); iterator.hasNext();) {
				PhoneItem employee = (PhoneItem) iterator.next();
				if (employee.getPhoneEntry().getPinyin().contains(key)
						|| employee.getPhoneEntry().getName().contains(key)
						|| employee.getPhoneEntry().getNumber().contains(key)) {
					result.add(employee);
				}	
			}
		}
		return result;
	}
	
	public void addShownPhone(String phone)
	{
		shownPhones.add(phone);
	}
	
	public boolean isShownPhone(String phone)
	{
		return shownPhones.contains(phone);
	}
	
	/**
	 * Throws for an index outside the list; getView and the click listener rely on positions the
	 * ListView provides.
	 */
	public PhoneItem getEmployee(int index) {
		return (PhoneItem) employees.get(index);
	}
	
	/**
	 * position is rewritten on every bind, so a recycled row always points at the item it shows
	 * now; InviteButtonClickListener reads it.
	 */
	static class ViewHolder {
		TextView letterView;
		TextView nameView;
		TextView numberView;
		Button inviteButton;
		ImageView loadingView;
		TextView unactiveView;
		TextView stateView;
		int position;
	}

	/**
	 * Returns null when the item at position is null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = null;
		PhoneItem e = getEmployee(position);
		if (e != null) {			
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_item, null);
				holder = new ViewHolder();
				holder.letterView = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.numberView = (TextView) convertView.findViewById(R.id.number);
				holder.inviteButton = (Button) convertView.findViewById(R.id.btn_invite);
				holder.loadingView = (ImageView) convertView.findViewById(R.id.loading_img);
				holder.unactiveView = (TextView) convertView.findViewById(R.id.tv_unactive);
				holder.stateView = (TextView) convertView.findViewById(R.id.txt_state);
				holder.position = position;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.position = position;
			}
			
			/* 字母栏状态处理 */
			String currentStr = "";
			// The header letter is the first pinyin character. Empty pinyin or a non-letter
			// becomes "#": "zhang" gives "Z", "3li" gives "#".
			if (!TextUtils.isEmpty(e.getPhoneEntry().getPinyin())) {
				currentStr = e.getPhoneEntry().getPinyin().substring(0, 1);
			} else {
				currentStr = "#";
			}			
			if (!currentStr.matches("[a-zA-Z]")) {
				currentStr = "#";
			}
			
			// A header shows on the first row and wherever the letter differs from the previous
			// row's. The rows must therefore be sorted by pinyin to get one header per group.
			if (position == 0) {
				holder.letterView.setVisibility(View.VISIBLE);
				holder.letterView.setText(currentStr.toUpperCase());
			} else {
				/* 判断显示 */
				PhoneItem preData = getEmployee(position - 1);
				String previewStr = "";
				if (!TextUtils.isEmpty(preData.getPhoneEntry().getPinyin())) {
					previewStr = preData.getPhoneEntry().getPinyin().substring(0, 1);
				} else {
					previewStr = "#";
				}	
				if (!previewStr.matches("[a-zA-Z]")) {
					previewStr = "#";
				}
				
				if (currentStr.toUpperCase().equals(previewStr.toUpperCase())) {
					holder.letterView.setVisibility(View.GONE);
				} else {
					holder.letterView.setVisibility(View.VISIBLE);
					holder.letterView.setText(currentStr.toUpperCase());
				}
			}
			
			/* 全名 */
			String name = e.getPhoneEntry().getName();
			holder.nameView.setText(name);
			
			/* 手机号 */
			String number = e.getPhoneEntry().getNumber();
			// Spaces, hyphens and "+86" are removed only for display. The map key keeps "+86":
			// "+86 138-1234-5678" shows as "13812345678" but is stored as "+8613812345678".
			if (number != null && number.contains(" ")) {
				number = number.replace(" ", "");
			}
			if (number != null && number.contains("-")) {
				number = number.replace("-", "");
			}
			// 去掉手机号前面的+86
			if(number != null && number.contains("+86")){
				number = number.replace("+86", "");
			}
			holder.numberView.setText(number);
			AppLog.logError(logTag, "number="+e.getPhoneEntry().getNumber()+",isIn?="+e.hasNodeData()+",isActive?="+e.isNodeChecked());
			
			/* 操作部分 */
			holder.loadingView.setVisibility(View.GONE);
			holder.unactiveView.setVisibility(View.GONE);
			holder.stateView.setVisibility(View.GONE);
			holder.inviteButton.setVisibility(View.VISIBLE);
			holder.inviteButton.setText(context.getResources().getString(R.string.add_button));
			holder.inviteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_selector_bg));
			// Id 1 shows the already-added text with no button. Ids 2 and 4 show the waiting label
			// and a repeat button. Any other id shows the add button. While isSelectable is true
			// an invite is in flight, and the spinner replaces the button text.
			switch (e.getId()) {
			case 1: // 已添加
				updateStatusView(holder, false, context.getResources().getString(R.string.add_colleagues_already));
				break;
			case 2: // 已邀请
			case 4: // 重复邀请
				holder.unactiveView.setVisibility(View.VISIBLE);
				holder.unactiveView.setText(IMOApp.getInstance().getResources().getString(R.string.waitting_joint));
				updateInviteButton(holder, context.getResources().getString(R.string.repeat_add_button), e.isSelectable());
				break;
			default:
				updateInviteButton(holder, context.getResources().getString(R.string.add_button), e.isSelectable());
				break;
			}
			
			/* 当名字过长时的动态压缩后期调整 */
			convertView.getViewTreeObserver().addOnGlobalLayoutListener(
					new GlobalLayoutWidthAdjuster(this, holder, convertView));
			v = convertView;
		}
		return v;
	}

	/*
	 * 更新邀请按钮
	 */
	private void updateInviteButton(ViewHolder holder, String btnText, boolean isSelectable) {
		// While an invite is pending the button is blanked and no new click listener is set. The
		// listener from an earlier bind of this row view stays attached.
		if (isSelectable) {
			holder.inviteButton.setText("");
			holder.loadingView.setVisibility(View.VISIBLE);
		} else {
			holder.inviteButton.setText(btnText);
			holder.inviteButton.setVisibility(View.VISIBLE);
			holder.inviteButton.setOnClickListener(new InviteButtonClickListener(this));
		}	
	}

	/*
	 * 更新状态
	 */
	private void updateStatusView(ViewHolder holder, boolean isSelectable,
			String btnText) {
		// The invite button is always hidden here; this adapter only calls the method with
		// isSelectable false.
		holder.inviteButton.setVisibility(View.GONE);
		if (isSelectable) {
			holder.loadingView.setVisibility(View.VISIBLE);
			holder.stateView.setVisibility(View.GONE);
		} else {
			holder.loadingView.setVisibility(View.GONE);
			holder.stateView.setVisibility(View.VISIBLE);
			holder.stateView.setText(btnText);
		}
	}

	/**
	 * Scans the inclusive range startIndex..endIndex and skips rows whose raw number is already
	 * shown. It stops once dest holds 20 items, counting items that were already in it. With asc
	 * false it walks from start to end; with asc true it walks from end back to start.
	 */
	private void collectEmployees(ArrayList dest, int startIndex, int endIndex, boolean asc)
	{		
		if (!asc) {
			for (int i = startIndex; i <= endIndex; i++) {
				PhoneItem e = getEmployee(i);
				if (!isShownPhone(e.getPhoneEntry().getNumber())) {
					dest.add(e);
					if (dest.size() >= 20)
						break;
				}
			}
		}
		else {
			for (int i = endIndex; i >= startIndex; i--) {
				PhoneItem e = getEmployee(i);
				if (!isShownPhone(e.getPhoneEntry().getNumber())) {
					dest.add(e);
					if (dest.size() >= 20)
						break;
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Example: rows 10..18 visible in 100 rows with 5 of them unshown gives recs 5. Scrolling
		// down then adds unshown rows from 19 on until recs reaches 20. If every visible row is
		// already shown, recs stays empty and nothing beyond the screen is scanned.
		if (scrollState == SCROLL_STATE_IDLE) {
			
			// 获取一屏最上最下的数据项的电话类添加好友信息
			ArrayList recs = new ArrayList();
			collectEmployees(recs, firstVisible, lastVisible, false);
			
		    // 如果一屏显示不满批量值，则在相应的上下部分多顺延几条数据
			if (recs.size() > 0) {
				
				if (recs.size() < 20) {	
				
					if (scrollingUp == false
							&& lastVisible < getCount() - 1) {
						int maxIndex = getCount() - 1 - lastVisible;
						int start = 0;
						int end = 0;
						// Example: with 100 rows and lastVisible 40, maxIndex is 59 and rows
						// 41..60 are scanned. With lastVisible 90, rows 91..99 are scanned.
						if (maxIndex >= 20) {
							start = lastVisible + 1;
							end = lastVisible + 20;
						} else {
							start = lastVisible + 1;
							end = getCount() - 1;
						}
						collectEmployees(recs, start, end, scrollingUp);
					} else if (scrollingUp == true
							&& firstVisible > 0) {
						// Example: with firstVisible 30, rows 29 down to 10 are scanned. With
						// firstVisible 12, the scan goes down to 0.
						int start = firstVisible > 20 ? (firstVisible - 20)
								: 0;
						int end = firstVisible - 1;
						collectEmployees(recs, start, end,
								scrollingUp);
					}
					
				}
				
				// 添加到已查询列表中
				for (Iterator iterator = recs.iterator(); iterator.hasNext();) {
					PhoneItem e = (PhoneItem) iterator.next();
					addShownPhone(e.getPhoneEntry().getNumber());
				}
				
			}
		}
	}

	/**
	 * State changes only when the first visible row changes. lastVisible is first plus count,
	 * clamped to the last index. Example: first 10, count 8, total 100 gives 18, one row past the
	 * last visible one.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
 
		if (firstVisibleItem != firstVisible) {
			scrollingUp = firstVisibleItem < firstVisible ? true : false;
			firstVisible = firstVisibleItem;
			lastVisible = firstVisible + visibleItemCount;
			if (lastVisible >= totalItemCount) {
				lastVisible = totalItemCount - 1;
			}
		}
	}
	
	/**
	 * The adapter field lets AlreadyInOrgDialogRunnable and InformToastRunnable reach the context.
	 */
	class InviteCallback implements InviteJoinListener
	{
		final AddEmployeeAdapter adapter = AddEmployeeAdapter.this;

		/**
		 * A uid above 0 sets id 1, which getView draws as added; otherwise id 2 draws as waiting.
		 * Clearing selectable ends the spinner. Message 1 is sent if search results are showing,
		 * otherwise 0, so the visible list is redrawn.
		 */
		@Override
		public void onInviteJoin(InviteResult result) {
			String phone = result.getPhone();
			AppLog.logError(logTag, "onAddEmployee,list,add employee,success!phone="+phone);
			if (!TextUtils.isEmpty(phone)) {
				PhoneItem emp = getEmployeeByPhone(
						phone.replace(" ", "").replace("-", ""));
				if (emp != null) {
					emp.setSelectable(false);
				}
				if (emp != null) {
					if (result.getUid() > 0) {
						emp.setId(1);
						emp.setActive(true);
						emp.setHidden(true);
					} else {
						emp.setId(2);
						emp.setActive(true);
						emp.setHidden(true);
					}
				}
				if (((AddEmployeeActivity)context).isSearchResultVisible()) {
					((AddEmployeeActivity)context).getMyUIHandler().sendEmptyMessage(1);
				} else {
					((AddEmployeeActivity)context).getMyUIHandler().sendEmptyMessage(0);
				}
			}	
		}

		@Override
		public void onFail(InviteResult result) {
			String phone = result.getPhone();
			int retCode = result.getResultCode();
			String errMsg = IMOApp.getInstance().getCorpBizManager()
					.getErrorMessage(retCode);
			AppLog.logError(logTag, "onAddEmployee,add employee,"+"failed!phone="+phone
					+",retCode="+retCode+",errMsg="+errMsg);
			if (!TextUtils.isEmpty(phone)) {
				PhoneItem emp = getEmployeeByPhone(
						phone.replace(" ", "").replace("-", ""));
				if (emp != null) {
					emp.setSelectable(false);
					if (retCode == 14) { // 已邀请过，再次邀请
						emp.setChecked(true);
						emp.setId(4); // 设置为重复邀请状态
						setPreviousState(phone, emp.getId());
						emp.setHidden(true);
					} else if (retCode == 29) { // 在同一个组织中已存在
						
					} else {
						emp.setHidden(true);
					}
				}
				
				if (retCode == 62) {
					if(!IMOApp.getInstance().getCorpManager().isInformedByServer(result.getCid())){
						AppUtils.sendSms(context, result.getPhone(), result.getSmsStr());
					}else{
						uiHandler.post(new InformToastRunnable(this));
					}
				} else if (retCode == 29) { // 同一组织中已经存在
					uiHandler.post(new AlreadyInOrgDialogRunnable(this));
				} else if (retCode != 14) { // 已邀请则忽略
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = errMsg;
					msg.arg1 = retCode;
					((AddEmployeeActivity)context).getMyUIHandler().sendMessage(msg);
				}
				
				if (((AddEmployeeActivity)context).isSearchResultVisible()) {
					((AddEmployeeActivity)context).getMyUIHandler().sendEmptyMessage(1);
				} else {
					((AddEmployeeActivity)context).getMyUIHandler().sendEmptyMessage(0);
				}
			}
		}
		
		/**
		 * requestId is stripped and looked up like a phone number. Only the spinner is cleared;
		 * the id is left as it was.
		 */
		@Override
		public void onTimeOut(String requestId, String cookie) {
			if(!TextUtils.isEmpty(requestId)) {
				PhoneItem add = getEmployeeByPhone(
						requestId.replace(" ", "").replace("-", ""));
				if (add != null) {
					add.setSelectable(false);
				}
				if (((AddEmployeeActivity)context).isSearchResultVisible()) {
					((AddEmployeeActivity)context).getMyUIHandler().sendEmptyMessage(1);
				} else {
					((AddEmployeeActivity)context).getMyUIHandler().sendEmptyMessage(0);
				}
			}
		}
	}
}
