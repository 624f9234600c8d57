/*
 * Turns a list of chat message JSON strings into task attachments off the UI thread and then
 * applies them to the task creation activity. doInBackground hands the list to parseTasks, which
 * drops items of other message types, copies image and voice files into task storage and rewrites
 * their message text. onPostExecute passes the result to handleResults on the UI thread. The two
 * flags are set during parsing and read afterwards, and AsyncTask makes those writes visible
 * there. handleResults updates the activity, queues media items for upload and warns when a source
 * file was missing.
 */
package com.elretor.templus.ui;

import android.os.AsyncTask;

import com.elretor.module.dialogue.DialogueUtils;
import com.elretor.network.session.LoginInfo;
import com.elretor.templus.task.TaskBackground;
import com.elretor.templus.task.TaskExtra;
import com.elretor.util.AppUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.Md5Util;
import com.elretor.view.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class AttachmentParseTask extends AsyncTask<ArrayList<String>, Void, List<TaskBackground>> {

    final TasKCreaterFragmentActivity activity;

    /**
     * Set when an item has a type that cannot be attached or contains special content; such items
     * are skipped.
     */
    boolean hasUnsupportedItem = false;
    /**
     * Set when copying an image or voice file fails; handleResults then shows a notice dialog.
     */
    boolean hasMissingFile = false;

    AttachmentParseTask(TasKCreaterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<TaskBackground> doInBackground(ArrayList<String>... params) {
        return parseTasks(params);
    }

    @Override
    protected void onPostExecute(List<TaskBackground> result) {
        handleResults(result);
    }

    protected List<TaskBackground> parseTasks(ArrayList<String>... params) {
        // Only the first varargs argument is read, so any further lists passed to execute are
        // ignored.
        List<String> sourceTasks = params[0];
        List<TaskBackground> result = new ArrayList<TaskBackground>();
        for (String s : sourceTasks) {
            int messtype = AppUtils.getMessageTypeFromJson(s);
            // A type below 10 from the JSON lookup is replaced by the result of
            // AppUtils.getMessageType on the same string.
            if (messtype < 10)
                messtype = AppUtils.getMessageType(s);
            // only message types 12, 13 and 14 can be attached
            if (messtype != 14 && messtype != 12 && messtype != 13) {
                hasUnsupportedItem = true;
                continue;
            }
            TaskBackground tb = new TaskBackground();
            tb.setMsgType(messtype);
            // If the string is not valid JSON, the stack trace is printed and the item keeps going
            // with the sender ids the new TaskBackground already holds. Those ids then drive the
            // file paths and the sender type below.
            try {
                JSONObject js = new JSONObject(s);
                tb.setFromCid(js.optInt("fromCid"));
                tb.setFromUid(js.optInt("fromUid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (messtype == 14) {
                // copy the file into the task's storage under a new name
                TaskExtra extra = FileUtils.parseImageInfo(s);
                // Chat pictures are stored as <id>.jpg in the sender's image folder.
                String srcFile = FileStorage.getImagePath(tb.getFromUid(), extra.getImageId(), "jpg",
                        activity.isGroupChat());
                // A fresh random name keeps each copied image distinct in the task folder, even
                // when the same picture is attached twice.
                String uuid = UUID.randomUUID().toString();
                String dstFile = FileStorage.getTaskImagePath(activity.taskId, uuid);
                boolean isOk = FileStorage.copyFile(new File(srcFile), new File(dstFile));
                // A failed copy raises hasMissingFile and drops this item, so it never reaches the
                // result list.
                if (isOk == false) {
                    hasMissingFile = true;
                    continue;
                }
                // The hash is taken from the copy. replaceImageUuid and replaceImageMd5 then write
                // the new name and hash into the message text, so the stored content matches the
                // copied file.
                String md5 = Md5Util.md5OfFile(new File(dstFile));
                String body = FileUtils.replaceImageUuid(s, uuid);
                s = FileUtils.replaceImageMd5(body, md5);
                // Images and voice clips get upload state 4, plain type 12 items get 0, and
                // handleResults sets 4 again before queuing.
                tb.setUploadState(4);
            } else if (messtype == 13) {
                TaskExtra extra = FileUtils.parseAudioInfo(s);
                // Voice clips are kept as <id>.amr, so the audio type does not change the path.
                String srcFile = FileStorage.getAudioPath(tb.getFromUid(), extra.getAudioId(),
                        activity.isGroupChat());
                // Unlike images, the destination keeps the sender uid and the original audio id.
                // The message text still gets a new random id through replaceAudioUuid.
                String dstFile = FileStorage.getTaskAudioPath(tb.getFromUid(), extra.getAudioId());
                if (FileStorage.copyFile(new File(srcFile), new File(dstFile)) == false) {
                    hasMissingFile = true;
                    continue;
                }
                tb.setUploadState(4);
                String body = FileUtils.replaceAudioUuid(s, UUID.randomUUID().toString());
                s = body;
            } else {
                // A non-negative index from getSpecialContentIndex marks content that cannot be
                // attached, so the item is skipped as unsupported.
                if(DialogueUtils.getSpecialContentIndex(s) > -1) {
                    hasUnsupportedItem = true;
                    continue;
                } else {
                    tb.setUploadState(0);
                }

            }
            // Sender type 1 marks the logged-in user's own messages and 2 marks anyone else's; the
            // comparison uses uid only.
            if (tb.getFromUid() != LoginInfo.selfUid)
                tb.setSenderType(2);
            else
                tb.setSenderType(1);
            tb.setTaskId(activity.taskId);
            tb.setContent(s);
            result.add(tb);
        }

        return result;
    }

    /**
     * Runs on the UI thread through onPostExecute. The loading view is dismissed and the activity
     * receives the full list before any upload is queued.
     */
    protected void handleResults(List<TaskBackground> result) {
        activity.dismissLoading();
        activity.updateNewAttachments(result);

        for(TaskBackground tb : result) {
            // Only type 14 and 13 items go to the uploader, because type 12 items have no copied
            // file.
            if (tb.getMsgType() == 14 || tb.getMsgType() == 13) {
                tb.setUploadState(4);
                activity.attachmentUploader.enqueue(tb);
            }
        }

        // The dialog tells the user that the chosen pictures or voice clips no longer exist and
        // were removed.
        if (hasMissingFile) {
            TipDialog confirmDialog = new TipDialog(activity);
            confirmDialog.setMessage("你选择了已不存在的图片或语音，请注意已被去除");
            confirmDialog.setButtonText("我知道了");
            confirmDialog.show();
        }

        super.onPostExecute(result);
    }
}
