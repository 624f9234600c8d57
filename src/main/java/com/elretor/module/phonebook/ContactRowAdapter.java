/*
 * Builds rows for TreeNode entries as ContactListAdapter does, but reads names, icons and state
 * from the app's managers each time a row is bound rather than from the node. Groups come from the
 * QGroupManager and sessions from the SessionManager, keyed by the node's data id; users come from
 * the UserManager, keyed by cid and uid. Label rows use item_label_phonebook and are not
 * clickable, while other rows use item_contact with an extra inactive marker. The signed-in user
 * (NetworkConstants.selfUid) gets a name suffix and a fixed icon.
 */
package com.elretor.module.phonebook;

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
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.orgtree.UserNode;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactRowAdapter
extends BaseAdapter
implements AbsListView.RecyclerListener{

	/**
	 * The adapter owns this list, and setItems refills it. setItems does not notify the list, so
	 * callers must call notifyDataSetChanged afterwards.
	 */
	private ArrayList<TreeNode> items ;
	private Context context;

	public ContactRowAdapter(Context context) {
		items = new ArrayList<TreeNode>();
		this.context = context;
	}

	public void setItems(List<TreeNode> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	public boolean isEnabled(int position) {
		if (1 == getItemViewType(position)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public TreeNode getEntry(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across setItems calls.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		TreeNode treeNode = getEntry(position);
		if(treeNode.getType() == NodeType.eLabel){
			return 0;
		}
		return 1;

	}

	class ContactRowHolder {
		ImageView iconView;
		TextView nameView;
		View dividerView;
		/**
		 * The tv_unactive label, made visible only for user rows whose detail is not available.
		 */
		TextView inactiveView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode entry = items.get(position);
		int type = getItemViewType(position);
		ContactRowHolder viewHolder = null;
		if (convertView == null) {
			if(type == 0){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_label_phonebook, null);
			}else{
				viewHolder = new ContactRowHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
				viewHolder.iconView = (ImageView)convertView.findViewById(R.id.item_iv_headpic);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.item__tv_name);
				viewHolder.dividerView = convertView.findViewById(R.id.list_divider);
				viewHolder.inactiveView = (TextView) convertView.findViewById(R.id.tv_unactive);
				convertView.setTag(viewHolder);
			}
		}else if(type == 0){}else{
			viewHolder = (ContactRowHolder)convertView.getTag();
		}
		
		// The inactive marker is hidden on every bind because a reused row may have shown it for a
		// different user.
		if(viewHolder != null && viewHolder.inactiveView != null){
			viewHolder.inactiveView.setVisibility(View.GONE);
		}
		
		final TreeNode entryChild = getEntry(position);
		if(entry.getType() == NodeType.eLabel){
			TextView labelData = (TextView) convertView.findViewById(R.id.tv_lead_num);//设置label文本值
			String label =entryChild.getDataName();
			labelData.setText(label);
		}else if(entry.getType() == NodeType.eQGroup){
			// The group name is read from QGroupManager by data id on each bind; a missing group
			// or an empty name shows an empty string.
			QGroupNode qGroupNode =  IMOApp.getInstance().
				getQGroupManager().getGroupNode(entryChild.getDataId());
			String groupName = "";
			if(qGroupNode != null && !TextUtils.isEmpty(qGroupNode.getName())){
				groupName = qGroupNode.getName();
			}
			// Open state also comes from the manager by data id, so the icon follows changes
			// without the rows being rebuilt.
			if(IMOApp.getInstance().getQGroupManager().isGroupOpen(entry.getDataId())){
				
				Bitmap bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
				viewHolder.iconView.setImageBitmap(bitmap);
			}else{
				Bitmap bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_close);
				viewHolder.iconView.setImageBitmap(bitmap);
			}
			viewHolder.nameView.setText(groupName);
		}else if(entry.getType() == NodeType.eSession){
			SessionInfoDto sessionDto = IMOApp.getInstance().
					getSessionManager().getSessionInfo(entryChild.getDataId());
			String sessionName = "";
			if(sessionDto != null && !TextUtils.isEmpty(sessionDto.getName())){
				sessionName = sessionDto.getName();
			}
			// Uses the same four drawables as ContactListAdapter.bindSession, but the pinned and
			// open flags are read from SessionManager by data id on each bind.
			if(IMOApp.getInstance().getSessionManager().isPinned(entry.getDataId())){
				
				if(IMOApp.getInstance().getSessionManager().isOpen(entry.getDataId())){
					
					Bitmap bitmap = AvatarUtil.getResourceAvatar(R.drawable.task_discussion);
					viewHolder.iconView.setImageBitmap(bitmap);
				}else{
					Bitmap bitmap = AvatarUtil.getResourceAvatar(R.drawable.task_discussion_ban);
					viewHolder.iconView.setImageBitmap(bitmap);
				}
			}else{
				if(IMOApp.getInstance().getSessionManager().isOpen(entry.getDataId())){
					
					Bitmap bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
					viewHolder.iconView.setImageBitmap(bitmap);
				}else{
					Bitmap bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_close);
					viewHolder.iconView.setImageBitmap(bitmap);
				}
			}
			viewHolder.nameView.setText(sessionName);
		}else if(entry.getType() == NodeType.eUser){
			// This is the only place the inactive marker is shown again after the reset at the top
			// of the method.
			if(!((UserNode) entry.getData()).isDetailAvailable()){
				viewHolder.inactiveView.setVisibility(View.VISIBLE);
			}
			UserBaseInfo userBaseInfo = ((UserNode) entry.getData()).getUserInfo();
			// The node's info is used only for its cid and uid. The name and avatar come from the
			// user manager's current record; with no record the name is left and the avatar is
			// made from the node's info.
			userBaseInfo = IMOApp.getInstance().getUserManager().getUserInfo(
					userBaseInfo.getCid(), userBaseInfo.getUid());
			if(userBaseInfo != null){
				String displayName = getDisplayName(userBaseInfo);
				viewHolder.nameView.setText(displayName);
	    	}
			Bitmap bitmap = getAvatar(userBaseInfo != null ? userBaseInfo : ((UserNode) entry.getData()).getUserInfo());
			viewHolder.iconView.setImageBitmap(bitmap);

		}
		if (viewHolder != null) {
			// Only the last row shows its divider. With 3 rows, only position 2 shows it; this is
			// reset on each bind because views are reused.
			if(position == getCount()-1){
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.dividerView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Reads the name from UserManager by uid, not from the info passed in. For selfUid the my_pc1
	 * string is appended to that name.
	 */
	private String getDisplayName(UserBaseInfo userBaseInfo){
		String displayName = IMOApp.getInstance().getUserManager().
					getUserName(userBaseInfo.getUid());
		if(userBaseInfo.getUid() == NetworkConstants.selfUid){
			displayName = displayName + IMOApp.getInstance().getResources().getString(R.string.my_pc1);
			return displayName;
		}
		return displayName;
	}

	/**
	 * selfUid gets the fixed icon_my_pc drawable. Any other user gets a HeadPicLoader bitmap built
	 * from the uid, the manager's name and a male flag that is true only when getSex() returns 1.
	 */
	private Bitmap getAvatar(UserBaseInfo userBaseInfo){
		if(userBaseInfo.getUid() == NetworkConstants.selfUid){
			return AvatarUtil.getResourceAvatar(R.drawable.icon_my_pc);
		}
		String displayName = IMOApp.getInstance().getUserManager().
							getUserName(userBaseInfo.getUid());
		return HeadPicLoader.getInstance().loadBitmap(userBaseInfo.getUid(),
					context, displayName, userBaseInfo.getSex() == 1 ? true:false);
	}

	// implements AbsListView.RecyclerListener
	@Override
	public void onMovedToScrapHeap(View view) {
	}

}
