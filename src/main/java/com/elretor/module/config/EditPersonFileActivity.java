/*
 * Shows and edits the profile of the user identified by NetworkConstants.uid and
 * NetworkConstants.cid: avatar, name, gender, position, mobile, landline, email and organization
 * rows. installViews finds the rows and fills them in layers: first intent extras, then cached
 * corp info, then the cached user profile. Profile and corp callbacks bound in bindEvents post
 * messages to the UI handler, so MyHandleMsg updates views on the main thread. Row clicks open
 * editor activities under request codes that onActivityResult maps back onto fields. A new avatar
 * goes from picked image (request 1) or camera file (request 2) to the system crop (request 3),
 * then to UploadHeadPicTask, which reports back as message 2 or 3.
 */
package com.elretor.module.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.core.AccountConfig;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.join.BindPhoneActivity;
import com.elretor.network.conn.HttpFileTransfer;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache;
import com.elretor.util.FileStorage;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.Md5Util;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.SettingItemView;
import com.elretor.view.WaitingDialog2;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Rows register this activity with setOnClickListener(this), so onSettingItemClick gets every row
 * click and tells the rows apart by view id.
 */
public class EditPersonFileActivity extends AbsBaseActivity implements
		SettingItemView.SettingItemClickListener {
	private static final String TAG = "EditPersonFileActivity";

	/**
	 * The bundle is copied whole into the intent; loadExtrasFromIntent reads the keys userName,
	 * mobile, tel, email, corp, corp_address and position from it.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, EditPersonFileActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Returns true when no profile is loaded yet. refreshAvatar first runs in installViews before
	 * userExtInfo is assigned, so that first default head picture uses this value.
	 */
	public boolean isMale() {
		if (userExtInfo != null) {
			return userExtInfo.getBaseInfo().isMale();
		}
		return true;
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.edit_psersonal_detail_activity);
		// Builds <external root>/imo/<uid>/HeadPic<uid>. For example, uid 42 gives
		// .../imo/42/HeadPic42. AvatarClickListener passes this path to UserHeadPic, which shows
		// the larger picture.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "imo"
				+ File.separator
				+ NetworkConstants.uid + File.separator + "HeadPic" + NetworkConstants.uid;

		avatarView = (ImageView) findViewById(R.id.iv_user_face);
		avatarView.setOnClickListener(new AvatarClickListener(path));

		nameItem = (SettingItemView) findViewById(R.id.user_details_name);
		nameItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		nameItem.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		nameItem.setBackground(R.drawable.item_bottom_bg);
		nameItem.setOnClickListener(this);

		sexItem = (SettingItemView) findViewById(R.id.user_details_sex);
		sexItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		sexItem.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		sexItem.setBackground(R.drawable.item_bottom_bg);
		sexItem.setOnClickListener(this);

		positionItem = (SettingItemView) findViewById(R.id.user_details_position);
		positionItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		positionItem.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		positionItem.setBackground(R.drawable.item_bottom_bg);
		positionItem.setOnClickListener(this);

		mobileItem = (SettingItemView) findViewById(R.id.user_details_mobile);
		mobileItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		mobileItem.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		mobileItem.setBackground(R.drawable.item_bottom_bg);
		mobileItem.setOnClickListener(this);

		telItem = (SettingItemView) findViewById(R.id.siv_my_tel_number);
		telItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		telItem.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		telItem.setBackground(R.drawable.item_bottom_bg);
		telItem.setOnClickListener(this);

		emailItem = (SettingItemView) findViewById(R.id.siv_email);
		emailItem
				.setItemLeftNameTextColor(getResources().getColor(
						R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		emailItem.setItemRightTextColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		emailItem.setBackground(R.drawable.item_bottom_bg);
		emailItem.setOnClickListener(this);

		editTipView = (TextView) findViewById(R.id.tv_edit_tip);

		corpItem = (SettingItemView) findViewById(R.id.siv_my_corp);
		corpItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		corpItem.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		corpItem.setBackground(R.drawable.item_bottom_bg);
		// Both organization rows start with the "not set" text until extras or corp info replace
		// it.
		corpItem.setRightContentName(getResources().getString(
				R.string.tv_null_not_set));

		corpAddressItem = (SettingItemView) findViewById(R.id.siv_corp_address);
		corpAddressItem.setItemLeftNameTextColor(getResources().getColor(
				R.color.chat_item_oa_body_title_textColor));
		// 设置右面textView的颜色
		corpAddressItem.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		corpAddressItem.setBackground(R.drawable.item_bottom_bg);
		corpAddressItem.setRightContentName(getResources().getString(
				R.string.tv_null_not_set));

		// This touches editTipView and the corp, address, position and tel rows, so it must run
		// after all of them have been found above.
		updateItemVisibility();

		// Extras fill the rows first. refreshCorpInfo may then overwrite corp and address, and
		// refreshUserInfo may overwrite position, mobile, tel and email, so the later source wins
		// whenever it has data.
		loadExtrasFromIntent();

		refreshCorpInfo();
		// 初始化界面上的头像
		refreshAvatar();

		// The handler must exist before the profile callback, the corp callback or the upload task
		// post to getMyUIHandler().
		super.InitUIHandler();

		// This is a cache lookup only. If it is null, the rows keep the extras values until
		// OnUserExtInfoGot delivers a profile through message 1.
		userExtInfo = IMOApp.getApp()
				.getUserManager().getUserExtInfo(NetworkConstants.uid, NetworkConstants.cid);
		if (userExtInfo != null) {
			refreshUserInfo(userExtInfo);
		}

		initHeadPicDialog();

		faceLayout = (RelativeLayout) findViewById(R.id.layout_user_face);
		faceLayout.setBackgroundResource(R.drawable.item_bottom_bg);
		faceLayout.setOnClickListener(new EditPersonFileShowDialogListener(this));
		// When the account marks mobile as read-only, the mobile row is disabled and its
		// right-hand image is hidden.
		if (AccountConfig.isMobileReadOnly()) {
			mobileItem.setEnabled(false);
			mobileItem.setItemRightImageVisible2(View.INVISIBLE);
		}
	}

	/**
	 * Bundle.getString returns null for an absent key, so a missing key puts null into both the
	 * field and the row text.
	 */
	private void loadExtrasFromIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("userName");
			mobile = extras.getString("mobile");
			tel = extras.getString("tel");
			email = extras.getString("email");
			corp = extras.getString("corp");
			corpAddress = extras.getString("corp_address");
			position = extras.getString("position");
			extras.getBoolean("isFromUserSettingActivity", false);
			mobileItem.setItemRightText(mobile);
			telItem.setItemRightText(tel);
			emailItem.setItemRightText(email);
			corpItem.setRightContentName(corp);
			corpAddressItem.setRightContentName(corpAddress);
			positionItem.setItemRightText(position);
		}
	}

	/**
	 * Changes nothing when the corp manager has no entry for the cid. Otherwise it stores the name
	 * and address and shows "not set" for any empty value.
	 */
	private void refreshCorpInfo() {
		CorpMaskItem item = IMOApp.getApp().getCorpManager()
				.getCorpInfo(NetworkConstants.cid);
		if (item != null) {
			corp = item.getCorpName();
			corpAddress = item.getCorpAddress();

			if (TextUtils.isEmpty(corp)) {
				corpItem.setRightContentName(getResources().getString(
						R.string.tv_null_not_set));
			} else {
				corpItem.setRightContentName(corp);
			}

			if (TextUtils.isEmpty(corpAddress)) {
				corpAddressItem.setRightContentName(getResources().getString(
						R.string.tv_null_not_set));
			} else {
				corpAddressItem.setRightContentName(corpAddress);
			}

		}
	}

	/**
	 * Returns whatever the corp manager reports through hasCorp(); no phone-specific check is made
	 * here.
	 */
	private boolean isBindPhoneAllowed() {
		return IMOApp.getApp().getCorpManager()
				.hasCorp();
	}

	/**
	 * The tip, corp, address, position and tel rows appear only when hasCorp() is true. GONE
	 * removes them from the layout, so no empty gap is left. The name, gender, mobile and email
	 * rows are always shown.
	 */
	private void updateItemVisibility() {
		if (isBindPhoneAllowed()) {
			editTipView.setVisibility(View.VISIBLE);
			corpItem.setVisibility(View.VISIBLE);
			corpAddressItem.setVisibility(View.VISIBLE);
			positionItem.setVisibility(View.VISIBLE);
			telItem.setVisibility(View.VISIBLE);
		} else {
			editTipView.setVisibility(View.GONE);
			corpItem.setVisibility(View.GONE);
			corpAddressItem.setVisibility(View.GONE);
			positionItem.setVisibility(View.GONE);
			telItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSettingItemClick(View view) {
		// Fetched again on every click. The name and gender branches call methods on it, so they
		// rely on fetchUserBaseInfo returning a profile.
		UserBaseInfo userBaseInfo = IMOApp
				.getApp().getUserManager()
				.fetchUserBaseInfo(NetworkConstants.cid, NetworkConstants.uid);
		switch (view.getId()) {
			case R.id.user_details_name:
				IMOApp.getApp().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.personal_data_name_click));
				//设置的时候把信息传过去
				String oldName = userBaseInfo.getName();
				Intent intent = new Intent(EditPersonFileActivity.this,
						ChangeUserInfoActivity.class);
				intent.putExtra("oldInfo", oldName);
				intent.putExtra("type", 3);
				startActivityForResult(intent, 6);

				break;
			case R.id.user_details_sex:
				IMOApp.getApp().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.personal_data_sex_click));

				 intent = new Intent(EditPersonFileActivity.this,
						ChangeGenderActivity.class);
				// Gender is encoded as 1 for male and 0 for female. The value that returns under
				// request 5 goes straight to updateGender.
				if (userBaseInfo.isMale()) {
					intent.putExtra("gender", 1);
				} else {
					intent.putExtra("gender", 0);
				}

				startActivityForResult(intent, 5);
				break;
			case R.id.user_details_position:
				IMOApp.getApp().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.personal_data_position_click));

				Intent intentJobNumber = new Intent(EditPersonFileActivity.this,
						ChangeJobActivity.class);
				if (userExtInfo != null) {
					intentJobNumber.putExtra("job", userExtInfo.getJob());
				}

				// Started without a request code, so no result from the job editor reaches
				// onActivityResult.
				startActivity(intentJobNumber);
				break;
			case R.id.user_details_mobile:
				IMOApp.getApp().reportEvent("client_event",AppUtils.getEnumName(CommonConfig.TrackEvent.the_information_of_myself_phone_number_click));

				handleMobileClick();
				break;
			case R.id.siv_my_tel_number:
				// Tel is opened with type 4 under request 7, and email with type 5 under request
				// 8. Each sends its current field value as oldInfo.
				Intent intentTel = new Intent(EditPersonFileActivity.this,
						ChangeUserInfoActivity.class);
				intentTel.putExtra("oldInfo", tel);
				intentTel.putExtra("type", 4);

				startActivityForResult(intentTel, 7);
				break;
			case R.id.siv_email:
				Intent intentEmail = new Intent(EditPersonFileActivity.this,
						ChangeUserInfoActivity.class);
				intentEmail.putExtra("oldInfo", email);
				intentEmail.putExtra("type", 5);

				startActivityForResult(intentEmail, 8);
				break;
		}
	}

	/**
	 * Fields and rows are applied only when getLevel() equals NetworkConstants.uid. Visibility is
	 * recomputed for any non-null profile. Each value is stored in its field as received, and its
	 * row shows "not set" when the value is empty.
	 */
	private void refreshUserInfo(UserProfileItem userInfo) {
		if (userInfo != null) {
			if(userInfo.getLevel() == NetworkConstants.uid){
				AppLog.logError(TAG,
						"RefreshOnUserExtInfoGot() userExtInfo : " + userInfo);
				nameItem.setItemRightText(userInfo.getName());
				// The row shows 男 when isMale() is true and 女 otherwise.
				sexItem.setItemRightText(userInfo.getBaseInfo().isMale()?"男":"女");
				// The position text comes from filterDeptNames, given the corp tree's list of
				// hidden departments that have children.
				position = userInfo
						.filterDeptNames(IMOApp.getApp().getCorpTreeManager().getAllHasChildHideDepts());
				if (TextUtils.isEmpty(position)) {
					positionItem.setItemRightText(getResources().getString(
							R.string.tv_null_not_set));
				} else {
					positionItem.setItemRightText(position);
				}
				// The mobile field and row are filled from getDeptCode(), not getMobile().
				mobile = userInfo.getDeptCode();
				if (TextUtils.isEmpty(mobile)) {
					mobileItem
							.setItemRightText(getResources().getString(
									R.string.tv_null_not_set));
				} else {
					mobileItem.setItemRightText(mobile);
				}
				tel = userInfo.getTel();
				if (TextUtils.isEmpty(tel)) {
					telItem.setItemRightText(getResources().getString(
							R.string.tv_null_not_set));
				} else {
					telItem.setItemRightText(tel);
				}

				email = userInfo.getEmail();
				if (TextUtils.isEmpty(email)) {
					emailItem.setItemRightText(getResources().getString(
							R.string.tv_null_not_set));
				} else {
					emailItem.setItemRightText(email);
				}
			}

			updateItemVisibility();
		}
	}

	/**
	 * A bitmap built from userName and gender is set at once. Then loadHeadPicInto is asked to
	 * fill the same view by uid and cid. Message 2 and a name change (request 6) call this again
	 * to reload the picture.
	 */
	final void refreshAvatar() {
		Bitmap bitmap = HeadPicLoader.getInstance().loadBitmap(NetworkConstants.uid,
				EditPersonFileActivity.this, userName, isMale());
		avatarView.setImageBitmap(bitmap);

		HeadPicLoader.getInstance().loadHeadPicInto(avatarView, NetworkConstants.uid, NetworkConstants.cid);
	}

	@Override
	protected void registerEvents() {
		// Only the mobile and position rows get long-press listeners. The back button goes to
		// EditPersonFileBackListener.
		mTitleBar.setTitles("",resources.getString(R.string.personal_edit_title));
		mTitleBar.setLeftBtnListener(new EditPersonFileBackListener(this));

		if (mobileItem != null) {
			mobileItem.setOnLongClickListener(new EditPersonFileCopyTitleListener(this));
		}

		if (positionItem != null) {
			positionItem.setOnLongClickListener(new EditPersonFileCopyDetailListener(this));
		}
	}

	/**
	 * reqId 0 posts message 17, which reloads corp info. Any other reqId posts message 5, which
	 * MyHandleMsg has no case for.
	 */
	public void OnGetCropInfo(Integer reqId, Integer errorCode) {
		if (reqId.intValue() == 0) {
			getMyUIHandler().obtainMessage(17)
					.sendToTarget();
		} else {
			getMyUIHandler().obtainMessage(5)
					.sendToTarget();
		}
	}

	/**
	 * A result is used only when the array is non-empty, its first entry is non-null and that
	 * entry's getLevel() equals the uid. Other results are dropped without notice. View work is
	 * handed to message 1, not done here.
	 */
	public void OnUserExtInfoGot(UserProfileItem[] infos, Integer retCode,
			Integer bailCode) {
		if(infos.length > 0 && infos[0] != null && infos[0].getLevel() == NetworkConstants.uid) {
			UserProfileItem userInfo = infos[0];
			// The local cache is written only when retCode is 0. A non-zero code shows a toast and
			// leaves the cache and the rows unchanged.
			if (retCode.intValue() == 0 && userInfo != null) {
				// 更新缓存
				if(userInfo.getLevel() == NetworkConstants.uid){
					LocalCacheHelper.getInstance().setUserInfo(userInfo);
				}

				Message msg = new Message();
				msg.what = 1;
				msg.obj = userInfo;
				super.getMyUIHandler().sendMessage(msg);

			} else {
				Toast.makeText(IMOApp.getApp(),
						"读取个人资料失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Handles message 1 (profile arrived), 2 (upload succeeded), 3 (upload failed) and 17 (corp
	 * info changed). Any other code is ignored.
	 */
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) {
			case 1:
				// 刷新用户信息
				userExtInfo = (UserProfileItem) msg.obj;
				refreshUserInfo(userExtInfo);
				break;
			case 2:
				// The upload dialog is created only when a crop result arrives, so it may be
				// absent here.
				if (uploadDialog != null) {
					uploadDialog.cancel();
				}
				refreshAvatar();
				ToastUtil.showToast(EditPersonFileActivity.this, "头像上传成功");
				break;
			case 3:
				if (uploadDialog != null) {
					uploadDialog.cancel();
				}
				ToastUtil.showToast(EditPersonFileActivity.this, "头像上传失败");
				break;

			case 17:
				// 刷新组织信息
				refreshCorpInfo();
				break;
		}
	}

	@Override
	public void bindEvents() {
		IMOApp.getApp().getUserManager().userExtInfoCallback
				.bind(this, "OnUserExtInfoGot");
		IMOApp.getApp().getCorpManager().corpInfoListener.bind(
				this, "OnGetCropInfo");
	}

	/**
	 * The image requests 1 and 2, and requests 4 to 8, are handled only on RESULT_OK. The crop
	 * result (request 3) is checked after that block whatever resultCode says, and it proceeds
	 * only when the result carries extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		String file = null;
		if (RESULT_OK == resultCode) {
			if (requestCode == 1 || requestCode == 2) {
				String status = Environment.getExternalStorageState();
				// Both image sources need mounted external storage. Without it, a toast is shown
				// and no crop starts.
				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					ToastUtil.showLongToastRes(IMOApp.getApp(),
							R.string.sd_card_removed);
					return;
				}
				if (data != null && data.getData() != null) {
					// The URI path is treated as a file path. A path that names no file gives
					// length 0, which passes the size check.
					String path = data.getData().getPath();
					File f = new File(path);
					// The limit is 1024 * 1024 * 20 = 20,971,520 bytes. A larger picked file is
					// rejected before cropping.
					if (f != null && f.length() > 1024 * 1024 * 20) {
						ToastUtil.showLongToastRes(mContext,
								R.string.selected_large_file);
						return;
					}
				}
				if (requestCode == 1) {
					if (data != null) {
						uri = data.getData();
						cropPhoto(uri);
					}
				} else if (requestCode == 2) {
					// Request 2 reads cameraPath, so it must be set before the camera starts; new
					// File(null) would throw.
					file = cameraPath;
					uri = Uri.fromFile(new File(file));
					cropPhoto(uri);
				}
			}
			// Request 4 rereads the cached profile for the uid and shows its mobile on the row.
			if (requestCode == 4) {
				UserProfileItem item = IMOApp.getApp()
						.getUserManager().getUserExtInfo(NetworkConstants.uid);
				if (item != null) {
					mobileItem.setItemRightText(item
							.getMobile());
				}
			}

			if (requestCode == 5 && data != null) {
				// An absent extra gives -1, which is passed on unchanged.
				updateGender(data.getIntExtra("gender", -1));
			}

			if (requestCode == 6 && data != null) {
				// Only userName is replaced here, and refreshAvatar then reloads the picture.
				// Requests 7 and 8 below store the new value in their field only.
				userName = data.getStringExtra("newInfo");
				refreshAvatar();
			}

			if (requestCode == 7 && data != null) {
				tel = data.getStringExtra("newInfo");
			}

			if (requestCode == 8 && data != null) {
				email = data.getStringExtra("newInfo");
			}
		}

		// The cropped bitmap arrives under the extras key "data" because cropPhoto sets
		// return-data. The upload dialog shown here is cancelled by message 2 or 3.
		if (requestCode == 3) {
			if (file != null)
				FileStorage.deleteRecursively(new File(file));
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					uploadDialog = new WaitingDialog2(this, "正在上传...");
					uploadDialog.show();
					Bitmap photo = extras.getParcelable("data");
					new UploadHeadPicTask().execute(photo);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * All user feedback comes from the handler messages that compressAndUpload posts from the
	 * background thread. onPostExecute and onUploadFinished add nothing beyond the AsyncTask
	 * defaults.
	 */
	class UploadHeadPicTask extends AsyncTask<Bitmap, Void, String> {
		@Override
		protected String doInBackground(Bitmap... params) {
			return compressAndUpload(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onUploadFinished(result);
		}

		protected void onUploadFinished(String path) {
			super.onPostExecute(path);
		}

		/**
		 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. It
		 * uploads the bytes with their MD5 hex, cid and uid. A null bitmap or any thrown exception
		 * posts message 3. The return value is the upload URL, whatever the outcome.
		 */
		protected String compressAndUpload(Bitmap... params) {
			Bitmap bitmap = params[0];
			String path = ServerConfig.getCorpUploadUiUrl();
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] data = stream.toByteArray();
				if (HttpFileTransfer
						.uploadPersonPic(path, Md5Util.md5Hex(data), data,NetworkConstants.cid, NetworkConstants.uid)) {
					// 如果上传成功，写文件
					FileStorage.writeDataOrInternal("HeadPic"
							+ NetworkConstants.uid, data, EditPersonFileActivity.this,
							Context.MODE_PRIVATE);

					// 清除图片缓存
					BitmapCache.purgeCleared().removeBitmap(
							NetworkConstants.uid);

					// After the file is written and the cached bitmap for the uid is removed, a
					// new ProfileInfo with age set to 255 is sent through setProfile. Message 2 is
					// posted last, so its refreshAvatar cannot pick up the evicted bitmap.
					ProfileInfo profile = new ProfileInfo();
					profile.setAge(255);
					IMOApp.getApp().getUserManager().setProfile(profile, null);

					getMyUIHandler()
							.sendEmptyMessage(2);
				} else {
					getMyUIHandler()
							.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				getMyUIHandler()
						.sendEmptyMessage(3);
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Unbinds the same two listeners that bindEvents bound, so neither callback reaches this
	 * activity after that point.
	 */
	@Override
	protected void unBindEvents() {
		IMOApp.getApp().getUserManager().userExtInfoCallback
				.unbind(this);
		IMOApp.getApp().getCorpManager().corpInfoListener.unbind(this);
	}

	/**
	 * Does nothing while userExtInfo is null. A complete profile gets a confirm dialog before
	 * rebinding. Otherwise BindPhoneActivity opens with loginState false and the current mobile.
	 */
	private void handleMobileClick() {
		if (userExtInfo != null)
			if (userExtInfo.isComplete()) {
				final ConfirmCancelDialog dialog = new ConfirmCancelDialog(
						EditPersonFileActivity.this);
				dialog.setMessage(getResources().getString(
						R.string.determine_binding_mobile_phone));
				dialog.setCancelClickListener(new EditPersonFileRebindCancelListener(this, dialog));
				dialog.setSureClickListener(new EditPersonFileRebindConfirmListener(this, dialog));
				dialog.show();
			} else {
				Intent intent = new Intent(mContext, BindPhoneActivity.class);
				intent.putExtra("loginState", false);
				intent.putExtra("bindPhone", userExtInfo.getMobile());
				startActivity(intent);
			}
	}

	/**
	 * Sends a ProfileInfo with only the gender set through queryByUserAlt. The progress dialog
	 * shown here is dismissed only through dismissProgressDialog.
	 */
	public void updateGender(int gender) {
		showProgressDialog();
		ProfileInfo profile = new ProfileInfo();
		profile.setGender(gender);
		IMOApp.getApp().getUserManager().queryByUserAlt(profile, new EditPersonFileProfileCallback(this));
	}

	/**
	 * Asks the system crop action for a 1:1 region scaled to 250 by 250 pixels. Because
	 * return-data is true, the bitmap comes back in the result extras, which request 3 reads.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Builds the take-photo, album and cancel sheet once. Its listeners live in separate classes
	 * that receive this activity.
	 */
	private void initHeadPicDialog() {
		headPicDialog = new Dialog(mContext, R.style.NewRequestDialogStyle);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.my_headpic_dialog, null);
		// A minimum width of 10000 is wider than any screen, so the sheet takes the full width the
		// window allows.
		layout.setMinimumWidth(10000);
		takePhotoView = (TextView) layout
				.findViewById(R.id.tv_tackPicture);
		takePhotoView.setOnClickListener(new EditPersonFileCameraListener(this));
		albumView = (TextView) layout.findViewById(R.id.tv_sure);
		albumView.setOnClickListener(new EditPersonFileGalleryListener(this));
		cancelView = (TextView) layout
				.findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(new EditPersonFileDialogCancelListener(this));

		takePhotoView.setText(R.string.photo);
		albumView.setText(R.string.Album);
		cancelView.setText(R.string.cancel);

		Window dlgwin = headPicDialog.getWindow();
		WindowManager.LayoutParams lp = dlgwin.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		// Bottom gravity pins the sheet to the lower edge of the screen.
		lp.gravity = Gravity.BOTTOM;

		headPicDialog.onWindowAttributesChanged(lp);
		headPicDialog.setCanceledOnTouchOutside(true); // 外边声可以取消
		headPicDialog.setContentView(layout);
	}

	/**
	 * Each call creates a new dialog and overwrites the field. A touch outside does not close it.
	 */
	private void showProgressDialog() {
		progressDialog = new WaitingDialog2(EditPersonFileActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	final void dismissProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Recycles the avatar's drawing-cache bitmap if there is one, releases the name, gender,
	 * position and mobile rows, and drops the view and dialog references.
	 */
	@Override
	protected void dispose() {
		super.dispose();
		if (avatarView != null) {
			// 释放ImageView占用的内存
			if (avatarView.getDrawingCache() != null) {
				avatarView.getDrawingCache().recycle();
			}
			avatarView = null;
		}
		if (mobileItem != null) {
			mobileItem.release();
			mobileItem = null;
		}

		if (nameItem != null) {
			nameItem.release();
			nameItem = null;
		}

		if (sexItem != null) {
			sexItem.release();
			sexItem = null;
		}

		if (positionItem != null) {
			positionItem.release();
			positionItem = null;
		}

		if (takePhotoView != null) {
			takePhotoView = null;
		}
		if (albumView != null) {
			albumView = null;
		}
		if (cancelView != null) {
			cancelView = null;
		}
		if (faceLayout != null) {
			faceLayout = null;
		}
		headPicDialog = null;
		uploadDialog = null;
	}

	/**
	 * Attached to the avatar image, while faceLayout opens the picker sheet. It opens UserHeadPic
	 * only when external storage is mounted.
	 */
	class AvatarClickListener implements View.OnClickListener {
		private String photoPath = null;

		AvatarClickListener(String path) {
			photoPath = path;
		}

		@Override
		public void onClick(View v) {
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				ToastUtil.showLongToastRes(EditPersonFileActivity.this,
						R.string.sd_card_removed);
				return;
			}
			if (photoPath != null) {
				Intent intent = new Intent(EditPersonFileActivity.this,
						UserHeadPic.class);
				intent.putExtra("filepath", photoPath);
				// An empty userName leaves firstChar at its previous value, which starts as "".
				if (!TextUtils.isEmpty(userName)) {
					firstChar = userName.substring(0, 1);
				}
				intent.putExtra("first", firstChar);
				startActivity(intent);
			}
		}
	}

	/**
	 * *************** 成员
	 */
	UserProfileItem userExtInfo;
	/**
	 * Created in initHeadPicDialog and shown or closed by the picker listener classes, which reach
	 * it because it is package-visible.
	 */
	Dialog headPicDialog;
	private ImageView avatarView; // 用户头像
	private SettingItemView nameItem;
	SettingItemView sexItem;//性别
	SettingItemView positionItem; // 职位
	SettingItemView mobileItem; // 手机
	private SettingItemView telItem;//固定电话
	private SettingItemView emailItem; //邮箱
	private TextView editTipView;
	private SettingItemView corpItem;// 所属关联组织
	private SettingItemView corpAddressItem;// 地址
	private WaitingDialog2 progressDialog;
	private WaitingDialog2 uploadDialog;
	private TextView takePhotoView; // 拍照
	private TextView albumView; // 选择
	private TextView cancelView; // 取消
	private RelativeLayout faceLayout;
	/**
	 * Starts empty. It is set from the userName extra or from a name edit (request 6), and it
	 * feeds the default avatar and firstChar.
	 */
	private String userName = "";
	private String mobile = "";

	private String tel = "";// 固定电话
	private String email = "";//邮箱
	private String corp = "";// 关联组织
	private String corpAddress = "";
	private final int genderMale = 1; // 性别男
	private final int genderFemale = 0; // 性别女
	/**
	 * Read only when request 2 returns, to find the captured photo. This class never assigns it.
	 */
	String cameraPath;
	private String firstChar = ""; // 昵称的首字符
	/**
	 * Unlike the other text fields this starts null, and it stays null until extras or a matching
	 * profile set it.
	 */
	private String position;
}
