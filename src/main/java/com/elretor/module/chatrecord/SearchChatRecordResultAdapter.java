/*
 * Backs a list of chat-message search results, one row per message showing the sender's name, head
 * image, time and text. The results come in through the constructor or setAdapterData, and the
 * search term through setFilterString. getView reads both each time a row is bound and highlights
 * the term in the message text. Each row's child views are cached in a ViewHolder stored as the
 * row's tag.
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
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.module.search.SearchUtils;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchChatRecordResultAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	
	private Context mContext;
	private List<CommonConst.BuildSearchMsgInfo>listChatMsgs = new ArrayList<CommonConst.BuildSearchMsgInfo>();
	
	/**
	 * Text to highlight in each message; null turns highlighting off and rows show plain text.
	 */
	private String filterString = "";
	
	/**
	 * A non-null list is kept by reference, not copied, so later setAdapterData calls clear and
	 * refill that same list object.
	 */
	public SearchChatRecordResultAdapter(Context ctx ,List<CommonConst.BuildSearchMsgInfo> listChatMsg) {
		this.mContext = ctx;
		if(listChatMsg != null)
			this.listChatMsgs = listChatMsg;
		
	}
	
	/**
	 * Replaces the contents in place; a null argument leaves the current rows unchanged. No change
	 * notification is sent here, so the list redraws only after notifyDataSetChanged is called.
	 */
	public void setAdapterData(List<CommonConst.BuildSearchMsgInfo> listChatMsg){
		if(listChatMsg != null){
			listChatMsgs.clear();
			listChatMsgs.addAll(listChatMsg);
		}
	}
	public void setFilterString(String filterString){
		this.filterString = filterString;
	}

	@Override
	public int getCount() {
		return listChatMsgs == null ? 0 : listChatMsgs.size();
	}

	@Override
	public CommonConst.BuildSearchMsgInfo getItem(int position) {
		// Returns null for an empty list; any other out-of-range position throws
		// IndexOutOfBoundsException from List.get.
		return listChatMsgs == null || listChatMsgs.size() ==0? null :listChatMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// ViewHolder kept in their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_chat_msg_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (ImageView)convertView.findViewById(R.id.item_left);
			viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.msgInfo = (TextView)convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		CommonConst.BuildSearchMsgInfo msgInfo = getItem(position);
		if(msgInfo != null){
			String name = null;
			// Direction 1 rows are shown under the current EngineConst uid and cid; any other
			// direction uses the message's own uid and cid.
			if(msgInfo.direction == 1){
				name = IMOApp.getApp().getUserManager().getUserNamaByUidAndCid(EngineConst.uId, EngineConst.cId);
				setUidImgHead(name,EngineConst.uId,EngineConst.cId, viewHolder.head);
			}else{
				name = IMOApp.getApp().getUserManager().getUserNamaByUidAndCid(msgInfo.uid, msgInfo.cid);
				setUidImgHead(name,msgInfo.uid,msgInfo.cid, viewHolder.head);
			}
			viewHolder.name.setText(name);
			String MsgInfo = msgInfo.mapClientMsgIdMsg;
			if(filterString == null){
				viewHolder.msgInfo.setText(MsgInfo);
			}else{
				try {
					if(MsgInfo.contains(filterString)){
						viewHolder.msgInfo.setText(SearchUtils.setHightlightString(MsgInfo, filterString));
					}else if(MsgInfo.contains(filterString.toLowerCase())){
						viewHolder.msgInfo.setText(SearchUtils.setHightlightString(MsgInfo, filterString.toLowerCase()));
					}else if(MsgInfo.contains(filterString.toUpperCase())){
						viewHolder.msgInfo.setText(SearchUtils.setHightlightString(MsgInfo, filterString.toUpperCase()));
					}else{
						viewHolder.msgInfo.setText(MsgInfo);
					}
				} catch (Exception e) {
					viewHolder.msgInfo.setText(MsgInfo);
				}
			}
			viewHolder.time.setText(Functions.formatTime(msgInfo.data, msgInfo.time));
		}
		
		return convertView;
	}

	/**
	 * Uses the titlebar_face_height dimension for both width and height, and passes the gender
	 * flag for uid and the name's first character, or an empty string when the name is null or
	 * empty.
	 */
	private void setUidImgHead(String name, int uid,int cid,ImageView head) {
		String shortName = "";
		if(!TextUtils.isEmpty(name))
			shortName = name.substring(0, 1);
		
		Bitmap bmp = getUserHeadPic(uid,cid);
		float f = IMOApp.getApp().getResources()
				.getDimension(R.dimen.titlebar_face_height);
		boolean isBoy = IMOApp.getApp().isBoy(uid);
		ImageUtil.setHeadImg(isBoy, shortName, head, mContext, f, f, bmp,
				CommonConst.icon_roundCorner);
	}
	/**
	 * The bitmap is looked up by uid only; cid is accepted but not used.
	 */
	private Bitmap getUserHeadPic(int uid,int cid) {
		return IMOLoadUserHeadPic.getInstance().getBitmap(uid);	
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
		
	}
	
	/**
	 * Holds the four row views found once at inflation, so rebinding a row skips findViewById.
	 */
	static class ViewHolder{
		ImageView head;
		TextView name;
		TextView time;
		TextView msgInfo;
		
	}
}
