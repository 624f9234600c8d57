/*
 * Builds and refills list rows for contact items, showing a head picture and a name. createView
 * inflates the row and keeps its image and text views in a holder set as the view tag. bindView
 * reads that tag back, so it only works on views made by createView. Items of type 4 get their
 * position and department from the corporate tree appended to the name.
 */
package com.elretor.module.selectperson.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;
import com.elretor.task.ViewFactory;
import com.elretor.util.HeadPicLoader;

public class ContactItemRenderer implements ViewFactory{

	@Override
	public View createView(Context context, Object item) {
		return createView(context, (ListItem)item);
	}

	@Override
	public void bindView(View view, Object item) {
		bindView(view, (ListItem)item);
	}
	
	public View createView(Context context, ListItem item){
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.list_select_item_user, null);
		
		ContactViewHolder holder = new ContactViewHolder();
		holder.avatar = (ImageView)root.findViewById(R.id.iv_head);
		holder.nickName = (TextView)root.findViewById(R.id.tv_nick_name);
		
		root.setTag(holder);
		
		// The item id is cast to int, keeping only its low 32 bits as the uid.
		int uid = (int)item.getId();
		
		holder.avatar.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(uid, IMOApp.getInstance(), item.getName(), false));
		
		// For state position "Engineer" in department "Sales", a name "Name" shows as "Name
		// (Engineer/Sales)"; with no state only the name is shown.
		if(4 == item.getObjBizType()){
			StringBuilder builder = new StringBuilder();
			TreeViewState state = IMOApp.getInstance().getCorpTreeManager().getState((int)
    				item.getId());
			builder.append(item.getName());
			if(state != null){
				builder.append(" (")
					.append(state.getPosition())
					.append("/")
					.append(state.getDepartment().getName())
					.append(")");
			}
			holder.nickName.setText(builder.toString());
		}else{
			holder.nickName.setText(item.getName());
		}
		
		
		// The bitmap is set first and a head-picture request for the same uid follows, with 0
		// where UserItemRenderer passes a cid.
		HeadPicLoader.getInstance().requestHeadPic(uid, 0);
		
		return root;
	}
	
	public void bindView(View view, ListItem item){
		ContactViewHolder holder = (ContactViewHolder)view.getTag();
		
		int uid = (int)item.getId();
		String name = item.getName();
		// Only the bare name is set here, without the position and department suffix that
		// createView adds for type 4.
		holder.nickName.setText(name);
		
		holder.avatar.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(uid, IMOApp.getInstance(), name, false));
		
		HeadPicLoader.getInstance().requestHeadPic(uid, 0);
	}
	
	private static class ContactViewHolder{
		public ImageView avatar;
		public TextView nickName;
	} 

}
