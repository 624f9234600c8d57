/*
 * Shows a stranger's profile from the launching intent's extras and offers an Add button that
 * opens SendAddOuterContactorVertifyActivity. installViews sets placeholder texts, wires the
 * button, then calls initData to read name, account, company, position, gender, cid and uid into
 * fields and views, and finally starts the head picture load. When clicked, the button builds its
 * bundle from those fields, using the same keys the add screen reads. Bitmaps delivered later by
 * evt_OnHeadPicLoad reach onRefreshHeadIcon through the binding made in bindEvents.
 */
package com.elretor.module.outercontact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.view.SettingItemView;

public class StrangeOuteContactInfoActivity extends AbsBaseActivity {
	private SettingItemView mCompanyName,mPostion,mSource;
	private Button mAddBtn;
	private ImageView mGenderImg,mHeaderImg;
	private TextView mOuterUserName,mOuterUserAccount; 
	private final static int GIRL = 0;
	private final static int BOY = 1;
	private int cid;// 公司id
	private int uid;// 帐号id
	private int gender;// 1是男，0是女
	private String account = "";// 帐号
	private String name = "";// 人名
	private String firstName ="";
	private final int[] gender_id = {R.drawable.icon_head_left_small,
			R.drawable.icon_head_left_small_boy}; // 未知的性别和男的

	@Override
	protected void installViews() {
		setContentView(R.layout.strange_contact_details);
		mTitleBar.initDefaultTitleBar("", resources.getString(R.string.detail_info));

		mCompanyName = (SettingItemView) findViewById(R.id.siv_company);
		// This placeholder stays unless initData finds a corpName extra; the same holds for the
		// position item below.
		mCompanyName.setItemContentText("获取中...");
		mPostion = (SettingItemView) findViewById(R.id.siv_post);
		mPostion.setItemContentText("获取中...");
		mSource = (SettingItemView) findViewById(R.id.siv_source);
		mSource.setItemContentText("通过imo账号");
		mOuterUserName = (TextView) findViewById(R.id.tv_account_name);
		mOuterUserAccount = (TextView) findViewById(R.id.tv_account);
		mGenderImg = (ImageView) findViewById(R.id.iv_gender);
		mHeaderImg = (ImageView) findViewById(R.id.iv_user_face);
		mAddBtn = (Button) findViewById(R.id.add_btn);
		mAddBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the fields at click time, so it sends the values that initData stored
				// after this listener was attached.
				Intent mIntent = new Intent(mContext, SendAddOuterContactorVertifyActivity.class);
				Bundle bundle = new Bundle();
				// Null strings are left out. The add screen then gets null for that key and skips
				// setting its text.
				if (account != null) {
					bundle.putString("account", account);
				}
				if (name != null) {
					bundle.putString("name", name);
				}
				bundle.putInt("cid", cid);
				bundle.putInt("uid", uid);
				bundle.putInt("gender", gender);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		});
		initData();// 初始化数据
		// Runs after initData so that uid and cid are already set; with no extras, both are 0.
		IMOLoadUserHeadPic.getInstance().loadImage(mHeaderImg, uid, cid);
	}
	public void initData() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			name = data.getString("name");
			if (name != null) {
				mOuterUserName.setText(name);
			}
			account = data.getString("account");
			if (account != null) {
				mOuterUserAccount.setText(account);
			}
			if (data.getString("corpName") != null) {
				// 公司
				mCompanyName.setItemContentText(data.getString("corpName"));
			}
			if (data.getString("position") != null) {
				// 职位
				mPostion.setItemContentText(data.getString("position"));
			}
			// A missing gender, cid or uid reads as 0, and only gender 1 selects the boy icons.
			gender = data.getInt("gender");
			cid = data.getInt("cid");
			uid = data.getInt("uid");
			if (!TextUtils.isEmpty(name))
			{
				// The first character of the name goes to setHeadImg; for example, "Alice" gives
				// "A". An empty or missing name keeps "".
				firstName = name.substring(0, 1);
			}
			//获取头像
			Bitmap bitmap = getUserHeadPic(uid, cid);
			float width = IMOApp.getApp().getResources().getDimension(R.dimen.chatinfo_face_height);
			//性别刷新头像
			boolean isboy = false;
			if (gender == 1)
			{
				isboy = true;
			}
			ImageUtil
			.setHeadImg(isboy, firstName, mHeaderImg, this, width, width, bitmap, CommonConst.icon_roundCorner);
			if (gender == 1) {
				//性别刷新
				mGenderImg.setImageResource(gender_id[1]);
			} else {
				mGenderImg.setImageResource(gender_id[0]);
			}
		}
	}
	@Override
	protected void registerEvents() {
		mTitleBar.setLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// 获取头像
	private Bitmap getUserHeadPic(int uid, int cid)
	{
		// Looked up by uid alone; cid is not used.
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}
	@Override
	protected void bindEvents() {
		super.bindEvents();
		CLogicEvtContainer.GetInst().evt_OnHeadPicLoad
		.Bind(this, "onRefreshHeadIcon");
	}
	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
	}
	/**
	 * Sets the rounded bitmap (radius 12) on whichever ImageView the event carries. A null bitmap
	 * changes nothing.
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
	protected void dispose() {
		// Releases the view references after the base class has disposed.
		super.dispose();
		if (mCompanyName != null) {
			mCompanyName = null;
		}
		if (mPostion != null) {
			mPostion = null;
		}
		if (mSource != null) {
			mSource = null;
		}
		if (mAddBtn != null) {
			mAddBtn = null;
		}
		if (mOuterUserName != null) {
			mOuterUserName = null;
		}
		if (mOuterUserAccount != null) {
			mOuterUserAccount = null;
		}
		if (mGenderImg != null) {
			mGenderImg = null;
		}
		if (mHeaderImg != null) {
			mHeaderImg = null;
		}
    }
}
