/*
 * Shows one date's image messages as grid cells, each with a checkbox that is visible only in
 * selection mode. getView rebinds the click, long-click and check listeners of each recycled cell
 * to the current item. It loads the local image through the rounded-bitmap cache, or falls back to
 * the thumbnail through BitmapCache2 when the file is gone. The cell size depends on the heap
 * limit, and FileGroupAdapter reads getImageHeight to size the whole grid.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.module.chat.ChatMessage;
import com.elretor.task.BitmapCache;
import com.elretor.util.AvatarUtil;
import com.elretor.util.BitmapCache2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
    private ArrayList items;

    /**
     * Decode target size for thumbnails; it is chosen once in the constructor.
     */
    private float imageWidth;

    private float imageHeight;

    private int columnCount;

    Map cache;

    private boolean selectionMode = false;

    Context context;

    FileGroupAdapter.OnItemClickListener clickListener;

    FileGroupAdapter.OnItemLongClickListener longClickListener;

    boolean checkEnabled = true;

    ItemsCallback callback;

    /**
     * Messages currently checked; getView reads it to restore each cell's checkbox.
     */
    ArrayList selectedItems;


    ImageGridAdapter(Context context, ArrayList items, ItemsCallback callback, int columnCount) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.columnCount = columnCount;
        cache = new HashMap();
        selectedItems = new ArrayList();
        // Heaps of at most 58720256 bytes decode smaller images (60 by 70), and larger heaps use
        // 100 by 110, which also changes the grid height that FileGroupAdapter computes.
        long max = Runtime.getRuntime().maxMemory();
        if (max <= 58720256) {
            imageWidth = 60;
            imageHeight = 70;
        } else {
            imageWidth = 100;
            imageHeight = 110;
        }
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setLongClickListener(FileGroupAdapter.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setClickListener(FileGroupAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_file_image_item_gv_item_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_chat_image_gv_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_chat_file_mg_image_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChatMessage item = (ChatMessage) items.get(position);
        String filePath = item.getImgMsg().getFilePath();
        final String thumbPath = item.getImgMsg().getThumbPath();
        
        // Recycled cells still carry the previous item's listeners, so each one is reset before it
        // is bound to this position's item.
        holder.checkBox.setOnClickListener(null);
        
        holder.checkBox.setOnClickListener(new ImageCheckClickListener(this, holder));

        if (selectionMode) {
            // 显示Checkbox
            holder.checkBox.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new ImageSelectClickListener(this, holder, item));
        } else {
            // 隐藏Checkbox
            holder.checkBox.setVisibility(View.INVISIBLE);
            // Outside selection mode the hidden box is also unchecked, so a recycled cell shows no
            // stale tick.
            holder.checkBox.setChecked(false);
            convertView.setOnClickListener(new ImageClickListener(this, position, item));
        }
        // The old change listener is cleared before setChecked, so restoring the state does not
        // report a change for the previous item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectionMode && selectedItems.contains(item));
        convertView.setOnLongClickListener(new ImageItemLongClickListener(this, position, item));

        // Clears the recycled cell's old picture before the new one loads, so a failed load leaves
        // the cell blank.
        holder.imageView.setImageBitmap(null);
        final File file = new File(filePath);
        if (file.exists()) {
            Bitmap cachedBitmap = null;
            cachedBitmap = AvatarUtil.getCachedBitmap(filePath);
            // On a cache miss, the file is decoded at cell size and stored in BitmapCache. It is
            // then rounded and stored in the AvatarUtil cache, so the next draw finds the rounded
            // bitmap at the first lookup.
            if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                    cachedBitmap = ImageCompressor.loadScaledBitmap(filePath, imageWidth, imageHeight);
                }
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    BitmapCache.getInstance().putBitmap(filePath, cachedBitmap);
                }
                Bitmap roundedBitmap = AvatarUtil.getCachedBitmap(filePath);
                if ((roundedBitmap == null || roundedBitmap.isRecycled()) && cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    cachedBitmap = AvatarUtil.toRoundedBitmap(cachedBitmap, 0.0F, -1);
                    AvatarUtil.putCachedBitmap(filePath, cachedBitmap);
                }
            }
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                holder.imageView.setImageBitmap(cachedBitmap);
            }
        } else {
            // When the full file no longer exists, the thumbnail path is shown instead, through
            // the BitmapCache2 lookup in loadBitmap.
            Bitmap bitmap = loadBitmap(thumbPath);
            if (bitmap != null) {
                holder.imageView.setImageBitmap(bitmap);
            }
        }

        holder.checkBox.setOnCheckedChangeListener(new ImageCheckChangeListener(this, item));

        // Once more than 10 items are selected (11 or more), unchecked cells can no longer be
        // ticked; drawing again after the count drops re-enables them.
        if (selectedItems.size() > 10) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
        }

        return convertView;
    }

    public void cacheBitmap(String filePath, Bitmap bitmap) {
        BitmapCache2.purgeCleared().put(filePath, bitmap);
    }

    /**
     * Tries BitmapCache2 first and decodes a scaled copy only on a miss, caching it when decoding
     * succeeds; it returns null when both fail.
     */
    public Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = BitmapCache2.purgeCleared().getBitmap(filePath);
        if (bitmap == null) {
            bitmap = ImageCompressor.loadScaledBitmap(filePath, imageWidth, imageHeight);
            if (bitmap != null) {
                cacheBitmap(filePath, bitmap);
            }
        }
        return bitmap;
    }

    class ViewHolder {
        ImageView imageView;

        CheckBox checkBox;
    }

    interface ItemsCallback {
        public void onItemsChanged(ArrayList items);
    }
}
