/*
 * Loads thumbnails and GIF movies from local files on one background thread and hands each result
 * back through a Handler. loadImage and loadGifImage return a still-cached object at once, or else
 * queue a Task, wake the worker and return null. The worker drains the queue, fills the
 * soft-reference caches and posts each finished Task, whose callback then runs on the Handler's
 * thread. dispose clears both caches and makes the worker leave its loop.
 */
package com.elretor.common.imagCache;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Message;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.util.LogFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImageLoader {
    public static final int IMAGE = 0;
    public static final int GIF = 1;
    /**
     * Values are soft references, so the garbage collector may clear them under memory pressure; a
     * cleared entry is removed on its next lookup.
     */
    private HashMap<String, SoftReference<Bitmap>> caches;
    private HashMap<String, SoftReference<Movie>> gifCaches;
    private Queue<Task> taskQueue;
    /**
     * Declared volatile so the worker sees the write from dispose without taking a lock.
     */
    private volatile boolean m_bExit = false;
    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * ImageLoader, so callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Task task = (Task)msg.obj;
            // For an IMAGE task the movie is left null, and for a GIF task the bitmap is; the
            // movie is also null when its file was not found.
            task.callback.loadedImage(task.path, task.bitmap, task.movie);
        }
    };
    private Thread thread = new Thread() {
        @Override
        public void run() {
            while (!m_bExit) {
                while (taskQueue.size() > 0) {
                    Task task = taskQueue.poll();
                    // A cancelled task is dropped without any callback.
                    if (task.isCancle) {
                        LogFactory.d("Anseylodar",
                                "task.iscancle = " + task.isCancle
                                        + " 执行下一个 path =" + task.path);

                        continue;
                    }

                    if (task.taskType == IMAGE) {
                        // The cache is checked again because the same path can be queued twice
                        // before the first load finishes.
                        Bitmap b = getCachesBitmap(task.path);
                        if (b != null) {
                            task.bitmap = b;
                        } else {
                            task.bitmap = getBitmap(task.path);
                            synchronized (caches) {
                                // The result is cached even when it is null; a later lookup sees
                                // the empty reference and removes the entry.
                                caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
                            }
                        }

                    } else {
                        Movie movie = getCachesMovie(task.path);
                        if (movie != null) {
                            task.movie = movie;
                        } else {
                            task.movie = getMovie(task.path);
                            gifCaches.put(task.path, new SoftReference<Movie>(task.movie));
                        }
                    }

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = task;
                        handler.sendMessage(msg);

                    }

                }

                // Locks the thread object, the monitor that the callers notify, and rechecks the
                // queue and the exit flag under that lock, so an add made just before the wait is
                // not missed.
                synchronized (this) {
                    try {
                        if (taskQueue.isEmpty() && !m_bExit) {
                            LogFactory.d("Anseylodar", "队列为空线程等待");
                            this.wait();
                        }
                    }
                    catch (InterruptedException e) {
                        // An interrupt is only logged; the loop then rechecks m_bExit and the
                        // queue.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The worker starts here, so each ImageLoader runs its own thread until dispose.
     */
    public ImageLoader() {
        caches = new HashMap<String, SoftReference<Bitmap>>();
        gifCaches = new HashMap<String, SoftReference<Movie>>();
        taskQueue = new ConcurrentLinkedQueue<Task>();
        thread.start();
    }

    /**
     * Returns the bitmap when its soft reference still holds one; otherwise it queues a load and
     * returns null, and the result arrives later through callback.
     */
    public Bitmap loadImage(final String path, int id, final ImageCallback callback) {
        synchronized (caches) {
            if (caches.containsKey(path)) {
                SoftReference<Bitmap> rf = caches.get(path);
                Bitmap drawable = rf.get();
                if (drawable != null) {
                    return drawable;
                } else {
                    caches.remove(path);
                }
            }

            if (!caches.containsKey(path)) {
                Task task = new Task();
                task.path = path;
                task.callback = callback;
                task.taskType = IMAGE;
                taskQueue.add(task);
                // notify requires holding the thread's monitor; it wakes the worker if the worker
                // is waiting.
                synchronized (thread) {
                    thread.notify();
                }
            }
        }
        return null;
    }

    /**
     * Also called from the worker; a cleared reference is removed so later lookups treat the path
     * as missing.
     */
    public Bitmap getCachesBitmap(final String path) {
        synchronized (caches) {
            SoftReference<Bitmap> rf = caches.get(path);
            Bitmap drawable = null;
            if (rf != null) {
                drawable = rf.get();
                if (drawable == null) {
                    caches.remove(path);
                }
            } else {
                drawable = null;
            }
            return drawable;
        }
    }

    public Movie getCachesMovie(final String path) {
        SoftReference<Movie> rf = gifCaches.get(path);
        Movie drawable = null;
        if (rf != null) {
            drawable = rf.get();
            if (drawable == null) {
                gifCaches.remove(path);
            }
        } else {
            drawable = null;

        }
        return drawable;
    }

    /**
     * GIF counterpart of loadImage: a cached Movie is returned at once, otherwise a GIF task is
     * queued and null is returned.
     */
    public Movie loadGifImage(final String path, int id, final ImageCallback callback) {
        if (gifCaches.containsKey(path)) {
            SoftReference<Movie> rf = gifCaches.get(path);
            Movie drawable = rf.get();
            if (drawable != null) {
                return drawable;
            } else {
                gifCaches.remove(path);
            }
        }
        if (!gifCaches.containsKey(path)) {
            Task task = new Task();
            task.path = path;
            task.callback = callback;
            task.taskType = GIF;
            taskQueue.add(task);
            synchronized (thread) {
                thread.notify();
            }
        }
        return null;
    }

    private Bitmap getBitmap(final String path) {
        // The target size comes from the thumbnail dimension resources, converted to pixels and
        // truncated to int.
        int nWidth = (int)IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
        int nHeight = (int)IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);
        return ImageCompressor.LoadImageWithMinSize(path, nWidth, nHeight, 120f, 120f);
    }

    private Movie getMovie(String filepath) {
        File file = new File(filepath);
        InputStream input = null;
        try {
            // Marking with the file length keeps the whole file rewindable within this buffered
            // stream.
            input = new BufferedInputStream(new FileInputStream(file), 64 * 1024);
            int len = BigInteger.valueOf(file.length()).intValue();
            input.mark(len);//设置标记
            return Movie.decodeStream(input);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    class Task {
        String path;
        Bitmap bitmap;
        Movie movie;
        ImageCallback callback;
        int taskType;
        boolean isCancle = false;

        @Override
        public boolean equals(Object o) {
            // Two tasks are equal when their paths match, whatever their type or callback.
            Task task = (Task)o;
            return task.path.equals(this.path);
        }
    }

    public interface ImageCallback {
        public void loadedImage(String path, Bitmap bitmap, Movie movie);
    }

    /**
     * Drops queued tasks without callbacks; a task the worker has already polled still completes
     * and is delivered.
     */
    public void clearTask() {
        if (taskQueue != null) {
            taskQueue.clear();
        }
    }

    /**
     * 清资原，销毁这线程
     */
    public void dispose() {
        if (caches != null) {
            synchronized (caches) {
                caches.clear();
            }
        }
        if (gifCaches != null) {
            gifCaches.clear();
        }

        // The worker reads this flag at the top of each pass and before it waits.
        m_bExit = true;
        // Wakes a waiting worker so it can see the flag; tasks still queued are loaded and
        // delivered first, because the inner loop does not check m_bExit.
        if (thread != null) {
            synchronized (thread) {
                thread.notify();
            }
        }
    }
}
