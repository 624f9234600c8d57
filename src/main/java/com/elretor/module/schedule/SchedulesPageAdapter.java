/*
 * Supplies a fixed number of pager pages, each a schedule list backed by its own SchedulesAdapter.
 * Adapters are kept per position in a sparse map, either placed by addItem or created lazily when
 * a page is first shown, so they outlive their page views. Views of destroyed pages go into a pool
 * and are reused by instantiateItem, which rebinds them to the adapter for the new position.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.LinkedList;

public class SchedulesPageAdapter extends PagerAdapter {
	private final static String TAG = "SchedulesPageAdapter";
	private Context context;
	private int count;
	private SparseArray<SchedulesAdapter> data;
	/**
	 * Holds page views released by destroyItem until they are reused.
	 */
	private LinkedList<View> recyles;
	private int cid,uid;
	public SchedulesPageAdapter(Context context, int count,int cId,int uId) {
		LogFactory.e(TAG, "spa count = " + count);
		this.context = context;
		this.count = count;
		recyles = new LinkedList<>();
		data = new SparseArray<>(count);
		this.cid = cId;
		this.uid = uId;
	}
	public void addItem(SchedulesAdapter item, int position){
		data.put(position, item);
	}
	
	public SchedulesAdapter getItem(int position) {
		return data.get(position);
	}
	public ArrayList<SchedulesAdapter> getItems(){
		ArrayList<SchedulesAdapter> sas = new ArrayList<>();
		// Positions without an adapter yet are skipped, so indices in the result need not match
		// page positions.
		for (int i = 0; i < count; i++) {
			SchedulesAdapter sa = data.get(i);
			if (sa != null) {
				sas.add(sa);
			}
		}
		return sas;
	}
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		// Reuses a pooled view when one exists and inflates a new one only when the pool is empty.
		if (!recyles.isEmpty()) {
			v = recyles.remove(0);
		}
		v = getView(v, position);
		container.addView(v);
		return v;
	}

	private View getView(View v, int position) {
		SchedulesViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.schedules_page,
					null);
			holder = new SchedulesViewHolder();
			holder.lvSchedules = (ListView) v.findViewById(R.id.lv_schdules);
			holder.tvNoSchedules = (TextView) v
					.findViewById(R.id.tv_no_schedules);
			v.setTag(holder);
		} else {
			holder = (SchedulesViewHolder) v.getTag();
		}
		SchedulesAdapter adapter = data.get(position);
		// A lazily created adapter gets the pager's cid and uid and is stored, so later getItem
		// calls return it.
		if(adapter == null){
			adapter = new SchedulesAdapter(context,cid,uid);
			data.put(position, adapter);
		}
		adapter.setViews(holder.lvSchedules, holder.tvNoSchedules);
		// Clears the adapter that a recycled view last held before attaching this page's adapter.
		holder.lvSchedules.setAdapter(null);
		holder.lvSchedules.setAdapter(adapter);
		// The context must be a SchedulesActivity, which handles row clicks; any other context
		// makes this cast throw.
		holder.lvSchedules.setOnItemClickListener((SchedulesActivity)context);
		// Visibility is set here because setViews only records the views and does not refresh
		// them.
		if (adapter.getCount() <= 0) {
			holder.tvNoSchedules.setVisibility(View.VISIBLE);
			holder.lvSchedules.setVisibility(View.GONE);
		} else {
			holder.tvNoSchedules.setVisibility(View.GONE);
			holder.lvSchedules.setVisibility(View.VISIBLE);
		}

		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		recyles.add(v);
		container.removeView(v);
		SchedulesViewHolder holder = (SchedulesViewHolder) v.getTag();
		holder.lvSchedules.setAdapter(null);
	}

	class SchedulesViewHolder {
		public ListView lvSchedules;
		public TextView tvNoSchedules;
	}
	public void dispose() {
        for (int i = 0; i < getCount(); i++) {
            SchedulesAdapter sa = getItem(i);
            if (sa != null) {
                sa.dispose();
            }
        }
        data.clear();
    }
}
