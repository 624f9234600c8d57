/*
 * Lists schedule notifications held in the app storage's message cache and opens the matching
 * local schedule when one is tapped. installViews builds the adapter and calls reloadSchedules,
 * which loads the cache into it and then marks the cache read; onNewIntent clears the adapter and
 * repeats that load. A tap looks up an enabled alarm row by the notification's schedule id through
 * the content resolver and starts ScheduleDetailsActivity with the stored schedule. It shows the
 * deleted-schedule toast instead when the notification is a deletion or no row matches.
 */
package com.elretor.module.schedule;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.PullRefreshListView;

import java.util.ArrayList;

public class ScheduleNotificationActivity extends AbsBaseActivity implements
        AdapterView.OnItemClickListener {

    private ScheduleNotificationAdapter adapter;

    private PullRefreshListView listView;
    private TextView loadingText;

    @Override
    protected void installViews() {
        setContentView(R.layout.schedule_notification);
        listView = (PullRefreshListView) findViewById(R.id.prl_schedule_notification);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        // The loading indicator is shown and animated here, but the list replaces it a few lines
        // later because reloadSchedules completes before installViews continues.
        listView.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) loadingText
                .getCompoundDrawables()[0];
        if (drawable != null) {
            drawable.start();
        }

        // The tracking event is only sent when the launching intent sets from_notice to true.
        if (getIntent().getBooleanExtra("from_notice", false)) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_push_click_view));
        }
        mTitleBar.setTitle("", IMOApp.getInstance().getString(R.string.schedule_notification));
        adapter = new ScheduleNotificationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        reloadSchedules();

        loadingText.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setSelection(0);

        // Invokes the unread-count event with fixed arguments; any exception is printed and does
        // not stop setup.
        try {
            CallbackRegistry.getInstance().unreadCountEvent.invoke(
                    Long.valueOf(9223372032559808515L),
                    Integer.valueOf(-2000));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reloadSchedules() {
        // The cache is read into the adapter first and only afterwards marked as read.
        ArrayList retArr = IMOApp.imoStorage.getMessageCache();
        adapter.setData(retArr);
        adapter.notifyDataSetChanged();

        IMOApp.imoStorage.markMessageCacheRead();

    }

    @Override
    protected void registerEvents() {
        // The title bar's left button is handled by ScheduleNotificationClickListener, which
        // receives this activity.
        mTitleBar.setLeftBtnListener(new ScheduleNotificationClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter index is one less than the clicked list position; when getSchedule yields
        // null, the tap does nothing.
        ScheduleNotification schedule = adapter.getSchedule(position - 1);
        if (schedule != null) {
            // Operation 2 is a deleted schedule.
            int status = schedule.getOpera();
            IMOApp.getInstance().reportEvent(
                    "client_event",
                    AppUtils.getEnumName(CommonConfig.TrackEvent
                            .schedule_schedule_entrance_in_the_detailed_information));
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_push_click_view));
            // Deleted-schedule notifications skip the database lookup and only show the toast.
            if (status == 2) {
                Toast.makeText(
                        this,
                        IMOApp.getInstance()
                                .getString(R.string.schedule_deleted),
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, ScheduleDetailsActivity.class);
                intent.putExtra("cid", schedule.getCid());
                intent.putExtra("uid", schedule.getUid());
                Cursor c = null;
                try {
                    // Matches rows whose srvId equals the notification's schedule id and whose
                    // enabled value is above zero; only the first row is used.
                    c = getContentResolver()
                            .query(CCalendar.AlarmColumns.CONTENT_URI,
                                    CCalendar.AlarmColumns.QUERY_COLUMNS,
                                    "srvId=? AND enabled>0",
                                    new String[]{String.valueOf(schedule
                                            .getScheduleId())}, null);
                    if (c.moveToFirst()) {
                        Schedule stored = Schedule.fromCursor(c);
                        intent.putExtra("schedule", stored);
                        startActivity(intent);
                    } else {
                        // No enabled local schedule with this server id.
                        Toast.makeText(
                                this,
                                IMOApp.getInstance().getString(
                                        R.string.schedule_deleted),
                                Toast.LENGTH_SHORT).show();
                    }
                } finally {
                    // The cursor is closed in finally whether or not a row was found.
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity empties the adapter before reloading, so
        // the list is rebuilt from the current cache.
        adapter.clear();
        reloadSchedules();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; the animation mode is set before the base class handles the
        // key.
        if (keyCode == 4) {
            setStartActivityAnimMode(2);
        }
        return super.onKeyDown(keyCode, event);
    }
}
