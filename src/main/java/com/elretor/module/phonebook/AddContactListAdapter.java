/*
 * Backs a contact list view. It holds Contact rows in display order, a lookup from phone number
 * (spaces and hyphens removed) to contact, and a set of raw phone numbers marked as loaded.
 * getView fills each row with a letter header, the name, the cleaned number, and either a chat
 * button for added contacts or an add button with an optional inviting label. The adapter is also
 * the list's scroll listener: onScroll tracks the visible range and direction, and when scrolling
 * stops onScrollStateChanged marks up to 20 unloaded contacts in or next to that range as loaded.
 * release nulls every collection, so it should be the last call made on an instance.
 */
package com.elretor.module.phonebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddContactListAdapter extends BaseAdapter implements OnScrollListener {
    Context context;
    
    /**
     * Keys are the mobile account with spaces and hyphens removed, e.g. "138 1234-5678" becomes
     * "13812345678". A later contact with the same key replaces the earlier one.
     */
    private Map contactMap = new HashMap();
    private String[] sections;
    /**
     * Rows in display order. getView reads the previous row to decide whether to show a header.
     */
    private List items = new ArrayList();
    
    /**
     * Holds raw getMobileAccount values, not the cleaned keys used by contactMap.
     */
    private HashSet loadedPhones = new HashSet();
    /**
     * Held by reference from the caller, so release clears the caller's map too. getPositionOf
     * reads it by name, while getView reads it by cleaned number, where a value of 1 shows the
     * inviting label.
     */
    private Map positionMap;
    
    private LayoutInflater inflater;
    String tag = "AddContactListAdapter";
    /**
     * Caches one row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById. position is rewritten on every bind.
     */
    static class ViewHolder {
        TextView catalogView;
        TextView nameView;
        TextView numberView;
        Button inviteButton;
        ImageView loadingView;
        TextView invitingView;
        int position;
    }
    
    /**
     * firstVisible and lastVisible change only in onScroll and stay 0 until the first visible
     * index first changes.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    /**
     * True when the latest onScroll moved the first visible index to a smaller value.
     */
    private boolean scrollingUp = false;
    private int initialCount = 6;
    
    /**
     * A null list leaves the adapter empty. positionMap stays null, so getPositionOf always
     * returns 0 and no row shows the inviting label from the map.
     */
    public AddContactListAdapter(Context context, List contacts) {
    	this.context = context;
    	inflater = LayoutInflater.from(context);
        if(contacts != null) {
            setItems(contacts);
        }
    }
    
    /**
     * Same as the two-argument form but keeps positionMap for position lookups and inviting state.
     */
    public AddContactListAdapter(Context context, List contacts, Map positionMap) {
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	this.positionMap = positionMap;
        if(contacts != null) {
            setItems(contacts);
        }
    }
    
    /**
     * Returns 0 both for an absent name and for a name mapped to 0, so callers cannot tell the two
     * apart.
     */
    public int getPositionOf(String name) {
    	int pos = 0;
    	if(positionMap != null && positionMap.containsKey(name)) {
    		pos = ((Integer)positionMap.get(name)).intValue();
    	}
    	return pos;
    }
    
    /**
     * The phone must already be in cleaned form to match a contactMap key. The result is the
     * contact's pinned flag, or false when there is no match.
     */
    public boolean isShowingInviting(String phone) {
    	boolean shown = false;
    	if(contactMap != null && contactMap.containsKey(phone)) {
    		Contact cont = (Contact)contactMap.get(phone);
    		shown = cont.isPinned();
    	}
    	return shown;
    }
    
    /**
     * Drops every collection. After this, methods that use items, contactMap or loadedPhones
     * without a null check will throw.
     */
    public void release() {
        
        sections = null;
        if (contactMap != null) {
            contactMap.clear();
            contactMap = null;
        }
        if (positionMap != null) {
        	positionMap.clear();
        	positionMap = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        
        if (loadedPhones != null) {
        	loadedPhones.clear();
        	loadedPhones = null;
        }
    }
    
    /**
     * Also reports empty after release, when items is null.
     */
    public boolean isEmpty() {
        if(items == null || items.size() == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Empties the rows and the phone lookup but keeps the loaded set, then refreshes the list. It
     * does nothing after release.
     */
    public void clear() {
        if(items != null) {
            items.clear();
            contactMap.clear();
            super.notifyDataSetChanged();
        }
    }
    
    /**
     * Replaces the rows but only adds to contactMap, so keys from earlier contacts stay findable.
     * It does not notify the list. Every contact needs a non-null mobile account here, because
     * replace is called on it.
     */
    public void setItems(List contacts) {
        items.clear();
        items.addAll(contacts);
        Iterator iter = contacts.iterator();
        while(iter.hasNext()) {
            Contact cont = (Contact)iter.next();
            contactMap.put(cont.getMobileAccount().replace(" ", "").replace("-", ""),cont);
        }
        
    }
    
    /**
     * Removes the row only. contactMap keeps the entry, so findContact still returns the contact.
     * The list is not notified.
     */
    public void removeItem(Contact contact) {
    	if(contact != null) {
    		if(items != null && items.contains(contact)) {
    			items.remove(contact);
    		}
    	}
    }
    
    /**
     * Contacts with a null account are skipped entirely. The list is not notified.
     */
    public void addItem(Contact contact) {
    	if(contact != null && contact.getMobileAccount() != null) {
    		items.add(contact);
    		contactMap.put(contact.getMobileAccount().replace(" ", "").replace("-", ""), contact);
    	}
    }
    
    /**
     * Expects the cleaned number form, e.g. "13812345678" rather than "138 1234-5678".
     */
    public Contact findContact(String number) {
    	return ((Contact)contactMap.get(number));
    }
    
    /**
     * Skips contacts whose cleaned number is already a key. Null-account contacts pass the test
     * but addItem then drops them. The list is notified once at the end.
     */
    public void addItems(List list) {
    	Iterator itin = list.iterator();
    	Contact cont = null;
    	while(itin.hasNext()) {
    		cont = (Contact)itin.next();
    		if(cont.getMobileAccount() == null || (Contact)contactMap.get(cont.getMobileAccount().replace(" ", "").replace("-", "")) == null) {
    			addItem(cont);
    		}
    	}
    	super.notifyDataSetChanged();
    }

	public void markLoaded(String account) {
		this.loadedPhones.add(account);
	}
	
	public boolean isLoaded(String account) {
		return loadedPhones.contains(account);
	}
	
	public void unmarkLoaded(String account) {
		this.loadedPhones.remove(account);
	}


	@Override
	public Object getItem(int position) {
		return getContact(position);
	}


	@Override
	public int getCount() {
    	return items != null ? items.size() : 0;
	}
	
	/**
	 * Throws for a position outside items, as List.get does.
	 */
	public Contact getContact(int position) {
		return ((Contact)items.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not stay tied to a contact when rows are added or
		// removed.
		return position;
	}

	/**
	 * A section header is shown only when the first letter differs from the previous row's,
	 * ignoring case; non-letters group under "#". For pinyins "li", "Lu", "ma" the headers are
	 * "L", none, "M".
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact cont = getContact(position);
		View view = null;
        if(cont != null) {
            ViewHolder holder;
            // A fresh row is inflated only when there is no view to recycle. Otherwise the cached
            // holder is reused.
            if (convertView == null) {
            	
                view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, null);

                holder = new ViewHolder();
                
                holder.catalogView = (TextView)view.findViewById(R.id.contactitem_catalog);
                holder.nameView = (TextView)view.findViewById(R.id.name);
                holder.numberView = (TextView)view.findViewById(R.id.number);
                holder.inviteButton = (Button)view.findViewById(R.id.btn_invite);
                holder.loadingView = (ImageView)view.findViewById(R.id.loading_img);
                holder.invitingView = (TextView)view.findViewById(R.id.tv_inviting);
                holder.position = position;
                view.setTag(holder);
            } else {
            	view = convertView;
                holder = (ViewHolder)view.getTag();
                holder.position = position;
            
            }
            //set catlog
            String pinyin;
            // The header key is the first pinyin character, or "#" for empty pinyin or a
            // non-letter. For example "9x" gives "#".
            if (!TextUtils.isEmpty(cont.getPinyin())) {
            	pinyin = cont.getPinyin().substring(0, 1);
            } else {
            	pinyin = "#";
            }
            if (!pinyin.matches("[a-zA-Z]")) {
            	pinyin = "#";
            }

			if (position == 0) {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.catalogView.setText(pinyin.toUpperCase());
			} else {
				// Computes the previous row's header key the same way, so the header is shown only
				// at a change of letter.
				String lastPy = getContact(position - 1).getPinyin();
				if (!TextUtils.isEmpty(lastPy)) lastPy = lastPy.substring(0, 1);
				else lastPy = "#";
				if (!lastPy.matches("[a-zA-Z]")) {
					lastPy = "#";
				}

				if (pinyin.toUpperCase().equals(lastPy.toUpperCase())) {
					holder.catalogView.setVisibility(View.GONE);
				} else {
					holder.catalogView.setVisibility(View.VISIBLE);
					holder.catalogView.setText(pinyin.toUpperCase());
			   }
			}
			// name
			String name = cont.getRemarkOrName();
			holder.nameView.setText(name);
			// phone
			String number = cont.getMobileAccount();
            // Cleans the number the same way contactMap keys are built, so the positionMap lookup
            // below matches.
            if(number != null && number.contains(" ")) {
            	number = number.replace(" ", "");
            }
            if(number != null && number.contains("-")) {
                number = number.replace("-", "");
            }
            holder.numberView.setText(number);
            
            
            AppLog.logError(tag, "num=" + number + ",getIsAdded()=" + cont.isAdded() + ",getIsShowInviting()=" + cont.isPinned());
            
            // For added contacts, cid comes from the user manager's info for the uid, or stays -1
            // when no info is found.
            if(cont.isAdded()) {
            	holder.invitingView.setVisibility(View.GONE);
            	int uid = cont.getUid();
            	UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserInfo(uid);
            	int cid = -1;
            	if(user != null) {
            		cid = user.getCid();
            	}
            	bindChatButton(holder, cid, uid);
        	} else if((positionMap != null && positionMap.containsKey(number) && (Integer)positionMap.get(number) == 1) || cont.isPinned()) {
        		//达成 邀请状态
        		holder.invitingView.setVisibility(View.VISIBLE);
        		
				// Reached when positionMap maps the cleaned number to 1 or the contact is pinned.
				// The button binding is the same as in the plain case; only the inviting label
				// differs.
				bindAddButton(holder, cont.isHidden());
        	} else {
        		holder.invitingView.setVisibility(View.GONE);
        		
        		bindAddButton(holder, cont.isHidden());
        	}
            
            // A new WidthAdjustLayoutListener is attached to the row's view tree on every bind,
            // including binds of recycled rows.
            view.getViewTreeObserver().addOnGlobalLayoutListener( new WidthAdjustLayoutListener(this, holder, view));
            
        }
        // view stays null when the row's contact is null.
        return view;
	}

	
	/**
	 * The flag passed in is the contact's hidden state. When true, the button text is blanked and
	 * the loading image shown, while the button's visibility, background and click listener stay
	 * as the recycled row left them.
	 */
	private void bindAddButton(ViewHolder holder, boolean isVisible) {
		if (isVisible) {
			holder.inviteButton.setText("");
			holder.loadingView.setVisibility(View.VISIBLE);
		} else {
			holder.loadingView.setVisibility(View.GONE);
			holder.inviteButton.setText(context.getResources().getString(R.string.add_button));
			// 设置绿色
			holder.inviteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_selector_bg));
			holder.inviteButton.setVisibility(View.VISIBLE);

			holder.inviteButton.setOnClickListener(new AddContactClickListener2(this));
		}
    }
	
	/**
	 * Always ends with a visible orange chat button, with the loading image hidden.
	 */
	private void bindChatButton(ViewHolder holder, int cid, int uid) {
		holder.inviteButton.setText(context.getResources().getString(R.string.be_chat));
        // 设置橘子
        holder.inviteButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_orange_selector_bg));
        holder.inviteButton.setVisibility(View.VISIBLE);
        
        holder.inviteButton.setOnClickListener(new ChatOnClickListener(this, cid, uid));
        holder.loadingView.setVisibility(View.GONE);
    }
	

    /**
     * Appends contacts from the inclusive range start..end whose raw account is not in
     * loadedPhones. It walks forward, or backward when reverse is true. It stops once the list
     * holds 20, counting entries already in it: with 15 present, at most 5 more are added.
     */
    private void collectUnloaded(ArrayList list, int start, int end, boolean reverse/*scroll up when true*/) {
    	if(!reverse) {
    		for(int i = start; i <= end; i++) {
    			Contact cc = (Contact)items.get(i);
    			String number = cc.getMobileAccount();
    			if(!isLoaded(number)) {
    				list.add(cc);
    				if(list.size() >= 20) {
    					break;
    				}
    			}
    		}
    	} else {
    		for(int i = end; i >= start; i--) {
    			Contact cc = (Contact)items.get(i);
    			String number = cc.getMobileAccount();
    			if(!isLoaded(number)) {
    				list.add(cc);
    				if(list.size() >= 20) {
    					break;
    				}
    			}
    		}
    	}
    }

	/**
	 * Runs only when scrolling stops. The visible range is collected first. If that found between
	 * 1 and 19 contacts, up to 20 more rows past the edge in the scroll direction are scanned to
	 * top the batch up to 20. If no visible contact was unloaded, nothing is marked.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			//set contacts visible to be loaded
			ArrayList contacts = new ArrayList();
			collectUnloaded(contacts, firstVisible, lastVisible, false);
			if(contacts.size() > 0) {
				if(contacts.size() < 20) {
					if(!scrollingUp && lastVisible < getCount() - 1) {
						// Example with 100 rows and lastVisible 18 while scrolling down: 99 - 18 =
						// 81 is not below 20, so rows 19 to 38 are scanned. With lastVisible 90, 9
						// rows remain, so the scan ends at row 99.
						int endIndex = (getCount() - 1 - lastVisible) < 20 ? (getCount()-1) : (lastVisible + 20);
						collectUnloaded(contacts, lastVisible + 1, endIndex, scrollingUp);
					} else if(scrollingUp && firstVisible > 0) {
						// Example while scrolling up with firstVisible 10: the start clamps to 0
						// and rows 9 down to 0 are scanned.
						int startIndex = firstVisible > 20 ? (firstVisible - 20) : 0;
						collectUnloaded(contacts, startIndex, firstVisible - 1, scrollingUp);
					}
				}
				// Each collected contact is marked by its raw account, so a later idle skips it.
				Iterator itin = contacts.iterator();
				Contact cc = null;
				while(itin.hasNext()) {
					cc = (Contact)itin.next();
					markLoaded(cc.getMobileAccount());
				}
			}
		}
	}

	/**
	 * startIndex is the first visible row, fillCount the number of visible rows and itemCount the
	 * total. State changes only when the first index changes. lastVisible is first plus count,
	 * clamped to the last row: start 10, count 9, total 100 gives 19.
	 */
	@Override
	public void onScroll(AbsListView arg0, int startIndex, int fillCount, int itemCount) {
		if(startIndex != firstVisible) {
			scrollingUp = startIndex < firstVisible;
			firstVisible = startIndex;
			lastVisible = (startIndex + fillCount);
			if(lastVisible >= itemCount) {
				lastVisible = itemCount - 1;
			}
		}
	}
}
