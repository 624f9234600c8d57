/*
 * Shows a guide dialog with a title, an image, three tip lines and a clickable experience area,
 * all found by id in one layout. The dialog sets no click handlers of its own, so the experience
 * area does nothing until setExperienceClickListener is called, and none of its views dismisses
 * the dialog.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.AppUtils;

public class WebGuideDialog extends Dialog {

	private TextView titleView, tipTopView, tipMiddleView, tipBottomView;
	private ImageView imageView, tipDotView;
	private LinearLayout tipLayout;
	private RelativeLayout experienceLayout;

	public WebGuideDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		initView(context);
	}

	private void initView(final Context context) {
		View view = getLayoutInflater().inflate(R.layout.view_webguide_dialog, null);
		titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
		tipTopView = (TextView) view.findViewById(R.id.tv_tip_top);
		tipMiddleView = (TextView) view.findViewById(R.id.tv_tip_middle);
		tipBottomView = (TextView) view.findViewById(R.id.tv_tip_bottom);
		imageView = (ImageView) view.findViewById(R.id.img_dialog);
		tipDotView = (ImageView) view.findViewById(R.id.dialog_text3_idot);
		experienceLayout = (RelativeLayout) view.findViewById(R.id.rl_expericence);
		tipLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_tip3);

		setContentView(view);
	}

	/**
	 * Hides the dot beside the third tip while keeping its space, and sets the tip row's top
	 * margin to 2 dp converted to pixels; the cast requires the row's parent to be a LinearLayout,
	 * otherwise it throws ClassCastException.
	 */
	public void adjustTipLayout() {
		tipDotView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipLayout.getLayoutParams();
		layoutParams.topMargin = AppUtils.dpToPxGlobal(2);
		tipLayout.setLayoutParams(layoutParams);
	}

	public void setTitleText(String message) {
		titleView.setText(message);
	}

	public void setTips(String top, String middle, String bottom) {
		tipTopView.setText(top);
		tipMiddleView.setText(middle);
		tipBottomView.setText(bottom);
	}

	public void setImageResource(int id) {
		imageView.setImageResource(id);
	}

	public void setExperienceClickListener(View.OnClickListener listener) {
		experienceLayout.setOnClickListener(listener);
	}

}
