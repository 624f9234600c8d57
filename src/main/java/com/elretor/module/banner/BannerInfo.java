/*
 * Holds one banner ad's id, title, start and end times, delete strategy, image and link addresses,
 * and close time, with plain getters, setters and a toString for logging. fromJson builds an
 * instance from the object under the "ad" key of a JSON reply.
 */
package com.elretor.module.banner;

import org.json.JSONObject;

public class BannerInfo
{
	private int		nId;		            //广告id
	private String	sTitle;		                //广告标题
	private int		nStartTime;	                //广告开始时间
	private int		nEndTime;		            //广告结束时间
	private int		nDeleStrategy;	            //删除策略
	private String	sImageUrl;		            //图片URL
	private String	sLinkUrl;		            //链接URL
	/**
	 * fromJson never fills this field, so it stays 0 unless setCloseTime is called.
	 */
	private int nCloseTime;
	

	public int getId()
	{
		return nId;
	}


	public void setId( int id )
	{
		nId = id;
	}


	public String getTitle()
	{
		return sTitle;
	}


	public void setTitle( String title )
	{
		sTitle = title;
	}


	public int getStartTime()
	{
		return nStartTime;
	}


	public void setStartTime( int startTime )
	{
		nStartTime = startTime;
	}


	public int getEndTime()
	{
		return nEndTime;
	}


	public void setEndTime( int endTime )
	{
		nEndTime = endTime;
	}


	public int getDeleteStrategy()
	{
		return nDeleStrategy;
	}


	public void setDeleteStrategy( int nDeleStrategy )
	{
		this.nDeleStrategy = nDeleStrategy;
	}


	public String getImageUrl()
	{
		return sImageUrl;
	}


	public void setImageUrl( String imageUrl )
	{
		sImageUrl = imageUrl;
	}


	public String getLinkUrl()
	{
		return sLinkUrl;
	}


	public void setLinkUrl( String linkUrl )
	{
		sLinkUrl = linkUrl;
	}
	
	public int getCloseTime()
	{
		return nCloseTime;
	}


	public void setCloseTime( int closeTime )
	{
		nCloseTime = closeTime;
	}


	@Override
	public String toString()
	{
		return "BannerInfo{" +
				"nId=" + nId +
				", sTitle='" + sTitle + '\'' +
				", nStartTime=" + nStartTime +
				", nEndTime=" + nEndTime +
				", nDeleStrategy=" + nDeleStrategy +
				", sImageUrl='" + sImageUrl + '\'' +
				", sLinkUrl='" + sLinkUrl + '\'' +
				", nCloseTime=" + nCloseTime +
				'}';
	}



	/**
	 * Expects {"ad": {id, title, startTime, endTime, deleteStrategy, imageURL, linkURL}}. If the
	 * "ad" key or any of these fields is missing or can't be converted, the exception is printed
	 * and null is returned instead of a half-filled object. Callers must therefore check for null.
	 */
	public static BannerInfo fromJson(JSONObject json){
		BannerInfo info = null;
		try{
			JSONObject jsonObject = json.getJSONObject("ad");
			info = new BannerInfo();
			info.setId( jsonObject.getInt( "id" ) );
			info.setTitle( jsonObject.getString( "title" ) );
			info.setStartTime( jsonObject.getInt( "startTime" ) );
			info.setEndTime( jsonObject.getInt( "endTime" ) );
			info.setDeleteStrategy( jsonObject.getInt( "deleteStrategy" ) );
			info.setImageUrl( jsonObject.getString( "imageURL" ) );
			info.setLinkUrl( jsonObject.getString( "linkURL" ) );

		}
		catch( Exception e )
		{
			e.printStackTrace();
			info = null;
		}
		return info;
	}
}
