/*
 * Runs the worker thread that drains the owner HeadPicLoader's request queue. It waits on the
 * shared queueLock while the queue is empty, is woken by the owner's notify on enqueue, then polls
 * one request and handles it by type. Each bitmap it gets is posted back through the owner's
 * handler to the main thread. The loop ends once owner.stopped is set.
 */
package com.elretor.util;

import android.graphics.Bitmap;

class HeadPicDownloader extends Thread {

  final HeadPicLoader owner;

  HeadPicDownloader(HeadPicLoader headPicLoader) {
    owner = headPicLoader;
  }

  @Override public void run() {
    while (!owner.stopped) {
      synchronized (HeadPicLoader.queueLock) {
        // The emptiness check and the wait hold the same lock that enqueue notifies on. The poll
        // is outside the lock, so request can still be null after an interrupted or spurious wake.
        if (owner.requestQueue.isEmpty()) {
          AppLog.logDebug(HeadPicLoader.logTag, " 下载头像队列为空，线程等待");
          try {
            HeadPicLoader.queueLock.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }

      // stopped is checked again after waking, so a stop signalled during the wait ends the thread
      // before another poll.
      if (owner.stopped) {
        break;
      }

      HeadPicLoader.HeadPicRequest request =
          (HeadPicLoader.HeadPicRequest) owner.requestQueue.poll();
      if (request != null) {
        AppLog.logDebug(HeadPicLoader.logTag, " 开始下载" + request.picId);
        switch (request.type) {
          // Type 0 is a head picture keyed by uid. The view reference is dropped once it has been
          // handled.
          case 0:
            Bitmap defBitmap = owner.loadDefaultHeadPic(request.picId, request.cid);
            if (defBitmap != null) {
              owner.postLoaded(request.picId, request.cid, defBitmap, 0, request.getView());
            }
            request.viewRef = null;
            break;
          case 1:
            try {
              Bitmap bitmap = owner.downloadCorpIcon(request.picId, request.url);
              if (bitmap != null) {
                owner.postDownloaded(request.picId, bitmap, 0, request.getView());
              } else {
                // Clearing url after a failed download means a later enqueueCorpIcon with the same
                // icon name is no longer rejected for matching the name, only by the time
                // interval.
                request.url = "";
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
        }
      }
    }
  }
}
