/*
 * Binds QGroupUserDto group members to group_user_listitem rows with names from the user manager,
 * gender from cached UserBaseInfo when present, head pictures from IMOLoadUserHeadPic and creator
 * or admin labels. In delete mode a row's delete button reveals a second remove button. last_item
 * remembers the row whose remove button is showing, and a touch on any row or a tap on another
 * delete button hides it first. Confirming a removal shows a waiting dialog and asks the group
 * manager to kick that member by group id, cid and uid. dispose releases all held data.
 */
package com.elretor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.dto.User;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.group.QGroupUserDto;
import com.elretor.network.net.EngineConst;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.view.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QGroupUserListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	private LayoutInflater inflater;
	private Context context;
	private List<QGroupUserDto> list;
	/** 点击删除用户按钮，显示出删除用户按钮。然后点击除删除用户按钮的其他任何地方，则隐藏删除用户按钮(当前按钮未响应点击事件，只响应触屏事件)。 */
	private ListItemView last_item;
	private boolean isDeleteMode;// 是否为可删除群成员模式
	private int qgroupId;
	/**
	 * Status per uid: setStatusMap swaps in a whole new map, while setStatu writes into whichever
	 * map is current.
	 */
	Map<Integer, UserStatusInfo> userStatusMap = new HashMap<Integer, UserStatusInfo>();
	/**
	 * Base info per uid, filled by userBaseInfo; getView prefers its gender over the dto's when an
	 * entry exists.
	 */
	Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();
	
	private WaitingDialog dialog;
	
	/**
	 * isDeleteMode starts false until setDeleteMode is called.
	 */
	public QGroupUserListAdapter(Context context, List<QGroupUserDto> list,int groupid) {
		if (list == null) {
			this.list = new ArrayList<QGroupUserDto>();
		} else {
			this.list = list;
		}
		this.context = context;
		qgroupId = groupid;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 设置群成员数据。
	 * 
	 * @param list
	 *        List<QGroupUserDto>群成员集合。
	 */
	public void setData(List<QGroupUserDto> list) {
		// Only replaces the reference; the list view redraws after the caller calls
		// notifyDataSetChanged.
		if (list == null) {
			this.list = new ArrayList<QGroupUserDto>();
		} else {
			this.list = list;
		}
	}
	
	/**
	 * 通过uid获得群成员用户名称。
	 * 
	 * @param user
	 *        群成员对象。
	 * @return 群成员用户名称。
	 */
	private String getNameByUid(QGroupUserDto user) {
		// The name comes from the user manager by uid; the logged-in user's own row gets the
		// my_pc1 string appended.
		String name = IMOApp.getApp().getUserManager().getShowNameByUid(user.getUId());
		
		if (user.getUId() == EngineConst.uId) {
			name += IMOApp.getApp().getString(R.string.my_pc1);
		}
		return name;
	}
	
	/**
	 * 获得用户基础资料对象。
	 * 
	 * @param info
	 */
	public void userBaseInfo(UserBaseInfo info) {
		users.put(info.getUid(), info);
	}
	
	/**
	 * 设置用户状态信息。
	 * 
	 * @param userStatusMap
	 *        Map<Integer, UserStatuInfo>
	 */
	public void setStatusMap(Map<Integer, UserStatusInfo> userStatusMap) {
		this.userStatusMap = userStatusMap;
	}
	
	/**
	 * 设置用户状态信息。
	 * 
	 * @param uid
	 * @param statuInfo
	 */
	public void setStatu(int uid, UserStatusInfo statuInfo) {
		userStatusMap.put(uid, statuInfo);
	}
	
	/**
	 * 通过uid获得用户在线状态：在线、离线、繁忙等。
	 * 
	 * @param uid
	 * @return 该用户的在线状态标识
	 */
	private int getStatuByUid(int uid) {
		// Stays 0 when the map has no entry for the uid.
		int status = 0;
		UserStatusInfo state = userStatusMap.get(uid);
		if (null != state) {
			status = state.getStatusCode();
		}
		return status;
	}
	
	public int getCount() {
		return null != list ? list.size() : 0;
	}
	
	/**
	 * 通过uid获得用户头像。
	 * 
	 * @param uid
	 * @param cid
	 * @return 用户头像，未加载时为null。
	 */
	private Bitmap getUserHeadPic(int uid, int cid) {
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}
	
	public QGroupUserDto getItem(int position) {
		return null != list ? list.get(position) : null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemView item;
		if (list.size() > 0) {
			if (null == convertView) {
				item = new ListItemView();
				convertView = inflater.inflate(R.layout.group_user_listitem, null);
				item.sexImage = (ImageView) convertView.findViewById(R.id.group_user_list_face_frame);
				item.userName = (TextView) convertView.findViewById(R.id.group_user_name);
				item.tv_identify = (TextView) convertView.findViewById(R.id.tv_identify);
				item.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				item.btn_delete_user = (Button) convertView.findViewById(R.id.btn_delete_user);
				item.onlineState = (ImageView) convertView.findViewById(R.id.onlineState);
				item.triangle_img = (ImageView) convertView.findViewById(R.id.triangle_img);
				item.position = position;
				convertView.setTag(item);
			} else {
				item = (ListItemView) convertView.getTag();
				// position is written for fresh and recycled holders alike, so the tag always
				// names the row the view currently shows; the click listeners read it from there
				// instead of the bind-time position.
				item.position = position;
			}
			final QGroupUserDto user = list.get(position);
			if (null != user) {
				String name = getNameByUid(user);
				item.userName.setText(name);
				int sex = user.getSex();
				UserBaseInfo ub = users.get(user.getUId());
				if (null != ub) {
					sex = ub.getSex();
				}
				if (null != item.sexImage) {
					// sex 1 is passed as true and any other value as false; the display name goes
					// to the loader as well.
					item.sexImage.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(user.getUId(), context, name, sex == 1 ? true : false));
				}
				
				// 加载用户身份（管理员or群主），如果是普通用户不显示
				if (user.getRoleType() == 4) {
					// Role 4 gets the creator label, 3 the admin label, and anything else clears
					// the text so a recycled row keeps no old label.
					item.tv_identify.setText(context.getResources().getString(R.string.qgroup_role_creator));
				} else if (user.getRoleType() == 3) {
					item.tv_identify.setText(context.getResources().getString(R.string.qgroup_role_admin));
				} else {
					item.tv_identify.setText("");
				}
			}
			// #####判断该用户是否需要显示删除用户选项
			// 先隐藏删除用户按钮;删除模式下判断是否显示删除按钮
			item.btn_delete_user.setVisibility(View.GONE);
			if (isDeleteMode && position != 0 && user.getUId() != EngineConst.uId) {// 删除模式时显示删除按钮，首行和自己除外
				item.btn_delete.setVisibility(View.VISIBLE);
			} else {
				item.btn_delete.setVisibility(View.GONE);
			}
			// 删除模式下隐藏箭头图片
			if (isDeleteMode) {// 如果是管理模式
				item.triangle_img.setVisibility(View.GONE);
			} else {
				item.triangle_img.setVisibility(View.VISIBLE);
			}
			
			// Each listener climbs from the button with three getParent calls to reach the row
			// view holding the holder tag, so the button must stay three levels deep in
			// group_user_listitem for the cast to work.
			item.btn_delete_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = new User();
					ListItemView tem_item = (ListItemView) ((View) v.getParent().getParent().getParent()).getTag();
					QGroupUserDto dto = getItem(tem_item.position);
					user.setCid(dto.getCId());
					user.setUid(dto.getUId());
					user.setGroupId(qgroupId);
					showSimpleDialogue("确定要将该用户从本群中移除？", user);
				}
			});
			item.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListItemView tem_item = (ListItemView) ((View) v.getParent().getParent().getParent()).getTag();
					if (!tem_item.userName.getText().equals("加载中...")) {// 如果用户名字还为加载中则不能点击
						// While another row's remove button is showing, the first tap only hides
						// it and returns, so a second tap is needed to reveal this row's.
						if (last_item != null) {
							if (last_item.btn_delete_user.getVisibility() == View.VISIBLE) {
								last_item.btn_delete_user.setVisibility(View.GONE);
								return;// 隐藏之前的删除按钮，不显示当前选择的删除按钮
							}
						}
						// If last_item is this same row and its button is hidden, the button is
						// simply shown again with the push_right_in animation.
						last_item = tem_item;
						tem_item.btn_delete_user.setVisibility(View.VISIBLE);
						Animation trans = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
						tem_item.btn_delete_user.startAnimation(trans);
					}
				}
			});
			// Any touch on the row hides the revealed remove button; returning false leaves the
			// event unconsumed, so clicks and scrolling still reach the list.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					setLastDeleteViewGone();
					return false;
				}
			});
		}
		return convertView;
	}
	/**
	 * 是否能点击删除用户。
	 * 
	 * @return boolean true可删除列表其他区域，false不能。
	 */
	public boolean canClick() {
		// False before any remove button has been revealed; afterwards true only while that last
		// revealed button is visible.
		if (last_item != null) {
			return last_item.btn_delete_user.getVisibility() == View.VISIBLE;
		} else {
			return false;
		}
	}
	
	/**
	 * 隐藏上一个的时候多余的删除按钮。
	 */
	public void setLastDeleteViewGone() {
		if (last_item != null) {
			if (last_item.btn_delete_user.getVisibility() == View.VISIBLE) {
				last_item.btn_delete_user.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 初始化控件。
	 * 
	 */
	public final class ListItemView {
		/** 在线用户名称 */
		private TextView userName;
		/** 用户头像 */
		private ImageView sexImage;
		/** 在线状态 */
		private ImageView onlineState;
		/** 用户身份信息 */
		private TextView tv_identify;
		/** 删除按钮 */
		private Button btn_delete;
		/** 删除用户按钮 */
		private Button btn_delete_user;
		/** 箭头图片 */
		private ImageView triangle_img;
		/** 列表索引 */
		private int position;
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
		
	}
	
	private void showViewMobileByonlineState(View v, int status) {
		// Same bit extraction as in the other member adapter: bits 8 to 15 of the status decide
		// the visibility, and 0 means GONE.
		int fromEquipment = (status & 0x0000FFFF) >> 8;
		if (fromEquipment == 0) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}
	
	public void ShowWaitingDialog() {
		// A new WaitingDialog replaces the field on every call; touches outside do not close it,
		// so it stays up until HideWaitingDialog dismisses it.
		dialog = new WaitingDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void HideWaitingDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 提示消息。
	 * 
	 * @param title
	 *        String消息内容。
	 * @param user
	 *        User。
	 */
	private void showSimpleDialogue(String title, final User user) {
		AlertDialog.Builder builder = null;
		
		builder = new AlertDialog.Builder(context).setTitle("删除群成员").setMessage(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The waiting dialog opens before the kick request goes out and stays until
				// HideWaitingDialog is called.
				ShowWaitingDialog();
				IMOApp.getApp().getQGroupManager().qgroupOwnerKickUser(user.getGroupId(), user.getCid(), user.getUid());
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * 设置是否为可以删除群成员模式。
	 * 
	 * @param isDeleteMode
	 *        boolean是否为可删除模式。
	 */
	public void setDeleteMode(boolean isDeleteMode) {
		// Only stores the flag; rows change on their next getView, so notifyDataSetChanged is
		// needed to see the new mode.
		this.isDeleteMode = isDeleteMode;
	}
	
	/**
	 * Clears the list in place, which also empties the list object the caller passed in, then
	 * nulls every reference. Call it once, as the last use of the adapter, since list.clear()
	 * needs the list that it then sets to null.
	 */
	public void dispose() {
		context = null;
		list.clear();
		list = null;
		inflater = null;
		userStatusMap.clear();
		userStatusMap = null;
		users.clear();
		users = null;
		dialog = null;
		last_item = null;
	}
	
}
