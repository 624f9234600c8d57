/*
 * Loads user head pictures. A single background thread takes download requests from a queue. For
 * each request it checks any locally saved copy against the server by MD5, downloads a new copy
 * when needed and saves the bytes. It then posts the bitmap to a Handler, which sets it on the
 * requesting ImageView and fires the head-pic load event. Requests enter through addLoader, which
 * limits repeats per uid with loaderMap and then wakes the thread through oCondition. Synchronous
 * lookups combine HeadPicCache with the saved files, and a multipart POST uploads a new picture;
 * init must run first, since file access and decoding need its Context and face_width.
 */
package com.elretor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elretor.R;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.Log.CustomExceptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.xmlpull.v1.XmlPullParser;

public class IMOLoadUserHeadPic {

	private static String TAG = IMOLoadUserHeadPic.class.getSimpleName();
	
	private final String FILE_PATH = "HeadPic";
	
	/**
	 * Volatile so the worker thread sees stop() without taking a lock; it is checked both in the
	 * loop condition and right after waking.
	 */
	private volatile boolean m_bExit = false;;
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static IMOLoadUserHeadPic imoLoadUserHeadPic = null; 
	
	
	/**
	 * 下载头像线程
	 */
	private Thread picThread;
	
	private Context context;
	
	/**
	 * 下载头像的队列
	 */
	private Queue<PicDownloadUser> picQueue = new ConcurrentLinkedQueue<IMOLoadUserHeadPic.PicDownloadUser>();
	
	/**
	 * Minimum gap between two queued requests for the same uid: 1000 * 60 * 2 = 120000 ms.
	 */
	private static long nextCanLoadedDur = 1000 * 60 * 2;
	
	/**
	 * Latest request per uid with its request time, read by addLoader to limit repeats; entries
	 * are only removed by clear().
	 */
	private Map<Integer, PicDownloadUser> loaderMap = new ConcurrentHashMap<Integer, PicDownloadUser>();
	
	/**
	 * 缓存容量
	 */
	private static final int nMaxCachSize = 40;
	
	/**
	 * Monitor the worker waits on while the queue is empty; addloadQueueAndNotifyThread and stop
	 * notify it.
	 */
	private static Object oCondition = new Object();
	
	/**
	 * Guarded by object_lock in register and unregister.
	 */
	private List<HeadPicDownloadListener> listeners = new ArrayList<IMOLoadUserHeadPic.HeadPicDownloadListener>();
	private static final Object object_lock = new Object();
	/**
	 * Used as both the width and height bound when decoding saved pictures in getBitmap.
	 */
	private float face_width;	//获取头像的大小
	
	int borderColor = 0xFFCACACA;	//头像边框颜色
	
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * this object, so results run on that thread.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Slot order must match the array built in sendOnImageload: uid, cid, bitmap, load
			// result, view.
			Object[] objs = (Object[])msg.obj;
			msg.obj = null;
			int uid = (Integer)objs[0];
			int cid = (Integer)objs[1];
			Bitmap bitmap = (Bitmap) objs[2];
			int loadRet = (Integer)objs[3];
			ImageView iv = (ImageView)objs[4];
			
			// addLoader tags the view with the uid it requested, so a view that has since been
			// rebound to another uid keeps its new image.
			if(iv != null && bitmap != null && (Integer)iv.getTag() == uid) {
				ImageUtil.destroyImageViewCache(iv,Integer.valueOf(uid).toString());
				bitmap = ImageUtil.generateRoundCornerBitmap(bitmap);
				iv.setImageBitmap(bitmap);
			}
			// Evicts the cached bitmap so the next getUserHeadPicByUid call rebuilds it from the
			// newly saved file.
			HeadPicCache.getInstance().removeBitmap(uid);
			try {
				CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.invoke(uid, cid,iv, bitmap, loadRet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public static IMOLoadUserHeadPic getInstance(){
		if(imoLoadUserHeadPic == null){
			imoLoadUserHeadPic = new IMOLoadUserHeadPic();
		}
		return imoLoadUserHeadPic;
	}
	
	public IMOLoadUserHeadPic(){
		// The worker is started in the constructor and runs until stop() is called, handling one
		// request at a time.
		picThread = new Thread(){
			@Override
			public void run() {
				while (!m_bExit) {
					synchronized (oCondition) {
						// The emptiness check and the wait share the lock that notify also takes,
						// so a request added between the check and the wait still wakes the
						// thread.
						if(picQueue.isEmpty()){
							LogFactory.d(TAG
									, " 下载头像队列为空，线程等待");
							try {
								oCondition.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// After a wake-up caused by stop(), exit without polling the queue.
					if(m_bExit){
						break;
					}
					PicDownloadUser  downloadUser = picQueue.poll();
					if(downloadUser != null){
						LogFactory.d(TAG, " 开始下载" + downloadUser.uid);
						// loading returns null when the local copy is current or on failure; no
						// message is sent then, so the view keeps its image.
						Bitmap bitmap = loading(downloadUser.uid, downloadUser.cid);
						if(bitmap != null) {
							sendOnImageload(downloadUser.uid, downloadUser.cid, bitmap, ImageLoadRet.loadSuccess, downloadUser.iv);
						}
						// Drops the view reference, because the request object stays reachable
						// from loaderMap.
						downloadUser.iv = null;
					}
				}
			}
		};
		picThread.start();
	}
	
	/**
	 * A thread in the middle of a download finishes that request before it sees the flag.
	 */
	public void stop(){
		m_bExit = true;
		synchronized (oCondition) {
			oCondition.notifyAll();
		}
	}
	
	public void init(Context ctx) {
		this.context = ctx;
		face_width = ctx.getResources().getDimension(R.dimen.middle_title_face_height);
	}
	
	/**
	 * Empties the repeat-limit map, so the next addLoader for any uid is queued again.
	 */
	public void clear(){
		this.loaderMap.clear();
		this.picQueue.clear();
		this.listeners.clear();
	}
	
	/**
	 * 获取用户头像图像资源
	 * @param uid
	 * @param context
	 * @param str
	 * @param isboy
	 * @return
	 */
	public Bitmap getUserHeadPicByUid(int uid,Context context,String str,boolean isboy) {
		// Order of lookup: memory cache, then the saved file (rounded and cached), then a text
		// bitmap built from str.
		Bitmap b = HeadPicCache.getInstance().getBitmapById(uid);
		if (b == null) {
			b = getBitmap(uid);
			if (b != null) {
				Bitmap tmp = ImageUtil.generateRoundCornerBitmap(b,CommonConst.icon_roundCorner, android.graphics.Color.alpha(0));
				// The rounding call can return the same object; recycling only a different source
				// avoids recycling the bitmap that is cached and returned.
				if (tmp != b) {
					b.recycle();
				}
				HeadPicCache.getInstance().addCacheBitmap(tmp, uid);
				b = tmp;
			}
		}
		if(b == null){
			b = ImageUtil.getFirstTextBitMap(str,context,isboy);
			// With an empty str the text bitmap is not cached and is rebuilt on each call.
			if(!TextUtils.isEmpty(str)){
				HeadPicCache.getInstance().addCacheBitmap(b, uid);
			}
		}
		return b;
	}
	
	/**
	 * 加载用户的头像
	 * @param uid
	 * @param cid
	 */
	protected Bitmap loading(int uid,int cid) {
		try {
			boolean needload = true;
			// With no saved file, needload stays true and the picture is downloaded
			// unconditionally.
			byte[] b_head = getheadImageByte(uid);
			if (b_head != null) {
				// 如果本地有图片，判断是否需要下载
				if(ConnectUtil.isNetworkAvailable(IMOApp.getApp())){
					// The server compares this MD5 with its copy; needDwnldHeadPic reads the
					// reply.
					String strMd5 = MD5Encoder.encode(b_head);
					InputStream is = HttpUtil.httpPic_Get(VersionHelper.getPersonPicVailidatePath(cid, uid, strMd5));
					try {
						needload = needDwnldHeadPic(is);
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (Exception ex) {
							}
						}
					}
				}else{
					// Offline with a saved copy: keep it and return null.
					needload = false;
				}
			}
			if (needload) {
				return downLoadPicFromWeb(uid,cid);
			} else {
				LogFactory.d(TAG, "loading, do not need dwnld pic:" + uid);
			}
		} catch (Exception e) {
			LogFactory.e(TAG, "loading headpic cid:"+ cid + ",uid:" + uid + ", exception:" + 
					CustomExceptionHandler.getErrorInfo(e));
		}
		return null;
	}
	
	private Bitmap downLoadPicFromWeb(int uid,int cid) throws Exception{
		Bitmap bitmap = null;
		LogFactory.e(TAG, "downLoadPicFromWeb" + uid);
		if (ConnectUtil.isNetworkAvailable(IMOApp.getApp())) {
			byte[] b_head = HttpUtil.http_get(VersionHelper.getPersonPicPath(cid, uid));
			
			// The raw bytes are saved as FILE_PATH + uid, e.g. uid 42 gives "HeadPic42", even when
			// decoding returns null.
			if(b_head != null && b_head.length > 0){
				bitmap = BitmapFactory.decodeByteArray(b_head, 0, b_head.length);
				IOUtil.saveFile(FILE_PATH + uid, b_head, context, 0);
			}
		}
		return bitmap;
	}
	
	private boolean needDwnldHeadPic(InputStream is) {
		boolean needLoad = true;
		String picret = "";
		try {
			XmlPullParser parser = Xml.newPullParser(); // 得到pull解析器
			parser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式
			int type = parser.getEventType();
			// Walks every XML event and keeps the text of the last "ret" element.
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("ret".equals(parser.getName())) {
						picret = parser.nextText();
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogFactory.e(TAG, "loading headpic exception:" +
					CustomExceptionHandler.getErrorInfo(e));
		}
		// Only a "1" reply skips the download; a parse error or a missing element leaves "" and
		// forces a download.
		needLoad = picret.equals("1") ? false : true;
		return needLoad;
	}
	
	/**
	 * 根据uid，加载到imageView
	 * @param iv
	 * @param uid
	 * @param cid
	 */
	public Bitmap loadImage(ImageView iv, int uid,int cid){
		// Shows the saved picture at once, then queues a refresh whose result replaces it through
		// the Handler.
		Bitmap headPic = getBitmap(uid);
		if(headPic != null && iv != null){
			Bitmap tmp = ImageUtil.generateRoundCornerBitmap(headPic,CommonConst.icon_roundCorner, android.graphics.Color.alpha(0));
			if (tmp != headPic) {
				headPic.recycle();
			}
			iv.setImageBitmap(tmp);
			headPic = tmp;
		}
		// When iv is null, the returned bitmap is the decoded file without rounded corners.
		addLoader(uid, cid, iv);
		return headPic;
	}
	
	public void loadImage(int uid,int cid){
		addLoader(uid, cid, null);
	}

	/**
	 * Returns the currently saved file, not rounded; the refresh arrives later through the Handler
	 * and load event.
	 */
	public Bitmap getHeadPicAndLoading(int uid, int cid) {
		LogFactory.e(TAG, "getHeadPicAndLoading, cid:" + cid + ", uid:" + uid);
		
		addLoader(uid, cid, null);
		return getBitmap(uid);
	}
	
	/**
	 * 将user加入下载队列并唤醒下载线程
	 * @param user
	 */
	private void addloadQueueAndNotifyThread(PicDownloadUser user){
		// notify must be called while holding the monitor; with one worker thread a single notify
		// is enough.
		picQueue.add(user);
		synchronized (oCondition) {
			oCondition.notify();
		}
	}
	
	private void addLoader(int uid, int cid, ImageView iv){
		// 未加载过或已超过再次加载的间隔时才加载
		if(loaderMap.get(uid) == null ||
				System.currentTimeMillis() - loaderMap.get(uid).requestTime >= nextCanLoadedDur) {
			PicDownloadUser downUser = new PicDownloadUser(uid, cid, System.currentTimeMillis());
			if(iv != null) {
				iv.setTag(uid);
			}
			downUser.iv = iv;
			loaderMap.put(uid, downUser);
			addloadQueueAndNotifyThread(downUser);
		}
	}
	
	/**
	 * 移除更新用户头像
	 * @param uid
	 */
	public void removeHeadCache(int uid){
		HeadPicCache.getInstance().removeBitmap(uid);
	}
	
	
	/**
	 * Requires init, since both the Context and face_width come from it.
	 */
	public Bitmap getBitmap(int uid){
		return ImageCompressor.LoadImage(IOUtil.getHeadPicPathByUid(uid,context),face_width , face_width);
	}
	
	private byte[] getheadImageByte(int uid){
		return IOUtil.readFile(FILE_PATH + uid,context);
	}
	
	public void registerHeadPicDownLoadListener(HeadPicDownloadListener l){
		synchronized (object_lock) {
			listeners.add(l);
		}
	}
	
	public void unRegisterHeadPicDownloadListener(HeadPicDownloadListener l){
		synchronized (object_lock) {
			listeners.remove(l);
		}
	}

	/**
	 * Hands the result from the worker thread to downloadHandler; only loadSuccess is sent from
	 * the worker.
	 */
	private void sendOnImageload(int uid, int cid, Bitmap bitmap, int loadRet, ImageView iv){
		Message msg = new Message();
		Object[] objs = new Object[5];
		objs[0] = uid;
		objs[1] = cid;
		objs[2] = bitmap;
		objs[3] = loadRet;
		objs[4] = iv;
		msg.obj = objs;
		downloadHandler.sendMessage(msg);
	}
	
	public interface HeadPicDownloadListener{
		public void onImageLoadSuccess(int uid, int cid, ImageView iv, Bitmap bitmap);
		public void onImageLoadFail(int uid, int cid);
	}
	
	public class ImageLoadRet{
		public static final int loadSuccess = 0;
		public static final int loadFail = 2;
	}
	
	/**
	 * 上传头像
	 * @param str_md5
	 * @param upFile
	 * @return
	 */
	public boolean uploadHeadPic(String str_md5,File upFile,int cid,int uid,
			ProgressBar progressBar){
		HttpURLConnection http = null;
		InputStream fileIn = null;
		try {
			// Part headers come first, then the raw file bytes, then the closing boundary; str_md5
			// serves as the multipart boundary.
			String strBody = getUploadBody(str_md5, cid, uid);
			byte[] byteBody = StringUtils.getBytesUsAscii(strBody);
			String endString = "\r\n--" + str_md5 + "--\r\n";
			byte[] endtarge = StringUtils.getBytesUsAscii(endString);

			URL u = new URL(VersionHelper.getPersonPicUploadPath());

			http = (HttpURLConnection) u.openConnection();

			http.setDoOutput(true);
			http.setRequestMethod("POST");
			http.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + str_md5);
			http.setRequestProperty("Content-Length",
					String.format("%d", (byteBody.length + upFile.length() + endtarge.length)));
			http.setRequestProperty("Accept-Encoding", "identity");
			http.setConnectTimeout(20000);

			OutputStream httpout = http.getOutputStream();
			httpout.write(byteBody);
			fileIn = new FileInputStream(upFile);

			byte[] buffer = new byte[1024];
			long len;
			long all = upFile.length();
			long count = 0;
			if(progressBar != null)
				progressBar.setMax((int)all);
			// Streams in 1024-byte chunks, moving the progress bar by bytes written.
			while ((len=fileIn.read(buffer)) != -1) {
				httpout.write(buffer, 0, (int)len);
				count += len;
				if(progressBar != null) {
					progressBar.setProgress((int)count);
				}
			}
			httpout.write(endtarge);
			httpout.flush();
			httpout.close();
			
			// 关闭打开的文件
			fileIn.close();

			// 获得上传后服务器回应的字符串
			String str = null;
			// The response body is read only after the request body is fully written and closed.
			byte[] rsp = StreamTool.getBytes(http.getInputStream());

			if (rsp == null || rsp.length == 0) {
				LogFactory.d(TAG, "HttpUpDown.UploadPersonPic ReadStream error md5 = "+ str_md5);
				http.disconnect();
				return false;
			}
			str = new String(rsp);
			// Success needs the reply to contain "<ret>1</ret>"; an empty reply or any other text
			// returns false.
			if (str.contains("<ret>1</ret>")){
				http.disconnect();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (http != null) {
				http.disconnect();
			}
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception ex) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds four parts: cid, uid, type fixed at 1, and the file part. The file part's headers end
	 * with the blank line, so the file bytes follow directly. The format arguments alternate
	 * boundary and value in the order of the placeholders.
	 */
	private String getUploadBody(String str_md5, int cid, int uid) {
		String strFormat = "--%s";
		strFormat += "\r\n";
		strFormat += "Content-Disposition: form-data; name=\"cid\"";
		strFormat += "\r\n\r\n";
		strFormat += "%d";
		strFormat += "\r\n";
		strFormat += "--%s";
		strFormat += "\r\n";
		strFormat += "Content-Disposition: form-data; name=\"uid\"";
		strFormat += "\r\n\r\n";
		strFormat += "%d";
		strFormat += "\r\n";
		strFormat += "--%s";
		strFormat += "\r\n";
		strFormat += "Content-Disposition: form-data; name=\"type\"";
		strFormat += "\r\n\r\n";
		strFormat += "%d";
		strFormat += "\r\n";
		strFormat += "--%s";
		strFormat += "\r\n";
		strFormat += "Content-Disposition: form-data; name=\"Filedata\"; filename=\"PersonPicFileName\"";
		strFormat += "\r\n";
		strFormat += "Content-Type: text/plain";
		strFormat += "\r\n\r\n";

		return String.format(strFormat, str_md5,cid, str_md5,uid, str_md5,1, str_md5);
	}
	
	
	
	/**
	 * One queued download; iv is set by addLoader and cleared by the worker after handling.
	 */
	class PicDownloadUser {
		int uid;
		int cid;
		long requestTime;
		public  ImageView iv;
		
		public PicDownloadUser(int uid, int cid, long requestTime){
			this.uid = uid;
			this.cid = cid;
			this.requestTime = requestTime;
		}
	}
	
}
