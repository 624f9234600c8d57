/*
 * Puts a decoded bitmap into a message row's image view. It first checks that the fragment is
 * alive and that the stored index still addresses an adapter item, then sizes the view with the
 * adapter's computeImageSize. If the bitmap is missing or recycled, it shows a placeholder and
 * asks the adapter to decode the file again. Otherwise it shows the bitmap, records the path on
 * the holder, and selects the row if it is the last one.
 */
package com.elretor.module.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.elretor.R;
import com.elretor.util.AvatarUtil;

class ImageLoadTask implements Runnable {
	final MsgListFragment fragment;
	final String imageKey;
	final MsgListAdapter.MsgViewHolder holderRef;
	final Integer position;
	final Bitmap bitmap;

	/**
	 * Working copies of the key, holder and position; index unboxes position, so a null position
	 * throws in the constructor.
	 */
	private String filePath;
	private MsgListAdapter.MsgViewHolder viewHolder;
	private int index;

	ImageLoadTask(MsgListFragment fragment, String imageKey, MsgListAdapter.MsgViewHolder holder,
				  Integer position, Bitmap bitmap) {
		this.fragment = fragment;
		this.imageKey = imageKey;
		holderRef = holder;
		this.position = position;
		this.bitmap = bitmap;
		filePath = imageKey;
		viewHolder = holderRef;
		index = position;
	}

	@Override
	public void run() {
		// With 5 items, valid indexes are 0 to 4, so an index of 5 left over from a list that has
		// since shrunk returns here.
		if (!fragment.isAlive() || fragment.adapter == null || viewHolder == null || index <
				0 || index > fragment.adapter.getCount() - 1) {
			return;
		}
		ChatMessage.ImgMsg imgMsg = fragment.adapter.getMsgItem(index).getImgMsg();
		if (imgMsg == null) return;
		Bitmap bitmapData = bitmap;
		int[] sizePair = fragment.adapter.computeImageSize(filePath, imgMsg.getWidth(),
				imgMsg.getHeight());
		if (bitmapData == null || bitmapData.isRecycled()) {
			viewHolder.gifView.setImageResource(R.drawable.dialogue_msg_img_placeholder);
			viewHolder.gifView.getLayoutParams().width = sizePair[0];
			viewHolder.gifView.getLayoutParams().height = sizePair[1];
			imgMsg.setShow(false);
			fragment.adapter.decodeImageAsync(filePath, viewHolder, sizePair[0], sizePair[1],
					position);
			return;
		} else if (!imageKey.equals(viewHolder.cachedPath)) {
			AvatarUtil.releaseImage(viewHolder.gifView, viewHolder.cachedPath);
			viewHolder.cachedPath = null;
		}
		viewHolder.gifView.setImageBitmap(bitmapData);
		viewHolder.gifView.getLayoutParams().width = sizePair[0];
		viewHolder.gifView.getLayoutParams().height = sizePair[1];
		// The progress and text views stay visible while the status is 1.
		if (fragment.adapter.getMsgItem(index).getStatus() != 1) {
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.imgSizeView.setVisibility(View.GONE);
		}
		// Recording the path lets the next task for this holder see the same key and skip
		// releasing the image.
		viewHolder.cachedPath = filePath;
		if (index > -1 && index < fragment.adapter.getCount()) {
			imgMsg.setShow(true);
		}
		// Selecting the last row keeps it in view after its image has resized it.
		if (index == fragment.adapter.getCount() - 1) fragment.listView.setSelection(index);
	}
}
