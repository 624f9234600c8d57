/*
 * Pages a fixed number of day pages, each a ListView backed by its own ScheduleListAdapter.
 * Adapters are created lazily per position and kept in a SparseArray, so a page's data survives
 * when its view is destroyed. Page views removed by destroyItem are queued and reused by
 * instantiateItem. releaseAdapters empties and drops every adapter, so later pages start fresh.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.LinkedList;

public class SchedulePagerAdapter
  extends PagerAdapter
{
  Context context;
  /**
   * Page views taken off the pager, waiting to be reused for any position.
   */
  private LinkedList recycledViews;
  /**
   * Adapters keyed by page position; they outlive their page views.
   */
  private SparseArray adapters;
  private int pageCount;
  private int initialStart;
  private int initialEnd;
  
  public SchedulePagerAdapter(Context context, int pageCount, int initialStart, int initialEnd)
  {
    AppLog.logError("SchedulesPageAdapter", "spa count = " + pageCount);
    this.context = context;
    this.pageCount = pageCount;
    this.recycledViews = new LinkedList();
    
    this.adapters = new SparseArray(pageCount);
    this.initialStart = initialStart;
    this.initialEnd = initialEnd;
  }
  
  public void putAdapter(ScheduleListAdapter adapter, int index)
  {
    this.adapters.put(index, adapter);
  }
  
  public ScheduleListAdapter getAdapter(int index)
  {
    return (ScheduleListAdapter)this.adapters.get(index);
  }
  
  public ArrayList getAdapters()
  {
    ArrayList all = new ArrayList();
    // Only positions below pageCount are scanned; gaps are skipped, so the result may hold fewer
    // than pageCount adapters.
    for (int i = 0; i < this.pageCount; i++)
    {
      ScheduleListAdapter adapter = (ScheduleListAdapter)this.adapters.get(i);
      if (adapter != null) {
        all.add(adapter);
      }
    }
    return all;
  }
  
  @Override
  public int getCount()
  {
    return this.pageCount;
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    // Each page's object is its root view.
    return view == object;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    View view = null;
    if (!this.recycledViews.isEmpty()) {
      // The oldest recycled view is reused first; a new one is inflated only when the queue is
      // empty.
      view = (View)this.recycledViews.remove(0);
    }
    view = createPageView(view, position);
    container.addView(view);
    
    return view;
  }
  
  private View createPageView(View convertView, int position)
  {
    SchedulePagerAdapter.PageHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.schedules_page, null);
      holder = new PageHolder();
      holder.listView = ((ListView)convertView.findViewById(R.id.lv_schdules));
      holder.emptyView = ((LinearLayout)convertView.findViewById(R.id.ll_no_schedules));
      holder.addButton = ((Button)convertView.findViewById(R.id.btn_send_schedule));
      convertView.setTag(holder);
    }
    else
    {
      holder = (SchedulePagerAdapter.PageHolder)convertView.getTag();
    }
    ScheduleListAdapter adapter = (ScheduleListAdapter)this.adapters.get(position);
    // The first visit to a position creates its adapter with the stored start and end bounds.
    if (adapter == null)
    {
      adapter = new ScheduleListAdapter(this.context, this.initialStart, this.initialEnd);
      this.adapters.put(position, adapter);
    }
    // The adapter is pointed at this view's list and placeholder, which may be a recycled view.
    adapter.setEmptyViews(holder.listView, holder.emptyView);
    // Detaches whatever adapter the recycled view held before this position's adapter is attached.
    holder.listView.setAdapter(null);
    holder.listView.setAdapter(adapter);
    // The context must be a SchedulesActivity that implements OnItemClickListener, or this cast
    // throws.
    holder.listView.setOnItemClickListener((SchedulesActivity)this.context);
    
    // Visibility is set here directly, because attaching an adapter does not run its
    // notifyDataSetChanged.
    if (adapter.getCount() <= 0)
    {
      holder.emptyView.setVisibility(View.VISIBLE);
      holder.listView.setVisibility(View.GONE);
    }
    else
    {
      holder.emptyView.setVisibility(View.GONE);
      holder.listView.setVisibility(View.VISIBLE);
    }
    holder.addButton.setOnClickListener(new AddScheduleClickListener(this));
    return convertView;
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    View view = (View)object;
    // The view is queued for reuse and its list detached, but the adapter stays in the
    // SparseArray.
    this.recycledViews.add(view);
    container.removeView(view);
    
    SchedulePagerAdapter.PageHolder holder = (SchedulePagerAdapter.PageHolder)view.getTag();
    holder.listView.setAdapter(null);
  }
  
  public void releaseAdapters()
  {
    for (int i = 0; i < getCount(); i++)
    {
      ScheduleListAdapter ad = getAdapter(i);
      if (ad != null) {
        // Data is cleared without notifying; the lists were already detached or will be rebound.
        ad.clearSilently();
      }
    }
    this.adapters.clear();
  }
  
  class PageHolder
  {
    public LinearLayout emptyView;
    public ListView listView;
    public Button addButton;
    
    PageHolder() {}
  }
}
