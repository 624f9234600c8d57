/*
 * Picture picker over the MediaStore image table, in multi-select or single-select mode, launched
 * for a result. Worker threads query file paths and post them as message 3; the UI handler appends
 * them to paths, which backs the grid adapter. A choice is tracked in three places: selectedUrls
 * holds the chosen paths, the adapter's checkedStates is keyed by each thumbnail's integer tag,
 * and this class's checkedStates is keyed by path. Thumbnails are queued as PictureLoadTask when
 * scrolling stops, and finished loads come back through onLoadImg, which is bound by name in
 * bindEvents. Request code 1 opens the album list and 2 the preview. The result is "urls":
 * semicolon-joined paths in multi mode, or the single currentUrl in single mode.
 */
package com.elretor.module.picture;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.task.BitmapCache;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.BitmapCache2;
import com.elretor.util.DialogUtils;
import com.elretor.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PictureListActivity extends AbsBaseActivity implements android.widget.AbsListView.OnScrollListener, com.elretor.module.picture.PictureListAdapter.OnCheckChangedListener, com.elretor.module.picture.PictureListAdapter.OnItemClickListener {

	/**
	 * Set only from the preview's "need_original_img" result; while it is false, exceedsSizeLimit
	 * always reports false.
	 */
	boolean needOriginal;
	private PictureListAdapter pictureAdapter;
	/**
	 * Static, so a value taken from one launch's extra becomes the default for the next launch
	 * that omits it.
	 */
	public static int maxSelectCount = 9;
	/**
	 * −1 means no single-mode tap has happened yet.
	 */
	private int lastPosition;
	private GridView gridView;
	private Button sendButton;
	private TextView titleView;
	private TextView countView;
	AlertDialog dialog;
	private Button previewButton;
	/**
	 * onScroll loads visible thumbnails only while this is true.
	 */
	private boolean needLoad;
	private PictureSelection selectedUrls;
	private boolean singleMode;
	private String currentUrl;
	/**
	 * Static, so the last single-mode pick outlives this activity instance and is seen by the next
	 * one.
	 */
	private static String lastPath = "";
	/**
	 * Static flag written by onScrollStateChanged; loadVisibleThumbs stops queuing loads as soon
	 * as it turns true.
	 */
	public static boolean scrolling = false;
	/**
	 * Path to Boolean; filled with false for each path when the first recent load runs, then
	 * flipped by taps.
	 */
	HashMap checkedStates;
	private boolean original;
	private RelativeLayout bottomLayout;
	private TextView bottomSingleView;
	private boolean singleChecked;
	/**
	 * Handed to the adapter at construction; message 3 appends to it and loadVisibleThumbs indexes
	 * it by grid position.
	 */
	private ArrayList paths = new ArrayList();

	public PictureListActivity() {
		selectedUrls = new PictureSelection();
		needOriginal = false;
		needLoad = true;
		singleMode = false;
		dialog = null;
		lastPosition = -1;
		singleChecked = true;
		checkedStates = new HashMap();
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.pick_multi_picture);

		// The default is the current static value, so without the extra the limit from the
		// previous launch is kept (9 at first).
		maxSelectCount = getIntent().getIntExtra("max_select_count", maxSelectCount);
		singleMode = getIntent().getBooleanExtra("select_single_pic_flag", false);
		original = getIntent().getBooleanExtra("original", true);
		// Runs before loadImages, whose worker posts its results through getMyUIHandler.
		InitUIHandler();
		gridView = (GridView) findViewById(R.id.gv_pics);
		titleView = (TextView) findViewById(R.id.tv_title);
		countView = (TextView) findViewById(R.id.tv_count);
		countView.setVisibility(View.GONE);
		previewButton = (Button) findViewById(R.id.btn_preview);
		previewButton.setEnabled(false);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setEnabled(false);

		// An optional "opera_type" extra replaces the send button's label.
		String s = getIntent().getStringExtra("opera_type");
		if (s != null)
		{
			sendButton.setText(s);
		}
		pictureAdapter = new PictureListAdapter(this, paths, selectedUrls);
		gridView.setAdapter(pictureAdapter);
		pictureAdapter.setCheckChangedListener(this);
		pictureAdapter.setItemClickListener(this);
		gridView.setOnScrollListener(this);
		gridView.setRecyclerListener(pictureAdapter);
		// true makes the recent loader also record every path as unchecked in checkedStates.
		loadImages(true);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_mul);
		bottomSingleView = (TextView) findViewById(R.id.tv_bottom_single);
		if (singleMode) {
			bottomLayout.setVisibility(View.GONE);
			bottomSingleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
		// Brings the buttons in line with the selection, including changes applied in
		// onActivityResult, which runs before onResume.
		if (selectedUrls.size() > 0) {
			sendButton.setEnabled(true);
			previewButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
			previewButton.setEnabled(false);
		}
		super.onResume();
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;

		// Cancel finishes without calling setResult.
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.tv_left:
		case R.id.iv_left:
			openAlbumList();
			break;

		case R.id.btn_send:
			sendSelected();
			break;

		// Type 0 previews the current selection and opens nothing when it is empty.
		case R.id.btn_preview:
			openPreview(null, 0, 0, false);
			break;

		case R.id.tv_bottom_single:
			returnSingleResult();
			IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_add_attch_from_file));
			break;
		}
	}

	private void openPreview(PictureListAdapter.PictureViewHolder ph, int type, int position, boolean checked)
	{
		// In single mode a tap selects in place and no preview opens.
		if (singleMode) {
            toggleSingleSelection(ph, position, checked);
        } else {
			Intent intent = new Intent(PictureListActivity.this, PicturePreviewActivity.class);
			intent.putExtra("position", position);
			// Selection and paths are passed as ObjectStore keys, not as parcelled data;
			// handleResult later removes the selection under the key that comes back.
			intent.putExtra("status_urls", ObjectStore.getInstance().store(selectedUrls));
			intent.putExtra("urls", ObjectStore.getInstance().store(paths));
			intent.putExtra("original", original);
			switch (type) {
                default:
                    break;
                case 0:
                    // An empty selection returns here, so no preview starts.
                    if (selectedUrls.size() > 0) {
                        intent.putExtra("type", 0);
                    } else {
                        return;
                    }
                    break;
                case 1:
                    intent.putExtra("type", 1);
                    break;
            }
			// Result code 2 is handled in onActivityResult by handleResult, and on OK also by
			// sendSelected.
			startActivityForResult(intent, 2);
		}
	}

	private void openAlbumList() {
		Intent intent = new Intent(PictureListActivity.this, AlbumListActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns true only when needOriginal is set, the string is not empty and the listed files
	 * total more than 0x500000 bytes (5,242,880). Example: two files of 3,000,000 bytes sum to
	 * 6,000,000, giving true. File.length gives 0 for a missing file, so it adds nothing.
	 */
	private boolean exceedsSizeLimit(String urls)
	{
		boolean flag = true;
		if (TextUtils.isEmpty(urls) || !needOriginal) {
			flag = false;
		} else {
			String as[] = urls.split(";");
			int i = 0;
			for (int j = 0; j < as.length; j++) {
				i = (int) ((long) i + (new File(as[j])).length());
			}
			if (i <= 0x500000) {
				flag = false;
			}
		}
		return flag;
	}

	private void sendSelected()
	{
		if (selectedUrls.size() > 0)
		{
			String s = joinUrls(selectedUrls.getItems());
			// Wi-Fi skips the size check; off Wi-Fi, an oversized original set shows a warning
			// dialog whose PictureDoneListener carries the joined paths.
			if (AppUtils.isWifiConnected() || !exceedsSizeLimit(s))
			{
				Intent intent = new Intent();
				intent.putExtra("urls", s);
				intent.putExtra("need_ori_img", needOriginal);
				setResult(RESULT_OK, intent);
				finish();
			} else
			{
				dialog = DialogUtils.createImageSizeWarningDialog(mContext, new PictureDoneListener(this, s));
				dialog.show();
			}
		} else
		{
			// Reached only with an empty selection; nothing is returned and the activity stays
			// open.
			ToastUtil.showCustomToastView(this, "", "\u81F3\u5C11\u8981\u9009\u62E9\u4E00\u5F20\u56FE\u7247", 0, false);
		}
	}

	/**
	 * Joins with ";" and drops the trailing separator. Example: [a, b] gives "a;b"; an empty list
	 * gives "".
	 */
	public String joinUrls(ArrayList paths)
	{
		StringBuffer sb = new StringBuffer();
		for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
			String path = (String) iterator.next();
			sb.append(path);
			sb.append(";");
		}

		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * currentUrl is whatever toggleSingleSelection last stored, null before any pick.
	 */
	private void returnSingleResult()
	{
		Intent intent = new Intent();
		intent.putExtra("urls", currentUrl);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void MyHandleMsg(Message message)
	{
		switch (message.what)
		{
		default:
			break;

		case 1:
			if (gridView != null && pictureAdapter != null) {
				Bundle imgArrivedArgs = message.getData();
				imgArrivedArgs.getBoolean("isNull");
				imgArrivedArgs.getString("path");
			}
			break;
		// handleResult and recycleImages send message 3 with no obj, which only refreshes the
		// adapter.
		case 3:
			// Images found by a worker thread join paths here, on the UI thread.
			if (message.obj != null) {
				paths.addAll((ArrayList) message.obj);
			}
			refreshAdapter();
			break;
		}
	}

	/**
	 * The view tag holds an int key into the adapter's checkedStates. checkedStates is keyed by path, and a path
	 * seen for the first time becomes true.
	 */
	private void toggleSelection(com.elretor.module.picture.PictureListAdapter.PictureViewHolder viewHolder, int position, boolean checked)
	{
		int hashcode = java.lang.Integer.valueOf(viewHolder.thumbView.getTag().toString()).intValue();
		// A tap is refused only when the selection is already at the limit and the tapped item is
		// unchecked, so unchecking always works. Example: limit 9 with 9 chosen, tapping an
		// unchecked picture shows the toast and changes nothing. The adapter map needs an entry
		// for this tag.
		if (selectedUrls.size() > maxSelectCount - 1 && !((Boolean) pictureAdapter.checkedStates.get(hashcode)).booleanValue()) {
			ToastUtil.showCustomToastView(this, "", String.format(getString(R.string.send_imgs_capacity), new Object[] {
					Integer.valueOf(maxSelectCount)
			}), 0, false);
			return;
		} else {
			pictureAdapter.checkedStates.put(hashcode, !((Boolean) pictureAdapter.checkedStates.get(hashcode)).booleanValue());
			String path = pictureAdapter.getItem(position).toString();
			AppLog.debug("HASH_CODE", (new StringBuilder()).append("path--->").append(path).append(",hash_code--->").append(path.hashCode()).toString());
			if (checkedStates.containsKey(path)) {
				checkedStates.put(path, Boolean.valueOf(!((Boolean) checkedStates.get(path)).booleanValue()));
			} else {
				checkedStates.put(path, Boolean.valueOf(true));
			}
			// The checked argument from the caller, not the flipped map value, decides whether the
			// path is added or removed.
			pictureAdapter.setChecked(position, checked);
			if (checked) {
				selectedUrls.add(path);
			} else {
				selectedUrls.remove(path);
			}
			pictureAdapter.notifyDataSetChanged();
			// The count label and both buttons follow the selection size after each toggle.
			if (selectedUrls.size() > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText((new StringBuilder()).append("").append(selectedUrls.size()).toString());
				previewButton.setEnabled(true);
				sendButton.setEnabled(true);
			} else {
				countView.setVisibility(View.GONE);
				previewButton.setEnabled(false);
				sendButton.setEnabled(false);
			}
		}
	}

	private void toggleSingleSelection(com.elretor.module.picture.PictureListAdapter.PictureViewHolder viewHolder, int position, boolean checked)
	{
		int hashcode = java.lang.Integer.valueOf(viewHolder.thumbView.getTag().toString()).intValue();

		// A new position clears the adapter's map and starts checked; the same position toggles.
		// Example: tap 3 (lastPosition −1) → checked, tap 3 again → unchecked and the bottom view
		// stops taking clicks, tap 5 → map cleared and checked.
		if (position != lastPosition) {
			pictureAdapter.checkedStates.clear();
			singleChecked = true;
		} else {
			singleChecked = !singleChecked;
		}
		if (singleChecked) {
			bottomSingleView.setClickable(true);
			bottomSingleView.setTextColor(getResources().getColor(R.color.login_register_forget_view_color));
		} else {
			bottomSingleView.setClickable(false);
			bottomSingleView.setTextColor(getResources().getColor(R.color.default_text_color_light));
		}
		pictureAdapter.checkedStates.put(hashcode, !((Boolean) pictureAdapter.checkedStates.get(hashcode)).booleanValue());
		currentUrl = pictureAdapter.getItem(position).toString();
		// The previous path is marked false in the path map before the current one is flipped or
		// set true.
		checkedStates.put(lastPath, Boolean.valueOf(false));
		if (checkedStates.containsKey(currentUrl)) {
			checkedStates.put(currentUrl, Boolean.valueOf(!((Boolean) checkedStates.get(currentUrl)).booleanValue()));
		} else {
			checkedStates.put(currentUrl, Boolean.valueOf(true));
		}
		int firstVisibleItem = gridView.getFirstVisiblePosition();
		int lastVisibleItem = gridView.getLastVisiblePosition();
		// uncheck the previously selected picture if it is still on screen
		if (lastPosition >= firstVisibleItem && lastPosition <= lastVisibleItem && !TextUtils.isEmpty(lastPath) && !currentUrl.equals(lastPath)) {
			// Grid children cover only the visible rows, so the child index is position minus the
			// first visible position. Example: first visible 12, lastPosition 15 gives child 3.
			int lastPosItemIdx = lastPosition - firstVisibleItem;
			com.elretor.module.picture.PictureListAdapter.PictureViewHolder lastPosViewHolder = (com.elretor.module.picture.PictureListAdapter.PictureViewHolder) gridView.getChildAt(lastPosItemIdx).getTag();
			if (lastPosViewHolder != null) {
				lastPosViewHolder.selectedView.setVisibility(View.INVISIBLE);
				lastPosViewHolder.alphaView.setVisibility(View.INVISIBLE);
			}
		}
		// The tapped cell's overlay follows the adapter map value just flipped above.
		if (((Boolean) pictureAdapter.checkedStates.get(hashcode)).booleanValue()) {
			viewHolder.selectedView.setVisibility(View.VISIBLE);
			viewHolder.selectedView.setImageResource(R.drawable.pic_checked);
			viewHolder.alphaView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedView.setVisibility(View.INVISIBLE);
			viewHolder.alphaView.setVisibility(View.INVISIBLE);
		}
		// These become the "previous" values the next call unchecks.
		lastPath = currentUrl;
		lastPosition = position;
	}

	public boolean isSingleMode()
	{
		return singleMode;
	}

	@Override
	public void onItemClick(com.elretor.module.picture.PictureListAdapter.PictureViewHolder ph, int position, boolean checked)
	{
		// Type 1 makes the preview open at the tapped position.
		openPreview(ph, 1, position, checked);
	}

	void loadImages(boolean isInitial)
	{
		// A new thread is started on each call.
		PictureRefreshThread thread = new PictureRefreshThread(this, isInitial);
		thread.start();
	}

	/**
	 * Runs on a worker thread and hands the paths found to message 3, which appends them and
	 * refreshes the grid on the handler.
	 */
	void loadRecentImages(boolean isInitial)
	{
		long l = System.currentTimeMillis();
		int i = 0;
		String as[] = {
				"_id", "_data", "datetaken"
		};
		// At most one row, the newest datetaken; if the table is empty the current time from above
		// is kept.
		Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				"datetaken"
		}, null, null, "datetaken DESC LIMIT 0,1");
		do {
			if (i >= cursor.getCount()) {
				break;
			}
			cursor.moveToPosition(i);
			l = cursor.getLong(cursor.getColumnIndex("datetaken"));
			i++;
		} while (true);
		cursor.close();
		// photos of the last 90 days before the newest one
		ArrayList found = new ArrayList();
		// Paths matching the excluded pattern are skipped, and the window runs from 7776000000 ms
		// before the newest date up to it, newest first.
		cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, as, (new StringBuilder()).append("_data not like '%/imo/%/image%'").append(" and datetaken <= ").append(l).append(" and datetaken >= ").append(l - 7776000000L).toString(), null, "datetaken DESC");
		for (int j = 0; j < cursor.getCount(); j++) {
			cursor.moveToPosition(j);
			String s = cursor.getString(cursor.getColumnIndex("_data"));
			found.add(s);
			// Only the first load seeds the path map; reloads from the album list pass false and
			// leave existing flags alone.
			if (isInitial) {
				checkedStates.put(s, Boolean.valueOf(false));
			}
		}
		cursor.close();

		getMyUIHandler().obtainMessage(3, found).sendToTarget();
	}

	void loadAlbumImages(long dir)
	{
		// The bucket id is handed to a PictureDelayThread.
		PictureDelayThread thread = new PictureDelayThread(this, dir);
		thread.start();
	}

	void loadBucketImages(long dir)
	{
		String as[] = { "_id", "_data", "datetaken" };
		ArrayList found = new ArrayList();
		// Every image whose bucket_id equals dir, newest first.
		Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, as, (new StringBuilder()).append("bucket_id = ").append(dir).toString(), null, "datetaken DESC");
		for (int j = 0; j < cursor.getCount(); j++) {
			cursor.moveToPosition(j);
			String url = cursor.getString(cursor.getColumnIndex("_data"));
			found.add(url);
		}
		cursor.close();

		pictureAdapter.clearSelection();
		// Message 3 appends to paths; it does not replace them.
		getMyUIHandler().obtainMessage(3, found).sendToTarget();
	}

	public void onLoadImg(Boolean expired, com.elretor.module.picture.PictureListAdapter.PictureViewHolder ph, String path, Boolean isNull, Integer position, Bitmap bmp) {
		// The task for this position is dropped before the outcome is checked, so each completed,
		// expired or empty load frees its slot.
		pictureAdapter.removeTask(position.intValue());
		if (expired.booleanValue()) {
			AppLog.i("PictureListActivity", "\u8FC7\u671F\u7684\u4EFB\u52A1");
		} else if (isNull.booleanValue()) {
			Message m = Message.obtain();
			m.what = 1;
			Bundle b = new Bundle();
			b.putString("path", path);
			b.putBoolean("isNull", isNull.booleanValue());
			m.setData(b);
			getMyUIHandler().sendMessage(m);
		} else {
			runOnUiThread(new PictureSetImageTask(this, bmp, ph, path));
		}
	}

	@Override
	protected void bindEvents(){
		// onLoadImg is looked up by name
		CallbackRegistry.getInstance().loadImageEvent.bind(this, "onLoadImg");
		super.bindEvents();
	}

	@Override
	protected void unBindEvents()
	{
		// Mirrors bindEvents so the registry stops calling onLoadImg on this instance.
		CallbackRegistry.getInstance().loadImageEvent.unbind(this);
		super.unBindEvents();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		needLoad = true;
		// −1 is RESULT_OK and 0 is RESULT_CANCELED.
		switch (resultCode) {
		default:
			break;
		case -1:
			if (requestCode == 1)
			{
				long dir = data.getLongExtra("dir", -1L);
				String name = data.getStringExtra("name");
				titleView.setText(name);
				// −1 marks an album item without a bucket, so the recent set is reloaded without
				// reseeding the path map.
				if (dir == -1L)
				{
					loadImages(false);
				} else
				{
					loadAlbumImages(dir);
				}
			} else if (requestCode == 2)
			{
				// Confirming the preview applies its selection and then sends right away,
				// including the size check.
				handleResult(data);
				sendSelected();
				break;
			}
			break;

		case 0:
			// A cancelled preview still applies the selection it returns.
			if (requestCode == 2) {
				handleResult(data);
				break;
			}
			if (requestCode == 1)
			{
				// Cancelling the album list also closes the picker, and since back here opens that
				// list, back from it leaves both.
				finish();
			}
			break;
		}
	}

	private void handleResult(Intent intent)
	{
		// The key comes from the preview result; remove takes the stored selection out of
		// ObjectStore.
		PictureSelection urls = (PictureSelection) ObjectStore.getInstance().remove(intent.getStringExtra("status_urls"));
		needOriginal=intent.getBooleanExtra("need_original_img",false);
		selectedUrls.clear();
		selectedUrls.addAllFrom(urls);
		// Posts a refresh only; the send button is set later by onResume.
		getMyUIHandler().sendEmptyMessage(3);
		if (selectedUrls.size() > 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText((new StringBuilder()).append("").append(selectedUrls.size()).toString());
			previewButton.setEnabled(true);
		} else {
			countView.setVisibility(View.GONE);
		}
	}

	private void refreshAdapter()
	{
		if (pictureAdapter != null) {
			// Resets the adapter's own selection state before redrawing.
			pictureAdapter.clearSelection();
			pictureAdapter.notifyDataSetChanged();
		}
	}

	final void recycleImages()
	{
		ArrayList tmp = new ArrayList();
		// paths is copied and cleared before the cached bitmaps are dropped, so the grid refreshes
		// from an empty list.
		tmp.addAll(paths);
		paths.clear();
		getMyUIHandler().sendEmptyMessage(3);
		if (tmp != null) {
			AppLog.i("PictureListActivity", (new StringBuilder()).append("\u6B63\u51C6\u5907\u56DE\u6536\u56FE\u7247\u3002tmp size = ").append(tmp.size()).toString());
			String p;
			// Each former path's bitmap is removed from the AvatarUtil cache.
			for (Iterator i = tmp.iterator(); i.hasNext(); AvatarUtil.removeCachedBitmap(p)) {
				p = (String) i.next();
			}
			tmp.clear();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back opens the album list instead of leaving; cancelling that list closes this activity.
		openAlbumList();
	}

	@Override
	protected void dispose()
	{
		if (gridView != null) {
			ArrayList param = new ArrayList();
			gridView.reclaimViews(param);
			// Tags of reclaimed views are cleared so they no longer hold view holders.
			for (Iterator i = param.iterator(); i.hasNext(); ((View) i.next()).setTag(null)) {
				;
			}
			gridView.setAdapter(null);

			gridView.destroyDrawingCache();
			gridView = null;
		}

		titleView = null;
		if (pictureAdapter != null) {
			pictureAdapter.release();
		}
		pictureAdapter = null;
		if (paths != null) {
			// Called while paths is still set, because recycleImages reads it before the field is
			// nulled below.
			recycleImages();
		}
		paths = null;
		if (checkedStates != null) {
			checkedStates.clear();
		}
		checkedStates = null;
		bottomLayout = null;
		bottomSingleView = null;
		AvatarUtil.clearCache();
		AvatarUtil.trimCache();
		BitmapCache.getInstance().clear();
		BitmapCache2.purgeCleared().clear();
		super.dispose();
	}

	@Override
	protected void registerEvents()
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int scrollState)
	{
		switch (scrollState) {
		default:
			break;
		case SCROLL_STATE_IDLE:
			scrolling = false;
			int firstVisibleItem = abslistview.getFirstVisiblePosition();
			// The count covers both ends. Example: first 12, last 23 gives 12.
			int len = abslistview.getLastVisiblePosition() + 1 - firstVisibleItem;
			loadVisibleThumbs(abslistview, firstVisibleItem, len);
			break;

		case SCROLL_STATE_TOUCH_SCROLL:
		case SCROLL_STATE_FLING:
			scrolling = true;
			break;
		}
	}

	/**
	 * Child k of the list maps to paths index firstVisibleItem + k. The loop stops early once a
	 * new scroll sets scrolling.
	 */
	private void loadVisibleThumbs(AbsListView abslistview, int firstVisibleItem, int len)
	{
		int i = firstVisibleItem;
		String path;
		com.elretor.module.picture.PictureListAdapter.PictureViewHolder viewHolder;
		for (int k = 0; k < len && !scrolling; k++) {
			path = (String) paths.get(i);
			viewHolder = (com.elretor.module.picture.PictureListAdapter.PictureViewHolder) abslistview.getChildAt(k).getTag();
			if(viewHolder.path != null ){
				// A recycled holder's old image is released only if it showed another path that
				// the adapter no longer displays.
				if(!path.equals(viewHolder.path) && !pictureAdapter.isPathShown(viewHolder.path)){
					AvatarUtil.releaseImage(viewHolder.thumbView, viewHolder.path);
				}
			}
			PictureLoadTask task = new PictureLoadTask(viewHolder, path, pictureAdapter.getThumbWidth(), pictureAdapter.getThumbHeight());
			pictureAdapter.submitLoadTask(task);
			i++;
		}
	}

	@Override
	public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		// Loads thumbnails on every scroll callback with visible items while needLoad is true.
		if (needLoad)
			if (visibleItemCount > 0) {
				needLoad = true;
				loadVisibleThumbs(abslistview, firstVisibleItem, visibleItemCount);
			}
	}

	@Override
	public void onCkeckChanged(com.elretor.module.picture.PictureListAdapter.PictureViewHolder ph, int position, boolean checked)
	{
		// Same dispatch as openPreview's single-mode branch: single mode keeps one pick, multi
		// mode toggles within the limit.
		if (singleMode) {
			toggleSingleSelection(ph, position, checked);
		} else {
			toggleSelection(ph, position, checked);
		}
	}


}
