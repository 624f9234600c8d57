/*
 * Pairs an avatar's image bytes with an int download status; the byte array is stored and returned
 * as given, not copied.
 */
package com.elretor.util;

/**
 * 保存头像数据及其下载状态
 */
public class PhotoStatus {
	
	private byte[] photo_byte ;
	private int status;

	
	public PhotoStatus(){
		photo_byte = null;
		// -1 is the status of an object built without data.
		status = -1;
	}
	
	public PhotoStatus(byte[] photo,int status){
		 this.photo_byte = photo;
		 this.status = status;
	}

	public byte[] getPhoto(){
		return this.photo_byte;
	}

	public void setPhoto(byte[] photo){
		this.photo_byte = photo;
	}
	
	public int getPhotoDownloadStatus(){
		return this.status;
	}

	public void setPhotoDownloadStatus(int flag){
		this.status = flag;
	}
}
