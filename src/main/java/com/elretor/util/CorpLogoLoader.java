/*
 * Supplies the corporate logo bitmap. getCorpLogo reads the logo bytes stored for
 * LocalCache.primaryAccount, rounds the corners and caches the result in BitmapCache keyed by cid.
 * When nothing is stored, it starts a CorpLogoTask instead, which downloads the image for
 * NetworkConstants.cid and writes it to the same storage so that a later call finds it.
 */
package com.elretor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.network.conn.NetworkConstants;

public class CorpLogoLoader {
  private static String logTag = "IMOLoadCorpLogoPic";

  private static CorpLogoLoader instance = null;

  public static CorpLogoLoader getInstance() {
    if (instance == null) {
      instance = new CorpLogoLoader();
    }
    return instance;
  }

  /**
   * Returns null while a download runs. The cid argument only serves as the cache key, since
   * loadCachedLogo reads the bytes stored under the primary account whatever cid is passed.
   */
  public Bitmap getCorpLogo(int cid) {
    Bitmap logo = this.loadCachedLogo(cid);
    if (logo != null) {
      Bitmap avatar = AvatarUtil.toRoundedBitmap(logo, CommonConfig.iconRoundCorner, Color.alpha(0));
      // toRoundedBitmap may hand back its input. The source is recycled only when a new bitmap was
      // made, so the bitmap returned and cached stays usable.
      if (avatar != logo) {
        logo.recycle();
      }
      BitmapCache.purgeCleared().putBitmap(avatar, Integer.valueOf(cid));
      return avatar;
    }

    new CorpLogoTask().execute("");

    return logo;
  }

  public Bitmap loadCachedLogo(int cid) {
    byte[] corpLogo = FileStorage.readCorpLogo(LocalCache.primaryAccount, IMOApp.getInstance());
    if (corpLogo == null || corpLogo.length == 0) {
      return null;
    }
    return BitmapFactory.decodeByteArray(corpLogo, 0, corpLogo.length);
  }

  class CorpLogoTask extends AsyncTask<String, Integer, byte[]> {
    @Override protected byte[] doInBackground(String... strings) {
      try {
        // The URL is built from NetworkConstants.cid, not from the cid given to getCorpLogo.
        byte[] data = AppUtils.downloadBytes(ServerConfig.getCorpDownloadUiPngUrl(NetworkConstants.cid));
        if (data != null) {
          FileStorage.writeCorpLogo(LocalCache.primaryAccount, data, IMOApp.getInstance(), 0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override protected void onPostExecute(byte[] data) {
      handleResult(data);
    }

    protected void handleResult(byte[] data) {
      super.onPostExecute(data);
      if (data != null && data.length > 0) {

      }
    }
  }
}
