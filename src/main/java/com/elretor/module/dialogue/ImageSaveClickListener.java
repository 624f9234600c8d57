/*
 * Saves the image of the message now shown in the photo viewer into an imo/IMO_Image folder on
 * external storage. It then starts a media scan and reports the outcome with a toast. The dialog
 * is dismissed first, and the destination is stored in the activity's scanPath. The activity is
 * also passed as the scanner connection's client, so the copied path and the connection meet on
 * that one object.
 */
package com.elretor.module.dialogue;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.util.FileUtil;

import java.io.File;

class ImageSaveClickListener implements View.OnClickListener {
   final PhotoScrollActivity activity;

   ImageSaveClickListener(PhotoScrollActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.saveDialog.cancel();
      // With no current message both strings stay empty, so scanPath ends at the folder itself and
      // copyFile gets an empty source path.
      String fileName = "";
      String filePath = "";
      ChatMessage currentMsg = this.activity.adapter.getItemAt(this.activity.currentIndex);
      if(currentMsg != null) {
         filePath = currentMsg.getImgMsg().getImageUrl();
         fileName = FileUtil.getFileName(filePath);
      }

      this.activity.scanPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo" + File.separator + "IMO_Image" + File.separator + fileName;
      String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "imo" + File.separator + "IMO_Image";
      File pathFile = new File(path);
      // The folder is created on demand before the copy.
      if(!pathFile.exists()) {
         pathFile.mkdirs();
      }

      if(this.activity.copyFile(filePath, this.activity.scanPath)) {
         // A connection left from an earlier save is disconnected before the new one replaces it
         // in the shared field.
         if(this.activity.mediaScanner != null) {
            this.activity.mediaScanner.disconnect();
         }

         this.activity.mediaScanner = new MediaScannerConnection(this.activity, this.activity);
         this.activity.mediaScanner.connect();
         Toast.makeText(IMOApp.getInstance(), "图片已保存至SD卡IMO_Image", Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(IMOApp.getInstance(), "图片保存失败！", Toast.LENGTH_LONG).show();
      }

   }
}
