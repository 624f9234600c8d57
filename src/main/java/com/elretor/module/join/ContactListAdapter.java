/*
 * Adapter that shows contacts as list rows and keeps the state of each contact current. It holds
 * the contacts in a list, with a second index by phone number. Each row gets an initial-letter
 * header and either an invite button or a state label. As a scroll listener, onScroll records the
 * visible window and scroll direction. When scrolling stops, onScrollStateChanged gathers up to 20
 * contacts that have not been checked yet, marks them in the recent set and passes them to
 * checkContactState. updateContacts copies incoming states onto matching beans by phone number and
 * redraws.
 */
package com.elretor.module.join;

import android.content.Context;
import android.content.Intent;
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
import com.elretor.base.CIdGenerator;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

//通讯录适配器
public class ContactListAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private String TAG = "ContactListAdapter";
    private Context mContext;
    private List<ContactBean> list = new ArrayList<ContactBean>();
    private LayoutInflater inflater;
    /**
     * Index from phone number to a bean that is also in list; with duplicate numbers the map keeps
     * the last bean while the list keeps both.
     */
    private Map<String, ContactBean> contactNumToObj = new HashMap<String,ContactBean>();
    private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/**
	 * Phone numbers already sent for a state check; onScrollStateChanged skips these until
	 * removeRecentUpdate drops a number.
	 */
	private HashSet<String> m_stRecentUpdate = new HashSet<String>();
	
	/**
	 * Upper bound on the size of one state-check batch built by fillunUpdateList.
	 */
	private final static int nUpdateSize = 20;
	
	/**
	 * Visible window as last seen by onScroll; the end index is one past the last visible row,
	 * clamped to the last list index.
	 */
	private int m_nStartIndex = 0;
	private int m_nEndIndex = 0;
	private boolean m_bScrollUp = false;
	
	/**
	 * Row views cached in the row's tag; position is rewritten on every bind so the invite click
	 * resolves the bean a recycled row currently shows.
	 */
	static class ViewHolder {
		int position;
		TextView tvCatalog;
		TextView name;
		TextView number;
		Button btnInvite;
		ImageView imgWating;
		TextView txtState;
	}

	@Override
	public boolean isEmpty() {
		return list == null || list.size() == 0;
	}

	/**
	 * Clears the list and the number index together, then redraws.
	 */
	public void setEmpty() {
		if (list != null) {
			list.clear();
			contactNumToObj.clear();
			this.notifyDataSetChanged();
		}
	}
	
    public ContactListAdapter(Context context, List<ContactBean> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        if (list != null)
	        setLists(list);
    }

    /**
     * Copies alist into the list (the caller's list is not kept) and indexes each bean by phone
     * number; no redraw is triggered here.
     */
    public void setLists(List<ContactBean> alist) {
    	list.clear();
    	list.addAll(alist);
    	
    	for (ContactBean item : alist) {
			contactNumToObj.put(item.getPhoneNum(), item);
		}
	}
    
    /**
     * Beans without a phone number are dropped, because they could not be indexed; the caller must
     * notify the view.
     */
    public void addContact(ContactBean item) {
    	if (item == null || item.getPhoneNum() == null)
    		return;
    	list.add(item);
    	contactNumToObj.put(item.getPhoneNum(), item);
    }
    
    public ContactBean getByPhoneNum(String sNum) {
    	return contactNumToObj.get(sNum);
    }

	/**
	 * Case-sensitive substring match on either pinyin form or the number, so the results keep the
	 * contacts' list order.
	 */
	public List<ContactBean> getSearchResult(String seachcontent){
		ArrayList<ContactBean> searchList = null;

		if (false) 
		{}
		else
		{
			if(null == searchList){
				searchList = new ArrayList<ContactBean>();
			}
			for(ContactBean contact : list){
				
				if(contact.getPinyin().contains(seachcontent) ||
						contact.getChinesePinYin().contains(seachcontent)||
						contact.getPhoneNum().contains(seachcontent)){
					searchList.add(contact);
				}
			}
		}
		return searchList;
	}

    /**
     * Known numbers only take the incoming state, keeping their existing bean; unknown ones are
     * appended; one redraw covers the whole batch.
     */
    public void updateContacts(List<ContactBean> alist) {
    	ContactBean tmp;
		for (ContactBean item : alist) {
			tmp = contactNumToObj.get(item.getPhoneNum());
			if (tmp != null) {
				tmp.setState(item.getState());
			} else {
				addContact(item);
			}
		}
    	
		super.notifyDataSetChanged();
    }
    
    public void addRecentSearchNum(String sVal) {
    	m_stRecentUpdate.add(sVal);
    }
    
    public boolean isUpdatedRecently(String sVal) {
    	return m_stRecentUpdate.contains(sVal);
    }
    
    public void removeRecentUpdate(String sVal) {
    	m_stRecentUpdate.remove(sVal);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String catalog;
        
        ContactBean itemContact = this.getItem(position);
        if (itemContact == null)
        	return null;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
            
            viewHolder = new ViewHolder();
            viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.btnInvite = (Button) convertView.findViewById(R.id.btn_invite);
            viewHolder.imgWating = (ImageView) convertView.findViewById(R.id.loading_img);
            viewHolder.txtState = (TextView) convertView.findViewById(R.id.txt_state);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
		}
        
        // Header letter is the first pinyin character, e.g. "zhang" gives "Z"; an empty pinyin or
        // a non-letter start such as "3d" gives "#".
        catalog = itemContact.getPinyin();
        if (!TextUtils.isEmpty(catalog)) catalog = itemContact.getPinyin().substring(0,1);
        else catalog = "#";
        if (!catalog.matches("[a-zA-Z]")) {
        	catalog = "#";
        }
        // A header shows on the first row, or when the letter differs from the previous row
        // ignoring case, so equal initials share one header only while adjacent.
        if (position == 0) {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(catalog.toUpperCase());
        } else {
        	String lastCatalog = this.getItem(position - 1).getPinyin();
        	if (!TextUtils.isEmpty(lastCatalog)) lastCatalog = lastCatalog.substring(0,1);
        	else lastCatalog = "#";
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
        viewHolder.name.setText(itemContact.getDesplayName());
        viewHolder.number.setText(itemContact.getPhoneNum());

        // States 0 to 4 map to invite button, sent with spinner, invited, joined, rejected; any
        // other value leaves the recycled row's views as last bound.
        switch (itemContact.getState()) {
		case 0:
			showInviteBtn(viewHolder);
			break;
		case 1:
			showStateTextView(viewHolder, true, mContext.getResources().getString(R.string.invite_send));
			break;
		case 2:
			showStateTextView(viewHolder, false, mContext.getResources().getString(R.string.invited));
			break;
		case 3:
			showStateTextView(viewHolder, false, mContext.getResources().getString(R.string.joined_orga));
			break;
		case 4:
			showStateTextView(viewHolder, false, mContext.getResources().getString(R.string.be_rejected));
			break;
		}
	
    return convertView;
}
    
   /**
    * Green invite button; the spinner and state label are hidden so a recycled row shows only the
    * button.
    */
   private void showInviteBtn(ViewHolder viewHolder) {
	   viewHolder.btnInvite.setText(mContext.getResources().getString(R.string.invite));
	   viewHolder.btnInvite.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_green_selector_bg));
	   viewHolder.btnInvite.setVisibility(View.VISIBLE);
	   viewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!ConnectUtil.isNetworkAvailable(mContext)) {
		 		ToastUtil.designToast(mContext, R.string.err,
						 R.string.wrong_net,0,false);	
			} else {
				// the row view holding the tag is three levels above the button
				ViewHolder node = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
				// Position is read from the tag at click time, not captured, so it matches the
				// row's current binding.
				ContactBean item = getItem(node.position);
				String num = item.getPhoneNum();
				// Spaces are removed before sending, e.g. "123 456" becomes "123456".
				if (num != null && num.contains(" ")) {
					num = num.replace(" ", "");
				}
				int reqBizId = CIdGenerator.GetNextId();
				// State 1 is set before the request so the redraw below shows the waiting spinner
				// at once.
				item.setState(1);
	
				AuthorityHelper helper = LocalCacheHelper.getLocalCacheInstance().getAuthorityHepler();
		        LoginCacheHelper loginHelper =
		        		LocalCacheHelper.getLocalCacheInstance().getLoginHelper();
	
				LogFactory.e(TAG,"NotifyCorpNewApply,isCreator=" +helper.getIsCorpCreator()
						+" isAdmin=" +loginHelper.getIsAdmin() +
						" isVerifier="	+helper.getIsCorpVerifer());
		        // Creators, admins and verifiers send a direct invite; other users instead file a
		        // join application for that number with the corp name and user count.
		        if (helper.getIsCorpCreator() || loginHelper.getIsAdmin()
		        		|| helper.getIsCorpVerifer()) {
		        	IMOApp.getApp().getCoprBizManager().sendInvite(reqBizId, num);
		 		} else {
		 			IMOApp.getApp().getCoprBizManager().applyJoinCorp(num, reqBizId, IMOApp.getApp().getCorpManager().
		 					getCropCNName(EngineConst.cId),
		 					IMOApp.getApp().getCorpManager().getUserCorpCount(EngineConst.cId),
		 					EngineConst.uId, null, true);
				}
	
				notifyDataSetChanged();
			}
		}
	});
	   viewHolder.imgWating.setVisibility(View.GONE);
	   viewHolder.txtState.setVisibility(View.GONE);
   }
   
   /**
    * Orange chat button that opens ChatActivity with the given cid and uid and chatType 1.
    */
   private void showChatBtn(ViewHolder viewHolder, final int cid, final int uid) {
	   viewHolder.btnInvite.setText(mContext.getResources().getString(R.string.invite_chat));
	   viewHolder.btnInvite.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_orange_selector_bg));
	   viewHolder.btnInvite.setVisibility(View.VISIBLE);
	   viewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("cid",cid);
	        intent.putExtra("uid",uid);
	        intent.putExtra("chatType", 1);
	        mContext.startActivity(intent);
		}
	});
	   viewHolder.imgWating.setVisibility(View.GONE);
	   viewHolder.txtState.setVisibility(View.GONE);
   }
   
   /**
    * Hides the button and shows the label; the spinner appears only when wait is true.
    */
   private void showStateTextView(ViewHolder viewHolder, boolean wait, String state) {
	   viewHolder.btnInvite.setVisibility(View.GONE);
	   if (wait) viewHolder.imgWating.setVisibility(View.VISIBLE);
	   else viewHolder.imgWating.setVisibility(View.GONE);
	   viewHolder.txtState.setVisibility(View.VISIBLE);
	   viewHolder.txtState.setText(state);
   }
   
   @Override
   public int getCount() {
       return list!=null ? list.size() : 0;
   }

   @Override
   public ContactBean getItem(int position) {
       return list.get(position);
   }

   @Override
   public long getItemId(int position) {
       // Ids are positions, so they change when items move.
       return position;
   }
   
   /**
    * Removes from the list only and triggers no redraw.
    */
   public void remove(int position) {
	   list.remove(position);
   }
   
   /**
    * Walks the inclusive range forward, or backward when bUpDirection is set, and appends
    * unchecked contacts until lsCt holds 20 in total, counting entries already in it.
    */
   private void fillunUpdateList(ArrayList<ContactBean> lsCt, int startIndex, int endIndex, boolean bUpDirection) {
	   ContactBean cb;
   	if (!bUpDirection) {
		   for (int i = startIndex; i <= endIndex; i++) {
			   cb = list.get(i);
			   if (!isUpdatedRecently(cb.getPhoneNum())) {
				   lsCt.add(cb);
				   if (lsCt.size() >= nUpdateSize)
					   break;
			   }
		   }
   	} else {
		   for (int i = endIndex; i >= startIndex; i--) {
			   cb = list.get(i);
			   if (!isUpdatedRecently(cb.getPhoneNum())) {
				   lsCt.add(cb);
				   if (lsCt.size() >= nUpdateSize)
					   break;
			   }
		   }   		
   	}
   }
   
    /**
     * 停止滚动时获取当前联系人状态
     */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: window 10 to 18 with 100 rows scrolled down; if it yields 9 unchecked contacts,
		// rows 19 to 38 are scanned and the scan stops once the batch reaches 20.
		if (scrollState == SCROLL_STATE_IDLE) {
			ArrayList<ContactBean> listPart = new ArrayList<ContactBean>();
			
			fillunUpdateList(listPart, m_nStartIndex, m_nEndIndex, false);
			// If the visible window has no unchecked contacts, nothing is extended or sent.
			if (listPart.size() <= 0) return;
			if (listPart.size() < nUpdateSize) {
				if (!m_bScrollUp && m_nEndIndex < getCount() - 1) {
					int i;
					// Near the end the extension is clamped, e.g. end 95 of 100 rows scans 96 to
					// 99.
					if (getCount() - 1 - m_nEndIndex < nUpdateSize)
						i = getCount() - 1;
					else
						i = m_nEndIndex + nUpdateSize;
					fillunUpdateList(listPart, m_nEndIndex + 1, i, m_bScrollUp);
				} else if (m_bScrollUp && m_nStartIndex > 0) {
					int nExtStartIndex = 0;
					// Upward extension starts at most 20 rows back, e.g. start 30 scans 29 down to
					// 10, start 12 scans 11 down to 0.
					if (m_nStartIndex > nUpdateSize)
						nExtStartIndex = m_nStartIndex - nUpdateSize;
					fillunUpdateList(listPart, nExtStartIndex, m_nStartIndex - 1, m_bScrollUp);
				}
			}
			
			
			// Numbers are marked before the request, so a later idle scroll does not queue them
			// again.
			for (ContactBean item : listPart) {
				addRecentSearchNum(item.getPhoneNum());
			}
			IMOApp.getApp()
					.getCoprBizManager()
					.checkContactState(CIdGenerator.GetNextId(), EngineConst.cId, EngineConst.uId, listPart);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only a change of the first visible row updates the window; with first 10 and 8 visible,
		// the end becomes 18, one row below the view, capped at totalItemCount minus 1.
		if (firstVisibleItem != m_nStartIndex) {
			m_bScrollUp = (firstVisibleItem < m_nStartIndex);
			m_nStartIndex = firstVisibleItem;
			m_nEndIndex = firstVisibleItem + visibleItemCount;
			if (m_nEndIndex >= totalItemCount)
				m_nEndIndex = totalItemCount - 1;
		}
	}
}
