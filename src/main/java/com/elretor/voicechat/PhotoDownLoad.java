/*
 * Loads voice-room users' head pictures for VoiceUserAdapter. It tries an in-memory LRU cache
 * first, then a private file named after the uid, and otherwise an HTTP GET run on a two-thread
 * pool. A per-uid queue lets only one download per user be started until that uid is removed or
 * the queue is cleared. When a download yields a bitmap, a Handler on the calling thread removes
 * the uid from the queue and asks the adapter to redraw. getView then finds the picture through
 * getPhotoFromSDOrCache. cancelTask stops the pool and empties the queue, and the next download
 * builds a new pool.
 */
package com.elretor.voicechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.elretor.network.net.EngineConst;
import com.elretor.util.IOUtil;
import com.elretor.util.VersionHelper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PhotoDownLoad {

	 private LruCache<Integer, Bitmap> mPhotoDownloadCache; 
     private Context mContext;  
  private ExecutorService  mDownloadPhotoThreadPool = null;  
      
    public PhotoDownLoad(Context context) 
     {	
		   int maxMemory = (int) Runtime.getRuntime().maxMemory();  
	        // The budget is an eighth of the VM's maximum heap, in bytes. For example, a 64 MB
	        // heap gives an 8 MB cache.
	        int mCacheSize = maxMemory / 8;  
	        mPhotoDownloadCache = new LruCache<Integer, Bitmap>(mCacheSize){
	        	
	            @Override
	            protected int sizeOf(Integer key, Bitmap value) {
	                // Entries are weighed in bytes so they match the byte budget. A 100×100
	                // ARGB_8888 bitmap has 400 bytes per row, so it counts as 40,000.
	                return value.getRowBytes() * value.getHeight();  
	            }   
	        };  
	        mContext = context;	  
      }
      
      /**
       * Maps each uid to itself. A present key means a download for that uid has been started. The
       * map is created lazily in addDownLoadQueue and replaced in clearDownLoadQueue.
       */
      private HashMap<Integer, Integer> mDownLoadQueues;
      
        /**
         * Returns true only when the uid was not already queued, so a caller that gets true is the
         * one that starts the download.
         */
        synchronized private boolean addDownLoadQueue(final Integer uid){
    	boolean status = false;
    	
        if(mDownLoadQueues == null){  
        	mDownLoadQueues = new HashMap<Integer, Integer>();
         }  
        if(mDownLoadQueues.get(uid) == null){
        	mDownLoadQueues.put(uid, uid);
        	status = true;
         }
        return status;
       }
      
      synchronized private void removeFromDownLoadQueue(final Integer uid)
      {
       	if(mDownLoadQueues.get(uid) != null){
        	      mDownLoadQueues.remove(uid);
         }
       }
      
      synchronized  private void   clearDownLoadQueue()
      {
    	  if(mDownLoadQueues != null){
    		  mDownLoadQueues.clear();
    	  }
    	   mDownLoadQueues =new  HashMap<Integer, Integer>();
      };
      
      
      public ExecutorService getCurrernThreadPool() 
      {
    	if(mDownloadPhotoThreadPool == null)
    	 {  
             // The lock is the ExecutorService class object, so pool creation is serialized across
             // all instances. The fixed size of two caps concurrent downloads at two.
             synchronized (ExecutorService.class) 
             {  
                 if(mDownloadPhotoThreadPool == null)
                 {  
                 mDownloadPhotoThreadPool = Executors.newFixedThreadPool(2);  
                 }  
             }  
         }  
         return mDownloadPhotoThreadPool;  
     }  
      
      public void addPhotoToCache(Integer key, Bitmap bitmap) {
      // An existing entry is never replaced, and null bitmaps are ignored. This keeps a failed
      // decode out of the cache.
      if(getPhotoFromCache(key) == null && bitmap != null){  
          mPhotoDownloadCache.put(key, bitmap);  
          }  
       }  
     

     public Bitmap getPhotoFromCache(Integer key) {  
       return mPhotoDownloadCache.get(key);  
    }  
     


     public  Bitmap loadPhoto(final VoiceChatRoomUser mVoiceChatRoomUser, final VoiceUserAdapter mVoiceUserAdapter) {  
         final int  uid =  mVoiceChatRoomUser.getUid();
         final int  cid =  mVoiceChatRoomUser.getCid(); 
         // A cache or file hit returns at once. A miss returns null and the picture shows up on a
         // later redraw.
         Bitmap  bitmap  = getPhotoFromSDOrCache(uid);  
          if(bitmap == null){   
        	  boolean status =  addDownLoadQueue(uid);
        	 if(status)
        	 {
          	   // A Handler made with no Looper argument binds to the calling thread's Looper.
          	   // loadPhoto must therefore run on a thread that has one, here the UI thread through
          	   // getView.
          	   Handler  handler = new Handler() 
    	       {
     		      @Override  
     		        public void handleMessage(Message msg) {  
     		            super.handleMessage(msg); 
     		            removeFromDownLoadQueue(uid);
     		              mVoiceUserAdapter.notifyDataSetChanged(); 
     		          }  
     			 };
    	       
     	          
     	        getCurrernThreadPool().execute(new Runnable() {  
     	             public void run() {  
     	                  Bitmap  bitmap = getBitmapFormUrl(cid, uid);  
     	                  if(bitmap != null)
     	                  {
     	                       // Even if the redraw runs before the cache put below,
     	                       // getPhotoFromSDOrCache can still read the file that
     	                       // getBitmapFormUrl has already saved.
     	                       Message msg = handler.obtainMessage();  
     	                       msg.obj =  bitmap;  
     	                        handler.sendMessage(msg);  
     	                         addPhotoToCache(uid, bitmap); 
     	                         mVoiceChatRoomUser.setPhotoStatus(VoiceChatRoomUser.PHOTO_STATUS_FINISH_PHOTO);
     	                      }
     	                   else 
     	                   {
     	                	  mVoiceChatRoomUser.setPhotoStatus(VoiceChatRoomUser.PHOTO_STATUS_NO_PHOTO);
     	                  }	
     	        } 
     	      });  
     	   // A newly started download returns null, as does a uid that is already queued. Only a
     	   // cache or file hit gives a non-null result.
     	   bitmap =	null;
     	   
        	 }
       }  
         return bitmap;  
    }  
     
     public Bitmap getPhotoFromSDOrCache(final Integer uid)
     {
    	 	Bitmap  bitmap =  getPhotoFromCache(uid);
    	 	if(bitmap != null)
    	 	{
    	 		bitmap = getPhotoFromCache(uid); 
    	 	}
    	 	else
    	 	{
    	    	String photoName ;
    	 		// The caller's own uid uses a separate file prefix. The names match those written
    	 		// in getBitmapFormUrl, so downloaded pictures are found here.
    	 		if(uid == EngineConst.uId)
    	 		{
    	 			photoName = "selfHeadPic" + EngineConst.uId;
    	 		}
    	 		else 
    	 		{
    	 			photoName = "HeadPic" + uid;
    	 			
    	 		}
    	 		  byte[] tmp = IOUtil.readFile(photoName,mContext);
    	          if(tmp != null)
    	          {
    	        	    // The decoded bitmap is cached so later lookups skip the disk. A null
    	        	    // decode is dropped by addPhotoToCache.
    	        	    bitmap =  BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
    	        	    addPhotoToCache(uid, bitmap);
    	      }else
    	      {
    	    	  bitmap = null;
    	       }
    	 	}
    	return 	 bitmap ; 
     }
      
     
      private Bitmap getBitmapFormUrl(int cid, int uid) 
       {  
           String path = VersionHelper.getPersonPicPath(cid, uid);  
           HttpClient httpClient = new DefaultHttpClient();  
           try { 
       	      HttpGet httpRequest = new HttpGet(path);  
               HttpResponse httpResponse = httpClient.execute(httpRequest);
               // Only a 200 response with a non-empty body is saved and decoded. Any other status,
               // an empty body or an exception gives null.
               if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
                  byte[] bTemp =  EntityUtils.toByteArray(httpResponse.getEntity());
                   if (bTemp != null && bTemp.length > 0) {  
                          String headName = null;
                          if(uid ==EngineConst.uId)
                      	   {
                      		   headName = "selfHeadPic" + uid;
                      	   }
                      	   else
                      	   {
                      		   headName = "HeadPic" + uid;
                          }
                            // The bytes are written before decoding, so the picture can be
                            // reloaded from the file after it is evicted from the cache.
                            IOUtil.saveFile(headName,bTemp, mContext, Context.MODE_PRIVATE);
                             return BitmapFactory.decodeByteArray(bTemp, 0, bTemp.length);  
                             }  
                } 
             } catch (Exception e) {  
                    e.printStackTrace();  
           } finally {
                    // Each call creates its own client, so its connections are released on every
                    // exit path.
                    httpClient.getConnectionManager().shutdown();
           }  
           return null;  
      }  

 	public synchronized void cancelTask() 
 	{
 		 if(mDownloadPhotoThreadPool != null)
 		  {
 			// shutdownNow interrupts running downloads and drops waiting ones. Nulling the field
 			// lets getCurrernThreadPool create a new pool on the next load.
 			mDownloadPhotoThreadPool.shutdownNow();
 			mDownloadPhotoThreadPool = null;
 			clearDownLoadQueue();
 		 }	
	}
     
  }
