/*
 * Lets the user pick one of five font-size options, each a clickable row paired with a check icon,
 * and stores the choice through PrefsUtil as a text label. installViews binds every row to this
 * activity as its click listener and shows the icon that matches the label already stored. onClick
 * stores the newly chosen label and moves the icon to that row. hideAllIcons runs before any icon
 * is shown, so each switch leaves exactly one icon visible. dispose drops all view references
 * before the base cleanup runs.
 */
package com.elretor.module.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.util.PrefsUtil;

/**
 * Serves as the single click listener for all five rows; onClick tells them apart by view id.
 */
public class FontSetActivity extends AbsBaseActivity  implements View.OnClickListener{

	//控件定义
	private RelativeLayout layoutSizeSmall;
	private RelativeLayout layoutSizeMedium;
	private RelativeLayout layoutSizeLarge;
	private RelativeLayout layoutSizeXLarge;
	private RelativeLayout layoutSizeXXLarge;

	/**
	 * Check icons in the same order as the rows; each row id and its icon id share the same
	 * suffix, such as rl_font_size_xh and iv_font_size_xh.
	 */
	private ImageView iconSizeSmall;
	private ImageView iconSizeMedium;
	private ImageView iconSizeLarge;
	private ImageView iconSizeXLarge;
	private ImageView iconSizeXXLarge;


	@Override
	protected void installViews() {
		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.font_size_setting);

		mTitleBar.setTitleContent("", resources.getString(R.string.font_size));

		mTitleBar.setLeftBtnListener(new FontSetBackListener(this));


		layoutSizeSmall = (RelativeLayout) findViewById(R.id.rl_font_size_l);
		layoutSizeSmall.setOnClickListener(this);
		layoutSizeMedium = (RelativeLayout) findViewById(R.id.rl_font_size_m);
		layoutSizeMedium.setOnClickListener(this);
		layoutSizeLarge = (RelativeLayout) findViewById(R.id.rl_font_size_h);
		layoutSizeLarge.setOnClickListener(this);
		layoutSizeXLarge = (RelativeLayout) findViewById(R.id.rl_font_size_xh);
		layoutSizeXLarge.setOnClickListener(this);
		layoutSizeXXLarge = (RelativeLayout) findViewById(R.id.rl_font_size_xxh);
		layoutSizeXXLarge.setOnClickListener(this);

		iconSizeSmall = (ImageView) findViewById(R.id.iv_font_size_l);
		iconSizeMedium = (ImageView) findViewById(R.id.iv_font_size_m);
		iconSizeLarge = (ImageView) findViewById(R.id.iv_font_size_h);
		iconSizeXLarge = (ImageView) findViewById(R.id.iv_font_size_xh);
		iconSizeXXLarge = (ImageView) findViewById(R.id.iv_font_size_xxh);

		// The stored label decides which icon starts visible, so these comparisons must use
		// exactly the five strings that onClick writes, or a saved choice shows no icon.
		String fontSize = PrefsUtil.getFontSize();

		// On "-1" nothing is changed, and the icons keep the visibility the layout gives them; a
		// label that matches none of the five branches has the same effect.
		if (fontSize.equals("-1")) {

		} else { 
			if (fontSize.equals("小")) {
				hideAllIcons();
				iconSizeSmall.setVisibility(View.VISIBLE);
			} else if (fontSize.equals("中")) {
				hideAllIcons();
				iconSizeMedium.setVisibility(View.VISIBLE);
			} else if (fontSize.equals("大")) {;
			hideAllIcons();
			iconSizeLarge.setVisibility(View.VISIBLE);
			} else if (fontSize.equals("超大")) {
				hideAllIcons();
				iconSizeXLarge.setVisibility(View.VISIBLE);
			} else if (fontSize.equals("特大")) {
				hideAllIcons();
				iconSizeXXLarge.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void registerEvents() {
	}


	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Each case hides all icons, shows its own and saves its label. For example, tapping
		// rl_font_size_xh shows iconSizeXLarge and stores the same label that the fourth branch in
		// installViews checks for.
		case R.id.rl_font_size_l:
			hideAllIcons();
			iconSizeSmall.setVisibility(View.VISIBLE);
			PrefsUtil.setFontSize("小");
			break;
		case R.id.rl_font_size_m:
			hideAllIcons();
			iconSizeMedium.setVisibility(View.VISIBLE);
			PrefsUtil.setFontSize("中");
			break;
		case R.id.rl_font_size_h:
			hideAllIcons();
			iconSizeLarge.setVisibility(View.VISIBLE);
			PrefsUtil.setFontSize("大");
			break;
		case R.id.rl_font_size_xh:
			hideAllIcons();
			iconSizeXLarge.setVisibility(View.VISIBLE);
			PrefsUtil.setFontSize("超大");
			break;
		case R.id.rl_font_size_xxh:
			hideAllIcons();
			iconSizeXXLarge.setVisibility(View.VISIBLE);
			PrefsUtil.setFontSize("特大");
			break;
		default:
			break;
		}
	}


	/**
	 * INVISIBLE rather than GONE keeps each icon's space, so the rows do not shift when the
	 * selection moves.
	 */
	public void hideAllIcons() {
		iconSizeSmall.setVisibility(View.INVISIBLE);
		iconSizeMedium.setVisibility(View.INVISIBLE);
		iconSizeLarge.setVisibility(View.INVISIBLE);
		iconSizeXLarge.setVisibility(View.INVISIBLE);
		iconSizeXXLarge.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void dispose() {
		layoutSizeSmall =null;
		layoutSizeMedium =null;
		layoutSizeLarge =null;
		layoutSizeXLarge =null;
		layoutSizeXXLarge =null;
		if(iconSizeSmall!=null) iconSizeSmall=null;
		if(iconSizeMedium!=null) iconSizeMedium=null;
		if(iconSizeLarge!=null) iconSizeLarge=null;
		if(iconSizeXLarge!=null) iconSizeXLarge=null;
		if(iconSizeXXLarge!=null) iconSizeXXLarge=null;
		super.dispose();
	}

}
