package com.elretor.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆结果返回参数类
 */
public class CLoginRet
{
	
	/** 登陆返回结果码 */
	public short nRet;		// ///////////////登陆返回结果码
	  
	
	// 升级相关
	/** 登陆出错时的返回升级url */
	public String m_sUpdateUrl;	// ///////////////若返回码为版本更新，此字段为升级url
	/** 登陆出错时的返回提示信息，显示给用户 */
	public String m_sErrMsg;	// ///////////////登陆出错时的返回提示信息，显示给用户 

	/** cc号*/
	public int nCid = -1;
	/** uid*/
	public int nUid = -1;
	/** 机构号 */
	public int corpuc = -1;
	/** 管理权限 */
	public int regular_authority = -1;
	/** 重要权限  */
	public int im_authority = -1;
	/** 服务器时间 */
	public int ser_time = 0;
	/** soc连接socket密钥*/
	public byte[] sessionKey = new byte[16];
	/** 客户端服务策略*/
	public int clientPolicy = -1;
	/**
	 * Defaults to 0, whereas the id and authority fields above start at -1.
	 */
	public int selfMaxPriorityStatus = 0;
	//批量登陆
	public int collect_contact_list_uc;
	/**
	 * These have no initializer, so they start at 0.
	 */
	public int contact_list_uc;
	public int corpNum;

	/**
	 * Starts at 0, unlike regular_authority and im_authority, which start at -1.
	 */
	public int manage_authority;//管理权限

	// 多层架构相关
	/** 登录时查询到的用户cc号列表*/
	public List<Integer> cids = new ArrayList<Integer>();
	/**
	 * Unlike cids, the address and port arrays start null until they are filled in.
	 */
	public String[] ips;	// 存放返回的TCP ip数组
	public int[] ports;	// 存放返回的TCP 端口数组

	public String[] udpIps;	// 存放音视频的UDP ip数组
	public int[] udpPorts;	// 存放音视频的UDP 端口数组

    //端是否是隐式登陆
    public boolean bImplicitLogin;
}
