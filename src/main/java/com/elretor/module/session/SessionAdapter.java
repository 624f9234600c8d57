/*
 * Feeds the session list from two lists: every node added is kept in m_lsNodes, and showList holds
 * the subset actually displayed. The overridden notifyDataSetChanged rebuilds showList, keeping
 * task-bound sessions when the task mode is on and all other sessions otherwise, so every change
 * to the nodes or the mode shows only after that call. Every node's data must be a
 * CShowNodeDataSession. getView reuses recycled rows through a ListItemView tag and picks each
 * row's icon from the mode and the message setting.
 */
package com.elretor.module.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 会话列表适配器
 */

public class SessionAdapter extends BaseAdapter implements View.OnClickListener, AbsListView.RecyclerListener  {
	private static final String TAG = "SessionAdapter";
	
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Unfiltered source list; the rows on screen come from showList, never directly from here.
	 */
	private List<CShowNode> m_lsNodes = new ArrayList<CShowNode>();
	private List<CShowNode> showList = new ArrayList<CShowNode>();

	public SessionAdapter(Context context) {
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Locks on the class object, the same lock SessionSearchListAdapter's mutators hold, so
	 * additions to any adapter of either class are serialized together.
	 */
	public void AddNodes(List<CShowNode> lsNodes) {
		synchronized(SessionAdapter.class) {
			m_lsNodes.addAll(lsNodes);
			notifyDataSetChanged();
		}
	}
	
	public void ClearAndAddNodes(List<CShowNode> lsNodes) {
		synchronized(SessionAdapter.class) {
			m_lsNodes.clear();
			m_lsNodes.addAll(lsNodes);
			notifyDataSetChanged();
		}
	}
	// 是否只显示绑定任务的会话
	private boolean isTaskTab;

	/**
	 * Only stores the flag; the rows change on the next notifyDataSetChanged, which reads it.
	 */
	public void setTaskModel(boolean isTaskTab) {
		this.isTaskTab = isTaskTab;
	}
	public boolean isTaskTab(){
		return this.isTaskTab;
	}
	
	/**
	 * Rebuilds the filter before the list redraws. For example, with node A bound to a task and B
	 * not, the task mode shows [A] and the other mode [B]. A node whose data is not a
	 * CShowNodeDataSession makes the cast throw.
	 */
	@Override
	public void notifyDataSetChanged() {
		showList.clear();
		if(isTaskTab){
			for(CShowNode node :m_lsNodes){
				CShowNodeDataSession nds = (CShowNodeDataSession) node.getINodeData();
				if (nds.getSessionDto().isBindTask()) {
					showList.add(node);
				} 
			}
		}else{
			for(CShowNode node :m_lsNodes){
				CShowNodeDataSession nds = (CShowNodeDataSession) node.getINodeData();
				if (!nds.getSessionDto().isBindTask()) {
					showList.add(node);
				}

			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0..size-1 give null instead of throwing.
		return position > -1 && position < showList.size() ? showList.get(position)  : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a node when showList is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView item = null;
		// A new row is inflated and its children cached only when no recycled view is given; a
		// recycled view reuses its cached holder.
		if (convertView == null) {
			item = new ListItemView();
			convertView =inflater.inflate(R.layout.session_one_listitem, null);
			item.imageViewLayout = (LinearLayout)convertView.findViewById(R.id.session_image_frame);
			item.wholeView = (RelativeLayout)convertView.findViewById(R.id.session_one_list);
			item.sessionImage = (ImageView)convertView.findViewById(R.id.session_state_image);
			item.sessionpName = (TextView)convertView.findViewById(R.id.session_name);
			convertView.setTag(item);
		}else {
			item = (ListItemView) convertView.getTag();
		}
		
		CShowNode node = showList.get(position);

		CShowNodeDataSession sessionData = (CShowNodeDataSession) node.getINodeData();

		Bitmap bitmap = null;
		// The task mode uses one icon for all rows; otherwise a message setting of 0 selects
		// group_open and any other value group_close.
		if(isTaskTab){
			bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion);
		}else{
			if (sessionData.getMsgSetting() == 0) {
				 bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
			}else {
				 bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
			}
		}
			item.sessionImage.setImageBitmap(bitmap);
		item.sessionpName.setText(node.getName());
		item.imageViewLayout.setTag(node.getId());
		return convertView;
	}

	private final class ListItemView {
		public LinearLayout imageViewLayout;
		public RelativeLayout wholeView;
		private ImageView sessionImage;
		private TextView sessionpName;
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * Only the full list is emptied and dropped; showList keeps its rows, and since
	 * notifyDataSetChanged iterates m_lsNodes, the adapter must not be fed or refreshed after
	 * this.
	 */
	public void dispose() {
		if (m_lsNodes != null) {
			m_lsNodes.clear();
			m_lsNodes = null;
		}
	}

	/**
	 * Runs when a row leaves the screen for reuse and frees the drawing cache of its state image.
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		view.findViewById(R.id.session_state_image).destroyDrawingCache();

	}
}
