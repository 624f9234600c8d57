package com.elretor.common;

import com.elretor.R;
import com.elretor.global.IMOApp;

/**
 * 通用常量
 */
public class CommonConfig {

    // ----------------------常量定义----------------------------------

	public static int iconRoundCorner = 5;

	static {
		// 圆角大小以资源中的定义为准
		iconRoundCorner = IMOApp.getInstance().getResources().getDimensionPixelSize(R.dimen.icon_roundCorner);
	}

	/**
	 * Declared in the order a load moves through: eInit before any request, eLoading while it
	 * runs, then one of the two end states. Code that compares ordinals depends on this order.
	 */
	public static enum LoadState
	{
		eInit,				// 未加载
		eLoading,			// 正在加载
		eLoadSuccess,		// 加载成功
		eLoadFail,			// 加载失败
	}
	
	/**
	 * eNone is the default when no specific exit was chosen. The other three name distinct exit
	 * paths that code can branch on.
	 */
	public enum ExitType
	{
		eNone,				// 按钮缺省
		eLogOut,			// 退出
		eForceExit,			// 退出并不后台自动登录
		eRebuild,			// 重建
	}
	
	/**
	 * Each constant's name() is its identifier spelled exactly as written, case and all, and its
	 * ordinal() is its position in this list. Renaming a constant changes name(). Inserting,
	 * removing or reordering constants shifts the ordinal() of every constant after that point.
	 * Anything that stores or sends either value will see different values after such a change, so
	 * new events are safest appended at the end. Entries without a trailing comment have no
	 * description beyond their identifier.
	 */
	public enum TrackEvent
	{
		msg_menu,
		msg_menu_save,
		msg_menu_save_evernote, // 保存到印象笔记
		msg_menu_share,
		// evernote
		evernote_auth_cancel,
		evernote_auth_ok,
		// card
		imo_card_self_share, // 分享自己
		imo_card_other_share, // 分享他人
		// self/other share
		imo_card_share_weichat, // 微信
		imo_card_share_weichat_friendcircle, // 微信朋友圈
		imo_card_share_qq, // qq
		imo_card_share_qq_qzone, // qqzone
		imo_card_share_qq_weibo, // qq微博
		imo_card_share_sina_weibo, // 新浪微博
		// ---------------------------------------
		msg_linkcard_send,
		msg_linkcard_click,
		fav_usr_add_from_msgtab,
		fav_qgrp_add_from_msgtab,
		fav_ngrp_add_from_msgtab,
		fav_usr_remove_from_msgtab,
		fav_qgrp_remove_from_msgtab,
		fav_ngrp_remove_from_msgtab,
		msg_atone_send,
		msg_atall_send,
		// for syslog statistics
		msg_menu_transmit,	
		msgtab_pulltorefresh,
		usrdetail_mobile_click,
		usrdetail_mobile_longpress,
		singlechat_usrhead_click,
		// 设置界面
		systab,
		systab_selfhead,
		systab_msgsb_clean,
		systab_about,
		// 联系人
		corptree_open,
		corptree_pulltorefresh,
		// 搜索点击量分析
		search_msgtab, // 信息
		search_contacttab, // 联系人
		search_qgrplist, // 群组名称列表
		search_ngrplist, // 群聊天记录列表
		search_outcontactlist, // 外部联系人列表
		
		// 工作台统计，包括首页和料次级页面
		workbranchtab,
		workbranchtab_notice,
		workbranchtab_attendance,
		workbranchtab_approve,
		workbranchtab_approve_empty, // 在没有待审批的时候进入审批列表的次数
		workbranchtab_approve_not_empty, // 在有待审批的时候进入审批列表的次数
		workbranchtab_approve_list_pass, // 审批列表通过的次数
		workbranchtab_approve_list_reject, // 审批列表拒绝的次数
		workbranchtab_approve_list_pass_and_transfer, // 审批列表转交并通过的次数
		workbranchtab_approve_enter_detail, // 审批进入详情页的次数
		workbranchtab_approve_detail_pass, // 审批详情页通过的次数
		workbranchtab_approve_detail_reject, // 审批详情页拒绝的次数
		workbranchtab_approve_detail_pass_and_transfer, // 审批详情页转交并通过的次数
		workbranchtab_approve_viewAttachment, // 审批查看附件的次数
		workbranchtab_approve_viewTrack, // 审批点击查看审批进度的次数
		workbranchtab_approve_switch_track, // 审批进度切换的次数
		workbranchtab_approve_n_approved, // 审批同意抄送转审的审批次数
		workbranchtab_approve_from_push, //从推送进入审批流程的次数
		workbranchtab_approve_enter_dialog, // 审批进入会话的次数
		workbranchtab_approve_create_from_recent, // 从最近会话创建审批的数量
		workbranchtab_approve_create_from_dialog, // 从会话创建审批的次数
		workbranchtab_approve_create_from_approve, // 从审批列表创建审批的次数
		
		workbranchtab_approve_cancel_from_recent, // 从最近会话撤销审批的数量
		workbranchtab_approve_cancel_from_dialog, // 从单聊会话撤销审批的次数
		workbranchtab_approve_cancel_from_approve, // 从审批列表撤销审批的次数	
		workbranchtab_approve_cancel_from_transaction, // 从“我发起的”撤销审批的次数
	
		workbranchtab_approve_change_approver, // 创建、提交审批人的次数
		workbranchtab_approve_add_attach, // 步骤1～6创建审批的时候增加附件	
		workbranchtab_approve_delete_attach, // 步骤1～6创建审批的时候删除附件	
		workbranchtab_approve_add_cc, // 步骤1～6创建审批的时候更改抄送人，全新创建和抄送转审后重新发起都算在这个里		
		workbranchtab_approve_change_cc,
		
		workbranchtab_approve_submit_by_recent, // 从最近会话提交审批
		workbranchtab_approve_submit_by_approve, // 从待审批列表增加审批
		workbranchtab_approve_submit_by_dialog, // 从单聊会话中增加审批
		
		workbranchtab_approve_submit_alert_approver, // 抄送转审后重新发起（衍生子审批）中步骤2 审批人的更改，步骤1～6创建和提交审批时的需要在另外的账户中记录，请自行根据实际情况使用
		
		workbranchtab_approve_submit_alert_title, // 抄送转审后重新发起（衍生子审批）中步骤3 审批标题的更改，步骤1～6创建和提交审批时的需要在另外的账户中记录，请自行根据实际情况使用

		//在添加附件的时候可以通过点击屏幕的提示文字进入文件/相册选择，这里我加入了这个功能的统计，
		//具体逻辑就是在进入相应的功能的时候进行打点进行计数，并不在添加附件的时候进行打点
		workbranchtab_approve_add_attch_from_file, // 在创建审批的时候从文件选择添加附件
		
		
		/// 零成本统计
		freeimo_invite,  //开启零成本邀请面板
		freeimo_create_corp,  //零成本用户创建公司
		//oneclick invite workmate
		oneclick_invite_workmate,//一键邀请同事按钮被点击
						addressbook_list_invite_button_click,//通讯录列表里面邀请按下
					otherway_invite_button_click,//其他渠道里面邀请按下
					searchbar_invite_button_click,//搜索不到联系人的时候邀请按下
					wechat_invite_button_click,//微信邀请按下
					qq_invite_button_click,//qq邀请按下
					
					
		setting_page_company_line_click,//设置界面我的公司被点击
		setting_exit_corp_btn_click, //退出公司帐号
		third_party_login_QQ_login_click,//QQ登陆
		third_party_login_wechat_login_clic,//微信登陆
		third_party_login_join_organization_click,//加入组织
		third_party_login_create_organization_click,//创建组织
		third_party_login_the_next_step_in_improve_the_personal_information_page_click,//完善信息界面下一步
		third_party_get_verification_code_in_create_organization_bound_phone_number_click,//创建组织绑定电话号码中获取验证码
		third_party_get_the_next_step_in_create_organization_bound_phone_number_click,//创建组织绑定电话号码中下一步
		
		//自由模式输入流程统计
		account_create_input_mobile_next,//电话
		account_create_input_verify_next,//验证码输入
		account_create_input_userinfo_next,//用户信息输入
		//msgview右键菜单
		msg_menu_copy,
		msg_menu_delete,
		msg_menu_recall,
		
		//msgview长按菜单选择
		task_create_by_msgview_menu,
		
		
		/** 工作台 */
		business_center_the_entrance_of_business_center_click,//工作台页面中工作台入口
		business_center_task_click,//工作台页面中任务
		business_center_approval_process_click,//工作台页面中审批流程
		business_center_schedule_click,//工作台页面中日程安排
		business_center_notice_click,//工作台页面中通知公告
		business_center_plus_click,//工作台页面中加号
		business_center_plus_task_click,//工作台页面中加号中任务
		business_center_plus_approval_process_click,//工作台页面中加号中审批流程
		business_center_plus_schedule_click,//工作台页面中加号中日程安排
		business_center_plus_dialogue_click,//工作台页面中加号中工作对话
		business_center_the_question_mark_in_the_upper_right_corner_click,//工作台页面中右上角问号
		business_center_where_is_the_time_entrance_click,//工作台页面中时间人名打入在哪里？
		business_center_share_click,//工作台页面中分享
		business_center_share_to_wechat_click,//工作台页面中分享到微信
		business_center_share_to_circle_of_friends_click,//工作台页面中分享到朋友圈
		business_center_share_to_qq_zone_click,//工作台页面中分享到QQ空间
		business_center_share_to_sina_weibo_click,//工作台页面中分享到新浪微博

		use_shake_attendance,//使用摇一摇考勤功能
		
		// 群积分
		groupscore_persondetail_score_click, // 群积分被点击
		groupscore_invite_phonebook_click, // 圈圈中右上角通过手机通讯录邀请被点击
		groupscore_invite_qq_click, // 圈圈中右上角通过qq邀请被点击
		groupscore_invite_wechat_click, // 圈圈中右上角通过微信邀请被点击
		groupscore_giftitems_click, // 礼品被点击
		groupscore_exchangebtn_click, // 兑换按钮被点击
		groupscore_invite_qqgroup_click, // 圈圈中右上角通过qq群分享链接被点击
		
		/**用户推荐*/
		user_recommendation_workchat_to_friends_click,//人名－工作链－分享给同事被点击
		user_recommendation_face_scan_code_click,//人名－工作链－面对面扫一扫被点击
		user_recommendation_text_messages_click,//人名－工作链－短信被点击
		user_recommendation_wechat_click,//人名－工作链－微信被点击
		user_recommendation_circle_of_friends_click,//人名－工作链－朋友圈被点击
		user_recommendation_qq_click,//人名－工作链－qq被点击
		user_recommendation_qq_zone_click,//人名－工作链－qq空间被点击
		user_recommendation_sina_weibo_click,//人名－工作链－新浪微博被点击
		
		/** 广告位 */
		banner_click,//广告位点击
		banner_disappear_click,//不再显示被点击
		banner_details_click,//详情页
		banner_details_share_to_wechat_click,//详情页分享到微信
		banner_details_share_to_circle_of_friends_click,//详情页分享到朋友圈
		banner_details_share_to_qq_click,//详情页分享到qq
		banner_details_share_to_qq_zone_click,//详情页分享到qq空间
		banner_details_share_to_sina_weibo_click,//详情页分享到新浪微博
		banner_copy_link_click,//详情页复制链接
		banner_refresh_click,//详情页刷新
		
		/** 考勤 */
		work_attendance_sign_in_click,//考勤打卡上班(签到)打卡(签到)
		work_attendance_sign_out_click,//考勤下班打卡(签退)
		work_attendance_location_access_failure_and_retry_click,//定位失败重试
		work_attendance_location_access_success_and_choise_other_location_click,//定位成功选择其他地点
		work_attendance_note_click,//补卡申请
		work_attendance_submit_note_click,//补卡提交
		work_attendance_setting_click,//考勤设置入口
		work_attendance_setting_switch_click,//考勤设置开关
		work_attendance_setting_work_shift_click,//班次设置
		work_attendance_setting_go_off_work_click,//下班打卡
		work_attendance_setting_work_date_click,//工作日日期
		work_attendance_setting_office_location_click,//办公地点设置
		work_attendance_setting_position_deviation_click,//位置允许偏差
		work_attendance_setting_office_site_search_click,//办公地点搜索
		work_attendance_setting_custom_position_deviation_click,//自定义偏差
		work_attendance_setting_custom_position_deviation_sure_click,//自定义偏差确定
		work_attendance_setting_complete_click,//考勤设置完成
		work_attendance_setting_cancel_click,//放弃考勤设置
		setting_switch_the_work_attendance_click,//设置页面工作台开启考勤功能(引导语)
		
		work_attendance_use_shake_attendance,//使用摇一摇快速考勤
		
		/** 日程安排*/
		schedule_function_entry,//日程安排功能整体入口
		
		schedule_add_new_schedule,//添加日程
		schedule_all_day,//全天按钮
		schedule_start_time,//开始时间
		schedule_end_time,//结束时间
		schedule_repeat,//重复
		schedule_remind,//提醒
		schedule_add_participants,//添加参与人
		schedule_viewing_schedule,//查看日程
		
		schedule_delete_schedule,//删除日程
		schedule_change_schedule_all_day,//更改日程全天切换按钮
		
		schedule_setting,//日程设置
		schedule_allow_others_to_check_my_schedule,//允许其他人查看我的日程，开关
		schedule_allow_others_to_set_the_agenda_for_me,//允许其他人为我安排日程，开关
		schedule_schedule_entrance_in_the_detailed_information,//个人资料页中日程安排入口
		schedule_schedule_entrance_in_the_setting,//设置中日程安排入口
		
		schedule_total_numbers_of_received_push,//日程安排中接收到的推送总数
		schedule_push_click_view,//日程安排中推送点击查看
		schedule_switch_month_view,//切换月视图
		
		/**任务列表*/
		task_tasklist_discuss_click,//进行中 讨论被点击
		task_tasklist_hurry_click,//进行中 催他快做被点击
		task_tasklist_complete_click,//进行中 标为已完成被点击
		task_overtasklist_reopen_click,//已完成 标为重做被点击
		task_overtasklist_discuss_click,//已完成 讨论被点击
		task_tasklist_add_click,//进行中 加号添加任务
		task_tasklist_viewothers_click,//进行中 查看他人任务
		task_tasklist_setup_click,//进行中 右上角设置按钮
		task_tasklist_to_over_switch,//进行中-》已完成切换
		task_overtasklist_to_tasklist_switch,//已完成-》进行中切换
		task_tasklist_tab_click,//进行中切入,不在其它main tab，在进行中和已完成之间切换
		task_tasklist_notice_click,//任务主界面中通知的点击数
		
		
		/**任务详情*/
		task_taskdetail_delete_click,//删除任务被点击（创建人身份）
		task_taskdetail_modify_name_click,//修改任务标题被点击（创建人身份）
		task_taskdetail_modify_percent_OK_click, //修改任务进度完成按钮被点击（接受人身份）
		task_taskdetail_desp_click,//任务描述被点击
		task_taskdetail_discuss_click,//讨论被点击 (接受人身份)
		task_taskdetail_hurry_click, //催他快做被点击（创建人身份）
		task_taskdetail_complete_click,//标为已完成被点击（接受人身份）
		task_taskdetail_upload_click,//上传附件被点击（接受人身份）
		task_taskdetail_reopen_click,//标为重做被点击（创建人身份）
		
		/**任务信息卡片*/
		task_userinfo_viewtask_click,//任务信息卡片查看他的任务被点击
		
		/**任务推送*/
		task_push_newtask_click,//任务推送查看详情(有新任务)
		task_push_hurry_click,//任务推送查看详情(催他快做)
		task_push_delay_click,//任务推送查看详情(延期)
		
		/** 工作对话*/
		group_conversation_the_meeting_of_workchat_click, //工作对话中多人页面中的语音会议
		group_conversation_the_bell_of_workchat_click, //工作对话中多人页面中的语音叫人
		single_conversation_the_meeting_of_workchat_click, //工作对话中单人页面中的语音会议
		select_all_the_members_while_launch_a_meeting_click, //发起语音会议时全选成员
		select_an_appointment_time_while_launch_a_meeting_click, //发起语音会议时设置预约
		after_lunch_a_bell_the_receivers_entered_click, //发起语音叫人后接受者接入
		after_lunch_a_bell_the_receivers_refused_click, //发起语音叫人后接受者拒听
		after_lunch_a_bell_the_receivers_text_click, //发起语音叫人后接受者发文字
		
		/**语音会议*/
		work_chat_meeting_and_bell_tab_click,//语音会议tab
		message_list_work_chat_meeting_and_bell_miss_tips_click, //消息列表处未接来电（会议）提示
		work_chat_meeting_and_bell_you_can_send_a_message_check, //选择“你可向来电人发送短消息Check”
		work_chat_meeting_and_bell_you_can_send_a_message_cancel_click, //选择你可向来电人发送短消息时‘取消’
		work_chat_meeting_and_bell_you_can_send_a_message_send_click, //选择你可向来电人发送短消息时‘发送’
		work_chat_meeting_and_bell_meeting_model_close_click, //关闭会议模式
		work_chat_meeting_and_bell_meeting_model_back_out_click, //进入后台
		work_chat_meeting_and_bell_calling_page_not_join_in_reason_1_click, //会议中拒听理由“开会中，等下要和他打电话”
		work_chat_meeting_and_bell_calling_page_not_join_in_reason_2_click, //会议中拒听理由“开会中，改天联系”
		work_chat_meeting_and_bell_calling_page_not_join_in_reason_3_click, //会议中拒听理由“开会中，等会联系”
		work_chat_meeting_and_bell_meeting_tips_click, //会议消息标记（你现在处于会议状态，即将加入会议...）
		/**语音会议_消息项*/
		work_chat_meeting_and_bell_message_information_meeting_history_click, //消息项会议记录点击
		work_chat_meeting_and_bell_message_information_belling_history_click, //消息项叫人记录点击
		work_chat_meeting_and_bell_choose_open_meeting_account, //选择打开会议账号
		work_chat_meeting_and_bell_choose_close_meeting_account, //选择关闭会议账号
		
		/** 二级界面跳转 */
		personality_frame_someone_may_know_pop_up,//个人版someone may know弹出框
		personality_frame_someone_may_know_skip_click,//个人版someone may know弹出框跳过点击
		personality_frame_someone_may_know_after_skip_cancel_click,//个人版someone may know跳过后弹出框取消
		personality_frame_someone_may_know_after_skip_sure_click,//个人版someone may know跳过后弹出框确定
		personality_frame_workchat_tab_click,//个人版工作对话tab点击
		personality_frame_workchat_tab_plus_sign_click,//个人版工作对话tab中加号点击
		personality_frame_workchat_tab_in_plus_sign_lunch_a_group_chat_click,//工作对话tab加号中发起群聊点击
		personality_frame_workchat_tab_in_plus_sign_lunch_a_task_click,//工作对话tab加号中发起任务点击
		personality_frame_contact_tab_click,//个人版通讯录tab点击
		personality_frame_contact_tab_plus_sign_click,//个人版通讯录tab加号点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_click,//个人版通讯录tab加号中添加联系人点击
		personality_frame_contact_tab_in_plus_sign_build_an_organization_click,//个人版通讯录tab加号中立即创建组织点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_share_the_invitation_click,//添加联系人中分享邀请点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_search_click,//添加联系人中搜索点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click,//添加联系人中字母检索点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click,//服务器提供的联系人未添加列表点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click,//服务器提供的联系人已添加|列表点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_add_click,//服务器提供的联系人列表中未添加点击添加
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_click,//服务器提供的联系人列表中已添加点击进入详情页
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click,//详情页中添加进工作链联系人点击
		personality_frame_contact_tab_in_plus_sign_build_an_organization_build_click,//通讯录tab加号中立即创建组织中创建点击
		personality_frame_contact_tab_in_plus_sign_build_an_organization_build_enter_an_organization_click,//创建组织中输入组织事件
		personality_frame_contact_tab_search_click,//通讯录搜索事件
		personality_frame_contact_tab_new_contact_click,//通讯录新的联系人点击事件
		personality_frame_contact_tab_group_chat_click,//通讯录群聊列表点击
		personality_frame_contact_tab_letters_retrieve_click,//通讯录字母检索点击
		personality_frame_light_applications_tab_click,//轻应用tab点击
		personality_frame_light_applications_tab_task_click,//轻应用任务快捷入口点击
		personality_frame_light_applications_tab_schedule_click,//轻应用日程快捷入口点击
		personality_frame_light_applications_tab_attendance_click,//轻应用考勤快捷入口点击
		personality_frame_light_applications_tab_approval_click,//轻应用审批快捷入口点击
		personality_frame_light_applications_tab_announcement_click,//轻应用公告快捷入口点击
		personality_frame_light_applications_tab_control_click,//轻应用管控快捷入口点击
		personality_frame_light_applications_tab_build_an_organization_pop_up,//轻应用未加入组织弹出立即创建或加入组织点击
		personality_frame_setting_tab_click,//个人版设置页点击
		personality_frame_setting_tab_did_not_add_an_organization_click,//个人版设置页点击未加入组织点击
		personality_frame_setting_tab_did_not_add_an_organization_build_an_organization_click,//设置页立即创建或加入组织点击
		personality_frame_enter_a_organization_while_get_a_roll_call_click,//收到一个加入邀请立即查看点击
		personality_frame_i_know_while_quit_an_organization_click,//被组织移除知道了点击
		organization_frame_workchat_tab_in_plus_sign_lunch_a_group_chat_click,//组织版工作对话tab加号发起群聊点击
		organization_frame_workchat_tab_in_plus_sign_lunch_a_task_click,//组织版工作对话tab加号发起任务点击
		organization_frame_employee_turnover_notice_click,//组织版离职通知点击
		organization_frame_employee_turnover_notice_empty_click,//组织版离职通知邀请空闲点击
		organization_frame_contact_tab_click,//组织版通讯录tab点击
		organization_frame_contact_tab_plus_sign_click,//组织版通讯录tab加号点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_click,//组织版通讯录tab加号添加联系人点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_share_the_invitation_click,//组织版添加联系人分享邀请点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_search_click,//组织版添加联系人搜索点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click,//组织版添加联系人字母表搜索
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click,//服务器提供的联系人未添加列表点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click,//服务器提供的联系人已添加列表点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_add_click,//服务器提供的联系人列表中点击添加
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_click,//服务器提供的联系人列表中已添加点击进入详情页
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click,//详情页中添加进工作链联系人点击
		organization_frame_contact_tab_in_plus_sign_add_an_employee_click,//添加员工点击
		organization_frame_contact_tab_in_plus_sign_add_a_employee_add_click,//添加员工列表中点击添加
		organization_frame_contact_tab_in_plus_sign_add_a_employee_detail_click,//添加员工列表中点击查看详情
		organization_frame_contact_tab_in_plus_sign_build_an_organization_click,//立即创建组织点击
		organization_frame_contact_tab_in_plus_sign_build_an_organization_build_click,//立即创建组织中创建点击
		organization_frame_contact_tab_search_click,//组织版通讯录搜索栏点击
		organization_frame_contact_tab_add_a_new_contact_click,//组织版通讯录新的联系人点击
		organization_frame_contact_tab_add_a_new_contact_search_click,//新的联系人搜索点击
		organization_frame_contact_tab_add_a_new_contact_add_contact_click,//新的联系人添加到通讯录点击
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_click,//新的联系人分享邀请点击
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_wechat_click,//新的联系人微信分享
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_qq_click,//新的联系人QQ分享
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_friends_circle_click,//新的联系人朋友圈分享
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_qq_zone_click,//新的联系人qq空间分享
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_sina_click,//新的联系人新浪微博分享
		organization_frame_contact_tab_group_chat_click,//组织版通讯录群聊点击
		organization_frame_contact_tab_group_chat_plus_sign_click,//通讯录群聊加号点击
		organization_frame_contact_tab_group_chat_plus_sign_my_group_chat_click,//通讯录群聊加号中我的群聊点击
		organization_frame_contact_tab_group_chat_plus_sign_task_discuss_click,//通讯录群聊加号中任务组讨论点击
		organization_frame_contact_tab_group_chat_plus_sign_search_click,//通讯录群聊搜索点击
		organization_frame_contact_tab_organization_contact_click,//组织版通讯录组织联系人点击
		organization_frame_contact_tab_organization_contact_plus_sign_click,//通讯录组织联系人加号点击
		organization_frame_contact_tab_organization_contact_plus_sign_add_an_employee_click,//通讯录组织联系人加号添加员工点击
		organization_frame_contact_tab_organization_contact_plus_sign_build_an_organization_group_chat_click,//通讯录组织联系人加号创建组织群聊点击
		organization_frame_contact_tab_letters_retrieve_click,//组织版通讯录中字母检索点击
		organization_frame_contact_tab_detail_click,//组织版联系人详情点击
		organization_frame_contact_tab_detail_more_sign_click,//组织版联系人详情更多点击
		organization_frame_contact_tab_detail_more_sign_set_note_name_click,//组织版联系人详情更多中设置备注名点击
		organization_frame_contact_tab_detail_more_sign_delete_click,//组织版联系人详情更多中删除点击
		organization_frame_contact_tab_detail_add_to_contact_click,//组织版联系人详情添加至通讯录点击
		organization_frame_contact_tab_detail_send_message_click,//组织版联系人详情发送信息点击
		organization_frame_backup_while_change_a_phone_click,//组织版后台接收到更换登录电话被通讯录搜索点击
		organization_frame_add_to_contact_for_a_stranger_click,//组织版陌生人添加至通讯录点击

		lateral_spreads_interface_my_company_modify_the_name_click,//侧面滑出界面我的公司
		lateral_spreads_interface_my_company_modify_the_name_safe_click,//侧面滑出界面我的公司修改名称安全问题
		personal_data_name_click,//个人资料名字点击
		personal_data_sex_click,//个人资料性别点击
		personal_data_position_click,//个人资料职位点击
		personal_data_phone_number_click,//个人资料电话
		personal_data_signature_click,//个人资料签名
		personal_data_change_password_click,//个人资料修改登陆密码
		personal_data_my_business_card_click,// 个人资料我的个人名片
		personal_information_video_call_click,//个人信息在线通话点击发起视频通话
		lateral_spreads_interface_entry_click,//侧面滑出界面入口点击
		lateral_spreads_interface_my_data_click,//侧面滑出界面我的资料
		lateral_spreads_interface_my_company_click,//侧面滑出界面我的公司
		lateral_spreads_interface_my_computer_click,//侧面滑出界面我的电脑
		lateral_spreads_interface_my_files_click,//侧面滑出界面我的文件
		lateral_spreads_interface_credits_store_click,//侧面滑出界面积分商城
		lateral_spreads_interface_setting_click,//侧面滑出界面设置
		lateral_spreads_interface_recommended_workchat_to_friends_click,//侧面滑出界面推荐给好友
		
		browser_enter_more_on_the_upside_click,  //浏览器点击进入上箭头下弹菜单
		browser_enter_more_on_the_upside_send_to_colleague_click, //浏览器点击上箭头下弹菜单后发送给同事
		browser_enter_more_on_the_upside_copy_the_link_click, //浏览器点击上箭头下弹菜单后复制连接
		browser_enter_more_on_the_upside_open_in_safari_click, //浏览器点击上箭头下弹菜单后在Safari中打开
		browser_enter_more_on_the_upside_share_to_wechat_click, //浏览器点击上箭头下弹菜单后分享给微信
		browser_enter_more_on_the_upside_share_to_friends_circle_click, //浏览器点击上箭头下弹菜单后分享到朋友圈
		browser_enter_more_on_the_upside_share_to_qq_click, //浏览器点击上箭头下弹菜单后分享到qq
		browser_enter_more_on_the_upside_share_to_qq_zone_click, //浏览器点击上箭头下弹菜单后分享到qq空间
		browser_enter_more_on_the_upside_cancle_click, //浏览器点击上箭头下弹菜单后点击取消
		
		long_press_message_choose_voice_change_to_words_click, //长按语音对话框选择--转文字
		voice_change_to_words_cancel_while_exchange_click,  //语音转文字过程中点击取消
		voice_change_to_words_success_times, //语音转文字成功次数
		voice_change_to_words_failure_times, //语音转文字失败次数
		scan_login_entrance_click,                        //扫描登录
		scan_login_success_times,        //扫描登录成功
		scan_login_failure_times,         //扫描登录失败
		user_guide_experience_banling_experience_immediately_click,   //立即体验办零钱统计
		user_guide_experience_banling_close_click,  //办零钱浮层关闭
		user_guide_banling_experience_reject_click,   //办零钱体验拒绝
		user_guide_banling_experience_answer_click ,   //办零钱体验接听
	    user_guide_banling_experience_text_click   , //办零钱体验文字
        user_guide_banling_experience_reject_go_away_click   ,  //办零钱体验拒绝弹窗离开
        user_guide_banling_experience_reject_try_again_click    ,  //办零钱体验拒绝弹窗再试试 
        user_guide_banling_experience_reject_close_click  ,  //办零钱浮层拒绝弹窗关闭指浮层
		
		task_tab_rank_by_finish_time_click,  //任务按完成时间排序  
		task_tab_add_description_click,      //添加描述按钮点击
		
		voice_exchange_to_task_click ,  //语音转任务
		voice_exchange_to_task_delete_the_attachment_click ,  //语音转任务删除附件
		voice_exchange_to_words_then_exchange_to_task_click,  //语音转文字后转任务
		voice_exchange_to_words_delete_the_attachment_click,  //语音直接转在任务当点击转任务时把附件去掉
		voice_exchange_to_task_then_exchange_to_task_delete_the_attachment_click  ,  //语音转任务当点击转任务时把附件去掉
		task_detail_voice_attachment_click ,  //任务详情中添加语音附件
		
		log_in_use_we_chat_bind_phone_number_finish_button_click,   //微信绑定手机号完成按钮点击
		log_in_use_we_chat_bind_phone_number_return_button_click,  //微信绑定手机号返回按钮点击
		
		force_change_password_reset_your_password_enter_times,   //修改密码页入口次数
		force_change_password_reset_your_password_log_out_click,   //修改密码页注销按钮
		force_change_password_reset_your_password_reset_button_click,   //修改密码页重置按钮

        conversation_workchat_helper_click, //从工作对话页点击个人版“工作小助手”的次数

        news_msg_click, //资讯列表点击
        news_msg_forward, //资讯转发
        news_msg_delete, //资讯列表删除
        news_msg_detail_refresh, //资讯详情页刷新
        news_msg_detail_forward, //资讯详情转发
        news_msg_share, //资讯分享
        news_msg_share_to_wechat, //资讯分享到微信
        news_msg_share_to_qq, //资讯分享到QQ
        news_msg_detail_share, //资讯详情分享
        news_msg_detail_share_to_wechat, //资讯详情分享到微信
        news_msg_detail_share_to_qq, //资讯详情分享到QQ
		organization_frame_contact_tab_in_plus_sign_add_a_contact_search_a_phone_number_chat_button_click,
		personality_frame_contact_tab_in_plus_sign_add_a_contact_search_a_phone_number_chat_button_click,
		message_long_button_more_click, //单聊页面长按按钮中的更多
		message_long_button_more_forward_click,//单聊页面长按按钮中的更多->转发
		message_long_button_more_forward_prompt_message_times,//单聊页面长按按钮中的更多-》转发-》弹窗消息
		message_long_button_more_delete_click,//单聊页面长按按钮中的更多->删除
		message_long_button_more_delete_down_click,//单聊页面长按按钮中的更多-》删除-》弹出窗口点击删除
		message_long_button_more_note_click,//单聊页面长按按钮中的更多-》记一笔
		message_long_button_more_note_save_to_evernote_click,//单聊页面长按按钮中的更多-》记一笔-》保存至印象笔记
		message_long_button_more_note_save_to_evernote_prompt_message_click,//单聊页面长按按钮中的更多-》记一笔-》保存至印象笔记-》弹窗消息
		message_files_fast_access_click,//单聊页面通过文件查看点击量
		message_imformation_message_files_access_click,//用户详情页文件查看点击量
		message_files_change_to_files_tab_click,//文件列表中切换到文件tab
		message_files_change_to_pictures_tab_click,//文件列表中切换到图片tab
		message_files_change_to_links_tab_click,//文件列表中切换到链接tab
		message_files_edit_click,//文件列表中编辑
		message_files_edit_change_to_files_tab_click,//文件列表中编辑状态点击文件tab
		message_files_edit_change_to_pictures_tab_click,//文件列表中编辑状态点击图片tab
		message_files_edit_change_to_links_tab_click,//文件列表中编辑流塔点击链接tab
		message_files_edit_cancel_click,//文件列表中点击取消
		message_files_edit_download_click,//文件列表中点击下载
		message_files_edit_forward_click,//文件列表中点击转发
		message_files_edit_delete_click,//文件列表中点击删除
		message_files_download_prompt_message_times,//文件下载点击量
		message_files_download_cancel_times,//文件下载取消下载量
		message_files_forward_prompt_message_times,//文件转发点击量

		organization_frame_personal_imformation_job_description_down_click,//组织版个人菜单招待干岗位点击编辑职位描述
		organization_frame_personal_imformation_work_aim_down_click,//组织版个人菜单查看工号点击编辑工号
		guide_binding_phone_number_not_now_click_times,//暂不绑定电话被点击
		guide_binding_phone_number_down_click_times,//点击绑定定电话
		apply_and_invite_add_click,//我申请的，我邀请的加入组织点击
		apply_and_invite_plus_sign_click,//我申请的，我邀请的加号点击
		sure_add_down_click,//被邀请的用户确定加入点击
		apply_add_organization_down_click,//申请加入组织点击
		apply_add_organization_add_click,//申请加入组织并选择加入点击

		message_list_new_colleague_click,//通知消息列表新的同事入口点击
		new_colleague_apply_list_sure_click,//新同事列表点击同意事件
		new_colleague_apply_list_reject_click,//新同事列表点击拒绝

		
		contact_tab_add_by_phone_number_click,//通讯录添加联系人加号添加手机号码点击
		contact_tab_share_and_invite_click, //分享邀请
		contact_tab_friends_you_may_know_add_click, // someone may know添加
		
		organization_integral_click,//组织版积分入口点击
		personal_integral_click,//个人版积分入口点击
		
		
		/**
		 * Five separately numbered constants rather than one with a parameter. Each slot is its
		 * own enum value, so a sixth slot needs a new constant.
		 */
		banner_click_1,//广告位点击
		banner_click_2,
		banner_click_3,
		banner_click_4,
		banner_click_5,
		
		contact_tab_my_computer_click,//我的电脑菜单入口点击 
		
		
		
		//---------------folowing is the user click stat
		the_information_of_myself_phone_number_click,
		the_information_of_myself_phone_number_already_bind_a_number_down_click,
		rebinding_the_phone_number_sure_click,
		rebinding_the_phone_number_cancel_click,
		the_information_of_myself_binding_the_phone_number_sure_click,//绑定手机号点击
		
		/** Task Notes*/
		task_fill_in_note_times,
		task_quickly_reply_click,
		/** Activiti recommend code*/
		activity_recommend_code_entrance_click,        //活动界面入口
		activity_recommend_code_get_code_button_click, //活动界面获取邀请码
		activity_recommend_code_introduction_click, //活动界面下方活动介绍的上拉
		activity_recommend_code_binding_recived_code_click,//活动界面点击去绑定别人的邀请码
		activity_recommend_code_share_app_button_click, //活动界面分享app-------highly important
		activity_recommend_code_share_code_button_click,//活动界面分享邀请码------highly important
		activity_recommend_code_award_three_data_allowance_awardbutton_click, //分享得三份流量券
		activity_recommend_code_award_six_data_allowance_awardbutton_click, //分享得6份流量券
		//Movie guide
		task_guide_start_button,
		task_guide_navbar_help_icon,
		schedule_guide_start_button,
		schedule_guide_navbar_help_icon,
		approve_guide_start_button,
		approve_guide_navbar_help_icon,
		announcement_guide_start_button,
		announcement_guide_navbar_help_icon,
		meeting_and_bell_guide_start_button,
		meeting_and_bell_guide_navbar_help_icon,
		//---------------End PM stat
		
		contact_create_organization,//通讯录创建组织
		contact_search_organization,//通讯录探索组织
		contact_company_contacts_tab,//公司联系人tab页
		contact_personal_contacts_tab,//个人联系人tab页
		contact_company_groupchat,//公司的群聊           
		contact_add_colleague,//加同事     
		contact_architecture_management,//架构管理    
		contact_add_from_mobile_contacts,//从手机通讯录添加
		contact_share_invite,//分享邀请      
		contact_new_contacts,//新的联系人        
		contact_groupchat,//群聊      
		contact_favorite_contacts,//收藏的联系人  
		contact_add_contacts,//添加联系人 
		create_team_success_then_add_colleague,//创建团队成功后加同事
		add_colleague_from_mobile_contacts,//从手机通讯录添加同事     
		add_colleague_wechat_invite,//微信邀请
		add_colleague_qq_invite,//qq邀请
		add_colleague_from_contacts,//从联系人中添加
		add_colleague_input,//输入添加
		mobile_contacts_item_invitebutton,
		mobile_contacts_item_inviteagain_button,
		add_colleague_freom_contacts_intem_invitebutton,
		settings_system_notification_important_message_switch,//系统通知重要消息开关
		settings_system_notification_donot_disturb_switch,//系统通知免打扰开关
		settings_system_notification_donot_disturb_time,//系统通知消息
		settings_system_notification_donot_disturb_auto_answer,//系统通知组织消息自动回复
		newcontacttab,//通讯录点击数
		usre_profile_ta_qrcode_click,//个人详情页二维码点击
		organization_profile_qrcode_click,//组织详情页二维码点击
		my_profile_qrcode_click,//我的详情页二维码点击
		organization_profile_edit_click,//组织详情编辑点击
		
		role_category_guide_ceo_invite_assistant_from_mobile_choise_button,  //老板邀请员工时选择从手机通讯录邀请的点击量
		role_category_guide_ceo_invite_assistant_submintbutton,  //老板邀请员工时提交邀请的点击量
		role_category_guide_alert_closebutton,  //老板邀请员工alertview关闭点击量
		contact_add_colleague_organizatio_qrcode_click, //加同事点击查看组织二维码
		role_category_guide_employee_join_organization_webpage_button,  //员工加入组织点击量
		role_category_guide_manager_create_organization_webpage_button, //主管创建组织
		role_category_guide_ceo_create_organization_webpage_button, //老板创建组织
		role_category_guide_ceo_invite_assistant_webpage_button,  //分享,老板邀请员工
		
		conversation_workchat_organization_push_click,  //工作消息推送点击量

		login_verification_code,
		Verification_code_enter_imo,
		Next_verify_phone_number,
		my_mastery_click,
		Initiate_public_telephone,
		Initiate_single_call,
		Public_telephone_return
	}

	/**
	 * Stateless helper. parseAction depends only on its argument, so it can be called from any
	 * thread.
	 */
	public static class ActionCodeParser {
		/**
		 * Maps an action keyword to a numeric code. Matching is case-insensitive and covers the
		 * whole string, with no trimming: "ADD" and "Create" both give 1, "noauth" gives 4, but
		 * "delete", " add" and "" all give -1. A null action throws NullPointerException, because
		 * compareToIgnoreCase is called on it directly.
		 */
		public static int parseAction(String action)
		{
			// "add" and "create" are accepted as synonyms and share code 1. A caller cannot tell
			// from the result which of the two was passed.
			if( 0 == action.compareToIgnoreCase("add") || 0 == action.compareToIgnoreCase("create") )
			{
				return 1;
			}
			else if( 0 == action.compareToIgnoreCase("del") )
			{
				return 2;
			}
			else if( 0 == action.compareToIgnoreCase("modify") )
			{
				return 3;
			}
			else if( 0 == action.compareToIgnoreCase("NoAuth") )
			{
				return 4;
			}
			else
			{
				// Any keyword not listed above lands here, including the empty string. Callers
				// must treat -1 as "not recognized", since every valid code is positive.
				return -1;
			}
		}
	}

	/**
	 * Mutable holder for one transfer. Numeric fields start at -1, a value outside both a 0..100
	 * percentage and any non-negative count, so it can mark "not set yet" apart from a real zero.
	 * String fields start as "" rather than null, so reading them before assignment never yields
	 * null. startTime starts at 0 rather than -1.
	 */
	public static class TransferRecord {
		/**
		 * All fields are public and mutable with no synchronization. Any code holding a reference
		 * can change them, and sharing an instance across threads needs external coordination.
		 */
		public long startTime = 0;
		public String sourcePath = "";
		public String targetPath = "";
		public String errorMessage = "";
		/**
		 * -1 until progress is first reported. Valid progress values fall in 0..100, so code that
		 * displays this must handle -1 separately.
		 */
		public int progressPercent = -1;
		/**
		 * Starts at -1, not 0. A retry counter that increments from this initial value reaches 0
		 * after the first increment, not 1.
		 */
		public int retryCount = -1;
		public int state = -1;
	}

	/**
	 * Mutable snapshot of a sync cycle. Every numeric field starts at -1, so "never synced" or
	 * "unknown" stays distinguishable from a genuine 0. isSyncing starts false and syncToken
	 * starts as "".
	 */
	/** Download speed assumed on a mobile network, bytes per second (timeouts are (len / rate + 1) * 2 s). */
	public static int mobileDownloadRate = 10 * 1024;
	/** Download speed assumed on Wi-Fi, bytes per second. */
	public static int defaultDownloadRate = 50 * 1024;
	/** Timeout of a download of unknown length, seconds. */
	public static int defaultDownloadTimeout = 60;

	/** Older name of the LoadState values (the same constants). */
	public static final class DbLoadStatus {
		public static final LoadState eInit = LoadState.eInit;
		public static final LoadState eLoading = LoadState.eLoading;
		public static final LoadState eLoadSuccess = LoadState.eLoadSuccess;
		public static final LoadState eLoadFail = LoadState.eLoadFail;

		private DbLoadStatus() {
		}
	}

	/** Older name of some TrackEvent constants (the same values). */
	public static final class ClientEvent {
		public static final TrackEvent corptree_open = TrackEvent.corptree_open;

		private ClientEvent() {
		}
	}

	public static class SyncState {
		/**
		 * -1 means no sync has been recorded yet. Compare against it before doing time arithmetic,
		 * or the elapsed-time result is meaningless.
		 */
		public long lastSyncTime = -1;
		public int localVersion = -1;
		public int remoteVersion = -1;
		public int pendingCount = -1;
		public int failedCount = -1;
		public long lastErrorTime = -1;
		/**
		 * batchSize and batchLimit both start at -1. Code that uses either as a loop bound or
		 * array size before it is assigned gets a negative value; new byte[-1], for example,
		 * throws NegativeArraySizeException.
		 */
		public int batchSize = -1;
		public int batchLimit = -1;
		/**
		 * Plain boolean with no volatile. A write on one thread is not guaranteed to be visible on
		 * another without some other synchronization.
		 */
		public boolean isSyncing = false;
		public String syncToken = "";
		/** The chat: chat type in the high 32 bits, chat / group / session id in the low ones. */
		public long chatKey = -1;
		/** Same layout as chatKey (the chat a typing / chat state goes to). */
		public long target = -1;
		public long msgId = -1;
		/** The send result code (0x14: link card resolved). */
		public int result = -1;
		/** The chat state sent (typing, ...). */
		public int state = -1;
		public boolean hasUpdatedJson = false;
		/** The message JSON after the send changed it (link card), when hasUpdatedJson. */
		public String updatedJson = null;
	}

	/**
	 * Unlike TransferRecord and SyncState, this starts at 0 rather than -1. With attemptCount = 0
	 * and maxAttempts = 0, a check of the form attemptCount < maxAttempts is false from the start,
	 * so no attempt passes it until maxAttempts is given a positive value.
	 */
	public static class RetryState {
		public int attemptCount = 0;
		public int maxAttempts = 0;
		public long lastAttemptTime = 0;
	}

	/**
	 * These fields are static but not final, so they are not compile-time constants and are never
	 * inlined. Reading any of them, or writing one, initializes CommonConfig and runs its static
	 * block, which calls IMOApp.getInstance().getResources(). The first such access must therefore
	 * happen after the application instance exists. If getInstance() returns null at that moment,
	 * class initialization fails with ExceptionInInitializerError, and every later access throws
	 * NoClassDefFoundError. The nested enums and classes are initialized on their own, so using
	 * them alone does not run that block.
	 */
	public static int maxItemCount = 30;

	/**
	 * 3072 = 3 × 1024. The buffer sizes run 3072, 4096 (pageSizeBytes), 5120, 10240 and 20480,
	 * each a whole multiple of 1024.
	 */
	public static int smallBufferSize = 3072;

	public static int largeBufferSize = 10240;

	/**
	 * Same value as largeBufferSize (10240 = 10 × 1024), but kept as a separate field. Changing
	 * one does not change the other.
	 */
	public static int cacheLimitBytes = 10240;

	public static int mediumBufferSize = 5120;

	/**
	 * Computed in int arithmetic: 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes. That is well
	 * inside the int range. A product above 2,147,483,647 ms (about 24.8 days) would overflow
	 * silently.
	 */
	public static int sessionTimeoutMs = 30 * 60 * 1000;

	public static int hugeBufferSize = 20480;

	public static int pageSizeBytes = 4096;

	/**
	 * Boxed Float rather than primitive float. If it is ever set to null, any read that unboxes it
	 * throws NullPointerException.
	 */
	public static Float defaultSpacing = 6f;

	public static int thumbnailQuality = 80;

	public static float smallTextSize = 11;

	public static float mediumTextSize = 10;

	public static float largeTextSize = 19;

	/**
	 * 2 × 60 × 1000 = 120,000 ms, which is 2 minutes. The multiplication is done in int and only
	 * then widened to long, so a larger timeout written the same way would overflow before
	 * widening unless one operand is made long (for example 2L).
	 */
	public static long downloadTimeoutMs = 2 * 60 * 1000;

	/**
	 * 临时文件后缀
	 */
	public static String tempFileSuffix = ".tmp";
}
