/*
 * Shows at most ten search results in rows of the group_search_listitem layout, each with a name
 * and an icon. Type 0 results get a rounded open or closed group picture, chosen by a receive
 * preference stored for the logged-in user; other types get a default face drawable. The setters
 * replace or clear the result list, and mainList, which holds each group's users, is read only by
 * searchStatus to look up a member's status.
 */
package com.elretor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.GroupListMainDto;
import com.elretor.dto.SearchGroupInfoDto;
import com.elretor.dto.User;
import com.elretor.global.Globe;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ImageUtil;
import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群搜索列表适配器。
 * 
 */
public class SearchResultGroupAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<SearchGroupInfoDto> searchResults;
	private List<GroupListMainDto> mainList;
	private int MAX_COUNT = 10;
	
	public SearchResultGroupAdapter(Context context, ArrayList<SearchGroupInfoDto> searchResults, List<GroupListMainDto> mainList) {
		this.searchResults = searchResults;
		this.mainList = mainList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		// Caps the row count at MAX_COUNT: 25 results give 10 rows, 4 give 4, and a null list
		// gives 0.
		return null != searchResults ? searchResults.size() >= MAX_COUNT ? MAX_COUNT : searchResults.size() : 0;
	}
	
	public Object getItem(int position) {
		return null != searchResults ? searchResults.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ListItemView item;
		// Rows are bound only when results exist; otherwise the view passed in is returned
		// unchanged.
		if (null != searchResults && searchResults.size() > 0) {
			// First use of a row view inflates the layout and caches the icon and name views in a
			// holder kept as the tag.
			if (null == convertView) {
				item = new ListItemView();
				convertView = inflater.inflate(R.layout.group_search_listitem, null);
				item.groupImage = (ImageView) convertView.findViewById(R.id.group_search_list_face_frame);
				item.name = (TextView) convertView.findViewById(R.id.group_search_name);
				convertView.setTag(item);
			} else {
				item = (ListItemView) convertView.getTag();
			}
			
			SearchGroupInfoDto searchDto = searchResults.get(position);
			String name = searchDto.getName();
			searchDto.getUid();
			int type = searchDto.getType();
			int groupId = searchDto.getGroupId();
			// Reads a preference keyed by GROUP_RECEIVE plus the logged-in uid, passing the group
			// id and 1; the stored value must be an Integer for this cast. A value of 1 picks
			// group_open, and any other value picks group_close.
			int isReceive = (Integer) PreferenceManager.get(Globe.GROUP_RECEIVE + EngineConst.uId, new Integer[] { groupId, 1 });
			
			if (type == 0) {
				Bitmap bitmap;
				if (isReceive == 1) {
					bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
				} else {
					bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
				}
				item.groupImage.setImageBitmap(bitmap);
			} else {
				// Every gender value other than 0 goes to the second branch.
				int sex = searchDto.getGender();
				if(sex == 0){//女生
					int status = 0;
					if (status == 0) {// 离线状态
						item.groupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face));
					}else{
						item.groupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_girl));
					}
				}else{
					int status = 0;
					if (status == 0) {// 离线状态
						item.groupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face));
					}else{
						item.groupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_boy));
					}
				}
			}
			item.name.setText(name);
		}
		return convertView;
	}
	
	/**
	 * @param groupId Id标识。
	 * @param uid Id标识。
	 * @return 该用户在群中的状态，未找到时为0。
	 */
	private int searchStatus(int groupId, int uid) {
		// Scans mainList in order for the group id, then that group's users for the uid, and
		// returns the first match's status. A group with id 5 holding uid 7 with status 2 gives 2.
		// A missing group or user, or a null or empty mainList, gives 0. Each matching group must
		// have a non-null user list.
		if (null != mainList && mainList.size() > 0) {
			for (int i = 0; i < mainList.size(); i++) {
				GroupListMainDto main = mainList.get(i);
				if (main.getGroupId() == groupId) {
					List<User> users = main.getUsers();
					for (int j = 0; j < users.size(); j++) {
						User user = users.get(j);
						if (user.getUid() == uid) {
							return user.getStatus();
						}
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * 布局控件。
	 * 
	 */
	public class ListItemView {
		/** 群头像 */
		private ImageView groupImage;
		/** 群名称 */
		private TextView name;
	}
	
	public void setEmpty() {
		// Clears the current list in place, which also empties the caller's list object, then
		// redraws. searchResults must not be null here.
		this.searchResults.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only swaps the reference, with no notifyDataSetChanged; the caller must trigger the redraw.
	 */
	public void setShowData(ArrayList<SearchGroupInfoDto> searchResults) {
		this.searchResults = searchResults;
	}
	
	/**
	 * Same effect as setShowData: the reference changes, and the rows update only after
	 * notifyDataSetChanged.
	 */
	public void setSearchResults(ArrayList<SearchGroupInfoDto> searchResults){
		this.searchResults = searchResults;
	}
	
	public void setMainList(List<GroupListMainDto> mainList){
		// Affects only searchStatus lookups, not the rows getView draws.
		this.mainList = mainList;
	}
}
