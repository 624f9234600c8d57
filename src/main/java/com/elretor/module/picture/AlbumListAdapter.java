/*
 * Feeds an album list in which each row shows an album's name and picture count, a thumbnail on
 * the left and a small arrow on the right. getView reuses row views through AlbumViewHolder. On a
 * cache miss it decodes the thumbnail from the album's path, then rounds its corners. Both images
 * are attached as compound drawables of the row's single TextView.
 */
package com.elretor.module.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.task.BitmapCache;
import com.elretor.common.ImageCompressor;
import com.elretor.util.AvatarUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册列表适配器，使用了图片缓存
 */
public class AlbumListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list that must hold only AlbumItem objects, because getAlbumItem casts each entry and
     * throws ClassCastException on anything else.
     */
    private ArrayList items = new ArrayList();
    /**
     * Thumbnail edge in pixels, read from the album_icon_size dimension and used both as the
     * decode target and as the drawable bounds.
     */
    private float thumbSize;

    public AlbumListAdapter(Context context) {
        this.context = context;
        thumbSize = this.context.getResources().getDimension(R.dimen.album_icon_size);
    }

    public void addAll(ArrayList items) {
        this.items.addAll(items);
    }

    public void clear() {
        // Removing the list from itself empties it.
        this.items.removeAll(this.items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AlbumItem getAlbumItem(int position) {
        return (AlbumItem) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAlbumItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_list_item, null);
            viewHolder = new AlbumViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_album);
            // 箭头图片加载
            float arrowSize = context.getResources().getDimension(R.dimen.album_item_right_size);
            Drawable arrow = context.getResources().getDrawable(R.drawable.icon_triangle_small);
            arrow.setBounds(0, 0, (int) arrowSize, (int) arrowSize);// 设置图片区域大小
            // Built once per inflated row and kept in the holder, so recycled rows reuse the same
            // arrow drawable.
            viewHolder.arrowDrawable = arrow;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        AlbumItem item = getAlbumItem(position);
        String name = item.name;// 相册名称
        String count = item.count;// 照片数量

        viewHolder.nameView.setText(name + "(" + count + ")");
        // A null path becomes an empty path, which does not exist, so the row takes the branch
        // that clears both images.
        File file = new File(item.path == null ? "" : item.path);
        // 图片加载，如果小图片已经保存则直接使用，否则重新根据path获取小图片
        if (file.exists()) {
            Bitmap bitmap = AvatarUtil.getCachedBitmap(file.getPath());
            // A cache miss or a recycled cached bitmap triggers a fresh decode at thumbSize; that
            // raw result goes into BitmapCache, not into the AvatarUtil cache checked above.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = ImageCompressor.loadScaledBitmap(file.getPath(), thumbSize, thumbSize);
                BitmapCache.getInstance().putBitmap(file.getPath(), bitmap);
            }

            Drawable bitmapDrawble = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                // 为防止recycle，这里做对应的缓存处理
                bitmap = AvatarUtil.roundWithScale(bitmap, 5, Color.alpha(0),
                        bitmap.getWidth(), bitmap.getHeight());
                // The rounded copy is stored under the same path, so the next bind of this row
                // finds it in the AvatarUtil cache.
                AvatarUtil.putCachedBitmap(file.getPath(), bitmap);
                if (!bitmap.isRecycled()) {
                    bitmapDrawble = new BitmapDrawable(context.getResources(), bitmap);
                } else {
                    bitmapDrawble = context.getResources().getDrawable(R.drawable.image_download_wait);
                }
            } else {
                bitmapDrawble = context.getResources().getDrawable(R.drawable.image_download_wait);
            }
            // setCompoundDrawables draws with each drawable's own bounds, so both the thumbnail
            // and the arrow need explicit bounds.
            bitmapDrawble.setBounds(0, 0, (int) thumbSize, (int) thumbSize);// 设置图片区域大小
            viewHolder.nameView.setCompoundDrawables(bitmapDrawble, null, viewHolder.arrowDrawable, null);// 显示图片
        } else {
            viewHolder.nameView.setCompoundDrawables(null, null, null, null);
        }
        return convertView;
    }

    /**
     * 封装每一个相册的属性，包括：相册名称，路径，计数，id
     */
    static final class AlbumItem {
        String name;
        String path;
        String count;
        /**
         * Defaults to -1 when no id is set.
         */
        long id = -1;
    }

    final class AlbumViewHolder {
        public TextView nameView;
        public Drawable arrowDrawable;
    }

}
