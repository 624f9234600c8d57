/*
 * Shows a list of chat rooms as rows, each with the room name and an online/total user count.
 * getView reuses rows: a new row is inflated only when convertView is null, and its child views
 * are cached in a ListItemView set as the row's tag. Reused rows just read that tag back and get
 * rebound to the room at their position.
 */
package com.elretor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.ChatListMainDto;

import java.util.List;

public class ChatAdapter extends BaseAdapter{
	private List<ChatListMainDto> list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * The list is held by reference, not copied, so changes made through the caller's reference
	 * show up in later getCount and getView calls.
	 */
	public ChatAdapter(Context context,List<ChatListMainDto> list){
		this.list= list;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}
	public int getCount() {

		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes if items are inserted or removed
		// before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView item;
		if (convertView == null) {
				item = new ListItemView();
				convertView = inflater.inflate(R.layout.chat_two_listitem, null);
				item.view = (RelativeLayout)convertView.findViewById(R.id.chat_two_list);
				item.chatName = (TextView) convertView.findViewById(R.id.chat_name);
				item.allUsersNumber = (TextView)convertView.findViewById(R.id.chat_number);
				convertView.setTag(item);
		} else {
			item = (ListItemView) convertView.getTag();
		}
		ChatListMainDto dto = list.get(position);
		item.chatName.setText(dto.getChatRoomName());
		// For example, 3 online out of 10 members shows as 3/10.
		item.allUsersNumber.setText(dto.getOnlineNumber()+"/"+dto.getAllNumber());
		item.view.setBackgroundResource(R.drawable.recent_contact_item_bg);
		return convertView;
	}
	
	public final class ListItemView { 
		public RelativeLayout view;
		private TextView chatName;
		private TextView allUsersNumber;
	}


}
