package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.task2.DownloadUrlIconTask;

/**
 * Downloads the icon of a link card (older copy): runs the newer DownloadUrlIconTask on the older
 * task queue.
 */
public class CTaskHttpDwnUrlImg extends CBaseTask {

    private final DownloadUrlIconTask task;

    public CTaskHttpDwnUrlImg(String imgURL, String guid, long clientid) {
        this.task = new DownloadUrlIconTask(imgURL, guid, clientid);
    }

    @Override
    public int DoWork() {
        int ret = task.DoWork();
        setFinishFlag(task.hasFinish());
        return ret;
    }
}
