/*
 * Fills a GridView of voice-room members. Each cell shows the name, a highlight frame and colored
 * name for the speaking member, and a rounded head picture. The adapter is also the grid's scroll
 * listener. It records the visible range, cancels downloads while scrolling, and when scrolling
 * stops marks the visible users and sends a message with arg1 = 1 to the supplied Handler. getView
 * starts PhotoDownLoad loads only for rows inside the recorded range, and PhotoDownLoad calls
 * notifyDataSetChanged when a picture arrives.
 */
package com.elretor.voicechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;

import java.util.ArrayList;

public class VoiceUserAdapter extends BaseAdapter implements OnScrollListener 
{

   private	Context					mContext;
   private	LayoutInflater			inflater;

   /**
    * The constructor replaces this with the caller's own list reference. Later changes to that
    * list show up after notifyDataSetChanged.
    */
   private	ArrayList<VoiceChatRoomUser> mVoiceChatList = new ArrayList<VoiceChatRoomUser>();
   private  PhotoDownLoad  mPhotoDownLoad;
   private	GridView				gv_room_user_list;
   /**
    * This field and mVisibleItemCount hold the last values from onScroll and bound which rows
    * start downloads. Both stay 0 until the first onScroll, so no download starts before then.
    */
   private  int			mFirstVisibleItem;
   private  int			mVisibleItemCount;
   /**
    * Stays true until the first onScroll that reports visible items.
    */
   private	boolean		isFirstEnter = true;
   private	Handler		mHandler;
   public VoiceUserAdapter(Context context, ArrayList<VoiceChatRoomUser> data,
		  GridView gv_room_user_list, final Handler handler)
  {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	    this.mVoiceChatList = data;
	    this.mPhotoDownLoad =  new PhotoDownLoad(context);
	    this.gv_room_user_list = gv_room_user_list;
	    // Setting the listener here replaces any scroll listener already on the grid.
	    this.gv_room_user_list.setOnScrollListener(this);
	    this.mHandler = handler;
  }
   
   
  @Override
  public int getCount() 
  {
	int count = 0;
	if (mVoiceChatList.size() > 0)
		count = mVoiceChatList.size();
	
	return	count;	  
  }

  @Override
  public Object getItem(int position)
  {
    return mVoiceChatList.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
	LogFactory.d("VoiceUserAdapter", "VoiceUserAdapter - getView - " + position);
    Viewholder vhr;
    if(convertView == null)
    {
      vhr = new Viewholder();
      convertView = inflater.inflate(R.layout.item_voice_head_photo, null);

      vhr.iv_voice_item_head = (ImageView)convertView.findViewById(R.id.iv_voice_item_head);
      vhr.item_frame = (ImageView) convertView.findViewById(R.id.item_frame);
      vhr.tv_name = (TextView)convertView.findViewById(R.id.item_name);
      
      convertView.setTag(vhr);
    }
    else
    {
      vhr = (Viewholder)convertView.getTag();
    }
    VoiceChatRoomUser mVoiceChatRoomUser = mVoiceChatList.get(position);  
    BitmapDrawable mRoundedDrawable= null;
    mVoiceChatRoomUser.setIsUpdate(false);
    String mName = mVoiceChatRoomUser.getName();
    // With a null name nothing else in the cell is updated, so a recycled view keeps what it
    // showed before.
    if(mName != null )
    {	
      // Names up to five characters are shown whole. Longer names show their first four characters
      // plus "...", so "Alexander" becomes "Alex...". Text is set only when it differs.
      if (mName.length()<=5) 
      {
    	  if(!vhr.tv_name.getText().toString().equals(mName))
    	  {
    		  vhr.tv_name.setText(mName);
    	  }
      } 
      else
      {
    	  if(!vhr.tv_name.getText().toString().equals(mName.substring(0,4)+"..."))
    	  {
    		  vhr.tv_name.setText(mName.substring(0,4)+"...");  
    	  }
      }
      
      boolean isSpeaking = mVoiceChatRoomUser.getSpeekStatus();
		if (isSpeaking)
		{
			// Visibility is compared first so the color changes only on a transition. A recycled
			// view already in the right state keeps its color.
			if (vhr.item_frame.getVisibility() != View.VISIBLE) 
			{
				vhr.item_frame.setVisibility(View.VISIBLE);
				vhr.tv_name.setTextColor(mContext.getResources().getColor(	R.color.timelyTalk_frame));
			}
		}
		else 
		{
			if (vhr.item_frame.getVisibility() != View.INVISIBLE)
			{
				vhr.item_frame.setVisibility(View.INVISIBLE);
				vhr.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}
      // For example, if the first visible item is 6 and nine items are visible, positions 6 to 14
      // start loads. Setting DOWNLOADING first overwrites an earlier NO_PHOTO, so a visible row
      // retries its download each time it is drawn.
      if( position >= mFirstVisibleItem && position <  mFirstVisibleItem +mVisibleItemCount)
      {  
    	  mVoiceChatRoomUser.setPhotoStatus(VoiceChatRoomUser.PHOTO_STATUS_DOWNLOADING_PHOTO); 
    	    mPhotoDownLoad.loadPhoto(mVoiceChatRoomUser,this);
      }
     // Checked after a possible load start, so a cache or file hit is drawn now. A hit also marks
     // the user FINISH.
     Bitmap bitmap = mPhotoDownLoad.getPhotoFromSDOrCache(mVoiceChatRoomUser.getUid());
     // When there is no picture and the status is not PHOTO_STATUS_NO_PHOTO, the head image is
     // cleared until the picture arrives.
     if(bitmap != null)
     {
    	 mVoiceChatRoomUser.setPhotoStatus(VoiceChatRoomUser.PHOTO_STATUS_FINISH_PHOTO);
    	   Bitmap roundBitmap = ImageUtil.generateRoundCornerBitmap(bitmap, 15,0xff424242);
    	    mRoundedDrawable = new BitmapDrawable(roundBitmap);
    	    vhr.iv_voice_item_head.setImageDrawable(mRoundedDrawable);
     }else if(mVoiceChatRoomUser.getPhotoStatus() == VoiceChatRoomUser.PHOTO_STATUS_NO_PHOTO)
       {
    	    
    	  int sex   =	 mVoiceChatList.get(position).getGender();
    	  if (sex == 0) 
    	   {
    		    Bitmap  nophoto =   BitmapFactory.decodeResource(mContext.getResources(), R.drawable.imo_default_face_girl);  
    		    Bitmap roundBitmap = ImageUtil.generateRoundCornerBitmap(nophoto, 15,0xff424242);
    		     mRoundedDrawable = new BitmapDrawable(roundBitmap);
    		     vhr.iv_voice_item_head.setImageDrawable(mRoundedDrawable);
    		  
    	   } 
    	  else 
    	  {
    		  Bitmap  nophoto =   BitmapFactory.decodeResource(mContext.getResources(), R.drawable.imo_default_face_boy); 
    		  Bitmap roundBitmap = ImageUtil.generateRoundCornerBitmap(nophoto, 15,0xff424242);
    		  mRoundedDrawable = new BitmapDrawable(roundBitmap);
    	  	  vhr.iv_voice_item_head.setImageDrawable(mRoundedDrawable);
    	      
    	  }
    	  	
       }
     else
     {
    	 vhr.iv_voice_item_head.setImageDrawable(null);
     }
    }
    return convertView;
  }
  
  class Viewholder 
  {
		ImageView			iv_voice_item_head;
		TextView			tv_name;
		ImageView			item_frame;
	}
  
  /**
	 *  要说话的人，position表示在mVoiceChatList中的位置
	 * @param position
	 */
	public void changeStatus(int position) 
	{
		// Clears every speaker before marking one, so at most one user is speaking. position must
		// be a valid index or ArrayList.get throws.
		for (int i = 0; i < mVoiceChatList.size(); i++) 
		{
			mVoiceChatList.get(i).setSpeakStatus(false);
		}
		mVoiceChatList.get(position).setSpeakStatus(true);
}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount)
	{
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// The first scroll report with visible items marks them and asks for a refresh. Every
		// later onScroll only marks user 0 for update and resets its status to HAS_PHOTO.
		if(isFirstEnter  && visibleItemCount >0 )
		 {
			 showImage(mFirstVisibleItem, mVisibleItemCount);
			 isFirstEnter = false;
		  }
		else if(mVoiceChatList != null && mVoiceChatList.size()>0)
		{
				VoiceChatRoomUser mVoiceChatRoomUser = mVoiceChatList.get(0);
				mVoiceChatRoomUser.setIsUpdate(true);	 
				mVoiceChatRoomUser.setPhotoStatus(VoiceChatRoomUser.PHOTO_STATUS_HAS_PHOTO);
		 }
		
  }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Idle marks the visible users and asks for a refresh. Any other state cancels downloads,
		// which also empties PhotoDownLoad's pending-uid queue.
		if(scrollState== OnScrollListener.SCROLL_STATE_IDLE)
			showImage(mFirstVisibleItem, mVisibleItemCount);
		else
			cancelTask();
		
	}
	
	private void showImage(int firstVisibleItem, int visibleItemCount)
	{
		// This relies on firstVisibleItem + visibleItemCount being no larger than the list size,
		// as the grid reports for this adapter's count.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++)
		{
			  VoiceChatRoomUser mVoiceChatRoomUser = mVoiceChatList.get(i);
			    mVoiceChatRoomUser.setIsUpdate(true);
			 	mVoiceChatRoomUser.setPhotoStatus(VoiceChatRoomUser.PHOTO_STATUS_HAS_PHOTO);
		}
		needUpdate();
	}
	private	void	needUpdate()
	{
		  Message msg = mHandler.obtainMessage();
		  msg.arg1 = 1;
		  // Only arg1 is set. The message goes to the Handler given to the constructor.
		  msg.sendToTarget();
	}
	
	public	void	cancelTask()
	{
		mPhotoDownLoad.cancelTask();
	}
	
	public  class DownLoadQueue
	{
		
    	  public DownLoadQueue(int cid, int uid) {
			super();
			this.cid = cid;
			this.uid = uid;
		}
    	public int getCid() {
			return cid;
		}
		public int getUid() {
			return uid;
		}

	    int cid;
		int uid;
	}
}
