/*
 * Gives a stored QR code bitmap, for a corporation or a user, and when one is found also reports
 * it to the listener at once. When none is stored it sends a QrCodeRequest carrying the listener
 * and returns null, leaving the result to that request.
 */
package com.elretor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elretor.common.group.QrCodeListener;
import com.elretor.common.group.QrCodeRequest;
import com.elretor.common.group.QrCodeResult;
import com.elretor.global.IMOApp;

public class QrCodeLoader {
  private static String logTag = "IMOLoadCorpLogoPic";

  private static QrCodeLoader instance = null;

  public static QrCodeLoader getInstance() {
    if (instance == null) {
      instance = new QrCodeLoader();
    }
    return instance;
  }

  public Bitmap loadQrCode(int uid, int cid, int type, QrCodeListener listener) {
    Bitmap bitmap = null;
    // Type 0 looks up the stored code by cid and type 1 by uid; any other type finds nothing and
    // always sends a request.
    if (type == 0) {
      bitmap = this.loadCachedQrCode(cid);
    } else if (type == 1) {
      bitmap = this.loadCachedQrCode(uid);
    }
    if (bitmap != null) {
      QrCodeResult result = new QrCodeResult();
      result.setBitmap(bitmap);
      result.setType(type);
      // The listener is called synchronously on this path, before the bitmap is returned, so it
      // must not be null here.
      listener.onQrCode(result);
    } else {
      QrCodeRequest qrCodeRequest = new QrCodeRequest();
      qrCodeRequest.setType(type);
      qrCodeRequest.setCid(cid);
      qrCodeRequest.setUid(uid);
      qrCodeRequest.setListener(listener);
      qrCodeRequest.send();
    }
    return bitmap;
  }

  public Bitmap loadCachedQrCode(int id) {
    // Missing or empty data gives null, and bytes that fail to decode also give null.
    byte[] qrUidCode = FileStorage.readQrCode(String.valueOf(id), IMOApp.getInstance());
    if (qrUidCode == null || qrUidCode.length == 0) {
      return null;
    }
    return BitmapFactory.decodeByteArray(qrUidCode, 0, qrUidCode.length);
  }
}
