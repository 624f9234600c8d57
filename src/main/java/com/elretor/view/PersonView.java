/*
 * Shows a grid of user avatars followed by add and minus tiles, backed by one list of items that a
 * nested BaseAdapter renders. addUsers and setUsers rebuild the list so user items come first and
 * the add and minus tiles sit at the end, or only the add tile when there are no users. removeItem
 * drops one entry, and drops the minus tile along with the last user. After each change the
 * adapter is notified and the count listener receives the number of users, and getUsers reads the
 * users back out in display order.
 */
package com.elretor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于显示人像
 *
 */
public class PersonView extends LinearLayout {
	private GridView gridView;
	private PersonAdapter adapter;
	/**
	 * Invariant: USER items come first, then ADD_LABEL and SUB_LABEL; with no users the list holds
	 * only ADD_LABEL.
	 */
	private List items = new ArrayList();	//保存多个
	private String addLabel = "添加执行者";
	private boolean canDeleteOwn = true;	//是否能删除自己

	public PersonView(Context context) {
		super(context);
		initView(context);
	}
	
	public PersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PersonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	
	/**
	 * 设置是否能够删除自己 默认是可以
	 * @param b
	 */
	public void setCanDeleteOwn(boolean b){
		canDeleteOwn = b;
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.view_persons, this);
		
		// A new view starts with just the add tile, which then also shows addLabel as its caption.
		items.add(new PersonItem(ItemType.ADD_LABEL, null));
		
		// content grid view
		adapter = new PersonAdapter();
		gridView = (GridView)contentView.findViewById(R.id.gv_persons);
		gridView.setAdapter(adapter);
	}
	
	
	/**
	 * 设置加号旁边的字 默认是“添加执行者”
	 * @param addLabel
	 */
	public void setAddLabelString(String addLabel){
		this.addLabel  = addLabel;
	}

	/**
	 * 设置item宽度
	 * @param columnWidth
	 */
	public void setColumnsWidth(int columnWidth){
		gridView.setColumnWidth(columnWidth);
		
		adapter.notifyDataSetChanged();
	}
	
	private int textColorFor(ItemType type) {
		return type == ItemType.USER ?
				  getContext().getResources().getColor(R.color.black)
				: getContext().getResources().getColor(R.color.task_hint_text_color);
	}
	
	private Bitmap loadAvatar(UserBaseInfo user) {
		return HeadPicLoader.getInstance().loadBitmap(user.getUid(), getContext(), user.getName(), user.isMale());
	}
	
	protected void removeItem(PersonItem item) {
		// When the last user goes, the list shrinks from 3 items to 2 (add and minus), and the
		// minus tile is then removed, leaving only the add tile.
		items.remove(item);
		// remove the - button
		if (items.size() == 2) {
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				PersonItem i = (PersonItem)it.next();
				if (i.type == ItemType.SUB_LABEL) {
					it.remove();
				}
			}
		}
		
		adapter.notifyDataSetChanged();
		if (countListener != null) {
			// The count is the size minus the two trailing tiles, so a size of 1 or 2 reports 0;
			// e.g. 5 items report 3 users.
			countListener.onChange(items.size() > 2 ? items.size() - 2 : 0);
		}
	}
	
	public void setUser(UserBaseInfo user) {
		ArrayList users = new ArrayList();
		users.add(user);
		setUsers(users);
	}
	
	
	public void setUsers(List users) {
		items.clear();
		addUsers(users);
	}
	
	public void addUsers(List users) {
		// Leaves edit mode, so the refreshed user tiles hide their delete buttons.
		adapter.setEditMode(false);
		
		// remove old [add_label] and [sub_label]
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			PersonItem i = (PersonItem)it.next();
			if (i.type == ItemType.SUB_LABEL 
			 || i.type == ItemType.ADD_LABEL) {
				it.remove();
			}
		}
		// A null list adds no users but still restores the tiles.
		if (users != null) {
			for (Iterator it = users.iterator(); it.hasNext(); ) {
				items.add(new PersonItem(ItemType.USER, (UserBaseInfo)it.next()));
			}
		}
		// Only the add tile is appended when there are no items, so the minus tile never appears
		// without a user.
		if(items != null && items.size() != 0){
			items.add(new PersonItem(ItemType.ADD_LABEL, null));
			items.add(new PersonItem(ItemType.SUB_LABEL, null));
		}else{
			PersonItem tempItem = new PersonItem();
			tempItem.type = ItemType.ADD_LABEL;
			items.add(tempItem);
		}
		
		adapter.notifyDataSetChanged();
		if (countListener != null) {
			countListener.onChange(items.size() > 2 ? items.size() - 2 : 0);
		}
	}

	OnAddClickListener addClickListener;

	public void setOnAddClickListener(OnAddClickListener clickListener){
		this.addClickListener = clickListener;
	}

	private OnCountChangeListener countListener;
	

	public void setOnCountChangeListener(OnCountChangeListener countListener) {
		this.countListener = countListener;
	}



	/**
	 * Returns a new list, so changing it does not alter the tiles.
	 */
	public List getUsers() {
		List users = new ArrayList();
		for(Iterator i = items.iterator();i.hasNext();){
			PersonItem item = (PersonItem) i.next();
			if(item.type == ItemType.USER){
				users.add(item.user);
			}
		}
		return users;
	}
	
	
	public interface OnAddClickListener{
		public void onClick(View v);
	}
	
	enum ItemType {
		USER, ADD_LABEL, SUB_LABEL,
	}
	
	/**
	 * One grid entry. user is set only for USER items, and the no-argument constructor leaves the
	 * type at USER until the caller changes it.
	 */
	class PersonItem {
		ItemType type = ItemType.USER;				//记录项目的类型
		UserBaseInfo user;							//记录用户的基本信息

		public PersonItem(){
			
		}
		public PersonItem(ItemType type, UserBaseInfo user) {
			super();
			this.type = type;
			this.user = user;
		}
	}
	
	class PersonAdapter extends BaseAdapter {
		final PersonView personView = PersonView.this;

		/**
		 * Off by default and reset by addUsers; while it is on, user tiles show their delete
		 * button.
		 */
		boolean inEditMode = false;
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		public void setEditMode(boolean editMode) {
			inEditMode = editMode;
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PersonItem item =(PersonItem)items.get(position);
			
			ViewHolder holder;
			
			// Rows are recycled: a ViewHolder is created and tagged once per new view and reused
			// afterwards, so every field below must be set on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.view_person_item, null);
				
				holder.deleteButton = (Button)convertView.findViewById(R.id.bt_delete);
				holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_pc);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Clears a listener that a recycled add or minus tile may still carry, since user
			// tiles set none on the avatar.
			holder.avatarView.setOnClickListener(null);
			holder.nameView.setTextColor(textColorFor(item.type));
			
			if (item.type == ItemType.USER) {
				holder.avatarView.setVisibility(View.VISIBLE);
				holder.nameView.setVisibility(View.VISIBLE);
				
				// avatar
				Bitmap avatar = loadAvatar(item.user);
				holder.avatarView.setImageBitmap(avatar);
				// name
				String name = IMOApp.getInstance().getUserManager().getNameByUid(item.user.getUid());
				if (!TextUtils.isEmpty(name) && name.length() > 5) {
					name = name.substring(0, 4) + "…";
				}
				holder.nameView.setText(name);
				
				// delete btn
				if (inEditMode) {
					// Even in edit mode, the own user's delete button is shown only when
					// canDeleteOwn is true.
					if(item.user.getUid() == NetworkConstants.selfUid){
						if(canDeleteOwn)
	    					holder.deleteButton.setVisibility(View.VISIBLE);
	    				else
	    					holder.deleteButton.setVisibility(View.GONE);
	    			}else{
	    				holder.deleteButton.setVisibility(View.VISIBLE);
	    			}
				} else {
					holder.deleteButton.setVisibility(View.GONE);
				}
				holder.deleteButton.setOnClickListener(new PersonItemClickListener(this, item));
				
			} else if(item.type == ItemType.ADD_LABEL) {
				// The caption shows only when the add tile is the sole item, that is, when there
				// are no users. Otherwise it is INVISIBLE, so the tile keeps its space.
				if(getCount()==1){
					holder.nameView.setVisibility(View.VISIBLE);
					holder.nameView.setText(addLabel);
				}else{
					holder.nameView.setVisibility(View.INVISIBLE);
				}
				
				
				holder.deleteButton.setVisibility(View.GONE);
				
				int id = R.drawable.contact_list_add_btn_normal;
				// The icon is scaled to the avatar view's current size, which is 0 for a view not
				// yet laid out.
				Bitmap scaled = AvatarUtil.scaleBitmapOrNull(AvatarUtil.getMiddleAvatarById(id), 
														            holder.avatarView.getWidth(), 
														            holder.avatarView.getHeight());
				holder.avatarView.setImageBitmap(scaled);
				holder.avatarView.setOnClickListener(new PersonDeleteClickListener(this));
			} else if (item.type == ItemType.SUB_LABEL) {
				holder.nameView.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.GONE);
				
				holder.avatarView.setImageResource(R.drawable.list_minus_btn_selector);
				int id = R.drawable.contact_list_minus_btn_normal;
				// Unlike the add tile, the minus icon goes through makeRoundedScaled with the
				// avatar view's current size.
				Bitmap scaled = AvatarUtil.makeRoundedScaled(AvatarUtil.getMiddleAvatarById(id), 
																holder.avatarView.getWidth(), 
												            	holder.avatarView.getHeight());
				holder.avatarView.setImageBitmap(scaled);
				holder.avatarView.setOnClickListener(new PersonToggleClickListener(this));
			}
			
			return convertView;
		}
	}
	
	class ViewHolder {
		Button deleteButton;
		ImageView avatarView;
		TextView nameView;
	}

	/**
	 * 人数改变的监听器
	 *
	 */
	public interface OnCountChangeListener {
		void onChange(int count);
	}
}
