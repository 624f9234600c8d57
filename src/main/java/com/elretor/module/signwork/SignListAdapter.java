/*
 * Supplies the rows of the sign-in and sign-out timeline from a list of SignRecord objects.
 * setItems replaces the contents and notifies the list, and clear drops them. getView builds each
 * row from its record and the one before it: the previous checkTime decides whether the row opens
 * a new day, which changes date labels, margins and icon placement. The margin helpers rebuild a
 * view's layout params as FrameLayout or LinearLayout params, so each suits only views whose
 * parent is that layout type. The context must be a SignWorkActivity, since the note listener and
 * the week-day label cast it.
 */
package com.elretor.module.signwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.CalendarUtils;
import com.elretor.view.DashedLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到、签退信息listview的adapter
 */
public class SignListAdapter extends BaseAdapter {
	/**
	 * Records in display order; null after clear() until the next setItems, and every reader
	 * checks for that.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	Context context;
	private final String tag = "SignListAdapter";

	/**
	 * The attached list view is not notified here; it sees 0 rows only when it next calls
	 * getCount.
	 */
	public void clear(){
		if(items != null){
			items.clear();
			items = null;
		}
	}
	
	/**
	 * 重新设置所有list数据
	 * @param items
	 */
	public void setItems(ArrayList items) {
		// Locks on the class object, so all adapter instances share one lock. The argument is
		// copied into this adapter's own list, so later changes to it are not seen; a null
		// argument throws in addAll.
		synchronized (SignListAdapter.class) {
			if (this.items == null) {
				this.items = new ArrayList();
			}
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	/**列表项布局用到的边距*/
	private final int contentLeftMargin = 12;
	/**
	 * These values go straight to setMargins, which takes pixels, not dp.
	 */
	private final int contentRightMargin = 12;
	private final int firstItemTopMargin = 40;
	private final int infoTopMargin = 8;
	
	public SignListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		if(null != this.items)
			return this.items.size();
		else
			return 0;
	}
	
	/**
	 * The position is not range-checked; an out-of-range value throws from List.get.
	 */
	public SignRecord getRecord(int position) {
		if (null != this.items) 
			return (SignRecord)this.items.get(position);
		else
			return null;
	}
	
	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}
	
	/**
	 * 提供每一条item视图
	 */
	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// With no items the recycled view is returned as it came, which may be null.
		if(null == items || items.size() <= 0){
			return view;
		}
		SignListAdapter.ViewHolder viewHolder = null;
		if(view == null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.sign_list_item, null);
			bindViews(viewHolder, view);
		}else{
			// A recycled view without a ViewHolder tag is not reused; a fresh row is inflated
			// instead.
			viewHolder = (ViewHolder) view.getTag();
			if(null == viewHolder){
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.sign_list_item, null);
				bindViews(viewHolder, view);
			}
		}
		
		// The first row gets a 40 px top margin on the time column and the info block, and the
		// last row a 6 px bottom margin; with a single item the first-row branch wins.
		if (position == 0) {
			setLinearMargins(firstItemTopMargin, 0, contentRightMargin, 0, viewHolder.timeLayout);
			setLayoutMargins(firstItemTopMargin, infoTopMargin, viewHolder.signInfoLayout);
		}else if(position == getCount() -1){
			setLinearMargins(0, 0, contentRightMargin, 6, viewHolder.timeLayout);
			setLayoutMargins(0, infoTopMargin, viewHolder.signInfoLayout);
		}else{
			setLinearMargins(0, 0, contentRightMargin, 0, viewHolder.timeLayout);
			setLayoutMargins(0, infoTopMargin, viewHolder.signInfoLayout);
		}
		
		SignRecord record = getRecord(position);
		
		int curTime = record.getCheckTime();
		// preTime stays 0 for the first row, but every day check below tests position 0 first, so
		// that value is never compared.
		int preTime = 0;
		if(position > 0){
			SignRecord preRecord = getRecord(position - 1);
			if(null != preRecord){
				preTime = preRecord.getCheckTime();
			}
		}
		
		Resources resources = context.getResources();
		// Flags 2 and 3 get the sign-off icon, 1 and 4 the sign-in icon; any other flag skips the
		// switch, so a recycled row keeps its earlier icon, time text and margins.
		switch (record.getCheckFlag())
		{
		case 2:
		case 3:
			if (position == 0) {
				setImageMargins(resources.getInteger(R.integer.sign_list_sign_off_image_margin), 4, 12, viewHolder.signTypeIcon);
				setTimeText(viewHolder.timeView, curTime, record.getExceptionFlag(), resources.getInteger(R.integer.sign_list_sign_off_tv_margin));
				setViewMargins(24 + resources.getInteger(R.integer.sign_vertical_line_margin), resources.getInteger(R.integer.sign_list_sign_off_margin_top), viewHolder.verticalLine);
			} else {
				setImageMargins(8, 4, 12, viewHolder.signTypeIcon);
				setTimeText(viewHolder.timeView, curTime, record.getExceptionFlag(), 1);
				setViewMargins(24 + resources.getInteger(R.integer.sign_vertical_line_margin), 0, viewHolder.verticalLine);
			}
			
			// A sign-off row that opens a new day pushes its time column down by
			// sign_list_date_margin, overriding the position margin set above.
			if(position != 0){
				if(!isSameDay(preTime, curTime)){
					setLinearMargins(resources.getInteger(R.integer.sign_list_date_margin), 0, contentRightMargin, 0, viewHolder.timeLayout);
				}
			}
			viewHolder.signTypeIcon.setImageResource(R.drawable.sign_off);
			break;
		case 1:
		case 4: 
			// Sign-in rows take the larger resource offsets whenever they open a day, the first
			// row included; later rows of the same day get zero offsets.
			if (position == 0 || !isSameDay(preTime, curTime)){
				setImageMargins(resources.getInteger(R.integer.sign_list_sign_in_image_margin), 4, 12, viewHolder.signTypeIcon);
				setTimeText(viewHolder.timeView, curTime, record.getExceptionFlag(), resources.getInteger(R.integer.sign_list_sign_in_tv_margin));
				setViewMargins(24 + resources.getInteger(R.integer.sign_vertical_line_margin), resources.getInteger(R.integer.sign_list_sign_in_margin_top), viewHolder.verticalLine);
			}else{
				setImageMargins(0, 4, 12, viewHolder.signTypeIcon);
				setTimeText(viewHolder.timeView, curTime, record.getExceptionFlag(), 0);
				setViewMargins(24 + resources.getInteger(R.integer.sign_vertical_line_margin), 0, viewHolder.verticalLine);
			}
			
			viewHolder.signTypeIcon.setImageResource(R.drawable.sign_in);
			break;
		}
		
		// Only the first row of a day shows date and day labels; the others use INVISIBLE, which
		// keeps their space so the rows stay aligned.
		if(position == 0 || !isSameDay(preTime, curTime)){
			setDateLabel(viewHolder.dateView, curTime);
			setDateText(viewHolder.dayView, curTime);
		}else{
			viewHolder.dateView.setVisibility(View.INVISIBLE);
			viewHolder.dayView.setVisibility(View.INVISIBLE);
		}
		
		String curPlace = record.getLocationAddr();
		// An empty address or the literal string "null" shows the unable-to-get-address text; the
		// same test is passed to setStatusText below.
		if ((TextUtils.isEmpty(curPlace)) || ("null".equals(curPlace))){
			viewHolder.nameView.setText(context.getResources().getString(R.string.unable_get_address2));
		} else {
			viewHolder.nameView.setText(curPlace);
		}
		
		
		String curMark = record.getMark();
		if (TextUtils.isEmpty(curMark)) {
			viewHolder.markView.setTextColor(resources.getColor(R.color.sign_list_mark_color));
			viewHolder.markView.setText(context.getString(R.string.click_add_note));
		}else {
			viewHolder.markView.setTextColor(resources.getColor(R.color.sign_list_mark_color));
			viewHolder.markView.setText(curMark);
		}
		
		int checkFlag = record.getExceptionFlag();
		setStatusText(viewHolder.notInRangeLayout, viewHolder.exceptionView, record.isInRange(), checkFlag, TextUtils.isEmpty(curPlace) || "null".equals(curPlace));
		
		if (record.isValid()) {
			viewHolder.contentLayout.setBackgroundResource(R.drawable.sign_info_white_bg);
		} else {
			viewHolder.contentLayout.setBackgroundResource(R.drawable.sign_info_blue_bg);
		}
		
		if (viewHolder.markLayout != null) {
			// A new listener is attached on every bind, so the tap carries this row's position and
			// record rather than those of the row the view came from.
			viewHolder.markLayout.setOnClickListener(new NoteClickListener(this, position, record));
		}
		
		return view;
	}
	
	private void bindViews(SignListAdapter.ViewHolder viewHolder, View view){
		viewHolder.dateView = (TextView) view.findViewById(R.id.tv_date);
		viewHolder.dayView = (TextView) view.findViewById(R.id.tv_day);
		viewHolder.signTypeIcon = (ImageView) view.findViewById(R.id.sign_type);
		viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
		viewHolder.nameView = (TextView) view.findViewById(R.id.tv_sign_name);
		viewHolder.markView = (TextView) view.findViewById(R.id.tv_mark);
		viewHolder.exceptionView = (TextView) view.findViewById(R.id.tv_sign_exception);
		viewHolder.notInRangeLayout = (LinearLayout) view.findViewById(R.id.ll_not_in_range_tip);
		viewHolder.timeLayout = (LinearLayout) view.findViewById(R.id.time_all_layout);
		viewHolder.signInfoLayout = (LinearLayout) view.findViewById(R.id.ll_sign_info);
		viewHolder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
		viewHolder.markLayout = (LinearLayout) view.findViewById(R.id.ll_mark_layout);
		viewHolder.verticalLine = view.findViewById(R.id.view_vertical_line);
		viewHolder.dashedLine = (DashedLine)view.findViewById(R.id.dashed_line_sign);
		view.setTag(viewHolder);
	}
	
	/**
	 * Shows the tip row, then picks its text by exception flag, with 103 to 107 each selecting its
	 * own string. For any other flag the out-of-range text appears only when the record is out of
	 * range and its address is known (isAddress false); otherwise the row is hidden. Example: flag
	 * 0, out of range, address present shows the text; with no address the row is hidden.
	 */
	private void setStatusText(LinearLayout layout, TextView tv, boolean inRange, int type, boolean isAddress){
		layout.setVisibility(View.VISIBLE);
		switch (type)
		{
		case 104:
			tv.setText(this.context.getResources().getString(R.string.apply_leave));
			break;
		case 103:
			tv.setText(this.context.getResources().getString(R.string.add_work));
			break;
		case 106:
			tv.setText(this.context.getResources().getString(R.string.sign_in_exception));
			break;
		case 107:
			tv.setText(this.context.getResources().getString(R.string.sign_off_exception));
			break;
		case 105:
			tv.setText(this.context.getResources().getString(R.string.off_work));
			break;
		default:
			if ((!inRange) && (!isAddress)) {
				tv.setText(this.context.getResources().getString(R.string.sign_wrong_range));
			}else{
				layout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * The new FrameLayout params keep only width and height from the old ones; left and top are
	 * set, and right and bottom become 0.
	 */
	private void setViewMargins(int marginLeft, int marginTop, View view){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getLayoutParams());
		layoutParams.setMargins(marginLeft, marginTop, 0, 0);
		view.setLayoutParams(layoutParams);
	}
	
	private void setLayoutMargins(int marginTop, int marginRight, LinearLayout linearLayout){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(linearLayout.getLayoutParams());
		layoutParams.setMargins(0, marginTop, marginRight, 0);
		linearLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Arguments arrive as top, right, left, bottom and reach setMargins as left, top, right,
	 * bottom, so the calls (top, 0, 12, bottom) give left 12 and right 0. A null layout is
	 * skipped.
	 */
	private void setLinearMargins(int marginTop, int marginRight, int marginLeft, int marginBottom, LinearLayout linearLayout){
		if (linearLayout != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(linearLayout.getLayoutParams());
			layoutParams.setMargins(marginLeft,marginTop,marginRight, marginBottom);
			linearLayout.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * setMargins receives (third, first, second, 0), so the call (8, 4, 12) gives left 12, top 8,
	 * right 4 and bottom 0.
	 */
	private void setImageMargins(int marginLeft, int marginTop, int marginRight, ImageView imageView){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getLayoutParams());
		layoutParams.setMargins(marginRight, marginLeft, marginTop, 0);
		imageView.setLayoutParams(layoutParams);
	}
	
	private void setDateText(TextView textView, int curTime){
		String date = null;
		Calendar dateCal = Calendar.getInstance();
		// Multiplying the seconds by the long 1000L keeps the millisecond value from overflowing
		// int.
		dateCal.setTimeInMillis(curTime * 1000L);
		int weekId = CalendarUtils.getDayOfWeek(dateCal);
		// Today and yesterday get their own labels; any other day falls back to the activity's
		// week-day name.
		String dayText = describeDay(curTime);
		if (TextUtils.isEmpty(dayText)) {
			date = ((SignWorkActivity)context).getWeekName(weekId);
		}else{
			date = dayText;
		}
		textView.setVisibility(View.VISIBLE);
		textView.setText(date);
	}
	
	/**
	 * Compares yyyy-MM-dd strings in the default time zone, so labels follow calendar days; other
	 * days return an empty string.
	 */
	private String describeDay(int curTime){
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date(System.currentTimeMillis()));
		// Yesterday is taken as exactly 24 hours before now.
		String yestoday = sdf.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		String strTime = sdf.format(curTime * 1000L);
		if (!TextUtils.isEmpty(strTime)){
			if (strTime.equals(today))
				result = this.context.getResources().getString(R.string.today);
			else if (strTime.equals(yestoday)){
				result = this.context.getResources().getString(R.string.yesterday);	
			}
		}
		
		return result;
	}
	
	/**
	 * Formats HH:mm with manual zero padding, so hour 9 and minute 5 give "09:05". Flags 101, 102,
	 * 106 and 107 colour the text rgb(249, 108, 81) and all others rgb(51, 51, 51). The fresh
	 * LinearLayout params set only the top margin and zero the other three.
	 */
	private void setTimeText(TextView textView, int curTimer, int exceptionFlag, int marginTop){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(curTimer * 1000L);
		
		String hour = "" +  CalendarUtils.getHourOfDay(cal);
		if (Integer.valueOf(hour).intValue() < 10){
			hour = "0" + hour;
		}
		
		String min = "" + CalendarUtils.getMinute(cal);
		if (Integer.valueOf(min).intValue() < 10){
			min = "0" + min;
		}
		
		String time = hour + ":" + min;
		if ((exceptionFlag == 102) || (exceptionFlag == 101) || (exceptionFlag == 106) || (exceptionFlag == 107)){
			textView.setTextColor(Color.rgb(249, 108, 81));
		}else{
			textView.setTextColor(Color.rgb(51, 51, 51));
		}
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textView.getLayoutParams());
		layoutParams.setMargins(0, marginTop, 0, 0);
		textView.setLayoutParams(layoutParams);
		textView.setText(time);
		textView.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Compares year, month and day of month of two second-based timestamps in the default time
	 * zone; the argument order does not matter.
	 */
	private boolean isSameDay(int currentTime, int previousTime){
		Calendar curCal = Calendar.getInstance();
		curCal.setTimeInMillis(currentTime * 1000L);
		int curYear = CalendarUtils.getYear(curCal);
		int curMOnth = CalendarUtils.getMonth(curCal);
		int curDay = CalendarUtils.getDayOfMonth(curCal);
		
		Calendar preCal = Calendar.getInstance();
		preCal.setTimeInMillis(previousTime * 1000L);
		int preYear = CalendarUtils.getYear(preCal);
		int preMOnth = CalendarUtils.getMonth(preCal);
		int preDay = CalendarUtils.getDayOfMonth(preCal);
		
		return (curYear == preYear) && (curMOnth == preMOnth) && (curDay == preDay);
	}
	
	/**
	 * Pads month and day to two digits, so month 3 and day 7 give "03/07"; the month is used as
	 * CalendarUtils returns it.
	 */
	private void setDateLabel(TextView textView, int curTime){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(curTime * 1000L);
		
		String month = "" + CalendarUtils.getMonth(cal);
		month = Integer.valueOf(month).intValue() >= 10 ? month : "0" + month;
		
		String day = "" + CalendarUtils.getDayOfMonth(cal);
		day = Integer.valueOf(day).intValue() >= 10 ? day : "0" + day;
		
		String date = month + "/" + day;
		textView.setVisibility(View.VISIBLE);
		textView.setTextSize(15.0F);
		textView.setText(date);
		textView.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Holds a row's child views, filled by bindViews and stored as the row's tag so a recycled row
	 * skips findViewById.
	 */
	public final class ViewHolder {
		private TextView dateView;
		private TextView dayView;
		private ImageView signTypeIcon;
		private TextView timeView;
		private TextView nameView;
		private TextView markView;
		private TextView exceptionView;
		private LinearLayout notInRangeLayout;
		private LinearLayout markLayout;
		private LinearLayout timeLayout;
		private LinearLayout signInfoLayout;
		private LinearLayout contentLayout;
		private View verticalLine;
		private DashedLine dashedLine;

		public ViewHolder() {	
		}
	}
}
