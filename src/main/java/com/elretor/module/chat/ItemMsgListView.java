/*
 * A vertical list of message entries shown inside a chat item, built from MsgData objects that
 * setItems wraps in MessageItem before the inner adapter binds them. The adapter picks one of
 * three row layouts by position: a single entry, the first of several, or a later entry. While
 * binding, each row shows an image for active entries, loaded from a local cache file named by the
 * MD5 of the image URL, or starts a download through the app's file transfer manager when the
 * bitmap is missing. Click and long-click listeners pass straight through to the inner ListView.
 */
package com.elretor.module.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.BitmapCache2;
import com.elretor.util.FileStorage;
import com.elretor.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class ItemMsgListView extends LinearLayout {
	private ListView listView;
	private LayoutInflater inflater;
	private MsgListAdapter adapter;
	/**
	 * Holds MessageItem wrappers, never the caller's MsgData objects; the adapter casts entries
	 * back to MessageItem.
	 */
	private List items = new ArrayList();
	/**
	 * Screen width minus 36dp, in pixels; it sets the height of the first row's image.
	 */
	private int itemWidth;
	
	public ItemMsgListView(Context context) {
		super(context);
		init(context);
	}
	
	public ItemMsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ItemMsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		
		// The context must be an Activity, or this cast throws ClassCastException, so these views
		// can only be built from an Activity context.
		itemWidth = AppUtils.getScreenWidth((Activity) context) - AppUtils.dpToPxGlobal(36);
		
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_item_msg_list, this);
		listView = (ListView) view.findViewById(R.id.lv_item);
		adapter = new MsgListAdapter();
		listView.setAdapter(adapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(listener);
	}
	
	/**
	 * Replaces the whole content rather than appending; every element must be a MsgData or the
	 * cast throws, and an empty list clears the view.
	 */
	public void setItems(List list) {
		items.clear();
		for(MsgData data: (List<MsgData>)list) {
			items.add(new MessageItem(data));
		}
		adapter.notifyDataSetChanged();
	}
	
	public class MessageItem {
		private MsgData data;
		
		public MessageItem(MsgData item) {
			this.data = item;
		}
		
		public String getTitle() {
			return data.title;
		}
		
		public String getPicPath() {
			return data.imageUrl;
		}
		
		public String getExtra() {
			return data.link;
		}
		
		public String getDesc() {
			return data.subtitle;
		}
		
		public boolean hasTime() {
			return data.hasTime();
		}
		
		/**
		 * The stored time is in seconds, so 1500 becomes 1500000 milliseconds.
		 */
		public long getTimeMillis() {
			return data.time * 1000l;
		}
	}
	
	class MsgListAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return getMsgItem(position);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		public MessageItem getMsgItem(int position) {
			return (MessageItem) items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must match the number of cases in getItemViewType and inflateItemView, so ListView
			// recycles a row only into a slot of the same type and the cached holder matches its
			// layout.
			return 3;
		}
		
		// 0: the only item, 1: first of several items, 2: any following item
		@Override
		public int getItemViewType(int position) {
			if (position == 0 && getCount() == 1) {
				return 0;
			}
			
			if (position == 0) {
				return 1;
			}
			
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageItem item = (MessageItem) items.get(position);
			
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				// findViewById returns null when a layout lacks an id, which is why triangle,
				// titleBg, desc and time are null-checked below.
				convertView = inflateItemView(position);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.pic = (ImageView) convertView.findViewById(R.id.iv_content_pic);
				holder.triangle = (ImageView) convertView.findViewById(R.id.iv_triangle);
				holder.titleBg = convertView.findViewById(R.id.rl_title_bg);
				convertView.setTag(holder);
			}
			
			// Only the first row gets a wide image: with a 972px itemWidth its height is 441px;
			// later rows copy the width into the height to make a square.
			if (holder.pic != null && position == 0) {
				holder.pic.getLayoutParams().height = (int) (itemWidth / 2.2f);
			} else {
				ViewGroup.LayoutParams lp = holder.pic.getLayoutParams();
				lp.height = lp.width;
			}
			// Non-active entries show a bundled image: a positive count is passed as the drawable
			// resource, anything else gets the placeholder.
			if (item.data.isActive()) {
				if (!TextUtils.isEmpty(item.getPicPath())) {
					holder.pic.setVisibility(View.VISIBLE);
					if (holder.triangle != null) {
						holder.triangle.setVisibility(View.GONE);
					}
					final String cachePath = cachePathOf(item.getPicPath());
					Bitmap bm = loadBitmap(cachePath);
					if (bm != null) {
						holder.pic.setImageBitmap(bm);
					} else {
						holder.pic.setImageResource(R.drawable.dialogue_msg_img_placeholder);
						// The placeholder stays until a later bind finds the file; isDownloaded
						// guards against starting the same transfer twice.
						if (!isDownloaded(cachePath)) {
							startDownload(item.getPicPath(), cachePath);
						}
					}
				} else {
					if (holder.triangle != null) {
						holder.triangle.setVisibility(View.VISIBLE);
					}
					holder.pic.setVisibility(View.GONE);
				}
			} else {
				if (holder.triangle != null) {
					holder.triangle.setVisibility(View.GONE);
				}
				holder.pic.setVisibility(View.VISIBLE);
				if (item.data.count > 0) {
					holder.pic.setImageResource(item.data.count);
				} else {
					holder.pic.setImageResource(R.drawable.dialogue_msg_img_placeholder);
				}
			}
			
			int type = getItemViewType(position);
			// The title background is hidden only for the first of several rows with an empty
			// title; every other case shows it, which also restores recycled rows.
			if (TextUtils.isEmpty(item.getTitle()) && type == 1) {
				if (holder.titleBg != null) {
					holder.titleBg.setVisibility(View.GONE);
				}
			} else {
				if (holder.titleBg != null) {
					holder.titleBg.setVisibility(View.VISIBLE);
				}
			}
			// Runs after the image logic, so a single-entry row always shows the triangle even
			// when an image is present.
			if (type == 0 && holder.triangle != null) {
				holder.triangle.setVisibility(View.VISIBLE);
			}
			holder.title.setText(item.getTitle());
			String desc = item.getDesc();
			if (TextUtils.isEmpty(desc)) {
				desc = "";
			}
			if (holder.desc != null) {
				holder.desc.setText(desc);
			}
			
			if (item.hasTime() && holder.time != null) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(AppUtils.formatDateTime(item.getTimeMillis()));
			} else {
				if (holder.time != null) {
					holder.time.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		private String cachePathOf(String url) {
			// Hashing the URL maps every URL to one stable file, so the same image is downloaded
			// once and then read from disk.
			return FileStorage.getAppServiceJpgPath(2L, Md5Util.md5Hex(url));
		}
		
		private Bitmap loadBitmap(String path) {
			// Checks the in-memory cache first and only decodes the file on a miss, storing the
			// result under the same path.
			Bitmap bm = (Bitmap) BitmapCache2.purgeCleared().get(path);
			if (bm == null) {
				bm = ImageCompressor.loadCompressedBitmap(path);
				BitmapCache2.purgeCleared().putBitmap(bm, path);
			}
			return bm;
		}
		
		private boolean isDownloaded(String cachePath) {
			return IMOApp.getInstance().getFileTransferManager().isDownloading(cachePath);
		}
		
		private void startDownload(String url, String cachePath) {
			IMOApp.getInstance().getFileTransferManager().download(url, 0, cachePath);
		}
		
		@SuppressLint("InflateParams")
		private View inflateItemView(int position) {
			View inflatedView = null; 
			switch (getItemViewType(position)) {
			case 0:
				// No parent is passed because ListView attaches the returned row itself.
				inflatedView = inflater.inflate(R.layout.chat_item_list_msg_less_node, null);
				break;
			case 1:
				inflatedView = inflater.inflate(R.layout.chat_item_list_msg_headnode, null);
				break;
			case 2:
				inflatedView = inflater.inflate(R.layout.chat_item_list_msg_more_node, null);
				break;
			}
			return inflatedView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
	
	static class ViewHolder {
		TextView title;
		TextView desc;
		View titleBg;
		ImageView pic;
		ImageView triangle;
		TextView time;
	}
}
