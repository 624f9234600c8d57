/*
 * Lists the schedules of one pager page and shows an empty-state text in place of the list when
 * there are none. Callers fill the list through addItem, addItems or deleteItem and then call
 * notifyDataSetChanged. That call refreshes the rows and switches visibility between the ListView
 * and TextView passed to setViews. getView binds each Schedule to a row holder. formatDate builds
 * a "start@end" string, and the holder splits its two halves into two text views. The isToday flag
 * chooses whether dates are labelled relative to the current day.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.network.net.EngineConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SchedulesAdapter extends BaseAdapter {
	private static final String TAG = "SchedulesAdapter";
	/**
	 * Month-day pattern, used when the ends fall on different days or away from today.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.getDefault());
	/**
	 * Hour:minute pattern, used when start and end fall on one day.
	 */
	private static final SimpleDateFormat sdfToday = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * Year-month-day pattern, used only to reduce a time to its local calendar day in formatDate.
	 */
	private static final SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private Context context;
	private LinkedList<Schedule> data;
	private boolean isToday;
	private ListView lvSchedules;
	private TextView tvNoSchedules;
	private int cid,uid;
	public SchedulesAdapter(Context context,int cId,int uId) {
		this.context = context;
		data = new LinkedList<>();
		// The given ids are kept only when both differ from -1; otherwise both come from
		// EngineConst.
		if(cId != -1 && uId != -1){
			this.cid = cId;
			this.uid = uId;
		}else{
			cid = EngineConst.cId;
			uid = EngineConst.uId;
		}
				
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public void setViews(ListView lv, TextView tv) {
		this.lvSchedules = lv;
		this.tvNoSchedules = tv;
	}

	/**
	 * Clears and refreshes at once, so the empty-state text shows immediately.
	 */
	public void resetData() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Unlike resetData, the add and delete methods do not refresh; call notifyDataSetChanged
	 * afterwards. Null items are ignored.
	 */
	public void addItem(Schedule item) {
		if (item != null) {
			data.add(item);
		}
		
	}

	public void addItems(List<Schedule> items) {
		if (items != null && items.size() > 0) {
			data.addAll(items);
		}
	}

	/**
	 * Removes every entry whose id equals the id of s, not only s itself. Matches are collected
	 * first so the list is not changed while it is being iterated.
	 */
	public void deleteItem(Schedule s) {
		if (s != null) {
			ArrayList<Schedule> items = new ArrayList<>();
			for (Schedule sc : data) {
				if (sc.getId() == s.getId()) {
					items.add(sc);
				}
			}
			data.removeAll(items);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (lvSchedules != null && tvNoSchedules != null) {
			if (getCount() > 0) {
				lvSchedules.setVisibility(View.VISIBLE);
				tvNoSchedules.setVisibility(View.GONE);
			}else {
				lvSchedules.setVisibility(View.GONE);
				tvNoSchedules.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchedulesItemViewHolder holder;
		// Rows are inflated once and their holder is kept in the view tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.schedules_item, null);
			holder = new SchedulesItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SchedulesItemViewHolder) convertView.getTag();
		}
		Schedule item = getItem(position);
		item.getScid();
		item.getSuid();
		convertView.setBackgroundResource(R.drawable.schedules_item_bg_normal);
			
		// Participants are the internal users plus the outer-system users, and either list may be
		// null; for example 1 + 1 = 2 shows the group icon.
		int cnts = 0;
		if(item.getUsers() != null){
			cnts = item.getUsers().size();
		}
		if(item.getOuterSystemUsers() != null){
			cnts += item.getOuterSystemUsers().size();
		}
		holder.showGroupIcon(cnts);
		String title = item.getTitle();
		holder.setTitle(title);
		// Start and end times are stored in seconds and are scaled to milliseconds for Calendar.
		long beginTime = item.getStartTime() * 1000L;
		long endTime = item.getEndTime() * 1000L;
		holder.setTime(formatDate(item.isFullDay(),beginTime, endTime));
		return convertView;
	}

	/**
	 * Returns either a single label or two parts joined by "@", which setTime splits into the
	 * start and end views. A full-day schedule within one calendar day gives only the all-day
	 * label. Otherwise, without isToday, one-day schedules show hours and minutes and longer ones
	 * show month and day. With isToday, the parts name yesterday, today or tomorrow where they
	 * apply. On a parse failure the empty string is returned.
	 */
	private String formatDate(boolean isFullDay,long beginTime, long endTime) {
		String res = "";
		Calendar cbt = Calendar.getInstance();
		cbt.setTimeInMillis(beginTime);
		Calendar cet = Calendar.getInstance();
		cet.setTimeInMillis(endTime);
		int ybt = cbt.get(Calendar.YEAR);
		int yet = cet.get(Calendar.YEAR);
		int mbt = cbt.get(Calendar.MONTH);
		int met = cet.get(Calendar.MONTH);
		int dbt = cbt.get(Calendar.DAY_OF_MONTH);
		int det = cet.get(Calendar.DAY_OF_MONTH);
		Calendar curr = Calendar.getInstance();
		if (isFullDay && ybt == yet && mbt == met && dbt == det) {
			res = "全天";
		} else if (!isToday) {
			if (ybt == yet && mbt == met && dbt == det) {
				res = sdfToday.format(cbt.getTime()) + "@"
						+ sdfToday.format(cet.getTime());
			} else {
				res = sdf.format(cbt.getTime()) + "@"
						+ sdf.format(cet.getTime());
			}
		} else {
			if (DateUtils.isToday(cbt.getTimeInMillis())
					&& DateUtils.isToday(cet.getTimeInMillis())) {
				res = sdfToday.format(cbt.getTime()) + "@"
						+ sdfToday.format(cet.getTime());
			} else {
				try {
					// day numbers of today, the start and the end, to label dates relative to today
					long lcurr = sdfYMD.parse(sdfYMD.format(curr.getTime()))
							.getTime() / (24 * 60 * 60 * 1000);
					long lbegin = sdfYMD.parse(sdfYMD.format(cbt.getTime()))
							.getTime() / (24 * 60 * 60 * 1000);
					long lend = sdfYMD.parse(sdfYMD.format(cet.getTime()))
							.getTime() / (24 * 60 * 60 * 1000);
					// Differences are in whole calendar days: 1 means the day before today, 0
					// today and -1 tomorrow. This branch covers schedules that ended before today;
					// one that started earlier and ended yesterday shows "M月d日@昨天".
					if (lcurr - lend > 0) {
						if (lcurr - lbegin == 1) {
							res = sdf.format(cbt.getTime()) + "@"
									+ sdf.format(cet.getTime());
						} else {
							if (lcurr - lend == 1) {
								res = sdf.format(cbt.getTime()) + "@昨天";
							} else {
								res = sdf.format(cbt.getTime()) + "@"
										+ sdf.format(cet.getTime());
							}
						}
					} else if (lcurr - lbegin > 0) {
						if (lcurr - lbegin == 1) {
							if (lcurr - lend == 0) {
								if (isFullDay) {
									res = "昨天@今天";
								}else {
									res = "昨天@" + sdfToday.format(cet.getTime());
								}
							} else {
								if (lcurr - lend == -1) {
									res = "昨天@明天";
								} else {
									res = "昨天@" + sdf.format(cet.getTime());
								}
							}
						} else {
							if (lcurr - lend == 0) {
								if (isFullDay) {
									res = sdf.format(cbt.getTime()) + "@今天";
								}else {
									res = sdf.format(cbt.getTime()) + "@" + sdfToday.format(cet.getTime());
								}
							} else {
								if (lcurr - lend == -1) {
									res = sdf.format(cbt.getTime()) + "@明天";
								} else {
									res = sdf.format(cbt.getTime()) + "@"
											+ sdf.format(cet.getTime());
								}
							}
						}

					} else {
						// Covers a start today or later. A start today with an end tomorrow gives
						// "HH:mm@明天", or "今天@明天" for a full-day schedule. A start after today
						// shows month and day for both ends.
						if (lcurr - lbegin == 0) {
							if (lcurr - lend == 0) {
								res = sdfToday.format(cbt.getTime()) + "@"
										+ sdfToday.format(cet.getTime());
							} else {
								if (lcurr - lend == -1) {
									if (isFullDay) {
										res = "今天@明天";
									}else {
										res = sdfToday.format(cbt.getTime()) + "@" + "明天";
									}
								} else {
									if (isFullDay) {
										res = "今天@" + sdf.format(cet.getTime());
									}else {
										res = sdfToday.format(cbt.getTime()) + "@" + sdf.format(cet.getTime());
									}
								}
							}
						} else {
							res = sdf.format(cbt.getTime()) + "@"
									+ sdf.format(cet.getTime());
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	class SchedulesItemViewHolder {
		private TextView tvTitle, tvStartTime, tvEndTime;
		private ImageView ivGroup;

		public SchedulesItemViewHolder(View item) {
			initView(item);
		}

		private void initView(View item) {
			tvTitle = (TextView) item.findViewById(R.id.tv_title);
			tvStartTime = (TextView) item.findViewById(R.id.tv_startime);
			tvEndTime = (TextView) item.findViewById(R.id.tv_endtime);
			ivGroup = (ImageView) item.findViewById(R.id.iv_schedule_group);
		}

		public void setTitle(CharSequence title) {
			tvTitle.setText(title);
		}

		public void setTime(CharSequence time) {
			// An "@" means formatDate produced a start and an end. The start is then pinned to the
			// bottom so the two lines stack, while a single label is centred vertically and the
			// end view is hidden.
			if (time.toString().contains("@")) {
				tvEndTime.setVisibility(View.VISIBLE);
				tvStartTime.setGravity(Gravity.LEFT | Gravity.BOTTOM);
				String[] strArr = time.toString().split("@");
				tvStartTime.setText(strArr[0]);
				tvEndTime.setText(strArr[1]);
			} else {
				tvStartTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tvStartTime.setText(time);
				tvEndTime.setVisibility(View.GONE);
			}
		}
		/**
		 * More than one participant shows the icon. Otherwise the icon is made INVISIBLE, which
		 * keeps its space so the row layout does not shift.
		 */
		public void showGroupIcon(int userCount){
			if(userCount > 1){
				ivGroup.setVisibility(View.VISIBLE);
			}else{
				ivGroup.setVisibility(View.INVISIBLE);
			}
		}

	}
	/**
	 * Empties the list without refreshing any views, unlike resetData.
	 */
	public void dispose() {
		data.clear();
	}
	@Override
	public Schedule getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return data.get(position);
		}
		return null;
	}
}
