/*
 * Binds a list of User records to rows of the group_user_listitem layout for a group member list,
 * reusing row views through a ListItemView holder stored as the view tag. For each row getView
 * sets the name and a gender-based face and marks members of user type 3 as host or admin by
 * matching their cid and uid with the host ids given to the constructor. It decides whether the
 * row's delete button shows from the delete-mode flag, the logged-in ids in EngineConst and those
 * host ids. A tap on a visible delete button opens a confirmation dialog on the activity given to
 * the constructor.
 */
package com.elretor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.User;
import com.elretor.network.net.EngineConst;

import java.util.ArrayList;
import java.util.List;

public class GroupUserListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private Context context;
    private List<User> list;
    /**
     * Set only in the constructor; no setter exists, so changing the mode needs a new adapter.
     */
    private boolean isDeleteMode;
    private int hostCid;    // 房间owner的cid
    private int hostUid;    // 房间owner的uid
    
    /**
     * A non-null list is kept by reference, so changes the caller makes to it appear after the
     * list view redraws.
     */
    public GroupUserListAdapter(Context context, List<User> list, boolean isDeleteMode, int hostCid, int hostUid, Activity activity) {

        if (list == null) {
            list = new ArrayList<User>();
        
        } else {
            this.list = list;
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.isDeleteMode = isDeleteMode;
        this.hostCid = hostCid;
        this.hostUid = hostUid;
        this.activity = activity;
    }

    public int getCount() {
        return null != list ? list.size() : 0;
    }

    public Object getItem(int position) {
        return null != list ? list.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView item;
        // Rows are bound only while the list has entries; otherwise the view passed in is returned
        // unchanged.
        if (list.size() > 0) {
            // First use of a row view: inflate the layout and cache its children in a holder kept
            // as the view tag, so recycled rows skip findViewById.
            if (null == convertView) {
                item = new ListItemView();
                convertView = inflater.inflate(R.layout.group_user_listitem, null);
                item.sexImage = (ImageView) convertView.findViewById(R.id.group_user_list_face_frame);
                item.userName = (TextView) convertView.findViewById(R.id.group_user_name);
                item.tv_identify = (TextView) convertView.findViewById(R.id.tv_identify);
                item.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
                item.onlineState = (ImageView) convertView.findViewById(R.id.onlineState);
                convertView.setTag(item);
            } else {
                item = (ListItemView) convertView.getTag();
            }
            final User user = list.get(position);
            if (null != user) {
                item.userName.setText(user.getName());
                // Only sex 0 selects the girl face; 1 and every other value fall back to the boy
                // face.
                int sex = user.getSex();
                if(sex==1){
                	item.sexImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_boy));
                }else if(sex == 0){
                	item.sexImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_girl));
                }else{
                	item.sexImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_boy));
                }
				int status = 0;
				if (status == 0) {
					if(sex==1){
			        	item.sexImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_boy_unline));
			        }else if(sex == 0){
			        	item.sexImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_girl_unline));
			        }else{
			        	item.sexImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imo_default_face_boy_unline));
			        }
				}
				showViewByonlineState(item.onlineState, status);
				// 判断该用户是否需要显示删除用户选项
				if (user.getUserType() == 3) {
					// 判断该成员是否群主，并显示身份信息
					if (user.getCid() == hostCid && user.getUid() == hostUid) {
						item.tv_identify.setText("群主");
					} else {
						item.tv_identify.setText("管理员");
					}
					item.tv_identify.setVisibility(View.VISIBLE);
					// 只有管理员会显示删除选项，并且删除选项不会出现在自己的资料上
					if (EngineConst.cId == hostCid && EngineConst.uId == hostUid) {
						// 只有在删除模式时，并且不是自己的资料时，删除选项才出现
						if (isDeleteMode && user.getUid() != hostUid) {
							item.btn_delete.setVisibility(View.VISIBLE);
						} else {
							item.btn_delete.setVisibility(View.INVISIBLE);
						}
					} else {
						item.btn_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					// Members of any other user type get no identity label, and their delete
					// button follows the delete-mode flag alone, whoever is logged in.
					item.tv_identify.setVisibility(View.INVISIBLE);
					if (isDeleteMode) {
						item.btn_delete.setVisibility(View.VISIBLE);
					} else {
						item.btn_delete.setVisibility(View.INVISIBLE);
					}
				}
				
				// The listener is set again on every bind so it captures this row's current user;
				// a recycled view would otherwise keep an earlier row's user.
				item.btn_delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showSimpleDialogue(activity, "您确定删除该成员吗？", user);
					}
				});
            }
            
        }
        return convertView;
    }
    
    /**
     * 初始化布局控件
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
        /** 删除用户 */
        private Button btn_delete;
    }
    
    /**
     * Reads bits 8 to 15 of the status as the device value: for 0x0302, (0x0302 & 0xFFFF) >> 8 =
     * 3, so the view is shown. Any status below 0x0100 gives 0, and the view is removed from
     * layout with GONE.
     */
    private void showViewByonlineState(View v, int status) {
        int fromEquipment = (status & 0x0000FFFF) >> 8;
        if (fromEquipment == 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Builds a message dialog with confirm and cancel buttons on the given activity and shows it
     * at once.
     */
    private void showSimpleDialogue(Activity context, String title, User user) {
        AlertDialog.Builder builder = null;
        
        builder = new AlertDialog.Builder(context).setMessage(title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
    
}
