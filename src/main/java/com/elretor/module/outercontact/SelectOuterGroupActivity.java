/*
 * Lets the user pick one outer contact group, with the group passed in as groupId shown as
 * checked, and saves the choice to SharedPreferences before closing. Groups are read from the
 * local table, a group with id 0 for uncategorized contacts is appended, and the list is sorted by
 * id. The back button and a row tap both end in finishActivity, so leaving this screen writes the
 * current groupId and groupName either way.
 */
package com.elretor.module.outercontact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.db.sql.OuterGroupInfoHelp;
import com.elretor.module.outercontact.adapter.SelectGroupNameAdapter;
import com.elretor.module.outercontact.entity.OuterGroupInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择外部联系人的分组
 * 
 */
public class SelectOuterGroupActivity extends AbsBaseActivity {

	private ListView mGroupListView;
	
	/**
	 * 组ID，用来显示勾选状态
	 */
	private int groupId = 0;

	/**
	 * 组名称
	 */
	private String groupName;

	private SelectGroupNameAdapter adapter;

	private List<OuterGroupInfo> groupsInfo;

	@Override
	protected void installViews() {
		this.setContentView(R.layout.move_group_list);
		this.mTitleBar
    	.initDefaultTitleBar("", resources.getString(R.string.move_group));
		
		mGroupListView = (ListView) findViewById(R.id.lv_move_group_list);
		
		Intent intent = getIntent();
		// Without the extras, groupId falls back to 0, which is the appended uncategorized group.
		groupId = intent.getIntExtra("groupId", 0);
		groupName = intent.getStringExtra("groupName");
	
		adapter = new SelectGroupNameAdapter(mContext);
		mGroupListView.setAdapter(adapter);
		
		groupsInfo = OuterGroupInfoHelp.getInstance().queryAllouterGroup();// 分组信息
		groupsInfo.add(new OuterGroupInfo(0, getResources().getString(
				R.string.uncategorized_outer_contact)));

		//按组ID升序排序
		Collections.sort(groupsInfo, new Comparator<OuterGroupInfo>() {
			@Override
			public int compare(OuterGroupInfo lhs, OuterGroupInfo rhs) {
				
				// Ascending order by id.
				return lhs.getGroupId()-rhs.getGroupId();
			}
		});
		
		adapter.refresh(groupsInfo,groupId);

	}
	
	@Override
	protected void registerEvents()
	{

		mTitleBar.setLeftBtnListener(new View.OnClickListener() {
				public void onClick(View view) {
					finishActivity();
				}
		});
			
		mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				OuterGroupInfo groupInfo = adapter.getItem(position);
				
				CheckBox cb = (CheckBox) view.findViewById(R.id.status);
				
				// Tapping the checked row unchecks it and falls back to group 0 with the default
				// name. Tapping any other row checks only that one. In both cases the choice is
				// saved and the screen closes.
				if(cb.isChecked())
				{
					cb.setChecked(false);
					adapter.checkedMap.put(groupInfo.getGroupId(),false);
					//设置默认的值
					groupId = 0;
					groupName = "\u672a\u5f52\u7c7b\u7684\u5916\u90e8\u8054\u7cfb\u4eba";
				}
				else
				{
					//让别的checkbox全部取消勾选
					adapter.changeCheckBox(groupInfo.getGroupId());
					
					groupId = groupInfo.getGroupId();
					groupName = groupInfo.getGroupName();
				}
				
				adapter.notifyDataSetChanged();
				finishActivity();
			}
		});
	}

	private void finishActivity() {

		// 保存选择的组
		saveData();

		finish();

	}

	/** 将选择的组保存到SharedPreferences */
	public void saveData() {
		// Stored under "groupname" and "groupid" in the "select_groupname" preferences; commit
		// writes synchronously before finish runs.
		SharedPreferences share = getSharedPreferences("select_groupname",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("groupname", groupName);
		edit.putInt("groupid", groupId);
		edit.commit();
	}

	// 当处理类退出的时候执行的方法
	@Override
	protected void dispose() {
		super.dispose();

		if (mGroupListView != null) {
			mGroupListView = null;
		}

		if (groupsInfo != null) {
			groupsInfo.clear();
			groupsInfo = null;
		}

		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}

	}
}
