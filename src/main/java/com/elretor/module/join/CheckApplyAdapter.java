/*
 * Backs the list of apply records shown by CheckApplyActivity. setItems replaces the contents in
 * reversed order, and getView binds each type 1 record to a row with a head picture, a name, a
 * mobile line and an accept button whose look follows the record status. Tapping accept runs
 * AcceptClickListener, AcceptOperationCallback and AcceptResultRunnable in turn, which write
 * status 2 back into the same record object and redraw the list.
 */
package com.elretor.module.join;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.corp.HRManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CheckApplyAdapter extends BaseAdapter implements AbsListView.RecyclerListener
{

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * Raw list of HRManager.ApplyRecord; getItemAt casts each element, so only ApplyRecord objects
	 * may be added.
	 */
	private List items = new ArrayList();
	
	CheckApplyActivity activity;
	
    private LayoutInflater inflater;
	private HashMap cache = new HashMap();
	private String tagName = "checkApplyAdapter";
    
    private final static Handler handler = new Handler();

	public CheckApplyAdapter(CheckApplyActivity activity)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		init();
	}

	public void setItems(ArrayList items)
	{
	    synchronized (CheckApplyAdapter.class) {
	        if (this.items == null) {
	            this.items = new ArrayList();
	        }
	        this.items.clear();
	        if (items != null) {
	        	// Reverses the caller's list in place before copying it, so the caller's own
	        	// ArrayList is reordered too; a list [a, b, c] is shown as c, b, a.
	        	Collections.reverse(items);
	            this.items.addAll(items);
	        }
	        notifyDataSetChanged();		
	        
		}
	}

	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	public HRManager.ApplyRecord getItemAt(int position) {
		return (items != null) ? (HRManager.ApplyRecord) items.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (items != null && items.size()>0)
		{
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in; the holder stored as its
			// tag keeps the child views, so findViewById runs once per row.
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.join_list_item, null);
				holder.joinImage= (ImageView) convertView.findViewById(R.id.join_image);
				holder.invitorText = (TextView) convertView.findViewById(R.id.invitor);
				holder.invitorCorpText= (TextView) convertView.findViewById(R.id.invitor_corp);
				holder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
				convertView.setTag(holder);				
			}else{
				holder = (ViewHolder) convertView.getTag();
				holder.position = position;
			}
			HRManager.ApplyRecord record = getItemAt(position);
			UserBaseInfo userBaseInfo;
			// Only type 1 records are bound; any other type leaves the row as inflated or as it
			// was last recycled.
			switch(record.getType()){
			case 1:
				userBaseInfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(record.getCid());
				// When the user manager has no info under the record's cid, a placeholder
				// UserBaseInfo is built from the uid and cid and named after the corp name.
				if(userBaseInfo == null){
					userBaseInfo = new UserBaseInfo(record.getUid(), record.getCid());
					userBaseInfo.setName(record.getCorpName());
				}
				userBaseInfo.setMobile(record.getExtra());
				holder.joinImage.setImageBitmap(HeadPicLoader.getInstance().loadBitmap(userBaseInfo.getUid(),activity, userBaseInfo.getName(), userBaseInfo.isMale()));
				HeadPicLoader.getInstance().requestHeadPic(userBaseInfo.getUid(), Integer.MAX_VALUE);
				
				// Status 2 or 3 shows a flat gray label with no click handler; every other status
				// shows an active white accept button.
				if(2 == record.getStatus() || 3 == record.getStatus()){//已经同意或已经拒绝
					holder.joinButton.setVisibility(View.VISIBLE);
					holder.joinButton.getBackground().setAlpha(0);
					holder.joinButton.setTextColor(IMOApp.getInstance().getResources().getColor(R.color.gray_normal_color));
					if(3 == record.getStatus()){
						holder.joinButton.setText(R.string.org_apply_refuse);
					}else{
						holder.joinButton.setText(R.string.org_apply_agreed);
					}					
					holder.joinButton.setOnClickListener(null);	
				}else{
					//可操作
					holder.joinButton.getBackground().setAlpha(255);
					holder.joinButton.setTextColor(IMOApp.getInstance().getResources().getColor(R.color.white));
					holder.joinButton.setVisibility(View.VISIBLE);					
					holder.joinButton.setText(R.string.accept);					
					// A new listener bound to this record is set on each bind, so a recycled
					// button acts on the record its row currently shows.
					holder.joinButton.setOnClickListener(new AcceptClickListener(this,record));
				}	
				holder.invitorText.setText(userBaseInfo.getName());
				holder.invitorCorpText.setText(userBaseInfo.getMobile());
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	public void onMovedToScrapHeap(View view)
	{}

	private void init()
	{}

	private void releaseResources()
	{	}

	public void clearCache()
	{
		releaseResources();
		if (cache != null)
		{
			cache.clear();
			cache = null;
		}
	}

	public final class ViewHolder{
		private ImageView joinImage;
		private TextView invitorCorpText;		
		private Button joinButton;
		private TextView invitorText;
		private int position;
	}
	
	@Override
	public int getItemViewType(int position) {
		HRManager.ApplyRecord record = getItemAt(position);
		
		int type = record.getStatus();
		// Status 1 maps to type 1 and every other status to type 0, which stays inside the two
		// types that getViewTypeCount reports.
		return (type == 1) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
