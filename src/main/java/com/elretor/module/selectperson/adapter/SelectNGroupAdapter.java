package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.uidata.CShowNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the session picker: the session's name and a checkbox that shows whether the session is
 * in the shared selection map.
 */
public class SelectNGroupAdapter extends BaseAdapter {

	private Context mContext;
	private Map<Integer, CShowNode> selecetCheckMap;
	private List<CShowNode> lists;

	public SelectNGroupAdapter(Context context, List<CShowNode> nodes, Map<Integer, CShowNode> selecetCheckMap) {
		this.mContext = context;
		if (nodes != null) {
			lists = nodes;
		} else {
			lists = new ArrayList<CShowNode>();
		}
		this.selecetCheckMap = selecetCheckMap;
	}

	private boolean isSelected(int id) {
		CShowNode node = selecetCheckMap.get(id);
		return node != null && node.getNodeStatus() == CShowNode.eNodeStatus.eSelected;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public CShowNode getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_contact_item, null);
			holder = new ViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
			holder.mItemName = (TextView) convertView.findViewById(R.id.contactitem_nick);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CShowNode item = getItem(position);
		holder.tvCatalog.setVisibility(View.GONE);
		holder.ivAvatar.setImageResource(R.drawable.group_open);
		holder.mItemName.setText(item.getName());
		holder.cb.setChecked(isSelected(item.getId()));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		TextView tvCatalog;
		ImageView ivAvatar;
		TextView mItemName;
	}
}
