/*
 * Message operations for task conversations: wrapping text, audio and image content into
 * TMessageInfo, then saving, sending and downloading attachments; TaskMessageLogic implements it.
 */
package com.elretor.templus.mod;

import com.elretor.templus.entity.TMessageInfo;

public interface ITaskMessage {

	/**
	 * 包装文本消息
	 */
	public TMessageInfo getTextTMessageInfo(String text, long clientId);
	
	/**
	 * 包装语音文件消息
	 */
	public TMessageInfo getAudioTMessageInfo(String path, long clientId, int timeLength);

	/**
	 * 包装图片文件消息
	 */
	public TMessageInfo getImageTMessageInfo(String path, long clientId);
	
	/**
	 * 保存消息
	 */
	public void saveMessage(final TMessageInfo messageInfo);
	
	/**
	 * 发送消息
	 */
	public void sendMesssage(TMessageInfo messageInfo);
	
	/**
	 * 下载附件
	 */
	public void downloadMsgFile(TMessageInfo messageInfo);
	
	/**
	 * TaskMessageLogic answers by querying CLogicApi.isDownlown with this guid.
	 */
	public boolean isLoadMsgFile(String guid);
	
}
