/*
 * Shows one work meeting passed in as the parcelable "meeting" extra: its title with a status
 * suffix, member names, appointment time, a day label, and start and end lines. Status 1 marks a
 * finished meeting, 2 a booked one, 3 a cancelled booking and any other value one in progress. The
 * status decides which rows are visible and which timestamp each line uses. installViews renders
 * from the extra, shows a waiting dialog and asks the server for details, while four manager
 * events, bound by method name, post runnables to the UI thread.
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
import com.elretor.util.CalendarUtils;
import com.elretor.view.WaitingDialog2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class WorkMeetingDetailActivity extends AbsBaseActivity {
	private LinearLayout finishButtonLayout;
	TextView cancelAppointmentView;
	private TextView meetingNameView;
	private TextView receptorsView;
	private RelativeLayout appointmentLayout;
	private TextView appointmentTimeView;
	private TextView repeatView;
	private TextView repeatStopView;
	private RelativeLayout historyLayout;
	private LinearLayout startLayout;
	private LinearLayout endLayout;
	private ImageView startInoutIcon;
	private ImageView endInoutIcon;
	private TextView startView;
	private TextView endView;
	private TextView timeView;
	private TextView checkHistoryView;
	WaitingDialog2 waitingDialog;
	WorkRingRecentItem meeting;
	String logTag = "WorkMeetingDetailActivity";
	// uid -> user name
	private HashMap memberNames = new HashMap(10);

	@Override
	protected void registerEvents() {
		cancelAppointmentView.setOnClickListener(new WorkMeetingCancelClickListener(this));
		finishButtonLayout.setOnClickListener(new WorkMeetingDetailCloseListener(this));
		checkHistoryView.setOnClickListener(new WorkMeetingChatClickListener(this));
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// Each bind names a public handler below by string, so renaming a handler breaks its event
		// without a compile error; unBindEvents must unbind the same four sources.
		IMOApp.getInstance().getWorkMeetingManager().detailEvent.bind(this, "onEvt_Detail");
		IMOApp.getInstance().getQGroupManager().qgroupListener.bind(this, "onQGroupBiz");
		IMOApp.getInstance().getUserManager().userExtInfoCallback.bind(this, "onGetUserInfoExt");
		IMOApp.getInstance().getWorkMeetingManager().cancelRingEvent.bind(this, "onCancelRing");

	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getWorkMeetingManager().detailEvent.unbind(this);
		IMOApp.getInstance().getQGroupManager().qgroupListener.unbind(this);
		IMOApp.getInstance().getUserManager().userExtInfoCallback.unbind(this);
		IMOApp.getInstance().getWorkMeetingManager().cancelRingEvent.unbind(this);
	}

	/**
	 * Error code 0 posts the cancelled-state runnable and 1 posts the failure runnable; 2 and any
	 * other code do nothing.
	 */
	public void onCancelRing(Integer eventType, Integer errCode) {
		if (errCode.intValue() == 0) {
			getMyUIHandler().post(new WorkMeetingCanceledRunnable(this));
		} else if (errCode.intValue() == 1) {
			getMyUIHandler().post(new WorkMeetingCancelFailRunnable(this));
		} else if (errCode.intValue() == 2) {
		}
	}

	public void onEvt_Detail(WorkRingRecentItem ring, Integer errCode) {
		// The waiting dialog is dismissed whether or not the request succeeded.
		HideWaitingDialog();
		if ((0 == errCode.intValue()) && (null != ring)) {
			// Only the two times are copied from the reply; title, status and members stay as they
			// came in the extra.
			meeting.setCreateTime(ring.getCreateTime());
			meeting.setTimestamp(ring.getTimestamp());
			runOnUiThread(new WorkMeetingRefreshRunnable(this));
		}
	}

	public void onQGroupBiz(Integer eventType, Integer object) {
		// The event's integer is compared with this meeting's chat id, so events for other groups
		// are ignored.
		if (object.intValue() == meeting.getChatId()) {
			runOnUiThread(new WorkMeetingCheckRunnable(this));
		}
	}

	public void onGetUserInfoExt(UserProfileItem[] userProfileItems, Integer errCode, Integer ssID) {
		if (userProfileItems != null && userProfileItems.length > 0) {
			if (0 == errCode.intValue()) {
				for (int i = 0; i < userProfileItems.length; i++) {
					// Profiles are matched to the uid keys by getLevel(). Only uids already in
					// memberNames are updated, so unknown profiles add no names.
					if (memberNames.containsKey(Integer.valueOf(userProfileItems[i].getLevel()))) {
						memberNames.put(Integer.valueOf(userProfileItems[i].getLevel()),
								userProfileItems[i].getName());
					}
				}
				// The reload is posted whenever the call succeeds with a non-empty array, even if
				// no key matched.
				runOnUiThread(new WorkMeetingReloadRunnable(this));
			}
		}
	}

	public void refreshView() {
		// Posts the show-waiting runnable. installViews calls this just before requesting the
		// detail, and onEvt_Detail dismisses it through HideWaitingDialog.
		runOnUiThread(new WorkMeetingShowWaitingRunnable(this));
	}

	private String getSourceName() {
		// Chat type 3 names a session and 2 a group; any other type yields an empty source name in
		// the start line.
		if (meeting.getChatType() == 3) {
			return IMOApp.getInstance().getSessionManager().getSessionName(meeting.getChatId());
		} else if (meeting.getChatType() == 2) {
			return IMOApp.getInstance().getQGroupManager().getQGroupName(meeting.getChatId());
		}
		return "";
	}

	/**
	 * Joins the non-null names with the meeting_split string placed only between them, so names A,
	 * null and B give A, separator, B. A HashMap does not keep insertion order, so the names can
	 * come out in any order. This method reads memberNames, so it must run after the map is
	 * filled.
	 */
	final void updateMembers() {
		StringBuilder sb = new StringBuilder();
		String name;
		Iterator it = memberNames.keySet().iterator();
		AppLog.logDebug(logTag, "update_member");
		while (it.hasNext()) {
			name = (String) memberNames.get(it.next());
			if (name != null) {
				if (sb.length() > 0) {
					sb.append(getResources().getString(R.string.meeting_split));
				}
				sb.append(name);
			}
		}
		receptorsView.setText(sb.toString());
	}
	final void updateStartTime() {
		StringBuilder sb = new StringBuilder();
		AppLog.logDebug(logTag, "update_start createtime=" + meeting.getCreateTime() + "timestamp=" + meeting.getTimestamp());
		// When both times are 0, the start line keeps its layout text.
		if ((0 == meeting.getCreateTime()) && (0 == meeting.getTimestamp())) {
		} else {
			Calendar c = Calendar.getInstance();

			// Bookings and cancelled bookings (status 2 and 3) start at the timestamp; other
			// statuses use the create time.
			if ((meeting.getWmStatus() == 3) || (meeting.getWmStatus() == 2)) {
				c.setTimeInMillis(meeting.getTimestamp());
			} else {
				c.setTimeInMillis(meeting.getCreateTime());
			}
			sb.setLength(0);
			// Hours and minutes are zero-padded to two digits, so 9:05 prints as 09:05 followed by
			// a space.
			sb.append(String.format("%02d", Integer.valueOf(c.get(Calendar.HOUR_OF_DAY)))).append(":")
					.append(String.format("%02d", Integer.valueOf(c.get(Calendar.MINUTE)))).append(" ");
			sb.append(getResources().getString(R.string.meeting_start)).append(" ");
			if (meeting.getDirection() == 1) {
				startInoutIcon.setImageResource(R.drawable.wr_direction_in_normal);
			} else {
				startInoutIcon.setImageResource(R.drawable.wr_direction_out);
			}

			sb.append((String) memberNames.get(Integer.valueOf(meeting.getSenderUid()))).append(
					String.format(getResources().getString(R.string.meeting_and_ring_come_from),
							getSourceName()));
			startView.setText(sb.toString());
		}
	}
	private void updateEndTime() {
		Calendar c;
		StringBuilder sb = new StringBuilder();
		// Only a finished meeting (status 1) with a non-zero timestamp gets an end line, and that
		// timestamp is used as its end time; every other case leaves the view as laid out.
		if ((meeting.getWmStatus() != 1) || (0L == meeting.getTimestamp())) {
		} else {
			c = Calendar.getInstance();
			c.setTimeInMillis(meeting.getTimestamp());
			sb.setLength(0);
			sb.append(String.format("%02d", Integer.valueOf(c.get(Calendar.HOUR_OF_DAY)))).append(":")
					.append(String.format("%02d", Integer.valueOf(c.get(Calendar.MINUTE)))).append(" ");
			sb.append(getResources().getString(R.string.meeting_end)).append(" ");
			if (meeting.getDirection() == 1) {
				endInoutIcon.setImageResource(R.drawable.wr_direction_in_normal);
			} else {
				endInoutIcon.setImageResource(R.drawable.wr_direction_out);
			}
			endView.setText(sb.toString());
		}
	}
	/**
	 * Writes the day label and then refreshes the start and end lines, so one call redraws every
	 * time-based row.
	 */
	final void updateTime() {
		StringBuilder sb = new StringBuilder();
		AppLog.logDebug(logTag, "updateTime");
		Calendar c_now = Calendar.getInstance();
		Calendar c_task = Calendar.getInstance();
		// Subtracting a day rolls back into the previous year when needed, so on the first day of
		// a year c_yesterday lands on the last day of the year before; that is why YEAR and
		// DAY_OF_YEAR are compared together.
		Calendar c_yesterday = Calendar.getInstance();
		c_yesterday.add(Calendar.DAY_OF_YEAR, -1);

		// The day label prefers the create time and falls back to the timestamp when the create
		// time is 0.
		if (meeting.getCreateTime() == 0L) {
			c_task.setTimeInMillis(meeting.getTimestamp());
		} else {
			c_task.setTimeInMillis(meeting.getCreateTime());
		}
		// The calendar day before today shows "yesterday"; any other different day shows the
		// full date.
		if ((c_now.get(Calendar.YEAR) != c_task.get(Calendar.YEAR))
				|| (c_now.get(Calendar.DAY_OF_YEAR) != c_task.get(Calendar.DAY_OF_YEAR))) {
			if ((c_yesterday.get(Calendar.YEAR) == c_task.get(Calendar.YEAR))
					&& (c_yesterday.get(Calendar.DAY_OF_YEAR) == c_task.get(Calendar.DAY_OF_YEAR))) {
				sb.append(getString(R.string.yesterday));
			} else {
				// Other days print as year, month and day, each followed by its unit string, with
				// Calendar's zero-based month raised by one.
				sb.append(c_task.get(Calendar.YEAR)).append(getResources().getString(R.string.year));
				sb.append(c_task.get(Calendar.MONTH) + 1).append(getResources().getString(R.string.month));
				sb.append(c_task.get(Calendar.DAY_OF_MONTH)).append(getResources().getString(R.string.day));
			}
		} else {
			sb.append(getString(R.string.today));
		}
		timeView.setText(sb.toString());
		updateStartTime();
		updateEndTime();
	}
	@Override
	protected void installViews() {
		setContentView(R.layout.activity_meet_detail);
		finishButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_finish);
		cancelAppointmentView = (TextView) findViewById(R.id.tv_cancel_appointment);
		meetingNameView = (TextView) findViewById(R.id.tv_meeting_name);
		receptorsView = (TextView) findViewById(R.id.tv_meeting_receptors);
		appointmentTimeView = (TextView) findViewById(R.id.tv_meeting_appointment_time);
		repeatView = (TextView) findViewById(R.id.tv_meeting_appointment_repeat);
		repeatStopView = (TextView) findViewById(R.id.tv_meeting_appointment_repeat_stop);
		startView = (TextView) findViewById(R.id.tv_meeting_start);
		endView = (TextView) findViewById(R.id.tv_meeting_end);
		timeView = (TextView) findViewById(R.id.tv_meeting_time);
		checkHistoryView = (TextView) findViewById(R.id.tv_meeting_check_history);
		historyLayout = (RelativeLayout) findViewById(R.id.rl_meeting_history);
		appointmentLayout = (RelativeLayout) findViewById(R.id.rl_meeting_appointment);
		startLayout = (LinearLayout) findViewById(R.id.ll_meeting_start);
		endLayout = (LinearLayout) findViewById(R.id.ll_meeting_end);
		startInoutIcon = (ImageView) findViewById(R.id.iv_meeting_start_inout);
		endInoutIcon = (ImageView) findViewById(R.id.iv_meeting_end_inout);
		meeting = (WorkRingRecentItem) getIntent().getParcelableExtra("meeting");
		// Without the extra, nothing is rendered and no detail is requested.
		if (meeting != null) {
			StringBuilder builder = new StringBuilder();
			builder.append(meeting.getWorkringTitle());
			if (meeting.getWmStatus() == 1) {
				endLayout.setVisibility(View.VISIBLE);
				checkHistoryView.setVisibility(View.VISIBLE);
				builder.append(getResources().getString(R.string.meeting_over));
			} else if (meeting.getWmStatus() == 2) {
				cancelAppointmentView.setVisibility(View.VISIBLE);
				appointmentLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				builder.append(getResources().getString(R.string.meeting_dating));
			} else if (meeting.getWmStatus() == 3) {
				appointmentLayout.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				builder.append(getResources().getString(R.string.meeting_dating_canceled));
			} else {
				checkHistoryView.setVisibility(View.VISIBLE);				
				checkHistoryView.setText(getResources().getString(R.string.enter_workmeeting));
				builder.append(getResources().getString(R.string.meeting_ing));
			}
			meetingNameView.setText(builder.toString());
			builder.setLength(0);
			
			String name;
			int uid;
			int size = meeting.getReceiversUid().size();
			uid = meeting.getSenderUid();
			name = IMOApp.getInstance().getUserManager().getUserName(uid);
			memberNames.put(Integer.valueOf(meeting.getSenderUid()), name);
			for (int i = 0; i < size; i++) {
				uid = ((Integer) meeting.getReceiversUid().get(i)).intValue();
				name = IMOApp.getInstance().getUserManager().getUserName(uid);
				memberNames.put(meeting.getReceiversUid().get(i), name);
			}
			// This is called after the map is complete, and updateTime below also reads the
			// sender's name from the map.
			updateMembers();
			// Only bookings show an appointment time: the full date, a padded HH:mm, then the week
			// string and a weekday taken from DAY_OF_WEEK, where Calendar counts Sunday as 1.
			if ((meeting.getWmStatus() == 2) || (3 == meeting.getWmStatus())) {
				builder.setLength(0);
				Calendar calendar = Calendar.getInstance();
				long timeStamp = meeting.getTimestamp();
				calendar.setTimeInMillis(timeStamp);
				// The month is zero-based, hence the +1.
				builder.append(calendar.get(Calendar.YEAR)).append(getResources().getString(R.string.year));
				builder.append((calendar.get(Calendar.MONTH) + 1)).append(getResources().getString(R.string.month));
				builder.append((calendar.get(Calendar.DAY_OF_MONTH))).append(getResources().getString(R.string.day)).append(" ");
				builder.append(String.format("%02d", Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY))))
						.append(":").append(String.format("%02d", Integer.valueOf(calendar.get(Calendar.MINUTE))));
				builder.append(getResources().getString(R.string.week)).append(
						CalendarUtils.getChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK)));
				appointmentTimeView.setText(builder.toString());
			}
			// Renders with the extra's times first; the detail reply later replaces the create
			// time and timestamp and triggers a refresh.
			updateTime();
			refreshView();
			IMOApp.getInstance().getWorkMeetingManager().requestRingDetail(meeting.getRid());
		}
	}
	@Override
	public void HideWaitingDialog() {
		runOnUiThread(new WorkMeetingDismissWaitingRunnable(this));
	}
}
