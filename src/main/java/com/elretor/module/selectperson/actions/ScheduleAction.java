/*
 * Opens the schedule screen of the first selected user. Candidates are users with details, and
 * recent group users are excluded. When run, it passes the user's cid, uid and name to
 * SchedulesActivity and reports a tracking event. The select screen is not told to finish.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.schedule.SchedulesActivity;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

public class ScheduleAction extends SelectPersonCommand3 {

	@Override
	public List getExcludedList() {
		return SelectPersonHelper.getRecentGroupUserInfos();
	}

	@Override
	public List getCandidateList() {
		return SelectPersonHelper.getUserInfosWithDetails();
	}

	@Override
	public int getMaxRetries() {
		if (hasActivity() && selectedItems != null) {
			if (selectedItems.size() <= 0) {
				ToastUtil.showLongToastRes((Context) activityRef.get(),
						R.string.select_contact_first);

				return 0;
			} else {
				// Only the first item is used, and it is taken as a UserBaseInfo.
				UserBaseInfo user = (UserBaseInfo) selectedItems.get(0);
				if (user != null) {
					int userCid = user.getCid();
					int userUid = user.getUid();
					String userName = user.getName();
					// A uid of -1 or an empty name stops here without opening anything.
					if (userUid == -1 || TextUtils.isEmpty(userName)) {
						return 0;
					}
					Intent intent = new Intent((Context) activityRef.get(),
							SchedulesActivity.class);
					// 自己的cid和uid都传为-1；
					if (userCid == NetworkConstants.myCid
							&& userUid == NetworkConstants.myUid) {
						userCid = -1;
						userUid = -1;
					}
					intent.putExtra("cid", userCid);
					intent.putExtra("uid", userUid);
					intent.putExtra("name", userName);
					((Activity) activityRef.get()).startActivity(intent);
					// The event is reported only after the schedule screen has been started.
					IMOApp.getInstance().reportEvent(
							"client_event",
							AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_schedule_entrance_in_the_setting));
				}
				return 0;
			}
		}
		return 0;
	}
}
