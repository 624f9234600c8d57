/*
 * Carries one QR code outcome to a QrCodeListener. Type is always set, GroupQrCodeRequest also
 * sets groupId, and the bitmap is set only on success.
 */
package com.elretor.common.group;

import android.graphics.Bitmap;

public class QrCodeResult {
    private Bitmap bitmap;
    private int groupId;//群聊的所有Id
    private int type;   //事件类型

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setType(int type) {
        this.type = type;
    }
}
