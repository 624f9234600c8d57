/*
 * Click handler that resends a file message with its file config attached. Status checks and
 * updates go to message2, imageView and progressBar, while selection toggling uses message and the
 * holder's row. Nothing happens while message2 has status 1. Selection mode, a missing network or
 * unmounted external storage each stop it with a toggle or a toast.
 */
package com.elretor.module.chat;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elretor.R;
import com.elretor.common.RequestState;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.util.FileUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

import org.json.JSONObject;

class ImageUploadClickListener implements View.OnClickListener {
    final MsgListAdapter.FileViewHolder item;
    final ChatMessage message;
    final MsgListAdapter owner;
    private ImageView imageView;
    private ChatMessage message2;
    private ProgressBar progressBar;

    ImageUploadClickListener(MsgListAdapter owner, ImageView imageView, ChatMessage message2, ProgressBar progressBar, MsgListAdapter.FileViewHolder item, ChatMessage message) {
        this.owner = owner;
        this.item=item;
        this.message=message;
        this.imageView = imageView;
        this.message2 = message2;
        this.progressBar = progressBar;
    }

    public void onClick(View view) {
        if(1 != this.message2.getStatus()) {
            if(this.owner.isSelecting()) {
                MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
            } else if(!NetworkUtils.isAnyNetworkConnected(this.owner.context)) {
                  ToastUtil.showLongToastRes(owner.context, R.string.networkinvalid);
            } else if(!Environment.getExternalStorageState().equals("mounted")) {
                ToastUtil.showLongToastRes(owner.context, R.string.sd_card_removed);

            } else {
                // The old status is kept so that the catch block can restore it if building or
                // sending the request throws.
                int previousStatus = this.message2.getStatus();
                this.progressBar.setVisibility(View.VISIBLE);
                this.message2.setStatus(1);
                this.imageView.setImageResource(R.drawable.loading_default);
                MsgListAdapter.showLoading(this.owner, this.imageView);
                // If the activity is finishing, the view stays in the loading state with status 1
                // and nothing is sent.
                if(!((Activity)this.owner.context).isFinishing()) {
                    try {
                        BaseChatSender sender = this.owner.host.getController();
                        RequestState request = sender.toSendRequest(this.message2);
                        // The config is parsed from message2's JSON and set on the request's file
                        // config before sending. Malformed JSON throws into the catch block.
                        request.getFileConfig().setJson(FileUtils.parseFileConfig(new JSONObject(this.message2.getMsgJson())));
                        sender.sendPacket(request, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Restoring puts back the old status and hides the progress bar, but the
                        // loading image set above stays.
                        this.message2.setStatus(previousStatus);
                        this.progressBar.setVisibility(View.GONE);
                    }
                }

            }
        }
    }
}
