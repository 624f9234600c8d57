/*
 * Binds each app entry map of the workbench list to a recycled row that shows a fixed icon, the
 * app name and an unread-count badge. The badge count is read from preferences under the entry's
 * apikey. getView reuses rows through a ViewHolder kept in the row tag, then attaches a click
 * listener on every bind. A click opens AppActivity with the entry's appname and ssourl and resets
 * that app's stored count to 0. Badge updates also ask the bottom bar to recount its workbench
 * notices, so every bind and every click touches it.
 */
package com.elretor.module.workbench;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.util.PreferenceManager;

import java.util.List;
import java.util.Map;

/**
 * apps list
 */
public class AppListAdapter extends SimpleAdapter {
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	/**
	 * Same list object the caller passes in, so when the activity clears and refills it and calls
	 * notifyDataSetChanged, getCount and getItem see the new entries without a new adapter.
	 */
	private List<Map<String, Object>> mData;

	public AppListAdapter(Context context,
			List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mData = data;
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A null convertView means there is no row to recycle, so one is inflated and its three
		// child views are cached in a holder stored as the tag, letting recycled rows skip
		// findViewById.
		if(null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.app_item_view, null);
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView)convertView.findViewById(R.id.tv_no_read_msg);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Map<String, Object> map = (Map<String, Object>)this.getItem(position);
		
		holder.iv_icon.setImageResource(R.drawable.icon_app_book);
		holder.tv_name.setText((String)map.get("appname"));

		//Here to update the new messages count of every app.
		updateNewAppMsgCount(holder.tv_count, (String)map.get("apikey"));
		
		// The listener is set again on each bind because a recycled row may now show a different
		// entry.
		initOpenAppListener(convertView, holder.tv_count, map);
		
		return convertView;
	}
	
	/**
	 * Launch be clicked the app open button.
	 * @param layout
	 * @param view
	 * @param map
	 */
	private void initOpenAppListener(View layout, TextView view, Map<String, Object> map) {
        class OnOpenAppClickListener implements View.OnClickListener{
        	private Map<String, Object> map;
        	
        	TextView view;
            
        	OnOpenAppClickListener(Map<String, Object> map, TextView view) {
        		this.map = map;
        		this.view = view;
            }
        	
            /**
             * Opening comes first and clearing second, so the launched screen gets its extras
             * before the count is zeroed; the badge and bottom bar then show the cleared state.
             */
            public void onClick(View v) {
                launchActivity();
				
				emptyNewMsg();
            }
            
            private void launchActivity() {
            	Intent intent = new Intent();
            	intent.putExtra("appname", (String)map.get("appname"));
            	intent.putExtra("ssourl", (String)map.get("ssourl"));
            	
            	AppActivity.launch(mContext, intent);
            }
            
            private void emptyNewMsg() {
				PreferenceManager.save(Globe.SP_FILE,new Object[]{(String)map.get("apikey"),0});
				
				updateNewAppMsgCount(this.view, (String)map.get("apikey"));
				
				//refresh the workbench message count(in the bottom toolbar)
				IMOApp.getApp().getBottomBarManager().refreshNoticeCount();
			}
        }
        
        layout.setOnClickListener(new OnOpenAppClickListener(map, view));
    }
	
	/**
	 * Update the new message count of the app.
	 * @param view
	 * @param strAppId
	 */
	private void updateNewAppMsgCount(TextView view, String strAppId) {
		// Counts live in SP_FILE under the app's apikey and default to 0 when absent. Example: 0
		// hides the badge, 5 shows "5", and 150 shows "99+" with the recentcontact_count_bg
		// background.
		int count = (Integer) PreferenceManager.get(Globe.SP_FILE, new Object[] { strAppId, 0 });
		
		if(count == 0)
			view.setVisibility(View.GONE);
		else {
			view.setVisibility(View.VISIBLE);
			view.setText(count > 99 ? "99+" : "" + count);
			if (count > 99)
				view.setBackgroundResource(R.drawable.recentcontact_count_bg);
		}
		
		//refresh the workbench message count(in the bottom toolbar)
        IMOApp.getApp().getBottomBarManager().refreshNoticeCount();
	}
	
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_count;
	}
}
