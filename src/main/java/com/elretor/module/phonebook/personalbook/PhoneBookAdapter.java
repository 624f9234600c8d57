/*
 * Adapter for phone-book entries that also serves as the list's scroll listener. getView draws
 * each PhoneItem with a name avatar and a number stripped of spaces, dashes and +86. A section
 * letter header appears only when the row's letter differs from the previous row's. onScroll
 * tracks the visible range and scroll direction. When scrolling stops, onScrollStateChanged
 * gathers up to 20 entries whose numbers are not yet in loadedKeys, first from the visible range
 * and then beyond it in the scroll direction, and marks them loaded.
 */
package com.elretor.module.phonebook.personalbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AvatarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhoneBookAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private Context context;
	private List contacts;
	// phone number without spaces and dashes -> item
	private Map contactMap;
	// phone numbers already handled after scrolling stopped
	private HashSet loadedKeys;
	/**
	 * Visible range and direction as recorded by the last onScroll call that changed the first
	 * visible row; they are read when scrolling stops.
	 */
	private int firstVisible;
	private int lastVisible;
	private boolean scrollingUp;
	public PhoneBookAdapter(Context context, List contacts)
	{
		// The constructor always builds its own list, so a list passed in is copied into it by
		// setData instead of being kept.
		contactMap=new HashMap();
		this.contacts=new ArrayList();
		loadedKeys=new HashSet();
		firstVisible=0;
		lastVisible=0;
		scrollingUp=false;
		this.context = context;
		if(contacts != null)
			setData(contacts);
	}
	@Override
	public boolean isEmpty() {
		return contacts == null || contacts.size() == 0;
	}
	public void setData(List contacts) {
		// Replaces the item list, then indexes each item by its number with spaces and dashes
		// removed, for example "12 34-56" becomes "123456". Items with a null number stay in the
		// list but get no map entry, and a repeated number maps to the later item.
		if(this.contacts != null)
		{
			this.contacts.clear();
			this.contacts.addAll(contacts);
			for(Iterator iterator = contacts.iterator(); iterator.hasNext();)
			{
				PhoneItem aTreeNode = (PhoneItem) iterator.next();
				if(aTreeNode.getPhoneEntry().getNumber() != null)
					contactMap.put(aTreeNode.getPhoneEntry().getNumber().replace(" ","").replace("-",""), aTreeNode);
			}
		}
	}

	public void markLoaded(String key)
	{
		loadedKeys.add(key);
	}

	public boolean isLoaded(String key)
	{
		return loadedKeys.contains(key);
	}
	@Override
	public View getView(int position, View view, ViewGroup viewgroup)
	{
		PhoneItem treeNode = getContact(position);
		if(treeNode != null)
		{
			ViewHolder viewHolder;
			// A row is inflated, and its child views cached in a ViewHolder tag, only when no
			// recycled view is passed in.
			if(view == null)
			{
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_native_phonebook, null);
				viewHolder.label = (TextView)view.findViewById(R.id.tv_label);
				viewHolder.avatar = (ImageView)view.findViewById(R.id.iv_contact_head);
				viewHolder.nameView = (TextView)view.findViewById(R.id.tv_contact_name);
				viewHolder.phoneView = (TextView)view.findViewById(R.id.tv_contact_phonenumber);
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)view.getTag();
			}

			viewHolder.position = position;
			// section letter; anything that is not a latin letter goes under "#"
			String letter;
			if(!TextUtils.isEmpty(treeNode.getPhoneEntry().getPinyin()))
				letter = treeNode.getPhoneEntry().getPinyin().substring(0, 1);
			else
				letter = "#";
			if(!letter.matches("[a-zA-Z]"))
				letter = "#";
			// Row 0 always shows its header. Later rows derive the previous row's letter the same
			// way and compare case-insensitively, so an "a" row after an "A" row hides its header.
			if(position == 0)
            {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.label.setText(letter.toUpperCase());
            }
			else
			{
				PhoneItem pre = getContact(position - 1);
				String preName = pre.getPhoneEntry().getPinyin();
				String preLetter;
				if(!TextUtils.isEmpty(preName))
					preLetter = preName.substring(0, 1);
				else
					preLetter = "#";
				if(!preLetter.matches("[a-zA-Z]"))
					preLetter = "#";
				if(letter.toUpperCase().equals(preLetter.toUpperCase()))
					viewHolder.label.setVisibility(View.GONE);
				else
				{
					viewHolder.label.setVisibility(View.VISIBLE);
					viewHolder.label.setText(letter.toUpperCase());
				}
			}
			String name = treeNode.getPhoneEntry().getName();
			viewHolder.nameView.setText(name);
			// A fresh name avatar bitmap is created on every bind, recycled rows included.
			Bitmap bitmap= AvatarUtil.createNameAvatar(name, context, true);
			viewHolder.avatar.setImageBitmap(bitmap);
			String phone=treeNode.getPhoneEntry().getNumber();
			// Removal runs in order: spaces, then dashes, then every "+86". For example, "+86
			// 12-34" is shown as "1234".
			if(phone!=null && phone.contains(" ")){
				phone = phone.replace(" ", "");
			}
			if(phone!=null && phone.contains("-")){
				phone = phone.replace("-", "");
			}
			if(phone!=null && phone.contains("+86")){
				phone = phone.replace("+86", "");
			}
				viewHolder.phoneView.setText(phone);
		} else
		{
			// A null item yields a null row view.
			view = null;
		}
		return view;
	}
	@Override
	public Object getItem(int position) {
		return getContact(position);
	}
	@Override
	public int getCount() {
		return contacts != null ? contacts.size() : 0;
	}
	public PhoneItem getContact(int position) {
		// contacts is an ArrayList, so an out-of-range position throws IndexOutOfBoundsException.
		return (PhoneItem) contacts.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder
	{

		int position;
		TextView label;
		ImageView avatar;
		TextView nameView;
		TextView phoneView;

	}

	// adds up to 20 not yet handled items from the range, walking backwards when backwards is set
	private void collectUnloaded(ArrayList batch, int start, int end, boolean backwards)
	{
		if(!backwards)
		{
			for(; start <= end; start++)
			{
				PhoneItem treenode = (PhoneItem)contacts.get(start);
				// Loaded state is keyed by the raw number, not by the stripped form used as a
				// contactMap key.
				if(!isLoaded(treenode.getPhoneEntry().getNumber()))
                {
					batch.add(treenode);
                    // The size check covers items added by an earlier call on the same batch, so
                    // two calls together never exceed 20.
                    if(batch.size() >= 20)
                        return;
                }
			}

		} else
		{
			for(; end >= start; end--)
			{
				PhoneItem treenode1 = (PhoneItem)contacts.get(end);
				if(!isLoaded(treenode1.getPhoneEntry().getNumber())) {
                    batch.add(treenode1);
                    if(batch.size() >= 20)
                        return;
                }
			}

		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state (0) triggers batching; changes to a moving state return at once.
		if(scrollState != 0)
			return;
		ArrayList arraylist = new ArrayList();
		collectUnloaded(arraylist, firstVisible, lastVisible, false);
		// If every visible item is already loaded, rows beyond the visible range are not checked
		// either.
		if(arraylist.size() <= 0)
			return;
		// fill up the batch with items beyond the visible range in scroll direction
		if(arraylist.size() < 20) {
			int j;
            if(scrollingUp || lastVisible >= getCount() - 1) {
                // When scrolling up, the code walks back at most 20 rows and never below 0, for
                // example first 15 gives range 0..14. At the bottom while scrolling down, nothing
                // is added.
                if(scrollingUp && firstVisible > 0)
                	collectUnloaded(arraylist, firstVisible <= 20 ? 0 : firstVisible - 20, firstVisible - 1, scrollingUp);
            }
			else {
                // Count 100 with last 50 gives range 51..70. With last 90 only 9 rows remain, so
                // the range runs to 99.
                j = getCount() - 1 - lastVisible;
                if(j < 20)
                    j = getCount() - 1;
                else
                    j = lastVisible + 20;
				collectUnloaded(arraylist, lastVisible + 1, j, scrollingUp);
            }
		}
        // Every gathered number is marked loaded and loadedKeys is never cleared, so each number
        // is gathered at most once over the adapter's life.
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
            markLoaded(((PhoneItem) iterator.next()).getPhoneEntry().getNumber());
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// State changes only when the first visible row changes, so the direction compares with
		// the previous first row. lastVisible is clamped: first 10, 8 visible and 15 total gives
		// 14 instead of 18.
		if(firstVisibleItem != firstVisible)
		{
			scrollingUp = firstVisibleItem < firstVisible;
            firstVisible = firstVisibleItem;
			lastVisible = firstVisibleItem + visibleItemCount;
			if(lastVisible >= totalItemCount)
				lastVisible = totalItemCount - 1;
		}
	}
}
