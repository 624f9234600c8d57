/*
 * Shows one work ring that arrives in the launching intent under "ring". The title is the sender
 * and the source chat; the screen also lists the other participants, the day, the start time with
 * a direction icon and answered or missed state, and optional content. installViews first fills a
 * uid-to-name map, because the title, receptors and time text all read from it. It then renders
 * the screen, posts the waiting dialog, clears unread state for the source chat and accepts the
 * ring. Callbacks registered in bindEvents later copy newer ring data, react to group changes or
 * replace names, and post view work to the UI thread.
 */
package com.elretor.module.workmeeting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.util.AppLog;
import com.elretor.view.WaitingDialog2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * 会议详情界面
 */
public class WorkRingDetailActivity extends AbsBaseActivity {
	//会议标题
	private TextView meetingNameText = null;
	//会议参与人
	private TextView receptorsText = null;
	//完成按钮
	private LinearLayout finishButton = null;
	//获取接收者用户名
	private HashMap userNames = new HashMap(10);
	//会议日期
	private TextView timeText = null;
	//消息内容文字
	private TextView contentText = null;
	//消息内容布局
	private LinearLayout contentLayout = null;
	//查看会话历史按钮
	private TextView checkHistoryText = null;
	//拨入拨出图标
	private ImageView directionIcon = null;
	//接通时间
	private TextView startTimeText = null;
	//会话历史布局
	private RelativeLayout historyLayout = null;
	
	/**
	 * Stays null when the intent has no "ring" extra, and installViews then skips all rendering
	 * and the accept call.
	 */
	WorkRingRecentItem ring = null;
	WaitingDialog2 waitingDialog = null;
	
	/**
	 * Tag for the debug lines that trace the create time and the built start-time string.
	 */
	String logTag = "WorkRingDetailActivity";
	
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_ring_detail);
		finishButton = (LinearLayout)findViewById(R.id.ll_btn_finish);
		meetingNameText = (TextView) findViewById(R.id.tv_meeting_name);
		receptorsText = (TextView) findViewById(R.id.tv_meeting_receptors);
		startTimeText = (TextView)findViewById(R.id.tv_meeting_start);
		contentLayout = (LinearLayout)findViewById(R.id.ll_ring_content);
		contentText = (TextView)findViewById(R.id.tv_ring_content);
		timeText = (TextView) findViewById(R.id.tv_meeting_time);
		checkHistoryText = (TextView)findViewById(R.id.tv_meeting_check_history);
		directionIcon = (ImageView)findViewById(R.id.iv_meeting_inout);
		historyLayout = (RelativeLayout)findViewById(R.id.rl_meeting_history);
		
		ring = getIntent().getParcelableExtra("ring");
		if (ring != null) {
			StringBuilder receptors = new StringBuilder();
			// timeLength is the number of receivers. The sender goes into userNames first, then
			// each receiver uid as an Integer key.
			int timeLength = ring.getReceiversUid().size();
			//add sender 
			String userName =IMOApp.getInstance().getUserManager().getUserName(ring.getSenderUid());
			// Keys are boxed uids, so a sender who is also a receiver ends up as a single entry.
			// Names are what the user manager returns now; onGetUserInfoExt may replace them
			// later.
			userNames.put(ring.getSenderUid(), userName);
			for(int i = 0; i < timeLength; i++){
				userName = IMOApp.getInstance().getUserManager().getUserName(((Integer) ring.getReceiversUid().get(i)).intValue());
				userNames.put(ring.getReceiversUid().get(i), userName);
			}
			updateContent();
			
			// The content row is hidden here whatever updateContent just decided; only a later
			// updateContent call can show it again.
			contentLayout.setVisibility(View.GONE);
			
			// Called only after userNames is filled, because updateReceptors, refreshTitle and
			// updateDate all read names from it.
			updateReceptors();
			
			refreshTitle();
			
			updateDate();
			
			// Posts the waiting dialog; HideWaitingDialog, called from onEvt_Detail, posts its
			// dismissal.
			refreshAll();
			
			
			// Type 3 clears the session's unread count and type 2 marks the group read. Type 1
			// clears nothing, but every ring still reaches acceptRing.
			if(ring.getChatType() == 3){
				IMOApp.getInstance().getSessionManager().clearSessionUnread(ring.getChatId());
			}else if (ring.getChatType() == 2){
				IMOApp.getInstance().getQGroupManager().markQGroupRead(ring.getChatId());
			}
			IMOApp.getInstance().getWorkMeetingManager().acceptRing(ring.getRid());
		}
		
		
		
	}
	
	/**
	 * The title is the sender's name from userNames. For any chat type other than 1, the formatted
	 * come-from text is appended, holding the source name from getSourceText.
	 */
	final void refreshTitle(){
		StringBuilder title = new StringBuilder();
		title.setLength(0);
		title.append((String)userNames.get(ring.getSenderUid()));
		if(ring.getChatType() != 1){
			title.append(String.format(getString(R.string.meeting_and_ring_come_from),getSourceText()));
		}
		meetingNameText.setText(title.toString());
	}
	
	/**
	 * Returns the session name for type 3 and the group name for type 2. Any other type gets an
	 * empty string, so the come-from text then carries an empty name.
	 */
	private String getSourceText() {
		String sourceText = "";
		if(ring.getChatType() == 3){
			sourceText = IMOApp.getInstance().getSessionManager().getSessionName(ring.getChatId());
		}else if(ring.getChatType() == 2){
			sourceText =  IMOApp.getInstance().getQGroupManager().getQGroupName(ring.getChatId());
			
		}
		return sourceText;
	}
	/**
	 * Writes nothing when the create time is 0. Otherwise the text begins with a zero-padded hour
	 * and minute (9:05 becomes "09:05 "), followed by answered or missed. Direction 1 takes the
	 * state from getIsMissing. Any other direction uses the outgoing icon; if it is not marked
	 * missing, a flags value above 0 other than 1 still reads missed. For example, flags 2 gives
	 * missed, while 0 or 1 gives answered.
	 */
	private void updateStartTime() {
		StringBuilder sb = new StringBuilder();
		AppLog.logDebug(logTag, "update_start createtime = "+ring.getCreateTime());
		if(0l != ring.getCreateTime()){
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(ring.getCreateTime());
			sb.setLength(0);
			//hh:mm
			sb.append(String.format("%02d", start.get(Calendar.HOUR_OF_DAY)))
			.append(":")
			.append(String.format("%02d", start.get(Calendar.MINUTE)))
			.append(" ");
			//icon
			if(ring.getDirection() == 1){
				//未接来电
				if(1 == ring.getIsMissing()){
					directionIcon.setImageResource(R.drawable.wr_direction_in_missied);
					sb.append(getString(R.string.ring_missed));
				}else {
					directionIcon.setImageResource(R.drawable.wr_direction_in_normal);
					sb.append(getString(R.string.ring_answered));
				}
			}else {
				if(1 == ring.getIsMissing()){
					directionIcon.setImageResource(R.drawable.wr_direction_out);
					sb.append(getString(R.string.ring_missed));
				}else{
					directionIcon.setImageResource(R.drawable.wr_direction_out);
					if(ring.getFlags() > 0 && 1 != ring.getFlags() ){
						sb.append(getString(R.string.ring_missed));
					}else{
						sb.append(getString(R.string.ring_answered));
					}
				}
			}
			
			// Group and session rings get their text rebuilt as time, the launch label, the sender
			// name and the source, and the answered or missed word is dropped. The direction icon
			// chosen above is kept.
			if(2 == ring.getChatType() || 3 == ring.getChatType()){
				sb.setLength(0);
				sb.append(String.format("%02d", start.get(Calendar.HOUR_OF_DAY)))
				.append(":")
				.append(String.format("%02d", start.get(Calendar.MINUTE)))
				.append(" ");
				sb.append(getString(R.string.ring_launch)).append(" ");
				sb.append((String)userNames.get(ring.getSenderUid()));
				sb.append(String.format(getString(R.string.meeting_and_ring_come_from),getSourceText()));
			}
			AppLog.logDebug(logTag, "update_start timestring = "+sb.toString());
			startTimeText.setText(sb.toString());
		}
	}
	/**
	 * Shows the content row only for a non-null, non-empty work ring title and hides it otherwise.
	 * Visibility is changed only when it differs from the current state.
	 */
	final void updateContent(){
		String text = ring.getWorkringTitle();
		if(text != null && text.length() > 0){
			if(contentLayout.getVisibility() != View.VISIBLE){
				contentLayout.setVisibility(View.VISIBLE);
			}
			contentText.setText(text);
		}else {
			if (View.GONE != contentLayout.getVisibility()) {
				contentLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Joins every non-null name except the sender's, putting meeting_split only between names. The
	 * order comes from HashMap iteration, so it need not match the receivers list.
	 */
	final void updateReceptors(){
		StringBuilder sb = new StringBuilder();
		Set<Integer> keySet = userNames.keySet();
		for (int key : keySet) {
			String n = (String) userNames.get(key);
			if(n != null && key != ring.getSenderUid()){
				if(sb.length() > 0){
					sb.append(getResources().getString(R.string.meeting_split));
				}
				sb.append(n);
			}
		}
		receptorsText.setText(sb.toString());
	}
	
	/**
	 * Dates the ring by its create time, or by its timestamp when the create time is 0. It labels
	 * the day as today, yesterday or a full year, month and day. Calendar months start at 0, so
	 * the fourth month prints as 4. The start-time text is refreshed at the end in every case.
	 */
	final void updateDate(){
		StringBuilder sb = new StringBuilder();
		
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		if(ring.getCreateTime() == 0){
			day.setTimeInMillis(ring.getTimestamp());
		}else {
			day.setTimeInMillis(ring.getCreateTime());
		}
		
		// Year and day of year are compared: the previous calendar day shows yesterday, and any
		// other day shows the full date.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if(today.get(Calendar.YEAR) != day.get(Calendar.YEAR) || today.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)){
			if(yesterday.get(Calendar.YEAR) == day.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)){
				sb.append(getString(R.string.yesterday));
			}else {
				sb.append(day.get(Calendar.YEAR)).append(getResources().getString(R.string.year));
				sb.append(day.get(Calendar.MONTH)+1).append(getResources().getString(R.string.month));
				sb.append(day.get(Calendar.DAY_OF_MONTH)).append(getResources().getString(R.string.day));
			}
		}else {
			sb.append(getString(R.string.today));
		}
		
		timeText.setText(sb.toString());
		
		updateStartTime();
	}
	/**
	 * Both views are looked up in installViews, so they are null until it has run.
	 */
	@Override
	protected void registerEvents() {
		finishButton.setOnClickListener(new WorkRingDetailCloseListener( WorkRingDetailActivity.this));
		checkHistoryText.setOnClickListener(new WorkRingDetailChatListener(WorkRingDetailActivity.this));
	}

	/**
	 * Each string matches the name of a public handler below, so renaming a handler means changing
	 * its string too. unBindEvents removes all three registrations.
	 */
	@Override
	protected void bindEvents() {
		super.bindEvents();
		IMOApp.getInstance().getWorkMeetingManager().ringItemCallback.register(this,"onEvt_Detail");
		IMOApp.getInstance().getQGroupManager().qgroupListener.register(this,"onQGroupBiz");
		IMOApp.getInstance().getUserManager().userExtInfoCallback.register(this,"onGetUserInfoExt");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getWorkMeetingManager().ringItemCallback.unregister(this);
		IMOApp.getInstance().getQGroupManager().qgroupListener.unregister(this);
		IMOApp.getInstance().getUserManager().userExtInfoCallback.unregister(this);
	}
	
	/**
	 * The waiting dialog is dismissed on success and on error alike, and errorCode is unboxed.
	 * Only errorCode 0 with a non-null item copies the create time, timestamp, title and flags
	 * into ring; otherwise ring is left unchanged. View work is posted with runOnUiThread rather
	 * than done in this method.
	 */
	public void onEvt_Detail(WorkRingRecentItem item,Integer errorCode){
		HideWaitingDialog();
		if(0 == errorCode.intValue() && null!=item){
			ring.setCreateTime(item.getCreateTime());
			ring.setTimestamp(item.getTimestamp());
			ring.setWorkringTitle(item.getWorkringTitle());
			ring.setFlags(item.getFlags());
			runOnUiThread(new WorkRingDetailLoadRunnable(this));
			runOnUiThread(new WorkRingDetailRefreshRunnable(this)); // the copied times, title and flags show
		}
	}
	/**
	 * The opcode is ignored; only the group id is compared with the ring's chat id before a
	 * refresh is posted.
	 */
	public void onQGroupBiz(Integer opcode, Integer groupId) {
		if(groupId.intValue() == ring.getChatId()){
			runOnUiThread(new WorkRingDetailRefreshRunnable(this));
			
		}
	}
	/**
	 * Acts only on errorCode 0 with at least one profile. It replaces the name of each profile
	 * whose getLevel() value is already a key in userNames. Other profiles are ignored, so the map
	 * never gains keys. A reload is posted only in this case.
	 */
	public void onGetUserInfoExt(UserProfileItem[] userProfileItems,Integer errorCode,Integer stateCode){
		if((null != userProfileItems) && (userProfileItems.length > 0) && (errorCode == 0)){
			for (int i = 0; i < userProfileItems.length; i++) {
				if(userNames.containsKey(userProfileItems[i].getLevel())){
					userNames.put(userProfileItems[i].getLevel(), userProfileItems[i].getName());
				}
			}
			runOnUiThread(new WorkRingDetailReloadRunnable(this));
			
		}
		
	}
	/**
	 * Starts the waiting dialog by posting its show runnable to the UI thread.
	 */
	public void refreshAll() {
		runOnUiThread(new WorkRingDetailShowWaitingRunnable(this));
	}
	/**
	 * Can be called from any callback, because the dismissal is posted to the UI thread.
	 */
	@Override
	public void HideWaitingDialog() {
		//关闭loading
		runOnUiThread(new WorkRingDetailDismissWaitingRunnable(this));
	}
}
