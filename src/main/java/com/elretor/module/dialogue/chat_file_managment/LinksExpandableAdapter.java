/*
 * Backs an expandable list of link messages grouped by date, with one child row per message. Each
 * row shows a title, a summary, the sender or recipient, the time and a cached preview icon.
 * Outside edit mode, tapping a row opens the link in ImoBrowserActivity. In edit mode, the row and
 * its checkbox select messages into checkedLinksMap, keyed by message id; every change rebuilds
 * checkedLinks and reports it through ChoosedLinks while at most 10 are chosen. isChoosable
 * records whether that limit is reached. A long press asks for confirmation and then deletes the
 * message through the chat file manager.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.ImageCache;
import com.elretor.common.ImageCompressor;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.browser.ImoBrowserActivity;
import com.elretor.module.chat.MsgListItem;
import com.elretor.network.net.EngineConst;
import com.elretor.util.CalendarUtil;
import com.elretor.util.FileUtil;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;
import com.elretor.util.MessageDataFilter;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LinksExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<String> dateGroup;
	private Map<String, ArrayList<MsgListItem>> childMap;
	private boolean isInEditMode = false;
	/**
	 * Keyed by message id, so a message keeps its checked state when its row view is recycled.
	 */
	private Map<Long, MsgListItem> checkedLinksMap;
	private ChoosedLinks operate;
	/**
	 * Extensions of this length or longer, or a null extension, fall back to jpg for the preview
	 * file name.
	 */
	private final int pic_ext_length = 8;
	/**
	 * Becomes false once 10 links are chosen. After that, a row tap may only uncheck a link that
	 * is already chosen.
	 */
	private boolean isChoosable = true ;
	/**
	 * The list passed to ChoosedLinks. It is cleared and refilled from checkedLinksMap on each
	 * checkbox change, so the callback always receives this same list object.
	 */
	private ArrayList<MsgListItem> checkedLinks ;

	LinksExpandableAdapter(Context context, ArrayList<String> parent, Map<String, 
			ArrayList<MsgListItem>> map, ChoosedLinks operate){
		this.mContext = context;
		this.dateGroup = parent;
		this.childMap = map;
		this.operate = operate;
		this.checkedLinksMap = new HashMap<Long, MsgListItem>();
		this.checkedLinks = new ArrayList<MsgListItem>();
	}

	/**
	 * Same removal as the image adapter. Emptied dates leave both childMap and dateGroup, and the
	 * list is not notified here.
	 */
	public void removeAllMsgByGuid(String guid){
		Iterator<String> keys = childMap.keySet().iterator();
		for(;keys.hasNext();){
			String key = keys.next();
			List<MsgListItem> msgList = childMap.get(key);
			if(msgList != null){
				for(Iterator<MsgListItem> itor = msgList.iterator(); itor.hasNext();){
					MsgListItem msg = itor.next();
					if(msg != null && msg.getGuid().equals(guid)){
						itor.remove();
					}
				}
				
				if(msgList.size() == 0){
					keys.remove();
					childMap.remove(key);
					dateGroup.remove(key);
				}
			}
		}
	}
	
	public void setDateGroup(ArrayList<String> dateGroup) {
		this.dateGroup = dateGroup;
	}

	public void setChildMap(Map<String, ArrayList<MsgListItem>> childMap) {
		this.childMap = childMap;
	}

	public void setIsInEditMode(boolean isInEditMode){
		this.isInEditMode = isInEditMode;
	}
	
	@Override
	public int getGroupCount() {
		return dateGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each date in dateGroup must have a list in childMap, or this throws. There is one row
		// per message.
		String key = dateGroup.get(groupPosition);
		return childMap.get(key).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dateGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String key = dateGroup.get(groupPosition);
		return childMap.get(key).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder pViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_manage_date_layout, null);
			pViewHolder = new ParentViewHolder();
			pViewHolder.sanjiao = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
			pViewHolder.date = (TextView) convertView.findViewById(R.id.tv_chat_file_m_time);
			convertView.setTag(pViewHolder);
		}else{
			pViewHolder = (ParentViewHolder) convertView.getTag();
		}
		
		if(isExpanded == true){
			pViewHolder.sanjiao.setImageResource(R.drawable.sanjiao2);
		} else {
			pViewHolder.sanjiao.setImageResource(R.drawable.sanjiao1);
		}
		pViewHolder.date.setText(dateGroup.get(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChileViewHolder cViewHolder;
		if(convertView == null){
			cViewHolder = new ChileViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_file_manage_link_item_layout, null);
			cViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_link_icon);
			cViewHolder.title = (TextView) convertView.findViewById(R.id.tv_link_title);
			cViewHolder.content = (TextView) convertView.findViewById(R.id.tv_link_content);
			cViewHolder.fromOrTo = (TextView) convertView.findViewById(R.id.tv_link_from_or_to);
			cViewHolder.time = (TextView) convertView.findViewById(R.id.tv_link_time);
			cViewHolder.cb = (CheckBox)convertView.findViewById(R.id.cb_chat_link_check);
			convertView.setTag(cViewHolder);
		} else {
			cViewHolder = (ChileViewHolder) convertView.getTag();
		}
		// The first child bound after edit mode ends clears the stored selection and lifts the
		// limit, so the next edit session starts empty.
		if(!isInEditMode && checkedLinksMap.size()>0){
			checkedLinksMap.clear();
			isChoosable = true ;
		}
		
		String key = dateGroup.get(groupPosition);
		final MsgListItem msgListItem = childMap.get(key).get(childPosition);
		// The old listener is detached before the checked state is restored. Otherwise, restoring
		// a recycled row would fire the previous message's listener and alter checkedLinksMap.
		cViewHolder.cb.setOnCheckedChangeListener(null);
		if( checkedLinksMap.get(msgListItem.getId() ) != null ){
			cViewHolder.cb.setChecked( true );
		}else{
			cViewHolder.cb.setChecked( false );
		}
		
		cViewHolder.cb.setOnClickListener(null);
		final ChileViewHolder holder = cViewHolder;
		cViewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Runs on a direct tap of the checkbox. If the rebuilt selection holds more than
            	// 10 links, the box is unchecked again and the limit toast is shown.
            	if(checkedLinks.size() > 10){
                    holder.cb.setChecked(false);
                    ToastUtil.designToast(mContext,R.string.chat_file_max_10,Toast.LENGTH_SHORT,false);
                }
            }
        });
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isInEditMode){
                    // While under the limit, a tap simply flips the checkbox, and the
                    // checked-change listener then updates the selection.
                    if (isChoosable){
                        boolean isCheckBox = holder.cb.isChecked()? true : false;
                        holder.cb.setChecked(!isCheckBox);
                    }
                    else {
                        // At the limit, only a row that is already selected may be flipped;
                        // flipping it unchecks the row and turns isChoosable back on. Any other
                        // row only shows the limit toast.
                        if (checkedLinksMap.get(msgListItem.getId()) != null ){
                            isChoosable = isChoosable ? false : true;
                            boolean isCheckBox = holder.cb.isChecked()? true : false;
                            holder.cb.setChecked(!isCheckBox);
                        }else{
                            ToastUtil.designToast(mContext,R.string.chat_link_max_10,Toast.LENGTH_SHORT,false);
                        }
                    }
                } else {
					JSONObject json = MessageDataFilter.toJsonObj(msgListItem.getMsgJson());
					String title = MessageDataFilter.getURLTitle(json);
					String urlTxt = MessageDataFilter.getURLURL(json);
					if(!TextUtils.isEmpty(urlTxt)){
						if(!urlTxt.startsWith("http")){
							urlTxt = "http://" + urlTxt;
						}
						Uri uri = Uri.parse(urlTxt);
						Intent browserIntent = new Intent(mContext, ImoBrowserActivity.class);
						browserIntent.setData(uri);
						browserIntent.putExtra("url", urlTxt);
						browserIntent.putExtra("title", title);
						mContext.startActivity(browserIntent);
					}
				}
			}
		});
		
		// Returning true consumes the long press, so no click follows it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showConfirmDeleteDlg(msgListItem);
				return true;
			}
		});
		
		// Leaving edit mode hides the box and unchecks it. The new checked-change listener is
		// attached only afterwards, so this does not touch the selection.
		if(isInEditMode ){
			cViewHolder.cb.setVisibility(View.VISIBLE);
			
		} else {
			cViewHolder.cb.setVisibility(View.GONE);
			cViewHolder.cb.setChecked(false);
		}
		
		// Any state change updates the map and, when a callback exists, the shared list. For
		// example, checking the 10th link sets isChoosable to false and reports 10. An 11th would
		// stay in the map but is not reported.
		cViewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if( isChecked ){
                    checkedLinksMap.put(msgListItem.getId(), msgListItem);
				}else{
                    checkedLinksMap.remove(msgListItem.getId());
				}
				
				if(operate != null){
                    checkedLinks.clear();
                    checkedLinks.addAll(checkedLinksMap.values());
                    if( checkedLinks.size() <10 ){
                        isChoosable = true;
                        operate.choosedLinks( checkedLinks );
                    }else if( checkedLinks.size() ==10 ){
                        isChoosable = false;
                        operate.choosedLinks( checkedLinks );
                    }else{
                        isChoosable = false;
                    }
                }
			}
		});
		
		Calendar now = Calendar.getInstance();
		int day = CalendarUtil.getDay(now);
		// Characters from index 8 to the end of the date must parse as an integer, or this throws.
		// The day, month and year are compared with today's. On a match, the first five characters of
		// the time are shown instead of the date.
		int mDay = Integer.valueOf(msgListItem.getDate().substring(INDEX_OF_DAY_OF_DATE));
		String mDate = msgListItem.getDate();
		// Calendar.MONTH counts from 0, hence the +1 to match the month in characters 5 and 6. The
		// year is read from characters 0 to 3.
		if(mDay == day && Integer.valueOf(mDate.substring(0, 4)) == now.get(Calendar.YEAR)
				&& Integer.valueOf(mDate.substring(5, 7)) == now.get(Calendar.MONTH) + 1){
			String time = msgListItem.getTime().substring(0, 5);
			cViewHolder.time.setText(time);
		} else {
			cViewHolder.time.setText(msgListItem.getDate());
		}
		
		// direction 2: received, 1: sent
		if(msgListItem.getDirection() == 2){
			// A received message shows the from label with the name looked up by cid and uid. A
			// sent message with chat type 1 shows the to label using the gid lookup; any other
			// sent message shows the from label using the uid lookup.
			UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgListItem.getCid(), msgListItem.getUid());
			cViewHolder.fromOrTo.setText(mContext.getResources().getString(R.string.from) + userBaseInfo.getName());	
		} else if (msgListItem.getDirection() == 1){
			if (msgListItem.getChatType() == 1) {
				UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgListItem.getGid());
				cViewHolder.fromOrTo.setText(mContext.getResources().getString(R.string.to) + userBaseInfo.getName());		
			} else {
				UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(msgListItem.getUid());
				cViewHolder.fromOrTo.setText(mContext.getResources().getString(R.string.from) + userBaseInfo.getName());		
			}
		}
		
		// The message JSON is parsed again here for the display fields, separately from the click
		// handler.
		JSONObject json = MessageDataFilter.toJsonObj(msgListItem.getMsgJson());
		String title = MessageDataFilter.getURLTitle(json);
		String content = MessageDataFilter.getURLContent(json);
		MessageDataFilter.getURLType(json);
		String urlTxt = MessageDataFilter.getURLURL(json);
		String imgURL = MessageDataFilter.getURLImgURL(json);
		String guid = MessageDataFilter.getMsgGuid(json);
		
		// Both fields fall back: the summary to the raw URL text when content is empty, and the
		// title to a fixed string when the title is empty.
		if(!TextUtils.isEmpty(content)){
			cViewHolder.content.setText(content);
		} else {
			cViewHolder.content.setText(urlTxt);
		}
		
		if(!TextUtils.isEmpty(title)){
			cViewHolder.title.setText(title);
		} else {
			cViewHolder.title.setText("网页链接");
		}
		
		String fileName = IMOStorage.getInstance().getURLImgFileName(imgURL);
		String src = FileUtil.getExtFromFilename(imgURL);
		// For example, ".png" is 4 characters, which is under 8, so it becomes "png". A null
		// extension, or one of 8 or more characters, becomes "jpg".
		if(null!=src && (src.length() < pic_ext_length)){
			src = src.replace(".", "");
		}else{
			src = "jpg";
		}
		String strFilePath;
		// The file is named after the stored name for this image URL when there is one, otherwise
		// after the message guid.
		if(!TextUtils.isEmpty(fileName)){
			strFilePath = IOUtil.getURLImageFileFullPath(EngineConst.uId, fileName, src);
		}else{
			strFilePath =  IOUtil.getURLImageFileFullPath(EngineConst.uId, guid, src);
		}
		File file = new File(strFilePath);
		// A missing file, or one that fails to load, shows the url_default drawable.
		if(file.exists() == true){
			Bitmap bitmap = getLoacalURLIcon(strFilePath, cViewHolder.icon);
			if(bitmap != null){
				cViewHolder.icon.setImageBitmap(bitmap);
			}else{
				cViewHolder.icon.setImageResource(R.drawable.url_default);
			}
		} else {
			cViewHolder.icon.setImageResource(R.drawable.url_default);
		}
		
		return convertView;
	}

    /**
     * Loads the preview at the url_icon dimensions, using ImageCache keyed by file path so the
     * file is decoded only on a cache miss. It returns a rounded-corner copy, or null when loading
     * fails or throws; the caller then shows the default icon.
     */
    public Bitmap getLoacalURLIcon(String filepath,ImageView imgView ){

        Bitmap bm = null;
        try
        {
            int nWidth = (int)IMOApp.getApp().getResources().getDimension(R.dimen.url_icon_weight);
            int nHeight = (int)IMOApp.getApp().getResources().getDimension(R.dimen.url_icon_height);
            bm = ImageCache.getInst().get( filepath );
            if( null == bm ){
                // Whatever the loader returns is stored under the path, so later binds read it
                // from the cache.
                bm = ImageCompressor.LoadImage( filepath, nWidth, nHeight );
                ImageCache.getInst().put( filepath, bm );
            }
            // Before the corners are rounded, the image view's cached entry for this path is
            // released. The corner call passes 5 and Color.alpha(0), which evaluates to 0.
            if (bm != null
                    && !bm.isRecycled()) {
                ImageUtil.destroyImageViewCache(imgView, filepath);
                bm = ImageUtil.generalCornerBitmapByBitmap(bm, 5, Color.alpha(0), bm.getWidth(),bm.getHeight());
            }
        }catch(Exception e){
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }
    
    
	/**
	 * Unlike the image adapter, these rows can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ParentViewHolder{
		TextView date;
		ImageView sanjiao;
	}
	
	class ChileViewHolder{
		ImageView icon;
		TextView title;
		TextView content;
		TextView fromOrTo;
		TextView time;
		CheckBox cb ;
	}
	
	/**
	 * Receives the current selection each time it changes while 10 or fewer links are chosen.
	 */
	interface ChoosedLinks{
		void choosedLinks(ArrayList<MsgListItem> links);
	}

	/**
	 * Start index of the day part in the message date string; the date comparison in getChildView
	 * parses from here to the end.
	 */
	private static final int INDEX_OF_DAY_OF_DATE = 8;
    /**
     * The message is deleted only when the confirm button is pressed. This adapter's lists are not
     * changed here.
     */
    private void showConfirmDeleteDlg(final MsgListItem msgListItem){
        final ConfirmCancleDialog dialog= new ConfirmCancleDialog(mContext,mContext.getResources().getString(R.string.cancel));
        dialog.setDialogMsg(mContext.getResources().getString(R.string.confirm_delete_file));
        dialog.setConfirmText(mContext.getResources().getString(R.string.ok));
        dialog.setConfirmClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                IMOApp.getApp().getChatFileManager().deleteSingleMessage(msgListItem);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
