/*
 * Shows one system message whose id and time arrive as Intent extras, and looks its content up in
 * ObjectCache by that id. installViews binds the views and only then calls loadData, which fills
 * the time, title, description, image and link button and skips any view that was not found. The
 * link button and the title bar's left button both report to onClick, which either opens the
 * stored link or closes the screen. When the screen is disposed, reportRead dispatches a fixed id
 * and code to the system-message handler before the base class cleans up.
 */
package com.elretor.module.dialogue.recent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.network.packet.EmployeeInfoItem;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.ObjectCache;
import com.elretor.util.ToastUtil;

public class SysMsgActivity extends AbsBaseActivity implements View.OnClickListener {
	// 参数中的消息id
	private int msgId = 0;
	// 消息中的链接
	private String linkUrl = null;
	// 参数中的消息时间
	private String msgTime = null;
	// 内容面板
	private TextView timeView = null;
	private TextView titleView = null;
	private TextView descView = null;
	private ImageView imageView = null;
	private Button linkButton = null;

	/**
	 * Takes the caller's Intent, so the sys_msg_id and sys_msg_time extras it carries reach
	 * loadData; only the target class is set here.
	 */
	public static void start(Context context, Intent intent) {
		intent.setClass(context, SysMsgActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 获取参数中的消息ID，并加载消息内容
	 */
	private void loadData() {
		Intent intent = getIntent();
		msgId = intent.getIntExtra("sys_msg_id", -1);
		msgTime = intent.getStringExtra("sys_msg_time");
		// -1 is the default when the sys_msg_id extra is absent, so a missing id shows an error
		// toast and leaves every view empty.
		if (msgId == -1) {
			ToastUtil.showLongToast(this, "初始化错误");
		} else {
			EmployeeInfoItem employeeInfo = ObjectCache.getInstance().getItem(msgId);
			// If the cache has no item for the id, nothing is shown and no click listener is set
			// on the link button, so tapping it does nothing.
			if (employeeInfo != null) {
				// 更新时间
				if (timeView != null) {
					timeView.setText(msgTime);
				}
				// 更新title
				if (titleView != null) {
					titleView.setText(employeeInfo.getTitle());
				}
				// 更新描述
				if (descView != null) {
					descView.setText(employeeInfo.getDesc());
				}
				// 更新图片
				if (imageView != null) {
					Bitmap bitmap;
					BitmapFactory.Options options = new BitmapFactory.Options();
					bitmap = BitmapFactory.decodeFile(employeeInfo.getImgPath(), options);
					// AvatarUtil.releaseImage is called for this view and path before the newly
					// decoded bitmap is stored with putCachedBitmap under the same path and set on
					// the view.
					AvatarUtil.releaseImage(imageView, employeeInfo.getImgPath());
					AvatarUtil.putCachedBitmap(employeeInfo.getImgPath(), bitmap);
					imageView.setImageBitmap(bitmap);
				}
				// 更新LINK
				if (linkButton != null) {
					linkUrl = employeeInfo.getLink();
					linkButton.setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * 打开外部链接
	 */
	private void openLink() {
		// linkUrl stays null until loadData has found the message, so a click before that, or on a
		// message whose link is null, is ignored.
		if (linkUrl != null) {
			AppUtils.openWebPage(SysMsgActivity.this, linkUrl);
		}
	}

	/**
	 * 处理按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_msg_link:
			openLink();
			break;
		default:
			break;
		}

	}

	@Override
	protected void installViews() {
		this.setContentView(R.layout.sys_msg_activity);
		// 初始化标题栏
		mTitleBar.setLeftAndTitle("", resources.getString(R.string.sys_msg));
		mTitleBar.setLeftBtnListener(this);
		// 内容面板
		timeView = (TextView)this.findViewById(R.id.tv_msg_time);
		titleView = (TextView)this.findViewById(R.id.tv_msg_title);
		descView = (TextView)this.findViewById(R.id.tv_msg_desc);
		imageView = (ImageView)this.findViewById(R.id.tv_msg_image);
		linkButton = (Button)this.findViewById(R.id.tv_msg_link);

		// Must run after the findViewById calls, because loadData skips every view field that is
		// still null.
		loadData();
	}

	// 注册回调
	@Override
	protected void registerEvents() {
	}

	/**
	 * 触发回调，异常仅打印
	 */
	private void reportRead() {
		try {
			CallbackRegistry.getInstance().sysMsgHandler.dispatch(9223372032559808513L, -2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void dispose() {
		// reportRead catches and prints any exception, so a failing dispatch never stops
		// super.dispose from running.
		reportRead();
		if (imageView != null) {
			imageView = null;
		}
		super.dispose();
	}
}
