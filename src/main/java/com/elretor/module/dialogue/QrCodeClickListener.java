/*
 * Acts on the QR code decoded from the photo on screen. Text containing qrdata= goes to the
 * activity's own QR handling, and any other valid URL opens as a web page. Anything else, like a
 * missing result, is ignored.
 */
package com.elretor.module.dialogue;

import android.view.View;

import com.google.zxing.Result;
import com.elretor.util.AppUtils;

class QrCodeClickListener implements View.OnClickListener {
   final PhotoScrollActivity activity;

   QrCodeClickListener(PhotoScrollActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Result result = this.activity.qrResult;
      if(result != null) {
         String qrCodeData = result.getText();
         if(qrCodeData.contains("qrdata=")) {
            this.activity.handleQrResult(qrCodeData);
         } else if(AppUtils.isValidUrl(qrCodeData)) {
            AppUtils.openWebPage(this.activity, qrCodeData);
         }
      }

   }
}
