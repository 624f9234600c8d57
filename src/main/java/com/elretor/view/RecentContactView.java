/*
 * Shows one row of a recent-conversations list: inflates its layout into itself and binds the face
 * image, name, preview, time, send-status icon and unread badge. Callers fill it through update
 * methods; updateRecentItem colors the preview with spans and prepends the at_title string when
 * the account is in NoticeManager.atGroupIds. The badge shows either a number capped at "99+" or a
 * fixed-size square. Each method touches only some child views, so views it skips keep whatever an
 * earlier call set.
 */
package com.elretor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.NoticeManager;
import com.elretor.util.AppLog;
import com.elretor.util.AvatarUtil;

@SuppressLint("ResourceAsColor")
public class RecentContactView extends RelativeLayout {
	private ImageView lastMsgStatusView;
	private ImageView faceImageView;
	private TextView nameTextView;
	private TextView infoTextView;
	private TextView timeTextView;
	private BadgeView badgeView;
	private View leftItem;
	private TextView timelyTalkTextView;
	private View rightPart;
	private View rootView;
	private View rootLayout;
	/**
	 * Holder for the caller; nothing in this class reads it.
	 */
	private int position;
	private final Handler handler = new Handler();

	private int[] defaultFaceResIds = new int[] {
			R.drawable.imo_default_face_boy_unline, R.drawable.imo_default_face_girl_unline,
			R.drawable.imo_default_face_boy, R.drawable.imo_default_face_girl,
	};

	private int[] searchFaceResIds = new int[] { R.drawable.icon_head_search_boy,
			R.drawable.icon_head_search_girl };

	public ImageView getleft() {
		return faceImageView;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public RecentContactView(Context context) {
		super(context);
		initLayout(context);
		// Assigned after initLayout, so dpToPx must not run during layout binding.
		this.context = context;
	}

	public RecentContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
		this.context = context;
	}

	public RecentContactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
		this.context = context;
	}

	private void initLayout(Context context) {
		bindViews(context);
		setRightPartVisible(true);
	}

	private void bindViews(Context context) {
		// With attachToRoot true, inflate returns this view itself, so lookups on this and on
		// rootView find the same children.
		rootView = LayoutInflater.from(context).inflate(R.layout.recent_contact_view, this, true);
		faceImageView = (ImageView) findViewById(R.id.face_frame);
		nameTextView = (TextView) findViewById(R.id.tv_name);
		lastMsgStatusView = (ImageView) rootView.findViewById(R.id.iv_last_msg_status);
		infoTextView = (TextView) rootView.findViewById(R.id.tv_info);
		rightPart = findViewById(R.id.right_part);
		timeTextView = (TextView) findViewById(R.id.tv_time);
		badgeView = ((BadgeView) findViewById(R.id.tv_count));
		leftItem = findViewById(R.id.item_left);
		timelyTalkTextView = (TextView) findViewById(R.id.tv_timely_talk);
		rootLayout = rootView.findViewById(R.id.recent_root);
	}

	public void setImageViewLastMsgSendFailStatus(int visibility) {
		// Any value other than VISIBLE clears the icon before applying that visibility. The fail,
		// edit and sending icons share one view, so the last call wins.
		if (visibility == View.VISIBLE) {
			lastMsgStatusView.setImageResource(R.drawable.send_fail_normal);
		} else {
			lastMsgStatusView.setImageDrawable(null);
		}
		lastMsgStatusView.setVisibility(visibility);
	}

	public void setImageViewLastMsgSendEditStatus(int visibility) {
		if (visibility == View.VISIBLE) {
			lastMsgStatusView.setImageResource(R.drawable.icon_sending_adit);
		} else {
			lastMsgStatusView.setImageDrawable(null);
		}
		lastMsgStatusView.setVisibility(visibility);
	}

	public void showSendingStatus() {
		lastMsgStatusView.setImageResource(R.drawable.icon_sending);
		lastMsgStatusView.setVisibility(View.VISIBLE);
	}

	/**
	 * The left item stays visible either way; only the right part toggles.
	 */
	public void setRightPartVisible(boolean isVisible) {
		if (isVisible) {
			rightPart.setVisibility(View.VISIBLE);
			leftItem.setVisibility(View.VISIBLE);
		} else {
			rightPart.setVisibility(View.GONE);
			leftItem.setVisibility(View.VISIBLE);
		}
	}

	public void setFaceBitmap(Bitmap bmp, final int index) {
		// A null bitmap leaves the previous face in place.
		if (bmp != null) {
			faceImageView.setImageBitmap(bmp);
		}
	}

	public int dpToPx(float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Rounds to the nearest pixel: 200dp at density 1.5 gives 300.5, which becomes 300.
		return (int) (dp * metrics.density + 0.5f);
	}

	private Context context;

	public void updateRecentItem(final int accountId, String nick,
			CharSequence info, String time, int info_category, int info_type, int isRoot) {
		nameTextView.setVisibility(View.VISIBLE);
		infoTextView.setVisibility(View.VISIBLE);
		nameTextView.setText(nick);

		// The root flag takes precedence over category and type.
		if (isRoot == 1) {
			// /root群组
			setRecentInfo(info);
			// /end root群组
		} else if (info_category == 0 && info_type == 14) {
			boolean isAtMe = false;
			// The account id is boxed for the set lookup; a match prefixes the preview with the
			// at_title string.
			if(NoticeManager.atGroupIds.contains(accountId)){
				info = IMOApp.getInstance().getResources().getString(R.string.at_title) + info;
				isAtMe = true; 
			}
			setRecentInfo(info);
			// Read back from the view, so value equals the text just set, prefix included.
			String value = infoTextView.getText().toString();
			String info_msg = info.toString();
			boolean isInfoHaveTooLong =
					infoTextView.getPaint().measureText(info_msg) > dpToPx(200);
			SpannableStringBuilder style = new SpannableStringBuilder(value);
			// Previews shorter than five characters keep the plain setRecentInfo style. Otherwise
			// the last five are red: for an 11-character value, grey covers 0–6 and red 6–11.
			if (value.length() >= 5) {
				ForegroundColorSpan nomalSpan = new ForegroundColorSpan(
						Color.parseColor("#b2b4b5"));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						Color.RED);
				ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
						Color.parseColor("#F8A22E"));
				if(isAtMe){
					style.setSpan(yellowSpan, 0, getResources().getString(R.string.at_title).length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Grey runs from the prefix end to five characters before the end; Math.min
					// keeps its start no later than its end when little text follows the prefix.
					style.setSpan(nomalSpan, Math.min(getResources().getString(R.string.at_title).length(), value.length() - 5), value.length() - 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					style.setSpan(nomalSpan, 0, value.length() - 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (!isInfoHaveTooLong) {
					style.setSpan(redSpan, value.length() - 5, value.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				infoTextView.setText(style);
			}
			// /end 处理有 人@Me 的情况
		} else {
			// Other message types: the at mark in yellow and the rest grey, otherwise the plain
			// style.
			if(NoticeManager.atGroupIds.contains(accountId)){
				CharSequence str = IMOApp.getInstance().getResources().getString(R.string.at_title) + info;
				SpannableStringBuilder style = new SpannableStringBuilder(str.toString());
				ForegroundColorSpan nomalSpan = new ForegroundColorSpan(
						Color.parseColor("#b2b4b5"));
				ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
						Color.parseColor("#F8A22E"));
				style.setSpan(yellowSpan, 0, getResources().getString(R.string.at_title).length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(nomalSpan, getResources().getString(R.string.at_title).length(), str.toString().length()
						,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				infoTextView.setText(style);
			}else{
				setRecentInfo(info);
			}
		}
		timeTextView.setText(time);
	}

	public void updateSimpleItem(String nick, CharSequence info, String time,
			int info_category, int info_type, int isRoot) {
		// A null preview is shown as empty text.
		if (info == null) {
			info = "";
		}
		if (isRoot == 1) {
			// /root群组
			setRecentInfo(info);
			// /end root群组
		} else if (info_category == 0 && info_type == 14) {
			// This red color stays until setRecentInfo resets the color.
			infoTextView.setTextColor(Color.RED);
			infoTextView.setText(info);
		} else {
			setRecentInfo(info);
		}
		nameTextView.setVisibility(View.VISIBLE);
		infoTextView.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(nick)) {
			// An empty or null nickname shows a placeholder text.
			nick = "加载中";
		}
		nameTextView.setText(nick);
		timeTextView.setText(time);
	}

	private void setRecentInfo(CharSequence infoStr) {
		if (infoStr != null) {
			SpannableString sp = new SpannableString(infoStr);
			// Covers the whole text with NoUnderlineLinkSpan and restores the default color,
			// undoing the red set by updateSimpleItem. A null input leaves the view unchanged.
			sp.setSpan(new NoUnderlineLinkSpan(), 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			infoTextView.setTextColor(getResources().getColor(R.color.recentcontact_info_color));
			infoTextView.setText(sp);
		}
	}

	public void updateItem(String nick, CharSequence info, String time, int isRoot) {
		// Category 1 and type 12 never take the red branch, so only the root flag decides the
		// style.
		updateSimpleItem(nick, info, time, 1, 12, isRoot);
	}

	public String getRecentInfoText() {
		return infoTextView.getText().toString();
	}

	public void setBadgeCount(int count) {
		// Below 1 the badge is INVISIBLE and keeps its layout space; 100 or more shows "99+", so 7
		// shows "7" and 150 shows "99+".
		if (count < 1) {
			badgeView.setVisibility(View.INVISIBLE);
		} else {
			String str = "" + count;
			if (count >= 100) {
				str = "99+";
			}
			ViewGroup.LayoutParams badgViewParams = badgeView
					.getLayoutParams();
			// Wrap-content sizing undoes the fixed square set by setBadgeDot.
			badgViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			badgViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			badgeView.setLayoutParams(badgViewParams);
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setTextColor(Color.WHITE);
			badgeView.setText(str);
		}
	}

	public void setBadgeDot(int count) {
		if (count < 1) {
			badgeView.setVisibility(View.INVISIBLE);
		} else {
			ViewGroup.LayoutParams badgViewParams = badgeView
					.getLayoutParams();
			// The count only decides show or hide; the badge becomes a fixed square with fixed
			// text.
			badgViewParams.width = getResources().getDimensionPixelSize(R.dimen.fengxiaowei_10);
			badgViewParams.height = getResources().getDimensionPixelSize(R.dimen.fengxiaowei_10);
			badgeView.setLayoutParams(badgViewParams);
			badgeView.setTextColor(Color.RED);
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText("" + 0);
		}
	}

	public void setBadgeColor(int color) {
		badgeView.setBadgeBackgroundColor(color);
	}

	public void setRightBtnOnClickListener(OnClickListener l) {
		// The listener is attached to the face image.
		faceImageView.setOnClickListener(l);
	}

	private static final String TAG = RecentContactView.class.getSimpleName();

	public void showResignInfo(int count, String name, String content, String time) {

		AppLog.logError(TAG, "showResignInfo,COUNT=" + count);
		// set badge
		if (count > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText("1");
		} else {
			badgeView.setVisibility(View.GONE);
		}

		// set time
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setText(time);

		// set timely_talk
		timelyTalkTextView.setVisibility(View.INVISIBLE);

		// set avatar and name
		Bitmap avatar = AvatarUtil.getResourceAvatar(R.drawable.new_request_msg_bg);
		faceImageView.setImageBitmap(avatar);
		if (!TextUtils.isEmpty(name)) {
			nameTextView.setVisibility(View.VISIBLE);
			nameTextView.setText(name);
		} else {
			nameTextView.setVisibility(View.GONE);
		}

		// set desc
		if (!TextUtils.isEmpty(content)) {
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(content);
		} else {
			infoTextView.setVisibility(View.GONE);
		}
	}

	public void showContactInfo(int count, String name, String content, String time) {

		// set badge
		badgeView.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.VISIBLE);
		timelyTalkTextView.setVisibility(View.INVISIBLE);
		setBadgeCount(count);

		// set name
		if (!TextUtils.isEmpty(name)) {
			nameTextView.setVisibility(View.VISIBLE);
			nameTextView.setText(name);
		} else {
			nameTextView.setVisibility(View.GONE);
		}

		// set desc
		if (!TextUtils.isEmpty(content)) {
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(content);
		} else {
			infoTextView.setVisibility(View.GONE);
		}

		timeTextView.setText(time);
	}

	public void setRootBackground(int type) {
		// Types other than 0 and 1 leave the background unchanged.
		if (type == 0) {
			rootLayout.setBackgroundResource(R.drawable.imo_bg_selector);
		} else if (type == 1) {
			rootLayout.setBackgroundResource(R.drawable.imo_bg_topselector);
		}
	}

	public void clearImages() {
		// Afterward setRootBackground and a face setter are needed to restore the row's looks.
		rootLayout.setBackgroundDrawable(null);
		faceImageView.setImageDrawable(null);
		lastMsgStatusView.setImageDrawable(null);
	}
}
