/*
 * List adapter that shows groups and sessions as icon rows. Each row gets an open or closed icon
 * chosen by the node's level, the node's name, and the node's data id tagged on the image frame.
 * setItems or setData copies new nodes in and refreshes the list. release empties the list and
 * drops it along with the context and inflater, so it must be the last call.
 */
package com.elretor.adapter;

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
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupIconAdapter extends BaseAdapter implements View.OnClickListener,AbsListView.RecyclerListener{

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Holds TreeNode objects; getView casts each one and reads its type and data.
	 */
	private List items = new ArrayList();

	public GroupIconAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置所有的群列表
	 * 
	 * @param data
	 */
	public void setItems(List data){
		// Locks on the class object, so clear-and-refill is serialised across every instance;
		// elements are copied into this adapter's own list.
		synchronized (GroupIconAdapter.class) {
			items.clear();
			items.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	public void clearItems(){
	    // Empties the list and redraws with zero rows.
	    if(items != null){
	        items.clear();
	        this.notifyDataSetChanged();
	    }
	}

	public int getCount(){
		return items.size();
	}

	public Object getItem(int position){
		// Returns null only when the list is empty; on a non-empty list an out-of-range position
		// throws from the list.
		return items.size() > 0 ? (TreeNode) items.get(position) : null;
	}

	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		IconViewHolder holder = null;
		// With no items, the recycled or null view is returned untouched.
		if (items != null && items.size() > 0) {
            if (view == null) {
                holder = new IconViewHolder();
                view = inflater.inflate(R.layout.group_one_listitem, null);
                holder.imageFrame = (LinearLayout) view
                        .findViewById(R.id.group_image_frame);
                holder.itemLayout = (RelativeLayout) view
                        .findViewById(R.id.group_one_list);
                holder.image = (ImageView) view.findViewById(R.id.group_img);
                holder.name = (TextView) view.findViewById(R.id.group_name);
                view.setTag(holder);
            } else {
                holder = (IconViewHolder) view.getTag();
            }
            Bitmap bitmap = null;
            TreeNode item = (TreeNode) items.get(position);
            // QGroup nodes use the open icon for level 0 and the closed icon otherwise; every
            // other node type is cast to SessionNode.
            if(item.getType() == TreeNode.NodeType.eQGroup){
                QGroupNode itemObj = (QGroupNode) item.getData();
            
                if (itemObj.getGroupLevel() == 0)
                    bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_open);
                else
                    bitmap = AvatarUtil.getResourceAvatar(R.drawable.group_close);
            }else{
            	SessionNode itemObj = (SessionNode) item.getData();
                boolean enable = itemObj.isEnabledSession();
                // Sessions also switch on whether they are enabled: enabled ones use the
                // discussion icons, disabled ones the group icons. For example, level 0 and
                // disabled gives group_open.
                if(itemObj.getSessionLevel() == 0)
                    bitmap = AvatarUtil.getResourceAvatar(enable ? 
                    		R.drawable.task_discussion : R.drawable.group_open);
                else
                    bitmap = AvatarUtil.getResourceAvatar(enable ? 
                    		R.drawable.task_discussion_ban : R.drawable.group_close);
                
            }
            holder.image.setImageBitmap(bitmap);
            holder.name.setText(item.getDataName());
            // The node's data id is stored on the image frame as a boxed Integer tag.
            holder.imageFrame.setTag(Integer.valueOf(item.getDataId()));
        }
		return view;
	}

	public final class IconViewHolder {

		private ImageView image;

		private TextView name;

		public LinearLayout imageFrame;

		public RelativeLayout itemLayout;
	}

	public void onMovedToScrapHeap(View view){
	}

	/**
	 * Clears and drops every field; after this getCount and getView would read null.
	 */
	public void release(){
		if(items != null)
			items.clear();
		items = null;
		context = null;
		inflater = null;
	}

	@Override
	public void onClick(View v) {
		
	}

	

	/**
	 * Same as setItems.
	 */
	public void setData(List data){
		setItems(data);
	}

	/**
	 * Same as clearItems.
	 */
	public void clear(){
		clearItems();
	}
}
