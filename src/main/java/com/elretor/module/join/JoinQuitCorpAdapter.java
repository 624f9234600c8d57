/*
 * Binds join and quit notices (PushMessage) to timeline cards and drives the agree and refuse
 * actions on them. getView looks up each card's child views through a per-row cache and stores
 * them in shared fields, then the bind methods fill in the time, the text, the listeners and the
 * button states. Agree state lives in each message's priority field and refuse state in its
 * retryCount field. A tap goes through sendOperation to HRManager, and the reply returns through a
 * callback, postOperationResult and OperateResultRunnable, which set the state to 2, 4 or 3 and
 * redraw.
 */
package com.elretor.module.join;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.PushMessage;
import com.elretor.util.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 功能点：加入或退出通知的界面更新
 */
public class JoinQuitCorpAdapter extends BaseAdapter {
	private ArrayList items = new ArrayList();
	private Context context;
	private Map cache = new HashMap();
	/**
	 * Holds the return value of the most recent sendOperation request; the callbacks apply a reply
	 * only when its rep id equals this value, so a late reply to an earlier request is ignored.
	 */
	int requestToken;
	Handler handler = new Handler();
	/**
	 * These fields hold the child views of the row most recently bound by getView; every bind
	 * method writes through them, so those methods must run inside getView after the lookups.
	 */
	TextView noticeContentText, agreeText,stateText, dayText, monthText, aboutGroupText,refuseText;
	LinearLayout agreeLayout, refuseLayout,operateLayout,timeLayout,noticeContentLayout,aboutGroupLayout;
	ImageView agreeImage, refuseImage;

	public JoinQuitCorpAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Appends at the end without sorting or removing duplicates, and does not notify the list
	 * itself.
	 */
	public void addItems(ArrayList items) {
		if (this.items != null) {
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override	
	
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position) {
		PushMessage msg = (PushMessage) items.get(position);
		int msgtype = msg.getType();
		return msgtype == 1 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final PushMessage msg = (PushMessage) items.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_join_or_quit_corp_card, null);
			
		}

		operateLayout = (LinearLayout) findViewCached(convertView, R.id.ll_operate_btn);
		stateText = (TextView) findViewCached(convertView, R.id.tv_state);
		timeLayout = (LinearLayout) findViewCached(convertView, R.id.ll__time);
		dayText = (TextView) findViewCached(convertView, R.id.tv_time_day);
		monthText = (TextView) findViewCached(convertView, R.id.tv_time_month);
		
		noticeContentText = (TextView) findViewCached(convertView, R.id.tv_notice_content);
		agreeLayout = (LinearLayout) findViewCached(convertView, R.id.ll_agree);
		refuseLayout = (LinearLayout) findViewCached(convertView, R.id.ll_refuse);			
		agreeText = (TextView) findViewCached(convertView, R.id.tv_agree);
		refuseText = (TextView) findViewCached(convertView, R.id.tv_refuse);
		agreeImage = (ImageView) findViewCached(convertView, R.id.img_agree_operating);
		refuseImage = (ImageView) findViewCached(convertView, R.id.img_refuse_operating);
		noticeContentLayout = (LinearLayout) findViewCached(convertView, R.id.ll_notice_content);
		aboutGroupLayout = (LinearLayout) findViewCached(convertView, R.id.ll_about_group);
		aboutGroupText = (TextView) findViewCached(convertView, R.id.tv_about_group);
		
		// 类型为1的通知显示关联信息和操作按钮
		if (getItemViewType(position) == 0) {
			// Actionable notices show the related-group area, and they show the operate buttons
			// only while status is 1; any other status shows the done label instead.
			noticeContentLayout.setBackgroundResource(R.drawable.noticecontent_joinquit_corp_selector2);
			aboutGroupLayout.setVisibility(View.VISIBLE);
			if (msg.getStatus() == 1) {
				operateLayout.setVisibility(View.VISIBLE);
				stateText.setVisibility(View.GONE);				
					
			} else {
				operateLayout.setVisibility(View.GONE);
				stateText.setText(IMOApp.getInstance().getResources().getString(R.string.operate_has_done));
				stateText.setVisibility(View.VISIBLE);			
			}
		}else{
			noticeContentLayout.setBackgroundResource(R.drawable.noticecontent_joinquit_corp_selector);						
			aboutGroupLayout.setVisibility(View.GONE);	
			operateLayout.setVisibility(View.GONE);
		}
				
		

		// State binds run last so that a message's agree or refuse state can override the
		// visibility chosen from its status above; the refuse state runs after the agree state and
		// wins when both change visibility.
		bindTime(msg);
		bindContent(msg);
		bindAgreeClick(msg);
		bindRefuseClick(msg);
		bindAgreeState(msg);
		bindRefuseState(msg);
		return convertView;
	}

	private void bindTime(PushMessage msg) {
		Calendar c = Calendar.getInstance();
		int year0 = CalendarUtils.getYear(c);
		int month0 = CalendarUtils.getMonth(c);
		int day0 = CalendarUtils.getDayOfMonth(c);
		long millis = msg.getCreateTime();
		c.clear();
		c.setTimeInMillis(millis);
		int year = CalendarUtils.getYear(c);
		int month = CalendarUtils.getMonth(c);
		int day = CalendarUtils.getDayOfMonth(c);
		
		SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.getDefault());

		
		int drawableID = R.drawable.timeline_joinquit_corp_selector_normal;					
		// An open actionable notice gets the operatable timeline marker; otherwise a notice sent
		// by the current user gets its own marker.
		if((msg.getType() == 1) && (msg.getStatus() == 1)){	
			drawableID = R.drawable.timeline_joinquit_corp_selector_operatable;		
		}else if(msg.getSenderUid() == NetworkConstants.currentUid){
			drawableID = R.drawable.timeline_joinquit_corp_selector_from_me;		
		}
		timeLayout.setBackgroundResource(drawableID);
			
		monthText.setVisibility(View.VISIBLE);
		dayText.setVisibility(View.VISIBLE);
		// A notice from the same calendar day shows only its HH:mm time, one from the day before
		// in the same month shows the yesterday string, and any other date shows the month and the
		// day.
		if(batchDay(year ,day ,year0 ,day0 ,month ,month0 )){
			String date = df.format(millis);
			monthText.setVisibility(View.GONE);
			dayText.setText(date);	
		}
		else 
		{
			// Because the yesterday test needs the same month, a notice from the 31st seen on the
			// 1st of the next month falls through to the month and day display.
			if(batchBeforeYesterday(year ,day ,year0 ,day0 ,month ,month0 ))
			{
				String yesterday = IMOApp.getInstance().getResources().getString(R.string.time_yesterday);	
				monthText.setVisibility(View.GONE);
				dayText.setText(yesterday);				
			}else
			{
				String m = IMOApp.getInstance().getResources().getString(R.string.time_month);				
				monthText.setText(month+m);
				dayText.setText(day+"");					
			}
		}		

	}
	
	private boolean batchDay(int year, int day, int year0, int day0, int month, int month0) {
		if(year == year0 && month == month0 && day == day0){
			return true;	
		} else{
			return false;
		}
	}
	
	/**
	 * True only when year and month match and the message's day is exactly one less than today's,
	 * e.g. day 14 against today's 15.
	 */
	private boolean batchBeforeYesterday(int year, int day, int year0, int day0, int month, int month0){
		if(year == year0 && month == month0 && day0 - day == 1){
			return true;
		} else{
			return false;
		}
	}


	/*
	 * 绑定通知内容文字
	 */
	private void bindContent(PushMessage msg) {

		// Stays empty for a message that is not type 1 and whose action is not 1, 2 or 3.
		String content = "";
		// For type 1, action 1 reads as an application to the target corp, and any other action
		// reads as an invitation that names the sender's corp.
		if (msg.getType() == 1) {
			if (msg.getAction() == 1) {
				content = msg.getSenderName()
						+ IMOApp.getInstance().getResources()
								.getString(R.string.apply_join)
						+ msg.getTargetCorpName();
			} else {
				content = msg.getSenderName()
						+ IMOApp.getInstance().getResources()
								.getString(R.string.invite_join)
						+ msg.getSenderCorpName();

			}
		} else {
			if (msg.getAction() == 1) {
				content = msg.getSenderName()
						+ IMOApp.getInstance().getResources()
								.getString(R.string.apply_join)
						+ msg.getTargetCorpName();
			} else if (msg.getAction() == 2) {
				content = msg.getSenderName()
						+ IMOApp.getInstance().getResources()
								.getString(R.string.operate_invite)
						+ msg.getTargetCorpName()
						+ IMOApp.getInstance().getResources()
								.getString(R.string.tv_join)
						+ msg.getSenderCorpName();
				// When the current user is the sender, the sentence is rebuilt in second person
				// without the sender name.
				if(msg.getSenderUid() == NetworkConstants.currentUid){
					content = IMOApp.getInstance().getResources().getString(R.string.u_success_invite)
							+ msg.getTargetCorpName() + IMOApp.getInstance().getResources().getString(R.string.tv_join)
							+ msg.getSenderCorpName();
				}
			} else if (msg.getAction() == 3) {
				content = msg.getSenderName()
						+ IMOApp.getInstance().getResources()
								.getString(R.string.has_quit)
						+ msg.getSenderCorpName();
				if(msg.getSenderUid() == NetworkConstants.currentUid){
					content = IMOApp.getInstance().getResources().getString(R.string.u_success_quit)
							+ msg.getSenderCorpName();
				}
			}
		}

		noticeContentText.setText(content);
	}

	/**
	 * 绑定同意操作的小图标
	 */
	private void bindAgreeState(PushMessage msg){
		// Case 3 and the default change only the agree icon and text, leaving layout visibility as
		// getView and the earlier binds set it; the default also re-enables the text, undoing case
		// 3 on a recycled row.
		int priority = msg.getPriority();
		switch(priority){
			case 1://正在操作			
				operateLayout.setVisibility(View.VISIBLE);
				stateText.setVisibility(View.GONE);
				agreeImage.setImageResource(R.drawable.loading_default);
				agreeText.setText(IMOApp.getInstance().getResources().getString(R.string.operating));
				break;
			case 2://已经操作
				operateLayout.setVisibility(View.GONE);
				stateText.setVisibility(View.VISIBLE);
				stateText.setText(IMOApp.getInstance().getResources().getString(R.string.u_has_agree));				
				break;
			case 3://操作失败
				agreeImage.setImageResource(R.drawable.operate_failed);		
				agreeText.setText(IMOApp.getInstance().getResources().getString(R.string.operate_failed));
				agreeText.setEnabled(false);
				break;
			case 4://已被处理
				operateLayout.setVisibility(View.GONE);
				stateText.setVisibility(View.VISIBLE);
				stateText.setText(IMOApp.getInstance().getResources().getString(R.string.operate_has_done));
				break;	
			default://默认
				agreeText.setEnabled(true);
				agreeImage.setImageResource(R.drawable.agree_normal);
				agreeText.setText(IMOApp.getInstance().getResources().getString(R.string.apply_agree));
				break;
		}
	}
	
	/**
	 * 绑定拒绝操作的小图标
	 */
	private void bindRefuseState(PushMessage msg){
		// Uses the same mapping as bindAgreeState but reads it from retryCount, which holds the
		// refuse state.
		int priority = msg.getRetryCount();
		switch(priority){
			case 1://正在操作
				operateLayout.setVisibility(View.VISIBLE);
				stateText.setVisibility(View.GONE);
				refuseImage.setImageResource(R.drawable.loading_default);
				refuseText.setText(IMOApp.getInstance().getResources().getString(R.string.operating));
				break;
			case 2://已经操作
				operateLayout.setVisibility(View.GONE);
				stateText.setVisibility(View.VISIBLE);
				stateText.setText(IMOApp.getInstance().getResources().getString(R.string.u_has_refuse));
				break;				
			case 3://操作失败
				refuseImage.setImageResource(R.drawable.operate_failed);		
				refuseText.setText(IMOApp.getInstance().getResources().getString(R.string.operate_failed));
				refuseText.setEnabled(false);
				break;
			case 4://已被处理
				operateLayout.setVisibility(View.GONE);
				stateText.setVisibility(View.VISIBLE);
				stateText.setText(IMOApp.getInstance().getResources().getString(R.string.operate_has_done));
				break;						
			default://默认
				refuseText.setEnabled(true);
				refuseImage.setImageResource(R.drawable.refuse_normal);
				refuseText.setText(IMOApp.getInstance().getResources().getString(R.string.apply_refuse));
				break;
		}
	}

	private void bindAgreeClick(final PushMessage msg) {
		agreeLayout.setOnClickListener(new AgreeClickListener(this,msg));
	}
	
	private void bindRefuseClick(final PushMessage msg) {
		refuseLayout.setOnClickListener(new RefuseClickListener(this,msg));
	}

	/**
	 * 发送同意或拒绝的请求
	 * 
	 * @param message
	 * @param isAgree
	 */
	void sendOperation(PushMessage message, boolean isAgree) {
		int action = 1; // 同意
		if (!isAgree) {
			action = 2;// 拒绝
		}
		// The request and the callback class follow the message's action, not isAgree: action 1
		// goes to updateCorpMember with AgreeOperationCallback, action 2 goes to fetchCorpMsgs
		// with RefuseOperationCallback, and any other action sends nothing and leaves requestToken
		// unchanged.
		if (message.getAction() == 1) {
			requestToken = IMOApp
					.getInstance()
					.getHRManager()
					.updateCorpMember(NetworkConstants.currentCid,
							NetworkConstants.currentUid,
							message.getObjectId(),
							action, new AgreeOperationCallback(this,message,isAgree));
		}else if(message.getAction() == 2){
			requestToken = IMOApp
			.getInstance()
			.getHRManager()
			.fetchCorpMsgs(NetworkConstants.currentUid, message.getObjectId(),
					action, new RefuseOperationCallback(this,message,isAgree));
			
		}
}

	/**
	 * 通知界面更新操作。通知状态，更新UI
	 * @param msg
	 * @param resultCode
	 * @param isAgree
	 */
	final void postOperationResult(PushMessage msg, int resultCode, boolean isAgree) {
		// Callbacks call this from wherever HRManager delivers the reply; posting to the handler
		// moves the state change and the redraw onto the handler's looper thread.
		handler.post(new OperateResultRunnable(this,msg,resultCode,isAgree));
	}

	/**
	 * 开始动画的地方
	 */
	final void onOperationStarted(PushMessage msg, boolean isAgree) {
		refreshActivityItem(msg);
		//已经操作
		if(isAgree){
			msg.setPriority(2);
		}else{
			msg.setRetryCount(2);
		}
		// The redraw waits 1000 ms, so the row is rebound as done only after the button animation
		// has had time to play.
		handler.postDelayed(new NotifyDataRunnable(this), 1000);
	}

	/**
	 * 标记为已被处理
	 */
	final void onOperationFinished(PushMessage msg, boolean isAgree) {
		// Used for reply code 6; it sets state 4 and redraws at once, with no animation.
		if(isAgree){
			msg.setPriority(4);
		}else{
			msg.setRetryCount(4);
		}
		notifyDataSetChanged();		
	}

	/**
	 * 更新itemList
	 */
	public void refreshActivityItem(PushMessage msg) {
		// i tracks each item's list position so the activity can animate that row; context must be
		// a JoinOrQuitCorpMsgListActivity or the cast fails.
		int i = 0;
		for (PushMessage c : (ArrayList<PushMessage>) items) {
			if (c.getObjectId().equals(msg.getObjectId())) {						

				if (((JoinOrQuitCorpMsgListActivity) context).isFinishing()) {
					break;
				}

				((JoinOrQuitCorpMsgListActivity) context).playButtonAnimation(i);

			}
			i++;
		}
	}


	/**
	 * 根据ID从当前View中获得对应的View，如果缓存中存在，将立即返回缓存中的View。
	 */
	private View findViewCached(View parent, int id) {
		// The row view's tag holds a SparseArray that maps view ids to child views; the first
		// lookup for an id runs findViewById and stores the result, and later binds of a recycled
		// row read it from the array.
		SparseArray array = (SparseArray) parent.getTag();
		if (array == null) {
			array = new SparseArray();
			parent.setTag(array);
		}
		View childView = (View) array.get(id);
		if (childView == null) {
			childView = parent.findViewById(id);
			array.put(id, childView);
		}

		return childView;
	}

	
}
