/*
 * Callback receiving upload progress as packet size, bytes uploaded so far, and file id.
 */
package com.elretor.network.net;

/**
 * 发送进度通知
 *
 *
 */
public interface IProgressNotification {

	public void progressChangeNotification(int packetSize, int currUploadSize,String fileId);
}
