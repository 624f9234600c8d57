/*
 * Maps the app's current edition and environment to server endpoints, display strings and
 * connection defaults. Two static switches drive everything: VERSION (public, private or personage
 * edition), which also indexes the per-edition arrays, and nEnv (test or formal). Most URL getters
 * make the same choice. In the test environment they return the dev constant. In a formal private
 * edition they fill a %s:%d template with the first entry of Globe.ips and Globe.ports, or return
 * an empty string where no private endpoint exists. Otherwise they return the public constant.
 * Changing the edition through changeVersionAndNotifyAll fires an event, while setVersion changes
 * it silently.
 */
package com.elretor.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.jpushutil.AndroidUtil;

import java.util.UUID;

/**
 * Every member is static, so the edition and environment are process-wide state that all callers
 * share; no instance state exists.
 */
public class VersionHelper {

	/**
	 * Edition codes. Their values 0, 1 and 2 are also the row indexes into arrString,
	 * bInputAddress, arrIp, arrPort, arrAccount and arrSysConfig, so the codes must stay
	 * contiguous from zero.
	 */
	public final static int IMO_PUBLIC = 0;
	public final static int IMO_PRIVATE = 1;
	public final static int IMO_PERSONAGE = 2;

	/**
	 * Private-edition templates begin with %s:%d, which the getters fill with Globe.ips[0] and
	 * Globe.ports[0]. Any later placeholders take the caller's arguments in the order they are
	 * passed.
	 */
	private static final String private_register_url = "http://%s:%d/mobile/reg.html";
	private static final String dev_register_url = "http://www.workhub.example/mobile/reg.html";
	private static final String public_register_url = "http://www.workhub.example/mobile/reg.html";

	/**
	 * This template has only one placeholder after host and port, so getCorpLogoPath passes cid
	 * once here but twice for the dev template.
	 */
	private final static String private_corpLogoPath = "http://%s:%d/Smart/UI/Imo_DownLoadUI.php?cid=%d&uid=0&type=2&time=0";

	/**
	 * The private template is filled with host, port, cid, uid and the MD5 text in that order. The
	 * dev and public variants drop the host and port placeholders but keep the same query order.
	 */
	private static final String private_personPicVailidatePath = "http://%s:%d/Smart/UI/Imo_FileVailidate.php?cid=%d&uid=%d&filemd5=%s&type=1&time=0";
	private static final String dev_personPicVailidatePath = "http://web.dev.workhub.example:8000/corpmgr-vip/Smart/UI/Imo_FileVailidate.php?cid=%d&uid=%d&filemd5=%s&type=1&time=0";
	private static final String public_personPicVailidatePath = "http://corpmgr.workhub.example:8000/Smart/UI/Imo_FileVailidate.php?cid=%d&uid=%d&filemd5=%s&type=1&time=0";

	/**
	 * Upload targets carry no query placeholders; only the private one needs host and port
	 * formatting.
	 */
	private static final String private_headPicUpLoadPath = "http://%s:%d/corpmgr-vip/Smart/UI/Imo_UpLoadUI.php";
	private static final String dev_headPicUpLoadPath = "http://web.dev.workhub.example:8000/corpmgr-vip/Smart/UI/Imo_UpLoadUI.php";
	private static final String public_headPicUpLoadPath = "http://corpmgr.workhub.example:8000/Smart/UI/Imo_UpLoadUI.php";

	/**
	 * Each variant ends with a question mark, so callers can append query parameters directly to
	 * the returned string.
	 */
	private static final String private_workBenchWebUrl = "http://%s:%d/corpmgr-vip/WorkBench/Api/index.php?";
	private static final String dev_workBenchWebUrl = "http://web.dev.workhub.example/corpmgr-vip/WorkBench/Api/index.php?";
	private static final String public_workBenchWebUrl = "http://app.workhub.example:8000/WorkBench/Api/index.php?";

	/**
	 * Person picture download templates take cid and uid as %d, after host and port in the private
	 * case.
	 */
	private static final String private_personPicPath = "http://%s:%d/Smart/UI/Imo_DownLoadUI.php?cid=%d&uid=%d&type=1&time=0";
	private static final String dev_personPicPath = "http://web.dev.workhub.example:8000/corpmgr-vip/Smart/UI/Imo_DownLoadUI.php?cid=%d&uid=%d&type=1&time=0";
	private static final String public_personPicPath = "http://corpmgr.workhub.example:8000/Smart/UI/Imo_DownLoadUI.php?cid=%d&uid=%d&type=1&time=0";

	private final static String private_audioUploadPath = "http://%s:%d/file/audio/UpLoadFileImg.php";
	private final static String private_audioQueryPath = "http://%s:%d/file/audio/QueryFileImg.php";
	/**
	 * Download templates take host and port, then Cid and Uid as %d and Fid as %s. String.format
	 * renders a null fid as the text null.
	 */
	private final static String private_audioDownloadPath = "http://%s:%d/file/audio/DownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";

	private static final String private_taskBgFileUploadPath = "http://%s:%d/file/audio/UpLoadFileImg.php";
	private static final String private_taskBgFileQueryPath = "http://%s:%d/file/audio/QueryFileImg.php";
	private static final String private_taskBgFileDownloadPath = "http://%s:%d/file/audio/DownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";

	private final static String private_fileUploadPath = "http://%s:%d/file/Offline/UpLoadFile.php";
	private final static String private_fileQueryPath = "http://%s:%d/file/Offline/QueryFile.php";
	private final static String private_fileDownloadPath = "http://%s:%d/file/Offline/DownloadFile.php?Cid=%d&Uid=%d&Fid=%s";

	/**
	 * The private image and video templates are identical strings, so in the private edition chat
	 * video uses the image upload, query and download endpoints.
	 */
	private final static String private_imageUploadPath = "http://%s:%d/file/ChatPic/UpLoadFileImg.php";
	private final static String private_imageQueryPath = "http://%s:%d/file/ChatPic/QueryFileImg.php";
	private final static String private_imageDownloadPath = "http://%s:%d/file/ChatPic/DownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";

	private final static String private_videoUploadPath = "http://%s:%d/file/ChatPic/UpLoadFileImg.php";
	private final static String private_videoQueryPath = "http://%s:%d/file/ChatPic/QueryFileImg.php";
	private final static String private_videoDownloadPath = "http://%s:%d/file/ChatPic/DownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
	
	/**
	 * Session (ngroup) download templates add a Gid %d before Fid, so their getters take four
	 * arguments after host and port.
	 */
	private final static String private_ngroupImageUploadPath = "http://%s:%d/file/SessionImg/UpLoadSessionImgFileImg.php";
	private final static String private_ngroupImageQueryPath = "http://%s:%d/file/SessionImg/QuerySessionImgFileImg.php";
	private final static String private_ngroupImageDownloadPath = "http://%s:%d/file/SessionImg/DownloadSessionImgFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	
	private final static String private_ngroupVideoUploadPath = "http://%s:%d/file/SessionImg/UpLoadSessionImgFileImg.php";
	private final static String private_ngroupVideoQueryPath = "http://%s:%d/file/SessionImg/QuerySessionImgFileImg.php";
	private final static String private_ngroupVideoDownloadPath = "http://%s:%d/file/SessionImg/DownloadSessionImgFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";

	/**
	 * Group (qgroup) templates mirror the session ones: upload and query need only host and port,
	 * and download adds cid, uid, gid and fid.
	 */
	private final static String private_qgroupImageUploadPath = "http://%s:%d/file/QGroup/UpLoadQGroupFileImg.php";
	private final static String private_qgroupImageQueryPath = "http://%s:%d/file/QGroup/QueryQGroupFileImg.php";
	private final static String private_qgroupImageDownloadPath = "http://%s:%d/file/QGroup/DownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";

	private final static String private_qgroupVideoUploadPath = "http://%s:%d/file/QGroup/UpLoadQGroupFileImg.php";
	private final static String private_qgroupVideoQueryPath = "http://%s:%d/file/QGroup/QueryQGroupFileImg.php";
	private final static String private_qgroupVideoDownloadPath = "http://%s:%d/file/QGroup/DownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";

	// 网址链接解析
	private static final String public_parse_url = "http://app.workhub.example:8000/linkcard/index.php";
	/**
	 * In the formal private edition getURLParseAddress returns private_parse_url exactly as
	 * written, with no host or port formatting.
	 */
	private static final String dev_parse_url = "http://web.dev.workhub.example/linkcard/index.php";
	private static final String private_parse_url = "http://app.workhub.example:8000/linkcard/index.php";

	/**
	 * Public constants that other code can read directly; the private one still needs
	 * String.format with a host and port, as getGetQGroupLimitUrl does.
	 */
	public final static String private_tempGetQGroup = "http://%s:%d/Api.php";
	public final static String public_tempGetQGroup = "http://api.dev.workhub.example:1863/Api.php";
	public final static String dev_tempGetQGroup = "http://api.dev.workhub.example:1863/Api.php";

	public final static String private_noOfCreateQGroup = "http://%s:%d/Smart/VipService/index.php";
	public final static String public_noOfCreateQGroup = "http://corpmgr.workhub.example:1863/Smart/VipService/index.php";
	public final static String dev_noOfCreateQGroup = "http://corpmgr.workhub.example:1863/Smart/VipService/index.php";

	/**
	 * The dev and public templates take cid then uid. The private template places them after host
	 * and port and uses a different path.
	 */
	private final static String public_syncAppListPath = "http://app.workhub.example/mobile_placard/index.php?app=mobile&cid=%d&uid=%d";
	private final static String dev_syncAppListPath = "http://app.workhub.example/mobile_placard/index.php?app=mobile&cid=%d&uid=%d";
	private final static String private_syncAppListPath = "http://%s:%d/OpenPlatform/index.php?app=mobile&cid=%d&uid=%d";

	/**
	 * Only dev and public variants exist for this and the following social, work-ring and personal
	 * endpoints. Their getters return an empty string in the formal private edition.
	 */
	private static final String dev_report_url = "http://203.0.113.10/count/mobileReport.php";
	private static final String public_report_url = "http://count.workhub.example/mobileReport.php";

	private static final String dev_phoneBind_url = "http://app.dev.workhub.example/social/?q=bind/mobileNumber";
	private static final String public_phoneBind_url = "http://app.workhub.example:8000/social/?q=bind/mobileNumber";

	private static final String dev_phoneBindCheck_url = "http://app.dev.workhub.example/social/?q=get/bindMobile";
	private static final String public_phoneBindCheck_url = "http://app.workhub.example:8000/social/?q=get/bindMobile";

	private static final String dev_get_imo_recomment_contacts = "http://app.dev.workhub.example/social/?q=get/contactors";
	private static final String public_get_imo_recomment_contacts = "http://app.workhub.example:8000/social/?q=get/contactors";

	private static final String dev_get_feedback_account_url = "http://app.dev.workhub.example/social/?q=get/feedbackAccount";
	private static final String public_get_feedback_account_url = "http://app.workhub.example:8000/social/?q=get/feedbackAccount";

	private static final String dev_convert_audio_to_word_url = "http://upvoice.dev.workhub.example:8000/audio/speechTransform.php";
	private static final String public_convert_audio_to_word_url = "http://updata.mobile.workhub.example:8000/audio/speechTransform.php";

	private static final String dev_account_bind_url = "http://app.dev.workhub.example/social/?q=add/accountBind";
	private static final String public_account_bind_url = "http://app.workhub.example:8000/social/?q=add/accountBind";

	private static final String dev_initial_work_ring = "http://app.dev.workhub.example/WorkRing/?q=create/ring";
	private static final String public_initial_work_ring = "http://app.workhub.example:8000/WorkRing/?q=create/ring";

	private static final String dev_response_work_ring = "http://app.dev.workhub.example/WorkRing/?q=response/ring";
	private static final String public_response_work_ring = "http://app.workhub.example:8000/WorkRing/?q=response/ring";

	private static final String dev_request_banzai_ring = "http://app.dev.workhub.example/WorkRing/?q=experience/ring";
	private static final String public_request_banzai_ring = "http://app.workhub.example:8000/WorkRing/?q=experience/ring";

	private static final String dev_send_invite_url = "http://app.dev.workhub.example/personal/?q=create/invite";
	private static final String public_send_invite_url = "http://app.workhub.example:8000/personal/?q=create/invite";

	private static final String dev_get_if_bind_phone = "http://app.dev.workhub.example/personal/?q=get/bind";
	private static final String public_get_if_bind_phone = "http://app.workhub.example:8000/personal/?q=get/bind";

	private static final String dev_update_userInfo_url = "http://app.dev.workhub.example/social/?q=update/userInfo";
	private static final String public_update_userInfo_url = "http://app.workhub.example:8000/social/?q=update/userInfo";

	private static final String dev_upload_contacts_url = "http://app.dev.workhub.example/personal/?q=upload/contactors";
	private static final String public_upload_contacts_url = "http://app.workhub.example:8000/personal/?q=upload/contactors";

	private static final String dev_apply_join_org_url = "http://app.dev.workhub.example/personal/?q=create/apply";
	private static final String public_apply_join_org_url = "http://app.workhub.example:8000/personal/?q=create/apply";

	private static final String dev_exit_corp = "http://app.dev.workhub.example/social/?q=exit/org";
	private static final String public_exit_corp = "http://app.workhub.example:8000/social/?q=exit/org";

	private static final String dev_add_corp_employee_url = "http://app.dev.workhub.example/social/?q=add/employee";
	private static final String public_add_corp_employee_url = "http://app.workhub.example:8000/social/?q=add/employee";

	private static final String dev_no_activated_employee_url = "http://app.dev.workhub.example/social/?q=get/noActivatedEmployee";
	private static final String public_get_no_activated_employee_url = "http://app.workhub.example:8000/social/?q=get/noActivatedEmployee";

	private static final String dev_receive_invite_url = "http://app.dev.workhub.example/personal/?q=accept/invite";
	private static final String public_receive_invite_url = "http://app.workhub.example:8000/personal/?q=accept/invite";

	private static final String dev_agree_join_url = "http://app.dev.workhub.example/personal/?q=accept/apply";
	private static final String public_agree_join_url = "http://app.workhub.example:8000/personal/?q=accept/apply";

	private static final String dev_add_employee_url = "http://app.dev.workhub.example/social/?q=create/invite";
	private static final String public_add_employee_url = "http://app.workhub.example:8000/social/?q=create/invite";

	private static final String dev_set_admin = "http://app.dev.workhub.example/personal/?q=set/verifier";
	private static final String public_set_admin = "http://app.workhub.example:8000/personal/?q=set/verifier";

	private static final String dev_change_creator = "http://app.dev.workhub.example/social/?q=transfer/creator";
	private static final String public_change_creator = "http://app.workhub.example:8000/social/?q=transfer/creator";

	private static final String dev_apply_list_url = "http://app.dev.workhub.example/personal/?q=get/applies";
	private static final String public_apply_list_url = "http://app.workhub.example:8000/personal/?q=get/applies";

	private static final String dev_check_apply_url = "http://app.dev.workhub.example/personal/?q=check/apply";
	private static final String public_check_apply_url = "http://app.workhub.example:8000/personal/?q=check/apply";

	private static final String dev_invite_list_url = "http://app.dev.workhub.example/personal/?q=get/invitations";
	private static final String public_invite_list_url = "http://app.workhub.example:8000/personal/?q=get/invitations";

	private static final String dev_my_apply_list_url = "http://app.dev.workhub.example/personal/?q=get/myApplies";
	private static final String public_my_apply_list_url = "http://app.workhub.example:8000/personal/?q=get/myApplies";

	private final static String dev_groupscore_url = "http://score.dev.workhub.example/point/index.php?action=getLoginUrl";
	private final static String public_groupscore_url = "http://score.workhub.example:8000/point/index.php?action=getLoginUrl";
	
	private static final String dev_modify_url = "http://app.dev.workhub.example/social/?q=update/CorpInfo";
	private static final String public_modify_url = "http://app.workhub.example:8000/social/?q=update/CorpInfo";

	private static final String dev_create_url = "http://app.dev.workhub.example/social/?q=create/org";
	private static final String public_create_url = "http://app.workhub.example:8000/social/?q=create/org";

	private static final String dev_resetPwd_url = "http://app.dev.workhub.example/social/?q=reset/pwd";
	private static final String public_resetPwd_url = "http://app.workhub.example:8000/social/?q=reset/pwd";

	private static final String dev_reg_url = "http://app.dev.workhub.example/social/?q=reg/account";
	private static final String public_reg_url = "http://app.workhub.example:8000/social/?q=reg/account";

	private static final String dev_validateCode_url = "http://app.dev.workhub.example/social/?q=validate/code";
	private static final String public_validateCode_url = "http://app.workhub.example:8000/social/?q=validate/code";

	private static final String dev_checkApply_url = "http://app.dev.workhub.example/social/?q=check/apply";
	private static final String public_checkApply_url = "http://app.workhub.example:8000/social/?q=check/apply";

	private static final String dev_verifyCode_url = "http://app.dev.workhub.example/social/?q=get/verifyCode";
	private static final String public_verifyCode_url = "http://app.workhub.example:8000/social/?q=get/verifyCode";

	private static final String dev_applyForOrg_url = "http://app.dev.workhub.example/social/?q=get/corpApplys";
	private static final String public_applyForOrg_url = "http://app.workhub.example:8000/social/?q=get/corpApplys";

	private static final String dev_applyJoin_url = "http://app.dev.workhub.example/social/?q=create/apply";
	private static final String public_applyJoin_url = "http://app.workhub.example:8000/social/?q=create/apply";

	private static final String dev_applyAndInvite_url = "http://app.dev.workhub.example/social/?q=get/invitedAndApply";
	private static final String public_applyAndInvite_url = "http://app.workhub.example:8000/social/?q=get/invitedAndApply";

	private static final String dev_inviteJoin_url = "http://app.dev.workhub.example/social/?q=create/invite";
	private static final String public_inviteJoin_url = "http://app.workhub.example:8000/social/?q=create/invite";

	private static final String dev_acceptInvite_url = "http://app.dev.workhub.example/social/?q=accept/invite";
	private static final String public_acceptInvite_url = "http://app.workhub.example:8000/social/?q=accept/invite";

	private static final String dev_removeApplyOrInvite_url = "http://app.dev.workhub.example/social/?q=delete/invitedOrApply";
	private static final String public_removeApplyOrInvite_url = "http://app.workhub.example:8000/social/?q=delete/invitedOrApply";

	private static final String dev_get_user_by_phoneNumbe_url = "http://app.dev.workhub.example/social/?q=get/userInfo";
	private static final String public_get_user_by_phoneNumbe_url = "http://app.workhub.example:8000/social/?q=get/userInfo";

	private static final String dev_queryOrg_url = "http://app.dev.workhub.example/social/?q=query/corpInfo";
	private static final String public_queryOrg_url = "http://app.workhub.example:8000/social/?q=query/corpInfo";

	private static final String dev_contact_invite_url = "http://app.dev.workhub.example/social/?q=add/invite";
	private static final String public_contact_invite_url = "http://app.workhub.example:8000/social/?q=add/invite";
	
	private static final String dev_phone_book_upload_url = "http://app.dev.workhub.example/social/?q=upload/contactors";
	private static final String public_phone_book_upload_url = "http://app.workhub.example:8000/social/?q=upload/contactors";
	
	private static final String dev_may_know_contacts_url = "http://app.dev.workhub.example/social/?q=upload/getContactors";
	private static final String public_may_know_contacts_url = "http://app.workhub.example:8000/social/?q=upload/getContactors";

	private static final String dev_get_userinit = "http://app.dev.workhub.example/personal/?q=set/init";
	private static final String public_get_userinit = "http://app.workhub.example:8000/personal/?q=set/init";

	private static final String dev_get_third_init = "http://app.dev.workhub.example/personal/?q=set/third";
	private static final String public_get_third_init = "http://app.workhub.example:8000/personal/?q=set/third";

	private static final String dev_get_switch = "http://app.dev.workhub.example/personal/?q=get/switches";
	private static final String public_get_switch = "http://app.workhub.example:8000/personal/?q=get/switches";

	private static final String dev_personal_url = "http://app.dev.workhub.example/social";
	/**
	 * The public value ends with a slash and the dev value does not; getPersonalUrl returns each
	 * unchanged.
	 */
	private static final String public_personal_url = "http://app.workhub.example:8000/social/";

	private static final String dev_personal = "http://app.dev.workhub.example";

	private static final String dev_schedule_create_url = "http://203.0.113.10/reminder/reminder/create_reminder";
	private static final String public_schedule_create_url = "http://app.workhub.example:5186/reminder/reminder/create_reminder";

	private static final String dev_schedule_modify_url = "http://203.0.113.10/reminder/reminder/modify_reminder";
	private static final String public_schedule_modify_url = "http://app.workhub.example:5186/reminder/reminder/modify_reminder";

	private static final String dev_schedule_del_url = "http://203.0.113.10/reminder/reminder/del_reminder";
	private static final String public_schedule_del_url = "http://app.workhub.example:5186/reminder/reminder/del_reminder";

	private static final String dev_schedule_synclist_url = "http://203.0.113.10/reminder/reminder/get_myreminder";
	private static final String public_schedule_synclist_url = "http://app.workhub.example:5186/reminder/reminder/get_myreminder";

	private static final String dev_schedule_getotherlist_url = "http://203.0.113.10/reminder/reminder/get_reminder";
	private static final String public_schedule_getotherlist_url = "http://app.workhub.example:5186/reminder/reminder/get_reminder";
	
	private static final String dev_schedule_getsingle_url = "http://web.dev.workhub.example/schedule/getsingle";
	private static final String public_schedule_getsingle_url = "http://app.workhub.example:8000/schedule/getsingle";

	private static final String dev_schedule_get_authority_url = "http://203.0.113.10/reminder/reminder/get_authority";
	private static final String public_schedule_get_authority_url = "http://app.workhub.example:5186/reminder/reminder/get_authority";

	private static final String dev_schedule_set_authority_url = "http://203.0.113.10/reminder/reminder/set_authority";
	private static final String public_schedule_set_authority_url = "http://app.workhub.example:5186/reminder/reminder/set_authority";

	private static final String dev_get_create_approve = "http://web.dev.workhub.example/approval/approval/sendApprovalMobile";
	private static final String public_get_create_approve = "http://app.workhub.example:8000/approval/approval/sendApprovalMobile";
	
	private static final String dev_get_approve_upload_url = "http://web.dev.workhub.example/mfs/approval/UpLoadFileImg.php";
	private static final String public_get_approve_upload_url = "http://updata.workhub.example:5186/approval/UpLoadFileImg.php";
	
	private static final String dev_transaction_url = "http://203.0.113.10/WorkCenter/?q=get/data";
	private static final String public_transaction_url = "http://app.workhub.example:5186/WorkCenter/?q=get/data";

	private static final String dev_transaction_eventlist_url = "http://203.0.113.10/WorkCenter/?q=get/exec";
	private static final String public_transaction_eventlist_url = "http://app.workhub.example:5186/WorkCenter/?q=get/exec";
	
	private static final String dev_get_approve_query_url = "http://web.dev.workhub.example/mfs/approval/QueryFileImg.php";
	private static final String public_get_approve_query_url = "http://updata.workhub.example:5186/approval/QueryFileImg.php";

	private static final String dev_workbench_app_clear_notice_count_url = "http://203.0.113.10/corpmgr-vip/WorkBench/Api/index.php";
	private static final String public_workbench_app_clear_notice_count_url = "http://app.workhub.example:8000/WorkBench/Api/index.php";

	/**
	 * Two %d placeholders: cid fills both the cid query value and the png file name. With cid 42
	 * the query ends with cid=42 and file=42.png.
	 */
	private static final String dev_corpLogoPath = "http://data.dev.workhub.example:8000/mfs/ClientUpload/UI/Imo_DownLoadUI.php?cid=%d&uid=0&type=2&time=0&file=%d.png";
	private static final String public_corpLogoPath = "http://corpmgr.workhub.example:8000/Smart/UI/Imo_DownLoadUI.php?cid=%d&uid=0&type=2&time=0";
	
	/**
	 * For public and dev, uploads and queries use one host and downloads use another, and only the
	 * download template has placeholders.
	 */
	private static final String public_fileUploadPath = "http://updata.mobile.workhub.example:8000/Offline/mobileUpLoadFile.php";
	private static final String public_fileQueryPath = "http://updata.mobile.workhub.example:8000/Offline/mobileQueryFile.php";
	private static final String public_fileDownloadPath = "http://data.mobile.workhub.example:8000/Offline/mobileDownloadFile.php?Cid=%d&Uid=%d&Fid=%s";
	private static final String dev_fileUploadPath = "http://updata.dev.workhub.example:8000/mfs/Offline/mobileUpLoadFile.php";
	private static final String dev_fileQueryPath = "http://updata.dev.workhub.example:8000/mfs/Offline/mobileQueryFile.php";
	private static final String dev_fileDownloadPath = "http://data.dev.workhub.example:8000/mfs/Offline/mobileDownloadFile.php?Cid=%d&Uid=%d&Fid=%s";

	/**
	 * Image and video share identical public and dev strings as well, so getImage... and
	 * getVideo... getters return the same URLs in every branch.
	 */
	private static final String public_imageUploadPath = "http://updata.mobile.workhub.example:8000/ChatPic/mobileUpLoadFileImg.php";
	private static final String public_imageQueryPath = "http://updata.mobile.workhub.example:8000/ChatPic/mobileQueryFileImg.php";
	private static final String public_imageDownloadPath = "http://data.mobile.workhub.example:8000/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
	private static final String dev_imageUploadPath = "http://updata.dev.workhub.example:8000/mfs/ChatPic/mobileUpLoadFileImg.php";
	private static final String dev_imageQueryPath = "http://updata.dev.workhub.example:8000/mfs/ChatPic/mobileQueryFileImg.php";
	private static final String dev_imageDownloadPath = "http://data.dev.workhub.example:8000/mfs/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";

	private static final String public_videoUploadPath = "http://updata.mobile.workhub.example:8000/ChatPic/mobileUpLoadFileImg.php";
	private static final String public_videoQueryPath = "http://updata.mobile.workhub.example:8000/ChatPic/mobileQueryFileImg.php";
	private static final String public_videoDownloadPath = "http://data.mobile.workhub.example:8000/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
	private static final String dev_videoUploadPath = "http://updata.dev.workhub.example:8000/mfs/ChatPic/mobileUpLoadFileImg.php";
	private static final String dev_videoQueryPath = "http://updata.dev.workhub.example:8000/mfs/ChatPic/mobileQueryFileImg.php";
	private static final String dev_videoDownloadPath = "http://data.dev.workhub.example:8000/mfs/ChatPic/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
	
	/**
	 * Public and dev session templates use the mobile-prefixed script names and keep the Cid, Uid,
	 * Gid, Fid order of the private ones.
	 */
	private final static String public_ngroupImageUploadPath = "http://updata.mobile.workhub.example:8000/SessionImg/mobileUpLoadSessionImg.php";
	private final static String public_ngroupImageQueryPath = "http://updata.mobile.workhub.example:8000/SessionImg/mobileQuerySessionImg.php";
	private final static String public_ngroupImageDownloadPath = "http://data.mobile.workhub.example:8000/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	private static final String dev_ngroupImageUploadPath = "http://updata.dev.workhub.example:8000/mfs/SessionImg/mobileUpLoadSessionImg.php";
	private static final String dev_ngroupImageQueryPath = "http://updata.dev.workhub.example:8000/mfs/SessionImg/mobileQuerySessionImg.php";
	private static final String dev_ngroupImageDownloadPath = "http://data.dev.workhub.example:8000/mfs/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	
	private final static String public_ngroupVideoUploadPath = "http://updata.mobile.workhub.example:8000/SessionImg/mobileUpLoadSessionImg.php";
	private final static String public_ngroupVideoQueryPath = "http://updata.mobile.workhub.example:8000/SessionImg/mobileQuerySessionImg.php";
	private final static String public_ngroupVideoDownloadPath = "http://data.mobile.workhub.example:8000/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	private static final String dev_ngroupVideoUploadPath = "http://updata.dev.workhub.example:8000/mfs/SessionImg/mobileUpLoadSessionImg.php";
	private static final String dev_ngroupVideoQueryPath = "http://updata.dev.workhub.example:8000/mfs/SessionImg/mobileQuerySessionImg.php";
	private static final String dev_ngroupVideoDownloadPath = "http://data.dev.workhub.example:8000/mfs/SessionImg/mobileDownloadSessionImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";

	private final static String public_qgroupImageUploadPath = "http://updata.mobile.workhub.example:8000/QGroup/mobileUpLoadQGroupFileImg.php";
	private final static String public_qgroupImageQueryPath = "http://updata.mobile.workhub.example:8000/QGroup/mobileQueryQGroupFileImg.php";
	private final static String public_qgroupImageDownloadPath = "http://data.mobile.workhub.example:8000/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	private static final String dev_qgroupImageUploadPath = "http://updata.dev.workhub.example:8000/mfs/QGroup/mobileUpLoadQGroupFileImg.php";
	private static final String dev_qgroupImageQueryPath = "http://updata.dev.workhub.example:8000/mfs/QGroup/mobileQueryQGroupFileImg.php";
	private static final String dev_qgroupImageDownloadPath = "http://data.dev.workhub.example:8000/mfs/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	
	private final static String public_qgroupVideoUploadPath = "http://updata.mobile.workhub.example:8000/QGroup/mobileUpLoadQGroupFileImg.php";
	private final static String public_qgroupVideoQueryPath = "http://updata.mobile.workhub.example:8000/QGroup/mobileQueryQGroupFileImg.php";
	private final static String public_qgroupVideoDownloadPath = "http://data.mobile.workhub.example:8000/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	private static final String dev_qgroupVideoUploadPath = "http://updata.dev.workhub.example:8000/mfs/QGroup/mobileUpLoadQGroupFileImg.php";
	private static final String dev_qgroupVideoQueryPath = "http://updata.dev.workhub.example:8000/mfs/QGroup/mobileQueryQGroupFileImg.php";
	private static final String dev_qgroupVideoDownloadPath = "http://data.dev.workhub.example:8000/mfs/QGroup/mobileDownloadQGroupFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";

	private static final String dev_attendence_get_setting_url = "http://203.0.113.10/echeck/index.php?q=get/config";
	private static final String public_attendence_get_setting_url = "http://app.workhub.example:8000/echeck/index.php?q=get/config";

	private static final String dev_attendence_set_setting_url = "http://203.0.113.10/echeck/index.php?q=set/config";
	private static final String public_attendence_set_setting_url = "http://app.workhub.example:8000/echeck/index.php?q=set/config";

	private static final String dev_attendence_sign_url = "http://203.0.113.10/echeck/?q=check/time";
	private static final String public_attendence_sign_url = "http://app.workhub.example:8000/echeck/?q=check/time";

	private static final String dev_attendence_fetch_record_list_url = "http://203.0.113.10/echeck/?q=get/check";
	private static final String public_attendence_fetch_record_list_url = "http://app.workhub.example:8000/echeck/?q=get/check";

	private static final String dev_attendence_modify_mark_url = "http://203.0.113.10/echeck/?q=set/memo";
	private static final String public_attendence_modify_mark_url = "http://app.workhub.example:8000/echeck/?q=set/memo";

	/**
	 * Dev and public values are the same string, so getAttendenceEnableUrl returns one endpoint in
	 * both environments and an empty string only for the formal private edition.
	 */
	private static final String dev_attendence_enable_url = "http://app.workhub.example:8000/WorkBench/Api/index.php";
	private static final String public_attendence_enable_url = "http://app.workhub.example:8000/WorkBench/Api/index.php";

	private final static String public_audioUploadPath = "http://updata.mobile.workhub.example:8000/audio/mobileUpLoadFileImg.php";
	private final static String public_audioQueryPath = "http://updata.mobile.workhub.example:8000/audio/mobileQueryFileImg.php";
	private final static String public_audioDownloadPath = "http://data.mobile.workhub.example:8000/audio/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
	private static final String dev_audioUploadPath = "http://upvoice.dev.workhub.example:8000/audio/mobileUpLoadFileImg.php";
	private static final String dev_audioQueryPath = "http://upvoice.dev.workhub.example:8000/audio/mobileQueryFileImg.php";
	private static final String dev_audioDownloadPath = "http://downvoice.dev.workhub.example:8000/audio/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Fid=%s";
	
	private static final String public_taskBgFileUploadPath = "http://updata.mobile.workhub.example:8000/mobileTask/mobileUpLoadFileImg.php";
	private static final String public_taskBgFileQueryPath = "http://updata.mobile.workhub.example:8000/mobileTask/mobileQueryFileImg.php";
	private static final String public_taskBgFileDownloadPath = "http://data.mobile.workhub.example:8000/mobileTask/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";
	private static final String dev_taskBgFileUploadPath = "http://upvoice.dev.workhub.example:8000/mobileTask/mobileUpLoadFileImg.php";
	private static final String dev_taskBgFileQueryPath = "http://upvoice.dev.workhub.example:8000/mobileTask/mobileQueryFileImg.php";
	private static final String dev_taskBgFileDownloadPath = "http://downvoice.dev.workhub.example:8000/mobileTask/mobileDownloadFileImg.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s";

	/**
	 * Log file endpoints have no private variant; their getters choose only between dev and
	 * public.
	 */
	private static final String public_logFileUpldUrl = "http://data.mobile.workhub.example/LogFile/mobileUpLoadFile.php";
	private static final String public_logFileQueryUrl = "http://data.mobile.workhub.example/LogFile/mobileQueryFile.php";
	private static final String dev_logFileUpldUrl = "http://updata.dev.workhub.example:8000/mfs/LogFile/mobileUpLoadFile.php";
	private static final String dev_logFileQueryUrl = "http://updata.dev.workhub.example:8000/mfs/LogFile/mobileQueryFile.php";

	// 任务
	private static final String public_templusCreaterTaskUrl = "http://tasks.workhub.example/mobile";
	/**
	 * The new task endpoint differs from the old one only by its last path segment, for both
	 * public and dev.
	 */
	private static final String public_templusCreaterTaskNewUrl = "http://tasks.workhub.example/mobileNew";
	

	private static final String dev_templusCreaterTaskUrl = "http://test.taskteam.example/mobile";
	private static final String dev_templusCreaterTaskNewUrl = "http://test.taskteam.example/mobileNew";
	
	/**
	 * Only host and port. getTemplusCreaterTaskOldUrl and getTemplusCreaterTaskUrl both format
	 * this same template, so old and new differ only in the test and public branches.
	 */
	private static final String private_templusCreaterTaskUrl = "http://%s:%d/";

	public final static String public_groupscore_sharecontent_qq_web_url = "http://www.chatapp.example/";
	private final static String public_scorexchange_url = "http://score.workhub.example/point/index.php?action=getGift";
	private final static String dev_scorexchange_url = "http://203.0.113.10/score/point/index.php?action=getGift";

	public final static String public_scorexchange_joinimoqq_url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
	
	/**
	 * Codes compared against nEnv; Env_Test makes every getter that checks isTestEnv return its
	 * dev constant.
	 */
	public static class Env {
		public static final int Env_Test = 0;
		public static final int Env_Formal = 1;
	}

	/**
	 * Starts as Env_Formal. It is private and nothing in this class assigns it again, so isTestEnv
	 * answers from this initializer.
	 */
	private static int nEnv = Env.Env_Formal;
	/**
	 * Current edition, public by default. It indexes every per-edition array below, so a value
	 * outside 0 to 2 makes those getters throw ArrayIndexOutOfBoundsException.
	 */
	private static int VERSION = IMO_PUBLIC;

	/**
	 * One row per edition. Column 0 is read by getDialogCaption and column 1 by getAppName.
	 */
	private static final String[][] arrString = {
			{ "imo提示", "imo班聊" },
			{ "imo提示", "imo班聊(私)" },
			{ "班聊提示", "班聊" }, 
	};

	/**
	 * Indexed by VERSION. Only the private edition (index 1) has the flag set, and it also has an
	 * empty default IP, port 6000 and a non-empty default corp account.
	 */
	private static final boolean[] bInputAddress = { false, true, false };
	private static final String[] arrIp = { "203.0.113.20", "", "203.0.113.20" };
	/**
	 * The public and personage editions share the same default port and IP; the private edition
	 * differs in both.
	 */
	private static final int[] arrPort = { 1863, 6000, 1863 };
	/**
	 * Public and non-final, so other code can reassign these connection settings at runtime; this
	 * class never reads them.
	 */
	public static String TIMELY_TALK_IP = "203.0.113.30";
	public static int TIMELY_TALK_PORT = 1939;
	public static int TIMELY_TALK_TIMEOUT = 30;
	public static int TIMELY_TALK_RETRY_TIMES = 3;
	private static final String[] arrAccount = { "", "1000", "" };

	/**
	 * Columns: 0 new features, 1 about, 2 department, 3 logo frame, returned raw by the four
	 * get...Visibility methods. All three rows are identical, so the edition does not change these
	 * values.
	 */
	private static final int[][] arrSysConfig = { 
		{ 0, 0, 8, 0 }, // 0 - public
		{ 0, 0, 8, 0 }, // 1 - private
		{ 0, 0, 8, 0 } // 2 - personal
	};

	/**
	 * True only while nEnv equals Env_Test. Every environment-dependent getter checks this before
	 * the edition, so test always wins.
	 */
	public static boolean isTestEnv() {
		return nEnv == Env.Env_Test;
	}

	public static boolean isPublic() {
		return (VERSION == IMO_PUBLIC);
	}

	/**
	 * The formal private edition is the only case that reaches the host-and-port templates or the
	 * empty-string results.
	 */
	public static boolean isPrivate() {
		return (VERSION == IMO_PRIVATE);
	}

	/**
	 * The URL getters branch only on isPrivate and isTestEnv, so the personage edition receives
	 * the same endpoints as the public edition.
	 */
	public static boolean isPersonChat() {
		return (VERSION == IMO_PERSONAGE);
	}

	public static int getVERSION() {
		return VERSION;
	}

	/**
	 * Returns false and fires no event if the edition is already personage.
	 */
	public static boolean changeVersionToPersonage() {
		return changeVersionAndNotifyAll(IMO_PERSONAGE);
	}

	/**
	 * Returns false and fires no event if the edition is already public.
	 */
	public static boolean changeVersionToPublic() {
		return changeVersionAndNotifyAll(IMO_PUBLIC);
	}

	/**
	 * The parameter shadows the static field, hence the VersionHelper prefix. The field changes
	 * before the event fires, so listeners that call getVERSION already see the new value.
	 * Example: going from 0 to 2 calls invoke(2, 0) and returns true; repeating with 2 returns
	 * false with no event. The value is not range-checked.
	 */
	public static boolean changeVersionAndNotifyAll(int VERSION) {
		if (VersionHelper.VERSION != VERSION) {
			int old = VersionHelper.VERSION;
			VersionHelper.VERSION = VERSION;
			// Arguments are the new edition first, then the previous one.
			CLogicEvtContainer
					.GetInst().evt_onVerionChange.invoke(VERSION, old);
			return true;
		}
		return false;
	}

	/**
	 * Assigns with no comparison and no event, so evt_onVerionChange listeners are not told. Like
	 * the notifying path, it does not check that v is 0, 1 or 2.
	 */
	public static void setVersion(int v) {
		VERSION = v;
	}

	/**
	 * Reads row VERSION, column 0; for example, VERSION 2 reads the third row's first string.
	 */
	public static String getDialogCaption() {
		return arrString[VERSION][0];
	}

	/**
	 * Same row as the caption, column 1, so the caption and the name always come from the same
	 * edition.
	 */
	public static String getAppName() {
		return arrString[VERSION][1];
	}

	/**
	 * True only for the private edition, matching its empty default IP.
	 */
	public static boolean hasInputAddress() {
		return bInputAddress[VERSION];
	}

	/**
	 * Returns an empty string for the private edition, whose table entry has no default.
	 */
	public static String getIp() {
		return arrIp[VERSION];
	}

	/**
	 * Default port for the current edition: 1863 for public and personage, 6000 for private.
	 */
	public static int getPort() {
		return arrPort[VERSION];
	}

	/**
	 * A fixed 80, whatever the edition or environment.
	 */
	public static int getWebPort() {
		return 80;
	}

	/**
	 * Non-empty only for the private edition; the other two rows hold empty strings.
	 */
	public static String getCorpAccount() {
		return arrAccount[VERSION];
	}

	/**
	 * Each visibility getter reads one column of the VERSION row of arrSysConfig, and this one
	 * reads column 0.
	 */
	public static int getNewFeaturesVisibility() {
		return arrSysConfig[VERSION][0];
	}

	public static int getAboutVisibility() {
		return arrSysConfig[VERSION][1];
	}

	public static int getDeptVisibility() {
		return arrSysConfig[VERSION][2];
	}

	public static int getLogoFrameVisibility() {
		return arrSysConfig[VERSION][3];
	}

	/**
	 * Ignores the edition: a formal private edition gets the public log endpoint, not a Globe
	 * host.
	 */
	public static String getLogfileQueryUrl() {
		if (isTestEnv())
			return dev_logFileQueryUrl;
		else
			return public_logFileQueryUrl;
	}

	/**
	 * Same two-way choice as the query URL, so upload and query always point at the same
	 * environment.
	 */
	public static String getLogfileUploadUrl() {
		if (isTestEnv())
			return dev_logFileUpldUrl;
		else
			return public_logFileUpldUrl;
	}

	/**
	 * Shared decision. The outer test catches the private edition or the test environment, and
	 * inside it test wins. A private edition under test therefore gets the dev value. Public and
	 * personage in the formal environment fall to the else branch. Example: private plus formal
	 * formats the host and port from Globe.
	 */
	public static String getWorkBenchWebUrl() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_workBenchWebUrl;
			}else{
				// Only the first configured host and port are used, whatever else Globe.ips and
				// Globe.ports hold.
				return String.format(private_workBenchWebUrl, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_workBenchWebUrl;
	}
	
	/**
	 * Example in the public formal case: cid 5, uid 7 and fid "ab" give a query of
	 * Cid=5&Uid=7&Fid=ab. The private case adds host and port before these three.
	 */
	public static String getAudioDownloadPath(int cid, int uid, String fid) {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_audioDownloadPath, cid, uid, fid);
			}else{
				return String.format(private_audioDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, fid);
			}
		}
		else
			return String.format(public_audioDownloadPath, cid, uid, fid);
	}

	/**
	 * Returns a fixed query endpoint with no file identifiers; only the private branch needs
	 * formatting.
	 */
	public static String getAudioQueryPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_audioQueryPath;
			}else{
				return String.format(private_audioQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_audioQueryPath;
	}

	/**
	 * Upload counterpart of the audio query path, chosen by the same environment and edition
	 * checks.
	 */
	public static String getAudioUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_audioUploadPath;
			}else{
				return String.format(private_audioUploadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_audioUploadPath;
	}

	/**
	 * Offline file download; fid is inserted as text without URL encoding, since String.format
	 * performs none.
	 */
	public static String getFileDownloadPath(int cid, int uid, String fid) {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_fileDownloadPath, cid, uid, fid);
			}else{
				return String.format(private_fileDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, fid);
			}
		}
		else
			return String.format(public_fileDownloadPath, cid, uid, fid);
	}

	/**
	 * Argument order cid, uid, fid matches the Cid, Uid, Fid order in all three templates.
	 */
	public static String getImageDownloadPath(int cid, int uid, String fid) {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_imageDownloadPath, cid, uid, fid);
			}else{
				return String.format(private_imageDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, fid);
			}
		}
		else
			return String.format(public_imageDownloadPath, cid, uid, fid);
	}

	/**
	 * Because the video templates equal the image ones, this returns the same string as
	 * getImageDownloadPath for the same arguments.
	 */
	public static String getVideoDownloadPath(int cid, int uid, String fid) {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_videoDownloadPath, cid, uid, fid);
			}else{
				return String.format(private_videoDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, fid);
			}
		}
		else
			return String.format(public_videoDownloadPath, cid, uid, fid);
	}
	
	/**
	 * The private branch returns its constant without String.format, so Globe's host and port play
	 * no part in the result.
	 */
	public static String getURLParseAddress() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_parse_url;
			}else{
				return private_parse_url;
			}
		}
		else
			return public_parse_url;
	}

	/**
	 * Chat image query endpoint, host-formatted only in the formal private edition.
	 */
	public static String getImageQueryPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_imageQueryPath;
			}else{
				return String.format(private_imageQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_imageQueryPath;
	}

	/**
	 * Same strings as getImageQueryPath in every branch, because the templates coincide.
	 */
	public static String getVideoQueryPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_videoQueryPath;
			}else{
				return String.format(private_videoQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_videoQueryPath;
	}

	/**
	 * Offline file query endpoint; it pairs with getFileUploadPath and getFileDownloadPath for the
	 * same environment.
	 */
	public static String getFileQueryPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_fileQueryPath;
			}else{
				return String.format(private_fileQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_fileQueryPath;
	}

	/**
	 * Chat image upload endpoint under the shared decision; no per-call arguments.
	 */
	public static String getImageUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_imageUploadPath;
			}else{
				return String.format(private_imageUploadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_imageUploadPath;
	}

	/**
	 * Returns the same strings as getImageUploadPath in every branch.
	 */
	public static String getVideoUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_videoUploadPath;
			}else{
				return String.format(private_videoUploadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_videoUploadPath;
	}

	/**
	 * Offline file upload endpoint; the private variant lives under the file/Offline path on the
	 * configured host.
	 */
	public static String getFileUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_fileUploadPath;
			}else{
				return String.format(private_fileUploadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_fileUploadPath;
	}
	
	/**
	 * 获取小组图片下载路径
	 */
	public static String getQGroupImageDownloadPath(int cid, int uid, int gid, String fid) {
		// The trailing arguments cid, uid, gid, fid fill Cid, Uid, Gid and Fid in that order in
		// every variant; swapping uid and gid would still format without error but address another
		// file.
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_qgroupImageDownloadPath, cid, uid, gid, fid);
			}else{
				return String.format(private_qgroupImageDownloadPath,  Globe.ips[0],Globe.ports[0], cid, uid, gid, fid);
			}
		}
		else
			return String.format(public_qgroupImageDownloadPath, cid, uid, gid, fid);
	}
	
	/**
	 * 获取小组视频文件路径
	 */
	public static String getQGroupVideoDownloadPath(int cid, int uid, int gid, String fid) {
		// Group video download; its templates equal the group image ones, so results match
		// getQGroupImageDownloadPath.
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_qgroupVideoDownloadPath, cid, uid, gid, fid);
			}else{
				return String.format(private_qgroupVideoDownloadPath,  Globe.ips[0],Globe.ports[0], cid, uid, gid, fid);
			}
		}
		else
			return String.format(public_qgroupVideoDownloadPath, cid, uid, gid, fid);
	}
	
	/**
	 * Session download: same four-argument shape as the group download, but it reads the ngroup
	 * templates.
	 */
	public static String getSessionImageDownloadPath(int cid, int uid, int gid, String fid) {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_ngroupImageDownloadPath, cid, uid, gid, fid);
			}else{
				return String.format(private_ngroupImageDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, gid, fid);
			}
		}
		else
			return String.format(public_ngroupImageDownloadPath, cid, uid, gid, fid);
	}
	
	/**
	 * Same strings as getSessionImageDownloadPath for equal arguments, since the ngroup video and
	 * image templates coincide.
	 */
	public static String getSessionVideoDownloadPath(int cid, int uid, int gid, String fid) {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return String.format(dev_ngroupVideoDownloadPath, cid, uid, gid, fid);
			}else{
				return String.format(private_ngroupVideoDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, gid, fid);
			}
		}
		else
			return String.format(public_ngroupVideoDownloadPath, cid, uid, gid, fid);
	}

	/**
	 * Group image query endpoint; it takes no arguments because file identifiers travel in the
	 * request, not the URL.
	 */
	public static String getQGroupImageQueryPath() {
	    if (isPrivate() || isTestEnv())
	    {
	        if(isTestEnv()){
	            return dev_qgroupImageQueryPath;
	        }else{
	            return String.format(private_qgroupImageQueryPath, Globe.ips[0],Globe.ports[0]);
	        }
	    }
	    else
	        return public_qgroupImageQueryPath;
	}
	
	/**
	 * Returns the same URL as getQGroupImageQueryPath in each branch.
	 */
	public static String getQGroupVideoQueryPath() {
	    if (isPrivate() || isTestEnv())
	    {
	        if(isTestEnv()){
	            return dev_qgroupVideoQueryPath;
	        }else{
	            return String.format(private_qgroupVideoQueryPath, Globe.ips[0],Globe.ports[0]);
	        }
	    }
	    else
	        return public_qgroupVideoQueryPath;
	}

	/**
	 * Session image query endpoint under the usual test, private, public choice.
	 */
	public static String getSessionImageQueryPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_ngroupImageQueryPath;
			}else{
				return String.format(private_ngroupImageQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_ngroupImageQueryPath;
	}
	
	/**
	 * Identical in every branch to getSessionImageQueryPath.
	 */
	public static String getSessionVideoQueryPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_ngroupVideoQueryPath;
			}else{
				return String.format(private_ngroupVideoQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_ngroupVideoQueryPath;
	}
	
	/**
	 * Group image upload endpoint; only the private branch is formatted.
	 */
	public static String getQGroupImageUploadPath() {
	    if (isPrivate() || isTestEnv())
	    {
	        if(isTestEnv()){
	            return dev_qgroupImageUploadPath;
	        }else{
	            return String.format(private_qgroupImageUploadPath,  Globe.ips[0],Globe.ports[0]);
	        }
	    }
	    else
	        return public_qgroupImageUploadPath;
	}
	
	/**
	 * Same values as getQGroupImageUploadPath.
	 */
	public static String getQGroupVideoUploadPath() {
	    if (isPrivate() || isTestEnv())
	    {
	        if(isTestEnv()){
	            return dev_qgroupVideoUploadPath;
	        }else{
	            return String.format(private_qgroupVideoUploadPath,  Globe.ips[0],Globe.ports[0]);
	        }
	    }
	    else
	        return public_qgroupVideoUploadPath;
	}

	/**
	 * Session image upload endpoint, host-formatted only for the formal private edition.
	 */
	public static String getSessionImageUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_ngroupImageUploadPath;
			}else{
				return String.format(private_ngroupImageUploadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_ngroupImageUploadPath;
	}
	
	/**
	 * Equal to getSessionImageUploadPath in every branch.
	 */
	public static String getSessionVideoUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_ngroupVideoUploadPath;
			}else{
				return String.format(private_ngroupVideoUploadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_ngroupVideoUploadPath;
	}

	/**
	 * Head picture upload: the dev and private variants are under a corpmgr-vip path segment,
	 * which the public one lacks.
	 */
	public static String getPersonPicUploadPath() {
		if (isPrivate() || isTestEnv())
		{
			if(isTestEnv()){
				return dev_headPicUpLoadPath;
			}else{
				return String.format(private_headPicUpLoadPath, Globe.ips[0],Globe.ports[0]);
			}
		}
		else
			return public_headPicUpLoadPath;
	}
	
	/**
	 * Example: cid 3 and uid 9 fill cid=3 and uid=9; the private branch prepends host and port to
	 * the same two values.
	 */
	public static String getPersonPicPath(int cid, int uid) {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return String.format(dev_personPicPath, cid, uid);
			} else {
				return String.format(private_personPicPath, Globe.ips[0],
						Globe.ports[0], cid, uid);
			}
		} else {
			return String.format(public_personPicPath, cid, uid);
		}
	}

	/**
	 * sMd5 is inserted verbatim through %s, with no encoding, after cid and uid.
	 */
	public static String getPersonPicVailidatePath(int cid, int uid, String sMd5) {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return String.format(dev_personPicVailidatePath, cid, uid, sMd5);
			} else {
				return String.format(private_personPicVailidatePath, Globe.ips[0],Globe.ports[0], cid, uid,sMd5);
			}
		} else {
			return String.format(public_personPicVailidatePath, cid, uid, sMd5);
		}
	}
	
	
	/**
	 * Under test the dev template receives cid twice, once for cid and once for the file name; the
	 * private and public templates receive it once.
	 */
	public static String getCorpLogoPath(int cid) {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return String.format(dev_corpLogoPath, cid, cid);
			} else {
				return String.format(private_corpLogoPath, Globe.ips[0],Globe.ports[0], cid);
			}
		} else {
			return String.format(public_corpLogoPath, cid);
		}
	}

	/**
	 * Cid and uid go in the same order in each branch; only the private branch prepends host and
	 * port.
	 */
	public static String getSyncAppListPath(int cid, int uid){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return String.format(dev_syncAppListPath, cid, uid);
			} else {
				return String.format(private_syncAppListPath, Globe.ips[0],Globe.ports[0], cid, uid);
			}
		} else {
			return String.format(public_syncAppListPath, cid, uid);
		}
	}
	
	/**
	 * The dev and public constants are the same string, so only the formal private edition yields
	 * a different URL.
	 */
	public static String getGetQGroupLimitUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return dev_tempGetQGroup;
			} else {
				return String.format(private_tempGetQGroup, Globe.ips[0], Globe.ports[0]);
			}
		} else {
			return public_tempGetQGroup;
		}
	}
	
	/**
	 * The dev and public register URLs are identical, so the environment matters only when the
	 * edition is private.
	 */
	public static String getRegisterUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return dev_register_url;
			} else {
				return String.format(private_register_url, Globe.ips[0],Globe.ports[0]);
			}
		} else {
			return public_register_url;
		}
	}

	/**
	 * Escapes the five XML special characters in order. Example: a<b&c becomes a&lt;b&amp;c. A
	 * null argument throws NullPointerException at the first replace.
	 */
	public static String convert2XMLParam(String mString) {
		// The ampersand must go first; otherwise the ampersands inside &lt;, &gt;, &apos; and
		// &quot; would be escaped again, turning < into &amp;lt;.
		mString = mString.replace("&", "&amp;");
		mString = mString.replace("<", "&lt;");
		mString = mString.replace(">", "&gt;");
		mString = mString.replace("'", "&apos;");
		mString = mString.replace("\"", "&quot;");
		return mString;
	}
	
	/**
	 * Old task endpoint: the test and public branches use the plain constants, and the private
	 * branch uses the shared host-only template.
	 */
	public static String getTemplusCreaterTaskOldUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_templusCreaterTaskUrl;
			else
				return String.format(private_templusCreaterTaskUrl, Globe.ips[0],Globe.ports[0]);
		} else {
			return public_templusCreaterTaskUrl;
		}
	}
	
	/**
	 * In the private edition this equals getTemplusCreaterTaskOldUrl, because both format the same
	 * template.
	 */
	public static String getTemplusCreaterTaskUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_templusCreaterTaskNewUrl;
			else
				return String.format(private_templusCreaterTaskUrl, Globe.ips[0],Globe.ports[0]);
		} else {
			return public_templusCreaterTaskNewUrl;
		}
	}
	
	/**
	 * In the test and public branches gid fills the Gid slot. The private template has none, so
	 * that branch formats only host, port, cid, uid and fid.
	 */
	public static String getTaskBgFileDownloadPath(int cid, int uid, int gid, String fid) {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return String.format(dev_taskBgFileDownloadPath, cid, uid, gid, fid);
			} else {
				return String.format(private_taskBgFileDownloadPath, Globe.ips[0],Globe.ports[0], cid, uid, fid);
			}
		} else {
			return String.format(public_taskBgFileDownloadPath, cid, uid, gid, fid);
		}
	}
	
	/**
	 * Task background query endpoint: dev constant, private host template or public constant.
	 */
	public static String getTaskBgFileQueryPath() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return dev_taskBgFileQueryPath;
			} else {
				return String.format(private_taskBgFileQueryPath, Globe.ips[0],Globe.ports[0]);
			}
		} else {
			return public_taskBgFileQueryPath;
		}
	}
	
	/**
	 * Returns inline literals rather than the taskBg upload constants, and an empty string for the
	 * formal private edition.
	 */
	public static String getTaskBgFileUploadPath() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return "http://upload.tasks.dev.workhub.example/mobile/MobileUploadFile.php";
			} else {
				return "";
			}
		} else {
			return "http://upload.taskteam.example/mobile/MobileUploadFile.php";
		}
	}
	
	/**
	 * The formal private edition gets an empty string, so the four arguments are ignored there;
	 * the other branches use inline templates with Gid.
	 */
	public static String getTaskAttachmentFileDownloadPath(int cid, int uid,  int gid, String fid) {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return String.format("http://upload.tasks.dev.workhub.example/mobile/MobileDownloadFile.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid);
			} else {
				return "";
			}
		} else {
			return String.format("http://upload.taskteam.example/mobile/MobileDownloadFile.php?Cid=%d&Uid=%d&Gid=%d&Fid=%s", cid, uid, gid, fid);
		}
	}
	
	/**
	 * Inline literals for test and public; empty for the formal private edition.
	 */
	public static String getTaskAttachmentFileQueryPath() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return "http://upload.tasks.dev.workhub.example/mobile/MobileQueryFile.php";
			} else {
				return "";
			}
		} else {
			return "http://upload.taskteam.example/mobile/MobileQueryFile.php";
		}
	}
	
	/**
	 * Returns the same strings as getTaskBgFileUploadPath in every branch.
	 */
	public static String getTaskAttachmentFileFileUploadPath() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv()) {
				return "http://upload.tasks.dev.workhub.example/mobile/MobileUploadFile.php";
			} else {
				return "";
			}
		} else {
			return "http://upload.taskteam.example/mobile/MobileUploadFile.php";
		}
	}

	/**
	 * This getter and the similar ones below have no private endpoint: dev under test, empty
	 * string for the formal private edition, public otherwise. Callers get an empty string, never
	 * null.
	 */
	public static String getPhoneVerifyCodeUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_verifyCode_url;
			else
				return "";
		} else {
			return public_verifyCode_url;
		}
	}

	/**
	 * Validate-code endpoint with the same three outcomes; the formal private edition yields an
	 * empty string.
	 */
	public static String getValidateCodeUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_validateCode_url;
			else
				return "";
		} else {
			return public_validateCode_url;
		}
	}

	/**
	 * Account registration endpoint, separate from getRegisterUrl, which does have a private host
	 * template.
	 */
	public static String getUserRegUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_reg_url;
			else
				return "";
		} else {
			return public_reg_url;
		}
	}

	/**
	 * Reset-password endpoint; empty for the formal private edition.
	 */
	public static String getResetPwdUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_resetPwd_url;
			else
				return "";
		} else {
			return public_resetPwd_url;
		}
	}

	/**
	 * Organization creation endpoint; getModifyCorpUrl is its update counterpart.
	 */
	public static String getCreateCorpUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_create_url;
			else
				return "";
		} else {
			return public_create_url;
		}
	}

	/**
	 * Updates organization info; same three-way result as creation.
	 */
	public static String getModifyCorpUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_modify_url;
			else
				return "";
		} else {
			return public_modify_url;
		}
	}

	/**
	 * Score login endpoint: the dev and public constants differ in host, and the private edition
	 * gets an empty string.
	 */
	public static String getGroupScoreUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_groupscore_url;
			else
				return "";
		} else {
			return public_groupscore_url;
		}
	}
	
	/**
	 * Score exchange endpoint, paired with getGroupScoreUrl and chosen the same way.
	 */
	public static String getScoreExchangeUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_scorexchange_url;
			else
				return "";
		} else {
			return public_scorexchange_url;
		}
	}

	/**
	 * Invitations received, on the personal service path rather than the social one.
	 */
	public static String getBeInvitedListUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_invite_list_url;
			else
				return "";
		} else {
			return public_invite_list_url;
		}
	}

	/**
	 * The caller's own applications; same service path and choice as getBeInvitedListUrl.
	 */
	public static String getMyApplyedListUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_my_apply_list_url;
			else
				return "";
		} else {
			return public_my_apply_list_url;
		}
	}

	/**
	 * Applications awaiting review, also on the personal service path.
	 */
	public static String getApplyedListUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_apply_list_url;
			else
				return "";
		} else {
			return public_apply_list_url;
		}
	}

	/**
	 * Send invite on the personal service; compare getInviteJoinUrl, which uses the social
	 * service.
	 */
	public static String getSendInviteUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_send_invite_url;
			else
				return "";
		} else {
			return public_send_invite_url;
		}
	}

	/**
	 * Accept invite on the personal service path; getAcceptInviteJoinUrl is the social one.
	 */
	public static String getRcvInviteUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_receive_invite_url;
			else
				return "";
		} else {
			return public_receive_invite_url;
		}
	}

	/**
	 * Apply to join an organization through the personal service; getApplyJoinUrl uses the social
	 * service.
	 */
	public static String getApplayJoinOrgUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_apply_join_org_url;
			else
				return "";
		} else {
			return public_apply_join_org_url;
		}
	}

	/**
	 * Check an application through the personal service; getCheckApplyJoinUrl is the social one.
	 */
	public static String getCheckApplyUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_check_apply_url;
			else
				return "";
		} else {
			return public_check_apply_url;
		}
	}

	/**
	 * Contact upload through the personal service; getPhoneBookUploadUrl uses the social service.
	 */
	public static String getUploadContactorsUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_upload_contacts_url;
			else
				return "";
		} else {
			return public_upload_contacts_url;
		}
	}

	/**
	 * Accept an application; empty string for the formal private edition.
	 */
	public static String getAgreeJoinUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_agree_join_url;
			else
				return "";
		} else {
			return public_agree_join_url;
		}
	}

	/**
	 * Transfers the creator role; the same three-way choice applies.
	 */
	public static String getChangeCreatorUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_change_creator;
			else
				return "";
		} else {
			return public_change_creator;
		}
	}

	/**
	 * Sets a verifier; the personal-service pair is chosen as usual.
	 */
	public static String getSetAdminUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_set_admin;
			else
				return "";
		} else {
			return public_set_admin;
		}
	}

	/**
	 * Leaves an organization; the formal private edition gets an empty string.
	 */
	public static String getExitCorpUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_exit_corp;
			else
				return "";
		} else {
			return public_exit_corp;
		}
	}

	/**
	 * Fetches switch settings from the personal service.
	 */
	public static String getSwitchUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_switch;
			else
				return "";
		} else {
			return public_get_switch;
		}
	}

	/**
	 * Submits initial settings; empty string for the formal private edition.
	 */
	public static String getSubmitInitUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_userinit;
			else
				return "";
		} else {
			return public_get_userinit;
		}
	}

	/**
	 * Third-party initialization counterpart of getSubmitInitUrl, chosen the same way.
	 */
	public static String getThirdInitUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_third_init;
			else
				return "";
		} else {
			return public_get_third_init;
		}
	}

	/**
	 * Bind check on the personal service; getPhoneBindStateUrl is the social one.
	 */
	public static String getIfBindPhoneUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_if_bind_phone;
			else
				return "";
		} else {
			return public_get_if_bind_phone;
		}
	}

	/**
	 * Base of the social service, with no query, so callers add their own.
	 */
	public static String getPersonalUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_personal_url;
			else
				return "";
		} else {
			return public_personal_url;
		}
	}

	/**
	 * Schedule creation: dev uses a bare-IP host and public a named host with its own port.
	 */
	public static String getScheduleCreateUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_create_url;
			else
				return "";
		} else {
			return public_schedule_create_url;
		}
	}

	/**
	 * Modify schedule; same host pair as creation.
	 */
	public static String getScheduleModifyUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_modify_url;
			else
				return "";
		} else {
			return public_schedule_modify_url;
		}
	}

	/**
	 * Delete schedule; same host pair and empty private result.
	 */
	public static String getScheduleDeleteUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_del_url;
			else
				return "";
		} else {
			return public_schedule_del_url;
		}
	}

	/**
	 * Sync the user's own schedules; getScheduleGetOtherListUrl fetches another user's.
	 */
	public static String getScheduleSyncListUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_synclist_url;
			else
				return "";
		} else {
			return public_schedule_synclist_url;
		}
	}

	/**
	 * Other users' schedules, chosen the same way as the sync list.
	 */
	public static String getScheduleGetOtherListUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_getotherlist_url;
			else
				return "";
		} else {
			return public_schedule_getotherlist_url;
		}
	}
	
	/**
	 * Reads schedule authority; paired with getScheduleSetAuthorityUrl.
	 */
	public static String getScheduleGetAuthorityUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_get_authority_url;
			else
				return "";
		} else {
			return public_schedule_get_authority_url;
		}
	}
	
	/**
	 * Writes schedule authority; empty string for the formal private edition.
	 */
	public static String getScheduleSetAuthorityUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_schedule_set_authority_url;
			else
				return "";
		} else {
			return public_schedule_set_authority_url;
		}
	}
	
	/**
	 * Reads versionName from this app's own package. If the lookup throws NameNotFoundException,
	 * the stack trace is printed and the fallback 7.0 is returned.
	 */
	public static String getVersionName(){
		String strCode = "7.0";
		PackageManager manager = IMOApp.getApp().getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(IMOApp.getApp().getPackageName(), 0);
			strCode = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return strCode;
	}
	
	/**
	 * Returns versionCode as text, falling back to 01 when the package lookup fails.
	 */
	public static String getVersionCode(){
		String strCode = "01";
		PackageManager manager = IMOApp.getApp().getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(IMOApp.getApp().getPackageName(), 0);
			strCode = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		// Left-pads single-digit codes: versionCode 7 gives 07, while 15 or 123 pass unchanged.
		if(strCode.length() < 2){
			strCode = "0" + strCode;
		}
		return strCode;
	}
	
	/**
	 * Creates an approval; the formal private edition gets an empty string.
	 */
	public static String getCreateApproveUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_create_approve;
			else
				return "";
		} else {
			return public_get_create_approve;
		}
	}
	
	/**
	 * Approval attachment upload: dev and public use different hosts and path prefixes.
	 */
	public static String getUploadApproveUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_approve_upload_url;
			else
				return "";
		} else {
			return public_get_approve_upload_url;
		}
	}
	
	/**
	 * Work-center data endpoint; getTransactionEventlistUrl is its sibling on the same hosts.
	 */
	public static String getTransActionUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_transaction_url;
			else
				return "";
		} else {
			return public_transaction_url;
		}
	}

	/**
	 * Approval attachment query, matching the upload endpoint's host for each environment.
	 */
	public static String getQueryApproveUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_get_approve_query_url;
			else
				return "";
		} else {
			return public_get_approve_query_url;
		}
	}
	
	/**
	 * Workbench endpoint used for clearing notice counts; empty for the formal private edition.
	 */
	public static String getAppClearNoticeCountUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_workbench_app_clear_notice_count_url;
			else
				return "";
		} else {
			return public_workbench_app_clear_notice_count_url;
		}
	}
	
	/**
	 * Attendance sign-in; the dev and public values share the same query path on different hosts.
	 */
	public static String getAttendenceSignUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_attendence_sign_url;
			else
				return "";
		} else {
			return public_attendence_sign_url;
		}
	}
	
	/**
	 * Attendance record list, same host pair as sign-in.
	 */
	public static String getAttendenceRecordListUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_attendence_fetch_record_list_url;
			else
				return "";
		} else {
			return public_attendence_fetch_record_list_url;
		}
	}
	
	/**
	 * Edits an attendance memo.
	 */
	public static String getAttendenceModifyMarkUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_attendence_modify_mark_url;
			else
				return "";
		} else {
			return public_attendence_modify_mark_url;
		}
	}
	
	/**
	 * Reads attendance settings; the set counterpart follows.
	 */
	public static String getAttendenceGetSettingUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_attendence_get_setting_url;
			else
				return "";
		} else {
			return public_attendence_get_setting_url;
		}
	}
	
	/**
	 * Writes attendance settings; empty string for the formal private edition.
	 */
	public static String getAttendenceSetSettingUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_attendence_set_setting_url;
			else
				return "";
		} else {
			return public_attendence_set_setting_url;
		}
	}
	
	/**
	 * Dev and public constants are equal, so only the formal private edition changes the result,
	 * to an empty string.
	 */
	public static String getAttendenceEnableUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_attendence_enable_url;
			else
				return "";
		} else {
			return public_attendence_enable_url;
		}
	}
	
	/**
	 * Work-center execution list, on the same hosts as getTransActionUrl.
	 */
	public static String getTransactionEventlistUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_transaction_eventlist_url;
			else
				return "";
		} else {
			return public_transaction_eventlist_url;
		}
	}

	/**
	 * Written as a ternary but behaves like the if/else getters: dev under test, empty for the
	 * formal private edition.
	 */
	public static String getAddCorpEmployeeUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_add_corp_employee_url
					: "";
		else
			return public_add_corp_employee_url;
	}
	
	/**
	 * dev_add_employee_url and dev_inviteJoin_url are equal strings, as are the public pair, so
	 * this returns the same as getInviteJoinUrl in every case.
	 */
	public static String getAddEmployeeUrl() {
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_add_employee_url;
			else
				return "";
		} else {
			return public_add_employee_url;
		}
	}
	

	/**
	 * Lists employees not yet activated; the usual three outcomes apply.
	 */
	public static String getNoActivatedEmployeeUrl(){
		if (isPrivate() || isTestEnv()) {
			if (isTestEnv())
				return dev_no_activated_employee_url;
			else
				return "";
		} else {
			return public_get_no_activated_employee_url;
		}
	}

	/**
	 * Contact upload through the social service; compare getUploadContactorsUrl.
	 */
	public static String getPhoneBookUploadUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_phone_book_upload_url : "";
		else
			return public_phone_book_upload_url;
	}
	
	/**
	 * Fetches possibly known contacts on the social service.
	 */
	public static String getMayKnowContactsUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_may_know_contacts_url : "";
		else
			return public_may_know_contacts_url;
	}

	/**
	 * Adds an invite from contacts; empty for the formal private edition.
	 */
	public static String getContactInviteUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_contact_invite_url : "";
		else
			return public_contact_invite_url;
	}

	/**
	 * Looks up a user on the social service.
	 */
	public static String getUserByPhoneUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_get_user_by_phoneNumbe_url : "";
		else
			return public_get_user_by_phoneNumbe_url;
	}
	
	/**
	 * Returns a device identifier that stays stable for the life of the process. The first call
	 * tries the cached property, then the device value, then a random UUID.
	 */
	public static String getImei() {

		// The cache is a JVM system property, so it lasts only for this process; after a restart,
		// a device with no readable value gets a new UUID.
		String str_imei = System.getProperty("imo-imei");
		if (TextUtils.isEmpty(str_imei)) {
			String phone_imei = AndroidUtil.getImei(IMOApp.getApp());
			if(TextUtils.isEmpty(phone_imei)){
				str_imei = UUID.randomUUID().toString();
			}else{
				str_imei = phone_imei;
			}
			// Stored before returning, so later calls skip the device lookup and return the same
			// value, including a generated UUID.
			System.setProperty("imo-imei", str_imei);
		}

		return str_imei;
	}

	/**
	 * Updates user info on the social service.
	 */
	public static String getUpdateUserInfoUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_update_userInfo_url : "";
		else
			return public_update_userInfo_url;
	}
	
	/**
	 * Creates a work ring; same three-way choice.
	 */
	public static String getInitialWorkRingUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_initial_work_ring : "";
		else
			return public_initial_work_ring;
	}
	
	/**
	 * Responds to a work ring.
	 */
	public static String getResponseWorkRingUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_response_work_ring : "";
		else
			return public_response_work_ring;
	}
	
	/**
	 * Uses a request prefix rather than get but is the same kind of getter: dev under test, empty
	 * for the formal private edition, public otherwise.
	 */
	public static String requestBanzaiRingUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_request_banzai_ring : "";
		else
			return public_request_banzai_ring;
	}

	/**
	 * Account binding endpoint on the social service.
	 */
	public static String getAccountBindUrl(){
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_account_bind_url : "";
		else
			return public_account_bind_url;
	}
	
	/**
	 * Speech-to-text endpoint; the dev and public hosts are the audio upload hosts.
	 */
	public static String getConverAudioUrl(){
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_convert_audio_to_word_url : "";
		else
			return public_convert_audio_to_word_url;
	}
	
	/**
	 * Fetches the feedback account.
	 */
	public static String getFeedbackAccountUrl(){
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_get_feedback_account_url : "";
		else
			return public_get_feedback_account_url;
	}
	
	
	
	/**
	 * Recommended contacts on the social service; empty for the formal private edition.
	 */
	public static String getIMOrecommentContactacs(){
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_get_imo_recomment_contacts : "";
		else
			return public_get_imo_recomment_contacts;
	}
	
	/**
	 * Reads the phone bind state on the social service.
	 */
	public static String getPhoneBindStateUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_phoneBindCheck_url : "";
		else
			return public_phoneBindCheck_url;
	}
	
	/**
	 * Binds a mobile number; paired with getPhoneBindStateUrl.
	 */
	public static String getPhoneBindUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_phoneBind_url : "";
		else
			return public_phoneBind_url;
	}

	/**
	 * Report endpoint: a bare-IP dev host versus a named public host, and an empty string for the
	 * formal private edition.
	 */
	public static String getReportUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_report_url : "";
		else
			return public_report_url;
	}
	
	/**
	 * Combined invitations and applications list.
	 */
	public static String getApplyAndInviteUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_applyAndInvite_url : "";
		else
			return public_applyAndInvite_url;
	}
	
	/**
	 * Apply to join through the social service.
	 */
	public static String getApplyJoinUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_applyJoin_url : "";
		else
			return public_applyJoin_url;
	}

	/**
	 * Invite through the social service; same result as getAddEmployeeUrl.
	 */
	public static String getInviteJoinUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_inviteJoin_url : "";
		else
			return public_inviteJoin_url;
	}
	
	/**
	 * Checks an application on the social service.
	 */
	public static String getCheckApplyJoinUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_checkApply_url : "";
		else
			return public_checkApply_url;
	}
	
	/**
	 * Accepts an invitation on the social service.
	 */
	public static String getAcceptInviteJoinUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_acceptInvite_url : "";
		else
			return public_acceptInvite_url;
	}
	
	/**
	 * Deletes an invitation or application.
	 */
	public static String getRemoveApplyOrInvite_url() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_removeApplyOrInvite_url : "";
		else
			return public_removeApplyOrInvite_url;
	}
	
	/**
	 * Queries organization info on the social service.
	 */
	public static String getQueryOrgUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_queryOrg_url : "";
		else
			return public_queryOrg_url;
	}

	/**
	 * Lists applications for an organization; empty for the formal private edition.
	 */
	public static String getApplyForOrgUrl() {
		if (isPrivate() || isTestEnv())
			return isTestEnv() ? dev_applyForOrg_url : "";
		else
			return public_applyForOrg_url;
	}
	


	/** The company (work chat) edition, not the personal one. */
	public static boolean isWorkChat() {
		// True for both the public and the private edition, since only personage is excluded.
		return !isPersonChat();
	}
}
