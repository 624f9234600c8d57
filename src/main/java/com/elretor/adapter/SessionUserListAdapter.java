/*
 * Shows the members of a session in a details screen, each with avatar, display name and an
 * initiator or task-executor tag, and drives a two-step removal flow. setDeleteMode reveals a
 * delete button on every non-initiator row. Tapping it slides in a confirm button on that row
 * only, tracked in last_item. Tapping the confirm button kicks the member through the session
 * manager, with executors of a task group first asked to confirm in a dialog. Touching any row
 * hides the open confirm button. updateTaskInfo must have filled taskExecutorMap and setDto must
 * have set the session for executor tags and the extra dialog to appear.
 */
package com.elretor.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.User;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.session.SessionUserInfoListActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.entity.TaskInfo;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.view.ConfirmCancleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对话详情中，会话的用户列表
 *
 */
public class SessionUserListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	private LayoutInflater inflater;
	private List<SessionUserDto> list;
	private Context context;
	/**
	 * Session details. When null or not group type 1, no member counts as a task executor.
	 */
	protected SessionInfoDto dto;

	/**
	 * Set by setDeleteMode. getView reads it, so the list must be redrawn for a change to show.
	 */
	private boolean isDeleteMode;
	/**
	 * The row whose confirm-delete button was last revealed, used so only one is open at a time.
	 */
	private ListItemView last_item;
	@SuppressLint("UseSparseArrays")
	Map<Integer, UserStatusInfo> userStatusMap = new HashMap<Integer, UserStatusInfo>();
	Map<Integer, UserBaseInfo> users = new ConcurrentHashMap<Integer, UserBaseInfo>();
	private int sessionId;
	@SuppressLint("UseSparseArrays")
	Map<Integer, UserBaseInfo> taskExecutorMap = new HashMap<Integer, UserBaseInfo>();

	/**
	 * groupId is the session id later passed to sessionOwnerKickUser.
	 */
	public SessionUserListAdapter(Context context, List<SessionUserDto> list,
			int groupId) {
		if (null == list) {
			new ArrayList<SessionUserDto>();
		} else {
			this.list = list;
		}
		this.context = context;
		sessionId = groupId;
		inflater = LayoutInflater.from(context);
	}

	private String getNameByUid(
			SessionUserDto user) {
		// The current user's name gets the my_pc1 string appended. No account suffix is added
		// here.
		String name = IMOApp.getApp().getUserManager().getShowNameByUid(user.getUId());
		if (user.getUId() == EngineConst.uId) {
			name = name + IMOApp.getApp().getString(R.string.my_pc1);
		}
		return name;
	}

	public void updateTaskInfo(TaskInfo taskInfo) {
		// Clears first, so executors dropped from the task no longer show the tag. A null executor
		// list leaves the map empty.
		taskExecutorMap.clear();
		List<UserBaseInfo> exes = taskInfo.getExecutor();
		if (exes != null) {
			for (UserBaseInfo info : exes) {
				taskExecutorMap.put(info.getUid(), info);
			}
		}
	}

	public void userBaseInfo(UserBaseInfo userBaseInfo) {
		users.put(userBaseInfo.getUid(), userBaseInfo);
	}

	public void setStatusMap(Map<Integer, UserStatusInfo> statusMap) {
		this.userStatusMap = statusMap;
	}

	public void setStatu(int uid, UserStatusInfo info) {
		userStatusMap.put(uid, info);
	}

	private int getStatuByUid(int uid) {
		UserStatusInfo state = userStatusMap.get(uid);
		if (state != null) {
			return state.getStatusCode();
		}
		// 0 is returned for a uid with no status entry.
		return 0;
	}

	public SessionInfoDto getDto() {
		return dto;
	}

	public void setDto(SessionInfoDto dto) {
		this.dto = dto;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public SessionUserDto getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView item = null;
		if (list.size() > 0) {
			if (convertView == null) {
				item = new ListItemView();
				convertView = inflater.inflate(R.layout.group_user_listitem,
						null);
				item.sexImage = (ImageView) convertView
						.findViewById(R.id.group_user_list_face_frame);
				item.userName = (TextView) convertView
						.findViewById(R.id.group_user_name);
				item.tv_identify = (TextView) convertView
						.findViewById(R.id.tv_identify);
				item.btn_delete = (Button) convertView
						.findViewById(R.id.btn_delete);
				item.btn_delete_user = (Button) convertView
						.findViewById(R.id.btn_delete_user);
				item.onlineState = (ImageView) convertView
						.findViewById(R.id.onlineState);
				item.triangle_img = (ImageView) convertView
						.findViewById(R.id.triangle_img);
				item.position = position;
				convertView.setTag(item);
			} else {
				item = (ListItemView) convertView.getTag();
				// Position is refreshed on reuse because the click listeners read it from the tag
				// to find the right member.
				item.position = position;
			}

			SessionUserDto user = list.get(position);
			if (user != null) {
				String name = getNameByUid(user);
				item.userName.setText(name);
				// 设置用户的性别
				int sex = user.getSex();
				UserBaseInfo ub = users.get(user.getUId());
				if (ub != null) {
					sex = ub.getSex();
				}
				item.sexImage
						.setImageBitmap(IMOLoadUserHeadPic.getInstance()
								.getUserHeadPicByUid(user.getUId(), context,
										name, sex == 1));
				// Initiator takes precedence. A member who is both initiator and executor shows
				// only the initiator tag.
				if (user.getRoleType() == 4) {
					item.tv_identify.setVisibility(View.VISIBLE);
					item.tv_identify.setText("【发起人】");
				} else if (isTaskExecutor(user.getUId())) {
					item.tv_identify.setText("执行者");
					item.tv_identify.setVisibility(View.VISIBLE);
				} else {
					item.tv_identify.setVisibility(View.GONE);
				}
			}

			// The confirm button starts hidden on every bind, so a recycled row never shows a
			// stale one.
			item.btn_delete_user.setVisibility(View.GONE);
			if (isDeleteMode) {
				// The initiator, role type 4, never gets a delete button, only the triangle
				// indicator.
				if (user.getRoleType() != 4) {
					item.btn_delete.setVisibility(View.VISIBLE);
					item.triangle_img.setVisibility(View.GONE);
				} else {
					item.btn_delete.setVisibility(View.GONE);
					item.triangle_img.setVisibility(View.VISIBLE);
				}
			} else {
				item.btn_delete.setVisibility(View.GONE);
				item.triangle_img.setVisibility(View.VISIBLE);
			}

			item.btn_delete_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Climbs three parents to the row view that holds the ListItemView tag, so
					// this depends on the nesting in group_user_listitem.
					ListItemView tem_item = (ListItemView) ((View) v
							.getParent().getParent().getParent()).getTag();
					final SessionUserDto dto = getItem(tem_item.position);
					if (isTaskExecutor(dto.getUId())) {
						showDialog(dto);
					} else {
						removeUser(dto);
					}
				}
			});
			item.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ListItemView tem_item = (ListItemView) ((View) v
							.getParent().getParent().getParent()).getTag();
					// The first tap while another row's confirm button is open only closes that
					// one and returns, so a second tap is needed to open this row's button.
					if (tem_item.btn_delete_user.getVisibility() != View.VISIBLE) {
						if (last_item != null
								&& last_item.btn_delete_user.getVisibility() == View.VISIBLE) {
							last_item.btn_delete_user.setVisibility(View.GONE);
							return;
						}
						last_item = tem_item;
						tem_item.btn_delete_user.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(context,
								R.anim.push_right_in);
						tem_item.btn_delete_user.setAnimation(anim);
					}
				}
			});
			// Returns false so the touch still reaches normal row handling after the open confirm
			// button is hidden.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					setLastDeleteViewGone();
					return false;
				}
			});
		}

		return convertView;
	}

	/**
	 * True only for group type 1 sessions whose uid is in taskExecutorMap.
	 */
	private boolean isTaskExecutor(int uid) {
		if (dto == null)
			return false;
		if (dto.getGroupType() == 1) {
			if (taskExecutorMap.get(uid) != null) {
				return true;
			}
		}
		return false;
	}

	private void removeUser(SessionUserDto dto) {
		IMOApp.getApp().getSessionManager()
				.sessionOwnerKickUser(sessionId, dto.getCId(), dto.getUId());
		((SessionUserInfoListActivity) context).ShowWaitingDialog("");
	}

	private void showDialog(final SessionUserDto dto) {
		final ConfirmCancleDialog dialog = new ConfirmCancleDialog(context);
		dialog.setDialogMsg(context.getResources().getString(
				R.string.task_remove_executor_msg));
		dialog.setConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				removeUser(dto);
			}
		});
		dialog.show();
	}

	public final class ListItemView {
		private ImageView sexImage;

		private TextView userName;
		private TextView tv_identify;
		private Button btn_delete;
		private Button btn_delete_user;
		private ImageView onlineState;
		private int position;
		private ImageView triangle_img;
	}

	/**
	 * Returns true while a row's confirm-delete button is showing.
	 */
	public boolean canClick() {
		return (last_item != null && last_item.btn_delete_user.getVisibility() == View.VISIBLE);
	}

	public void setLastDeleteViewGone() {
		if (last_item != null
				&& last_item.btn_delete_user.getVisibility() == View.VISIBLE) {
			last_item.btn_delete_user.setVisibility(View.GONE);
		}
	}

	public void onMovedToScrapHeap(View view) {

	}

	/**
	 * Reads bits 8 to 15 of the state. Example: 0x0301 gives 3 and the view is shown, while 0x0001
	 * gives 0 and the view is hidden.
	 */
	private void showViewMobileByonlineState(View v, int state) {
		int p = state & 0xffff;
		int mobileState = p >> 8;
		if (mobileState == 0) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示简单的对话框
	 * 
	 * @param title
	 * @param user
	 */
	private void showSimpleDialogue(String title, final User user) {
		new AlertDialog.Builder(context)
				.setMessage(title)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				}).show();
	}

	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}
}
