/*
 * Runs a form for creating an approval request with a title, content, one approver, optional CC
 * people and an optional single image attachment. Person and picture pickers are started with
 * request codes 0 (approver), 1 (first CC pick), 2 (image) and 3 (edit CC), and onActivityResult
 * turns their answers into fields and avatar views. Submitting checks the form, shows a waiting
 * dialog, and then either calls createApprove at once or compresses and uploads the image first,
 * with the upload callback making the createApprove call. The server's answer reaches
 * onCreateApprove, which posts message 0 or 1 to MyHandleMsg to close the dialog and either finish
 * with RESULT_OK or show an error.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.UploadInfo;
import com.elretor.common.ImageCompressor;
import com.elretor.common.MediaSettings;
import com.elretor.common.UploadProtocol;
import com.elretor.common.app.AppInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.picture.PictureListActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;
import com.elretor.module.selectperson.validator.ApproverValidator;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.corp.ObjectStore;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.LoginUtil;
import com.elretor.util.Md5Util;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.WaitingDialog2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateApproveActivity extends AbsBaseActivity implements
		View.OnClickListener {

	private TextView cancelButton;
	private EditText titleEdit;
	private EditText contentEdit;
	private RelativeLayout approvePersonLayout = null;
	private RelativeLayout ccLayout = null;
	private ImageView attachImage, deleteAttachButton, approvePersonAvatar,
			ccAvatarOne, ccAvatarTwo, ccAvatarThree, ccAvatarFour,
			ccAvatarFive;
	private Button submitButton;

	/**
	 * None of these constants is read anywhere in this class.
	 */
	private final int modeNone = 0, modeOne = 1, modeTwo = 2, modeThree = 3;

	/**
	 * Holds the chosen CC people as UserBaseInfo objects. submitApprove copies it into ccUids and
	 * ccNames, the approver picker disables these uids, and CcActivity receives it for editing.
	 */
	private ArrayList selectedApprovers = new ArrayList();

	private int uid;
	private int cid;
	/**
	 * Stays -1 when the intent has no "chat_uid", and is overwritten by the approver picker's
	 * result.
	 */
	private int approverUid;
	private String approverName;
	private String title;
	private String content;
	private boolean ccChanged = false;
	private ArrayList ccUids = new ArrayList();
	private ArrayList ccNames = new ArrayList();
	private int chatCid;
	private String chatName;
	private String enterFrom;
	private TextView ccEmptyHint;
	private TextView addAttachHint;

	/**
	 * Set only when an attachment goes through compressAndUpload; clearTempAttach deletes this
	 * path once the server answers.
	 */
	private String compressedAttachPath;
	private String attachShowName;
	private int attachSize;
	private WaitingDialog2 submittingDialog;
	private final int sourceFromApprove = 0, sourceFromDialog = 1,
			sourceFromRecent = 2;

	@Override
	protected void installViews() {
		setContentView(R.layout.create_approve_activity);

		cancelButton = (TextView) findViewById(R.id.tv_create_approve_cancle);
		addAttachHint = (TextView) findViewById(R.id.tv_add_attach);
		ccEmptyHint = (TextView) findViewById(R.id.approve_cc_optional);
		titleEdit = (EditText) findViewById(R.id.et_enter_create_approve_title);
		contentEdit = (EditText) findViewById(R.id.et_enter_content);
		approvePersonLayout = (RelativeLayout) findViewById(R.id.approve_person);
		ccLayout = (RelativeLayout) findViewById(R.id.approve_cc);

		attachImage = (ImageView) findViewById(R.id.iv_add_attachment);
		deleteAttachButton = (ImageView) findViewById(R.id.iv_delete);
		submitButton = (Button) findViewById(R.id.btn_approve_submit);
		approvePersonAvatar = (ImageView) findViewById(R.id.iv_approve_person);
		ccAvatarOne = (ImageView) findViewById(R.id.iv_approve_cc_one);
		ccAvatarTwo = (ImageView) findViewById(R.id.iv_approve_cc_two);
		ccAvatarThree = (ImageView) findViewById(R.id.iv_approve_cc_three);
		ccAvatarFour = (ImageView) findViewById(R.id.iv_approve_cc_four);
		ccAvatarFive = (ImageView) findViewById(R.id.iv_approve_cc_five);

		// Puts the five CC slots in display order so showCcAvatars and hideCcAvatars can index
		// them; slot 4 doubles as the "more" marker.
		ccAvatarViews = new ImageView[] { ccAvatarOne, ccAvatarTwo,
				ccAvatarThree, ccAvatarFour, ccAvatarFive };
		ccChanged = false;

		initFromIntent();
	}

	/**
	 * Builds the flow parameter passed as the last argument of every createApprove call: the login
	 * query for the "approval" app's key, URL-encoded as UTF-8. Because the Java platform must
	 * support UTF-8, the catch branch, which would return null, is not reached in practice.
	 */
	private String encodedApprovalFlow() {
		AppInfo app = IMOApp.getInstance().getWorkBenchManager()
				.getApp("approval");
		if (app == null) {
			// 应用中心似乎还没有获得审批应用,或者用户根本没有审批应用,这里当参数为空吧
			return "";
		}
		String token = app.getAppKey();

		String encodedToken = null;
		try {
			encodedToken = URLEncoder.encode(
					LoginUtil.buildLoginQuery(token), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedToken;
	}

	/**
	 * Pre-fills the approver from the chat that opened this screen, but only when both "chat_cid"
	 * and "chat_uid" are present. If the user lookup returns null, approverUid is still set but
	 * approverName stays null, so submitting still asks for an approver.
	 */
	private void initFromIntent() {
		chatCid = getIntent().getIntExtra("chat_cid", -1);
		approverUid = getIntent().getIntExtra("chat_uid", -1);
		this.enterFrom = getIntent().getStringExtra("enter_from");
		if (chatCid != -1 && approverUid != -1) {
			UserBaseInfo info = IMOApp.getInstance().getUserManager()
					.fetchUserBaseInfo(chatCid, approverUid);
			if (info != null) {
				approverName = info.getName();
				AppLog.logError("CreateApproveActivity",
						"when enter,approver rname=" + approverName);
				Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(approverUid,
						CreateApproveActivity.this, approverName,
						info.isMale());
				// The avatar is made visible only when a bitmap loads, and isFormEmpty reads that
				// visibility as "an approver is set".
				if (bmp != null) {
					approvePersonAvatar.setVisibility(View.VISIBLE);
					approvePersonAvatar.setImageBitmap(bmp);
				}

			}
		}
	}

	@Override
	protected void MyHandleMsg(Message msg) {
		if (isFinishing()) {
			return;
		}

		switch (msg.what) {
		case 0: {
			HideWaitingDialog();
			ToastUtil
					.showCustomToastView(
							CreateApproveActivity.this,
							getResources()
									.getString(R.string.approve_submit_success),
							"", 0, true);
			// RESULT_OK tells the caller an approval was created.
			setResult(RESULT_OK);
			finish();
		}
			break;
		case 1: {
			HideWaitingDialog();
			// When the server gives no text, as in the upload failure path that passes "", the
			// generic submit-failed string is shown instead.
			String errorMsg = (String) msg.obj;
			ToastUtil.showCustomToastView(
					mContext,
					mContext.getResources().getString(R.string.err),
					TextUtils.isEmpty(errorMsg) ? mContext.getResources()
							.getString(R.string.approve_submit_failed)
							: errorMsg, 0, false);
		}
			break;
		case 2:
			if (!isFinishing()) {
				Bitmap bmp = (Bitmap) msg.obj;
				if (bmp != null) {
					attachImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					AvatarUtil.setRoundedBitmap(attachImage, bmp, -3487030,
							AppUtils.dpToPxGlobal(50));
					// Showing the delete button also marks the form as non-empty for isFormEmpty.
					deleteAttachButton.setVisibility(View.VISIBLE);
					addAttachHint.setVisibility(View.INVISIBLE);
				}
			}

			break;
		}
	}

	@Override
	protected void registerEvents() {
		cancelButton.setOnClickListener(this);
		approvePersonLayout.setOnClickListener(this);
		ccLayout.setOnClickListener(this);
		attachImage.setOnClickListener(this);
		deleteAttachButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Each known "enter_from" value maps to its own cancel event; any other value, including null,
	 * reports nothing.
	 */
	private void reportCancelEvent() {
		if ("from_approve".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_cancel_from_approve));
		} else if ("from_dialog".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_cancel_from_dialog));
		} else if ("from_recent".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_cancel_from_recent));
		} else if ("from_transaction".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_cancel_from_transaction));
		}
	}

	/**
	 * Unlike the cancel events, "from_transaction" has no submit event here, so submits from that
	 * entry point are not reported.
	 */
	private void reportSubmitEvent() {
		if ("from_approve".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_submit_by_approve));
		} else if ("from_dialog".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_submit_by_dialog));
		} else if ("from_recent".equals(enterFrom)) {
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_submit_by_recent));
		}
	}

	/**
	 * True only when title and content are blank and the approver avatar, the first CC avatar and
	 * the attachment delete button are all GONE. View visibility stands in for "has a value", so
	 * an approver whose bitmap failed to load counts as empty.
	 */
	private boolean isFormEmpty() {
		return !(!TextUtils.isEmpty(titleEdit.getText().toString())
				|| approvePersonAvatar.getVisibility() != View.GONE
				|| ccAvatarOne.getVisibility() != View.GONE
				|| !TextUtils.isEmpty(contentEdit.getText().toString()) || deleteAttachButton
				.getVisibility() != View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFinishing()) {
			return true;
		}

		// Only the first key-down of a back press is handled; auto-repeat events from a held key
		// fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isFormEmpty()) {
				finish();
			} else {
				confirmCancel();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The sure-button listener receives this activity; the dialog only appears when the form holds
	 * something the user would lose.
	 */
	private void confirmCancel() {
		ConfirmCancelDialog dialog = new ConfirmCancelDialog(this, mContext
				.getResources().getString(R.string.cancel));
		dialog.setMessage(mContext.getResources().getString(
				R.string.approve_cancel_create_confirm));
		dialog.setSureText(mContext.getResources().getString(R.string.ok));
		dialog.setSureClickListener(new CreateApproveCloseListener(this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing attachUrl to "" makes submitApprove take the path without an attachment; the
		// compressed copy, if any, is not made until submit.
		case R.id.iv_delete:
			attachImage
					.setImageResource(R.drawable.contact_list_add_btn_normal);
			this.attachUrl = "";
			deleteAttachButton.setVisibility(View.GONE);
			addAttachHint.setVisibility(View.VISIBLE);
			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_delete_attach));
			break;
		case R.id.tv_create_approve_cancle: {// 申请页取消按钮
			reportCancelEvent();
			if (isFormEmpty()) {
				finish();
			} else {
				confirmCancel();
			}
			break;
		}
		case R.id.approve_person:// 选择审批人
			Intent intent = new Intent(this, SelectRecentlyContactActivity.class);
			if (!TextUtils.isEmpty(approverName)) {
				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.
								workbranchtab_approve_change_approver));
			}
			intent.putExtra("title",
					getResources().getString(R.string.choose_approve_person));
			intent.putExtra("multiSelect", true);
			intent.putExtra("maxSelectCount", 1);
			intent.putExtra("listItemWithCheckBox", true);
			intent.putExtra("canChooseSelf", false);
			intent.putExtra("excludeSelf", false);
			intent.putExtra("SecEntryMask", 2);
			SelectPersonCommand3 cmd = new SelectPersonCommand3();
			ApproverValidator sv = new ApproverValidator();
			intent.putExtra("validate", sv);
			intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));
			String catName = getString(R.string.rececntcontact);
			intent.putExtra("catTitle", catName);
			// CC people cannot also be picked as the approver: their uids are passed as "disabled"
			// in the single-choice picker.
			if (selectedApprovers.size() > 0) {
				List<Integer> disabledUid = new ArrayList<Integer>();
				disabledUid.clear();
				for (int i = 0; i < selectedApprovers.size(); i++) {
					disabledUid
							.add(((UserBaseInfo) selectedApprovers.get(i))
									.getUid());
				}
				intent.putExtra("disabled",
						AppUtils.toLongArrayWithType(disabledUid, 1));
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.approve_cc: {// 抄送人区域
			// With no CC avatar showing, a fresh picker opens with request code 1; otherwise the
			// current list goes to CcActivity with request code 3 for editing.
			if (ccAvatarOne.getVisibility() == View.GONE) {
				// The approver's uid is added to ccSelectedUids so the picker starts with that
				// person already marked as selected.
				if (approverUid > 0) {
					ccSelectedUids.add(approverUid);
				}
				Intent approveIntent = new Intent(this,
						SelectRecentlyContactActivity.class);
				approveIntent.putExtra("title",
						getResources().getString(R.string.choose_cc_person));
				approveIntent.putExtra("excludeSelf", false);
				approveIntent.putExtra("selected",
						AppUtils.toLongArrayWithType(ccSelectedUids, 1));

				approveIntent.putExtra("SecEntryMask", 2);
				SelectPersonCommand3 cmd1 = new SelectPersonCommand3();
				approveIntent.putExtra("cmd", ObjectStore.getInstance()
						.store(cmd1));
				String catName1 = getString(R.string.rececntcontact);
				approveIntent.putExtra("catTitle", catName1);
				startActivityForResult(approveIntent, 1);

				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.
								workbranchtab_approve_add_cc));
			} else {
				Intent ccIntent = new Intent(this, CcActivity.class);
				ccIntent.putExtra("selected_person", selectedApprovers);
				ccIntent.putExtra("selected_approve_person_ruid", approverUid);
				startActivityForResult(ccIntent, 3);
				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.
								workbranchtab_approve_change_cc));
			}
			break;
		}
		case R.id.iv_add_attachment: {// 添加申请附件
			Intent imagerIntent = new Intent(this, PictureListActivity.class);
			imagerIntent.putExtra("select_single_pic_flag", true);
			startActivityForResult(imagerIntent, 2);

			IMOApp.getInstance().reportEvent(
					"client_event",
					AppUtils.getEnumName(CommonConfig.TrackEvent.
							workbranchtab_approve_add_attach));
			break;
		}
		case R.id.btn_approve_submit:
			// Checks run in order: a trimmed title, then an approver name, then a network
			// connection. Each failure shows a dialog or toast and returns without submitting.
			title = titleEdit.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				ConfirmDialog titleEmptyDlg = new ConfirmDialog(this);
				titleEmptyDlg.setMessage(getResources().getString(
						R.string.please_enter_approve_title));
				titleEmptyDlg.setSureText(getResources().getString(
						R.string.i_know));
				titleEmptyDlg.show();

				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.
								workbranchtab_approve_submit_alert_title));
				return;
			} else if (TextUtils.isEmpty(approverName)) {
				ConfirmDialog approverEmptyDlg = new ConfirmDialog(this);
				approverEmptyDlg.setMessage(getResources().getString(
						R.string.approve_person_not_null));
				approverEmptyDlg.setSureText(getResources().getString(
						R.string.i_know));
				approverEmptyDlg.show();

				IMOApp.getInstance().reportEvent(
						"client_event",
						AppUtils.getEnumName(CommonConfig.TrackEvent.
								workbranchtab_approve_submit_alert_approver));
				return;
			} else if (!isNetworkAvailable()) {
				ToastUtil.showCustomToastResources(this, R.string.err,
						R.string.wrong_net, 0, false);
				return;
			} else {
				showSubmittingDialog();
				submitApprove();
			}

		}
	}

	/**
	 * Captures the content and the sender's own cid, uid and name, then rebuilds ccUids and
	 * ccNames from the CC list in the same order, so index i in both refers to the same person.
	 */
	private void submitApprove() {
		content = contentEdit.getText().toString().trim();
		cid = NetworkConstants.defaultCid;
		uid = NetworkConstants.defaultUid;
		chatName = IMOApp.getInstance().getUserManager()
				.getUserName(NetworkConstants.defaultUid, NetworkConstants.defaultCid);
		ccUids.clear();
		ccNames.clear();
		if (selectedApprovers != null) {
			for (int i = 0; i < selectedApprovers.size(); i++) {
				@SuppressWarnings("all")
				UserBaseInfo userInfo = (UserBaseInfo) selectedApprovers.get(i);
				ccUids.add(userInfo.getUid());
				ccNames.add(userInfo.getName());
			}

			AppLog.logError("CreateApproveActivity", "cid:" + cid + "uid:"
					+ uid + "name:" + chatName + "title:" + title
					+ ",content:" + content + "ccuids:" + ccUids.toString()
					+ ",ccnames:" + ccNames.toString());

		}
		// With an attachment, createApprove runs later from onFileUploadResult; without one it is
		// called at once with an empty file name, zero size and empty file id.
		if (!TextUtils.isEmpty(attachUrl)) {
			compressAndUpload();
		} else {
			submitWithoutAttach();
		}
	}

	/**
	 * Path string returned by the picture picker in "urls"; null or empty means there is no
	 * attachment.
	 */
	String attachUrl;

	private void submitWithoutAttach() {
		IMOApp.getInstance()
				.getCorpBizManager()
				.createApprove(cid, uid, chatName, approverUid,
						approverName, ccUids, ccNames, title, content, "", 0,
						"", encodedApprovalFlow());
	}

	private ImageView[] ccAvatarViews;

	/**
	 * Writes a compressed copy under imo/workbench on external storage, keeping the source file's
	 * name. If compression throws, the original file is uploaded instead, though
	 * compressedAttachPath still names the copy for later cleanup.
	 */
	private void compressAndUpload() {
		String fileName = FileUtil.getFileName(attachUrl);
		this.compressedAttachPath = Environment.getExternalStorageDirectory()
				+ File.separator + "imo" + File.separator + "workbench"
				+ File.separator + fileName;
		AppLog.logError("CreateApproveActivity", "doCompressAttach,attachNewPath="
				+ this.compressedAttachPath);
		String attachPath = this.compressedAttachPath;
		try {
			ImageCompressor.compressImage(
					attachUrl,
					FileStorage.ensureFile(this.compressedAttachPath),
					0);
		} catch (Exception e) {
			e.printStackTrace();
			attachPath = attachUrl;
		}
		uploadAttach(attachPath);
	}

	/**
	 * Id of the upload started most recently; onFileUploadResult drops callbacks for any other id.
	 */
	private int uploadRequestId;

	/**
	 * Builds the upload request from the file's MD5, its length cast to int and a new upper-case
	 * random UUID, then hands it to TaskScheduler with the approval query and upload URLs.
	 */
	private void uploadAttach(String path) {
		AppLog.logError("CreateApproveActivity", "doUploadAttach,path=" + path);
		int ioKey = MediaSettings.packKey(0, 0, 1);
		File file = new File(path);
		this.attachShowName = FileUtil.getFileName(path);
		String fileMd5 = Md5Util.md5OfFile(file);
		this.attachSize = (int) file.length();
		String suid = UUID.randomUUID().toString().toUpperCase();
		UploadInfo fileUploadRequest = new UploadInfo(fileMd5, path, 0, suid, attachSize, true, 0, 0);
		fileUploadRequest.configure(false, "");
		this.uploadRequestId = TaskScheduler.uploadFile(fileUploadRequest,
				ServerConfig.getApprovalQueryUrl(),
				ServerConfig.getApprovalUploadUrl(), false, ioKey);
	}

	/**
	 * Receives results for every file upload, so the request id check comes first. Code 0 sends
	 * createApprove with the returned file id. Any other code except -2 is turned into a failure
	 * through onCreateApprove(-1, ""); -2 triggers nothing here.
	 */
	public void onFileUploadResult(Integer requestID, String fileId,
			String checksum, Integer retCode, Integer percent,
			UploadInfo request, UploadProtocol.UploadResponse response) {
		if (requestID.intValue() != this.uploadRequestId) {
			return;
		}
		AppLog.logError("CreateApproveActivity",
				"create approve,onFileUploadResult,retCode=" + retCode
						+ " attachShowName=" + attachShowName
						+ " attachSize=" + attachSize);
		if (retCode == 0) {
			IMOApp.getInstance()
					.getCorpBizManager()
					.createApprove(cid, uid, chatName, approverUid,
							approverName, ccUids, ccNames, title, content,
							attachShowName, attachSize, fileId,
							encodedApprovalFlow());
		} else if (retCode != -2) {
			onCreateApprove(-1, ""); // just to post a failed msg to user
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 0 is the approver picker: only the first entry is used, and only if it is a
		// UserBaseInfo.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				List<Parcelable> select = data
						.getParcelableArrayListExtra("selectData");
				if (select != null && select.size() > 0
						&& select.get(0) instanceof UserBaseInfo) {
					UserBaseInfo info = (UserBaseInfo) select.get(0);
					approverUid = info.getUid();
					approverName = info.getName();
					Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(
							approverUid, CreateApproveActivity.this,
							approverName, info.isMale());
					if (bmp != null) {
						approvePersonAvatar.setVisibility(View.VISIBLE);
						approvePersonAvatar.setImageBitmap(bmp);
					}
				}
			}
			return;
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (selectedApprovers != null) {
				selectedApprovers.clear();
			}
			if (data != null) {
				ccEmptyHint.setVisibility(View.GONE);
				Parcelable[] selectData = data
						.getParcelableArrayListExtra("selectData")
						.toArray(new Parcelable[0]);
				ArrayList<UserBaseInfo> selectList = new ArrayList<UserBaseInfo>();
				for (Parcelable parcelable : selectData) {
					if (parcelable instanceof UserBaseInfo) {
						selectList.add((UserBaseInfo) parcelable);
					}
				}
				selectedApprovers.addAll(selectList);
				showCcAvatars(selectedApprovers);
			}
			return;
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			if (data != null) {
				ccChanged = data.getBooleanExtra("isChange", false);
				if (ccChanged) {
					if (selectedApprovers != null) {
						selectedApprovers.clear();
					}
					hideCcAvatars();
					Parcelable[] selectPerson = data
							.getParcelableArrayListExtra("selectData")
							.toArray(new Parcelable[0]);
					ArrayList<UserBaseInfo> selectPick = new ArrayList<UserBaseInfo>();
					for (Parcelable parcelable : selectPerson) {
						if (parcelable instanceof UserBaseInfo) {
							selectPick.add((UserBaseInfo) parcelable);
						}
					}
					selectedApprovers.addAll(selectPick);
					showCcAvatars(selectedApprovers);
				} else {
					AppLog.logError("CreateApproveActivity", "数据没有改变");
				}
			}
			return;
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				attachUrl = data.getStringExtra("urls");

				if (!TextUtils.isEmpty(attachUrl)) {
					new Thread(new BitmapLoadRunnable(this)).start();

				}
			}
			return;
		}
	}

	/**
	 * Uids passed as "selected" to the first CC picker; the approver's uid is added to it each
	 * time that picker opens.
	 */
	private ArrayList ccSelectedUids = new ArrayList();

	/**
	 * Fills the five slots in order. With fewer than five people each gets an avatar; with five or
	 * more, slots 0 to 3 show avatars and slot 4 shows the "more" drawable. For example, 7 people
	 * show four avatars plus "more", and exactly 5 people also show four avatars plus "more".
	 * Slots beyond the list size are left as they were.
	 */
	private void showCcAvatars(ArrayList list) {
		if (list.size() == 0) {
			ccEmptyHint.setVisibility(View.VISIBLE);
		} else {
			ccEmptyHint.setVisibility(View.GONE);
		}

		if (list.size() < ccAvatarViews.length) {
			for (int i = 0; i < list.size(); i++) {
				UserBaseInfo person = (UserBaseInfo) list.get(i);
				Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(
						person.getUid(), CreateApproveActivity.this,
						person.getName(), person.isMale());
				ccAvatarViews[i].setVisibility(View.VISIBLE);
				ccAvatarViews[i].setImageBitmap(bmp);
			}
		} else if (list.size() >= ccAvatarViews.length) {
			for (int i = 0; i < ccAvatarViews.length; i++) {
				UserBaseInfo person = (UserBaseInfo) list.get(i);
				Bitmap bmp = HeadPicLoader.getInstance().loadBitmap(
						person.getUid(), CreateApproveActivity.this,
						person.getName(), person.isMale());
				ccAvatarViews[i].setVisibility(View.VISIBLE);
				if (i == 4) {
					ccAvatarViews[i].setImageResource(R.drawable.task_more_view);
				} else {
					ccAvatarViews[i].setImageBitmap(bmp);
				}
			}
		}
	}

	/**
	 * Resets the CC area to its empty state: the hint is shown and every slot is GONE, which also
	 * makes isFormEmpty treat the CC list as empty.
	 */
	private void hideCcAvatars() {
		ccEmptyHint.setVisibility(View.VISIBLE);
		for (int i = 0; i < ccAvatarViews.length; i++) {
			ccAvatarViews[i].setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		// Each registration passes a method name as a string that matches the public callbacks
		// onCreateApprove and onFileUploadResult, so renaming either method means changing these
		// strings as well.
		IMOApp.getInstance().getCorpBizManager().approveEvents
				.register(this, "onCreateApprove");
		CallbackRegistry.getInstance().fileUploadEvents.register(this,
				"onFileUploadResult");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getCorpBizManager().approveEvents.unregister(this);
		CallbackRegistry.getInstance().fileUploadEvents.unregister(this);
	}

	/**
	 * Hands the outcome to the UI handler as message 0 or 1 rather than touching views here. In
	 * both cases the temporary compressed attachment is deleted.
	 */
	public void onCreateApprove(Integer retCode, String errMsg) {
		if (retCode == 0) {
			getMyUIHandler().obtainMessage(0, 0).sendToTarget();
			reportSubmitEvent();
		} else {
			getMyUIHandler().obtainMessage(1, errMsg).sendToTarget();
		}
		clearTempAttach();
	}

	private void clearTempAttach() {
		// Nothing to delete when no attachment was compressed during this submit.
		if (TextUtils.isEmpty(this.compressedAttachPath)) {
			return;
		}
		FileStorage.deleteRecursively(new File(compressedAttachPath));
	}

	/**
	 * Touching outside cannot dismiss the dialog; only HideWaitingDialog closes it, after the
	 * server result.
	 */
	public void showSubmittingDialog() {
		submittingDialog = new WaitingDialog2(
				CreateApproveActivity.this,
				getResources().getString(R.string.approve_submitting));
		submittingDialog.setCanceledOnTouchOutside(false);
		submittingDialog.show();
	}

	@Override
	public void HideWaitingDialog() {
		// The dialog exists only after a submit has started, so this may run while it is still
		// null.
		if (submittingDialog != null) {
			submittingDialog.dismiss();
		}
	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.isAnyNetworkConnected(this);
	}

	/**
	 * Drops view references and empties the person lists; after this, handlers that touch these
	 * fields cannot run safely.
	 */
	@Override
	protected void dispose() {
		super.dispose();

		cancelButton = null;
		titleEdit = null;
		contentEdit = null;
		approvePersonLayout = null;
		ccLayout = null;

		attachImage = null;
		deleteAttachButton = null;
		approvePersonAvatar = null;
		ccAvatarOne = null;
		ccAvatarTwo = null;
		ccAvatarThree = null;
		ccAvatarFour = null;
		ccAvatarFive = null;
		submitButton = null;
		ccAvatarViews = null;
		addAttachHint = null;

		if (selectedApprovers != null) {
			selectedApprovers.clear();
			selectedApprovers = null;
		}
		if (ccUids != null) {
			ccUids.clear();
			ccUids = null;
		}
		if (ccNames != null) {
			ccNames.clear();
			ccNames = null;
		}
		if (ccSelectedUids != null) {
			ccSelectedUids.clear();
			ccSelectedUids = null;
		}
	}
}
