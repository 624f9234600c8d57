/*
 * Loads user head pictures and corporate icons as bitmaps and into image views. The synchronous
 * loaders check BitmapCache first, then the scaled file on disk, and round the corners of what
 * they find; loadHeadPicInto also queues a background refresh. Requests go into requestQueue and
 * per-id maps. The HeadPicDownloader thread started by the constructor validates or downloads
 * files and posts results to HeadPicHandler on the main looper, which updates a view only if its
 * tag still names the same id. setContext must run before disk or download work. showHeadPic
 * instead runs a pooled HeadPicTask on a thread pool.
 */
package com.elretor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.udid.DeviceInfo;
import com.elretor.task2.CallbackRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.xmlpull.v1.XmlPullParser;

public class HeadPicLoader {

  private static HeadPicLoader instance = null;

  /**
   * Minimum gap between two queued requests for the same id: 2 * 60 * 1000 = 120000 ms, two
   * minutes.
   */
  private static long requestIntervalMillis = 2 * 60 * 1000L;

  private static final Object syncLock = new Object();

  private final String headPicPrefix = "HeadPic";
  private String corpIconPrefix = "CorpAppIcon";
  int placeholderColor = 0xFFCACACA;
  /**
   * Volatile so the downloader thread sees the flag without taking a lock.
   */
  volatile boolean stopped = false;

  /**
   * Monitor shared with HeadPicDownloader, which waits on it while requestQueue is empty; enqueue
   * notifies it.
   */
  static Object queueLock = new Object();

  /**
   * Drained only by the downloader thread; concurrent so UI-thread callers can add to it without
   * holding queueLock.
   */
  Queue requestQueue = new ConcurrentLinkedQueue();
  /**
   * Latest request per uid (head pictures) and per cid (corp icons). Each is reused rather than
   * recreated and throttles repeats within requestIntervalMillis.
   */
  private Map requestMap = new ConcurrentHashMap();
  private Map corpRequestMap = new ConcurrentHashMap();
  private List pendingList = new ArrayList();

  static String logTag = "IMOLoadUserHeadPic";

  /**
   * Bound to the main looper, so result messages are handled on the UI thread whichever thread
   * posts them.
   */
  private Handler handler = new HeadPicHandler();

  /**
   * Started in the constructor, so the first getInstance call also starts the worker.
   */
  private Thread downloadThread = new HeadPicDownloader(this);

  private Context context;

  private float titleFaceHeight;

  public HeadPicLoader() {
    downloadThread.start();
  }

  public static HeadPicLoader getInstance() {
    if (instance == null) {
      instance = new HeadPicLoader();
    }

    return instance;
  }

  /**
   * Must run before any file read or download: the stored context resolves file paths, and the
   * dimension sets the square size that cached pictures are scaled to.
   */
  public void setContext(Context context) {
    this.context = context;
    titleFaceHeight = context.getResources().getDimension(R.dimen.middle_title_face_height);
  }

  /**
   * Clearing the throttle maps lets the next request for any id be queued at once. A request the
   * downloader has already polled still finishes.
   */
  public void clearCache() {
    requestMap.clear();
    corpRequestMap.clear();
    requestQueue.clear();
    pendingList.clear();
  }

  /** Same as loadBitmap. */
  public Bitmap createHeadBitmap(int uid, Context c, String name, boolean isMale) {
    return loadBitmap(uid, c, name, isMale);
  }

  /** Same as loadBitmap (gender 1 = male). */
  public Bitmap getHeadBitmap(int uid, Context c, String name, int gender) {
    return loadBitmap(uid, c, name, gender == 1);
  }

  /** Same as loadBitmap. */
  public Bitmap getHeadPic(int uid, Context c, String pinyin, boolean showSurName) {
    return loadBitmap(uid, c, pinyin, showSurName);
  }

  /**
   * Tries the memory cache, then the file on disk (rounded, then cached), then a generated name
   * avatar, and queues no download. The generated avatar is cached under the uid only when pinyin
   * is non-empty, so an empty name is generated afresh on each call.
   */
  public Bitmap loadBitmap(int uid, Context c, String pinyin, boolean showSurName) {
    Bitmap result = null;

    BitmapCache bmpCache = BitmapCache.purgeCleared();
    result = bmpCache.getBitmapById(uid);
    if (result == null) {
      result = getCachedHeadPic(uid);
      if (result != null) {
        Bitmap avatar =
            AvatarUtil.toRoundedBitmap(result, CommonConfig.iconRoundCorner, Color.alpha(0));
        if (avatar != result) {
          result.recycle();
        }
        result = avatar;
        bmpCache.putBitmap(result, Integer.valueOf(uid));
      }
    }

    if (result == null) {
      result = AvatarUtil.createNameAvatar(pinyin, c, showSurName);
      if (!TextUtils.isEmpty(pinyin)) {
        bmpCache.putBitmap(result, Integer.valueOf(uid));
      }
    }
    return result;
  }

  /**
   * The memory cache is keyed by icon name while the disk file is keyed by cid. Returns null when
   * neither holds the icon, without queuing a download.
   */
  public Bitmap loadCorpIcon(int cid, String iconName) {
    BitmapCache bmpCache = BitmapCache.purgeCleared();
    Bitmap result = bmpCache.getBitmapByKey(iconName);
    if (result == null) {
      result = getCachedCorpIcon(cid);
      if (result != null) {
        Bitmap avatar =
            AvatarUtil.toRoundedBitmap(result, CommonConfig.iconRoundCorner, Color.alpha(0));
        if (avatar != result) {
          result.recycle();
        }
        result = avatar;
        bmpCache.putBitmap(result, iconName);
      }
    }

    return result;
  }

  // Downloads the head picture when there is no local copy or the server rejects the local copy's md5.
  protected Bitmap loadDefaultHeadPic(int uid, int cid) {
    Bitmap resultBitmap = null;

    byte[] headPic = null;
    try {
      headPic = this.readHeadPicBytes(uid);
      boolean needDownload = false;
      if (headPic == null) {
        needDownload = true;
      } else if (NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
        String md5Value = Md5Util.md5Hex(headPic);
        // The server checks the md5 of the local bytes for this cid and uid. The stream is closed
        // in finally even when parsing fails.
        InputStream responseIS = HttpUtil.getPicStream(ServerConfig.getFileValidateUrl(cid, uid, md5Value));
        try {
          if (isRetFailed(responseIS)) {
            needDownload = true;
          }
        } finally {
          if (responseIS != null) {
            try {
              responseIS.close();
            } catch (IOException ignored) {
            }
          }
        }
      }

      if (needDownload) {
        resultBitmap = downloadHeadPic(uid, cid);
      } else {
        AppLog.logDebug(logTag, "loading_default, do not need dwnld pic:" + uid);
      }
    } catch (Exception e) {
      // Any failure, network errors included, is logged and gives null instead of reaching the
      // downloader thread.
      AppLog.logError(logTag, "loading_default headpic cid:" + cid + ",uid:" + uid + ", exception:"
          + DeviceInfo.formatException(e));
    }

    return resultBitmap;
  }

  /**
   * Writes the raw bytes under "HeadPic" plus the uid, the name readHeadPicBytes reads back, and
   * returns the decoded bitmap. If decoding gives null the bytes are still written.
   */
  private Bitmap downloadHeadPic(int uid, int cid) throws IOException {
    Bitmap resultBitmap = null;
    AppLog.logError(logTag, "downLoadPicFromWeb" + uid);
    if (NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
      byte[] imageRawData = HttpUtil.downloadBytes(ServerConfig.getCorpDownloadUiUrl(cid, uid));
      if (imageRawData != null && imageRawData.length > 0) {
        resultBitmap = BitmapFactory.decodeByteArray(imageRawData, 0, imageRawData.length);
        FileStorage.writeDataOrInternal(this.headPicPrefix + String.valueOf(uid), imageRawData,
            context, Context.MODE_PRIVATE);
      }
    }
    return resultBitmap;
  }

  /**
   * Same flow as downloadHeadPic, but fetches media by icon name and stores it under "CorpAppIcon"
   * plus cid, which getCachedCorpIcon reads.
   */
  Bitmap downloadCorpIcon(int cid, String iconName) throws IOException {
    Bitmap resultBitmap = null;
    if (NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {
      byte[] imageRawData = HttpUtil.downloadBytes(ServerConfig.getMediaByIdUrl(cid, iconName));
      if (imageRawData != null && imageRawData.length > 0) {
        resultBitmap = BitmapFactory.decodeByteArray(imageRawData, 0, imageRawData.length);
        FileStorage.writeDataOrInternal(this.corpIconPrefix + String.valueOf(cid), imageRawData,
            context, Context.MODE_PRIVATE);
      }
    }
    return resultBitmap;
  }

  /**
   * Counts the response as accepted only when a ret element's text is exactly "1". A missing
   * element, any other text, or a parse exception all count as failed, and when several ret
   * elements appear the last one decides.
   */
  private boolean isRetFailed(InputStream responseIS) {
    boolean isFailed = true;
    String ret = "";
    try {
      XmlPullParser xmlPar = Xml.newPullParser();
      xmlPar.setInput(responseIS, "utf-8");
      int eventType = xmlPar.getEventType();

      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if ("ret".equals(xmlPar.getName())) {
              ret = xmlPar.nextText();
            }
            break;
          default:
            break;
        }
        eventType = xmlPar.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
      AppLog.logError(logTag, "loading_default headpic exception:" + DeviceInfo.formatException(e));
    }

    isFailed = !ret.equals("1");
    return isFailed;
  }

  /** Same as loadHeadPicInto. */
  public Bitmap loadHeadPic(ImageView imageView, int uid, int cid) {
    return loadHeadPicInto(imageView, uid, cid);
  }

  /**
   * Shows what is available now, from cache or disk, and always queues a refresh, which the
   * throttle drops if this uid was queued under two minutes ago. A disk bitmap is rounded only
   * when a view is given, and in neither case is it put into BitmapCache here.
   */
  public Bitmap loadHeadPicInto(ImageView imageView, int uid, int cid) {
    Bitmap result = null;
    BitmapCache bmpCache = BitmapCache.purgeCleared();
    result = bmpCache.getBitmapById(uid);
    if (result == null) {
      Bitmap origin = getCachedHeadPic(uid);
      if (origin != null && imageView != null) {
        Bitmap avatar =
            AvatarUtil.toRoundedBitmap(origin, CommonConfig.iconRoundCorner, Color.alpha(0));
        if (avatar != origin) {
          origin.recycle();
          result = avatar;
        } else {
          result = origin;
        }
      } else {
        result = origin;
      }
    }

    if (result != null && imageView != null) {
      imageView.setImageBitmap(result);
    }

    enqueueHeadPic(uid, cid, imageView);

    return result;
  }

  public void requestHeadPic(int uid, int cid) {
    enqueueHeadPic(uid, cid, null);
  }

  public void requestCorpIcon(int cid, String iconName) {
    enqueueCorpIcon(cid, iconName, null);
  }

  /**
   * The worker re-checks emptiness under queueLock before waiting, so a request added while it is
   * busy is still picked up on its next pass.
   */
  private void enqueue(HeadPicRequest request) {
    requestQueue.add(request);

    synchronized (queueLock) {
      queueLock.notify();
    }
  }

  /**
   * Empty names are skipped. A cid already in the map is dropped if queued within
   * requestIntervalMillis or if it carries the same icon name. For example, a new name 90000 ms
   * after the last request is dropped; at 130000 ms it is queued, while the same name is still
   * dropped.
   */
  private void enqueueCorpIcon(int cid, String iconName, ImageView imageView) {
    if (TextUtils.isEmpty(iconName)) {
      return;
    }

    HeadPicRequest request = (HeadPicRequest) corpRequestMap.get(cid);
    if (request != null) {
      if ((System.currentTimeMillis() - request.lastRequestTime < requestIntervalMillis) || iconName
          .equals(request.url)) return;
    } else {
      // The cid field stays 0 here; for type 1 the cid travels in picId.
      request = new HeadPicRequest(cid, 0, 0l);
    }

    if (imageView != null) {
      // The tag records which id this view now expects. The handler compares it before setting a
      // bitmap, so a reused view does not show a stale picture.
      imageView.setTag(Integer.valueOf(cid));
    }

    request.type = 1;
    request.lastRequestTime = System.currentTimeMillis();
    request.setView(imageView);
    request.url = iconName;

    corpRequestMap.put(cid, request);

    enqueue(request);
  }

  /**
   * Only the time throttle applies here. A reused request keeps the cid it was first created with,
   * not the one passed now.
   */
  private void enqueueHeadPic(int uid, int cid, ImageView imageView) {
    HeadPicRequest request = (HeadPicRequest) requestMap.get(uid);
    if (request != null) {
      if (System.currentTimeMillis() - request.lastRequestTime < requestIntervalMillis) return;
    } else {
      request = new HeadPicRequest(uid, cid, 0l);
    }

    if (imageView != null) {
      imageView.setTag(Integer.valueOf(uid));
    }

    request.lastRequestTime = System.currentTimeMillis();
    // setView always replaces the reference, so a null view clears any view kept from an earlier
    // call.
    request.setView(imageView);

    requestMap.put(uid, request);

    enqueue(request);
  }

  /**
   * Drops only the memory copy; the file on disk stays, so the next load reads and rounds it
   * again.
   */
  public void evictBitmap(int uid) {
    BitmapCache bmpCache = BitmapCache.purgeCleared();
    bmpCache.removeBitmap(uid);
  }

  /**
   * Decodes the stored head picture scaled to titleFaceHeight on both sides, the value set in
   * setContext.
   */
  public Bitmap getCachedHeadPic(int uid) {
    return ImageCompressor.loadScaledBitmap(FileStorage.getHeadPicPath(uid, context),
        titleFaceHeight, titleFaceHeight);
  }

  public Bitmap getCachedCorpIcon(int cid) {
    return ImageCompressor.loadScaledBitmap(
        FileStorage.resolveFilePath(this.corpIconPrefix + String.valueOf(cid), context),
        titleFaceHeight, titleFaceHeight);
  }

  private byte[] readHeadPicBytes(int uid) {
    return FileStorage.readDataOrInternal(headPicPrefix + String.valueOf(uid), this.context);
  }

  /**
   * The handler unpacks this array by position, so the order uid, cid, bitmap, origin, view must
   * match case 0 there.
   */
  void postLoaded(int uid, int cid, Bitmap b, int origin, ImageView imageView) {
    Message msg = handler.obtainMessage();
    msg.what = 0;
    msg.obj = new Object[] { uid, cid, b, origin, imageView };
    handler.sendMessage(msg);
  }

  /**
   * Four values for what 1: cid, bitmap, origin, view.
   */
  void postDownloaded(int cid, Bitmap b, int origin, ImageView imageView) {
    Message msg = handler.obtainMessage();
    msg.what = 1;
    msg.obj = new Object[] { cid, b, origin, imageView };
    handler.sendMessage(msg);
  }

  @SuppressWarnings("unchecked") private static class HeadPicHandler extends Handler {
    public HeadPicHandler() {
      super(Looper.getMainLooper());
    }

    /**
     * Case 0 sets the bitmap only on a view whose tag still equals uid. It then removes the uid's
     * BitmapCache entry, so the next load reads the new file. Last it dispatches to callbacks even
     * when view or bitmap is null. Case 1 unboxes the tag directly, so a given view must carry an
     * Integer tag, which enqueueCorpIcon sets. Case 10 comes from HeadPicTask and clears the tag
     * after setting, so later messages for that view are ignored.
     */
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0: {
          Object[] params = (Object[]) msg.obj;
          msg.obj = null;

          int uid = (Integer) params[0];
          int cid = (Integer) params[1];
          Bitmap data = (Bitmap) params[2];
          int caller = (Integer) params[3];
          ImageView imageView = (ImageView) params[4];

          if (imageView != null && data != null) {
            Object originalUid = imageView.getTag();
            if (originalUid != null && (Integer) originalUid == uid) {
              AvatarUtil.releaseImage(imageView, Integer.valueOf(uid).toString());
              data = AvatarUtil.makeMiddleAvatar(data);
              imageView.setImageBitmap(data);
            }
          }
          BitmapCache bmpCache = BitmapCache.purgeCleared();
          bmpCache.removeBitmap(uid);

          CallbackRegistry callbacks = CallbackRegistry.getInstance();
          callbacks.imageViewBitmapSignature.dispatch(uid, 0, imageView, data, caller);
        }
        break;
        case 1: {
          Object[] args = (Object[]) msg.obj;
          msg.obj = null;

          int cid = (Integer) args[0];
          Bitmap data = (Bitmap) args[1];
          int caller = (Integer) args[2];

          ImageView imageView = (ImageView) args[3];

          if (imageView != null && data != null) {
            int originalCid = (Integer) imageView.getTag();
            if (originalCid == cid) {
              AvatarUtil.releaseImage(imageView, Integer.valueOf(cid).toString());
              data = AvatarUtil.makeMiddleAvatar(data);
              imageView.setImageBitmap(data);
            }
          }
          CallbackRegistry callbacks = CallbackRegistry.getInstance();
          callbacks.imageViewBitmapSignature.dispatch(cid, 1, imageView, data, 0);
        }
        break;
        case 10:
          Object[] args = (Object[]) msg.obj;
          msg.obj = null;
          Bitmap bmp = (Bitmap) args[0];
          int key = (Integer) args[2];
          ImageView view = (ImageView) args[1];
          if (view.getTag() != null && key == (Integer) view.getTag()) {
            view.setImageBitmap(bmp);
            view.setTag(null);
          }
          break;
      }
    }
  }

  /**
   * A cached bitmap is shown at once. Otherwise the default image goes up, the view is tagged with
   * the uid and loading moves to a pool thread. url is passed to loadBitmap as the name for a
   * generated avatar and corp as showSurName.
   */
  public void showHeadPic(ImageView imageView, int uid, String url, boolean corp) {
    Bitmap logo = BitmapCache.purgeCleared().getBitmapById(uid);
    if (logo == null) {
      imageView.setImageResource(R.drawable.icon_userhead_defult);
      imageView.setTag(Integer.valueOf(uid));
      ThreadPools.getExecutor().submit(obtainTask().setup(uid, url, corp, imageView));
    } else {
      imageView.setImageBitmap(logo);
    }
  }

  class HeadPicTask implements Runnable {
    int uid;
    String url;
    boolean isCorp;
    ImageView targetView;

    public HeadPicTask setup(int uid, String url, boolean isCorp, ImageView iv) {
      this.uid = uid;
      this.url = url;
      this.isCorp = isCorp;
      targetView = iv;
      return this;
    }

    public void onFinished() {
    }

    /**
     * Runs off the main thread and hands the bitmap to the handler only if the view's tag still
     * equals uid. It then queues a head picture request with cid Integer.MAX_VALUE and returns
     * itself to the pool, after which its fields may be overwritten by another setup.
     */
    @Override public void run() {
      Bitmap ret = HeadPicLoader.this.loadBitmap(uid, IMOApp.getInstance(), url, isCorp);
      if (ret != null && targetView.getTag() != null && uid == (Integer) targetView.getTag()) {
        HeadPicLoader.this.handler.obtainMessage(10, new Object[] { ret, targetView, uid })
            .sendToTarget();
      }
      HeadPicLoader.this.requestHeadPic(uid, Integer.MAX_VALUE);
      onFinished();
      recycleTask(this);
    }
  }

  // 图片下载异步任务线程Task队列
  LinkedList taskPool = new LinkedList();
  final Object poolLock = new Object();

  /**
   * Reuses a free pooled task or creates one. Tasks go back to the pool when they finish, so it
   * ends up holding as many tasks as ever ran at once.
   */
  private HeadPicTask obtainTask() {
    synchronized (poolLock) {
      HeadPicTask task = (HeadPicTask) taskPool.poll();
      if (task != null) {
        return task;
      }
    }

    return new HeadPicTask();
  }

  private void recycleTask(HeadPicTask task) {
    synchronized (poolLock) {
      taskPool.addLast(task);
    }
  }

  /**
   * picId holds a uid for type 0 and a cid for type 1, where url holds the icon name. The view is
   * held softly, so getView can return null after memory pressure, and the result then only
   * reaches the callbacks.
   */
  class HeadPicRequest {
    public int type = 0;
    public SoftReference viewRef;
    int picId;
    int cid;
    long lastRequestTime;
    public String url;

    public HeadPicRequest(int id, int cid, long time) {
      picId = id;
      this.cid = cid;
      lastRequestTime = time;
    }

    public ImageView getView() {
      return viewRef != null ? (ImageView) viewRef.get() : null;
    }

    public void setView(ImageView v) {
      viewRef = new SoftReference(v);
    }
  }
}
