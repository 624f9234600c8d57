/*
 * Pager adapter for the photo viewer with one page per image message. createPageView picks, per
 * message, an animated gif, a cached preview, a thumbnail plus async full load, or a download with
 * a visible progress bar. Async loads go through its own ImageLoader, whose thread starts in the
 * constructor and runs until stopImageLoading. Progress bars waiting on downloads are tracked by
 * message path so hideLoadingBar can hide them, and destroyItem drops queued loads and bar entries
 * for pages leaving the pager.
 */
package com.elretor.module.dialogue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.module.chat.ChatMessage;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.BitmapCache2;
import com.elretor.util.FileUtil;
import com.elretor.view.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhotoScrollAdapter extends PagerAdapter
{
  private Context context;
  private LayoutInflater inflater;
  private List<ChatMessage> items = new ArrayList();
  ImageLoader imageLoader;
  /**
   * Keyed by the message's image path, not by the original path that may be displayed.
   */
  Map<String, ProgressBar> loadingBars = new HashMap();
  private long messageId;

  public PhotoScrollAdapter(Context context)
  {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    // The context is cast to Activity here and to PhotoScrollActivity in findPosition, so it must
    // be that activity.
    this.imageLoader = new ImageLoader((Activity)context);
    // This thread keeps running until stopImageLoading sets the loader's stop flag.
    new Thread(this.imageLoader).start();
  }

  public void setMessageId(long messageId)
  {
    this.messageId = messageId;
  }

  public void addItem(ChatMessage message)
  {
    this.items.add(message);
  }

  public void setItems(List<ChatMessage> messages)
  {
    this.items.clear();
    this.items.addAll(messages);
  }

  public boolean isMessageFileReady(String fileKey)
  {
    return TaskScheduler.isDownloaded(fileKey, this.messageId);
  }

  public int findPosition(ChatMessage message)
  {
    // Returns whatever the activity's downloadOrigin returns for the message.
    return ((PhotoScrollActivity)this.context).downloadOrigin(message);
  }

  /**
   * Runs on the caller's thread; a decode result is cached only when non-null, so a failed decode
   * is retried next time.
   */
  public Bitmap loadScaledBitmap(String path, int width, int height)
  {
    BitmapCache2 cache = BitmapCache2.purgeCleared();
    Bitmap bitmap = cache.getBitmap(path);
    if (bitmap == null)
    {
      Bitmap decoded = ImageCompressor.decodeBitmap(path, width, height);
      if (decoded != null)
      {
        cache.put(path, decoded);
        bitmap = decoded;
      }
    }
    return bitmap;
  }

  @Override
  public int getItemPosition(Object object)
  {
    // PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
    return -2;
  }

  public View createPageView(int position)
  {
    ChatMessage message = this.items.get(position);
    String imgPath = message.getImgMsg().getPath();
    View view = this.inflater.inflate(R.layout.photoscroll_item, null);
    view.setId(position);
    PhotoView imageView = (PhotoView)view.findViewById(R.id.iv_show_pic);
    GifImageView gifView = (GifImageView)view.findViewById(R.id.gif_pic);
    ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
    // Initial bar visibility follows isMessageFileReady; later branches may show it again.
    if (isMessageFileReady(message.getImgMsg().getFileKey()))
      progressBar.setVisibility(View.VISIBLE);
    else
      progressBar.setVisibility(View.GONE);
    boolean fileExists = new File(message.getImgMsg().getPath()).exists();
    // An original image on disk takes priority over the message path and counts as the file
    // existing.
    if (FileUtil.exists(message.getImgMsg().getOriginalPath()))
    {
      imgPath = message.getImgMsg().getOriginalPath();
      fileExists = true;
    }
    // A gif is shown only when it decodes and the file exists; otherwise the PhotoView is used.
    if ((!loadGif(gifView, imgPath)) || (!fileExists))
    {
      imageView.setVisibility(View.VISIBLE);
      // The compressed mode-1 load is used only with no thumbnail, an existing file and more than
      // one page; a lone page takes the preview route.
      if ((TextUtils.isEmpty(message.getImgMsg().getThumbPath())) && (fileExists) && (this.items.size() > 1))
      {
        loadInto(imageView, imgPath, 1);
      }
      else
      {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A preview cached by an earlier mode-0 load is shown at once, with no further loading.
        Bitmap smallBitmap = this.imageLoader.getCachedBitmap(imgPath + "pre");
        if (smallBitmap != null)
        {
          imageView.setImageBitmap(smallBitmap);
          return view;
        }
        // The thumbnail is decoded synchronously as a placeholder until the async load replaces
        // it.
        if (!TextUtils.isEmpty(message.getImgMsg().getThumbPath()))
          imageView.setImageBitmap(loadScaledBitmap(message.getImgMsg().getThumbPath(), message.getImgMsg().getWidth(), message.getImgMsg().getHeight()));
        if (fileExists)
        {
          loadInto(imageView, imgPath, 0);
          return view;
        }
        // With no file on disk, a download is requested only when the scheduler does not already
        // report the key, and the bar stays visible until hideLoadingBar is called for this path.
        if (!isMessageFileReady(message.getImgMsg().getFileKey()))
          findPosition(message);
        progressBar.setVisibility(View.VISIBLE);
        this.loadingBars.put(message.getImgMsg().getPath(), progressBar);
        return view;
      }
    }
    else
    {
      imageView.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * The second parameter is not read; the result says whether a bar was registered for the path.
   */
  public boolean hideLoadingBar(String path, boolean unused)
  {
    ProgressBar bar = this.loadingBars.get(path);
    if (bar != null)
    {
      bar.setVisibility(View.GONE);
      return true;
    }
    return false;
  }

  public void loadInto(ImageView view, String path, int mode)
  {
    // Tags the view with its path before queuing the load.
    view.setTag(path);
    this.imageLoader.loadImage(view, path, mode);
  }

  private boolean loadGif(GifImageView view, String path)
  {
    // Only the exact ".gif" and ".GIF" endings count; a decode IOException falls through, hides
    // the view and returns false.
    if ((path.endsWith(".gif")) || (path.endsWith(".GIF")))
    {
      view.setVisibility(View.VISIBLE);
      try
      {
        view.setImageDrawable(new GifDrawable(path));
        return true;
      }
      catch (IOException e)
      {
      }
    }
    view.setVisibility(View.GONE);
    return false;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    View view = (View)object;
    PhotoView imageView = (PhotoView)view.findViewById(R.id.iv_show_pic);
    // Queued loads for the page are dropped before it is removed; a load already being decoded may
    // still post to the detached view.
    this.imageLoader.cancelLoads(imageView);
    container.removeView(view);
    ProgressBar bar = (ProgressBar)view.findViewById(R.id.progressBar);
    // Removes one map entry whose value is this page's bar.
    this.loadingBars.values().remove(bar);
  }

  @Override
  public void finishUpdate(ViewGroup container)
  {
    super.finishUpdate(container);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    View view = createPageView(position);
    container.addView(view);
    // The page root is tagged "show"; the image view inside carries the path tag set by loadInto.
    view.setTag("show");
    return view;
  }

  @Override
  public void startUpdate(ViewGroup container)
  {
    super.startUpdate(container);
  }

  public void stopImageLoading()
  {
    this.imageLoader.setStopped(true);
  }

  public ChatMessage getItemAt(int position)
  {
    ChatMessage message = null;
    try
    {
      // Any out-of-range position is caught and yields null.
      message = this.items.get(position);
      return message;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Returns 0 when no message has the id, which looks the same as a match on the first page.
   */
  public int indexOfMessage(long msgId)
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.items.size())
        return 0;
      if (msgId == this.items.get(i).getMsgId())
        return i;
    }
  }
}
