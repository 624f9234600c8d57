/*
 * Backs a list of task attachments, showing image attachments as thumbnail rows and all others as
 * file rows with a type icon. getItemViewType and getView classify each item the same way, by
 * whether its type string is one of five image suffixes, so a recycled view reaches only the
 * method that built it. For images, processImage tries a size-matched local thumbnail, then the
 * full local file, then a record of failed loads. Failing all three, it starts a download and
 * records the transfer id in nTaskIds for the owner. clearAndAdd does not notify observers itself.
 */
package com.elretor.templus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.templus.entity.TAccessoryInfo;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.TextFormater;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccessoryListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Holds its own list, so later changes to the caller's list don't show until clearAndAdd.
	 */
	List<TAccessoryInfo> accessoryInfos = new ArrayList<TAccessoryInfo>();
	/**
	 * 定义了五种图片的后缀
	 */
	List<String> imageType = new ArrayList<String>();
	/**
	 * 存放加载失败的文件
	 */
	List<String> loadFailImages = new ArrayList<String>();
	/**
	 * 得到用户下载任务的ID
	 */
	List<Integer> nTaskIds = new ArrayList<Integer>();

	public AccessoryListAdapter(List<TAccessoryInfo> accessoryInfo,
			Context context) {
		if (accessoryInfo != null) {
			this.accessoryInfos.addAll(accessoryInfo);
		}
		mContext = context;
		// Matching uses List.contains, so it is exact and case-sensitive; "PNG" or ".png" is
		// treated as a file.
		imageType.add("png");
		imageType.add("jpg");
		imageType.add("jpeg");
		imageType.add("gif");
		imageType.add("bmp");
	}

	/**
	 * Replaces the contents; null just empties the list.
	 */
	public void clearAndAdd(List<TAccessoryInfo> accessoryInfo) {
		this.accessoryInfos.clear();
		if (accessoryInfo != null) {
			this.accessoryInfos.addAll(accessoryInfo);
		}

	}

	/**
	 * 得到文件的个数
	 */
	@Override
	public int getCount() {
		return accessoryInfos.size();
	}

	/**
	 * 图片加载失败，把失败图片的文件放在这里
	 */
	public void addloadFailImagePath(String imagePath) {
		// processImage compares these entries against the full-size localPath, so a path added
		// here shows the error drawable and is never downloaded again; duplicates are kept.
		loadFailImages.add(imagePath);
	}

	/**
	 * 得到用户下载文件的任务id
	 */
	public List<Integer> getnTaskIds() {
		// Returns the live list, not a copy; processImage adds one id each time it starts a
		// download.
		return nTaskIds;
	}

	/**
	 * 根据不同位置，取得不同的文件
	 */
	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing; a negative position still
		// throws.
		return position >= accessoryInfos.size() ? null : accessoryInfos
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts: 0 for image rows and 1 for file rows, the values getItemViewType returns.
		return 2;
	}

	/**
	 * 取出位置，假设是图片，返回0，不是，返回1
	 */
	@Override
	public int getItemViewType(int position) {
		String type = accessoryInfos.get(position).getType();
		return imageType.contains(type) ? 0 : 1;
	}

	/**
	 * 得到视图，如果是图片，就显示图片，否则显示文件视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Must use the same test as getItemViewType; if they disagreed, the holder cast in
		// processImage or processFile would fail on a recycled view.
		String type = accessoryInfos.get(position).getType();
		return imageType.contains(type) ? processImage(convertView,
				accessoryInfos.get(position), position) : processFile(
				convertView, accessoryInfos.get(position));
	}

	public boolean isImage(String type) {
		return imageType.contains(type);
	}

	class viewImageHolder {
		ImageView imageAccessory;// 图片的显示视图
		TextView textViewLoad;// 文件有多少百分比加载完成了
		ProgressBar progressBar;// 进度条
		ImageView iv_userIcon;// 那个用户上传的
		TextView tv_title;// 图片的标题
		TextView tv_size;// 图片的大小
		TextView tv_time;// 日期
	}

	/**
	 * 处理图片数据
	 */
	private View processImage(View convertView,
			final TAccessoryInfo accessoryInfo, int position) {
		viewImageHolder hold;
		// On first use, inflates the layout and caches its child views in a holder set as the tag;
		// recycled rows reuse that holder.
		if (null == convertView) {
			hold = new viewImageHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_task_accessory_item2, null);
			hold.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			hold.textViewLoad = (TextView) convertView
					.findViewById(R.id.textView_load);
			hold.imageAccessory = (ImageView) convertView
					.findViewById(R.id.iv_image_Accessory);
			hold.iv_userIcon = (ImageView) convertView
					.findViewById(R.id.tv_accessory_author);
			hold.tv_title = (TextView) convertView
					.findViewById(R.id.tv_accessory_title);
			hold.tv_time = (TextView) convertView
					.findViewById(R.id.tv_accessory_date);
			hold.tv_size = (TextView) convertView
					.findViewById(R.id.tv_accessory_size);
			convertView.setTag(hold);
		} else {
			hold = (viewImageHolder) convertView.getTag();
		}

		final String urlThumb = accessoryInfo.getUrlThumb();
		// This size both checks the local thumbnail and is passed as the expected size of the
		// download.
		final int size = accessoryInfo.getSize();
		// 小尺寸的图片
		final String localHDPath = IOUtil
				.getTaskAttachmentThumbImageFile(accessoryInfo.getFullName(),
						accessoryInfo.getTaskId());
		// 大尺寸的图片
		final String localPath = IOUtil.getTaskAttachmentFile(
				accessoryInfo.getFullName(), accessoryInfo.getTaskId());
		int cid = accessoryInfo.getCid();// 得到用户cid
		int uid = accessoryInfo.getUid();// 得到用户的uid

		// While localPath is downloading, the whole lookup is skipped, and the image and progress
		// views keep whatever state the recycled row had.
		boolean fileIsExist;
		/**
		 * localPath正在下载时不做处理，否则显示本地图片或去下载
		 */
		if (!IMOApp.getApp().getFileTransferManager().isDownloading(localPath)) {

			// 如果小尺寸的图片存在，并且大小相同，那么去把小尺寸的图片取下来
			fileIsExist = fileIsExists(localHDPath, size);
			int taskId = 0;
			Bitmap bitmap;
			// The thumbnail is used only when its length equals size: with size 2048, a 2048-byte
			// file is shown, but a 2000-byte file falls through to the full-size path.
			if (fileIsExist) {
				bitmap = BitmapFactory.decodeFile(localHDPath);
				hold.imageAccessory.setVisibility(View.VISIBLE);
				hold.imageAccessory.setImageBitmap(bitmap);
				hold.progressBar.setVisibility(View.GONE);
				hold.textViewLoad.setVisibility(View.GONE);
			} else {
				// 否则去判断大尺寸的图片是否存在，如果存在，就去拿大尺寸的图片显示，如果不存在，就去下载
				bitmap = null;
				// The full-size file is checked by decoding it. One that exists but fails to
				// decode is deleted, so a later pass downloads it again.
				File localFile = new File(localPath);
				if (localFile.exists()) {
					bitmap = BitmapFactory.decodeFile(localPath);
					if (bitmap == null) {
						localFile.delete();
					}
				}
				if (bitmap != null) {
					hold.imageAccessory.setVisibility(View.VISIBLE);
					hold.imageAccessory.setImageBitmap(bitmap);
					hold.progressBar.setVisibility(View.GONE);
					hold.textViewLoad.setVisibility(View.GONE);
				} else { // 需要去下载图片
					if (loadFailImages.contains(localPath)) {
						bitmap = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.taskinfo_image_load_error);
						hold.imageAccessory.setVisibility(View.VISIBLE);
						hold.imageAccessory.setImageBitmap(bitmap);
						hold.progressBar.setVisibility(View.GONE);
						hold.textViewLoad.setVisibility(View.GONE);
					} else {
						// Fetches urlThumb but saves it at localPath, so once finished it is found
						// by the full-size file check on a later getView.
						taskId = IMOApp
								.getApp()
								.getFileTransferManager()
								.dowloadFile(
										urlThumb,
										size,
										localPath);
						// 记录任务id
						nTaskIds.add(taskId);
					}
				}
			}
		}

		// A new listener is set on every bind and captures this row's paths, so a recycled row
		// opens its current image.
		hold.imageAccessory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMOApp.getApp().reportEvent2Umeng("client_event", "task_open_taskimage");
				Intent intent = new Intent(mContext,
						AccessoryImageActivity.class);
				intent.putExtra("localPath", localPath);
				intent.putExtra("localHDPath", localHDPath);
				intent.putExtra("title",
						accessoryInfo.getTitle() + "."
								+ accessoryInfo.getType());
				intent.putExtra("url", accessoryInfo.getUrl());
				intent.putExtra("size", size);
				mContext.startActivity(intent);
			}
		});
		// 取得上传图片用户的信息，显示上传的用户
		UserBaseInfo userInfo = IMOApp.getApp().getUserManager()
				.getSingleUserBaseInfo(cid, uid);
		ImageUtil.showExecutorHeadImage(userInfo, hold.iv_userIcon, mContext);
		// 得到图片的名称
		String title = accessoryInfo.getTitle();
		// 假设图片名称太长，就在中间省略
		if (title.length() > 20) {
			title = title.substring(0, 10) + "..."
					+ title.substring(title.length() - 5, title.length());
		}
		hold.tv_title.setText(title + "." + accessoryInfo.getType());
		// 设置图片上传的时间
		hold.tv_time.setText(getDateByTimeMillis(accessoryInfo.getCreaterTime()));
		String dataSize = TextFormater.getDataSize(accessoryInfo.getSize());
		hold.tv_size.setText("" + dataSize);
		return convertView;
	}

	/**
	 * 保存数据的类
	 */
	class viewFileHolder {
		ImageView iv_icon;// 文件的图标，不同的文件展示不同的风格
		ImageView tv_name;// 文件上传的用户
		TextView tv_title;// 文件的标题
		TextView tv_time;// 文件上传的时间
		TextView tv_size;// 文件的大小
	}

	/**
	 * 处理文件的数据
	 */
	private View processFile(View convertView, TAccessoryInfo accessoryInfo) {
		viewFileHolder holder;
		if (convertView == null) {
			holder = new viewFileHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_task_accessory_item1, null);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_accessory);
			holder.tv_name = (ImageView) convertView
					.findViewById(R.id.tv_accessory_author);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_accessory_title);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_accessory_date);
			holder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_accessory_size);
			convertView.setTag(holder);
		} else {
			holder = (viewFileHolder) convertView.getTag();
		}

		// 假设是xls文件
		if (accessoryInfo.getType().contains("xls")
				|| accessoryInfo.getType().contains("xlsx")) {
			holder.iv_icon.setImageResource(R.drawable.task_excel);
		} else if (accessoryInfo.getType().contains("doc")
				|| accessoryInfo.getType().contains("docx")) {
			// 如果是word类型，设置文件图标
			holder.iv_icon.setImageResource(R.drawable.task_word);
		} else if (accessoryInfo.getType().contains("pdf")) {
			holder.iv_icon.setImageResource(R.drawable.task_pdf);
		} else if (accessoryInfo.getType().contains("html")) {
			holder.iv_icon.setImageResource(R.drawable.task_html);
		} else if (isImage(accessoryInfo.getType())) {
			holder.iv_icon.setImageResource(R.drawable.task_picture);
		} else if (accessoryInfo.getType().contains("ppt")) {
			holder.iv_icon.setImageResource(R.drawable.task_ppt);
		} else if (accessoryInfo.getType().contains("txt")) {
			holder.iv_icon.setImageResource(R.drawable.task_txt);
		} else if (accessoryInfo.getType().contains("zip")) {
			holder.iv_icon.setImageResource(R.drawable.task_zip);
		} else if (accessoryInfo.getType().contains("amr")) {
			holder.iv_icon.setImageResource(R.drawable.task_voice);
		}

		int cid = accessoryInfo.getCid();// 得到用户cid
		int uid = accessoryInfo.getUid();// 得到用户uid
		UserBaseInfo userInfo = IMOApp.getApp().getUserManager()
				.getSingleUserBaseInfo(cid, uid);
		ImageUtil.showExecutorHeadImage(userInfo, holder.tv_name, mContext);
		String title = accessoryInfo.getTitle();
		// File rows use a tighter limit: a 30-character title keeps 5 characters at each end
		// around "...", giving 13 characters.
		if (title.length() > 10) {
			title = title.substring(0, 5) + "..."
					+ title.substring(title.length() - 5, title.length());
		}
		holder.tv_title.setText(title + "." + accessoryInfo.getType());
		holder.tv_time.setText(getDateByTimeMillis(accessoryInfo.getCreaterTime()));
		String dataSize = TextFormater.getDataSize(accessoryInfo.getSize());
		holder.tv_size.setText("" + dataSize);
		return convertView;
	}


	@SuppressLint("SimpleDateFormat")
	public String getDateByTimeMillis(long time) {
		if (time == 0)
			return "";
		// time is taken as seconds and scaled to milliseconds in long arithmetic; 0 gives an empty
		// string. For example, 86400 shows as 01-02 00:00 when the default time zone is UTC.
		Date date = new Date(time * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(date);
	}

	/**
	 * 是否文件存在，并且大小与size相同
	 */
	public boolean fileIsExists(String localpath, int size) {
		// Any exception is swallowed and counts as absent; a file at the path with a different
		// length also gives false.
		try {
			File f = new File(localpath);
			if (f.exists() && f.length() == size) {
				return true;
			}

		} catch (Exception e) {

		}
		return false;
	}
}
