/*
 * Shows a list of transaction events, each with its hour, minute, title, content and a marker
 * icon, fetched from the transaction manager for the current uid and cid. installViews shows a
 * network-error panel when no network is connected, sets the adapter over the events list and
 * requests the timeline with the loading panel showing. The result arrives in
 * onGetTransactionEventlist, bound by name in bindEvents. On success it tags the first morning,
 * afternoon and evening event and posts TimelineUpdateRunnable with the new list to the UI
 * handler. TimelineAdapter reads events directly, so changes to that list and the notifications
 * that follow belong on the UI thread.
 */
package com.elretor.module.transaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.CalendarUtils;
import com.elretor.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TransActionTimelineActivity extends AbsBaseActivity {

    ListView timelineList;
    private LinearLayout loadingLayout;
    /**
     * Backing list for TimelineAdapter, which indexes into it directly; no method in this class
     * adds to it.
     */
    ArrayList<TimelineEvent> events = new ArrayList<TimelineEvent>();
    TimelineAdapter timelineAdapter;
    LinearLayout netErrorLayout;
    ImageView noDataView = null;
    private Button retryButton;
    View footerView;

    @Override
    protected void installViews() {
        setContentView(R.layout.layout_transaction_timeline);

        noDataView = (ImageView) findViewById(R.id.background_nodata);

        loadingLayout = (LinearLayout) findViewById(R.id.lv_loading);
        netErrorLayout = (LinearLayout) findViewById(R.id.check_net_wrong);

        retryButton = (Button) findViewById(R.id.exchange_req_loading);

        // The error panel is only ever shown here, never hidden, and the request below is made
        // either way.
        if (!isNetworkAvailable()) {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
        timelineList = (ListView) findViewById(R.id.ls_timeline);

        footerView = getLayoutInflater().inflate(R.layout.trans_listview_foot, null);

        timelineAdapter = new TimelineAdapter();
        timelineList.setAdapter(timelineAdapter);

        loadTimeline();
    }

    final void loadTimeline() {
        // Only sends the request; the result comes back asynchronously through
        // onGetTransactionEventlist.
        IMOApp.getInstance().getTransactionManager().loadTimeline(NetworkConstants.uid, NetworkConstants.cid);
        showLoading();
    }

    public void onGetTransactionEventlist(Integer RequestTag, Integer retCode,
                                          ArrayList<TimelineEvent> eventList) {
        // With a non-zero retCode or a null list this method changes nothing on screen.
        if (retCode == 0 && eventList != null) {

            // Periods are tagged before the list is posted, so the UI only ever receives events
            // that are already tagged.
            assignPeriods(eventList);

            getMyUIHandler().post(new TimelineUpdateRunnable(this, eventList));//刷新UI
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    // marks the first event of the morning, afternoon and evening
    private void assignPeriods(ArrayList<TimelineEvent> events) {

        Calendar calendar = Calendar.getInstance();
        boolean morningAssigned = false, noonAssigned = false, nightAssigned = false;

        // The scan follows list order, so the first event means first in the list, not earliest in
        // time. Hours below 12 count as morning, 12 to 17 as noon and 18 and above as night, and
        // each period is tagged at most once. For events at 9:00, 10:00, 14:00 and 19:00 the
        // result is morning, normal, noon and night.
        for (TimelineEvent e : events) {
            calendar.clear();
            // Event times are seconds, converted to milliseconds for the Calendar.
            calendar.setTimeInMillis(e.getTime() * 1000L);
            int hourOfDay = CalendarUtils.getHourOfDay(calendar);
            if (hourOfDay < 12 && !morningAssigned) {
                e.setPeriod(TimelineEvent.TimePeriod.eMorning);
                morningAssigned = true;
            } else if (hourOfDay >= 12 && hourOfDay < 18 && !noonAssigned) {
                e.setPeriod(TimelineEvent.TimePeriod.eNoon);
                noonAssigned = true;
            } else if (!nightAssigned && hourOfDay >= 18) {
                e.setPeriod(TimelineEvent.TimePeriod.eNight);
                nightAssigned = true;
            }
        }
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setTitles("",
                resources.getString(R.string.timeline_title));

        mTitleBar.setLeftBtnListener(new TitleBackListener(this));

        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    final boolean isNetworkAvailable() {
        return NetworkUtils.isAnyNetworkConnected(this);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Bound by method name, so onGetTransactionEventlist must keep its name and parameter
        // list.
        IMOApp.getInstance().getTransactionManager().listener.bind(this, "onGetTransactionEventlist");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getTransactionManager().listener.unbind(this);
    }

    class TimelineAdapter extends BaseAdapter {

        public TimelineAdapter() {
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_timeline, null);

                holder.hourText = (TextView) convertView.findViewById(R.id.tv_time_hour);
                holder.minuteText = (TextView) convertView.findViewById(R.id.tv_time_minute);
                holder.eventText = (TextView) convertView.findViewById(R.id.tv_event);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.flagImage = (ImageView) convertView.findViewById(R.id.img_timeflag);

                convertView.setTag(holder);
            } else {
                // A recycled row may have been shrunk by an eNormal item, so the flag is reset to
                // 36dp with a -18dp left margin before it is reused; without this a period row
                // could show the small flag. The margin is always minus half the width, e.g. -18
                // for 36 and -5 for 10, shifting the flag left by half its size.
                holder = (ItemViewHolder) convertView.getTag();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.flagImage.getLayoutParams();
                lp.height = AppUtils.dpToPxGlobal(36);
                lp.width = AppUtils.dpToPxGlobal(36);
                lp.leftMargin = -AppUtils.dpToPxGlobal(18);
                holder.flagImage.setLayoutParams(lp);
            }

            TimelineEvent.TimePeriod period = events.get(position).getPeriod();

            long time = events.get(position).getTime();
            AppLog.logError("TransActionTimelineActivity", "createTime：" + new SimpleDateFormat("yyyy年MM月dd号 HH:mm").format(new Date(time * 1000)));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time * 1000L);
            int time_hour = CalendarUtils.getHourOfDay(c);
            int time_minute = CalendarUtils.getMinute(c);
            AppLog.logError("TransActionTimelineActivity", "time_minute：" + time_minute);
            AppLog.logError("TransActionTimelineActivity", "time_hour" + time_hour);
            // Pads to two digits, e.g. hour 9 becomes "09" and minute 5 becomes "05".
            String taskTimeHour = time_hour >= 10 ? (String.valueOf(time_hour)) : "0" + String.valueOf(time_hour);
            String taskTimeMin = time_minute >= 10 ? (String.valueOf(time_minute)) : "0" + String.valueOf(time_minute);

            holder.hourText.setText(taskTimeHour);
            holder.minuteText.setText(taskTimeMin);
            holder.eventText.setText(events.get(position).getTitle());
            holder.contentText.setText(events.get(position).getContent());
            // eNormal rows get the shrunken 10dp flag with the check icon; the three period rows
            // keep the full-size flag and show a sunrise, sun or moon.
            if (period == TimelineEvent.TimePeriod.eNormal) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.flagImage.getLayoutParams();
                lp.height = AppUtils.dpToPxGlobal(10);
                lp.width = AppUtils.dpToPxGlobal(10);
                lp.leftMargin = -AppUtils.dpToPxGlobal(5);
                holder.flagImage.setLayoutParams(lp);

                holder.flagImage.setImageResource(R.drawable.btn_check_off_pressed);
            } else if (period == TimelineEvent.TimePeriod.eMorning) {
                holder.flagImage.setImageResource(R.drawable.icon_sunrise);
            } else if (period == TimelineEvent.TimePeriod.eNoon) {
                holder.flagImage.setImageResource(R.drawable.icon_sun);
            } else if (period == TimelineEvent.TimePeriod.eNight) {
                holder.flagImage.setImageResource(R.drawable.icon_moon);
            }

            return convertView;
        }

    }

    /**
     * Holds a row's views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ItemViewHolder {
        public TextView hourText;
        public TextView minuteText;
        public TextView eventText;
        public TextView contentText;
        public ImageView flagImage;
    }

    // 单一事件类型
    public static class TimelineEvent {
        private String title;
        private String content;
        /**
         * Seconds, not milliseconds: every reader multiplies by 1000 before building a Calendar or
         * Date.
         */
        private long time;

        public enum TimePeriod {
            eNormal, eMorning, eNoon, eNight
        }

        /**
         * Starts as eNormal; only assignPeriods changes it, for at most one event per period.
         */
        private TimePeriod period = TimePeriod.eNormal;

        public void setPeriod(TimePeriod period) {
            this.period = period;
        }

        public TimePeriod getPeriod() {
            return this.period;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "EvenEntity{" +
                    "sContent='" + content + '\'' +
                    ", sTime='" + time + '\'' +
                    ", sTitle='" + title + '\'' +
                    '}';
        }
    }
}
