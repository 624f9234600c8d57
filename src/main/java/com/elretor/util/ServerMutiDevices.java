/*
 * Builds the XML payloads the app forwards to the user's other devices, then passes them on
 * through CNetFacade. Each builder returns a document declaring UTF-8, with a root element holding
 * a FunctionType number taken from the constants below, an optional FunctionId and a Content
 * ver="1" element. Callers build the string first and then hand it to sendServerMutiDevices. The
 * class keeps no state beyond these constants.
 */
package com.elretor.util;

import com.elretor.base.CNetFacade;
import com.elretor.network.net.EngineConst;

/**
 * App内部向另一个手机或者平板转发消息
 */
public class ServerMutiDevices {
	
	/**
	 * FunctionId 1 and FunctionType 400 are written together by buildXmlForPicUploadNotify.
	 */
	public static final int FUNCTION_ID_SINGLECHATPIC = 1;
	
	public static final int FUNCTION_TYPE_SINGLECHATPIC = 400;
	
	// * App内部处理服务通知：群头像上传  
	public static final int FUNCTION_TYPE_GROUPPICTURE = 401;
	
	//* App内部处理服务通知：设备登录协同
	public static final int FUNCTION_TYPE_MUTIDEVICES = 402;
	
	//* App内部处理服务通知：群组资料变更同步
	public static final int FUNCTION_TYPE_MODIFY_GROUP = 403;
	
	//* App内部处理服务通知：移交群组
	public static final int FUNCTION_TYPE_TRANSFER_GROUP = 404;
	
	//* App内部处理服务通知：踢出群组
	public static final int FUNCTION_TYPE_KICK_GROUP = 405;
	
	//* App内部处理服务通知：创建群组
	public static final int FUNCTION_TYPE_NEW_GROUP = 406;
	
	//* App内部处理服务通知：加入群组
	public static final int FUNCTION_TYPE_JOIN_GROUP = 407;
	
	//* App内部处理服务通知：解散群组
	public static final int FUNCTION_TYPE_DISSOLVE_GROUP = 408;
	
	//* App内部处理服务通知：离开群组
	public static final int FUNCTION_TYPE_LEAVE_GROUP = 409;
	
	//* App内部处理服务通知：个人资料修改
	public static final int FUNCTION_TYPE_MODIFY_PERSONAL_INFO = 410;
	
	//* App内部处理服务通知：添加联系人到组
	public static final int FUNCTION_TYPE_ADD_CONTACT_PEOPLE_GROUP = 411;
	
	//* App内部处理服务通知：从联系人组删除联系人
	public static final int FUNCTION_TYPE_SUB_CONTACT_PEOPLE_GROUP = 412;
	
	//* App内部处理服务通知：修改联系人组属性
	public static final int FUNCTION_TYPE_MODIFY_CONTACT_PEOPLE_GROUP = 413;
	
	//* App内部处理服务通知：添加新联系人
	public static final int FUNCTION_TYPE_ADD_CONTACT_PEOPLE = 414;
	
	//* App内部处理服务通知：删除联系人
	public static final int FUNCTION_TYPE_SUB_CONTACT_PEOPLE = 415;
	
	//* App内部处理服务通知：移动联系人
	public static final int FUNCTION_TYPE_MOVE_CONTACT_PEOPLE = 416;
	
	//* App内部处理服务通知：邮件通知
	public static final int FUNCTION_TYPE_EMAIL_NOTICE = 500;
	
	 //App内部处理服务通知：语音会议邀请
	public static final int FUNCTION_TYPE_VOICE_INVITE = 900;
	
	//* App内部处理服务通知：日程提醒通知
	public static final int FUNCTION_TYPE_SCHEDULE_NOTICE = 1700;
	
	//* App内部处理服务通知：任务提醒通知
	public static final int FUNCTION_TYPE_TASK_NOTICE = 1800;
	
	//* App内部处理服务通知：横幅通知；
	public static final int FUNCTION_TYPE_BANNER = 1900;
	
	//* App内部处理服务通知：上传logfile文件的服务通知；
	public static final int FUNCTION_TYPE_UPLOAD_LOGFILE = 2000;
	
	//* App内部处理服务通知：匹配通讯录的服务通知；
	public static final int FUNCTION_TYPE_MATCH_CONTACTS = 2100;
	
	//* App内部处理服务通知：匹配通讯录中可能认识的人的服务通知；
	public static final int FUNCTION_TYPE_MATCH_CONTACTS_MAY_KNOW = 2200;
	
	//* App内部处理服务通知：企业用户通知；
	public static final int FUNCTION_TYPE_CORP_USER_NOTIFY = 2300;
	
	//* App内部处理服务通知：工作圈的提醒通知；
	public static final int FUNCTION_TYPE_WORK_RING = 2400;
	
	//* App内部处理服务通知：扫码登录授权请求推送；
	public static final int FUNCTION_TYPE_QR_LOGIN_AUTHORIZE_REQUEST = 2500;
	
	//* App内部处理服务通知：新推荐通知；
	public static final int FUNCTION_TYPE_NEW_RECOMM_NOTICE = 2600;
	
	//* App内部处理服务通知：新推荐联系人；
	public static final int FUNCTION_TYPE_NEW_RECOMM_CONTACTS = 2700;
	
	//* App内部处理服务通知：社交通知；
	public static final int FUNCTION_TYPE_SOCIALNOTIFY = 2800;
	
	// 转义XML特殊字符，避免用户输入破坏报文结构
	private static String escapeXml(String s){
		// Each of the five XML special characters becomes its entity, so Tom's <b> becomes
		// Tom&apos;s &lt;b&gt;.
		if(s == null){
			return null;
		}
		// "&" must be replaced first. Otherwise the entities added by later steps would be escaped
		// again, e.g. "<" would end up as "&amp;lt;". Null passes through and is then concatenated
		// as the text "null".
		return s.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	
	/**
	 * Writes 410 as a literal, the value of FUNCTION_TYPE_MODIFY_PERSONAL_INFO. The signature is
	 * escaped, so A&B becomes <Signature>A&amp;B</Signature>, and null becomes the text null.
	 */
	public static String buildXmlForModifyPersonalInfo(String curWorkSign){
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<root>";
		data = data + "<FunctionType>410</FunctionType>";
		data = data + "<Content ver=\"1\">";
		data = data + "<Signature>" + escapeXml(curWorkSign) + "</Signature>";
		data = data + "</Content>";
		data = data + "</root>";

		return data;
	}
	
	/**
	 * Same 410 payload as the signature builder, carrying only the escaped mobile number.
	 */
	public static String buildXmlForModifyPersonalMobile(String Mobile){
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<root>";
		data = data + "<FunctionType>410</FunctionType>";
		data = data + "<Content ver=\"1\">";
		data = data + "<Mobile>" + escapeXml(Mobile) + "</Mobile>";
		data = data + "</Content>";
		data = data + "</root>";

		return data;
	}
	
	/**
	 * The head picture is an int, so it is written without escaping.
	 */
	public static String buildXmlForModifyPersonalHead(int HeadPic){
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<root>";
		data = data + "<FunctionType>410</FunctionType>";
		data = data + "<Content ver=\"1\">";
		data = data + "<HeadPic>" + HeadPic + "</HeadPic>";
		data = data + "</Content>";
		data = data + "</root>";

		return data;
	}
	
	/**
	 * The payload carries uId and md5 under FunctionType 400 and FunctionId 1; md5 is inserted as
	 * given.
	 */
	public static String buildXmlForPicUploadNotify(int cId, int uId, String md5){
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<root>";
		data = data + "<FunctionType>" +FUNCTION_TYPE_SINGLECHATPIC+"</FunctionType>";
		data = data + "<FunctionId>"+FUNCTION_ID_SINGLECHATPIC+"</FunctionId>";
		data = data + "<Content ver=\"1\">";
		data = data + "<Uid>"+uId+"</Uid>";
		data = data + "<Md5>"+md5+"</Md5>";
		data = data + "</Content>";
		data = data + "</root>";
		
		return data;
	}
	
	
	public static String buildXmlForPicUploadQGroupNotifyOtherDevices(int cId, int uId,int QGroupId, String md5){
		// The download path is built from the ids and md5 by VersionHelper and converted with
		// convert2XMLParam before it goes into Url; QGroupId and md5 are written directly.
		String realPath = VersionHelper.getQGroupImageDownloadPath(cId, uId, QGroupId, md5);
		realPath = VersionHelper.convert2XMLParam(realPath);
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<root>";
		data = data + "<FunctionType>"+FUNCTION_TYPE_GROUPPICTURE+"</FunctionType>";
		data = data + "<Content ver=\"1\">";
		data = data + "<QGroupId>"+QGroupId+"</QGroupId>";
		data = data + "<Url>"+realPath+"</Url>";
		data = data + "<Md5>"+md5+"</Md5>";
		data = data + "</Content>";
		data = data + "</root>";
		
		return data;
	}
	
	/**
	 * Carries only FunctionType 402 and an empty Content element, so the receiver gets no fields
	 * beyond the type.
	 */
	public static String buidXmlLoginMutidevices(){
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<root>";
		data = data + "<FunctionType>"+FUNCTION_TYPE_MUTIDEVICES +"</FunctionType>";
		data = data + "<Content ver=\"1\">";
		data = data + "</Content>";
		data = data + "</root>";
		return data;
	}
	
	public static void sendServerMutiDevices(String data){
		// Hands the finished text to the CNetFacade instance; nothing is checked here, so a
		// payload is sent as built.
		CNetFacade.GetInst().sendServerMutiDevices(data);
	}
	
	//二人组建立临时语音会议室，通知对方
	public static String buildXmLForTimelyTalkNotifyOthers(long lRoomId,int groupId,int cid,int uid,int chartype,int functionId,String timelytalk_ip,String timelytalk_port){
		// Unlike the other builders, this one uses a Root element name and takes FunctionId from
		// the caller. It fills SenderId from EngineConst.uId, and inserts ip and port as given.
		String data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		data = data + "<Root>";
		data = data + "<FunctionType>"+FUNCTION_TYPE_VOICE_INVITE+"</FunctionType>";
		data = data + "<FunctionId>"+functionId+"</FunctionId>";
		data = data + "<Content ver=\"1\">";
		data = data + "<CmdType>72</CmdType>";
		data = data + "<ChatType>"+chartype+"</ChatType>";
		data = data + "<SenderId>"+ EngineConst.uId+"</SenderId>";
		data = data + "<SessionId>"+groupId+"</SessionId>";
		data = data + "<AudioMeetingRoomId>"+lRoomId+"</AudioMeetingRoomId>";
		data = data + "<AudioMeetingType>2</AudioMeetingType>";
		data = data + "<AudioSrvIp>"+timelytalk_ip+"</AudioSrvIp>";
		data = data + "<AudioSrvPort>"+timelytalk_port+"</AudioSrvPort>";
		// Integer division turns milliseconds into whole seconds, so 12,999 ms gives 12.
		data = data + "<TimeStamp>"+ System.currentTimeMillis()/1000+"</TimeStamp>";
		// The member list is always sent empty.
		data = data +  "<AudioMeetingMembers></AudioMeetingMembers>";
		data = data + "</Content>";
		data = data + "</Root>";
		
		return data;
	}

}
