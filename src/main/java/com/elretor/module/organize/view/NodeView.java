/*
 * Custom RelativeLayout that inflates R.layout.nodeview into itself and switches its children
 * between five visibility presets for one tree or list row. The constructor inflates the layout
 * and looks up every child once, so later setters act on cached references. It then applies preset
 * 1 through setViewType. Callers fill in text through setNodeName, setLeafName, setPNData or
 * setPNStatistics, and attach handlers to the triangle and to the tel and chat hit areas. Presets
 * change only visibility and a few images, so the text survives a change of type.
 */
package com.elretor.module.organize.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.organize.model.NodeData;

public class NodeView extends RelativeLayout {

	private TextView nodeNameText;
	private ImageView sexIcon;
	private TextView leafNameText;
	private View triangleView;
	private TextView statisticsText;
	private ImageView statusIcon, telImg, chatImg, otherImg;
	private View telClickView, chatClickView, otherClickView;
	private TextView unactiveText;
	private Context context;
	private LayoutInflater inflater;
	private ViewGroup rootView;
	/**
	 * setNodeName cuts names longer than this many characters. The field is static, so changing it
	 * affects every NodeView.
	 */
	public static int maxNameLength = 12;

	private static int[] iconsGeneric = {
			R.drawable.icon_boy_organize_unline,
			R.drawable.icon_girl_organize_unline,
			R.drawable.icon_boy_organize_online,
			R.drawable.icon_girl_organize_online
	};

	private static int[] boyStatusIcons = {
			R.drawable.icon_boy_organize_unline,
			R.drawable.icon_boy_organize_online,
			R.drawable.icon_boy_organize_online,
			R.drawable.icon_boy_organize_online,
			R.drawable.icon_boy_organize_online
	};

	private static int[] girlStatusIcons = {
			R.drawable.icon_girl_organize_unline,
			R.drawable.icon_girl_organize_online,
			R.drawable.icon_girl_organize_online,
			R.drawable.icon_girl_organize_online,
			R.drawable.icon_girl_organize_online
	};
	private ImageView treeStateIcon;
	private ImageView phoneIcon;
	private Handler handler = null;
	/**
	 * Read by init. When true, the preset passed to init is applied as soon as the child views are
	 * found.
	 */
	private boolean showOnInit = true;

	public boolean selected = false;

	/**
	 * Supports XML inflation only; every instance starts in preset 1.
	 */
	public NodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 1);
	}

	public void setLeafName(String leafName) {
		leafNameText.setText(leafName);
	}

	/**
	 * Example: with maxNameLength 12, a 15-character name shows its first 12 characters plus
	 * "...", so 15 characters in all. A null value throws on length().
	 */
	public void setNodeName(String value) {

		String string_temp = value;
		if (value.length() > maxNameLength) {
			string_temp = (String) value.subSequence(0, maxNameLength) + "...";
		}
		nodeNameText.setText(string_temp);
	}

	/**
	 * Unlike setNodeName, this sets the name untruncated. Each text is set only when it differs
	 * from what is shown. A null name or statistics never equals the current text, so it is always
	 * passed to setText.
	 */
	public void setPNData(NodeData data) {
		if (!nodeNameText.getText().toString().equals(data.name)) {
			nodeNameText.setText(data.name);
		}
		if (!statisticsText.getText().toString().equals(data.statistics)) {
			statisticsText.setText(data.statistics);
		}
	}

	public void setPNStatistics(String statistics) {
		if (!statisticsText.getText().toString().equals(statistics)) {
			statisticsText.setText(statistics);
		}
	}

	/**
	 * Every findViewById below depends on inflateLayout having attached the nodeview layout as
	 * children of this view, so inflation must come first.
	 */
	private void init(Context context, int typeId) {
		this.context = context;
		inflateLayout(context);
		treeStateIcon = (ImageView) findViewById(R.id.iv_treestate);
		nodeNameText = (TextView) findViewById(R.id.tv_nodename);
		statisticsText = (TextView) findViewById(R.id.tv_statistics);
		sexIcon = (ImageView) findViewById(R.id.iv_sex_icon);
		leafNameText = (TextView) findViewById(R.id.tv_leafname);
		triangleView = findViewById(R.id.iv_triangle);
		statusIcon = (ImageView) findViewById(R.id.iv_icon_status);

		chatImg = (ImageView) findViewById(R.id.chat_img);
		telImg = (ImageView) findViewById(R.id.tel_img);
		otherImg = (ImageView) findViewById(R.id.other_img);
		chatClickView = findViewById(R.id.chat_click_view);
		telClickView = findViewById(R.id.tel_click_view);
		otherClickView = findViewById(R.id.other_click_view);

		phoneIcon = (ImageView) findViewById(R.id.iv_phone);
		unactiveText = (TextView) findViewById(R.id.tv_unactive);

		// Every preset also hides the phone icon, so it is never shown by this class.
		hide(phoneIcon);

		if (showOnInit) {
			setViewType(typeId);
		}
	}

	/**
	 * The unactive label is hidden first, so setShowUnActivieid must be called after this to show
	 * it. Values other than 1 to 5 change nothing else. A preset touches only the views it names:
	 * for example, preset 5 leaves the action images, their hit areas and the status icon as the
	 * previous preset left them.
	 */
	public void setViewType(int typeId) {
		hide(unactiveText);
		switch (typeId) {
		case 1:
			applyStyleOne();
			break;
		case 2:
			applyStyleTwo();
			break;
		case 3:
			applyStyleThree();
			break;
		case 4:
			applyStyleFour();
			break;
		case 5:
			applyStyleFive();
			break;
		default:
			break;
		}
	}

	/**
	 * Preset 5 shows the leaf name alone, with no triangle, tree-state icon, node name or
	 * statistics.
	 */
	private void applyStyleFive() {
		hide(sexIcon);
		show(leafNameText);
		hide(triangleView);
		hide(phoneIcon);
		hide(treeStateIcon);
		hide(nodeNameText);
		hide(statisticsText);
	}

	/**
	 * Preset 3 shows the tree-state icon, node name and status icon, and hides every action image
	 * together with its hit area.
	 */
	private void applyStyleThree() {
		hide(sexIcon);
		hide(leafNameText);
		hide(chatImg);
		hide(telImg);
		hide(otherImg);
		hide(chatClickView);
		hide(telClickView);
		hide(otherClickView);
		hide(phoneIcon);
		show(treeStateIcon);
		show(nodeNameText);
		show(statusIcon);
		hide(statisticsText);
	}

	/**
	 * Matches preset 2 except that every action image and hit area is hidden. The tree-state icon
	 * is INVISIBLE rather than GONE, so it still takes its space in the layout.
	 */
	private void applyStyleFour() {
		show(sexIcon);
		show(leafNameText);
		show(triangleView);
		treeStateIcon.setVisibility(View.INVISIBLE);
		hide(nodeNameText);
		hide(statisticsText);
		hide(chatImg);
		hide(telImg);
		hide(otherImg);
		hide(chatClickView);
		hide(telClickView);
		hide(otherClickView);
		hide(phoneIcon);
	}

	/**
	 * Preset 2 is a leaf row with chat and tel actions. Their images are set again each time this
	 * preset is applied.
	 */
	private void applyStyleTwo() {
		show(sexIcon);
		show(leafNameText);
		show(triangleView);
		hide(phoneIcon);
		treeStateIcon.setVisibility(View.INVISIBLE);
		hide(nodeNameText);
		hide(statisticsText);

		show(chatImg);
		show(telImg);
		hide(otherImg);

		show(chatClickView);
		show(telClickView);
		hide(otherClickView);

		chatImg.setImageResource(R.drawable.icon_my_profile_suggestion);
		telImg.setImageResource(R.drawable.orginzie_tel_img);
	}

	/**
	 * Preset 1 is a node row with name and statistics. Its only action is the other image, set to
	 * a small triangle, with its hit area.
	 */
	private void applyStyleOne() {
		hide(phoneIcon);
		hide(sexIcon);
		hide(leafNameText);
		show(triangleView);
		hide(phoneIcon);
		treeStateIcon.setVisibility(View.INVISIBLE);
		show(nodeNameText);
		show(statisticsText);

		hide(telImg);
		hide(chatImg);
		show(otherImg);

		hide(chatClickView);
		hide(telClickView);
		show(otherClickView);
		otherImg.setImageResource(R.drawable.icon_triangle_small);
	}

	private void inflateLayout(Context context) {
		inflater = LayoutInflater.from(context);
		rootView = (ViewGroup) inflater.inflate(R.layout.nodeview, this);
	}

	/**
	 * GONE, unlike INVISIBLE, drops the view from layout so its neighbours close up.
	 */
	private void hide(View v) {
		v.setVisibility(View.GONE);
	}

	private void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public void setOnTriangleClickListener(OnClickListener listener) {
		triangleView.setOnClickListener(listener);
	}

	public void setOnTriangleTouchListener(OnTouchListener listener) {
		triangleView.setOnTouchListener(listener);
	}

	/**
	 * The listener goes on telClickView rather than on telImg. Only preset 2 makes that view
	 * visible, and a GONE view receives no clicks.
	 */
	public void setOnTelImgClickListener(OnClickListener listener) {
		telClickView.setOnClickListener(listener);
	}

	/**
	 * Bound to the hit area, as with the tel listener; only preset 2 shows it.
	 */
	public void setOnChatImgClickListener(OnClickListener listener) {
		chatClickView.setOnClickListener(listener);
	}

	/**
	 * Values 0 and 2 show the unchecked image and 1 the checked one. Any other value keeps the
	 * current image, but the icon is still made visible.
	 */
	public void setImageViewStatus(int enable) {
		if (enable == 0) {
			statusIcon.setImageResource(R.drawable.btn_check_off_selected);
		} else if (enable == 1) {
			statusIcon.setImageResource(R.drawable.btn_check_on_selected);
		} else if (enable == 2) {
			statusIcon.setImageResource(R.drawable.btn_check_off_selected);
		}
		statusIcon.setVisibility(View.VISIBLE);
	}

	public void setShowUnActivieid(boolean isShow) {
		if (isShow) {
			unactiveText.setVisibility(View.VISIBLE);
		} else {
			unactiveText.setVisibility(View.GONE);
		}
	}

}
