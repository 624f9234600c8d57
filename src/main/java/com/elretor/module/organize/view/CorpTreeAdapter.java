/*
 * List adapter that renders a flat list of CShowNode rows for an organization tree: user leaves,
 * department rows and label rows. Callers fill it through AddNodes or clearAddNodes, both of which
 * refresh the list. getView picks a row layout by node type. For a user row it looks up the
 * display name and the presence status from the status map, and wires the chat and dial buttons.
 * Changes to the node list and reads in getItem lock on the class object. dispose drops the list,
 * the map and the context, so it must be the last call.
 */
package com.elretor.module.organize.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataDept;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.DialogFactory;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorpTreeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order; whether a department is expanded is read from each node, not kept
	 * here.
	 */
	private ArrayList<CShowNode> m_lsNodes = new ArrayList<CShowNode>();
	/**
	 * Presence keyed by user id; setStatusMap swaps in a whole map, setStatu adds or overwrites
	 * one entry.
	 */
	Map<Integer, UserStatusInfo> userStatusMap = new HashMap<Integer, UserStatusInfo>();
	/**
	 * -1 means no selection; the value is only stored and returned, and getView does not read it.
	 */
	private int selectedPos = -1;

	public CorpTreeAdapter(Context context) {
		mContext = context;
	}
	
	public void setStatusMap(Map<Integer, UserStatusInfo> userStatusMap) {
		this.userStatusMap = userStatusMap;
	}
	
	public void setStatu(int uid, UserStatusInfo statuInfo){
		userStatusMap.put(uid, statuInfo);
	}
	
	public int getSelectedPos() {
		return selectedPos;
	}
	
	/**
	 * A uid with no entry yields status 0, so unknown users render with that status.
	 */
	private int getStatuByUid(int uid){
		int status = 0;
		UserStatusInfo state = userStatusMap.get(uid);
		if(state != null){
			status = state.getStatus();
		}		
		return status;
	}
	
	

	public List<CShowNode> getAllData() {
		return m_lsNodes;
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}

	public void AddNodes(List<CShowNode> lsNodes) {
		// The lock is the class object, so all adapter instances share one lock.
		synchronized (CorpTreeAdapter.class) {
			m_lsNodes.addAll(lsNodes);
			notifyDataSetChanged();
		}
	}

	public void clearAddNodes(List<CShowNode> lsNodes) {
		synchronized (CorpTreeAdapter.class) {
			m_lsNodes.clear();
			m_lsNodes.addAll(lsNodes);
			notifyDataSetChanged();
		}
	}

	/**
	 * No notifyDataSetChanged here, so the list view is not told about the change until the next
	 * refresh.
	 */
	public void clear() {
		synchronized (CorpTreeAdapter.class) {
			m_lsNodes.clear();
		}
	}

	/**
	 * The fields become null, so any later use of the list or map throws NullPointerException.
	 */
	public void dispose() {
		m_lsNodes.clear();
		m_lsNodes = null;
		userStatusMap.clear();
		userStatusMap = null;
		mContext = null;
	}

	private void search(String key) {

	}

	public void search(ArrayList<Integer> userId) {

	}

	/**
	 * Label rows act as section headers and cannot be clicked; out-of-range positions stay enabled
	 * because getItem returns null.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean isEnable = true;
		CShowNode node = getItem(position);
		if(node != null && node.getType() == CShowNode.eNodeType.eLabel){
			isEnable = false;
		}
		
		return isEnable;
	}


	@Override
	public int getCount() {
		return m_lsNodes.size();
	}

	@Override
	public CShowNode getItem(int position) {
		synchronized (CorpTreeAdapter.class) {
			CShowNode data;
			// A position at or past the end returns null instead of throwing; callers must pass a
			// non-negative position.
			if (position >= getCount())
				return null;
			else
				data = m_lsNodes.get(position);
			return data;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == -1) {
			return convertView;
		}
		View v = null;
		final CShowNode node = getItem(position);
		NodeView nodeView;
		if (convertView == null) {
			nodeView = new NodeView(mContext, false);
			nodeView.position = position;
			v = nodeView;
			LogFactory.d("new", "create a new Vie");
		} else {
			// A recycled label row is a plain TextView and cannot be cast to NodeView, so a fresh
			// NodeView is built instead.
			if (convertView instanceof TextView) {
				nodeView = new NodeView(mContext, false);
				v = nodeView;
			} else {
				nodeView = (NodeView) convertView;
				v = nodeView;
			}
			nodeView.position = position;
		}
		// A missing node or name leaves the row as an unfilled NodeView.
		if (node == null || node.getName() == null) {
			return v;
		}
		if (node.isLeaf() && node.getType() == CShowNode.eNodeType.eUser) {
			// isMySelfNode is set on every pass because recycled views may carry the flag from
			// another user.
			if (node.getId() == EngineConst.uId) {
				nodeView.isMySelfNode = true;
			} else {
				nodeView.isMySelfNode = false;
			}

			nodeView.builderViewByType(2);
			final CShowNodeDataUser nodeData = (CShowNodeDataUser) node
					.getINodeData();
			String name;
			// Activated users show the user manager's display name; non-activated users show the
			// name stored in the node.
			if (nodeData.isActivated()) {			
				name = IMOApp.getApp().getUserManager().getShowNameByUid(node.getId());
				
			} else {
				name =  nodeData.getName();
			}

			if (TextUtils.isEmpty(name)) {
				name = "";
			}

			nodeView.setShowUnActivieid(!nodeData.isActivated());
			nodeView.setLNData(nodeData.isBoy(), name, getStatuByUid(node.getId()));
			nodeView.showChatView(nodeData.isActivated());

			if (node.getId() == EngineConst.uId) {
				nodeView.setMyPicStatus();
			}

			nodeView.setOnChatImgClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (node.getType() == CShowNode.eNodeType.eUser) {
						Intent mIntent = new Intent();
						Bundle bundle = node.toBundle();
						mIntent.putExtras(bundle);
						mIntent.setClass(mContext, ChatActivity.class);
						// The node's bundle identifies the peer; chatType 1 is passed along with
						// it.
						mIntent.putExtra("chatType", 1);
						mContext.startActivity(mIntent);
						IMOApp.getApp().reportEvent2Umeng("client_event", mContext.getString(R.string.open_singlechat_from_corptree));
					}
				}

			});

			nodeView.setOnTelImgClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Lookup order: the user manager's mobile, then the node's stored mobile, then
					// the name itself if the user is not activated and the name is a mobile
					// number. If all are empty, a dialog appears instead of the dialer.
					String moblie = IMOApp.getApp().getUserManager().getUserMobile(node.getId());
					if(TextUtils.isEmpty(moblie)){
						moblie = nodeData.getMoblie();
					}

					if(!nodeData.isActivated() && TextUtils.isEmpty(moblie)
							&& Functions.isMobileNum(nodeData.getName())){
						moblie = nodeData.getName();
					}

					if (!TextUtils.isEmpty(moblie)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + moblie));
						mContext.startActivity(intent);
						IMOApp.getApp().reportEvent2Umeng("client_event", mContext.getString(R.string.call_from_corptree));
					} else {
						DialogFactory.imoSureDialog(
								mContext,
								mContext.getResources().getString(
										R.string.no_moblie));
					}
				}
			});

			// Example with 5 rows: position 4 gets the bottom background; position 2 directly
			// after a department at 1 gets the first-row background; others get the middle one.
			// The last-row test runs first, so a lone user after a department still gets the
			// bottom background.
			if (position == getCount() - 1 || getCount() == 1) {
				nodeView.setBackgroundResource(R.drawable.leaf_node_bottom_bg);
			} else if (position == 0 || (position >0 && getItem(position-1).getType() == CShowNode.eNodeType.eDept )) {
				nodeView.setBackgroundResource(R.drawable.leaf_node_first_bg);
			} else {
				nodeView.setBackgroundResource(R.drawable.leaf_node_bg);
			}
			nodeView.setPadding(0, 1, 1, 1);

		} else if (node.getType() == CShowNode.eNodeType.eLabel) {
			// Labels always get a new TextView, and convertView is discarded.
			TextView tv = new TextView(mContext);
			tv.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.fengxiaowei_10), 0, 0, 0);
			tv.setText(node.getName());
			tv.setBackgroundResource(R.drawable.organize_label_bg);
			v = tv;
		} else {
			nodeView.setNodeName(node.getName());
			nodeView.builderViewByType(1);
			// Shows the expanded or collapsed state from the node's status.
			nodeView.updateNodeState(node.getNodeStatus() == CShowNode.eNodeStatus.eExpanded);
			CShowNodeDataDept nodeData = (CShowNodeDataDept) node
					.getINodeData();
			nodeView.setPNStatistics(getDeptCount(nodeData.getUserCnt()));
			if (position == getCount() - 1 || getCount() == 1) {
				nodeView.setBackgroundResource(R.drawable.dept_node_bottom_bg);
			} else {
				nodeView.setBackgroundResource(R.drawable.dept_node_bg);
			}
			nodeView.setPadding(0, 1, 1, 1);
		}

		return v;
	}

	/**
	 * When the department-update flag is set, a count of 0 shows as blank; otherwise it shows "0".
	 * A count of 3 gives "3" either way.
	 */
	private String getDeptCount(int count) {
		String num = "";
		if (IMOApp.getApp().getCorpTreeManager().getIsUpdateDept()) {
			if (count > 0) {
				num = "" + count;
			}
		} else {
			num = "" + count;
		}
		return num;
	}
}
