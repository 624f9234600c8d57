/*
 * Collects an optional remark and a target group, then asks the add-contact manager to send a
 * request to add the person described by the launching intent's extras as an outer contact.
 * installViews binds the views and calls initData to fill the profile header. The title bar's
 * right button calls onAddOutContactorClick, which shows a waiting overlay and sends the request.
 * Manager events reach onRefreshUI, which posts the code to the UI handler so that MyHandleMsg
 * acts on it. The chosen group is shared through the SELECTGROUPFIEL preferences file: onResume
 * reads it and onDestroy resets it to the uncategorized default.
 */
package com.elretor.module.outercontact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.util.ConnectUtil;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.ImmUtils;
import com.elretor.util.ToastUtil;

public class SendAddOuterContactorVertifyActivity extends AbsBaseActivity
		implements View.OnClickListener
{
	private TextView mOuterUserName, mOuterUserAccount, mOuterGroupName;
	private ImageView mHeaderImg, mGenderImg, mDeleteImg, mSuccessImg;
	private FrameLayout mWatiLayout;
	private ProgressBar mProgressBar;
	private TextView mShowMessage;
	private EditText mRemarkEdit;
	private View mSeletGroupLayout;
	private int cid;// 公司id
	private int uid;// 帐号id
	private int gender;// 1是男，0是女
	/**
	 * Group id sent with the request. Id 0 together with the uncategorized label is the default
	 * that saveData writes and loadData falls back to.
	 */
	private int groupId = 0;// 默认为0
	private String account = "";// 帐号
	private String name = "";// 人名
	private static final int GIRL = 0;
	private static final int BOY = 1;
	public final static String SELECTGROUPFIEL = "select_groupname";
	public final static String GROUPNAME = "groupname";
	public final static String GROUPID = "groupid";
	private String groupName;
	/**
	 * The gender test in initData picks index 1 only when gender is 1, and index 0 for every other
	 * value.
	 */
	private final int[] gender_id = { R.drawable.icon_head_left_small,
			R.drawable.icon_head_left_small_boy }; // 未知的性别和男的
	private String firstName = ""; //姓名首位

	/**
	 * Handles the codes posted by onRefreshUI. Code 1 shows a success toast and opens the outer
	 * contact list without hiding the waiting overlay. Codes 3 and 11 hide the overlay so the user
	 * can send again, and show a network error toast. Any other code is ignored.
	 */
	protected void MyHandleMsg(Message msg)
	{
		switch (msg.what)
		{

			case 1 :
				ToastUtil.designToast(this, "请求发送成功", "", 1,
						true);
				lauchActivity();
				break;
			case 3 :
			case 11 :
				mWatiLayout.setVisibility(View.GONE);
				ToastUtil.designToast(this, "出错了", "当前网络不佳 ",
						1, false);
				break;
		}
	}

	public void lauchActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, OuterContactActivty.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the contact list is already in the back stack, the
		// activities above it, including this one, are finished instead of a new copy being
		// stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void installViews()
	{
		setContentView(R.layout.add_contactor_fenzu);
		mTitleBar.initDefaultTitleBar("", resources.getString(R.string.phonebook_addbtn_contacts),
				"");
		mTitleBar.setBtnRightText(resources.getString(R.string.send));
		// The UI handler must exist before onRefreshUI can forward any event code to it.
		super.InitUIHandler();
		mHeaderImg = (ImageView) findViewById(R.id.iv_user_face);
		mGenderImg = (ImageView) findViewById(R.id.iv_gender);
		mDeleteImg = (ImageView) findViewById(R.id.iv_delete);
		mOuterUserName = (TextView) findViewById(R.id.tv_account_name);
		mOuterUserAccount = (TextView) findViewById(R.id.tv_account);
		mOuterGroupName = (TextView) findViewById(R.id.tv_group_name);
		mRemarkEdit = (EditText) findViewById(R.id.et_remark);
		mSeletGroupLayout = findViewById(R.id.rl_grouping);
		mWatiLayout = (FrameLayout) findViewById(R.id.fl_waitting_refresh);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mSuccessImg = (ImageView) findViewById(R.id.success_img);
		mShowMessage = (TextView) findViewById(R.id.show_message);
		initData();
	}

	public void initData()
	{
		// When the intent carries no extras, every field keeps its default, so the loadImage call
		// below still runs with uid and cid both 0.
		Bundle data = getIntent().getExtras();
		if (data != null)
		{
			name = data.getString("name");
			if (name != null)
			{
				mOuterUserName.setText(name);	
				if (!TextUtils.isEmpty(name))
				{
					// The first character of the name goes to setHeadImg; for example, "Alice"
					// gives "A".
					firstName = name.substring(0, 1);
				}
			}
			account = data.getString("account");
			if (account != null)
			{
				mOuterUserAccount.setText(account);
			}
			// Bundle.getInt returns 0 for a missing key, so an absent gender is treated the same
			// as 0.
			gender = data.getInt("gender");
			cid = data.getInt("cid");
			uid = data.getInt("uid");
			Bitmap bitmap = getUserHeadPic(uid, cid);
			float width = IMOApp.getApp().getResources()
					.getDimension(R.dimen.titlebar_face_height);
			boolean isboy = false;
			if (gender == 1)
			{
				isboy = true;
			}
			ImageUtil
					.setHeadImg(isboy, firstName, mHeaderImg, this, width, width, bitmap, CommonConst.icon_roundCorner);
			if (gender == 1)
			{
				mGenderImg.setImageResource(gender_id[1]);
			} else
			{
				mGenderImg.setImageResource(gender_id[0]);
			}
		}
		IMOLoadUserHeadPic.getInstance().loadImage(mHeaderImg, uid, cid);
	}

	@Override
	protected void registerEvents()
	{
		mDeleteImg.setOnClickListener(this);
        mTitleBar.setRightBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImmUtils.hideKeyboard(SendAddOuterContactorVertifyActivity.this,mRemarkEdit);
                onAddOutContactorClick();
            }
        });
		mSeletGroupLayout.setOnClickListener(this);
		mTitleBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRemarkEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// INVISIBLE rather than GONE keeps the delete icon's space in the layout while it
				// is hidden.
				if (mRemarkEdit.getText().toString().length() > 0)
				{
					mDeleteImg.setVisibility(View.VISIBLE);
				} else
				{
					mDeleteImg.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 删除
			case R.id.iv_delete :
				mRemarkEdit.setText("");
				break;
			case R.id.rl_grouping :
				onGroupClick();
				break;
		}
	}

	private void onAddOutContactorClick()
	{
		// Without a network nothing is sent, and the overlay stays hidden.
		if (!ConnectUtil.isNetworkAvailable(mContext))
		{
			ToastUtil.designToast(mContext, "出错了", "当前网络不佳", 0, false);
		}
		else
		{
			// Surrounding whitespace is trimmed, so a remark made only of spaces is sent as an
			// empty string.
			String content = mRemarkEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content))
			{
				content = "";
			}
			// The overlay stays up until MyHandleMsg handles the reply: code 1 leaves this screen,
			// and codes 3 and 11 hide the overlay.
			mWatiLayout.setVisibility(View.VISIBLE);
			IMOApp.getApp().getAddOuterContactorManager()
					.sendAddOuterContactor(cid, uid, groupId, content);
		}

	}

	private void onGroupClick()
	{
		// Passes the current group id and the displayed name to the selector. A choice stored in
		// the SELECTGROUPFIEL preferences is picked up by onResume when this screen returns.
		Intent mIntent = new Intent(this, SelectOuterGroupActivity.class);
		mIntent.putExtra("groupId", groupId);
		mIntent.putExtra("groupName", mOuterGroupName.getText().toString());
		startActivity(mIntent);
	}

	protected void onResume()
	{
		super.onResume();
		// The TextWatcher only reacts to edits, so the delete icon is synced here for text that is
		// already present when the screen resumes.
		if (mRemarkEdit.getText().toString().length() > 0)
		{
			mDeleteImg.setVisibility(View.VISIBLE);
		} else
		{
			mDeleteImg.setVisibility(View.INVISIBLE);
		}
		// loadData must run before setText so that the label shows the group just read from
		// preferences.
		loadData();
		mOuterGroupName.setText(groupName);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Resets the stored group to uncategorized with id 0, so the next add screen does not
		// inherit this screen's selection.
		saveData();
	}

	public void saveData()
	{
		SharedPreferences share = getSharedPreferences(SELECTGROUPFIEL,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(GROUPNAME, getResources()
				.getString(R.string.uncategorized_outer_contact));
		edit.putInt(GROUPID, 0);
		edit.commit();
	}

	public void loadData()
	{
		// When nothing has been stored, the defaults apply: the uncategorized label and id 0.
		SharedPreferences share = getSharedPreferences(SELECTGROUPFIEL,
				Context.MODE_PRIVATE);
		groupName = share.getString(GROUPNAME, getResources()
				.getString(R.string.uncategorized_outer_contact));
		groupId = share.getInt(GROUPID, 0);
	}

	@Override
	protected void bindEvents()
	{
		// Bind receives the handler method names as strings, so onRefreshUI and onRefreshHeadIcon
		// must keep exactly these names. unBindEvents removes both bindings.
		IMOApp
				.getApp()
				.getAddOuterContactorManager().evt_OnUpdateSendAddOuterContactorVertifyActivity
				.Bind(this, "onRefreshUI");
		CLogicEvtContainer.GetInst().evt_OnHeadPicLoad
				.Bind(this, "onRefreshHeadIcon");
	}

	@Override
	protected void unBindEvents()
	{
		IMOApp.getApp().getAddOuterContactorManager()
				.evt_OnUpdateSendAddOuterContactorVertifyActivity
				.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
	}

	public void onRefreshUI(Integer what)
	{
		// Posts the event code as the message's what field, so MyHandleMsg handles it through the
		// UI handler.
		getMyUIHandler().obtainMessage(what).sendToTarget();
	}

	private Bitmap getUserHeadPic(int uid, int cid)
	{
		// Looks the picture up by uid alone; cid is not used.
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}

	/**
	 * Draws into the ImageView carried by the event, which is not necessarily mHeaderImg, with
	 * corners rounded at radius 12. A null bitmap leaves the view unchanged.
	 */
	public void onRefreshHeadIcon(Integer uid, Integer cid, ImageView iv,
			Bitmap bt, Integer loadRet)
	{
		if(bt != null)
		{
			iv.setImageBitmap(ImageUtil.generateRoundCornerBitmap
					(bt, 12.0f, -1));
		}
	}

	@Override
	protected void dispose()
	{
		// Drops the view references after the base class has disposed.
		super.dispose();
		if (mOuterUserName != null)
		{
			mOuterUserName = null;
		}
		if (mOuterUserAccount != null)
		{
			mOuterUserAccount = null;
		}
		if (mGenderImg != null)
		{
			mGenderImg = null;
		}
		if (mDeleteImg != null)
		{
			mDeleteImg = null;
		}
		if (mOuterGroupName != null)
		{
			mOuterGroupName = null;
		}
		if (mRemarkEdit != null)
		{
			mRemarkEdit = null;
		}
		if (mSeletGroupLayout != null)
		{
			mSeletGroupLayout = null;
		}
		if (mWatiLayout != null)
		{
			mWatiLayout = null;
		}
		if (mProgressBar != null)
		{
			mProgressBar = null;
		}
		if (mSuccessImg != null)
		{
			mSuccessImg = null;
		}
		if (mShowMessage != null)
		{
			mShowMessage = null;
		}
	}
}
