/*
 * Adapter for a ListView of session tree nodes. updateItems replaces the whole list and notifies
 * the view. getView fills a recycled row with the node's name and an open or closed group icon
 * chosen by session level. Each row keeps its ViewHolder in the row tag, and each row's image
 * frame is tagged with the node's data id and routed to this adapter's onClick. After release the
 * list is null, so getCount and getItem, which do not check for null, must not be called again.
 */
package com.elretor.module.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private LayoutInflater inflater ;
	/**
	 * Untyped list of TreeNode objects. getItem and getView cast each element to TreeNode, so any
	 * other element type throws ClassCastException.
	 */
	private List items = new ArrayList();
	
	public SessionListAdapter(Context context){
		this.context =  context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Empties the list in place and notifies the view. Unlike release, it leaves the adapter
	 * usable.
	 */
	public void clear() {
		if (items!=null){
			items.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies the argument's elements into the adapter's own list, so later changes to the argument
	 * stay hidden until the next call. A null argument throws only after the list has already been
	 * cleared.
	 */
	public void updateItems(List items) {
			synchronized (SessionListAdapter2.class) {
				this.items.clear();
				this.items.addAll(items);
				notifyDataSetChanged();
			}
	}
	
	public int getCount() {
		 return items.size();
	}

	public Object getItem(int position) {
		// Returns null only when the list is empty. An out-of-range position on a non-empty list
		// throws.
		return items.size() > 0 ? (TreeNode)items.get(position) : null;
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items move between updates.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// With an empty list, the given convertView is returned as it is, and it may be null.
		if(items != null && items.size()>0)
		{
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the row layout's own root layout params are not
				// applied.
				convertView = inflater.inflate(R.layout.session_one_listitem, null);
				holder.imageFrame = (LinearLayout) convertView
						.findViewById(R.id.session_image_frame);
				holder.listLayout = (RelativeLayout) convertView
						.findViewById(R.id.session_one_list);
				holder.stateImage = (ImageView) convertView
						.findViewById(R.id.session_state_image);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.session_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TreeNode o = (TreeNode) items.get(position);
			
			// The node's data must be a SessionNode, or this cast throws. Level 0 shows
			// group_open, and any other level, such as 1, shows group_close.
			if(((SessionNode)o.getData()).getSessionLevel() == 0)
			{		
				holder.stateImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
			}else 
			{
				holder.stateImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_close));
			}
			
			holder.nameText.setText(o.getDataName());
			// The data id tag tells a click handler which session's frame was tapped. The listener
			// is set again on every bind.
			holder.imageFrame.setTag(o.getDataId());
			holder.imageFrame.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	private final class ViewHolder {
				
		public LinearLayout imageFrame;
		private ImageView stateImage;
		private TextView nameText;
		public RelativeLayout listLayout;
	}

	public void release(){
		if(items!=null)
			items.clear();
		items = null;
	}
}
