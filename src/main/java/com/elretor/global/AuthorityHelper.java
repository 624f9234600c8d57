/*
 * Holds a user's role id, three integer permission bitmasks, and creator, verify and inited flags,
 * and answers permission questions by testing single bits. Setters load the masks, and each check
 * shifts its mask right and keeps bit 0, so the answers follow whatever was last set.
 */
package com.elretor.global;

import java.io.Serializable;

public class AuthorityHelper implements Serializable{

	private static final long serialVersionUID = 1L;
	private static int ACM_DEPT_MANAGER = 12;
	private static int ACM_ENTER_ENTERPRISE_MANAGER = 15; 

	private int _roleid;
	private int _normal_authority;
	private int _im_authority;
	private int _manage_authority;
	private int creator;
	private int verify;
	private int inited;

	/**
	 * A new instance grants nothing because every mask is zero, yet it reports an initial account
	 * until setInited changes inited.
	 */
	public AuthorityHelper(){
		_roleid = 0;
		_normal_authority = 0;
		_im_authority = 0;
		inited = 1;
	}
	
	public void setRolid(int rolid)
	{
		_roleid = rolid;
	}
	
	public int getRolid()
	{
		return _roleid;
	}
	
	public void setNormalAuthority(int authority)
	{
		 _normal_authority = authority;
	}
	
	public void setIMAuthority(int authority)
	{
		_im_authority = authority;
	}
	
	/**
	 * Tests bit 8 of the given mask: 0x100 shifts to 1 and gives true, while 0xFF shifts to 0 and
	 * gives false.
	 */
	public boolean canEditMobile(int NormalAuthority)
	{
		int iFlag = NormalAuthority;
		iFlag = iFlag>>8;
		iFlag = iFlag & 0x01;
		return iFlag != 0;
	}
	/**
	 * 是否可以添加外部联系人
	 * @return
	 */
	public boolean canAddOuterUser(){
		if((_normal_authority & 1) == 0){
			return false;
		}
		return true;
	}
	/**
	 * 是否可以编辑手机或话机
	 * @return
	 */
	public boolean canEditMobile(){
		return  canEditMobile(_normal_authority);
	}
	
	/**
	 * Tests bit 19 of the IM mask; 0x80000 gives true.
	 */
	public boolean canCreateQGroup()
	{
		int iFlag = _im_authority;
		iFlag = iFlag>>19;
		iFlag = iFlag & 0x01;
		return iFlag != 0;
	}
	
	public boolean isAdmin()
	{
		// Tests bit 15 of the manage mask, so 0x8000 gives true.
		int iFlag = _manage_authority >> ACM_ENTER_ENTERPRISE_MANAGER;
		iFlag = iFlag & 0x01 ;
		return (iFlag == 1)? true:false;
	}
	
	public int getManageAuthority(){
		return _manage_authority;
	}
	
	public void setManageAuthority(int manage_authority){
		this._manage_authority = manage_authority;
	}

	public boolean getIsCorpCreator() {
		// Only the value 1 counts; any other creator or verify value reads as false.
		return creator == 1;
	}
	
	public boolean getIsCorpVerifer() {
		return verify == 1;
	}
	public boolean isInitialAccount(){
		return inited == 1;
	}
	public int getCreator() {
		return creator;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}
	public int getVerify() {
		return verify;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
	public int getInited() {
		return inited;
	}
	public void setInited(int inited) {
		this.inited = inited;
	}
	
}
