/*
 * Fills a grid of share targets from a list of IMOShareActivity.ShareMedia entries, one cell per
 * entry showing its app name and icon. getCount and getItem read the list passed to the
 * constructor directly. getView inflates a cell only when no recycled view is offered, caches its
 * two child views in a ViewHolder tag, and reuses that holder afterwards.
 */
package com.elretor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.transaction.IMOShareActivity;

import java.util.ArrayList;

/**
 * @ClassName: RecommendDialogGVAdapter
 */
public class RecommendDialogGVAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<IMOShareActivity.ShareMedia> list;
	
	/**
	 * Keeps the caller's list reference, so later changes to that list are what getCount and
	 * getView read.
	 */
	public RecommendDialogGVAdapter(Context context, ArrayList<IMOShareActivity.ShareMedia> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder vHolder;
	        if(convertView==null){
	            vHolder=new ViewHolder();
	            convertView= LayoutInflater.from(context).inflate(R.layout.recommend_gv_item_layout, null);
	            vHolder.iv=(ImageView) convertView.findViewById(R.id.iv_recommend_item );
	            vHolder.tv=(TextView) convertView.findViewById(R.id.tv_recommend_item);
	            convertView.setTag(vHolder);
	        }else{
	        	vHolder=(ViewHolder)convertView.getTag();
	        }
	        // A position past the last index gets empty text here and the fallback icon below,
	        // without reading the list.
	        if (position > list.size()-1) {
	        	vHolder.tv.setText("");
	        } else {
	        	String name = list.get(position).getAppName();
			    
			    if (!TextUtils.isEmpty(name)) {
			    	vHolder.tv.setText(name);
			    } else {
			    	vHolder.tv.setText("");
			    }
			}
	        
	        if (position > list.size()-1) {
	        	  vHolder.iv.setImageDrawable(context.getResources().getDrawable(R.drawable.duanxin));
			} else {
				// A zero resource id falls back to the default drawable, since 0 is never a valid
				// Android resource id.
				if (list.get(position).getResId()!=0) {
					vHolder.iv.setImageResource(list.get(position).getResId());
				} else {
					vHolder.iv.setImageDrawable(context.getResources().getDrawable(R.drawable.duanxin));
				}
			}
	      
	        return convertView;
	}
	 /**
	  * Holds the cell's image and text views so recycled cells skip the findViewById lookups.
	  */
	 class ViewHolder{
	        ImageView iv;
	        TextView tv;
	    }
}
