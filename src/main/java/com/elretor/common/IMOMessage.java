/*
 * Models one chat message: a type (default 12), a direction (default 1), an optional JSON body, an
 * origin flag and one payload object in m_oExternData. Each create*ExtData method replaces the
 * payload with a new instance of one subtype and returns it; the get*ExtData methods cast that
 * same field. A getter for a subtype other than the one last created throws ClassCastException,
 * and every getter returns null before any create. getKey folds the payload's chat type with its
 * user or group id into one long, and dispose releases the payload and the JSON body.
 */
package com.elretor.common;

import org.json.JSONObject;

public class IMOMessage
{
	private int	     m_eMsgType		  = 12;
	
	private int	     m_nDirection		  = 1;
	
	/**
	 * The one payload slot shared by all create and get pairs; creating a new payload discards the
	 * previous one.
	 */
	private BaseData m_oExternData	  = null;
	
	private JSONObject jsonMessage = null;
	
	private boolean needOrigin = false;
	
	public int getMsgType()
	{
		return m_eMsgType;
	}
	
	public void setMsgType(int eMsgType)
	{
		m_eMsgType = eMsgType;
	}
	
	public boolean getOriginFlag()
	{
		return needOrigin;
	}
	
	public void setOriginFlag(boolean bFlag)
	{
		needOrigin = bFlag;
	}

	public int getDirection()
	{
		return m_nDirection;
	}
	
	public void setDirection(int nDirection)
	{
		m_nDirection = nDirection;
	}
	
	public TxtData createTxtExtData()
	{
		m_oExternData = new TxtData();
		return (TxtData) m_oExternData;
	}
	
	/**
	 * Only a cast, so it fails with ClassCastException when the payload was created as another
	 * subtype.
	 */
	public TxtData getTxtExtData()
	{
		return (TxtData) m_oExternData;
	}
	
	public ImgData createImgExtData()
	{
		m_oExternData = new ImgData();
		return (ImgData) m_oExternData;
	}
	
	public VideoData createVideoExtData() {
		m_oExternData = new VideoData();
		return (VideoData) m_oExternData;
	}
	
	public ImgData getImgExtData()
	{
		return (ImgData) m_oExternData;
	}

	public FileData getFileExtData()
	{
		return (FileData) m_oExternData;
	}
	
	public VideoData getVideoExtData() {
		return (VideoData) m_oExternData;
	}
	
	public FileData createFileExtData()
	{
		m_oExternData	= new FileData();
		return (FileData)m_oExternData;
	}
	
	public AudioData createAudioExtData()
	{
		m_oExternData	= new AudioData();
		return (AudioData)m_oExternData;
	}
	
	public AudioData getAudioExtData()
	{
		return (AudioData)m_oExternData;
	}
	
	public LocationData createLocationExtData()
	{
		m_oExternData	= new LocationData();
		return (LocationData)m_oExternData;
	}
	
	public LocationData getLocationExtData()
	{
		return (LocationData) m_oExternData;
	}
	
	public BaseData getExtData()
	{
		return m_oExternData;
	}
	
	/**
	 * Fields shared by every payload: record and server ids, routing ids (cid, uid, gid), chat
	 * type, a guid, URL flags and the forward source fields.
	 */
	public static class BaseData
	{
		private long		m_lRecdId		= 0;
		private long		m_rcall_lRecdId;
		private long		m_lSrvMsgId	= 0;
		
		private int			m_nCid			    = 0;                  //用传过来的cid
		private int			m_nUid		        = 0;                  //传过来的uid
		private int			m_nGid			= 0;            //group
		/**
		 * Default chat type 1 makes getKey use the uid branch.
		 */
		private int			m_nChatType		= 1;
		
		private String		 sGuid	    = null;
		
		private String      urlToBeParsed;
		
		/**
		 * 转发 fromCid
		 */
		private int             m_forWard_from_nCid			    = 0;
		
		/**
		 * 转发 fromUid
		 */
		private int             m_forWard_from_nUid              = 0;
		
		/**
		 * 转发 fromGid
		 */
		private int             m_forWard_from_nGid			    = 0;
		
		/**
		 * 转发 fromnChatType
		 */
		private int             m_forWard_from_nMsgChatType      = 1;
		
		
		/**
		 * 是否是转发消息
		 */
		private boolean         isForWard;
		
		private boolean isURL = false;
		

		public long getRecdId()
		{
			return m_lRecdId;
		}
		
		public long getM_rcall_lRecdId() {
			return m_rcall_lRecdId;
		}

		public void setM_rcall_lRecdId(long m_rcall_lRecdId) {
			this.m_rcall_lRecdId = m_rcall_lRecdId;
		}

		public void setRecdId(long lRecdId)
		{
			m_lRecdId = lRecdId;
		}
		
		public boolean getIsUrl()
		{
		    return isURL;
		}
		
		public void setIsURL(boolean isURL)
		{
		    this.isURL = isURL;
		}
		
		public String getUrlToBeParsed()
		{
		    return urlToBeParsed;
		}
		
		public void setUrlToBeParsed(String urlToBeParsed)
		{
		   this.urlToBeParsed = urlToBeParsed;
		}
		
		public long getSrvMsgId()
		{
			return m_lSrvMsgId;
		}
		
		public void setSrvMsgId(long lSrvMsgId)
		{
			m_lSrvMsgId = lSrvMsgId;
		}
		
		public int getCid()
		{
			return m_nCid;
		}
		
		public void setCid(int nCid)
		{
			m_nCid = nCid;
		}
		
		public int getUid()
		{
			return m_nUid;
		}
		
		public void setUid(int nUid)
		{
			m_nUid = nUid;
		}
		
		public int getGid()
		{
			return m_nGid;
		}
		
		public void setGid(int nGid)
		{
			m_nGid = nGid;
		}
		
		public int getChatType()
		{
			return m_nChatType;
		}
		
		public void setChatType(int nChatType)
		{
			m_nChatType = nChatType;
		}
		
		public String getGuid()
		{
			return sGuid;
		}
		
		public void setGuid(String sGuid)
		{
			this.sGuid = sGuid;
		}
		
		
		/**
		 * 转发 fromCid
		 */
		public int getM_forWard_from_nCid()
		{
			return m_forWard_from_nCid;
		}
		
		public void setM_forWard_from_nCid(int m_forWard_from_nCid)
		{
			this.m_forWard_from_nCid = m_forWard_from_nCid;
		}
		
		/**
		 * 转发 fromUid
		 */
		public int getM_forWard_from_nUid()
		{
			return m_forWard_from_nUid;
		}
		
		
		public void setM_forWard_from_nUid(int m_forWard_from_nUid)
		{
			this.m_forWard_from_nUid = m_forWard_from_nUid;
		}
		
		/**
		 * 转发 fromGid
		 */
		public int getM_forWard_from_nGid()
		{
			return m_forWard_from_nGid;
		}
		
		public void setM_forWard_from_nGid(int m_forWard_from_nGid)
		{
			this.m_forWard_from_nGid = m_forWard_from_nGid;
		}
		
		/**
		 * 转发 nChatType
		 */
		public int getM_forWard_nMsgChatType()
		{
			return m_forWard_from_nMsgChatType;
		}
		
		public void setM_forWard_nMsgChatType(int m_forWard_from_nMsgChatType)
		{
			this.m_forWard_from_nMsgChatType = m_forWard_from_nMsgChatType;
		}
		
		
		public boolean isForWard()
		{
			return isForWard;
		}
		
		public void setForWard(boolean isForWard)
		{
			this.isForWard = isForWard;
		}
		
		/**
		 * Puts the chat type in the upper 32 bits and an id in the lower 32: uid for type 1, gid
		 * for types 2 and 3, the constant 0xb for type 4, and -1 for any other type. For example
		 * type 1 with uid 5 gives 4294967301, and type 2 with gid 7 gives 8589934599. A negative
		 * id is sign-extended by the OR and overwrites the upper bits.
		 */
		public long getKey()
		{
			long lKey = 0;
			lKey = m_nChatType;
				
			switch(m_nChatType)
			{
				case 1:
				{
					lKey = (lKey << 32) | m_nUid;
					break;
				}
				case 2:
				case 3:
				{
					lKey = (lKey << 32) | m_nGid;
					break;
				}
				case 4:
				{
					lKey = (lKey << 32) | 0xbL;
					break;
				}
				default:
				{
					lKey = -1;
				}
			}
	
			return lKey;
		}
		
		/**
		 * Does nothing here; subclasses override it to null their own fields.
		 */
		public void dispose()
		{

		}
	}
	
	//文件
	public static class FileData extends BaseData
	{
		private String sMd5			   = null;
		private String sExt			   = null;
		private int	   size			   = 0;
		private String sLocalFilePath  = null;
		
		public FileData()
		{

		}
		
		public String getMd5()
		{
			return sMd5;
		}
		
		public void setMd5(String sMd5)
		{
			this.sMd5 = sMd5;
		}
		
		public String getExt()
		{
			return sExt;
		}
		
		public void setExt(String sExt)
		{
			this.sExt = sExt;
		}
		
		public int getSize()
		{
			return size;
		}
		
		public void setSize(int size)
		{
			this.size = size;
		}
		
		public String getLocalFilePath()
		{
			return sLocalFilePath;
		}
		
		public void setLocalFilePath(String sLocalFilePath)
		{
			this.sLocalFilePath = sLocalFilePath;
		}
		
		/**
		 * Nulls the string fields only; size and the BaseData fields keep their values.
		 */
		public void dispose()
		{			
			sMd5			  = null;
			sExt              = null;
			sLocalFilePath    = null;
		}
	}
	
	
	public static class VideoData extends BaseData
	{
		private String sMd5		      = null;  //文件id
		private String sExt			  = null;
		private int	   size			  = 0;
		private String sLocalFilePath = null;
		
		public VideoData()
		{

		}
		
		public String getMd5()
		{
			return sMd5;
		}
		
		public void setMd5(String sMd5)
		{
			this.sMd5 = sMd5;
		}
		
		public String getExt()
		{
			return sExt;
		}
		
		public void setExt(String sExt)
		{
			this.sExt = sExt;
		}
		
		public int getSize()
		{
			return size;
		}
		
		public void setSize(int size)
		{
			this.size = size;
		}
		
		public String getLocalFilePath()
		{
			return sLocalFilePath;
		}
		
		public void setLocalFilePath(String sLocalFilePath)
		{
			this.sLocalFilePath = sLocalFilePath;
		}
		
		/**
		 * Nulls the string fields only; size and the BaseData fields keep their values.
		 */
		public void dispose()
		{
			sMd5		     = null;
			sExt             = null;
			sLocalFilePath   = null;
		}
	}
	
	public static class ImgData extends BaseData
	{
		private String sMd5		      = null;
		private String preMd5	      = null;
		private String sExt			  = null;
		private int	   size			  = 0;
		private String sLocalFilePath = null;
		
		public ImgData()
		{

		}
		
		public String getPreMd5()
		{
			return preMd5;
		}	
		
		public void setPreMd5(String preMd5)
		{
			this.preMd5 = preMd5;
		}	
		
		public String getMd5()
		{
			return sMd5;
		}
		
		public void setMd5(String sMd5)
		{
			this.sMd5 = sMd5;
		}
		
		public String getExt()
		{
			return sExt;
		}
		
		public void setExt(String sExt)
		{
			this.sExt = sExt;
		}
		
		public int getSize()
		{
			return size;
		}
		
		public void setSize(int size)
		{
			this.size = size;
		}
		
		public String getLocalFilePath()
		{
			return sLocalFilePath;
		}
		
		public void setLocalFilePath(String sLocalFilePath)
		{
			this.sLocalFilePath = sLocalFilePath;
		}
		
		/**
		 * Nulls both digests, the extension and the local path; size keeps its value.
		 */
		public void dispose()
		{
			sMd5		     = null;
			preMd5	         = null;
			sExt             = null;
			sLocalFilePath   = null;
		}
	}
	
	public static class LocationData extends BaseData
	{
		private String sName		= null;
		private String sAddress		= null;
		private String sLongitude	= null;
		private String sLatitude	= null;
		
		public LocationData()
		{
			
		}
		
		public void setName(String name)
		{
			this.sName = name;
		}
		
		public String getName()
		{
			return sName;
		}
		
		public void setAddress(String address)
		{
			this.sAddress = address;
		}
		
		public String getAddress()
		{
			return sAddress;
		}
		
		public void setLongitude(String longitude)
		{
			this.sLongitude = longitude;
		}
		
		public String getLongitude()
		{
			return sLongitude;
		}
		
		public void setLatidue(String latidue)
		{
			this.sLatitude = latidue;
		}
		
		public String getLatidue()
		{
			return sLatitude;
		}
		
		/**
		 * Unlike the other payload types, it also calls BaseData.dispose, which is currently
		 * empty.
		 */
		public void dispose()
		{
			sName	    = null;
			sAddress    = null;
			sLatitude   = null;
			sLongitude  = null;
			
			super.dispose(); 
		}
	}
	
	/**
	 * Adds no fields of its own; a text payload carries only what BaseData holds.
	 */
	public static class TxtData extends BaseData
	{
		
	}
	
	public static class AudioData extends BaseData
	{
		private String sMd5				= null;
		private String sExt				= null;
		private int    size				= 0;
		private String sLocalFilePath	= null;
		private long   duration			= 0;
		private int    audioMode		= 2;//默认为录音并发送模式，type=2
		
		public AudioData()
		{
			
		}
		
		public String getMd5()
		{
			return sMd5;
		}
		
		public void setMd5(String sMd5)
		{
			this.sMd5 = sMd5;
		}
		
		public String getExt()
		{
			return sExt;
		}
		
		public void setExt(String sExt)
		{
			this.sExt = sExt;
		}
		
		public int getSize()
		{
			return size;
		}
		
		public void setSize(int size)
		{
			this.size = size;
		}
		
		public String getLocalFilePath()
		{
			return sLocalFilePath;
		}
		
		public void setLocalFilePath(String sLocalFilePath)
		{
			this.sLocalFilePath = sLocalFilePath;
		}
		
		public long getDuration()
		{
			return duration;
		}
		
		public void setDuration(long duration)
		{
			this.duration = duration;
		}
		
		/**
		 * Nulls the string fields; duration, size and audioMode keep their values.
		 */
		public void dispose()
		{
			sMd5	         = null;
			sExt    	     = null;
			sLocalFilePath   = null;
		}

		public int getAudioMode()
		{
			return audioMode;
		}

		public void setAudioMode(int audioMode)
		{
			this.audioMode = audioMode;
		}

		/**
		 * True only for mode 2, which is also the default, so a new AudioData reports true until
		 * setAudioMode changes it.
		 */
		public boolean isRecordAndSendingMode()
		{
			return (audioMode == 2);
		}
	}

	public JSONObject getJsonMessage() {
		return jsonMessage;
	}

	public void setJsonMessage(JSONObject jsonMessage) {
		this.jsonMessage = jsonMessage;
	}
	
	/**
	 * Same packing as BaseData.getKey, but read through getExtData, so it throws
	 * NullPointerException when no payload has been created.
	 */
	public long getKey()
	{
		long lKey = 0;
		lKey = getExtData().getChatType();
			
		switch(getExtData().getChatType())
		{
			case 1:
			{
				lKey = (lKey << 32) | getExtData().getUid();
				break;
			}
			case 2:
			case 3:
			{
				lKey = (lKey << 32) | getExtData().getGid();
				break;
			}
			case 4:
			{
				lKey = (lKey << 32) | 0xbL;
				break;
			}
			default:
			{
				lKey = -1;
			}
		}

		return lKey;
	}
	
	/**
	 * Disposes the payload before dropping it, so the subtype's own dispose runs; calling this
	 * twice is harmless.
	 */
	public void dispose()
	{
		if (m_oExternData != null)
		{
			m_oExternData.dispose();
			m_oExternData = null;
		}
		jsonMessage = null;
	}
}
