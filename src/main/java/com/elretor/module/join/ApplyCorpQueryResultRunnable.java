/*
 * Applies a finished organization query to the screen on the UI thread. It hides the loading
 * layout and picks the tip text by whether any results came back. It then hands the results and
 * the trimmed search keyword to the activity's list, shows the list and refreshes it, leaving
 * resetViewsIfEmpty for last.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;

class ApplyCorpQueryResultRunnable implements Runnable
{
    final CorpQueryCallback holder;

    ApplyCorpQueryResultRunnable(CorpQueryCallback holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {
        holder.activity.loadingLayout.setVisibility(View.GONE);
        if (holder.results != null && holder.results.size() > 0)
        {
            holder.activity.queryTip.setVisibility(View.VISIBLE);
            holder.activity.queryTip.setText(R.string.org_query_tip);
        }
        else
        {
            // 8 is View.GONE, so only a gone tip is made visible; an invisible tip keeps its state
            // while its text changes.
            if (8 == holder.activity.queryTip.getVisibility())
                holder.activity.queryTip.setVisibility(View.VISIBLE);
            holder.activity.queryTip.setText(R.string.org_query_tip_not_found);
        }
        holder.activity.setCorpList(holder.results);
        holder.activity.resultAdapter.setSearchKeyword(holder.activity.corpNameEdit == null ? "" : holder.activity.corpNameEdit.getText().toString().trim());
        holder.activity.resultList.setVisibility(View.VISIBLE);
        holder.activity.resultAdapter.notifyDataSetChanged();
        holder.activity.resetViewsIfEmpty();
    }
}
