/*
 * Binds group members to list rows with a head picture, a name, and a label for the initiator
 * (role 4) or for executors, and in manage mode lets non-initiator rows open a remove button. Each
 * binding wires listeners holding this adapter: the delete button opens a per-row remove button
 * tracked in lastMenuHolder, a touch on the row hides it, and the remove button deletes the
 * member, through a confirm dialog first when the member is an executor. Executors are marked only
 * when the session from setSession has type 1 and the uid was loaded by setExecutorList.
 */
package com.elretor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.session.SessionUserInfoListActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.task.Task;
import com.elretor.util.HeadPicLoader;
import com.elretor.view.ConfirmCancelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupUserAdapter extends BaseAdapter implements AbsListView.RecyclerListener{
	Context context;
	private List members;
	private LayoutInflater inflater;
	@SuppressLint("UseSparseArrays")
	Map<Integer, UserStatusInfo> itemStates = new HashMap<Integer, UserStatusInfo>();
	
	Map<Integer, UserBaseInfo> userInfoCache =new ConcurrentHashMap<Integer, UserBaseInfo>();
	/**
	 * Holder of the row whose remove button was opened last; the slide listener and hideMenu read
	 * it so an open button is closed before another opens.
	 */
	GroupUserViewHolder lastMenuHolder;
	private boolean manageMode;
	@SuppressLint("UseSparseArrays")
	Map<Integer, UserBaseInfo> executorInfo = new HashMap<Integer, UserBaseInfo>();
	private int groupId;
	public GroupUserAdapter(Context c, List members, int groupId) {
		if (members == null){
			members = new ArrayList<UserInfoDto>();
		}else {
			this.members = members;
		}
		context = c;
		this.groupId = groupId;
		inflater = LayoutInflater.from(context);
	}
	protected SessionInfoDto session;
	/**
	 * Unlike the search adapter, the name is just the user manager's name, plus a fixed suffix for
	 * the current user.
	 */
	private String buildDisplayName(UserInfoDto member){
		String userName = IMOApp.getInstance().getUserManager().getUserName(member.getUid());
		String name;
		if(member.getUid() == NetworkConstants.myUid)
		{
			name = userName+IMOApp.getInstance().getString(R.string.my_pc1);
		}else
		{
			name = userName;
		}
		return name;
	}
	/**
	 * Clears first so users no longer assigned lose their label; a null assignee list leaves the
	 * map empty, and each entry is cast to UserBaseInfo.
	 */
	public void setExecutorList(Task task){
		executorInfo.clear();
		List assigneeList = task.getAssignUsers();
		if(assigneeList != null){
			for(Object obj : assigneeList){
				UserBaseInfo info =(UserBaseInfo) obj;
				executorInfo.put(info.getUid(), info);
			}
		}
	}
	public void putUserInfo(UserBaseInfo info){
		userInfoCache.put(info.getUid(), info);
	}
	public void putItemState(int uid, UserStatusInfo statusInfo)
	{
		itemStates.put(uid, statusInfo);
	}
	@Override
	public int getCount() {
		if(members != null)
		return members.size();
		else
			return 0;
	}

	
	
	@Override
	public Object getItem(int postion) {
		return getMember(postion);
	}

	public UserInfoDto getMember(int postion) {
		if (members != null)
			return (UserInfoDto) members.get(postion);
		else
			return null;
	}

	public void setSession(SessionInfoDto session) {
		this.session = session;
	}

	@Override
	public long getItemId(int postion) {

		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		if (members.size() <= 0) {
			return convertView;
		}
		// New listener objects per binding, holding only this adapter; they find the member
		// through the row's tag rather than a captured position.
		View.OnClickListener slideListener = new SlideMenuClickListener(this);
		View.OnClickListener deleteListener = new RemoveClickListener(this);
		View.OnTouchListener touchListener = new TouchDismissListener(this);
		GroupUserViewHolder holder= null;
		if (convertView == null) {
			holder = new GroupUserViewHolder();
			convertView = inflater.inflate(R.layout.group_user_listitem, null);
			holder.faceView = (ImageView)convertView.findViewById(R.id.group_user_list_face_frame);
			holder.nameView= (TextView) convertView.findViewById(R.id.group_user_name);
			holder.identifyView = (TextView)convertView.findViewById(R.id.tv_identify);
			holder.deleteButton=(Button)convertView.findViewById(R.id.btn_delete);
			holder.deleteUserButton = (Button)convertView.findViewById(R.id.btn_delete_user);
			holder.onlineView = (ImageView)convertView.findViewById(R.id.onlineState);
			holder.triangleView = (ImageView)convertView.findViewById(R.id.triangle_img);
			// Position is refreshed on reuse too, because the click listeners read it from the row
			// tag to pick the member to act on.
			holder.position = postion;
			convertView.setTag(holder);
		} else
		{
			holder = (GroupUserViewHolder) convertView.getTag();
			holder.position = postion;
		}

		UserInfoDto member = (UserInfoDto)members.get(postion);
		if(member != null)
		{
			String name = buildDisplayName(member);
			holder.nameView.setText(name);
			int sex = member.getFlag();
			UserBaseInfo ext = userInfoCache.get(member.getUid());
			if(ext != null)
				sex = ext.getSex();
			HeadPicLoader.getInstance().showHeadPic(holder.faceView,member.getUid(), name, sex == 1);
			if(member.getRole() == 4){
				holder.identifyView.setVisibility(View.VISIBLE);
				holder.identifyView.setText("【发起人】");
			}else if(isExecutor(member.getUid())){
				holder.identifyView.setText("执行者");
				holder.identifyView.setVisibility(View.VISIBLE);
			}else{
				holder.identifyView.setVisibility(View.GONE);
			}
			
		}
		// Reset on every binding so a recycled row never shows a remove button opened for another
		// member.
		holder.deleteUserButton.setVisibility(View.GONE);
		
		// the initiator can never be removed, so it gets no delete button
		if(manageMode)
		{
			if(member.getRole() != 4){
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.triangleView.setVisibility(View.GONE);
			}else{
				holder.deleteButton.setVisibility(View.GONE);
				holder.triangleView.setVisibility(View.VISIBLE);
			}
		}else
		{
			holder.deleteButton.setVisibility(View.GONE);
			holder.triangleView.setVisibility(View.VISIBLE);
		}

		holder.deleteUserButton.setOnClickListener(deleteListener);
		holder.deleteButton.setOnClickListener(slideListener);
		convertView.setOnTouchListener(touchListener);
		
		return convertView;
	}
	public final class GroupUserViewHolder {
		private ImageView faceView;
		private TextView nameView;
		private TextView identifyView;
		private Button deleteButton;
		private ImageView onlineView;
		Button deleteUserButton;
		private ImageView triangleView;
		int position;
	}
	boolean isExecutor(int uid){
		// Only sessions of type 1 mark executors; for any other type, or before setSession, this
		// is false even for uids in the map.
		return session != null && session.getSessionType() == 1 && executorInfo.get(uid) != null;
	}
	
	void removeMember(UserInfoDto member){
			// Deletes by group id, corp id and uid, then posts message 3 to the hosting activity's
			// handler; the context must be a SessionUserInfoListActivity or the cast fails.
			IMOApp.getInstance().getSessionManager().deleteSessionMember(groupId,  member.getCorpId(), member.getUid());
			((SessionUserInfoListActivity)context).getMyUIHandler().obtainMessage(3).sendToTarget(); // 3: reload the member list
	}
	/**
	 * The sure button runs ConfirmRemoveListener, so the member is removed only after the user
	 * confirms.
	 */
	final void confirmRemove(final UserInfoDto member){
		ConfirmCancelDialog dialog = new ConfirmCancelDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.task_remove_executor_msg));
		dialog.setSureClickListener(new ConfirmRemoveListener(this, dialog, member));
		dialog.show();
	}
	
	
	public void hideMenu()
	{
		// Hides the open remove button but keeps lastMenuHolder, so the next delete-button tap
		// opens a new one straight away.
		if(lastMenuHolder!= null && lastMenuHolder.deleteUserButton.getVisibility() == View.VISIBLE)
		{
			lastMenuHolder.deleteUserButton.setVisibility(View.GONE);
		}
	}
	public void setManageMode(boolean mode)
	{
		// Read in getView, so it affects rows bound afterwards, not rows already shown.
		manageMode = mode;
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
		
	}
}
