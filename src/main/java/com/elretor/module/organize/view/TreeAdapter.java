/*
 * Adapter that shows a flattened organization tree as a list of TreeNode rows of three view types:
 * users, departments and labels. setNodes and addNodes replace or extend the rows under a lock on
 * the class, then refresh the list. Presence data arrives separately through setItemStatus or
 * putItemStatus and is read each time a user row is bound. User rows choose a gender icon by
 * presence detail, show a phone icon for users who are not offline, and get chat and call
 * listeners that use this adapter's context. After release every field is null, so the adapter
 * must not be used again.
 */
package com.elretor.module.organize.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeAdapter extends BaseAdapter {

	private ArrayList nodes = new ArrayList();
	/**
	 * Maps a user id to its UserStatusInfo; bindUser looks entries up by node.getDataId().
	 */
	Map itemStatus = new HashMap();
	/**
	 * Package-visible so ChatClickListener and CallClickListener can start activities and read
	 * resources through it.
	 */
	Context context;
	private int lastPosition = -1;

	/**
	 * pickIcon reads indices 0 and 1 (boy, girl) when there is no detail, and 2 and 3 (boy, girl)
	 * when there is.
	 */
	private static int[] icons = {
			R.drawable.icon_boy_organize_unline,
			R.drawable.icon_girl_organize_unline,
			R.drawable.icon_boy_organize_online,
			R.drawable.icon_girl_organize_online };

	public TreeAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the caller's map by reference, so later putItemStatus calls write into that map.
	 */
	public void setItemStatus(Map itemStatus) {
		this.itemStatus = itemStatus;
	}

	public void putItemStatus(int id, UserStatusInfo info) {
		itemStatus.put(id, info);
	}

	/**
	 * Returns the live list rather than a copy. Changes made through it bypass the class lock and
	 * notifyDataSetChanged.
	 */
	public List getNodes() {
		return this.nodes;
	}

	public void addNodes(List nodes) {
		// The lock is the class object, so every TreeAdapter instance shares it.
		synchronized (TreeAdapter.class) {
			this.nodes.addAll(nodes);
			notifyDataSetChanged();
		}
	}

	public void setNodes(List nodes) {
		synchronized (TreeAdapter.class) {
			this.nodes.clear();
			this.nodes.addAll(nodes);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike setNodes, this does not call notifyDataSetChanged, so the list view learns of the
	 * change only at the next notify.
	 */
	public void clearNodes() {
		synchronized (TreeAdapter.class) {
			this.nodes.clear();
		}
	}

	/**
	 * nodes becomes null, so getCount and every later call that touches the rows throws.
	 */
	public void release() {
		nodes.clear();
		nodes = null;
		itemStatus.clear();
		itemStatus = null;
		context = null;
	}

	/**
	 * Label rows cannot be clicked. A position past the end returns true, because getNode gives
	 * null there.
	 */
	public boolean isEnabled(int position) {
		TreeNode node = getNode(position);
		if (node == null) {
			return true;
		}
		return (node.getType() != TreeNode.NodeType.eLabel);
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	public TreeNode getNode(int position) {
		synchronized (TreeAdapter.class) {
			// Positions at or past the end give null instead of throwing, but a negative position
			// still reaches get() and throws.
			return position >= getCount() ? null : (TreeNode) nodes.get(position);
		}
	}

	@Override
	public Object getItem(int position) {
		return getNode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * eUser maps to 0, eDept to 1 and any other type to 2, matching createView and
	 * getViewTypeCount. Unlike isEnabled, this needs a valid position, because a null node throws.
	 */
	public int getItemViewType(int position) {
		TreeNode node = getNode(position);
		return ((node.getType() == TreeNode.NodeType.eUser) ? 0 : (node.getType() == TreeNode.NodeType.eDept ? 1
				: 2));
	}

	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * User and department rows keep a holder in the tag. A label is a bare TextView with left
	 * padding and no tag, so bindLabel casts the view itself.
	 */
	private View createView(int type) {
		View view = null;
		switch (type) {
		case 0: // user
			view = LayoutInflater.from(context).inflate(R.layout.corp_tree_list_user_item,
					null);
			UserHolder holder = new UserHolder();
			holder.chatIcon = (ImageView) view.findViewById(R.id.iv_chat);
			holder.phoneIcon = (ImageView) view.findViewById(R.id.iv_phone);
			holder.telIcon = (ImageView) view.findViewById(R.id.iv_tel);
			holder.sexIcon = (ImageView) view.findViewById(R.id.iv_sex_icon);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
			break;
		case 1: // dept
			view = LayoutInflater.from(context).inflate(R.layout.corp_tree_list_dept_item, null);
			DeptHolder holder2 = new DeptHolder();
			holder2.count = (TextView) view.findViewById(R.id.tv_count);
			holder2.name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder2);
			break;
		case 2: // Label
			view = new TextView(context);
			int padding = context.getResources().getDimensionPixelSize(R.dimen.fengxiaowei_10);
			view.setPadding(padding, 0, 0, 0);
			view.setBackgroundResource(R.drawable.organize_label_bg);
			break;
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == -1) {
			return convertView;
		}
		TreeNode node = getNode(position);
		int type = getItemViewType(position);
		View view = convertView;
		// A recycled view needs no type check, because ListView hands back only a convertView of
		// the same view type.
		if (convertView == null) {
			view = createView(type);
		}
		switch (type) {
		case 0: // user
			bindUser((UserHolder) view.getTag(), node);
			view.setBackgroundResource(R.drawable.leaf_node_bg);
			break;
		case 1: // dept
			bindDept((DeptHolder) view.getTag(), node);
			// A lone department row gets the bottom background. When there are more rows, every
			// department uses the regular one, whatever its position.
			if (getCount() == 1) {
				view.setBackgroundResource(R.drawable.dept_node_bottom_bg);
			} else {
				view.setBackgroundResource(R.drawable.dept_node_bg);
			}
			break;
		case 2: // label
			bindLabel((TextView) view, node);
			break;
		}
		return view;
	}

	class DeptHolder {
		TextView count;
		TextView name;
	}

	class UserHolder {
		TextView name;
		ImageView sexIcon;
		ImageView chatIcon;
		ImageView telIcon;
		ImageView phoneIcon;
	}

	private void bindDept(DeptHolder holder, final TreeNode node) {
		TreeViewState state = (TreeViewState) node.getData();
		holder.name.setText(node.getDataName());

		// The count shown is the state's max position, which formatCount may turn into an empty
		// string when it is zero.
		holder.count.setText(formatCount(state.getMaxPosition()));
	}

	private void bindUser(UserHolder holder, final TreeNode node) {
		UserNode userNode = (UserNode) node.getData();
		String name = "";
		// Nodes with detail take their name from the user manager; others use the node's own name.
		// A null or empty result becomes "".
		if (userNode.isDetailAvailable()) {
			name = IMOApp.getInstance().getUserManager().getUserName(node.getDataId());
		} else {
			name = userNode.getName();
		}
		name = TextUtils.isEmpty(name) ? "" : name;
		holder.name.setText(name);
		// The signed-in user is shown in bold. The else branch clears bold, because a recycled
		// view keeps its paint settings.
		if (node.getDataId() == NetworkConstants.myUid) {
			holder.name.getPaint().setFakeBoldText(true);
		} else {
			holder.name.getPaint().setFakeBoldText(false);
		}
		// Without a status entry, the user is drawn with no phone icon and the no-detail icon.
		UserStatusInfo info = (UserStatusInfo) itemStatus.get(node.getDataId());
		if (info != null) {
			if (!info.isOfflineType()) {
				holder.phoneIcon.setVisibility(View.VISIBLE);
			} else {
				holder.phoneIcon.setVisibility(View.GONE);
			}
			holder.sexIcon.setImageResource(pickIcon(info.hasDetail(), userNode.isMale()));
		} else {
			holder.phoneIcon.setVisibility(View.GONE);
			holder.sexIcon.setImageResource(pickIcon(false, userNode.isMale()));
		}

		// New listeners are made on each bind, so a recycled row never keeps an earlier user's
		// listener.
		holder.chatIcon.setOnClickListener(new ChatClickListener(this, userNode));
		holder.telIcon.setOnClickListener(new CallClickListener(this, userNode));
	}

	/**
	 * For example, pickIcon(true, false) returns icons[3] and pickIcon(false, true) returns
	 * icons[0].
	 */
	private int pickIcon(boolean valid, boolean boy) {
		if (valid) {
			return boy ? icons[2] : icons[3];
		}
		return boy ? icons[0] : icons[1];
	}

	private void bindLabel(TextView view, TreeNode node) {
		view.setText(node.getDataName());
	}

	/**
	 * When the tree manager hides zero counts, 0 and negative counts give "". Otherwise every
	 * count is shown, so 0 gives "0".
	 */
	private String formatCount(int count) {
		String result = "";
		if (IMOApp.getInstance().getCorpTreeManager().isHideZeroCount()) {
			if (count > 0) {
				result = "" + count;
			}
		} else {
			result = "" + count;
		}
		return result;
	}
}
