/*
 * List adapter for search hits. Each row shows the sender's avatar and name, the message text with
 * the keyword highlighted, and a formatted time. The host passes a list to the constructor,
 * replaces its contents with setRecords and sets the keyword with setKeyword; as with any
 * BaseAdapter, it must then notify the list. getView reads the CommonConfig.TransferRecord at each
 * position and binds it to a recycled row through ViewHolder.
 */
package com.elretor.module.chatrecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.search.SearchHighlighter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordAdapter3 extends BaseAdapter implements AbsListView.RecyclerListener{
	
	/**
	 * Starts empty so getCount and getRecord still work when the constructor gets null. A non-null
	 * list passed in is kept by reference, not copied.
	 */
	private List records = new ArrayList();
	
	private Context context;
	
	/**
	 * Setting this to null makes getView show plain text with no highlighting.
	 */
	private String keyword = "";

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}
	
	public ChatRecordAdapter3(Context context, List records){
		this.context = context;
		if(records != null){
			this.records = records;
		}
	}
	
	public void setRecords(List records){
		if(records != null){
			// Copying first matters when the caller passes the adapter's own list, because
			// clearing would empty the source before addAll. The contents are replaced in place,
			// so the list handed to the constructor is the one that changes. A null argument
			// leaves the rows as they were.
			List copy = new ArrayList(records);
			this.records.clear();
			this.records.addAll(copy);
		}
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}
	
	public CommonConfig.TransferRecord getRecord(int pos){
		// Returns null only for an empty list; a position past the end still throws from List.get.
		// The unchecked cast expects every element to be a TransferRecord.
		return records != null && records.size() != 0 ? (CommonConfig.TransferRecord)records.get(pos) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.search_chat_msg_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.item_left);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		CommonConfig.TransferRecord record = getRecord(pos);
		
		if(record != null){
			String nickname = null;
			// progressPercent == 1 makes the current user the sender. Otherwise retryCount and
			// state are passed as the uid and second id for the name lookup and the avatar.
			if(record.progressPercent == 1){
				nickname = IMOApp.getInstance().getUserManager().getUserName(NetworkConstants.currentUid, NetworkConstants.currentCid);
				bindAvatar(nickname, NetworkConstants.currentUid, NetworkConstants.currentCid, viewHolder.avatar);
			}else{
				nickname = IMOApp.getInstance().getUserManager().getUserName(record.retryCount, record.state);
				bindAvatar(nickname, record.retryCount, record.state, viewHolder.avatar);
			}
			viewHolder.nameText.setText(nickname);
			String chatContent = record.sourcePath;
			if(this.keyword == null){
				viewHolder.contentText.setText(chatContent);
			}else{
				// Any exception while matching or highlighting falls back to plain text. This
				// includes a null sourcePath, which throws on contains.
				try{
					// Tries the keyword as typed, then lower case, then upper case; if none
					// occurs, the text is shown without highlighting.
					if(chatContent.contains(this.keyword)){
						viewHolder.contentText.setText(SearchHighlighter.buildSnippet(chatContent, this.keyword));
					}else if(chatContent.contains(this.keyword.toLowerCase())){
						viewHolder.contentText.setText(SearchHighlighter.buildSnippet(chatContent, this.keyword.toLowerCase()));
					}else if(chatContent.contains(this.keyword.toUpperCase())){
						// Example: keyword "Hi" and text "say HI" fail the first two checks and
						// match "HI" here, so "HI" is what gets highlighted.
						viewHolder.contentText.setText(SearchHighlighter.buildSnippet(chatContent, this.keyword.toUpperCase()));
					}else{
						viewHolder.contentText.setText(chatContent);
					}
				}catch(Exception e){
					viewHolder.contentText.setText(chatContent);
				}
			}
			// targetPath holds the date and errorMessage the send time (formatDisplayDate's order).
			String sendTime = record.targetPath;
			String date = record.errorMessage;
			viewHolder.timeText.setText(AppUtils.formatDisplayDate(sendTime, date));
		}
		return convertView;
	}
	
	/**
	 * The first character of the name becomes the text label, which is empty when the name is null
	 * or empty. The cached head picture, possibly null, is the image, and the size is a square of
	 * the titlebar face height.
	 */
	private void bindAvatar(String name, int uid, int type, ImageView demo){
		String nameLabel = "";
		if(!TextUtils.isEmpty(name)){
			nameLabel = name.substring(0, 1);
		}
		Bitmap avatar = loadBitmap(uid, type);
		float width = IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
		float height = width;
		AvatarUtil.setAvatarImage(IMOApp.getInstance().isUserEnabled(uid), nameLabel, demo, context, width, height, avatar, CommonConfig.iconRoundCorner);
	}

	private Bitmap loadBitmap(int uid, int type) {
		return HeadPicLoader.getInstance().getCachedHeadPic(uid);
	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}
	
	/**
	 * Keeps a row's four child views so getView looks them up only when the row is first inflated.
	 */
	static class ViewHolder{
		ImageView avatar;
		TextView nameText;
		TextView timeText;
		TextView contentText;
	}

}
