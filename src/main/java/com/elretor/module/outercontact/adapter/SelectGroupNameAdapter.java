/*
 * Backs a single-choice group picker in which each row shows a group name and a checkbox whose
 * state is read from checkedMap by group id. The constructor seeds one uncategorized group with id
 * 0 and checks it. refresh replaces the group list and marks only the matching id true, and
 * changeCheckBox moves the check within the current list. dispose clears the group list and nulls
 * every field.
 */
package com.elretor.module.outercontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.outercontact.entity.OuterGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGroupNameAdapter extends BaseAdapter {

	/**
	 * Keyed by group id, and true for the chosen group. refresh and changeCheckBox only overwrite
	 * ids found in the current list, so keys from earlier lists stay.
	 */
	public Map<Integer, Boolean> checkedMap;// 复选列表
	private List<OuterGroupInfo> groupsInfo;
	private Context mContext;

	public SelectGroupNameAdapter(Context mContext) {
		this.mContext = mContext;
		groupsInfo = new ArrayList<OuterGroupInfo>();
		checkedMap = new HashMap<Integer, Boolean>();

		// Group id 0 is the uncategorized entry and is checked until a refresh or changeCheckBox
		// says otherwise.
		groupsInfo.add(new OuterGroupInfo(0, mContext.getResources().getString(R.string.uncategorized_outer_contact)));
		checkedMap.put(0, true);
	}

	/**
	 * Every group in the current list is set to false except groupId. For example, groups 0, 5 and
	 * 7 with groupId 5 give {0:false, 5:true, 7:false}; an id that is not found leaves all of them
	 * false. This method does not call notifyDataSetChanged itself.
	 */
	public void changeCheckBox(int groupId) {
		for (OuterGroupInfo model : groupsInfo) {
			if (model.getGroupId() == groupId) {
				checkedMap.put(model.getGroupId(), true);
				continue;
			}
			checkedMap.put(model.getGroupId(), false);
		}

	}

	public void refresh(List<OuterGroupInfo> lists, int groupId) {
		// The caller's list replaces the seeded one, so the uncategorized group is shown only if
		// it is in lists.
		groupsInfo = lists;

		for (OuterGroupInfo model : lists) {
			if (model.getGroupId() == groupId) {
				checkedMap.put(model.getGroupId(), true);
				continue;
			}
			checkedMap.put(model.getGroupId(), false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groupsInfo.size();
	}

	@Override
	public OuterGroupInfo getItem(int position) {
		// Returns null only when the list is empty; getView then returns a null view.
		return groupsInfo.size() > 0 ? groupsInfo.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final OuterGroupInfo groupInfo = getItem(position);
		if (null != groupInfo) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_group_name_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.groupname = (TextView) convertView.findViewById(R.id.groupname);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.groupname.setText(groupInfo.getGroupName());
			// The Boolean from checkedMap is unboxed, so every shown group id needs an entry,
			// which refresh and changeCheckBox create for each id in the list.
			viewHolder.cb.setChecked(checkedMap.get(groupInfo.getGroupId()));
			viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				}
			});

			view = convertView;
		}
		return view;
	}

	static class ViewHolder {
		TextView groupname;
		CheckBox cb;
	}

	public void dispose() {
		if (null != mContext) {
			mContext = null;
		}
		if (null != groupsInfo) {
			// Clearing here also empties the list last passed to refresh, since it is held by
			// reference.
			groupsInfo.clear();
			groupsInfo = null;
		}
		if (null != checkedMap) {
			checkedMap = null;
		}
	}
}
