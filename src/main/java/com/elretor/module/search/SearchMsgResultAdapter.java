/*
 * Supplies the rows of a list of chat messages that matched a search inside one conversation. The
 * constructor takes the conversation node, its message list and title, plus a display type and the
 * filter text. getView gives every row the same title and head image. It then shows the message
 * text, with the matching part coloured through SearchUtils.setHightlightString, and a formatted
 * time. Rows are recycled, and their child views are cached in a ViewHolder tag.
 */
package com.elretor.module.search;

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
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.uidata.CShowNodeChatMessage;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.List;

public class SearchMsgResultAdapter extends BaseAdapter implements AbsListView.RecyclerListener{
	private Context mContext;
	private CShowNodeChatMessage mChatData;
	private List<CommonConst.BuildSearchMsgInfo> listChatMsgs;
	 
	/**
	 * name, type and filterString are set once in the constructor and shared by every row. When
	 * chatData is null they keep these defaults and listChatMsgs stays null, so getCount returns
	 * 0.
	 */
	String  name = "";
	int type = -1;
	private String filterString = "";
	public SearchMsgResultAdapter(Context context,CShowNodeChatMessage chatData,String filter,int mtype){
		mContext = context;
		if(chatData != null){
			mChatData = chatData;
			listChatMsgs = chatData.getIdToCountChatMsgs();
			name = mChatData.getTitleName();
			type = mtype;
			filterString = filter;			
		}
	}
	@Override
	public int getCount() {
		return listChatMsgs == null ? 0 : listChatMsgs.size();
	}

	@Override
	public CommonConst.BuildSearchMsgInfo getItem(int position) {
		// Returns null when no list is held or the list is empty; getView checks for null before
		// it fills the message and time.
		return (listChatMsgs == null  || listChatMsgs.size() == 0) ? null: listChatMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its four child views are stored in a ViewHolder tag. Recycled
		// rows reuse that tag, so findViewById runs only once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_chat_msg_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (ImageView) convertView.findViewById(R.id.item_left);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.msgInfo = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(name);
				// type picks the head image: 1 draws the conversation user's picture, while 2 and
				// 3 both draw the same round-corner group icon.
				switch (type) {
				case 1:									
					setUidImgHead(name, mChatData.getUid(), mChatData.getCid(), mChatData.getSex(), viewHolder.head);
					break;
				case 2:				
					viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
					break;
				case 3:									
					viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
					break;
				default:
					break;
				}
		
		CommonConst.BuildSearchMsgInfo msgInfo = getItem(position);
			if (msgInfo != null) {
			String chatMsg = msgInfo.mapClientMsgIdMsg;
			try {
				// The first form of the filter found in the message is highlighted: as typed, then
				// lower case, then upper case. For filter "Abc" and message "xabcx" the exact
				// check fails, so "abc" is highlighted.
				if (filterString == null) {
						viewHolder.msgInfo.setText(chatMsg);
					}else if (chatMsg.contains(filterString)) {
						viewHolder.msgInfo.setText(SearchUtils.setHightlightString(chatMsg, filterString));
					}else if(chatMsg.contains(filterString.toLowerCase())){
						viewHolder.msgInfo.setText(SearchUtils.setHightlightString(chatMsg, filterString.toLowerCase()));
					}else if(chatMsg.contains(filterString.toUpperCase())){
						viewHolder.msgInfo.setText(SearchUtils.setHightlightString(chatMsg, filterString.toUpperCase()));
					}else {
						viewHolder.msgInfo.setText(chatMsg);
					}											
			} catch (Exception e) {
				viewHolder.msgInfo.setText(chatMsg);
			}					
			viewHolder.time.setText(Functions.formatTime(msgInfo.data, msgInfo.time));
			
		}

		return convertView;
	}

	private void setUidImgHead(String name,int uid,int cid,int sex,ImageView head){
		String firstname = "";
		if (!TextUtils.isEmpty(name)) {
			// The first character of the title is passed as the initial to ImageUtil.setHeadImg.
			// An empty or null title passes an empty string.
			firstname = name.substring(0, 1);
		}
		Bitmap bitmap = getUserHeadPic(uid, cid);
		// One dimension serves as both width and height, and sex == 1 is passed as a boolean flag.
		float width = IMOApp.getApp().getResources()
				.getDimension(R.dimen.titlebar_face_height);
		ImageUtil.setHeadImg(sex == 1, firstname, head, mContext,
				width, width, bitmap, CommonConst.icon_roundCorner);
	}
	private Bitmap getUserHeadPic(int uid, int cid) {		
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
	}
	
	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView msgInfo;
	}


	@Override
	public void onMovedToScrapHeap(View view) {
		
	}

}
