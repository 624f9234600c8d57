/*
 * Builds TaskBackground message records from JSON text and hands their attachments to
 * TaskScheduler. Each create method parses or builds a JSON body and writes the local sender from
 * NetworkConstants into both the task fields and the JSON. Each also sets a type code (12, 13 or
 * 14), flag 1 and a channel. saveMessage and sendMessage switch on that same type code, so only
 * records made by createFileMessage (13) or createMediaMessage (14) cause any work, and type 12
 * falls to the default branch. sendMessage and cancelMessage share one packed long key.
 */
package com.elretor.templus.base;

import com.elretor.common.PositionedEntry;
import com.elretor.common.RequestState;
import com.elretor.task.IdGenerator;
import com.elretor.task2.TaskScheduler;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.templus.task.TaskBackground;
import com.elretor.templus.task.TaskExtra;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtils;
import com.elretor.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageOperationsImpl implements MessageOperations {

    @Override
    public TaskBackground createTextMessage(String msg, long time) {
        JSONObject jsonObject = FileUtils.parseJson(msg);
        TaskBackground backgroundTask = new TaskBackground();
        backgroundTask.setFromCid(NetworkConstants.cid);
        backgroundTask.setFromUid(NetworkConstants.uid);
        try {
            jsonObject.put("fromUid", NetworkConstants.uid);
            jsonObject.put("fromCid", NetworkConstants.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroundTask.setTime(time);
        backgroundTask.setContent(jsonObject.toString());
        // Type 12 has no case in saveMessage or sendMessage, and channel 0 differs from the 4 set
        // by the other two create methods.
        backgroundTask.setType(12);
        backgroundTask.setFlag(1);
        backgroundTask.setChannel(0);
        return backgroundTask;
    }

    @Override
    public TaskBackground createMediaMessage(String msg, long time,int messageType) {
        // Unlike the other builders, the media JSON is given time and messageType, so they end up
        // in the content as well as in the task's time field.
        JSONObject jsonObject = FileUtils.buildMediaJson(msg,messageType,time);

        TaskBackground backgroundTask = new TaskBackground();
        backgroundTask.setFromCid(NetworkConstants.cid);
        try {
            jsonObject.put("fromUid", NetworkConstants.uid);
            jsonObject.put("fromCid", NetworkConstants.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroundTask.setFromUid(NetworkConstants.uid);
        backgroundTask.setTime(time);
        backgroundTask.setContent(jsonObject.toString());
        backgroundTask.setType(14);
        backgroundTask.setFlag(1);
        backgroundTask.setChannel(4);
        return backgroundTask;
    }

    @Override
    public void prepareMessage(TaskBackground task) {

    }

    @Override
    public TaskBackground createFileMessage(String msg, long time) {
        JSONObject jsonObject = FileUtils.buildFileJson(msg, NetworkConstants.uid, false, false);
        TaskBackground backgroundTask = new TaskBackground();
        backgroundTask.setFromCid(NetworkConstants.cid);
        backgroundTask.setFromUid(NetworkConstants.uid);
        try {
            jsonObject.put("fromUid", NetworkConstants.uid);
            jsonObject.put("fromCid", NetworkConstants.cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroundTask.setTime(time);
        backgroundTask.setContent(jsonObject.toString());
        // Type 13 is the case that saveMessage and sendMessage resolve through getTaskFilePath.
        backgroundTask.setType(13);
        backgroundTask.setFlag(1);
        backgroundTask.setChannel(4);
        return backgroundTask;
    }

    @Override
    public void saveMessage(TaskBackground task) {
        // Switches on the type code set by the create methods; any other type, including 12,
        // returns without doing anything.
        switch (task.getType()) {
            case 13:
                // The cast narrows time2 to int, keeping only its low 32 bits: for example
                // 4294967301 (2^32 + 5) becomes 5, while the full time2 is still used for the path
                // below.
                RequestState fileRequest = FileUtils.createFileRequest(task.getContent(), task.getChannel(), (int) task.getTime2(), 4);
                TaskExtra detailBackgroundTask = FileUtils.parseExtra(task.getContent());
                // sendMessage makes this same call with the same arguments for a type 13 task.
                String file_path = FileStorage.getTaskFilePath(task.getTime2(), detailBackgroundTask.getUrl(), detailBackgroundTask.getThumbUrl());
                fileRequest.getMediaConfig().setFilePath(file_path);
                TaskScheduler.startOperationTaskNoTimeout(fileRequest);
                break;
            case 14:
                RequestState audioRequest = FileUtils.createMediaRequest(task.getContent(), task.getChannel(), (int) task.getTime2(), 4);
                String name = FileUtils.getFileName(task.getContent());
                // The audio path comes from time2 and the file name in the content; unlike case
                // 13, the path and file type 1 go into the channel config, not the media config.
                String audio_path = FileStorage.getTaskAudioPath(task.getTime2(), name);
                audioRequest.getChannelConfig().setFilePath(audio_path);
                audioRequest.getChannelConfig().setFileType(1);
                TaskScheduler.startOperationTaskNoTimeout(audioRequest);
                break;
            default:
                break;
        }

    }

    @Override
    public void sendMessage(TaskBackground task) {
        switch (task.getType()) {
            case 13:
                // Case 13 parses the content with parseExtra, while case 14 below uses
                // parseTaskExtra.
                TaskExtra detailBackgroundTask = FileUtils.parseExtra(task.getContent());
                String file_path = FileStorage.getTaskFilePath(task.getTime2(), detailBackgroundTask.getUrl(), detailBackgroundTask.getThumbUrl());
                // The URL uses the peer cid and uid and the owner id, which none of the create
                // methods above set, so they must be filled in on the task before this call.
                String file_url = ServerConfig.getTaskFileDownloadUrl(task.getPeerCid(), task.getPeerUid(), task.getOwnerId(), detailBackgroundTask.getUrl());
                // Each transfer gets a fresh id from IdGenerator.nextCounter, while the packed key
                // is the same on every call.
                int id = IdGenerator.nextCounter();
                PositionedEntry entry = new PositionedEntry(detailBackgroundTask.getUrl(), file_path, task.getOwnerId(), detailBackgroundTask.getName(), detailBackgroundTask.getKind(), true, 4, 13);
                entry.setPosition(task.getPeerCid(), task.getPeerUid());
                // Puts 4 in the upper 32 bits and 11 in the lower 32, giving 17179869195; case 14
                // and cancelMessage rebuild the same value.
                long taskKey = 4L << 32 | 0xbL;
                TaskScheduler.startMessageTask(taskKey, id, entry, 0, task.getChannel(), file_url);
                break;
            case 14:
                TaskExtra taskFileInfo = FileUtils.parseTaskExtra(task.getContent());
                String audio_path = FileStorage.getTaskAudioPath(task.getTime2(), taskFileInfo.getName());
                String audio_url = ServerConfig.getTaskFileDownloadUrl(task.getPeerCid(), task.getPeerUid(), task.getOwnerId(), taskFileInfo.getUrl());
                int audio_taskId = IdGenerator.nextCounter();
                PositionedEntry audio_entry = new PositionedEntry(taskFileInfo.getUrl(), audio_path, task.getOwnerId(), taskFileInfo.getName(), taskFileInfo.getKind(), true, 4, 14);
                audio_entry.setPosition(task.getPeerCid(), task.getPeerUid());
                long audio_taskKey = 4L << 32 | 0xbL;
                TaskScheduler.startMessageTask(audio_taskKey, audio_taskId, audio_entry, 0, task.getChannel(), audio_url);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean cancelMessage(String taskKey) {
        // Rebuilds the key that sendMessage uses and returns what TaskScheduler.isDownloaded
        // reports for the given string key under it.
        long key = 4L << 32 | 0xbL;
        return TaskScheduler.isDownloaded(taskKey, key);
    }
}
