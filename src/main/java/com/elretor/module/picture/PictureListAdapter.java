/*
 * Backs a picture grid in which each bound row shows the cached thumbnail for its path, or a
 * placeholder, plus a select box and an overlay driven by checkedStates. Thumbnails are decoded by
 * PictureLoadTask jobs handed to submitLoadTask, which records them by id and runs them on a
 * two-thread pool; removeTask drops an entry. shownPaths tracks paths bound to rows still on
 * screen, so isPathShown can tell whether a path is visible. Clicks go to the item and check
 * listeners. release must be the last call, because it stops the pool and drops the context.
 */
package com.elretor.module.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片数据适配器<br>
 * 使用线程池加载图片
 */
public class PictureListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnCheckChangedListener checkChangedListener;
    /**
     * Checked flags keyed by list position, not by path; getView both fills it from selection and
     * reads it to style each row.
     */
    public SparseBooleanArray checkedStates;
    /**
     * Paths picked so far; a bound path found here is marked checked at its position.
     */
    private PictureSelection selection;
    private ArrayList paths;
    private ExecutorService executor;
    /**
     * Holds each submitted PictureLoadTask under its task id until removeTask drops it.
     */
    private ConcurrentHashMap tasks;//Map<Integer, PictureLoadTask>
    private float thumbWidth, thumbHeight;
    /**
     * Paths currently bound to rows: getView adds the row's path, onMovedToScrapHeap removes it,
     * and isPathShown reads it.
     */
    private LinkedHashSet shownPaths = new LinkedHashSet();

    public PictureListAdapter(Context context, ArrayList paths, PictureSelection selection) {
        super();
        this.context = context;
        this.paths = paths;
        checkedStates = new SparseBooleanArray();//存储被选中的条目
        this.selection = selection;//存储的是已经被选中的全部路径
        this.tasks = new ConcurrentHashMap();
        // At most two thumbnails decode at once; further tasks wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(2);
        // Square cells a quarter of the screen width minus a 5dp gap; for example, a width of 1080
        // and a gap of 15 give 255.
        this.thumbWidth = AppUtils.getScreenWidth((Activity) this.context) / 4 - AppUtils.dpToPxGlobal(5);
        this.thumbHeight = this.thumbWidth;
    }

    public float getThumbWidth() {
        return thumbWidth;
    }

    public float getThumbHeight() {
        return thumbHeight;
    }

    public boolean isPathShown(String path) {
        return shownPaths.contains(path);
    }

    public void submitLoadTask(PictureLoadTask task) {
        // 缓存任务
        tasks.put(task.getTaskId(), task);
        executor.submit(task);
    }

    public void removeTask(int taskId) {
        tasks.remove(taskId);
    }

    public void clearSelection() {
        checkedStates.clear();
    }

    @Override
    public int getCount() {
        // A null path list is shown as empty.
        return (paths != null) ? paths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (paths != null) ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        PictureViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pick_pictures_item, null);
            holder = new PictureViewHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.alphaView = (ImageView) convertView.findViewById(R.id.iv_alpha);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        holder.thumbView.setTag(position);
        String path = (String) paths.get(position); // 该图片的路径
        shownPaths.add(path);

        // For a recycled view, holder.path still names the row last bound to it until the next
        // line overwrites it.
        AppLog.logDebug("PictureListAdapter", "recylePath = " + holder.path);
        AppLog.logDebug("PictureListAdapter", "currPath = " + path);
        holder.path = path;

        //加载缓存图片
        Bitmap thumbnail = BitmapCache2.getInstance().getBitmap(path);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.thumbView.getLayoutParams();
        // Before the first layout the width is 0, so the row only becomes square once the view has
        // been measured.
        if (holder.thumbView.getWidth() > 0 && layoutParams != null) {
            layoutParams.height = holder.thumbView.getWidth();
        }

        // No load is started here; a cache miss just shows the placeholder.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            // 设置缓存图片
            holder.thumbView.setImageBitmap(thumbnail);
        } else {
            // 加载默认图片
            holder.thumbView.setImageResource(R.drawable.image_download_wait);
        }

        // 是否已被选中
        if (selection.contains(path)) {
            // This only ever sets a position to checked. A path later dropped from selection keeps
            // its position checked until setChecked with false, clearSelection or release.
            setChecked(position, true);
        }

        // 如果已被选中则显示选中样式和遮罩，否则显示普通样式
        if (checkedStates.get(position)) {
            holder.selectedView.setImageResource(R.drawable.pic_checked);
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.alphaView.setVisibility(View.VISIBLE);
        } else {
            // The context must be a PictureListActivity, or this cast throws.
            if (((PictureListActivity) context).isSingleMode()) {// 单选的时候不显示选中小框
                holder.selectedView.setVisibility(View.INVISIBLE);
            } else {
                holder.selectedView.setImageResource(R.drawable.pic_normal);
            }
            holder.alphaView.setVisibility(View.INVISIBLE);
        }
        // Syncs the box's selected flag with checkedStates, because a recycled view keeps the flag
        // of its previous row and the click handler reports this flag.
        holder.selectedView.setSelected(checkedStates.get(position));

        // A fresh handler per bind, so clicks report the position and holder of the current row.
        PictureClickHandler handler = new PictureClickHandler(position, holder);
        holder.thumbView.setOnClickListener(handler);
        holder.alphaView.setOnClickListener(handler);
        holder.selectedView.setOnClickListener(handler);

        return convertView;
    }

    public void setChecked(int position, boolean checked) {
        checkedStates.put(position, checked);
    }

    public void setCheckChangedListener(OnCheckChangedListener listener) {
        checkChangedListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void release() {
        if (executor != null) {
            // shutdownNow interrupts running loads and returns the runnables that never started.
            List<Runnable> tasks = executor.shutdownNow();
            // cancel all tasks
            for (Runnable r : tasks) {
                Log.d("PictureListAdapter", "r.class = " + r.toString());
                // Only runnables whose class is exactly PictureLoadTask have cancel called.
                if (r.getClass() == PictureLoadTask.class) {
                    PictureLoadTask task = (PictureLoadTask) r;
                    task.cancel();
                }
            }

            executor = null;
        }
        if (checkedStates != null) {
            checkedStates.clear();
        }
        checkedStates = null;
        // After this the adapter cannot bind views, since getView inflates through the context.
        this.context = null;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            // holder.path is the path of the row last bound to this view.
            PictureViewHolder holder = (PictureViewHolder) view.getTag();
            // Drops the path of the row that scrolled away, so isPathShown turns false for it.
            shownPaths.remove(holder.path);
        }
    }

    /**
     * 图片视图类型对象，存放图片类控件
     */
    public final class PictureViewHolder {
        public ImageView thumbView;
        public ImageView selectedView;
        public ImageView alphaView;
        // 该视图控件显示的图片路径
        public String path;
    }

    public interface OnCheckChangedListener {

        /**
         * 选中按钮的状态改变时触发的事件
         *
         * @param view
         * @param position
         * @param checked
         */
        public void onCkeckChanged(PictureViewHolder view, int position, boolean checked);
    }

    public interface OnItemClickListener {

        /**
         * 点击图片之后的事件处理
         *
         * @param view
         * @param position
         * @param checked
         */
        public void onItemClick(PictureViewHolder view, int position, boolean checked);
    }

    /**
     * 内部类用于监听点击事件
     */
    class PictureClickHandler implements View.OnClickListener {

        private int position;
        private PictureViewHolder holder;

        public PictureClickHandler(int position, PictureViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_pic:// 点击图片进行显示
                case R.id.iv_alpha:// 点击图片遮罩层的事件与点击显示图片的事件是一样的
                    if (itemClickListener != null) {
                        // Passes the select box's selected flag, which is synced on bind and
                        // toggled by a click on the box itself.
                        itemClickListener.onItemClick(holder, position, holder.selectedView.isSelected());
                    }
                    break;
                case R.id.iv_selected:// 单击当前选中框时处理事件
                    // Only the view's flag changes here; the click does not change checkedStates.
                    view.setSelected(!view.isSelected());
                    if (checkChangedListener != null) {
                        checkChangedListener.onCkeckChanged(holder, position, view.isSelected());
                    }
                    break;
            }
        }
    }

}
