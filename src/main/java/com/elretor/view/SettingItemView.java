/*
 * Builds one settings row by inflating setting_item_view into itself and caching its child views,
 * then lets XML attributes and setters choose which parts show: a left icon and label, centre and
 * right texts, a right icon, a "new" mark, an unread badge, a check box, top and bottom divider
 * lines and an explanation text. Clicks go through the check box. The row's click listener changes
 * the box, and the box's change listener passes the row to a SettingItemClickListener. The child
 * fields are filled once in the constructor and nearly every setter reads them, so release() must
 * come last.
 */
package com.elretor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;

public class SettingItemView extends LinearLayout {
	private ImageView leftImage;
	private TextView leftText;
	private TextView contentText;
	private TextView centerText;
	private TextView rightText;
	private TextView noReadMsgText;
	private TextView rightContentText;
	private ImageView rightImage;
	CheckBox checkBox;
	RelativeLayout baseLayout;
	private View rootView;
	private ImageView newImage;
	private View topLine;
	private View bottomLine;
	private TextView explainText;
	/**
	 * Resource ids read from XML, where -1 means none was given and setIconResource treats it as
	 * hide. They are kept so the right icon and the new mark can be shown again later.
	 */
	private int leftImageResId;
	private int rightImageResId;
	private int newImageResId;

	/**
	 * Passes null attributes, so initAttributes only inflates the layout and turns off focus, and
	 * every child keeps its layout defaults.
	 */
	public SettingItemView(Context context) {
		this(context, null);
		initialized = false;
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		initialized = false;
	}

	/**
	 * Unlike setItemLeftNameTextColor, this sets the colour even while the left text is hidden.
	 */
	public void setTextColor(int textcolor) {
		leftText.setTextColor(textcolor);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}
	
	public void setChecked(boolean checked){
		checkBox.setChecked(checked);
	}

	/** Sets the check box without telling its listener (initial state). */
	public void initCheckedState(boolean checked){
		// Detaching first keeps this setChecked from firing the item callback. The listener last
		// stored by setOnClickListener or setOnClickListenerExt is then put back, and if neither
		// was called the box is left with no listener.
		android.widget.CompoundButton.OnCheckedChangeListener none = null;
		checkBox.setOnCheckedChangeListener(none);
		checkBox.setChecked(checked);
		if (checkedListener != null) {
			checkBox.setOnCheckedChangeListener(checkedListener);
		}
	}
	
	/**
	 * 
	 * @param text
	 * @param pos
	 *            0代表前半部分，1代表后半部分
	 */
	public void setLeftTextSegment(String text,int pos){
		// Only labels that contain '-' are changed. The text is split on '-' and rebuilt from its
		// first two pieces, e.g. "8-16" with pos 1 and text "20" becomes "8-20". Any pos other
		// than 0 or 1 writes the first two pieces back unchanged.
		if(leftText.getText().toString().indexOf("-") != -1){
			String[] unitStrings = leftText.getText().toString().split("-");
			if(0 == pos){
				unitStrings[0] = text;
			}else if(1 == pos){
				unitStrings[1] = text;
			}
			leftText.setText(unitStrings[0] + "-" +unitStrings[1]);
		}
	}
	
	public interface SettingItemClickListener {
		/**
		 * 来自setOnClickListener()方法和checkBox的统一回应
		 */
		void onSettingItemClick(View v);
	}

	/**
	 * Forwards every checked-state change to the callback with the owning row. The new state is
	 * not passed on, so the callback reads it through isChecked().
	 */
	class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
		private SettingItemClickListener settingItemClickListener;
		private SettingItemView settingItemView;

		public SettingCheckListener(SettingItemView settingItemView,
				SettingItemClickListener settingItemClickListener) {
			super();
			this.settingItemClickListener = settingItemClickListener;
			this.settingItemView = settingItemView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			settingItemClickListener.onSettingItemClick(settingItemView);
		}

	}

	/**
	 * Does the same forwarding as SettingCheckListener, and is the one registered by
	 * setOnClickListenerExt.
	 */
	class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
		private SettingItemClickListener settingItemClickListener;
		private SettingItemView settingItemView;

		public SettingCheckedListener(SettingItemView settingItemView,
				SettingItemClickListener settingItemClickListener) {
			super();
			this.settingItemClickListener = settingItemClickListener;
			this.settingItemView = settingItemView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			settingItemClickListener.onSettingItemClick(settingItemView);
		}
	}

	boolean initialized = false;

	/**
	 * Overloads View.setOnClickListener with the item callback and makes SettingClickListener the
	 * row's own click listener.
	 */
	public void setOnClickListener(SettingItemClickListener settingItemClickListener) {
		setOnClickListener(new SettingClickListener(this));
		// Row clicks only flip the box, and each flip then reaches the callback with the item
		// as argument. Once registered, setChecked() from code also fires the callback whenever
		// the state changes.
		checkedListener = new SettingCheckListener(this, settingItemClickListener);
		checkBox.setOnCheckedChangeListener(checkedListener);
	}

	/** The check box listener set last (restored by initCheckedState). */
	private android.widget.CompoundButton.OnCheckedChangeListener checkedListener;
	
	/**
	 * Unlike setOnClickListener, a row click does not flip the box. It checks the box while the
	 * row is VISIBLE, unchecks it while the row is GONE, and does nothing while the row is
	 * INVISIBLE. The callback fires only on a real change, so clicking a visible row whose box is
	 * already checked reaches no callback.
	 */
	public void setOnClickListenerExt(SettingItemClickListener settingItemClickListener) {
		setOnClickListener(new SettingToggleListener(this));
		checkedListener = new SettingCheckedListener(this, settingItemClickListener);
		checkBox.setOnCheckedChangeListener(checkedListener);
	}

	class SettingClickListener implements OnClickListener {
		private SettingItemView settingItemView;

		public SettingClickListener(SettingItemView settingItemView) {
			this.settingItemView = settingItemView;
		}

		@Override
		public void onClick(View v) {
			settingItemView.checkBox.setChecked(!settingItemView.checkBox.isChecked());
		}
	}
	
	class SettingToggleListener implements OnClickListener{
		private SettingItemView settingItemView;
		public SettingToggleListener(SettingItemView settingItemView) {
			this.settingItemView = settingItemView;
		}
		@Override
		public void onClick(View v) {
			if(settingItemView.getVisibility() == View.VISIBLE){
				checkBox.setChecked(true);
			}else if(settingItemView.getVisibility() == View.GONE){
				checkBox.setChecked(false);
			}
		}
		
	}
	
	/**
	 * Inflation must come before the attributes are read, because their values are written
	 * straight into the child views. Styleable indexes 0 to 8 are read by position: the left icon,
	 * the left, centre and right texts, the right icon and the new mark, then the check box,
	 * bottom line and top line flags.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {

		initViews(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
			leftImageResId = a.getResourceId(0, -1);
			CharSequence leftText = a.getText(1);
			CharSequence centerText = a.getText(2);
			CharSequence rightText = a.getText(3);
			rightImageResId = a.getResourceId(4, -1);
			newImageResId = a.getResourceId(5, -1);
			Boolean isNeedCheckBox = a.getBoolean(6, false);
			Boolean isNeedBottomLine = a.getBoolean(7, false);
			Boolean isNeedTopLine = a.getBoolean(8, false);
			// All values are copied out before recycle, since the TypedArray must not be used
			// after it.
			a.recycle();

			setIconResource(this.leftImage, leftImageResId);
			// A missing text clears the view. The centre and right texts are only made visible
			// when a text is given, so without one they keep their layout visibility.
			if (leftText != null) {
				this.leftText.setText(leftText);
			} else {
				this.leftText.setText("");
			}

			if (centerText != null) {
				this.centerText.setVisibility(View.VISIBLE);
				this.centerText.setText(centerText);
			} else {
				this.centerText.setText("");
			}

			if (rightText != null) {
				this.rightText.setVisibility(View.VISIBLE);
				this.rightText.setText(rightText);
			} else {
				this.rightText.setText("");
			}
			setIconResource(this.rightImage, rightImageResId);
			setIconResource(this.newImage, newImageResId);
			if (isNeedCheckBox) {
				this.checkBox.setBackgroundResource(R.drawable.btn_check);
				this.checkBox.setVisibility(View.VISIBLE);
			} else {
				this.checkBox.setVisibility(View.GONE);
				this.checkBox.setBackgroundDrawable(null);
			}
			
			if(isNeedBottomLine){
				this.bottomLine.setVisibility(View.VISIBLE);
			}else {
				// The bottom line becomes INVISIBLE and keeps its space, while the top line below
				// becomes GONE and frees it.
				this.bottomLine.setVisibility(View.INVISIBLE);
			}
			
			if(isNeedTopLine){
				this.topLine.setVisibility(View.VISIBLE);
			}else{
				this.topLine.setVisibility(View.GONE);
			}
		}
		
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	/**
	 * -1 clears and hides the image, so a hidden icon takes no space. Any other id is loaded and
	 * shown.
	 */
	private void setIconResource(ImageView view, int resourceId) {
		if (resourceId == -1) {
			view.setImageDrawable(null);
			view.setVisibility(View.GONE);
		} else {
			view.setImageResource(resourceId);
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setBackground(int bg_res_id) {
		rootView.setBackgroundResource(bg_res_id);
	}

	private void initViews(Context context) {
		// With attachToRoot true the returned view is this item itself, so setBackground paints
		// the whole row.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.setting_item_view, this, true);
		leftImage = (ImageView) findViewById(R.id.iv_left);
		leftText = (TextView) findViewById(R.id.tv_name);
		noReadMsgText = (TextView) findViewById(R.id.tv_no_read_msg);
		rightContentText = (TextView) findViewById(R.id.tv_right_content_name);
		baseLayout = (RelativeLayout) findViewById(R.id.rl_base);
		contentText = (TextView) findViewById(R.id.tv_content);
		centerText = (TextView) findViewById(R.id.tv_center_name);
		rightText = (TextView) findViewById(R.id.tv_right_name);
		rightImage = (ImageView) findViewById(R.id.iv_right);
		newImage = (ImageView) findViewById(R.id.iv_about_app_new);
		checkBox = (CheckBox) findViewById(R.id.checkbox_right);
		topLine = findViewById(R.id.top_line);
		bottomLine = findViewById(R.id.bottom_line);
		explainText = ((TextView)findViewById(R.id.tv_explain));
		// The explanation stays hidden until updateExplainLayout shows it.
		explainText.setVisibility(View.GONE);
	}

	/**
	 * 0 hides the badge and -1 shows it without touching its text. Other values are shown as
	 * numbers capped at "99+", e.g. 7 shows "7", 150 shows "99+" and -5 shows "-5".
	 */
	public void setNoReadMsg(int num) {
		if (num == 0) {
			noReadMsgText.setVisibility(View.GONE);
		} else {
			if (num == -1) {
				noReadMsgText.setVisibility(View.VISIBLE);
			} else {
				noReadMsgText.setVisibility(View.VISIBLE);
				String numString = num + "";
				if (num > 99) {
					numString = "99+";
				}
				noReadMsgText.setText(numString);
			}

		}
	}

	public void applyNoReadMsgSize() {
		ViewGroup.LayoutParams params = noReadMsgText.getLayoutParams();

		// Integer resources are used directly as pixel sizes, because LayoutParams take pixels.
		params.height = getResources().getInteger(R.integer.no_read_msg_height);
		params.width = getResources().getInteger(R.integer.no_read_msg_width);
		noReadMsgText.setLayoutParams(params);
	}

	public void setRightContentName(String content) {
		baseLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						baseLayout.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
		rightContentText.setText(content);
		rightContentText.setVisibility(View.VISIBLE);
	}

	public void setItemCenterText(String content) {
		centerText.setText(content);
		centerText.setVisibility(View.VISIBLE);
	}

	// 居中
	public void setItemCenterTextVerticalCenter(int content) {
		centerText.setText(content);
		centerText.setVisibility(View.VISIBLE);
		centerText.setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setItemCenterText(int content) {
		centerText.setText(content);
		centerText.setVisibility(View.VISIBLE);
		centerText.setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setItemCenterTextSize(int content) {
		// getDimension already returns pixels, so the size is set in PX to avoid scaling it twice.
		centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(content));
		centerText.setVisibility(View.VISIBLE);
	}

	public void setItemLeftText(String content) {
		leftText.setText(content);
		leftText.setVisibility(View.VISIBLE);
	}

	public void setItemLeftText(int content) {
		leftText.setText(content);
		leftText.setVisibility(View.VISIBLE);
	};

	public void setItemContentText(String content) {
		contentText.setText(content);
		contentText.setVisibility(View.VISIBLE);
	}

	public String getItemContentText() {
		return contentText.getText().toString();
	}

	public void setContentPaddingDp(Context context, int dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds dp times density to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5 px. Only the left padding is set, and the other three become 0.
		int pixels= (int) (dp * scale + 0.5f);
		contentText.setPadding(pixels, 0, 0, 0);
	}
	
	public String getItemRightContextText() {
		return rightText.getText().toString();
	}

	public void setItemRightText(String content) {
		rightText.setText(content);
		rightText.setVisibility(View.VISIBLE);
	};

	public void setItemRightTextColor(int color) {
		rightText.setTextColor(color);
		rightText.setVisibility(View.VISIBLE);

	};

	public void setItemRightTextMaxLine(int num) {
		rightText.setSingleLine(false);
		rightText.setMaxLines(num);
		rightText.setEllipsize(TextUtils.TruncateAt.END);

	};

	public void setImageResources(int resourceId) {
		int width = (int) getResources().getDimension(
				R.dimen.group_setting_image_width);
		int height = (int) getResources().getDimension(
				R.dimen.group_setting_image_height);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		leftImage.setLayoutParams(param);
	}

	public void setCentetTextSize(float size) {
		// The size is taken in the TextView default unit, scaled pixels.
		centerText.setTextSize(size);
		centerText.setGravity(Gravity.CENTER_VERTICAL);
	}

	public void showNewImage(){
		// Restores the mark given in XML. If none was given (-1) it stays hidden.
		setIconResource(newImage, newImageResId);
	}
	
	public void hideNewImage(){
		setIconResource(newImage, -1);
	}

	/** Shows the "new" mark between the left text and the right side (same as showNewImage). */
	public void setItemLeftToRightImageViewVisible(){
		showNewImage();
	}

	public void setItemLeftToRightImageViewGone(){
		hideNewImage();
	}

	/** Same as release(). */
	public void dispose(){
		release();
	}
	
	/**
	 * 0代表用默认图片 其他值代表不要图片
	 * @param flag
	 */
	public void setItemRightImageVisible(int flag){
		// 0 restores the XML icon, which stays hidden if none was given. Any other value hides it.
		switch (flag) {
		case 0:
			setIconResource(this.rightImage, rightImageResId);
			break;
		default:
			setIconResource(this.rightImage,-1);
			break;
		}
	}
	
	public void setItemRightImageVisible2(int visibility){
		// Takes a View visibility constant directly and leaves the image itself in place.
		rightImage.setVisibility(visibility);
	}
	
	public void setItemContentTextOnClick(OnClickListener onClickListener) {
		// isShown also needs every ancestor to be visible and the row to be attached. While the
		// text is hidden the listener is not set at all, so the call has to be made again once it
		// shows.
		if (contentText.isShown()) {
			contentText.setOnClickListener(onClickListener);
		}
	}

	public void setItemLeftNameTextColor(int color) {
		// The colour is only applied while the text is VISIBLE, and calls made while it is hidden
		// are dropped.
		if (leftText != null && leftText.getVisibility() == VISIBLE) {
			leftText.setTextColor(color);
		}
	}

	public void setItemContentTextColor(int color) {
		if (contentText != null && contentText.getVisibility() == VISIBLE) {
			contentText.setTextColor(color);
		}
	}

	public void setRightNameTextColor(int color) {
		if (rightText != null && rightText.getVisibility() == VISIBLE) {
			rightText.setTextColor(color);
		}
	}
	
	public void setRightContentNameColor(int color){
		if(rightContentText != null){
			rightContentText.setTextColor(color);
		}
	}
	
	public void showBottomLine(){
		if(bottomLine.getVisibility() != View.VISIBLE){
			bottomLine.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideBottomLine(){
		// INVISIBLE matches what initAttributes uses, so the row keeps its height when the line is
		// hidden.
		if(bottomLine.getVisibility() != View.INVISIBLE){
			bottomLine.setVisibility(View.INVISIBLE);
		}
	}

	public void setExplain(CharSequence text){
		explainText.setText(text);
	}
	
	public void updateExplainLayout(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) explainText.getLayoutParams();
		// The explanation sits at the parent's bottom when the bottom line is not visible, and
		// just above the line otherwise. addRule keeps the rules set by earlier calls.
		if(bottomLine.getVisibility() != View.VISIBLE){
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}else{
			params.addRule(RelativeLayout.ABOVE, R.id.bottom_line);
		}
		explainText.setLayoutParams(params);
		explainText.setVisibility(View.VISIBLE);
		invalidate();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The box is a separate child, so it is enabled and disabled together with the row.
		checkBox.setEnabled(enabled);
		super.setEnabled(enabled);
	};
	
	/**
	 * Drops the cached child views. Setters that read them would then meet null, so call it only
	 * once the row is no longer used.
	 */
	public void release() {
		if (null != leftImage) {
			leftImage = null;
		}
		leftText = null;
		contentText = null;
		centerText = null;
		rightText = null;
		noReadMsgText = null;
		rightContentText = null;
		if (null != rightImage) {
			rightImage = null;
		}
		checkBox = null;
		baseLayout = null;
		rootView = null;
		if (null != newImage) {
			newImage = null;
		}
	}

}
