/*
 * Callbacks shared by QrCodeRequest and GroupQrCodeRequest for a decoded image, an undecodable
 * body, or a non-zero status.
 */
package com.elretor.common.group;

public interface QrCodeListener {
    // 获取二维码成功
    void onQrCode(QrCodeResult result);

    // 获取二维码失败
    void onFail(QrCodeResult result);

    // 获取二维码超时
    void onTimeOut(QrCodeResult result);
}
