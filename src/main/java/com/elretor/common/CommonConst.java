/*
 * Gathers the app's shared constants (result and error codes, status flags, preference and JSON
 * key strings, limits and thresholds) into nested holder classes and three enums. It also has
 * three plain data holders, MsgStatus, MsgAggregateInfo and BuildSearchMsgInfo, whose fields are
 * public and mutable. Most fields are static final literals, which the compiler copies into each
 * caller, so changing one means recompiling the code that uses it. The top-level statics without
 * final can be reassigned by any code, and reading one initializes CommonConst, which also reads
 * icon_roundCorner through IMOApp.getApp(). The only logic is ScheduleOpType's pair of methods
 * that convert operation codes to and from words.
 */
package com.elretor.common;

import com.elretor.R;
import com.elretor.global.IMOApp;

/**常量，不得随意删除或更改**/
public class CommonConst {
//#####################
//####一般常量#########
//#####################
	/**task item的背景图片id*/
	public static final int templus_taskBg_UpAndDownload_key = 11;

	/**用于底部弹出式对话框上取出最多的条数 */
	public static final int		selected_max_msg						= 10;
	/**文本消息最大允许长度**/
	public static final int		MAX_EDIT_MSG_LENGTH				= 420;
	/**json文本最大允许长度**/
	public static final int		MAX_JSON_MSG_LENGTH				= 1500;
	
	/** 通用操作结果 **/
	public static final int		CommonTokenValidationCompleted		= 1;
	/**
	 * Zero is success and CommonTokenValidationCompleted (1) is the only positive code in this
	 * set; every other value is negative. A sign test such as result < 0 therefore also catches
	 * CommonStart (-2) and CommonTaskCanceled (-3). Callers that must tell those apart from real
	 * errors should compare against the exact constant. The whole set runs from 1 down to -8, so
	 * it stays clear of the -11 to -21 file download and upload codes further down.
	 */
	public static final int		CommonSuccess						= 0;
	/**
	 * The value -1 also appears as eMsgType.defualt, ScheduleOpType.nInvlidate and
	 * SessionBeingness.non_existent. A bare -1 can only be read correctly if the reader knows
	 * which group produced it.
	 */
	public static final int		CommonFail							= -1;
	/**
	 * CommonStart is negative like the failures, yet by its name it marks a beginning rather than
	 * an outcome. Code that branches on the sign alone would file it with the errors.
	 */
	public static final int		CommonStart							= -2;
	public static final int		CommonTaskCanceled					= -3;
	/**
	 * The timeout result (-4) is a different number from eUpdateBiz.TIMEOUT (11). A timeout
	 * reported by one group cannot be passed through as the other without mapping it.
	 */
	public static final int		CommonTimeOut						= -4;
	public static final int		CommonNotExist						= -5;
	/**
	 * Network loss is -6 here but -20 in eFileUploadErrStatus. If an upload result is folded into
	 * these shared codes, each value has to be translated, because -20 means nothing in this set.
	 */
	public static final int		CommonNetworkBroken					= -6;
	public static final int		CommonTooManyRetryTimes				= -7;
	/**
	 * The token codes sit at opposite ends of the set: a token error is -8 and a completed token
	 * validation is +1. A check for result > 0 selects only the validation case.
	 */
	public static final int		CommonTokenError					= -8;
	
	/** 移动网络下,文件上传最小的可接受速度(B/s),低于此值则认为上传出现问题 */
	public static  int 		nMinMobileNetworkUpldSpeed								= 3 * 1024;
	/** wifi时文件上传最小的可接受速度(B/s),低于此值则认为上传出现问题 */
	public static  int 		nMinWifiNetworkUpldSpeed									= 10 * 1024;
	/** 移动网络下,文件下载最小的可接受速度(B/s),否则认为超时 */
	public static  int		nMinMobileNetworkDwnldSpeed							= 5 * 1024;
	/** wifi时文件下载最小的可接受速度(B/s),低于此值则认为下载出现问题 */
	public static  int 		nMinWifiNetworkDwnldSpeed								= 20 * 1024;
	/** 文件下载超时时间,单位s */
    public static  int		FileDwnldTimeOut			= 30;
	/** pc端最小上传速度(B/s)**/
	public static   int 	nMiniPcUpldSpeed				=(10 * 1024);
	/**消息状态间隔时间**/
	public static   int		Msg_SendStatus_SpacingTime			=30*60*1000;
	/** 群名称或讨论组名称最大长度 **/
	public static   int		GROUPNAME_MAX_LENGTH	=4 * 1024;
	/** 当前msgContent消息体的格式版本**/
	public static Float		fCurrMsgFormatVer					= (float) 6.0;
	
	/**
	 * Like the upload and download speeds, timeouts and lengths above, this field is static but
	 * not final. Any code can reassign it at runtime, and every later reader sees the new value.
	 * It is not inlined at compile time, so reading it initializes CommonConst. That
	 * initialization also runs the resource lookup for icon_roundCorner: it calls
	 * IMOApp.getApp().getResources(), so a null application there throws during class
	 * initialization. The JVM then raises ExceptionInInitializerError, and every later use of the
	 * class fails with NoClassDefFoundError.
	 */
	public static int			PIC_MIN_SIZE		= 80;
	
	/****搖一搖檢測阈值***/
	/**x軸**/
	public static float		fShakeMinXDetection	= (float) 11.0;
	/**y軸**/
	public static float		fShakeMinYDetection	= (float) 10.0;
	/**z軸**/
	public static float		fShakeMinZDetection	= (float) 19.0;
	
	
	/** 圆角显示设定 */
	public static  int		icon_roundCorner	= IMOApp.getApp().getResources().getDimensionPixelSize(R.dimen.icon_roundCorner);
	
	/** 录音语音消息时长上限(单位：毫秒)：1分钟 */
	public static final long	AudioMaxTime						= 60 * 1000;
	
	/** 任务执行人最多数 **/
	public static final int		TASK_EXECUTOR_MAX_COUNT	= 20;
	
	/** 消息撤回限制时间 */
	public static long			recallTimeSpan					= 2 * 60 * 1000;
	
	/**記錄版本檢測時間**/
	public static final String APPVERSIONKEY="lastrequestappversiontime";
	/****cid生成器*****/
	public static final String CIDGENERATOR="cidgenerator";
	/**是否需要升级标志**/
	public static final String APPNEWVERSIONNEDDFLAG="appversionflag";
	/**是否提示过有最新版本*/
	public static final String APPNEWVERSIONNOTIFYFLAG="appversionnotifyflag";
	/**当前新版本号*/
	public static final String APPVERSIONNUM="appversionnum";
	/***最新版本号*****/
	public static final String APPNEWVERSIONBUILDER="appversionbuilder";
	/**每隔30分钟请求一次app——更新**/
	public static final long sendRequestNewVersionAPPTime = 30 * 60 * 1000;
	/**原图额外后缀**/
	public static final String originImgExt = "_hd";
	/**图标路径**/
	public static final String URL_ICON_INFO		= "url_icon_info";
	
	/** tmp文件扩展名*/
	public static String	sTmpExt		= ".tmp";
	
	/** 聊天文件一次最多操作数 **/
	public class eChatFileOperateMaxNum
	{
		/**
		 * A non-static inner class may still declare this static field because it is a
		 * compile-time constant. CommonConst.eChatFileOperateMaxNum.max is read without creating
		 * any instance. Callers embed the literal 10 when compiled, so raising or lowering the
		 * limit only takes effect in code that is recompiled.
		 */
		public static final int	max		= 10;
	}
		
	/**
	 * 日期时间字段掩码
	 **/
	public static class DateTimeMask
	{
		
		/** 分钟**/
		public static final int		nMinute			= 0x0001;
		/** 小时 **/
		public static final int		nHour				= 0x0002;
		/** 天 **/
		public static final int		nDay				= 0x0004;
		/** 月 **/
		public static final int		nMonth			= 0x0008;
		/** 年**/
		public static final int		nYear				= 0x0010;
		
	}
	
	/**
	 * Pairs schedule operation codes with the words used for them. nInvlidate (-1) is the answer
	 * for any text that matches nothing. These codes are unrelated to CalendarErrCode, where
	 * nNoAuth is 2 rather than 4, so a value from one group must not be looked up in the other.
	 */
	public static class ScheduleOpType
	{
		/** 无效 **/
		public static final int	nInvlidate	= -1;
		/** 新增 **/
		public static final int	nAdd	= 1;
		/** 刪除 **/
		public static final int	nDel			= 2;
		/** 修改 **/
		public static final int	nModify		= 3;
		/** 没有权限 **/
		public static final int	nNoAuth		= 4;
		
		/**
		 * Compares sVal case-insensitively against fixed words and returns the first match. Both
		 * "add" and "create" give nAdd, so "CREATE" returns 1. Text such as "added" or " add" with
		 * a leading space matches nothing and returns nInvlidate. sVal must not be null:
		 * compareToIgnoreCase is called on it directly, so a null argument throws
		 * NullPointerException instead of returning -1.
		 */
		public static int fromString(String sVal) {
		    // Starts at nInvlidate so that input matching no branch leaves -1 as the result
		    // without a final else.
		    int nType = nInvlidate;
		    // compareToIgnoreCase returns 0 only when the two strings are equal ignoring case.
		    // Each test is therefore an exact word match, not a prefix or substring match. The two
		    // words joined by || both map to the same code.
		    if(0 == sVal.compareToIgnoreCase("add") || 0 == sVal.compareToIgnoreCase("create"))
		    {
		        // "add" and "create" both land here, so nAdd is the one code with two accepted
		        // spellings.
		        nType = nAdd;
		    }
		    else if(0 == sVal.compareToIgnoreCase("del"))
            {
                // Only "del" is accepted for deletion; a longer spelling such as "delete" falls
                // through to nInvlidate.
                nType = nDel;
            }
		    else if(0 == sVal.compareToIgnoreCase("modify"))
            {
                nType = nModify;
            }
		    else if(0 == sVal.compareToIgnoreCase("NoAuth"))
            {
                // The word is written "NoAuth", but case is ignored, so the "noauth" produced by
                // toString parses back to nNoAuth (4).
                nType = nNoAuth;
            }
		    
		    // Returns -1 when no branch matched, otherwise one of 1 to 4.
		    return (nType);
		}
		/**
		 * Turns a code back into a lowercase word for the four valid codes. The round trip is not
		 * symmetric for "create": fromString("create") gives nAdd (1), and toString(1) gives
		 * "add". Any other int leaves sType null, including nInvlidate, 0 and 5. Callers that
		 * concatenate the result or call methods on it must handle null.
		 */
		public static String toString(int nOpt)
        {
		    // null is the answer for every code without a case below.
		    String sType = null;
		    // A switch on int constants compiles because each case label is a compile-time
		    // constant declared in this class. The braces around each case only scope its block,
		    // and the break after the closing brace ends the case, so no case falls into the next.
		    switch(nOpt)
		    {
		    // nAdd maps to "add", never to "create", even when the code came from parsing
		    // "create".
		    case nAdd:
		    {
		        sType = "add";
		    }break;
		    case nDel:
		    {
		        sType = "del";
		    }break;
		    case nModify:
		    {
		        sType = "modify";
		    }break;
		    // Yields "noauth" in lowercase, unlike the mixed-case word fromString compares
		    // against; the case-insensitive match makes the two agree.
		    case nNoAuth:
		    {
		        sType = "noauth";
		    }break;
		    // Codes outside 1 to 4, such as -1 or 0, come here and keep the initial null.
		    default:
		        break;
		    }
		    
		    // The result is one of four lowercase words or null.
		    return (sType);
        }
	};
	
	/**
	 * 接口错误码定义类
	 */
	public class eWorkMetErrType
	{
		/** 成功 **/
		public static final int	SUCCESS					= 0;
		/*参数缺失*/
		public static final int	LASS_PARAM				= 1;
		/**服务器内部错误*/
		public static final int	SERVER_ERROR			= 5;
		/**用户token过期*/
		public static final int	TOKEN_OVER				= 6;
		/**参数错误**/
		public static final int	ERROR_PARAM				= 7;
		/**用户token验证失败*/
		public static final int	TOKEN_INVALIE			= 12;
		/**非法操作**/
		public static final int	INVALID_PARAM			= 30;
		/**时间错误**/
		public static final int	TIME_ERROR				= 33;
		/**数量错误**/
		public static final int	NUMBER_ERROR  			= 34;
		/**群不存在**/
		public static final int	GROUP_NOT_EXIST  		= 35;
		/**用户不在群内**/
		public static final int	USER_NOT_IN  			= 36;
	}
	
	/**
	 * 班会操作类型
	 */
	public class WorkMettingAction
	{
		/**
		 * The six meeting actions carry the same numbers, position for position, as WorkRingType
		 * (initiate 1, alert 2, enter 3, refuse 4, reply 5, no response 6). A value from either
		 * group reads as the matching entry of the other.
		 */
		public static final int	INITIAL					= 1;
		public static final int	ALERT_ON_TIME			= 2;
		public static final int	PERSON_ENTER			= 3;
		public static final int	PERSON_REFUSE			= 4;
		public static final int	PERSON_REPLY			= 5;
		public static final int	PERSON_NO_RESPONSE		= 6;
	}
	
	/**
	 * 轻应用未读红点操作类型
	 */
	public class LightAppUnReadPointType
	{
		/**
		 * Zero means clearing here, so an int field left at its default of 0 reads as clear_point.
		 */
		public static final int	clear_point				= 0;
		public static final int	refresh_point			= 1;
		public static final int	set_point				= 2;
		public static final int	refresh_point_all		= 3;
	}
	
	/**
	 * 添加按钮状态
	 */
	public class BtnState
	{
		/**
		 * Numbered 0 to 3 in the order the button passes through: ADD, ADDING, then ADDED or
		 * ADDFAILED.
		 */
		public static final int	ADD						= 0;
		public static final int	ADDING					= 1;
		public static final int	ADDED					= 2;
		public static final int	ADDFAILED				= 3;
	}
	
	/**
	 * 任务类型
	 */
	public class TaskType
	{
		/**
		 * Only two task kinds exist; an int left at its default of 0 reads as NORMAL.
		 */
		public static final int	NORMAL					= 0;
		public static final int	EXPERIENCE				= 1;
	}
	
	/**
	 * 收藏联系人通知类型
	 */
	public class CollectContactNoticeType
	{
		/**
		 * The values skip 2: success is 0, failure 1 and list change 3. A new notice kind should
		 * not reuse 0, 1 or 3, and a switch over these needs no case for 2.
		 */
		public static final int	update_collect_contact_success	= 0;
		public static final int	update_collect_contact_fail		= 1;
		public static final int	collect_contact_list_change		= 3;
	}
	
	/**
	 * 列表项类型
	 */
	public class ItemType
	{
		/**
		 * itemTypeCount equals the number of item kinds declared before it (label 0, contact 1),
		 * and each kind lies in 0 to itemTypeCount - 1. Adding a kind means giving it the next
		 * number and raising the count. If these feed a list adapter's view-type count, a type
		 * equal to or above the count falls outside the range the list accepts.
		 */
		public static final int	itemType_label			= 0;
		public static final int	itemType_contact		= 1;
		public static final int	itemTypeCount			= 2;
	}
	
	/**
	 * 收藏联系人类型
	 */
	public class CollectContactType
	{
		/**
		 * Contiguous 0 to 2 for user, qgroup and ngroup. These differ from eObjBizType, where a
		 * user is 1 and a group 2.
		 */
		public static final int	collect_uid				= 0;
		public static final int	collect_qgroup			= 1;
		public static final int	collect_ngroup			= 2;
	}
	
	/**
	 * 联系人通知类型
	 */
	public class ContactNoticeType
	{
		/**
		 * Starts at 1 and skips 3, so 0 and 3 are free here. An int left at its default of 0
		 * matches no notice.
		 */
		public static final int	contact_list_change		= 1;
		public static final int	delete_contact			= 2;
		public static final int	add_contact				= 4;
		public static final int	alter_cntact_remarkname	= 5;
		public static final int	contact_invite			= 6;
	}
	
	/**
	 * 企业用户激活状态
	 */
	public class CorpUserActiveState
	{
		/**
		 * Zero is the not-activated state, so a defaulted int reads as nonactivated.
		 */
		public static final int	nonactivated			= 0;
		public static final int	Activated				= 1;
	}
	
	/**
	 * 考勤异常类型
	 */
	public static class  ElecCheckException{
		/**无异常**/
		public static final int   NORMAL  	       =  100;
		/**迟到**/
		public static final int   LATER  	       =  101;
		/**早退**/
		public static final int   EARLY  	       =  102;
		/**补签**/
		public static final int   ADDWORK  	       =  103;
		/**请假**/
		public static final int   LEAVE  	       =  104;
		/**未签退**/
		public static final int   OFFWORK  	       =  105;
		/**签到异常**/
		public static final int   SIGN_IN_EXCEPTION  	       =  106;
		/**签退异常**/
		public static final int   SIGN_OFF_EXCEPTION  	       =  107;
		/**未签到**/
		public static final int   UNCHECK  	       =  0;
	}
	
	/**
	 * 打卡外勤类型
	 */
	public static class  ElecCheckType{
		/**签到**/
		public static final int   CHECK_IN  	       =  1;
		/**签退**/
		public static final int   CHECK_OFF  	       =  2;
		/**外出**/
		public static final int   CHECK_GO_OUT  	   =  3;
		/**外出返回**/
		public static final int   CHECK_GO_BACK  	   =  4;
	}
	
	/**
	 * 签到签退错误码返回类
	 */
	public static class  ElecCheckWebRetCode{
		/**请求成功**/
		public static final int   SUCCESS  	                =  0;
		/**必传参数缺失**/
		public static final int   LACK_PARAMS  		        =  1001;
		/**场签配置参数错误**/
		public static final int   CONFIG_INFO_ERROR     	=  1002;
		/**未开启场签相关开关**/
		public static final int   SIGN_SWITCH_OFF 	        =  1003;
		/**禁止访问**/
		public static final int   ACCESS_FORBIDDEN          =  1004;
		/**服务器错误或激活错误**/
		public static final int   SERVER_ERROR 	            =  1005;
		/**签到开关设置错误**/
		public static final int   SIGN_SWITCH_SETTING_ERROR =  1006;
		/**参数错误**/
		public static final int   PARAMETERS_ERROR 	        =  1007;
		/**签到配置信息不存在**/
		public static final int   SIGN_CONFIG_INFO_NOT_FOUND =  1008;
		/**token过期**/
		public static final int   SIGN_TOKEN_EXPIRED 	    =  1009;
		/**token失效**/
		public static final int   SIGN_TOKEN_INVALID 	    =  1010;
	}
	
	/**
	 * THREE, FIVE, EIGHT and TEN are each one hundred times the number in the name (300, 500, 800
	 * and 1000). CUSTOM (1500) and MAX (5000) follow no such pattern, and MAX is the largest value
	 * in the group. No unit is stated here, so any conversion belongs to the code that reads these
	 * values.
	 */
	public static class  ElecCheckWebOffset{
	    public static final int EIGHT   =  800;
	    public static final int FIVE    =  500;
	    public static final int THREE   =  300;
	    public static final int TEN     =  1000;
	    public static final int CUSTOM  =  1500;
	    public static final int MAX     =  5000;
	}
	
	/**
	 * 任务通知操作类型
	 */
	public static class TaskNoticeOperator
	{
		/**
		 * Contiguous codes 0 to 7, with taskCreate as 0, so a defaulted int reads as a create
		 * notice.
		 */
		public static final int	taskCreate				= 0;
		public static final int	taskFinish				= 1;
		public static final int	taskDelete				= 2;
		public static final int	taskHurryUp				= 3;
		public static final int	taskProgressUpdate		= 4;
		public static final int	taskAttachUpload		= 5;
		public static final int	taskRest				= 6;
		public static final int	taskAssign				= 7;
	}
	
	/**RealTalk消息相关**/
	public static class RealTalkKeys
	{
		/**RealTalk消息打开类型-RealTalk**/
		public static final String RealTalkRoomType = "RoomType";
		/**RealTalk标题-RealTalk**/
		public static final String RealTalkTitleFromNotice="titleFromNotice";
		/**RealTalk消息提示从消息中心发出*/
		public static final String RealTalkFromNotice = "fromNotice";
	}
	
	/**
	 * Holds one string.
	 */
	public static class Settings
	{
		/**
		 * The value is spelled exactly like the field name. String comparison is case-sensitive,
		 * so a differently cased literal elsewhere would not match it.
		 */
		public static final String INTENT_LITE_LOGIN = "INTENT_LITE_LOGIN";
	}
	
	/**
	 * 本地保存的配置项键名
	 */
	public static class PreferenceSavingKeys
	{
		/**
		 * Values are the literal stored key strings, not the field names. LOGIN_TOKEN, for
		 * example, stores under "login_Token" with a capital T, and keys compare case-sensitively.
		 * Changing any value leaves entries saved under the old string unreachable through the new
		 * one.
		 */
		public static final String CORP_SHORT_NAME				= "corp_short_name";
		public static final String CORP_UC						= "corp_uc";
		public static final String INNER_GROUP_LIST_UC			= "innnergrouplistuc";
		public static final String INNER_GROUP_UC				= "innergroupuc";
		public static final String IS_DOWN_IMG_NOT_WIFI			= "is_down_img_not_wifi";
		public static final String IS_FRISTSHACK				= "is_fristshack";
		public static final String IS_NOTIFICATION				= "is_notification";
		public static final String IS_PLAY_AUDIO_SPEAKER_CLOSE	= "is_play_audio_speaker_close";
		/**
		 * IS_SHACK ("is_shack") and IS_SHOCK ("is_shock") differ by one letter. Using one in place
		 * of the other silently reads or writes the other setting.
		 */
		public static final String IS_SHACK						= "is_shack";
		public static final String IS_SHOCK						= "is_shock";
		public static final String IS_SOUND						= "is_sound";
		public static final String JSON_APP_LIST				= "json_app_list";
		public static final String LOGIN_IP						= "login_ip";
		public static final String LOGIN_KEEPONLINE				= "login_keepOnline";
		public static final String LOGIN_NAME					= "login_name";
		public static final String LOGIN_PWD					= "login_pwd";
		public static final String LOGIN_REMBERPWD				= "login_remberPwd";
		public static final String LOGIN_TOKEN					= "login_Token";
		public static final String MSG_NOTICE					= "msg_notice";
		public static final String NO_READ_MSG					= "not_read_msg";
		public static final String PHONEBOOK_MERGE				= "phonebook_merge";
		public static final String REAL_NAME					= "real_name";
	}
	
	/**
	 * 接口错误码定义类---------- eTeamplusTask
	 */
	public static class eTeamplusErrNum
	{
		/** 成功 **/
		public static final int	Success					= 0;
		/** 无效参数 **/
		public static final int	Invalid_Param			= 1001;
		/** 无效客户端CID ***/
		public static final int	Invalid_ImoCid			= 1002;
		/** 无效协议 **/
		public static final int	Invalid_Protocol		= 1003;
		/** 无效IMO账号 **/
		public static final int	Invalid_ImoAccount		= 1004;
		/** 无效任务ID **/
		public static final int	Invalid_TaskId			= 1005;
		/** 无效任务更新参数**/
		public static final int	Invalid_TaskUpdateParam	= 1006;
		/** 没有任务权限**/
		public static final int	Invalid_TaskAuth		= 1008;
		/** 不能删除任务**/
		public static final int	Invalid_TaskDelete		= 1009;
		/**校验群账号和群类型失败***/
		public static final int	ImoAccount_Auth_Fail		= 1011;
		/**创建团队账号失败***/
		public static final int	CreateTpAccount_Fail	= 1012;
		/**迁移背景图片文件失败***/
		public static final int	Move_BgFile_Fail		= 1013;
		/**获取任务列表失败**/
		public static final int	GetTaskList_Fail		= 1021;
		/**获取任务失败**/
		public static final int	GetTaskInfo_Fail		= 1022;
		/**获取任务背景图失败**/
		public static final int	GetTaskBgInfo_Fail		= 1023;
		/**保存任务失败**/
		public static final int	SaveTaskInfo_Fail		= 1024;
		/**保存任务背景图失败**/
		public static final int	SaveTaskBgInfo_Fail		= 1025;
		/**保存任务评论失败**/
		public static final int	SaveTaskComment_Fail	= 1026;
		/**创建任务指派失败**/
		public static final int	CreateTaskAssign_Fail	= 1027;
		/**任务gidClientId已经存在**/
		public static final int	Task_gidClientId_Exist	= 1028;
		/**任务指派人太多***/
		public static final int	Invalid_AssignUser_Num	= 1031;
		/**任务截止时间错误***/
		public static final int	Invalid_deadTime		= 1041;
		/**任务附件数量过多**/
		public static final int Invalid_taskFile_Num	= 1046;
		/** 任务已经结束**/
		public static final int Task_Is_Finished	    = 1049;
		/** 任务附件已存在**/
		public static final int Task_File_Already_Exist	    = 1051;
		
	}
	/**
	 * 任务操作结果定义类
	 */
	public static class eTeamplusTask
	{
		/**
		 * Mostly success/failure pairs with the success code even and the failure code odd (create
		 * 0/1, done 2/3, … delete 14/15, then 20/21 onward). Title and deadline reverse that
		 * order: setTask_title_fail is 16 and setTask_title_sucess 17, setTask_deadTime_fail 18
		 * and setTask_deadTime_sucess 19. Parity therefore cannot decide success; compare against
		 * the named constants.
		 */
		public static final int creater_task_Success	=0;
		public static final int creater_task_failed	=1;
		public static final int done_task_sucess				= 2;
		public static final int done_task_fail				= 3;
		public static final int reStart_task_sucess				= 4;
		public static final int reStart_task_fail				= 5;
		public static final int hurryTask_sucess				= 6;
		public static final int hurryTask_fail				= 7;
		public static final int setTask_look_Auth_sucess				= 8;
		public static final int setTask_look_Auth_fail				= 9;
		public static final int setTask_progress_sucess				= 10;
		public static final int setTask_progress_fail				= 11;
		public static final int setTask_taskDesc_sucess				= 12;
		public static final int setTask_taskDesc_fail				= 13;
		public static final int delete_task_sucess				= 14;
		public static final int delete_task_fail				= 15;
		/**
		 * Failure is declared before success here and takes the even number, 16, unlike the pairs
		 * above.
		 */
		public static final int setTask_title_fail				= 16;
		public static final int setTask_title_sucess				= 17;
		public static final int setTask_deadTime_fail				= 18;
		public static final int setTask_deadTime_sucess				= 19;
		public static final int addTaskExectorUsers_sucess				= 20;
		public static final int addTaskExectorUsers_fail				= 21;
		public static final int deleteTaskExectorUsers_sucess				= 22;
		public static final int deleteTaskExectorUsers_fail				= 23;
		/**
		 * Numbering jumps from 23 to 30; 24 through 29 are not assigned in this group.
		 */
		public static final int getMyTaskAuth_sucess				= 30;
		public static final int getMyTaskAuth_Fail				= 31;
		public static final int getOtherTaskList_sucess				= 32;
		public static final int getOtherTaskList_fail				= 33;
		public static final int getMyTaskInfoList_sucess				= 34;
		public static final int getMyTaskInfoList_fail				= 35;
		public static final int getSearchTaskList_sucess				= 36;
		public static final int getSearchTaskList_fail				= 37;
		public static final int getTaskDetailInfo_sucess				= 38;
		public static final int getTaskDetailInfo_fail				= 39;
		public static final int createTaskChat_sucess				= 40;
		public static final int createTaskChat_fail				= 41;
		public static final int addTaskAttachmentFile_sucess				= 42;
		public static final int addTaskAttachmentFile_fail				= 43;
		public static final int deleteTaskAttachmentFile_sucess				= 44;
		public static final int deleteTaskAttachmentFile_fail				= 45;
		public static final int GetTaskStatus_sucess				= 46;
		public static final int GetTaskStatus_fail				= 47;
	}
	
	/**
	 * 业务定义
	 */
	public static class eSpecialBizType
	{
		/** 用户个性化配置(头像,昵称等) ***/
		public static final int	nPersonize			= 1;
		/** 获取token **/
		public static final int	nFetchToken			= 2;
		/** 考勤 ***/
		public static final int	nAttendance			= 3;
		/** 备忘录 **/
		public static final int	nSchedule			= 4;
		/** 审批 **/
		public static final int	nApprove			= 5;
		/** 积分 **/
		public static final int	nGroupscore			= 6;
		/** 交易 **/
		public static final int	nTransaction		= 7;
		/** 通讯录 **/
		public static final int	nPhoneBook			= 8; 
		/**班会**/
		public static final int	nWorkMeeting		= 9;
		/**语音转换**/
		public static final int	nAudioConvert			= 10;		
		/**推荐使用人**/
		public static final int	recommentContacts			= 11;
		
	}
	
	/**
	 * Numbered 1 to 4 with 0 unassigned, so a defaulted int matches no operation.
	 */
	public static class eHttpOpType
	{
		/** 上传 ***/
		public static final int	nHttpUpld		= 1;
		/** 下载 ***/
		public static final int	nHttpDwnld		= 2;
		/** POST**/
		public static final int	nHttpPost	= 3;
		/** GET**/
		public static final int	nHttpGet	= 4;
	}
	
	/**
	 * Content types use 10 to 22, with -1 as the unknown marker. eGroupAction (10) and eMsgRecall
	 * (11) are declared last but are numerically the lowest, and 0 to 9 are unused. RecentMsgType
	 * gives 10 and 11 different meanings (group invite, third-party message), so the two groups
	 * cannot share a switch.
	 */
	public static class eMsgType
	{
		/** 未知,无效的 ***/
		public static final int	defualt		= -1;
		/** 文本消息 ***/
		public static final int	eTxt		  = 12;
		/** 图片消息 ***/
		public static final int	eImg      = 13;
		/**
		 * Audio, file and location follow text (12) and image (13) as 14, 15 and 16.
		 */
		public static final int	eAudio      = 14;
		public static final int	eFile      = 15;
		public static final int	eLocation      = 16;
		/** 新消息通知 ***/
		public static final int	eNewMsgHint      = 17;
		/**
		 * Video (18) comes right after eNewMsgHint (17), so the content kinds are not a contiguous
		 * block apart from the hint.
		 */
		public static final int	eVideo			 		= 18;
		public static final int	eTask					=19;
		/** 圖文消息 （前端）**/
		public static final int	eNewsList			 	= 20;
		/**班會**/
		public static final int	eWorkMeeting			 	= 21;
		/**班會提醒**/
		public static final int	eWorkMeetingTips			 	= 22;
		
		
		/*******群变更类*********/
		public static final int	eGroupAction      = 10;
		/*******消息撤回类*********/
		public static final int	eMsgRecall = 11;
	}
	
	/** 聊天类型 **/
	public static class eChatType
	{
		/**
		 * Contiguous 1 to 6. MsgChatType reuses 1, 2 and 3 for the same first three kinds, but
		 * RecentMsgType uses 1, 3 and 5 for single, group and session messages, so those values
		 * must be mapped and not copied.
		 */
		public static final int	eSingleChat		= 1;
		public static final int	eQGroupChat		= 2;
		public static final int	eSessionChat	= 3;
		public static final int	eTaskChat		= 4;
		public static final int	eOther			= 5;
		public static final int	eServiceNo		= 6;
	}
	
	/** 消息方向 **/
	public static class MsgDirection
	{
		/**
		 * Direction is 1 or 2 only. The -1 that BuildSearchMsgInfo.direction starts with, or a
		 * default 0, matches neither.
		 */
		public static final int	Send			= 1;
		public static final int	Recv			= 2;
	}
	
	/***********最近消息处理**************/
	public static class RecentMsgType
	{

		/** IMO系统消息 **/
		public static final int	SystemMsg		= 7;
		/** 外部联系人消息***/
		public static final int	OuterContactInvite		= 8;
		/** 入群申请 **/
		public static final int	QGroupRequest		= 9;
		/** 群邀请 **/
		public static final int	QGroupInvite		= 10;
		/** 第三方接入消息 **/
		public static final int	ThirdAppMsg		= 11;
		
		/***1vs1消息**/
		public static final int SingleChatMsg= 1;
		/***群消息(常规群)**/
		public static final int QGroupChatMsg= 3;
		/***会话消息**/
		public static final int SessionChatMsg= 5;
		/***被踢出群***/
		public static final int KickSelf= 12;
		/***踢出他人***/
		public static final int KickOther= 13;
		/***主动退群***/
		public static final int QuitGroup= 14;
		/***解散群***/
		public static final int DismissGroup= 15;
		/**
		 * 离职信息
		 */
		public static final int ResignInfo= 16;
		/**
		 * 服务号
		 */
		public static final int ServiceNo= 17;
		/**
		 * 日程通知
		 */
		public static final int ScheduleNotice= 18;
		/**
		 * 社交圈
		 */
		public static final int SocialNotice= 19;
	}
	/**
	 * Assigned values are 0, 1, 3 and 4; 2 is not used in this group.
	 */
	public static class SendMsgStatusFlag
		{
				/**
				 * Not-failed is 0, so a defaulted int reads as not failed. MsgStatus.nMsgStatus
				 * starts at -1 instead, which matches none of these.
				 */
				public static final int MessageInfo_UnFailed					= 0;
				/** 消息发送失败 */
				public static final int MessageInfo_Failed					= 1;
				
				public static final int MessageInfo_downing			= 3;
				/** 发送中 */
				public static final int MessageInfo_sending						= 4;
		}
  ////消息撤回
	public static class MessageInfoRecallFlag
	{
			/**
			 * None of the three flags uses 0: not recalled is 2, recalled 1, deleted 3. A
			 * defaulted 0, or MsgStatus.nRecallStatus at its initial -1, matches none of them. So
			 * status != MessageInfo_Recall counts those unset values as not recalled, while status
			 * == MessageInfo_UnRecall does not.
			 */
			public static final int MessageInfo_UnRecall						= 2;
			/** 消息撤回 */
			public static final int MessageInfo_Recall							= 1;
			/** 消息删除 */
			public static final int MessageInfo_Deleted         = 3;
	}
	/**
	 * Same kinds of state as FileDownAndUploadRet, but numbered differently, so values cannot be
	 * passed between the two groups.
	 */
	public static class eFileStatus
	{
			/**
			 * Normal is 0, so a defaulted int reads as normal.
			 */
			public static final int normal						= 0;
			/** 文件操作失败 */
			public static final int fail 						= 1;
			/** 文件下载等待 */
			public static final int downloadwait    = 2;
			/** 文件下载中 */
			public static final int downloading			= 3;
			/** 文件上传中*/
			public static final int uploading				= 4;
	}
	/**
	 * imageModel view的的提示类型区分
	 *
	 */
	public static class FileDownAndUploadRet
	{
		/**
		 * Same states as eFileStatus with other numbers: downloading is 2 here but 3 there, and
		 * uploading 5 here but 4 there. This group also splits failure into downloadFail (3) and
		 * uploadFail (6). Converting needs an explicit mapping: eFileStatus.downloading (3) must
		 * become 2, because 3 here means downloadFail.
		 */
		public static final int nomal					= 0;
		/** 文件等待下载 */
		public static final int download_queue_up  				= 1;
		/** 文件下载中 */
		public static final int downloading 							= 2;
		/** 文件下载失败*/
		public static final int downloadFail 							= 3;
		/** 文件等待上传 */
		public static final int upload_queue_up							= 4;
		/** 文件上传中*/
		public static final int uploading                   = 5;
		/** 文件 上传失败*/
		public static final int uploadFail                  = 6;
	}
	
	/**
	 * 置顶状态flag
	 *
	 */
	public static class RecentMsgIsTopFlag
	{
		/**
		 * Uses the same 0 and 1 as the first two dialogSelectItemsFlag values, which add deleteMsg
		 * as 2.
		 */
		public static final int nonTop							= 0;
		public static final int isTop               = 1;
	}
   /**********职务标识 ***********/
	public static class PositionFlag
	{
		//多角色职务    // 1:普通 	2:当事人
		public static final int multiple_roles							= 0;
		/**
		 * Normal is 1 rather than 0; 0 is taken by multiple_roles, so a defaulted int reads as
		 * multiple roles.
		 */
		public static final int nomal                       = 1;
		public static final int protagonist                 = 2;		
	}
	
	//职务劈split
	public static class PosionDetailsSplitKeys
	{
		/**
		 * If these are passed to String.split, which takes a regular expression, ";" and "," have
		 * no special meaning and split literally. For example, "a;b,c".split(pos_split) gives "a"
		 * and "b,c", and "b,c".split(dept_split) gives "b" and "c".
		 */
		public static final String  pos_split                     = ";";
		/**
		 * String.split drops trailing empty pieces, so "x,y,".split(dept_split) gives two parts,
		 * not three. Leading and middle empties are kept: ",x" gives "" and "x".
		 */
		public static final String  dept_split                    = ",";
	}   
	
	/** banner删除策略 **/
	public static class BannerDeleteStrategy
	{
		/**
		 * Values 1 and 2 only; 0 matches no strategy.
		 */
		public static final int nShowTomorrow				= 1;
		public static final int nNeverShowAgain				= 2;
	}
	
	public static class HeadTagIds
	{
		/**
		 * Tags 1 and 3 are used and 2 is not, so a new tag id should avoid both.
		 */
		public static final int HEAD_TAG_BANNER				= 1;
		public static final int HEAD_TAG_BANNERSHARE		= 3;
	}
	
	/**
	 * 头像加载结果
	 *
	 */
	public class HeadImageLoadRet
	{
		/**
		 * Success is 0 and failure 2; 1 is not assigned.
		 */
		public static final int loadSuccess						= 0;
		public static final int loadFail               = 2;
	}
	
	public static class RecentMsgDraftFlag
	{
			/**
			 * Same shape as the recall flags: not a draft is 2, a draft 1. MsgStatus.nDraftFlag
			 * starts at -1, which matches neither.
			 */
			public static final int Msg_sending_UnDraft      			= 2;
			/** 草稿 */
			public static final int Msg_sending_Draft					= 1;
	}

	public static class RecnetMsgDeleteFlag
	{
		/**
		 * Normal is 2 and deleted 1; a defaulted 0 matches neither.
		 */
		public static final int normalFlag  		= 2;
		public static final int deleteFlag			= 1;
	}
	 //群通知
	public static class QGroupNoticeType
	{
		/**
		 * Listed out of numeric order (1, 9, 10, 17, 18, 15, 8, 7). The same group events carry
		 * different numbers in RecentMsgType (kick self 12, kick other 13, quit 14, dismiss 15)
		 * and in ActionMsgConstant (4 to 7). A value has to be read with the group that produced
		 * it.
		 */
		public static final int	inivteJoinGroup               = 1;
		public static final int	askJoinGroup                  = 9;
		public static final int	beAllowedIn                   = 10;
		public static final int	beInvitedIn                   = 17;
		public static final int	kickSelf                      = 18;
		public static final int	kickOther                     = 15;
		public static final int	quitGroup                     = 8;
		public static final int	dismissGroup                  = 7;
	} 
	
	/**
	 * 群动作消息常量
	 */
	public static class ActionMsgConstant
	{
		/**
		 * Holds two independent sets that reuse the same range. Message kinds run 0 to 7 and
		 * operation results 0 to 3, so OUTERINVITEMSGTARGETID and OPERATENODO are both 0.
		 */
		public static final int	OUTERINVITEMSGTARGETID        = 0;
		public static final int	GROUPINVITEMSG                = 1;
		public static final int	OUTERINVITEMSG                = 2;
		public static final int	ASKGROUPMSG                   = 3;
		public static final int	KICKSELF                      = 4;
		public static final int	KICKOTHER                     = 5;
		public static final int	QuitGroup                     = 6;
		public static final int	DismissGroup                  = 7;
		
		/**
		 * Operation results restart at 0 and overlap the message kinds above. For example,
		 * OPERATEAGREE and GROUPINVITEMSG are both 1, so the two must be stored in separate
		 * fields.
		 */
		public static final int	OPERATENODO                   = 0;
		public static final int	OPERATEAGREE                  = 1;
		public static final int	OPERATEDENY                   = 2;
		public static final int	OPERATEUNREAD                 = 3;
	}
	
	/**
	 * 最近消息标识
	 *
	 */
	public static class RecentMsgFlag
	{
		/**
		 * -2000 equals no other constant in CommonConst, so it cannot be taken for a code from
		 * another group.
		 */
		public static final int nMsgClearUnReadFlag= -2000;						
	} 
	
	public static class RecentMsgSendStatuType
	{
		/**
		 * 20 and 21 are also NewRequestOperateResult.REFUSESUCCESS and REFUSEFIAL. Results from
		 * the two groups must not share one switch.
		 */
		public static final int msgSendSuccess		= 20;
		public static final int msgSendFail			= 21;
	}
	
	/**
	 * 设备类型
	 */
	public static class EquimentType
	{
		/**
		 * Device kinds 0 to 6, with PC as 0, so a defaulted int reads as PC.
		 */
		public static final int PC 				= 0;
		public static final int Android 	= 1;
		/** iPhone **/
		public static final int iPhone 	= 2;
		/** iPad **/
		public static final int iPad 		= 3;
		/** Win Phone **/
		public static final int Phone7 	= 4;
		/** WEB **/
		public static final int web 		= 5;
		/** Mac **/
		public static final int mac 		= 6;
	}
	
	/**
	 * Offline is 0, so a defaulted status int reads as offline.
	 */
	public static class EquimentStatus
	{
		/** 下线 */
		public static final int state_pc_offline 				= 0;
		/** 在线 */
		public static final int state_pc_line 					= 1;
		/** 离开 */
		public static final int state_pc_away 					= 2;
		/** 忙碌 */
		public static final int state_pc_busy 					= 3;
		/** 马上回来 */
		public static final int state_pc_back_atonce = 4;
	}
	
	/**
	 * 拒绝是否同意表明
	 **/
	public static class NewRequestOperateResult
	{
		/**
		 * Codes 20 to 24. The first two collide numerically with RecentMsgSendStatuType.
		 */
		public static final int REFUSESUCCESS					= 20;
		public static final int REFUSEFIAL               		= 21;
		public static final int ACCEPTSUCCESS               	= 22;
		public static final int ACCEPTFIAL               		= 23;
		public static final int USERINGROUP               	= 24;
	}
	
	/**
	 * Application ids 1 to 6; 0 is not assigned here.
	 */
	public static class ServiceNoAppIds {
		/**工作圈系统消息的1级appid**/
		public static final int workBench_Light_App_notice							= 1;
		/**工作圈指定群的m级appid**/
		public static final int workChatTeam							= 2;
		/**消息系统通知消息**/
		public static final int system_msg							= 3;
		/**组织变更通知**/
		public static final int corp_change_notice			= 4;
		
		
		
		/**联系人列表更新**/
		public static final int contact_list_change_notice = 5;
		
		/**公司组织变动**/
		public static final int corp_tree_change_notice  = 6;
		
	}
	
	/**
	 * Codes 0 to 5, with nNoAuth as 2. ScheduleOpType uses 4 for its no-auth case, so the two
	 * cannot be compared directly.
	 */
	public static class CalendarErrCode
	{
	    /** 操作成功**/
	    public static final int      nSuccess                   = 0;
	    /** 缺失参数**/
	    public static final int      nMisParams                 = 1;
	    /** 无权限**/
	    public static final int      nNoAuth                    = 2;
	    /** 无新数据**/
	    public static final int      nNoNew                     = 3;
	    
	    /**备忘录重複**/
	    public static final int      nAlreadyExist                     = 4;
	    
	    /**备忘录已被刪除**/
	    public static final int      nDeleted                  = 5;
	}
	
	/**
	 * Holds one string.
	 */
	public static class ActionNames
	{
		 /**
		  * The value is the literal "action_finish" and differs from the field name; matching must
		  * use this string exactly.
		  */
		 public static final String ACTION_NAME = "action_finish";
		
	} 
	/**
	 * Failure is +1 here, unlike CommonFail (-1). A caller testing for a negative result would
	 * treat this failure as success.
	 */
	public static class CorpUpdateCode
	{
		/**
		 * 更新出错
		 */
		public static final int fail									= 1;
		/**
		 * 更新成功
		 */
		public static final int success									= 0;
	}
	
	/**
	 * The constants are declared out of order; 0 is listed last.
	 */
	public static class ClientBizChangeNoticeType
	{
		/**
		 * Contact list change is 1 and organisation list change is 2.
		 */
		public static final int CONATACTS_LIST_CHANGE				= 1;			//联系人列表变更
		public static final int CORP_LIST_CHANGE					= 2;			//组织列表，组织基本信息变更
		/**
		 * 0 means an organise-mode switch, so an int left at its default reads as this notice.
		 */
		public static final int ORGANIZE_MODE_CHANGE_NOTICE					= 0;			//组织模式切换
	}
	
	
	/**
	 * The field names mix case (Chatpic, Audio, chatfile, Qgrouppic), but every value is
	 * lowercase. Matching works on the value, not the field name.
	 */
	public static class HttpproxyBussinessType
	{
		/**聊天文字/表情消息图片**/
		public static final String	Chatpic	= "chatpic";
		/**聊天语音消息**/
		public static final String	Audio		= "audio";
		/**聊天文件消息**/
		public static final String	chatfile		= "chatfile";
		/**群文件**/
		public static final String	qgroupfile		= "qgroupfile";
		/**群表情/图片**/
		public static final String	Qgrouppic		= "qgrouppic";
		/**讨论组**/
		public static final String	Ngrouppic		= "ngrouppic";
		
		/**讨论组文件**/
		public static final String	ngroupfile		= "ngroupfile";
	}
	
	/**
	 * 用户角色类型
	 */
	public static class UserRoleType
	{
		/** 已删除用户(或未确认稍后确认的用户) ***/
		public static final int DELETED_USER_TYPE	= 0;
		/** 被邀有未确认用户，可主动离开组织 **/
		public static final int INVITED_USER_TYPE	= 1;
		/** 普通用户(不更改管理员) **/
		public static final int USER_TYPE		= 2;
		/** 管理员 **/
		public static final int ADMIN_TYPE 	= 3;
		/** 创建者 **/
		public static final int CREATOR_TYPE 	= 4;
		
	}
	
	/**
	 * Codes 1 to 4; 0 matches no content type.
	 */
	public static class WebMsgContentType
	{
	  /***Web投票***/
      public static final int	CALL_VOTE	= 1;
      /***注册提醒**/
      public static final int	register_notices_Customer_Services	= 2;
      /***变更投票**/
      public static final int	Change_Vote	= 3;
      /**删除群中用户**/
      public static final int delete_user =4;
	}
	
	/***數據庫加載狀態**********/
	public enum eDBLoadStatus
	{		
		/**
		 * An enum's ordinal() follows declaration order: eInit 0, eLoading 1, eLoadSuccess 2,
		 * eLoadFail 3. Reordering the constants or inserting one changes those numbers for any
		 * code that stores or compares them.
		 */
		eInit,
		eLoading,
		eLoadSuccess,
		eLoadFail;
	}
	/**
	 * adapter单击选择时候的直接收
	 *
	 */
	public static class dialogSelectItemsFlag
	{
		/**
		 * nonTop and isTop repeat the RecentMsgIsTopFlag values, and deleteMsg extends the set
		 * with 2.
		 */
		public static final int nonTop							= 0;
		public static final int isTop               = 1;
		public static final int deleteMsg               = 2;
	}
	/**
	 * eNone is the first constant, but an enum field that is never assigned holds null, not eNone.
	 * Code reading such a field must set it explicitly or handle null.
	 */
	public enum eQuitReason
	{
		/** 未处于退出状态 */
		eNone, 
		/** 正常注销 */
		eLogOut,
		/** 被强制踢下线，此状态不能调用logout接口，否则会失败 */ 
		eForceExit 
	}
	
	/**
	 * 从不同的页面进入组织网页的区分类型
	 **/
	public static class InviteType
	{
		/**		由搜索进入		 */
		public static final int apply_by_search			 =   0;
		/**		由管理员进入		 */
		public static final int apply_by_invited_by_admin			 =   1;
		/**		由普通用户进入		 */
		public static final int apply_by_invited_by_common			 =   2;
		/**		自由进入	 */
		public static final int apply_by_self			 =   3;
		
	} 
	
	/**
	 * 个人网页接口错误码
	 **/
	public static class personalWebErrCode
	{
		/**
		 * Listed by name, not by number. Together the codes cover every value from 0 to 35 exactly
		 * once, plus 1001, so a new code must take an unused number. Four of them share numbers
		 * and names with eWorkMetErrType: missing parameter 1, server error 5, expired token 6,
		 * parameter error 7. The 1001 here means something different from 1001 in
		 * ElecCheckWebRetCode and eTeamplusErrNum.
		 */
		public static final int eFail_accepted_invite							= 13;
		public static final int eFail_admin_not_become_a_creator				= 26;
		public static final int eFail_already_in								= 11;
		public static final int eFail_cannot_transfer_creator_to_admin			= 33;
		public static final int eFail_code_been_send							= 16;
		public static final int eFail_code_illegitmacy							= 10;
		public static final int eFail_creator_cannot_exit						= 23;
		public static final int eFail_don_not_belong_to_equal_organization		= 28;
		public static final int eFail_error_corp_num							= 32;
		public static final int eFail_error_para								= 7;
		public static final int eFail_existed_corp								= 34;
		public static final int eFail_id_corp_not_match							= 18;
		public static final int eFail_illeage_apply								= 15;
		public static final int eFail_illegle_invite							= 12;
		public static final int eFail_invalid_account							= 35;
		public static final int eFail_invalid_token								= 19;
		public static final int eFail_lass_para									= 1;
		public static final int eFail_login_fail								= 8;
		public static final int eFail_mobile_error								= 2;
		public static final int eFail_not_creator								= 24;
		public static final int eFail_not_same_corp								= 22;
		public static final int eFail_orga_not_exist							= 14;
		public static final int eFail_orgnanization_name_exist					= 25;
		/**
		 * 1001 is the only code above 35 in this group.
		 */
		public static final int eFail_other_unbind_imoauccout					= 1001;
		public static final int eFail_permission_denied							= 3;
		public static final int eFail_phone_non_existent						= 9;
		public static final int eFail_phone_number_existent						= 17;
		public static final int eFail_smsCode_invalid							= 4;
		public static final int eFail_srv_inner_error							= 5;
		public static final int eFail_super_admin_cannot_exit					= 31;
		public static final int eFail_token_outdate								= 6;
		public static final int eFail_transfer_invalid_phone					= 21;
		public static final int eFail_unbind_phone								= 30;
		public static final int eFail_user_not_creator							= 27;
		public static final int eFail_users_in_the_same_organization			= 29;
		public static final int eFail_wrong_apikey								= 20;
		/**
		 * Success is 0, matching the other interface error groups.
		 */
		public static final int success											= 0;
	}
	
	/**
	 * 申请状态
	 **/
	public static class eApplyedState
	{
		/**
		 * Zero means still being checked, so a defaulted int reads as pending.
		 */
		public static final int be_checked			 =   0;
		public static final int be_rejected			 =   1;
		public static final int be_passed			 =   2;
	}
	
	/**
	 * 邀请状态
	 **/
	public static class eInviteState
	{
		/**
		 * Invitation states 0 to 4 in order, with invite_init as the default 0.
		 */
		public static final int invite_init			 =   0;
		public static final int invite_sending		 =   1;
		public static final int invite_verifying	 =   2;
		public static final int invite_verified		 =   3;
		public static final int invite_rejectied	 =   4;
	}
	
	/**
	 * 群消息的设置类型
	 */
	public static class GroupMsgSetting
	{
		/** 正常 */
		public static final int msgSetting_nomal							= 0;
		
		/** 消息屏蔽 */
		public static final int msgSetting_shielding						= 1;
		/** 接收并提示 */
		public static final int msgSetting_receive							= 2;
	}
	
	/**
	 * 消息状态
	 */
	public static class MsgStatus{
		/**
		 * Every numeric field starts at -1, needUpdateJson at false and json at a non-null string.
		 * Nothing in the class checks or ties the fields together; each is set directly by whoever
		 * fills the holder.
		 */
		public long lKey=-1;
		public int nMsgStatus= -1;
		public int nPlayedStatus=-1;
		public int nRecallStatus=-1;
		public int nReadStatus=-1;
		/**
		 * The client message id starts at -1, like lKey. Both are long, so they hold ids beyond
		 * the int range.
		 */
		public long lClientMsgId=-1;
		public int nIsTopStatus=-1;
		public int nDraftFlag=-1;
		/**
		 * A plain flag beside json; this class does nothing when it changes.
		 */
		public boolean needUpdateJson=false;
		/**
		 * Starts as a non-null literal, so length() and equals calls on it do not throw until
		 * something assigns null.
		 */
		public  String  json="";
	}
	
	/**
	 * Zero is the normal path, so an intent extra that is absent and read with a default of 0
	 * selects NOMAL.
	 */
	public static class IntentType
	{
		/** 正常操作 */
		public static final int NOMAL = 0;
		/** 转发消息，选择最近联系人 */
		public static final int FORWORD = 1;
		/** 分享消息，选择最近联系人 */
		public static final int SHARED = 2;
	}
	
	
	/**
	 * 会话未读消息汇总信息
	 */
	public static class MsgAggregateInfo{
		/**会话ID**/
		public int nTargetId=0;
		/**会话的未读消息**/
		public int nUnReadMsgCount=0;
		/**未读消息的最下面一条未读消息的时间**/
		public long lLatestClientMsgId=0;
	}

	/**
	 * 搜索查询结果的类型
	 */
	public static class SearchResultType
	{
		/** 搜索用户成员 **/
		public static final int eUser 							= 1;
		/** 查询群组 */
		public static final int eQGroup 						= 2;
		/** 查询会话 ***/
		public static final int eSession 						= 3;
		/** 查询同事群***/
		public static final int eExternalGroup 			= 4;
		/** 查询联系人聊天纪录**/
		public static final int eChatMessage 				= 5;
		/** 查询讨论组**/
		public static final int eDiscussion 				= 6;
		
	}
	
	/**
	 * 聊天类型
	 */
	public static class MsgChatType
	{
		/** 单聊信息 **/
		public static final int userChatType												= 1;
		/** 群聊信息 **/
		public static final int groupChatType												= 2;
		/** 会话聊天信息 **/
		public static final int sessionChatType											= 3;
	}
	
	/**
	 * 搜索结果消息信息
	 */
	public static class BuildSearchMsgInfo
	{
		/**
		 * The message id starts at 0 and the strings as non-null literals, while direction, uid
		 * and cid start at -1. The initial direction of -1 matches neither MsgDirection.Send (1)
		 * nor Recv (2).
		 */
		public long mClientMsgId = 0;
		public String mapClientMsgIdMsg = "";
		public String data = "";
		public String time = "";
		/**
		 * -1 here means no direction has been assigned.
		 */
		public int direction = -1;
		public int uid = -1;
		public int cid = -1;
	}
	/**
	 * 聊天界面下拉显示的条数
	 */
	public static class ShowMsgCapacity
	{
		/** 聊天条数 ***/
		public static final int chatCapacity	= 10;
		/** 搜索条数 ***/
		public static final int searchCapacity= 100;
	}
	/**
	 * 统计事件的ID
	 */
	public static class UmengEventReportIds
	{
		/** IMO的http上下载事件 ***/
		public static final String		IMO_HTTP_UPLD	= "ImoHttpUpld";
		/**客户端日志上报**/
		public static final String		CLIENT_EVENT	= "client_event";
	}
	
	/**
	 * URL kinds 1 to 5, with unknownUrl as 5; 0 is not assigned.
	 */
	public static class URLType
	{
		public static final int 	textUrl					= 1;
		public static final int 	imgUrl  				= 2;
		public static final int 	audioUrl  			= 3;
		/*  进行视频文件的地址类型指定 */
		public static final int 	videoUrl   			= 4;
		public static final int 	unknownUrl			= 5;
	}
	 
	
	/*友盟统计代码上传*/
	public static enum UmengEvent
	{
		/*菜单*/
		/*消息列表页*/
		msg_menu,
		/**
		 * Each constant's name() is its exact spelling, so renaming one changes the string it
		 * yields. Its ordinal() is its position, so inserting a constant anywhere shifts the
		 * ordinal of every constant after it. Code that reports on either value would then report
		 * under a different id.
		 */
		msg_menu_save,
		msg_menu_save_evernote,
		msg_menu_share,
		/*印象笔记*/
		evernote_auth_cancel,
		evernote_auth_ok,
		
		/*imocard*/
		imo_card_self_share,
		/**
		 * Several constants carry names of outside services; they are spelled as given and treated
		 * like any other name.
		 */
		imo_card_other_share,
		imo_card_share_weichat,
		imo_card_share_weichat_friendcircle,
		imo_card_share_qq,
		imo_card_share_qq_qzone,
		imo_card_share_qq_weibo,
		imo_card_share_sina_weibo,
		/*链接*/
		msg_linkcard_send,
		msg_linkcard_click,
		/*添加收藏msgtab*/
		fav_usr_add_from_msgtab,
		fav_qgrp_add_from_msgtab,
		fav_ngrp_add_from_msgtab,
		/*取消收藏msg*/
		fav_usr_remove_from_msgtab,
		fav_qgrp_remove_from_msgtab,
		fav_ngrp_remove_from_msgtab,
		/*@他人发送*/
		msg_atone_send,
		/*@全体发送*/
		msg_atall_send,
		/*消息转发*/
		msg_menu_transmit,
		/*msgtab下拉刷新*/
		msgtab_pulltorefresh,
		/*详细资料手机号码点击*/
		usrdetail_mobile_click,
		/*详细资料手机号码长按*/
		usrdetail_mobile_longpress,
		
		/*singlechat 头像点击次数*/
		singlechat_usrhead_click,
		/*系统设置页*/
		systab,
		/*个人头像*/
		systab_selfhead,
		systab_msgsb_clean,
		systab_about,
		/*组织树展开*/
		corptree_open,
		corptree_pulltorefresh,
		/*搜索*/
		search_msgtab,
		/**
		 * The search_ constants are separate entries with no shared parent; grouping exists only
		 * in their spelling.
		 */
		search_contacttab,
		search_qgrplist,
		search_ngrplist,
		search_outcontactlist,
		
		/*工作台*/
		workbranchtab,
		workbranchtab_notice,
		workbranchtab_attendance,
		
		/*移动审批*/
		workbranchtab_approve,
		workbranchtab_approve_empty,
		workbranchtab_approve_not_empty,
		//审批列表
		workbranchtab_approve_list_pass,
		/**
		 * Constants are grouped by feature in the source, and their ordinals follow that layout,
		 * not any numbering of their own.
		 */
		workbranchtab_approve_list_reject,
		workbranchtab_approve_list_pass_and_transfer,
		//审批详情
		workbranchtab_approve_enter_detail,
		workbranchtab_approve_detail_pass,
		workbranchtab_approve_detail_reject,
		workbranchtab_approve_detail_pass_and_transfer,
		workbranchtab_approve_viewAttachment,
		workbranchtab_approve_viewTrack,
		workbranchtab_approve_switch_track,
		//审批百叶窗
		workbranchtab_approve_n_approved,
		//从推送进来
		workbranchtab_approve_from_push,
		//从首页进来
		workbranchtab_approve_enter_dialog,
		//发起申请
		workbranchtab_approve_create_from_recent,
		workbranchtab_approve_create_from_dialog,
		workbranchtab_approve_create_from_approve,
		//撤销申请
		workbranchtab_approve_cancel_from_recent,
		workbranchtab_approve_cancel_from_dialog,
		workbranchtab_approve_cancel_from_approve,
		workbranchtab_approve_cancel_from_transaction,
		//更该审批人
		workbranchtab_approve_change_approver,
		//添加附件
		workbranchtab_approve_add_attach,
		//删除附件
		workbranchtab_approve_delete_attach,
		//发送抄送
		workbranchtab_approve_add_cc,
		//修改抄送
		workbranchtab_approve_change_cc,
		//申请的时候提交
		workbranchtab_approve_submit_by_recent,
		workbranchtab_approve_submit_by_approve,
		workbranchtab_approve_submit_by_dialog,
		workbranchtab_approve_submit_alert_approver,
		workbranchtab_approve_submit_alert_title,
		
		/*附件上传接口*/
		workbranchtab_approve_add_attch_from_file,
		
		/*快速免费使用*/
		freeimo_invite,
		freeimo_create_corp,
		
		/*一键邀请*/
		oneclick_invite_workmate,
		/*通过添加联系人页面*/
		addressbook_list_invite_button_click,
		otherway_invite_button_click,
		/*通过搜索栏界面*/
		searchbar_invite_button_click,
		wechat_invite_button_click,
		qq_invite_button_click,
		/*设置页公司栏点击*/
		setting_page_company_line_click,
		/*退出公司*/
		setting_exit_corp_btn_click,
		
		/* 第三方登录界面*/
		third_party_login_QQ_login_click,
		third_party_login_wechat_login_clic,
		third_party_login_join_organization_click,
		third_party_login_create_organization_click,
		third_party_login_the_next_step_in_improve_the_personal_information_page_click,
		
		third_party_get_verification_code_in_create_organization_bound_phone_number_click,
		third_party_get_the_next_step_in_create_organization_bound_phone_number_click,
		
		/* 创建用户*/
		account_create_input_mobile_next,
		account_create_input_verify_next,
		account_create_input_userinfo_next,
		

		
		//msgview
		msg_menu_copy,
		msg_menu_delete,
		msg_menu_recall,
		
		//消息列表
		task_create_by_msgview_menu,
				
		//业务中心或者叫工作台 
		/*业务中心入口点击*/
		business_center_the_entrance_of_business_center_click,
		/*业务中心任务点击*/
		business_center_task_click,
		/*业务中心审批流程点击*/
		business_center_approval_process_click,
		/*业务中心日程点击*/
		business_center_schedule_click,
		/*业务中心公告点击*/
		business_center_notice_click,
		
		/*业务中心+点击*/
		business_center_plus_click,
		/*业务中心+任务点击*/
		business_center_plus_task_click,
				
		/*业务中心+审批流程点击*/
		business_center_plus_approval_process_click,
		
		/*业务中心+日程点击*/
		business_center_plus_schedule_click,
		
		/*业务中心+会话点击*/
		business_center_plus_dialogue_click,
		
		/*业务中心分享*/
		/*右上角的问号点击*/
		business_center_the_question_mark_in_the_upper_right_corner_click,
		/**
		 * Declared between the question-mark entry and the share entries. Its ordinal depends on
		 * that position.
		 */
		business_center_where_is_the_time_entrance_click,
		
		business_center_share_click,
		business_center_share_to_wechat_click,
		business_center_share_to_circle_of_friends_click,
		business_center_share_to_qq_zone_click,
		business_center_share_to_sina_weibo_click,
		
		//摇一摇上班
		use_shake_attendance,
		
		//任务积分接口
		/** 任务详情界面点击分数 */
		groupscore_persondetail_score_click,
		/** 邀请手机通讯录好友 */
		groupscore_invite_phonebook_click,
		/** 邀请qq好友 */
		groupscore_invite_qq_click,
		/** 邀请微信好友 */
		groupscore_invite_wechat_click,
		/** 积分界面点击礼品项列表中的抽奖项 */
		groupscore_giftitems_click,
		/** 积分界面点击兑换按钮 */
		groupscore_exchangebtn_click,
		/** 邀请qq群好友 */
		groupscore_invite_qqgroup_click,
		
		/*推荐好友*/
		//user_recommendation 
		user_recommendation_workchat_to_friends_click,
		user_recommendation_face_scan_code_click,
		user_recommendation_text_messages_click,
		user_recommendation_wechat_click,
		user_recommendation_circle_of_friends_click,
		user_recommendation_qq_click,
		user_recommendation_qq_zone_click,
		user_recommendation_sina_weibo_click,
		
		/**运营推广 */		
		banner_click,
		banner_disappear_click,
		banner_details_click,
		banner_details_share_to_wechat_click,
		banner_details_share_to_circle_of_friends_click,
		banner_details_share_to_qq_click,
		banner_details_share_to_qq_zone_click,
		banner_details_share_to_sina_weibo_click,
		banner_copy_link_click,
		banner_refresh_click,
				
		/*工作圈 */
		//工作圈考勤
		/**点击签到 */
		work_attendance_sign_in_click,
		/**点击签退 */
		work_attendance_sign_out_click,
		/**定位失败重试点击 */
		work_attendance_location_access_failure_and_retry_click,
		/**定位成功选择其他地点点击 */
		work_attendance_location_access_success_and_choise_other_location_click,
		/**填写异常说明点击 */
		work_attendance_note_click,
		/**提交说明点击 */
		work_attendance_submit_note_click,
		/**设置按钮点击 */
		work_attendance_setting_click,		
		/**签到开关点击 */
		work_attendance_setting_switch_click,
		/**班次修改点击 */
		work_attendance_setting_work_shift_click,				
		/**下班时间修改点击 */
		work_attendance_setting_go_off_work_click,		
		/**自定义上班日期点击 */
		work_attendance_setting_work_date_click,		
		/**上班地点修改点击 */
		work_attendance_setting_office_location_click,		
		/**位置偏差点击 */
		work_attendance_setting_position_deviation_click,		
		/**上班地点搜索点击 */
		work_attendance_setting_office_site_search_click,		
		//自定义位置偏差
		/**点击自定义位置偏差 */
		work_attendance_setting_custom_position_deviation_click,			
		/**点击自定义位置偏差的确定 */
		work_attendance_setting_custom_position_deviation_sure_click,
		/**点击考勤设置编辑完成 */
		work_attendance_setting_complete_click,
		/**点击取消 */
		work_attendance_setting_cancel_click,
		
		/** 设置界面考勤开关点击 */
		setting_switch_the_work_attendance_click,
		/** 摇一摇上班 */
		work_attendance_use_shake_attendance,

		/* 日程 */
		/**日程入口*/
		schedule_function_entry,		
		/**新建日程提交*/
		schedule_add_new_schedule,		
		/**设置整天*/
		schedule_all_day,
		/**设置开始时间*/
		schedule_start_time,		
		/**设置结束时间*/
		schedule_end_time,	
		/**重复相关*/
		schedule_repeat,
		/**设置提醒相关*/
		schedule_remind,
		/**添加与会者*/
		schedule_add_participants,		
		/**查看日程（非自己的日程）**/
		schedule_viewing_schedule,
		/**删除日程 **/
		schedule_delete_schedule,	
		/**开启或关闭整天点击*/
		schedule_change_schedule_all_day,			
		/**日程设置*/
		schedule_setting,
		/**允许他人查看我的日程*/
		schedule_allow_others_to_check_my_schedule,				
		/**允许他人为我安排日程*/
		schedule_allow_others_to_set_the_agenda_for_me,
		/**详细信息进入日程*/
		schedule_schedule_entrance_in_the_detailed_information,
		/**从设置进入日程*/
		schedule_schedule_entrance_in_the_setting,
		/**接收推送的总次数*/
		schedule_total_numbers_of_received_push,
		/**点击推送查看的次数*/
		schedule_push_click_view,	
				
		//月视图				
		schedule_switch_month_view,
		/* TeamPlus任务系统 */
		task_tasklist_discuss_click,
		/**
		 * The task_ entries are consecutive, so adding one in the middle renumbers the ordinals of
		 * the rest.
		 */
		task_tasklist_hurry_click,
		task_tasklist_complete_click,
		task_overtasklist_reopen_click,
		task_overtasklist_discuss_click,
		task_tasklist_add_click,
		task_tasklist_viewothers_click,
		task_tasklist_setup_click,
		task_tasklist_to_over_switch,
		task_overtasklist_to_tasklist_switch,
		task_tasklist_tab_click,
		task_tasklist_notice_click,
		task_taskdetail_delete_click,
		task_taskdetail_modify_name_click,
		task_taskdetail_modify_percent_OK_click,
		task_taskdetail_desp_click,
		task_taskdetail_discuss_click,
		task_taskdetail_hurry_click,
		task_taskdetail_complete_click,
		task_taskdetail_upload_click,
		task_taskdetail_reopen_click,
		task_userinfo_viewtask_click,
		task_push_newtask_click,
		task_push_hurry_click,
		task_push_delay_click,
		
		/*会话 */
	
		/*群会话中舉行班會的次數*/
		group_conversation_the_meeting_of_workchat_click,
		/*群会话中舉行班鈴的次數*/
		group_conversation_the_bell_of_workchat_click,
		/*单对单会话中舉行班會的次數*/
		single_conversation_the_meeting_of_workchat_click,
		/*在舉行班會時全選的次數*/
		select_all_the_members_while_launch_a_meeting_click,
		/*在舉行班會時設置預約時間的次數*/
		select_an_appointment_time_while_launch_a_meeting_click,
		/*從點選舉行班鈴到發送班鈴過程中，接受者進入的次數*/
		after_lunch_a_bell_the_receivers_entered_click,
		/*從點選舉行班鈴到發送班鈴過程中，接受者拒絕的次數*/
		after_lunch_a_bell_the_receivers_refused_click,
		/*從點選舉行班鈴到發送班鈴過程中，接受者輸入文字的次數*/
		after_lunch_a_bell_the_receivers_text_click,

		/*消息列表 */
		
		/*切換到工作會話tab的次數*/
		work_chat_meeting_and_bell_tab_click,
		/*點選班會班鈴未接提示符號的次數*/
		message_list_work_chat_meeting_and_bell_miss_tips_click,				
		
		/*個人網頁界面*/

		/*某人可能認識的彈出頁面的次數*/
		personality_frame_someone_may_know_pop_up,
		/*跳過某人可能認識的彈出頁面的次數*/
		personality_frame_someone_may_know_skip_click,
		/*跳過後再取消的點選次數*/
		personality_frame_someone_may_know_after_skip_cancel_click,
		/*跳過後再確認的點選次數*/
		personality_frame_someone_may_know_after_skip_sure_click,
	
		/*工作聊天被點選的次數*/
		personality_frame_workchat_tab_click,
		/*工作聊天加號被點選的次數*/
		personality_frame_workchat_tab_plus_sign_click,
		/*加號中發起群聊被點選的次數*/
		personality_frame_workchat_tab_in_plus_sign_lunch_a_group_chat_click,
		/*加號中發起任務被點選的次數*/
		personality_frame_workchat_tab_in_plus_sign_lunch_a_task_click,

		/*联系人被點選的次數*/
		personality_frame_contact_tab_click,
		/*联系人加號被點選的次數*/
		personality_frame_contact_tab_plus_sign_click,
		/*联系人加號中添加聯系人被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_click,
		/*联系人加號中建立組織被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_build_an_organization_click,
		/*联系人加號中添加聯系人/分享邀請被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_share_the_invitation_click,
		/*联系人加號中添加聯系人/搜索被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_search_click,
		/*联系人加號中添加聯系人/搜索/字母檢索被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click,
		/*联系人加號中添加聯系人/搜索/點擊還未添加者被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click,
		/*联系人加號中添加聯系人/搜索/點擊已經添加者被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click,
		/*联系人加號中添加聯系人/搜索/還未添加打開頁面點擊添加被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_add_click,
		/*联系人加號中添加聯系人/搜索/點擊已經添加者打開頁面點點擊詳情被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_click,
		/*联系人加號中添加聯系人/搜索/點擊已經添加者打開頁面點詳情/加入工作聊天聯系人被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click,
		/*联系人加號中建立組織/點擊建立按鈕被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_build_an_organization_build_click,
		/*联系人加號中建立組織/點擊加入企業按鈕被點選的次數*/
		personality_frame_contact_tab_in_plus_sign_build_an_organization_build_enter_an_organization_click,

		/*联系人搜索被點選的次數*/
		personality_frame_contact_tab_search_click,
		/*联系人新的聯系人被點選的次數*/
		personality_frame_contact_tab_new_contact_click,
		/*联系人群聊被點選的次數*/
		personality_frame_contact_tab_group_chat_click,
		/*联系人右側字母快速檢索被點選的次數*/
		personality_frame_contact_tab_letters_retrieve_click,

		/*輕應用被點選的次數*/
		personality_frame_light_applications_tab_click,
		/*輕應用下任務被點選的次數*/
		personality_frame_light_applications_tab_task_click,
		/*輕應用下行程被點選的次數*/
		personality_frame_light_applications_tab_schedule_click,
		/*輕應用下考勤被點選的次數*/
		personality_frame_light_applications_tab_attendance_click,
		/*輕應用下審批被點選的次數*/
		personality_frame_light_applications_tab_approval_click,
		/*輕應用下公告被點選的次數*/
		personality_frame_light_applications_tab_announcement_click,
		/*輕應用下設備控制被點選的次數*/
		personality_frame_light_applications_tab_control_click,
		/*輕應用下點擊輕應用時彈出建立組織頁面的次數*/
		personality_frame_light_applications_tab_build_an_organization_pop_up,

		/*設置頁面被點選的次數*/
		personality_frame_setting_tab_click,
		/*設置頁面點擊未加入企業的次數*/
		personality_frame_setting_tab_did_not_add_an_organization_click,
		/*設置頁面建立組織的次數*/
		personality_frame_setting_tab_did_not_add_an_organization_build_an_organization_click,
		
		/*當頁面某用戶點名次數*/
		personality_frame_enter_a_organization_while_get_a_roll_call_click,
		/*退出企業彈出I know提示框點擊次數*/
		personality_frame_i_know_while_quit_an_organization_click,

		/*組織位面 */

		/*組織位面/工作聊天/加號/發起群聊被點選的次數*/
		organization_frame_workchat_tab_in_plus_sign_lunch_a_group_chat_click,
		/*組織位面/工作聊天/加號/發起任務被點選的次數*/
		organization_frame_workchat_tab_in_plus_sign_lunch_a_task_click,
		/*組織位面/人員異動notice通知點擊次數*/
		organization_frame_employee_turnover_notice_click,
		/*組織位面/人員異動notice通知點擊空白處次數*/
		organization_frame_employee_turnover_notice_empty_click,


	
		/*組織位面/聯系人被點選的次數*/
		organization_frame_contact_tab_click,		
		/*組織位面/聯系人+按鈕被點選的次數*/
		organization_frame_contact_tab_plus_sign_click,		
		/*組織位面/聯系人+按鈕/添加聯系人被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_click,
		/*组织位面/联系人+按鈕被/添加聯系人/分享邀請點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_share_the_invitation_click,	
		/*组织位面/联系人+按鈕/添加聯系人/搜索被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_search_click,		
		/*組織位面/聯系人加號中添加聯系人/搜索/字母檢索被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click,		
		/*組織位面/聯系人加號中添加聯系人/搜索/點擊還未添加者被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click,	
		/*組織位面/聯系人加號中添加聯系人/搜索/點擊已經添加者被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click,
		/*組織位面/聯系人加號中添加聯系人/搜索/還未添加打開頁面點擊添加被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_add_click,	
		/*組織位面/聯系人加號中添加聯系人/搜索/點擊已經添加者打開頁面點點擊詳情被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_click,
		/*組織位面/聯系人加號中添加聯系人/搜索/點擊已經添加者打開頁面點詳情/加入工作聊天聯系人被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_detail_add_to_waorkchat_contact_click,	
		
		/*組織位面/聯系人/+按鈕/添加員工被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_an_employee_click,		
		/*組織位面/聯系人/+按鈕/添加員工/添加被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_employee_add_click,		
		/*組織位面/聯系人/+按鈕/添加員工/詳細被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_add_a_employee_detail_click,	
	
		
		/*組織位面/聯系人/+按鈕/建立組織被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_build_an_organization_click,		
		/*組織位面/聯系人/+按鈕/建立組織/建立被點選的次數*/
		organization_frame_contact_tab_in_plus_sign_build_an_organization_build_click,		
		
		/*組織位面/聯系人搜索被點選的次數*/
		organization_frame_contact_tab_search_click,
		/*組織位面/新的聯系人被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_click,
		/*組織位面/新的聯系人/搜索被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_search_click,
		/*組織位面/新的聯系人/搜索/添加聯系人被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_add_contact_click,
		/*組織位面/新的聯系人/搜索/分享邀請被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_click,
		/*組織位面/新的聯系人/搜索/分享邀請/微信被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_wechat_click,
		/*組織位面/新的聯系人/搜索/分享邀請/qq被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_qq_click,
		/*組織位面/新的聯系人/搜索/分享邀請/朋友圈被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_friends_circle_click,
		/*組織位面/新的聯系人/搜索/分享邀請/qq空間被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_qq_zone_click,
		/*組織位面/新的聯系人/搜索/分享邀請/新浪微博被點選的次數*/
		organization_frame_contact_tab_add_a_new_contact_share_the_invitation_sina_click,
		
		/*組織位面/群聊被點選的次數*/
		organization_frame_contact_tab_group_chat_click,
		/*組織位面/群聊+按鈕被點選的次數*/
		organization_frame_contact_tab_group_chat_plus_sign_click,
		/*組織位面/群聊+按鈕/我的群聊被點選的次數*/
		organization_frame_contact_tab_group_chat_plus_sign_my_group_chat_click,
		/*組織位面/群聊+按鈕/任務討論被點選的次數*/
		organization_frame_contact_tab_group_chat_plus_sign_task_discuss_click,	
		/*組織位面/群聊+按鈕/搜索被點選的次數*/
		organization_frame_contact_tab_group_chat_plus_sign_search_click,

		/*組織位面/組織通訊錄點選次數*/
		organization_frame_contact_tab_organization_contact_click,
		/*組織位面/組織通訊錄/加號點選次數*/
		organization_frame_contact_tab_organization_contact_plus_sign_click,
		/*組織位面/組織通訊錄/加號/添加員工點選次數*/
		organization_frame_contact_tab_organization_contact_plus_sign_add_an_employee_click,
		/*組織位面/組織通訊錄/加號/建立組織見群聊被點選的次數*/
		organization_frame_contact_tab_organization_contact_plus_sign_build_an_organization_group_chat_click,
		/*組織位面/組織通訊錄/區域索引*/
		organization_frame_contact_tab_letters_retrieve_click,	

		/*組織位面/聯系人/詳細*/
		organization_frame_contact_tab_detail_click,
		/*組織位面/聯系人/詳細/...*/
		organization_frame_contact_tab_detail_more_sign_click,
		/*組織位面/聯系人/詳細/...設置備註名*/
		organization_frame_contact_tab_detail_more_sign_set_note_name_click,
		/*組織位面/聯系人/詳細/...點刪除次數*/
		organization_frame_contact_tab_detail_more_sign_delete_click,
		/*組織位面/聯系人/詳細/添加聯系/加入工作聊天聯系人次數*/
		organization_frame_contact_tab_detail_add_to_contact_click,
		/*組織位面/聯系人/詳細/添加聯系/發消息聊天次數*/
		organization_frame_contact_tab_detail_send_message_click,
		
		//【備份】改換電話次數
		organization_frame_backup_while_change_a_phone_click,
		
		//陌生人直接加入聯系人
		organization_frame_add_to_contact_for_a_stranger_click,
		/*橫頁面擴展/我的組織/修改組織名稱/修改欄點選次數*/
		lateral_spreads_interface_my_company_modify_the_name_click,
		/*橫頁面擴展/我的組織/修改組織名稱/保存點選次數*/
		lateral_spreads_interface_my_company_modify_the_name_safe_click,

		
		/*個人資料/從聯系人界面進入*/

		/*個人資料/姓名點選次數*/
		personal_data_name_click,
		/*個人資料/性別點選次數*/
		personal_data_sex_click,
		/*個人資料/職位點選次數*/
		personal_data_position_click,
		/*個人資料/電話號碼次數*/
		personal_data_phone_number_click,
		/*個人資料/簽名次數*/
		personal_data_signature_click,
		/*個人資料/改變密碼次數*/
		personal_data_change_password_click,
		/*個人資料/我的名片次數*/
		personal_data_my_business_card_click,
		/*個人資料/視頻撥打次數*/
		personal_information_video_call_click,
		
		
		/*橫頁面擴展/左上角頭像點選次數*/
		lateral_spreads_interface_entry_click,
		/*橫頁面擴展/我的資料點選次數*/
		lateral_spreads_interface_my_data_click,
		/*橫頁面擴展/我的公司點選次數*/
		lateral_spreads_interface_my_company_click,
		/*橫頁面擴展/我的電腦點選次數*/
		lateral_spreads_interface_my_computer_click,
		/*橫頁面擴展/我的文件點選次數*/
		lateral_spreads_interface_my_files_click,
		/*橫頁面擴展/積分商城點選次數*/
		lateral_spreads_interface_credits_store_click,
		/*橫頁面擴展/設置點選次數*/
		lateral_spreads_interface_setting_click,
		/*横页面扩展/推荐给朋友点击次数*/
		lateral_spreads_interface_recommended_workchat_to_friends_click,

		/*网页版/点击...*/
		browser_enter_more_on_the_upside_click,
		/**
		 * The browser_ entries form a contiguous run; their order sets their ordinals and nothing
		 * else ties them together.
		 */
		browser_enter_more_on_the_upside_send_to_colleague_click,
		browser_enter_more_on_the_upside_copy_the_link_click,
		browser_enter_more_on_the_upside_open_in_safari_click,
		browser_enter_more_on_the_upside_share_to_wechat_click,
		browser_enter_more_on_the_upside_share_to_friends_circle_click,
		browser_enter_more_on_the_upside_share_to_qq_click,
		browser_enter_more_on_the_upside_share_to_qq_zone_click,
		browser_enter_more_on_the_upside_cancle_click,
		
		//长按消息/语音转文字
		/*语音消息长按页面选择语音转文字次数*/
		long_press_message_choose_voice_change_to_words_click,
		/*语音转化时点击取消的次数*/
		voice_change_to_words_cancel_while_exchange_click,
		/*成功语音转化为文字的次数*/
		voice_change_to_words_success_times,
		/*语音转化为文字失败的次数*/
		voice_change_to_words_failure_times,
		
		//发现/扫一扫
		/*发现频道/扫描二维码/入口点选次数*/
		scan_login_entrance_click,
		/*发现频道/扫描二维码/登录成功*/
		scan_login_success_times,
		/*发现频道/扫描二维码/登录失败*/
		scan_login_failure_times,

		//用户指引
		//用户指引/客服/立即体验点击次数
		user_guide_experience_banling_experience_immediately_click,
		//用户指引/客服/关闭（x）点击次数
		user_guide_experience_banling_close_click,
		
		//用户指引/客服/语音拒绝点击次数
		user_guide_banling_experience_reject_click,
		//用户指引/客服/语音接听点击次数
		user_guide_banling_experience_answer_click,
		//用户指引/客服/文字交流
		user_guide_banling_experience_text_click,
		//用户指引/客服/语音接听/拒绝/有事离开次数
		user_guide_banling_experience_reject_go_away_click,
		//用户指引/客服/语音接听/拒绝/重新尝试次数
		user_guide_banling_experience_reject_try_again_click,
		//用户指引/客服/语音接听/拒绝/关闭次数
		user_guide_banling_experience_reject_close_click,
		
		//文字消息添加任务情况
		/*任务列表页面/已完成/按完成时间排序点选次数*/
		task_tab_rank_by_finish_time_click,
		/*任务描述页面/添加文本信息次数*/
		task_tab_add_description_click,
		/*语音消息页面添加附件次数*/
		voice_exchange_to_task_click,
		/*语音转任务删除附件次数*/
		voice_exchange_to_task_delete_the_attachment_click,
		/*语音转文字再点击语音转任务，进而添加附件次数*/
		voice_exchange_to_words_then_exchange_to_task_click,
		/*语音转文字，语音转任务删除附件次数*/
		voice_exchange_to_words_delete_the_attachment_click,
		/*语音转任务再删除附件次数*/
		voice_exchange_to_task_then_exchange_to_task_delete_the_attachment_click,
		/*任务详情界面点击语音附件播放次数*/
		task_detail_voice_attachment_click,
		
		//PC登录界面微信登录强制绑定手机号流程
		//PC登录界面/强制绑定微信手机号/点击完成按钮
		log_in_use_we_chat_bind_phone_number_finish_button_click,
		//PC登录界面/强制绑定微信手机号/点击返回按钮
		log_in_use_we_chat_bind_phone_number_return_button_click,
		
		//强制密码修改界面
		//进入强制密码修改界面次数
		force_change_password_reset_your_password_enter_times,
		//强制密码修改界面/退出登录按钮
		force_change_password_reset_your_password_log_out_click,
		//强制密码修改界面/重新设置按钮
		force_change_password_reset_your_password_reset_button_click,
		
		//会话中点击工作助手次数
		conversation_workchat_helper_click,
		
		//资讯新闻界面
		/*资讯新闻界面 news_msg_click*/
		news_msg_click,
		/**
		 * The news_msg_ entries are separate constants; the detail and share variants are distinct
		 * names, not parameters of one event.
		 */
		news_msg_forward,
		news_msg_delete,
		news_msg_detail_refresh,
		news_msg_detail_forward,
		news_msg_share,
		news_msg_share_to_wechat,
		news_msg_share_to_qq,
		news_msg_detail_share,
		news_msg_detail_share_to_wechat,
		news_msg_detail_share_to_qq,
		
		//组织位面  联系人界面  添加联系人界面  搜索手机号  聊天按钮点击
		organization_frame_contact_tab_in_plus_sign_add_a_contact_search_a_phone_number_chat_button_click,
		//个人位面  联系人界面  添加联系人界面  搜索手机号  聊天按钮点击
		personality_frame_contact_tab_in_plus_sign_add_a_contact_search_a_phone_number_chat_button_click,	
		
		//聊天长按消息item  点击更多
		message_long_button_more_click,
		//聊天长按消息item  点击更多  转发
		message_long_button_more_forward_click,
		//点击转发后点击确定，成功提示信息出现次数
		message_long_button_more_forward_prompt_message_times,
		//聊天长按消息item  点击更多  删除
		message_long_button_more_delete_click,
		//点击删除后继续点击按钮成功从列表中移除相关item的次数
		message_long_button_more_delete_down_click,
		//聊天长按消息item  点击更多  笔记
		message_long_button_more_note_click,
		//聊天长按消息item  点击更多  笔记  点击保存到印象笔记
		message_long_button_more_note_save_to_evernote_click,
		//点击保存印象笔记点击后一般会出现笔记保存的提示框
		message_long_button_more_note_save_to_evernote_prompt_message_click,
		
		//默认页面点击按钮次数
		message_files_fast_access_click,
		//消息点击文件次数（菜单进入次数）
		message_imformation_message_files_access_click,
		//默认页面切换文件tab次数
		message_files_change_to_files_tab_click,
		//默认页面切换图片tab次数
		message_files_change_to_pictures_tab_click,
		//默认页面切换链接tab次数
		message_files_change_to_links_tab_click,
		//默认页面点击编辑次数
		message_files_edit_click,
		
		//编辑模式切换文件tab次数
		message_files_edit_change_to_files_tab_click,
		//编辑模式切换图片tab次数
		message_files_edit_change_to_pictures_tab_click,
		//编辑模式切换链接tab次数
		message_files_edit_change_to_links_tab_click,
		//编辑状态点击取消次数
		message_files_edit_cancel_click,
		//编辑状态点击下载次数
		message_files_edit_download_click,
		//编辑状态点击转发次数
		message_files_edit_forward_click,
		
		//编辑状态下点击删除后确认框出现次数
		message_files_edit_delete_click,
		//点击下载后出现提示框次数
		message_files_download_prompt_message_times,
		//点击下载用户选择取消次数
		message_files_download_cancel_times,
		//点击转发后出现提示框次数
		message_files_forward_prompt_message_times,
		
		//个人资料界面  点击工作描述的下箭头按钮
		organization_frame_personal_imformation_job_description_down_click,
		//个人资料界面  点击工作目标的下箭头按钮
		organization_frame_personal_imformation_work_aim_down_click,
		
		//绑定手机号模态框（强制）点击“暂不绑定”按钮次数
		guide_binding_phone_number_not_now_click_times,
		//绑定手机号模态框（强制）点击“确认”按钮次数
		guide_binding_phone_number_down_click_times,
		
		//申请/邀请页面点击添加好友按钮次数
		apply_and_invite_add_click,
		//申请/邀请页面点击加号下拉按钮次数
		apply_and_invite_plus_sign_click,
		//发申请时候的确认按钮点击次数
		sure_add_down_click,
		//非同事点击添加企业联系
		apply_add_organization_down_click,
		/**
		 * Follows apply_add_organization_down_click; the pair differs only in its final word.
		 */
		apply_add_organization_add_click,
		/*点击消息列表新同事*/
		message_list_new_colleague_click,
		/*先从新同事-申请列表中同意按钮点击次数*/
		new_colleague_apply_list_sure_click,
		/*先从新同事-申请列表中拒绝按钮点击次数*/
		new_colleague_apply_list_reject_click,
		/*选择通过手机号添加按钮点击次数*/
		contact_tab_add_by_phone_number_click,
		/*通过分享邀请页面 */
		contact_tab_share_and_invite_click,
		/*通过可能认识的人的添加按钮点击次数 */
		contact_tab_friends_you_may_know_add_click,
		/*组织广告位点击次数  */
		organization_integral_click,
		/*个人广告位点击  */
		personal_integral_click,
		/**
		 * banner_click_1 to banner_click_5 are separate constants from banner_click. If a name is
		 * built as "banner_click_" + n and passed to valueOf, only n from 1 to 5 resolves, and any
		 * other n throws IllegalArgumentException.
		 */
		banner_click_1,
		banner_click_2,
		banner_click_3,
		banner_click_4,
		/**
		 * The last constant has no trailing comma or semicolon. That is legal only because the
		 * enum body declares nothing after its constants; adding a field or method requires a
		 * semicolon after this line.
		 */
		banner_click_5
		
	}
	
	
	 /**网络状态**/
   public static class eNetworkState{
           /**不可用**/
           public static final int   Network_Disabled                  = 0x00;
                   /**可用**/
           public static final int   Network_Enabled                   = 0x01;
   }
	
	/** 业务类型 **/
	public static class eObjBizType
	{
		/** 无效错误状态 **/
		public static final int	eNone		= 0x0000;

		/** 普通个人用户 **/
		public static final int	eUser		= 0x0001;
		/** 群组 **/
		public static final int	eQGroup		= 0x0002;
		/** 临时会话 */
		public static final int	eSession	= 0x0003;
		/** 类型数量 ***/
		public static final int	nTypeCnt	= 0x0033;
		/** 标签 */
		public static final int	eLabel		= 0x0032;
	}
	
	/**
	 * Update events run contiguously from 0 to 17, with UpdateProgress as 0.
	 */
	public static class eUpdateBiz
	{
		/** 更新进度 */
		public static final int	UpdateProgress			= 0;
		/** 更新完成 */
		public static final int	UpdateFinish			= 1;
		/** 没有变化 */
		public static final int	No_Changes				= 2;
		/** 更新错误 */
		public static final int	UpdateFail				= 3;
		/** 单个部门更新成功 */
		public static final int	UpdateSingleDeptSuccess	= 4;
		/** 单个部门跟新失败 */
		public static final int	UpdateSingleDeptFail	= 5;
		/** 数据库加载成功 */
		public static final int	LoadDbSuccess			= 6;
		/** 数据库加载失败 */
		public static final int	LoadDbFail				= 7;
		/** 企业UC无变化*/
		public static final int	corpUcNoChange			= 8;
		/** 批量更新进度*/
		public static final int	batchUpdateProgress		= 9;
		/** 删除本地数据库中所有联系人信息*/
		public static final int	deleteDBSuccess			= 10;
		
		/**
		 * 11 here, unlike CommonTimeOut (-4); the two timeouts come from different groups.
		 */
		public static final int	TIMEOUT			= 11;
		
		/**
		 * Version lookup success and failure take 12 and 13, right after TIMEOUT.
		 */
		public static final int	getOrganizeVersionSuccess			= 12;
		
		public static final int	getOrganizeVersionFail			= 13;
		
		public static final int	UpdateImg			= 14;
		
		/**
		 * 15 and 16 are a pair that differ only by the NOT prefix in their names; they are
		 * adjacent numbers.
		 */
		public static final int	NOTOUTERREATION			= 15;
		
		public static final int	ISOUTERREATION			= 16;
		
		/**
		 * The highest assigned value, 17; a new event should take 18 or above.
		 */
		public static final int	GetCropInfoFinish			= 17;
		
		
		
	}
	
	/** 下载文件错误原因返回枚举 **/
	public static class eFileDownloadErrStatus
	{
		/** 下载异常 **/
		public static final int	eFail_Err_Exception				= -13;
		/** 下载的文件和文件大小不匹配 **/
		public static final int	eFail_Err_Http_UnExpect_File_Size		= -14;
		/** HTTP错误 **/
		public static final int	eFail_Err_Http_Err					= -12;
		/** 文件或URL不存在 **/
		public static final int	eFail_File_Or_Url_Not_Found				= -11;
		/**  cancel**/
		public static final int	eFail_Err_Canceled									= -15;
		/** 未知错误 **/
		public static final int	eFail_Err_Unknown						= -16;
		/** 文件操作错误  **/
		public static final int	eFile_Access_Exception					= -17;		
	}
	
	/** 上传文件错误原因返回枚举 **/
	public static class eFileUploadErrStatus
	{
		/** MD5错误 **/
		public static final int	eFail_Err_Md5			= -11;
		/** 非文件 **/
		public static final int	eFail_Err_Not_A_File	= -12;
		/** 文件为空 **/
		public static final int	eFail_Err_File_Empty	= -13;
		/** 文件过大 **/
		public static final int	eFail_Err_File_Too_Large = -14;
		/** 上传数据包错误 **/
		public static final int	eFail_Err_Protocal = -15;
		/** 上传取消 **/
		public static final int	eFail_Err_Canceled = -16;
		/** 未知错误  **/
		public static final int	eFail_Err_Unknown = -17;
		/** 上传HTTP请求错误  **/
		public static final int	eFail_Err_Http = -18;
		
		/** 需要上传  **/
		public static final int	eFail_Need_Upload = -19;
		/** 网络断开  **/
		public static final int	eFail_Err_Network_Broken = -20;
		
		/**
		 * -21 is the lowest upload error. Upload codes -11 to -21 overlap the download codes -11
		 * to -17 with other meanings: -11 is an MD5 error here but file-or-URL-not-found for
		 * downloads. A code has to be read with the direction it came from.
		 */
		public static final int	eFail_Err_PackTimeOut = -21;
		
	}
	
	/** 机构部门是否与服务器端同步了状态 */
	public static class eDeptUpdateState {
		/** 未与服务器数据同步 **/
		public static final int NonUpdate = 0;
		/** 已与服务器数据同步 **/
		public static final int Updated = 1;
	}
	
	
	//群成员列表更新状态
	public static class eQGroupUserList
	{
		/**更新完成uc无变化**/
		public static final int	Uc_noChange					= 1;
		/**更新中**/
		public static final int	updating					= 0;
		/**更新失败**/
		public static final int	updateFail					= 2;
		/**更新完成**/
		public static final int	UpdateFinished			=4;
	}
	
	/**
	 * 群业务类型
	 */
	public static class eQGroupBiz
	{
		/**退出群成功**/
		public static final int	exitQGroupSuccess					= 0;
		/**退出群失败**/
		public static final int	exitQGroupFail					= 1;
		/**群名称变更**/
		public static final int	QGroupNameChangeNotice					= 2;
		/**群名称变更失败**/
		public static final int	QGroupNameChangeFail					= 3;
		/**邀请他人入群成功**/
		public static final int	QGroupInvitePersonJoinQGroupSuccess					= 4;
		/**邀请他人入群失败**/
		public static final int	QGroupInvitePersonJoinQGroupFail					= 5;
		/**群消息设置成功**/
		public static final int	setQGroupMsgSettingSuccess					= 6;
		/**群消息设置失败**/
		public static final int	setQGroupMsgSettingFail					= 7;
		/**群属性设置成功**/
		public static final int	setQGroupAttributeSuccess					= 8;
		/**群属性设置失败**/
		public static final int	setQGroupAttributeFail					= 9;
		/**踢人成功**/
		public static final int	QGroupKickUserSuccess					= 10;
		/**踢人失败**/
		public static final int	QGroupKickUserFail					= 11;
		/**无权限踢人**/
		public static final int	QGroupKickNoPower					= 12;
		/**踢人者不在群内**/
		public static final int	QGroupKickerNotIn					= 13;
		/**群公告变更**/
		public static final int	QGroupAnnounceChangeNotice					= 14;
		/**群用户发生变化**/
		/**updating更新中**/
		/**updateFail 更新失败**/
		/**Uc_noChange 更新完成uc无变化**/
		/**UpdateFinished 更新完成**/
		
		public static final int	userStatusChange					= 20;
		/**
		 * These list events take 21 to 25, while eQGroupUserList numbers the same states 0
		 * (updating), 1 (no change), 2 (fail) and 4 (finished). The mapping is not a fixed offset:
		 * 0→21, 1→22 and 2→23, but 4→24, so converting needs explicit cases.
		 */
		public static final int	QGroupUserList_updating					= 21;
		public static final int	QGroupUserList_Uc_noChange					= 22;
		public static final int	QGroupUserList_updateFail					= 23;
		public static final int	QGroupUserList_UpdateFinished					= 24;
		/**
		 * Has no counterpart in eQGroupUserList; it exists only in this group.
		 */
		public static final int	QGroupUserList_Uc_noExist					= 25;
		
		/**获取群信息接口成功**/
		public static final int	getQGroupInfoSuccess					= 26;
		/** QGroupInvitePersonJoinQGroupFail_ROOM_FULL **/
		public static final int	QGroupInvitePersonJoinQGroupFail_ROOM_FULL					= 27;
		/** QGroupInvitePersonJoinQGroupFail_NOT_EXIST **/
		public static final int	QGroupInvitePersonJoinQGroupFail_NOT_EXIST					= 28;
		/** USER_IS_NOT_ADMIN **/
		public static final int	QGroupInvitePersonJoinQGroupFail_USER_IS_NOT_ADMIN					= 29;
		/** USER_ALREADY_AT_ROOM **/
		public static final int	QGroupInvitePersonJoinQGroupFail_USER_ALREADY_AT_ROOM					= 30;
		/**群不存在**/
		public static final int	getQGroupInfoNotExist					= 31;
		/**群数据变更**/
		public static final int	QGroupDataChange					= 19;
	}

	/** 会话的存在情况 */
	public static class SessionBeingness {
		/** 不合法值 **/
		public static final int nvalid = 0;
		/** 存在**/
		public static final int exist = 1;
		/**不存在*/
		public static final int non_existent = -1;
	}

	/*会话业务类型**/
	public static class eSessionBiz
	{
		/**退出会话成功**/
		public static final int	exitSessionSuccess					= 0;
		/**退出会话失败**/
		public static final int	exitSessionFail					= 1;
		/**退出会话通知**/
		public static final int	exitSessionNotices					= 2;
		/**会话名称修改成功**/
		public static final int	sessionNameChangeSuccess					= 3;
		/**会话名称修改失败**/
		public static final int	sessionNameChangeFail					= 4;
		/**会话名称变更通知**/
		public static final int	sessionNameChangeNotices					= 5;
		/**邀请他人入会话组成功**/
		public static final int	sessionInvitePersonJoinSessionSuccess					= 6;
		/**邀请他人入会话失败**/
		public static final int	sessionInvitePersonJoinSessionFail					= 7;
		/**设置会话属性成功**/
		public static final int	setSessionAttributeSuccess					= 8;
		/**设置会话属性失败**/
		public static final int	setSessionAttributeFail					= 9;
		/**踢人成功**/
		public static final int	SessionKickUser					= 10;
		/**会话中有人被踢出通知**/
		public static final int	SessionKickUserNotices					= 11;
		/**踢出会话组成员失败**/
		public static final int	SessionKickUserFail					= 12;
		/** 会话有变化**/
		public static final int	sessionDataChange					= 13;
		/** 会话创建成功**/
		public static final int	sessionCreateSuccess					= 14;
		/** 会话创建失败**/
		public static final int	sessionCreateFail					= 15;
		/** 会话中加人超過上限 */
		public static final int	sessionInvitePersonJoinUserFullFail				= 16;
		/** 有人新加入会话 */
		public static final int	sessionInvitePersonJoinNotices				= 17;
		/** 會話不存在 */
		public static final int	session_group_not_exist									= 18;
		/** 加入會話成功*/
		public static final int	session_group_join_success							= 19;
		/** 加入會話失敗 */
		public static final int	session_group_join_fail									= 20;
		
		/**user update updating**/
		public static final int	SessionUserList_updating					= 21;
		
		/**user update Uc_noChange**/
		public static final int	SessionUserList_Uc_noChange					= 22;
		/**user update updateFail**/
		public static final int	SessionUserList_updateFail					= 23;
		/**user update UpdateFinished**/
		public static final int	SessionUserList_UpdateFinished					= 24;
	}
	
	/**
	 * 群的存在情况
	 */
	public static class QGroupBeingness{
		/** 不合法值 **/
		public static final int nvalid = 0;
		/** 存在**/
		public static final int exist = 1;
		/**不存在*/
		public static final int non_existent = -1;
	}
	
	/*******
	 * 业务类型枚举
	 *********/
	public static class eGetOfflineChatMsgBiz
	{
		/**获取单聊消息开始**/
		public static final int	getOfflineMsgStart					= 0;
		/**获取单聊消息**/
		public static final int	getSingleOfflineMsg					= 1;
		/**获取单聊消息失败**/
		public static final int	getSingleOfflineMsgFail					= 2;
		/**获取群组离线消息成功**/
		public static final int	getGroupOfflineMsgSuccess					= 3;
		/**获取群组离线消息失败**/
		public static final int	getGroupOfflineMsgFail					= 4;
		/**获取临时会话离线消息成功**/
		public static final int	getSessionOfflineMsgSuccess					= 5;
		/**获取临时会话离线消息失败**/
		public static final int	getSessionOfflineMsgFail					= 6;
		/**获取外部联系人消息失败**/
		public static final int	getOuterContactOfflineMsgFail					= 7;
		/**获取获取群通知离线消息失败**/
		public static final int	getQGroupNoticeOfflineMsgFail					= 8;
		/**获取会话通知离线消息失败**/
		public static final int	getSessionNoticeOfflineMsgFail					= 9;
		/**获取单、群全部离线消息完成**/
		public static final int	getOfflineMsgFinish					= 10;
		/**获取离线消息被取消**/
		public static final int	getOfflineMsgCanceled				= 11;
	}
	
	/**
	 * A non-static inner class holding compile-time constants, which are read through the class
	 * name without an instance. Unknown is 0, so a defaulted int reads as unknown.
	 */
	public class eSocialNoticeAction {
		public static final int unknown =0;
		/**申请融入**/
		public static final int apply = 1;
		/**邀请融入**/
		public static final int invite = 2;
		/**拒绝**/
		public static final int reject = 3;
		/**允许融入**/
		public static final int pass = 4;
	}
	
	/**
	 * 语音转换
	 */
	public class eConvertAudioType {
		/**
		 * Success is 0 and failures use 3300 to 3305 and 3316 to 3319. INPUT_PARA_ERROR (3300) is
		 * declared after 3305 and PARA_ERROR is a separate code (3316), so two different numbers
		 * both mean a parameter error.
		 */
		public static final int SUCCESS = 0;
		/** 内部转换错误 */
		public static final int CONVERT_ERROR = 3301;
		/** 鉴权失败 */
		public static final int VALIDATE_FAIL =3302;
		/** 后台转换错误 */
		public static final int SERVER_ERROR =3303;
		/** 上传数据超出范围 */
		public static final int GPS_TOO_LARGE =3304;
		/** 请求超出范围 */
		public static final int REQUEST_OVER_LIMIT =3305;
		/** 参数错误 */
		public static final int INPUT_PARA_ERROR =3300;
		/** 参数错误 */
		public static final int PARA_ERROR =3316;
		/** token失效 */
		public static final int TOKEN_ERROR =3317;
		/** 文件不存在 */
		public static final int FILE_NOT_EXIST =3318;
		/** 百度连接失败 */
		public static final int BAIDU_CONNECT_FAIL =3319;
		
	}
	/**
	 * 地理位置相关
	 */
	public static class LocationJsonKey{
		/**
		 * JSON key strings; org.json and similar readers match keys case-sensitively, so these
		 * literals must match the producer exactly.
		 */
		public static final String LOCATION = "location";
		/**
		 * Latitude and longitude are separate keys, read individually.
		 */
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String NAME = "name";
		public static final String ADDRESS = "address";
		/**
		 * The key under which one of the LocationCoordtype strings is stored.
		 */
		public static final String COORDTYPE = "coordtype";
	}
	
	/**
	 * 经纬度坐标 百度地图   高德地图  GPS
	 */
	public static class LocationCoordtype{
		/**
		 * Coordinate-type strings compared by value. bd09 and bd09ll are distinct strings, so a
		 * check for one does not accept the other.
		 */
		public static final String bd09 = "bd09"; 	//百度地图经纬度坐标
		public static final String bd09ll = "bd09ll";  	//百度经纬度坐标
		public static final String gcj02 = "gcj02";  	//国测局经纬度坐标
		/**
		 * The last coordinate type, lowercase like the others.
		 */
		public static final String wgs84 = "wgs84";  	//gps经纬度坐标
	}
	
	/**
	 * 班会班鈴相关
	 */
	public static class WorkMeetingJsonKey{
		/** 班会 **/
		public static final String MEETING = "workmeeting";
		/** 主题 **/
		public static final String TOPICAL = "topical";
	}
	
	/**
	 * 班鈴相关
	 */
	public static class WorkingTipJsonKey{
		/** 班鈴 **/
		public static final String WORKING_TIP = "workingtip";
		/** rid **/
		public static final String RID = "rid";
		/** createTime **/
		public static final String CREATE_TIME = "createTime";
		/** 主题 **/
		public static final String TOPICAL = "topical";
		/** 操作action **/
		public static final String ACTION = "action";
		/** 发起对象 **/
		public static final String SENDER = "sender";
		/** 接收对象 **/
		public static final String RECEIVERS = "receivers";
		/** 接收对象数量*/
	    public static final String RECEIVERS_NUM = "receiversNum";
	    /** 接收用户id*/
		public static final String RECEIVER_IDS = "receiveruids";
		/** 操作类型 **/
		public static final String TYPE = "type";
		/** 时间戳**/
		public static final String TIME_STAMP = "timeStamp";
	}
	
	/**
	 * 班会班鈴消息类型 
	 */
	public class WorkMetType{
		/** 班会 **/
		public static final int WORK_MEETING = 0;
		/** 班鈴 **/
		public static final int WORK_RING = 1;
	}
	
	/**
	 * 班会班鈴类型 
	 */
	public static class WorkMeetingType{
		/** 班会 **/
		public static final int WORK_MEETING = 0;
		/** 班鈴 **/
		public static final int WORK_RING = 1;
	}
	
	/**
	 * 班鈴类型 
	 */
	public static class WorkRingType{
	    /** 发起班鈴 **/
		public static final int INITIATE_RING = 1;
		/** 班鈴提示 **/
		public static final int ALART_RING = 2;
		/** 进入班会 **/
		public static final int GO_INTO_BY_RING = 3;
		/** 拒绝 **/
		public static final int REFUSE_RING = 4;
		/** 文字 **/
		public static final int REPLY_BY_RING = 5;
		/** 无回应 **/
		public static final int RING_NO_RESPONSE = 6;
	}
	/** 班鈴状态 **/
	public class WorkRingStatus{
		/** 接收 **/
		public static final int ACCEPT = 1;
		/** 拒绝**/
		public static final int REFUSE = 2;
		/** 文本 **/
		public static final int TEXT = 3;
		/** 待回复 **/
		public static final int BEGIN_RESPOSE = 4;
	}
	
	/**
	 * 语音播放状态
	 * */
	public static class AudioPlayStatus{
		/**
		 * Played is 0, so a defaulted int reads as already played and not as a playing state.
		 */
		public static final int Played =                0;
		public static final int Playing =               1;
		public static final int PausePlaying =          2;
		public static final int Paused =         		3;
		public static final int Replaying =         	4;
	}
	/**消息的纯文本展示**/
	public static class PlainText
	{
		/**图片**/
		public static final String IMAGEPLAIN = "[图片]";
		/**文件**/
		public static final String FILEPLAIN = "[文件]";
		/**定位**/
		public static final String LOCATIONPLAIN = "[位置]";
		/**链接**/
		public static final String URLPLAIN = "[链接]";
		/**语音**/
		public static final String VOICEPLAIN = "[语音]";
		/** 任务 **/
		public static final String TASKPLAIN = "[任务]";
		/** 班会 **/
		public static final String WORK_MEETING_PLAIN = "[班会]";
		/** 班鈴 **/
		public static final String WORK_RING_TIP_PLAIN = "[班铃提醒]";
		/** 班會 **/
		public static final String WORK_MEETING_TIP_PLAIN = "[班会提醒]";
	}
	
	/** 消息弹出菜单项id **/
	public static class PopuwindowId
	{
		/**
		 * Menu item ids 1 to 4, distinct within this group only.
		 */
		public static final int ID_RECALL			= 1;
		public static final int ID_NOTE				= 2;
		public static final int ID_COPY				= 3;
		public static final int ID_FORWORD_IMG		= 4;
	}
	
	/** 隐私标识 **/
	public static class PrivaceFlag
	{
		/**
		 * Public is 0, so a defaulted int reads as the public level.
		 */
		public static final int PRIVACY_FLAG_PUBLIC			= 0;
		public static final int PRIVACY_FLAG_INNER_PUBLIC	= 1;
		public static final int PRIVACY_FLAG_PRIVATE		= 2;
	}
	
	public static class DeleteOrStoreState
	{
		/**
		 * 1 and 2 only; a defaulted 0 is neither delete nor store.
		 */
		public static final int Delete				= 1;
		public static final int Store				= 2;
	}
	
	/**
	 * ALL is 0 and the three kinds are 1 to 3, so a defaulted int selects all.
	 */
	public static class DistinguishUserType
	{
		/*全部*/
		public static final int ALL = 0;
		
		/*组织*/
		public static final int Organize = 1;
		/*同事*/
		public static final int Colleague = 2;
		/*外部联系人*/
		public static final int OuterContact = 3;		
	}
	
	/** 
   * 群组类型
   * **/
  public static class eGroupType
  {
          /**正常*/
          public static final int normal   = 0;

          /**绑定任务*/
          public static final int bind_Task = 1;      
  }
  
  /** 会话附件请求码 **/
  public static class eDialogueAttachment
  {
          /**
           * Request codes for attachment pickers. Android's result callbacks match on these
           * numbers, so each must stay unique within one screen. Activity request codes must be
           * non-negative, and all values here are 0 or greater.
           */
          public static final int REQUEST_CODE_IMAGE                  = 0;
          public static final int REQUEST_CODE_PHOTO                  = 1;
          public static final int REQUEST_CODE_FILE                   = 2;
          public static final int REQUEST_CODE_VOICE                  = 3;
          public static final int REQUEST_CODE_PREVIEW                = 4;
          public static final int REQUEST_CODE_LOCATION               = 5;
          public static final int REQUEST_CODE_PREVIEW_UPLOAD_FILE    = 6;
          /**
           * 101 is well apart from the contiguous 0 to 6 above, so a new picker code can take 7
           * without clashing.
           */
          public static final int REQUEST_CODE_TASK                   = 101;
  }

}
