/*
 * Backs an expandable list of image messages grouped by date. Each group is a date string from
 * dateGroup, and its messages are the list stored under that same key in childMap. A date with any
 * images gets exactly one child: a GridView bound to a new ChatFileImagesGvAdapter, which receives
 * the edit-mode flag and the CheckedImages callback. The grid is sized tall enough to show every
 * row. dateGroup and childMap are the caller's own collections, so removeAllMsgByGuid changes them
 * in place and does not notify the list itself.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.chat.MsgListItem;
import com.elretor.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageExpandableLvAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private ArrayList<String> dateGroup;
	private Map<String, ArrayList<MsgListItem>> childMap;
	private boolean isInEditMode = false;
	private Map<Integer, MsgListItem> checkedMsgMap;
	private ChatFileImagesGvAdapter.CheckedImages operate;
	private boolean ifGroup;
	
	ImageExpandableLvAdapter(Context context, ArrayList<String> parent, 
			Map<String, ArrayList<MsgListItem>> map, ChatFileImagesGvAdapter.CheckedImages operate){
		this.mContext = context;
		this.dateGroup = parent;
		this.childMap = map;
		this.operate = operate;
		this.checkedMsgMap = new HashMap<Integer, MsgListItem>();
	}
	
	/**
	 * Removes every message whose guid matches from every date's list, then drops each date left
	 * empty from both childMap and dateGroup. Both removals go through iterators, so the loops
	 * keep running while entries disappear. Null messages are skipped.
	 */
	public void removeAllMsgByGuid(String guid){
		Iterator<String> keys = childMap.keySet().iterator();
		for(;keys.hasNext();){
			String key = keys.next();
			List<MsgListItem> msgList = childMap.get(key);
			if(msgList != null){
				for(Iterator<MsgListItem> itor = msgList.iterator(); itor.hasNext();){
					MsgListItem msg = itor.next();
					if(msg != null && msg.getGuid().equals(guid)){
						itor.remove();
					}
				}
				
				if(msgList.size() == 0){
					keys.remove();
					childMap.remove(key);
					dateGroup.remove(key);
				}
			}
		}
	}
	
	/**
	 * Both setters only swap references; the new data appears after the list rebinds, for example
	 * after notifyDataSetChanged.
	 */
	public void setDateGroup(ArrayList<String> dateGroup) {
		this.dateGroup = dateGroup;
	}

	public void setChildMap(Map<String, ArrayList<MsgListItem>> childMap) {
		this.childMap = childMap;
	}

	/**
	 * Takes effect only when the grid child is bound again, because the flag is copied into a
	 * fresh grid adapter on each bind.
	 */
	public void setIsInEditMode(boolean isInEditMode){
		this.isInEditMode = isInEditMode;
	}
	
	@Override
	public int getGroupCount() {
		return dateGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// all images of a date are shown in a single grid child
		int count = 0;
		// A date with no list, or an empty one, reports 0 children and so shows no grid.
		String key = dateGroup.get(groupPosition);
		ArrayList<MsgListItem> items= childMap.get(key);
		if(items != null && items.size() > 0){
			count = 1;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dateGroup.get(groupPosition);
	}

	@Override
	public MsgListItem getChild(int groupPosition, int childPosition) {
		String key = dateGroup.get(groupPosition);
		// Each group reports at most one child, so in practice this returns the date's first
		// message.
		MsgListItem msg= childMap.get(key).get(childPosition);
		
		return msg;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, which is why they are reported as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder pViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_manage_date_layout, null);
			pViewHolder = new ParentViewHolder();
			pViewHolder.sanjiao = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
			pViewHolder.date = (TextView) convertView.findViewById(R.id.tv_chat_file_m_time);
			convertView.setTag(pViewHolder);
		}else{
			pViewHolder = (ParentViewHolder) convertView.getTag();
		}
		
		// The sanjiao icon shows sanjiao2 while the group is expanded and sanjiao1 while it is
		// collapsed.
		if(isExpanded == true){
			pViewHolder.sanjiao.setImageResource(R.drawable.sanjiao2);
		} else {
			pViewHolder.sanjiao.setImageResource(R.drawable.sanjiao1);
		}
		pViewHolder.date.setText(dateGroup.get(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ImageChildViewHolder iViewHolder;
		if(convertView == null){
			iViewHolder = new ImageChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_manage_image_item_layout, null);
			iViewHolder.gv = (GridView) convertView.findViewById(R.id.gv_chat_file_images);
			convertView.setTag(iViewHolder);
		} else {
			iViewHolder = (ImageChildViewHolder) convertView.getTag();
		}
		
		String key = dateGroup.get(groupPosition);
		ArrayList<MsgListItem> images= childMap.get(key);
		// Position 0 is the only child. Each bind builds a new grid adapter, so the grid always
		// reflects the current images and edit flag.
		if(childPosition == 0){
			ChatFileImagesGvAdapter gvAdapter = new ChatFileImagesGvAdapter(mContext, images, operate);
			gvAdapter.setIsInEditMode(isInEditMode);
			iViewHolder.gv.setAdapter(gvAdapter);
			// grid shows 4 images per row; size it to fit all rows
			int rows = gvAdapter.getCount() % 4 > 0 ? 1 : 0;
			// This is a ceiling division. With 9 images, 9 % 4 = 1 adds one row to 9 / 4 = 2,
			// giving 3 rows. With 8 images there are exactly 2 rows.
			rows = gvAdapter.getCount() / 4 + rows;
			float gvHeight = rows * gvAdapter.getImageHeight();
			AbsListView.LayoutParams lpGV = (AbsListView.LayoutParams) iViewHolder.gv.getLayoutParams();
			// New params are made only when the grid has none. Either way the height is then
			// overwritten with dp2px of the row total, so the raw value passed to the constructor
			// does not last.
			if (lpGV == null) {
				lpGV = new AbsListView.LayoutParams(
		                AbsListView.LayoutParams.FILL_PARENT,
		                (int) gvHeight);
			}
			lpGV.height = Functions.dp2px((int)gvHeight);
			iViewHolder.gv.setLayoutParams(lpGV);
			
			gvAdapter.notifyDataSetChanged();
		}
		
		return convertView;
	}

	/**
	 * The grid row itself can't be selected as a list child.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class ParentViewHolder{
		TextView date;
		ImageView sanjiao;
	}
	
	
	class ImageChildViewHolder{
		GridView gv;
	}

}
