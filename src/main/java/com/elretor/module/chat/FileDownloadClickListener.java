/*
 * Click handler on a media message that starts downloading its file. Without a network it only
 * shows a toast. Otherwise it hides the status view and, if the activity is still alive, it works
 * out the file extension, gives the message status 5 and shows a wait text. It then removes a
 * local file that is already as large as the expected size and hands the download to the
 * registry's downloadEvent. The list is redrawn at the end so that the new state shows.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class FileDownloadClickListener implements View.OnClickListener {
  final MsgListAdapter.MsgViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  FileDownloadClickListener(MsgListAdapter owner, MsgListAdapter.MsgViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
            ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
      } else {
          this.item.statusView.setVisibility(View.GONE);
          // owner.context is cast to Activity, so the adapter needs an Activity context. A
          // finishing activity skips the download, but the status view stays hidden.
          if(!((Activity)this.owner.context).isFinishing()) {
              String fileId = this.message.getImgMsg().getFileId();
              String downloadUrl = this.message.getImgMsg().getDownloadUrl();

              String extension;
              try {
                  // Dots are removed from the extension read from the message JSON, so a value
                  // such as ".png" becomes "png". Malformed JSON falls back to "jpg".
                  extension = FileUtils.getFileExtension(new JSONObject(this.message.getMsgJson())).replace(".", "");
              } catch (JSONException e) {
                  extension = "jpg";
              }

              int cid = this.message.getCid();
              int uid = this.message.getUid();
              int targetId = this.message.getTargetId();

              this.message.setStatus(5);
              this.item.imgSizeView.setVisibility(View.VISIBLE);
              this.item.imgSizeView.setText(this.owner.context.getResources().getString(R.string.download_wait));
              String filePath = FileStorage.getMediaFilePath(uid, fileId, extension, true);
              File file = new File(filePath);
              // An existing file whose length, cast to int, reaches getFileSize() is deleted
              // before the download starts. A shorter file is left in place.
              if(file.exists() && (int)file.length() >= this.message.getImgMsg().getFileSize()) {
                  file.delete();
              }

              try {
                  // The trailing 5 is the same status set above. Any exception from starting the
                  // download is only printed, and the method still goes on to redraw the list.
                  CallbackRegistry.getInstance().downloadEvent.startDownload(fileId, downloadUrl, extension, Long.valueOf(this.message.getMsgId()), Integer.valueOf(this.message.getImgMsg().getFileSize()), Integer.valueOf(cid), Integer.valueOf(uid), Integer.valueOf(targetId), Integer.valueOf(5));
              } catch (Exception e) {
                  e.printStackTrace();
              }

              // The key puts the chat type in the high 32 bits and ORs the host's view type into
              // the low bits. For example, chat type 2 and view type 3 give 0x0000000200000003. A
              // true result sets the same status 5 again.
              if(TaskScheduler.isDownloaded(this.message.getImgMsg().getDownloadUrl(), (long)this.message.getChatType() << 32 | this.owner.host.getViewType())) {
                  this.message.setStatus(5);
              }

              this.owner.notifyDataSetChanged();
          }
      }
  }
}
