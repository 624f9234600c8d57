/*
 * Backs a list of phone contacts that can be added as employees of an organization, and keeps two
 * views of the same nodes: a list in display order and a map keyed by the number with spaces
 * removed. getView draws each row with an alphabetic section header, a shortened name, the number,
 * and either an add button, a spinner, a "waiting to join" note or an "added" label, chosen from
 * the node's flags. A click on add sends the request with an onAddEmployee callback, which looks
 * the node up by number, updates its flags and posts messages 0, 1 or 2 to the hosting
 * AddEmployeeActivity's handler. The scroll listener records the visible range, and when scrolling
 * stops it marks up to 20 nearby numbers as recently updated.
 */
package com.elretor.module.phonebook;

import android.content.Context;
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
import com.elretor.common.CommonConst;
import com.elretor.common.organize.AddCorpEmployeeCallback;
import com.elretor.global.IMOApp;
import com.elretor.uidata.PhoneShowNode;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AddEmployeeListAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private String TAG = "AddEmployeeListAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private String[] sections;
    /**
     * Keys are numbers with spaces removed, so "138 0000 1111" is stored as "13800001111"; callers
     * of getByPhoneNum and isItemActive must strip spaces the same way.
     */
    private Map<String, PhoneShowNode> contactNumToObj = new HashMap<>();
    private List<PhoneShowNode> list = new ArrayList<>();
    /**
     * Holds numbers exactly as getNumber returns them, spaces included, unlike the keys of
     * contactNumToObj.
     */
    private HashSet<String> m_stRecentUpdate = new HashSet<>();
    /**
     * Keyed by the phone string exactly as the add callback receives it; dispose leaves this map
     * untouched.
     */
    private Map<String, Integer> mapState = new HashMap<>();
    /**
     * Visible range set by onScroll and read by onScrollStateChanged; the end index is inclusive
     * and is clamped to the last row.
     */
    private int m_nStartIndex = 0;
    private int m_nEndIndex = 0;
    private boolean m_bScrollUp = false;
    /**
     * Upper bound on how many numbers one idle scroll event marks as recently updated.
     */
    private static final int nUpdateSize = 20;
    private int MAX_SHOW_NAME_LEN = 6;

    /**
     * After this, getCount returns 0 and isEmpty returns true, but setLists, addContact and
     * getItem would fail on the null list.
     */
    public void dispose() {
        sections = null;
        if (contactNumToObj != null) {
            contactNumToObj.clear();
            contactNumToObj = null;
        }
        if (list != null) {
            list.clear();
            list = null;
        }
        if (m_stRecentUpdate != null) {
            m_stRecentUpdate.clear();
            m_stRecentUpdate = null;
        }
    }
    /**
     * A disposed adapter also counts as empty.
     */
    public boolean isEmpty() {
    	return (list==null ||list.size()==0);
    }
    public Integer getStateByPhone(String phone){
    	return mapState.get(phone);
    }
    
    public void putState(String phone,Integer state){
    	mapState.put(phone, state);
    }
    /**
     * Does nothing once dispose has run, since the list is null then.
     */
    public void setEmpty(){
    	if (list != null) {
    		list.clear();
    		contactNumToObj.clear();
    		notifyDataSetChanged();
    	}
    }
    public AddEmployeeListAdapter(Context context,List<PhoneShowNode> list) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        if (list != null) {
        	setLists(list);
        }
    }
    
    /**
     * Only the list is cleared here, so map entries from an earlier list remain. With two nodes of
     * the same stripped number, the list keeps both while the map keeps the later one.
     */
    public void setLists(List<PhoneShowNode> alist) {
        list.clear();
        list.addAll(alist);
        for (PhoneShowNode item : alist){
        	contactNumToObj.put(item.getPhoneItem().getNumber().replace(" ",""),item);
        }
    }
    
    /**
     * Nodes whose number is null are skipped. This method does not refresh the view;
     * updateContacts does so after a batch.
     */
    public void addContact(PhoneShowNode item){
        if (item!=null && item.getPhoneItem().getNumber()!=null) {
            list.add(item);
            contactNumToObj.put(item.getPhoneItem().getNumber().replace(" ", ""), item);
        }
    }
    public PhoneShowNode getByPhoneNum(String sNum) {
    	return contactNumToObj.get(sNum);
    }
    /**
     * The match is a case-sensitive substring test on pinyin, name and raw number, so an empty
     * query returns every contact and "1380" will not match "138 0000".
     */
    public List<PhoneShowNode> getSearchResult(String seachcontent) {
    	ArrayList<PhoneShowNode> searchList = null;
        if (searchList == null) {
        	searchList = new ArrayList<>();
        }
        for (PhoneShowNode contact : list) {
        	if (contact.getPhoneItem().getPinYin().contains(seachcontent)
        			|| contact.getPhoneItem().getName().contains(seachcontent)
        			|| contact.getPhoneItem().getNumber().contains(seachcontent)) {
        		searchList.add(contact);
        	}
        }
        return searchList;
    }
    /**
     * Adds only nodes whose stripped number is not yet mapped. A duplicate inside alist is skipped
     * too, because the first copy has just been added to the map.
     */
    public void updateContacts(List<PhoneShowNode> alist) {
        for (PhoneShowNode item : alist) {
            PhoneShowNode tmp = contactNumToObj.get(item.getPhoneItem().getNumber().replace(" ",""));
            if (tmp == null) {
            	addContact(item);
            }
        }
        super.notifyDataSetChanged();
    }
    
    /**
     * Called from onScrollStateChanged with raw numbers; an entry stays until removeRecentUpdate
     * drops it.
     */
    public void addRecentSearchNum(String sVal) {
    	m_stRecentUpdate.add(sVal);
    }
    public boolean isUpdatedRecently(String sVal) {
    	return m_stRecentUpdate.contains(sVal);
    }
    public void removeRecentUpdate(String sVal) {
    	m_stRecentUpdate.remove(sVal);
    }
    
    /**
     * Created anew for each add request; every handler finds the node by the stripped phone and
     * ends by asking the activity to refresh, with message 1 when the search list is showing and 0
     * otherwise.
     */
    private class onAddEmployee implements AddCorpEmployeeCallback{
		/**
		 * The node counts as added only when the server reports it active; in both cases the
		 * spinner stops and the node is marked clicked.
		 */
		@Override
		public void onAddSuccess(String phone,boolean activited) {
			LogFactory.e(TAG, "onAddEmployee,list,add employee,success!phone="+phone);
			if (!TextUtils.isEmpty(phone)) {
				PhoneShowNode item = getByPhoneNum(phone.replace(" ", ""));
				if (item!=null) {
					if(activited){
						item.setIsAdded(true);
					}else{
						item.setIsAdded(false);
					}
					item.setActive(activited);
					item.setIsAdding(false);
					item.setIsClicked(true);
				}
				if(((AddEmployeeActivity)mContext).isSearchListVisible()){
					((AddEmployeeActivity)mContext).getMyUIHandler().sendEmptyMessage(1);
				}else
				{((AddEmployeeActivity)mContext).getMyUIHandler().sendEmptyMessage(0);}
			}
		}
		
		/**
		 * Code 14 means the number already exists, so the node is shown as added in state 4, which
		 * getView renders as "waiting to join". Code 29 leaves the clicked flag as it was, and
		 * every other code sets it.
		 */
		@Override
		public void onAddFail(String phone,int retCode, String errMsg) {
			LogFactory.e(TAG, "onAddEmployee,add employee,failed!phone="+phone+",retCode="+retCode
					             +",errMsg="+errMsg);
			if (!TextUtils.isEmpty(phone)) {
				PhoneShowNode item = getByPhoneNum(phone.replace(" ", ""));
				if (item!=null) {
					item.setIsAdding(false);
					if(retCode==14){//already exist 
						item.setIsAdded(true);
						item.setState(4);
						putState(phone, item.getState());
						item.setIsClicked(true);
					}else if (retCode!=29) {
						item.setIsClicked(true);
					}
				}
				// Every code except 14 reaches the activity as message 2, carrying the error text
				// in obj and the code in arg1.
				if (retCode!=14) {
					Message mesg = Message.obtain();
					mesg.what = 2;
					mesg.obj = errMsg;
					mesg.arg1 = retCode;
					((AddEmployeeActivity)mContext).getMyUIHandler().sendMessage(mesg);
				}
				if(((AddEmployeeActivity)mContext).isSearchListVisible()){
					((AddEmployeeActivity)mContext).getMyUIHandler().sendEmptyMessage(1);
				}else
				{
					((AddEmployeeActivity)mContext).getMyUIHandler().sendEmptyMessage(0);
				}
			}
		}
		/**
		 * The toast is posted through the activity's handler so that it runs on that handler's
		 * thread; the node then leaves the adding state and the list is refreshed.
		 */
		@Override
		public void onTimeOut(final String phone) {
			((AddEmployeeActivity)mContext).getMyUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.designToast(mContext, R.string.err,R.string.wrong_net, 0, false);
				}
			});
			if (!TextUtils.isEmpty(phone)) {
				PhoneShowNode item = getByPhoneNum(phone.replace(" ", ""));
				if (item!=null) {
					item.setIsAdding(false);
				}
				if(((AddEmployeeActivity)mContext).isSearchListVisible()){
					((AddEmployeeActivity)mContext).getMyUIHandler().sendEmptyMessage(1);
				}else
				{((AddEmployeeActivity)mContext).getMyUIHandler().sendEmptyMessage(0);}
			}
		}
    	
    }

    
	/**
	 * Returns null when the node at position is null. A recycled row has its holder position
	 * overwritten, so click handlers read the row that is bound now.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final PhoneShowNode itemContact = this.getItem(position);
        if (itemContact == null) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.btnInvite = (Button) convertView.findViewById(R.id.btn_invite);
			viewHolder.imgWating = (ImageView) convertView.findViewById(R.id.loading_img);
			viewHolder.tv_unactive = (TextView) convertView.findViewById(R.id.tv_unactive);
			viewHolder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        	viewHolder.position = position;
        }

        // The header letter is the first pinyin character in upper case, with "#" for empty pinyin
        // or a non-letter: "zhang" gives "Z" and "3abc" gives "#".
        String catalog = "";
        if (!TextUtils.isEmpty(itemContact.getPhoneItem().getPinYin())) {
        	catalog = itemContact.getPhoneItem().getPinYin().substring(0, 1);;
        }else{
        	catalog ="#";
        }
        if (!catalog.matches("[a-zA-Z]")) {
        	catalog = "#";
        }
        // The header shows on the first row and wherever the letter differs from the previous
        // row's, so rows must already be sorted by pinyin for the groups to hold together.
        if (position == 0) {
        	viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(catalog.toUpperCase());
        } else {
        	String lastCatalog = getItem(position - 1).getPhoneItem().getPinYin();
        	if (!TextUtils.isEmpty(lastCatalog)) {
        		lastCatalog = lastCatalog.substring(0, 1);
        	}else{
        		lastCatalog ="#";
        	}
        	if (!lastCatalog.matches("[a-zA-Z]")) {
        		lastCatalog = "#";
        	}
            if (catalog.toUpperCase().equals(lastCatalog.toUpperCase())) {
                viewHolder.tvCatalog.setVisibility(View.GONE);
            } else {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog.toUpperCase());
            }
        }
        
        String name = itemContact.getPhoneItem().getName(); 
        // A name longer than 6 keeps its first 5 characters plus "...", so "abcdefg" becomes
        // "abcde...", while a 6-character name is shown whole.
        if (name!=null && name.length()>MAX_SHOW_NAME_LEN) {
			name = name.substring(0,MAX_SHOW_NAME_LEN-1)+"...";
		}
        viewHolder.name.setText(name);
		String number = itemContact.getPhoneItem().getNumber();
		if (number!=null&&number.contains(" ")) {
			number = number.replace(" ", "");
		}
		viewHolder.number.setText(number);
		LogFactory.e(TAG, "number="+itemContact.getPhoneItem().getNumber()
				+",isIn?="+itemContact.isPhoneNumberInOrganize()
				+",isActive?="+itemContact.isActived());
		// A recycled row may carry another row's state, so the spinner, labels and button text are
		// reset before the branch below chooses what to show.
		viewHolder.imgWating.setVisibility(View.GONE);
		viewHolder.txt_state.setVisibility(View.GONE);
		viewHolder.tv_unactive.setVisibility(View.GONE);
		viewHolder.btnInvite.setText(mContext.getResources().getString(R.string.add_button));
		viewHolder.btnInvite.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_green_selector_bg));
		// Not added and not in the organization shows the add button, or the spinner while a
		// request is pending. Not in the organization with state 4 shows "waiting to join", and
		// every other case shows "added".
		if (!itemContact.getIsAdded() && !itemContact.isPhoneNumberInOrganize()) {
			if(!itemContact.getIsClicked()){
				viewHolder.tv_unactive.setVisibility(View.GONE);
			}
			showInviteBtn(viewHolder, itemContact.getIsAdding());
		}else{
			if (!itemContact.isPhoneNumberInOrganize()&&itemContact.getState()==4) {
				viewHolder.btnInvite.setVisibility(View.GONE);
				viewHolder.tv_unactive.setVisibility(View.VISIBLE);
				viewHolder.tv_unactive.setText(IMOApp.getApp().getResources().getString(R.string.waitting_joint));
			}
			else{
				showStateTextView(viewHolder, false,mContext.getResources().getString(R.string.has_added));
			}
		}

        return convertView;
    }
	/**
	 * True only when the node is found under the stripped number and both of its active flags are
	 * set.
	 */
	public boolean isItemActive(String number){
		boolean isActive = false;
		if (contactNumToObj!=null && contactNumToObj.containsKey(number)) {
			PhoneShowNode itemContact = contactNumToObj.get(number);
			if (itemContact.isActived() && itemContact.getActive()) 
				isActive = true;
		}
		return isActive;
	}

	static class ViewHolder {
		ImageView imgWating;
		/**
		 * Rewritten on each bind and read by the add button's click listener to find its node.
		 */
		int position;
		TextView tvCatalog;
		TextView name;
		TextView number;
		TextView tv_unactive;
		TextView txt_state;
		Button btnInvite;
	}
	/**
	 * With shoWait true the listener is removed, so a second click cannot send another request
	 * while one is pending.
	 */
	private void showInviteBtn(ViewHolder viewHolder,boolean shoWait){
		if(shoWait)
		{
			// In the waiting state the text is cleared and the spinner shown. The click listener
			// is cleared on this path.
			viewHolder.btnInvite.setOnClickListener(null);
			viewHolder.btnInvite.setText("");
			viewHolder.imgWating.setVisibility(View.VISIBLE);
		}
		else{
		viewHolder.btnInvite.setVisibility(View.VISIBLE);
		viewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMOApp.getApp().reportEvent2Umeng("client_event",
						Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_employee_add_click));
				if (!ConnectUtil.isNetworkAvailable(mContext)) {
					ToastUtil.designToast(mContext,R.string.err,R.string.wrong_net,0,false);
				} else {
					// the row's ViewHolder is tagged on the item view four levels above the button
					ViewHolder node = (ViewHolder)((View)v.getParent().getParent().getParent().getParent()).getTag();
					// The request is built from the node the row shows at click time, not from the
					// node it showed when the listener was attached.
					PhoneShowNode item = getItem(node.position);
					String num = item.getPhoneItem().getNumber();
					if (num!=null&&num.contains(" ")) {
						num = num.replace(" ", "");
					}
					// Setting adding before the refresh makes the next getView draw the spinner in
					// place of the button until a callback clears the flag.
					item.setIsAdding(true);
					IMOApp.getApp().getCoprBizManager().addCorpEmployee(num, new onAddEmployee());
					notifyDataSetChanged();
				}
			}
		});
		}
	}
	/**
	 * The only call here passes wait as false, which hides the button and shows the state text.
	 */
	private void showStateTextView(ViewHolder viewHolder,boolean wait,String state){
		viewHolder.btnInvite.setVisibility(View.GONE);
		if (wait) {
			viewHolder.imgWating.setVisibility(View.VISIBLE);
			viewHolder.txt_state.setVisibility(View.GONE);
		}
		else {
			viewHolder.imgWating.setVisibility(View.GONE);
			viewHolder.txt_state.setVisibility(View.VISIBLE);
			viewHolder.txt_state.setText(state);	
		}
	}

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public PhoneShowNode getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Removes the row from the list only, so getByPhoneNum still finds the node, and the caller
     * has to refresh the view.
     */
    public void remove(int position) {
    	list.remove(position);
    }
    
    /**
     * Walks the inclusive range forward or, if bUpDirection, backward, and collects nodes whose
     * raw number is not yet marked.
     */
    private void fillunUpdateList(ArrayList<PhoneShowNode> lsCt,int startIndex,int endIndex,boolean bUpDirection) {
    	if (!bUpDirection) {
    		for (int i = startIndex; i <= endIndex; ++i) {
    			PhoneShowNode contact = list.get(i);
    			if (!isUpdatedRecently(contact.getPhoneItem().getNumber())) {
    				lsCt.add(contact);
    			} else {
    				continue;
    			}
    			// The cap counts entries already in lsCt, so a second call only tops the list up
    			// to 20.
    			if (lsCt.size()>=nUpdateSize)
    				break;
    		}
    	}else {
    		for (int i=endIndex;i>=startIndex;--i) {
    			PhoneShowNode contact = list.get(i);
    			if (!isUpdatedRecently(contact.getPhoneItem().getNumber())) {
    				lsCt.add(contact);
    			} else {
    				continue;
    			}
    			if (lsCt.size()>=nUpdateSize)
    				break;
    		}
    	}
    } 

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fill first from the visible range, then, if fewer than 20 were found, extend in the last
		// scroll direction. When every visible number is already marked, nothing is collected and
		// nothing is extended.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ArrayList<PhoneShowNode> listPart = new ArrayList<>();
			fillunUpdateList(listPart,m_nStartIndex,m_nEndIndex,false);
			if (listPart.size()>0) {
				if (listPart.size()<nUpdateSize ) {
					if (!m_bScrollUp && m_nEndIndex<getCount()-1) {
						// Scrolling down extends to at most 20 rows past the end: with 100 rows
						// and end 50 it covers 51 to 70, and with end 90 it stops at 99.
						int i = getCount()-1-m_nEndIndex<nUpdateSize?getCount()-1:m_nEndIndex+nUpdateSize;
						fillunUpdateList(listPart,m_nEndIndex+1,i,m_bScrollUp);
					} else if (m_bScrollUp && m_nStartIndex>0){
						// Scrolling up extends to at most 20 rows above the start: a start of 30
						// covers 10 to 29, and a start of 12 covers 0 to 11.
						int i = m_nStartIndex>nUpdateSize?m_nStartIndex-nUpdateSize:0;
						fillunUpdateList(listPart,i,m_nStartIndex-1,m_bScrollUp);
					}
				} 
				// Marking these numbers keeps later idle events from collecting them again.
				for (PhoneShowNode item : listPart) {
					addRecentSearchNum(item.getPhoneItem().getNumber());
				}
			} 
				
 		} 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		// Callbacks where the first visible row has not changed keep the direction flag at its
		// last value, but still update the end index.
		if (firstVisibleItem != m_nStartIndex) {
			m_bScrollUp = firstVisibleItem<m_nStartIndex;
			m_nStartIndex = firstVisibleItem;
		}
		// firstVisibleItem plus the count is one past the last visible row, so with first 10 and 8
		// visible rows the range reaches row 18. A total of 15 clamps it to 14, and an empty list
		// gives -1.
		m_nEndIndex = firstVisibleItem+visibleItemCount;
		if (m_nEndIndex>=totalItemCount) {
			m_nEndIndex = totalItemCount-1;
		} 
	}
}
