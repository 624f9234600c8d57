/*
 * Backs a grid of chat image thumbnails that switches between a viewing mode, where a tap opens
 * the full photo and a long press offers deletion, and an edit mode, where a tap toggles a
 * checkbox. Each row is bound in getView, which decodes or reuses a cached thumbnail and attaches
 * listeners tied to that row's message. Checked messages are kept in a map keyed by message id,
 * copied into a list and pushed to the CheckedImages callback. Selection is capped at ten through
 * the isChoosable flag, which the checkbox listener recomputes after every change.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.base.ImageCache;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.module.dialogue.PhotoScrollActivity;
import com.elretor.util.ImageUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ChatFileImagesGvAdapter extends BaseAdapter {

    /**
     * Read by getView only, so a change shows only after the grid redraws its rows.
     */
    private boolean isInEditMode = false;

    private Context mContext;

    /**
     * Keyed by message id, so the same message can be checked at most once.
     */
    private Map<Long, MsgListItem> checkedImagesMap;

    /**
     * One list instance, cleared and refilled on each change and handed to the callback, so a
     * receiver that keeps it sees later selections too.
     */
    private ArrayList<MsgListItem> checkedImages;

    private CheckedImages operate;

    /**
     * Held by reference, not copied, so changes to the caller's list show up in getCount.
     */
    private ArrayList<MsgListItem> images;

    private float imgW;
    private float imgH;

    /**
     * Becomes false once ten items are checked; taps can then only uncheck an already checked
     * item.
     */
    private boolean isChoosable = true;

    ChatFileImagesGvAdapter(Context context, ArrayList<MsgListItem> images, CheckedImages operate) {
        this.mContext = context;
        this.images = images;
        this.operate = operate;
        checkedImagesMap = new HashMap<>();
        checkedImages = new ArrayList<>();
        // Smaller thumbnails on devices with a small heap
        long max = Runtime.getRuntime().maxMemory();
        // The limit is 56 MiB, 58,720,256 bytes, so a heap of exactly that size still gets the 60
        // by 70 thumbnails.
        if (max <= 1024 * 1024 * 56) {
            imgW = 60;
            imgH = 70;
        } else {
            imgW = 100;
            imgH = 110;
        }
    }

    public float getImageWidth() {
        return imgW;
    }

    public float getImageHeight() {
        return imgH;
    }

    public void setIsInEditMode(boolean isEdit) {
        this.isInEditMode = isEdit;
    }

    /**
     * HashMap.values() is a live view, so later checks and unchecks show through a collection
     * returned earlier.
     */
    public Collection<MsgListItem> getCheckedImages() {
        return checkedImagesMap.values();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;

        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_image_item_gv_item_layout, null);
            vHolder.image = convertView.findViewById(R.id.iv_chat_image_gv_item);
            vHolder.cb = convertView.findViewById(R.id.cb_chat_file_mg_image_check);
            convertView.setTag(vHolder);
        } else {
            // A recycled row still carries the previous item's listeners and checkbox state, which
            // is why every listener is replaced below.
            vHolder = (ViewHolder) convertView.getTag();
        }

        final MsgListItem msgListItem = images.get(position);
        String imagePath = msgListItem.getImgMsg().getLocalPath();

        vHolder.cb.setOnClickListener(null);
        final ViewHolder holder = vHolder;
        vHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedImages.size() > 10) {
                    holder.cb.setChecked(false);
                    ToastUtil.designToast(mContext, R.string.chat_file_max_10, 0, false);
                }
            }
        });

        // In edit mode a tap toggles the checkbox instead of opening the photo, and toggling fires
        // the checked-change listener that updates the selection.
        if (isInEditMode) {
            vHolder.cb.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChoosable) {
                        holder.cb.setChecked(!holder.cb.isChecked());
                    } else {
                        // Only an item already in the map may be toggled here, which unchecks it;
                        // any other tap shows the ten-item limit message.
                        if (checkedImagesMap.get(msgListItem.getId()) != null) {
                            isChoosable = !isChoosable;
                            holder.cb.setChecked(!holder.cb.isChecked());
                        } else {
                            ToastUtil.designToast(mContext, R.string.chat_image_max_10, 0, false);
                        }
                    }
                }
            });
        } else {
            vHolder.cb.setVisibility(View.INVISIBLE);
            vHolder.cb.setChecked(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File fileImage = new File(msgListItem.getImgMsg().getLocalPath());
                    // Opens the viewer only when the local path names an existing regular file, so
                    // a thumbnail whose file is gone does nothing on tap.
                    if (fileImage != null && fileImage.isFile()) {
                        Intent intent = new Intent(mContext, PhotoScrollActivity.class);
                        Uri uri = Uri.fromFile(fileImage);
                        intent.setData(uri);
                        if (msgListItem.getImgMsg().isOrigin()) {
                            intent.putExtra("hasOrigin", msgListItem.getImgMsg().isOrigin());
                            intent.putExtra("OriginSize", msgListItem.getImgMsg().getOriginSize());
                            intent.putExtra("cid", msgListItem.getCid());
                            intent.putExtra("uid", msgListItem.getUid());
                            intent.putExtra("groupId", msgListItem.getGid());
                            intent.putExtra("recordId", msgListItem.getId());
                            intent.putExtra("md5", msgListItem.getImgMsg().getOriginMd5());
                            intent.putExtra("strGuid", msgListItem.getGuid());
                            // Removes every dot from the extension, so ".jpg" becomes "jpg".
                            intent.putExtra("imgSrc", msgListItem.getImgMsg().getExt().replace(".", ""));
                        }
                        // Chat type 1 marks a one-to-one chat, 2 and 3 a group; any other type
                        // adds no isGroup extra.
                        switch (msgListItem.getChatType()) {
                            case 1:
                                intent.putExtra("isGroup", false);
                                break;
                            case 2:
                            case 3:
                                intent.putExtra("isGroup", true);
                                break;
                        }
                        // The cast comes before the shift, so it runs on a long; chat type 2 gives
                        // 2 << 32 = 8,589,934,592.
                        long lKey = (long) msgListItem.getChatType() << 32L;
                        intent.putExtra("lKey", lKey);
                        intent.putExtra("type", msgListItem.getChatType());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        // Cleared before setChecked so restoring this item's state cannot fire the old listener,
        // which would add or remove a different message.
        vHolder.cb.setOnCheckedChangeListener(null);
        if (isInEditMode) {
            vHolder.cb.setChecked(checkedImagesMap.containsKey(msgListItem.getId()));
        }
        // Returning true consumes the long press, so the tap listener does not also run.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showConfirmDeleteDlg(msgListItem);
                return true;
            }
        });

        // Blanked first so a recycled row does not keep showing the previous item's picture when
        // no bitmap is found.
        vHolder.image.setImageBitmap(null);
        Bitmap bitmap = ImageUtil.getBitmapByKey(imagePath);
        if (bitmap == null || bitmap.isRecycled()) {
            if (bitmap == null || bitmap.isRecycled()) {
                // Decodes at the memory-dependent thumbnail size chosen in the constructor and
                // stores the plain result in ImageCache.
                bitmap = ImageCompressor.LoadImage(imagePath, imgW, imgH);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                ImageCache.getInst().put(imagePath, bitmap);
            }

            // If ImageUtil still has nothing for this path, the rounded copy is built, stored
            // there under the same path and shown in place of the plain bitmap.
            Bitmap b = ImageUtil.getBitmapByKey(imagePath);
            if (b == null || b.isRecycled()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    b = ImageUtil.generateRoundCornerBitmap(bitmap, 0, -1);
                    bitmap = b;
                    ImageUtil.addBitmap(imagePath, bitmap);
                }
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            vHolder.image.setImageBitmap(bitmap);
        }
        vHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The map is always updated, but the list, isChoosable and the callback are
                // updated only when a callback was given.
                if (isChecked) {
                    checkedImagesMap.put(msgListItem.getId(), msgListItem);
                } else {
                    checkedImagesMap.remove(msgListItem.getId());
                }
                if (operate != null) {
                    checkedImages.clear();
                    checkedImages.addAll(checkedImagesMap.values());
                    if (checkedImages.size() < 10) {
                        isChoosable = true;
                        operate.checkedImages(checkedImages);
                    } else {
                        // The callback hears about exactly ten selections, but not about anything
                        // above ten; such a change only keeps isChoosable false.
                        if (checkedImages.size() == 10) {
                            isChoosable = false;
                            operate.checkedImages(checkedImages);
                        } else {
                            isChoosable = false;
                        }
                    }
                }
            }
        });

        // Uses the list snapshot from the last change, so the checkbox is disabled only once that
        // snapshot holds more than ten items.
        if (checkedImages.size() > 10) {
            vHolder.cb.setEnabled(false);
        } else {
            vHolder.cb.setEnabled(true);
        }

        return convertView;
    }

    /**
     * Deletion is left to the app's chat file manager; the dialog closes itself only after the
     * confirm button is pressed.
     */
    private void showConfirmDeleteDlg(final MsgListItem msgListItem) {
        final ConfirmCancleDialog dialog = new ConfirmCancleDialog(mContext, mContext.getResources().getString(R.string.cancel));
        dialog.setDialogMsg(mContext.getResources().getString(R.string.confirm_delete_file));
        dialog.setConfirmText(mContext.getResources().getString(R.string.ok));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMOApp.getApp().getChatFileManager().deleteSingleMessage(msgListItem);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Caches the two child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView image;
        CheckBox cb;
    }

    /**
     * Receives the shared selection list after each change while the selection stays at ten or
     * fewer.
     */
    interface CheckedImages {
        void checkedImages(ArrayList<MsgListItem> msgListItems);
    }
}
