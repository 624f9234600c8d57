/*
 * Shows search results as a flat, unfiltered list of session nodes, using the same row layout as
 * SessionAdapter. The node list can be appended to, replaced or emptied, and each change calls
 * notifyDataSetChanged at once. getView fills a row's icon from the message setting (0 gives
 * group_open, any other value group_close) and its name, and sets this adapter as click listener
 * on the image frame. dispose clears and nulls the list, after which only setEmpty still checks
 * for null.
 */
package com.elretor.module.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SessionSearchListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private Context context;
	private List<CShowNode> m_lsNodes = new ArrayList<CShowNode>();
	
	public SessionSearchListAdapter(Context context) {
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Does nothing once dispose has nulled the list.
	 */
	public void setEmpty() {
		if (m_lsNodes != null) {
			m_lsNodes.clear();
			notifyDataSetChanged();
		}
	}

	public void AddNodes(List<CShowNode> lsNodes) {
		// Locks SessionAdapter.class, not this class, so these mutators are serialized with
		// SessionAdapter's as well.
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
	
	@Override
	public int getCount() {
		return m_lsNodes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty; otherwise the position goes straight to get, so it
		// must lie within 0..size-1.
		return m_lsNodes.size() > 0 ? m_lsNodes.get(position)  : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty list the given convertView, possibly null, is returned without being
		// filled.
		if (null != m_lsNodes && m_lsNodes.size() > 0) {
			ListItemView item = null;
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
			CShowNode node = m_lsNodes.get(position);
			CShowNodeDataSession sessionData = (CShowNodeDataSession) node.getINodeData();
			if (sessionData.getMsgSetting() == 0) {
				Bitmap bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_open);
				item.sessionImage.setImageBitmap(bitmap);
			}else {
				Bitmap bitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.group_close);
				item.sessionImage.setImageBitmap(bitmap);
			}
			item.sessionpName.setText(node.getName());
			item.imageViewLayout.setTag(node.getId());
			// The adapter itself is the listener, and its onClick body is empty, so taps on the
			// frame do nothing further.
			item.imageViewLayout.setOnClickListener(this);
		}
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
	 * The list is nulled even if it was already null; after this the adapter must not be shown or
	 * fed again.
	 */
	public void dispose() {
		if (m_lsNodes != null) {
			m_lsNodes.clear();
		}
		m_lsNodes = null;
	}

}
