/*
 * Holds one voice-room member's ids, gender, name, speaking flag, a redraw flag and a head-picture
 * status. VoiceUserAdapter writes these fields on the UI thread and PhotoDownLoad's download
 * threads write the status. The class is plain state with getters and setters, and the speaking
 * flag has two pairs of accessors.
 */
package com.elretor.voicechat;

public class VoiceChatRoomUser
{
	/**
	 * These are the values stored in hasPhoto. The adapter sets HAS_PHOTO or DOWNLOADING when a
	 * row should load, and a download thread sets FINISH or NO_PHOTO. Only NO_PHOTO makes the
	 * adapter draw the gender-based default face.
	 */
	public static final int PHOTO_STATUS_NO_PHOTO = 0;
	public static final int PHOTO_STATUS_HAS_PHOTO = 1;
	public static final int	PHOTO_STATUS_DOWNLOADING_PHOTO = 2;
	public static final int	PHOTO_STATUS_FINISH_PHOTO = 3;
	
	private	int			uid;
	/*
	 1: male
	 0: female
	 */
	private	int			gender;
	
	private	int			cid;
	
	private	String		name;
	private	boolean		isSpeaking;
	/**
	 * Set true by the adapter when a row should reload and cleared again in getView. The
	 * parameterized constructor starts it as false.
	 */
	private	boolean 	isUpdate; 
	/**
	 * Holds a PHOTO_STATUS value, not a count or flag. Both constructors start it at
	 * PHOTO_STATUS_HAS_PHOTO.
	 */
	private	int			hasPhoto;  
	
	/**
	 * 默认设置为有头像
	 */
	public	VoiceChatRoomUser()
	{
		hasPhoto = PHOTO_STATUS_HAS_PHOTO;
	}
	
	public	VoiceChatRoomUser(final int uid, final int gender, final int cid,
			final String name, final boolean speaks)
	{
		this.uid = uid;
		this.gender = gender;
		this.cid = cid;
		this.name = name;
		this.isSpeaking = speaks;
		this.isUpdate = false;
		this.hasPhoto = PHOTO_STATUS_HAS_PHOTO;
	}
	
	/**
	 * 设置头像下载状态
	 * @param status
	 */
	public	void	setPhotoStatus(final int status)
	{
		this.hasPhoto=	status;
	}
	
	/**
	 * 获取头像下载状态
	 */
	public	int		getPhotoStatus()
	{	
		return	this.hasPhoto;
	}
	
	/**
	 * 获取要刷新的用户
	 * @return
	 */
	public	boolean	getIsUpdate()
	{
		return	this.isUpdate;
	}
	
	public	void	setIsUpdate(final boolean isUpdate)
	{
		this.isUpdate= isUpdate;
	}
	
	public	boolean		isSpeaking()
	{
		return	isSpeaking;
	}
	
	public	void	setSpeaking(final boolean status)
	{
		this.isSpeaking= status;
	}
	
	/**
	 * 1: male
	 * 0:female
	 * @return
	 */
	public	int		getGender()
	{
		return	gender;
	}
	
	/**
	 * 1: male
	 * 0:female
	 */
	public	void	setGender(final int gender)
	{
		this.gender = gender;
	}
	
	public	int		getCid()
	{
		return	cid;
	}
	
	public	void	setCid(final int cid)
	{
		this.cid = cid;
	}
	
	public	int		getUid()
	{
		return	uid;
	}
	
	public	void	setUid(final int uid)
	{
		this.uid = uid;
	}
	
	public	String	getName()
	{
		return	name;
	}
	
	public	void	setName(final String name)
	{
		this.name = name;
	}
	public	boolean		getSpeekStatus()
	{
		return	isSpeaking;
	}
	
	public	void	setSpeakStatus(boolean status)
	{
		isSpeaking = status;
	}
	
	public	String	toString()
	{
		String entryString = "Inner [uid=" + uid + ", gender=" + gender
				+ ", cid=" + cid + ", name=" + name + ", isSpeaking="
				+ isSpeaking +"hasPhoto:"+this.hasPhoto + "]";
		
		return	entryString;
	}
}
