package com.elretor.common;

/**
 * One file transfer: the server id (md5) and the local file name, the chat it belongs to
 * (targetId, chatType), a cache key, the size, the transfer flag and the file type (13 image,
 * 14 voice, 15 file); sourceId and sourceType name where a forwarded file comes from (0 when
 * not forwarded).
 */
public class BaseEntry {

	public String md5;
	public String fileName;
	public int targetId;
	public String cacheKey;
	public int fileSize;
	public boolean transferFlag;
	public int chatType;
	public int fileType;
	public int sourceId;
	public int sourceType;
	/** The guid of the task that runs the transfer. */
	public String taskGuid;

	public BaseEntry(String md5, String fileName, int targetId, String cacheKey, int fileSize, boolean transferFlag,
			int chatType, int fileType) {
		this.md5 = md5;
		this.fileName = fileName;
		this.targetId = targetId;
		this.cacheKey = cacheKey;
		this.fileSize = fileSize;
		this.transferFlag = transferFlag;
		this.chatType = chatType;
		this.fileType = fileType;
	}
}
