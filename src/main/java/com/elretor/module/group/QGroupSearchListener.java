/*
 * Runs a group search for each query from the bar. It then picks which of the group list, result
 * list, overlay, no-match layout and empty layout is visible.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.view.SearchBarView;

class QGroupSearchListener implements SearchBarView.SearchListener {
    final QGroupActivity activity;
    QGroupSearchListener(QGroupActivity activity)
	 {
		 this.activity=activity;
	 }
    @Override
    public void onSearch(View view, String searchKey) {

        if (searchKey != null && searchKey.length() > 0) {
        	// The length test uses the untrimmed key but the search gets the trimmed one. So "
        	// abc " searches "abc", and a key of only spaces searches "".
        	activity.searchGroups(searchKey.trim());
            // The adapter's count after searchGroups picks the branch. Any match shows the result
            // list; zero clears the adapter and shows the no-match layout.
            if(activity.searchAdapter.getCount() > 0){
            	activity.groupList.setVisibility(View.GONE);
            	
                activity.searchResultList.setAdapter(activity.searchAdapter);
                
                activity.searchResultList.setVisibility(View.VISIBLE);
                activity.popView.setVisibility(View.GONE);
                activity.nothingLayout.setVisibility(View.GONE);
                activity.emptyLayout.setVisibility(View.GONE);
            }else{
                activity.searchAdapter.clearItems();
                activity.nothingLayout.setVisibility(View.VISIBLE);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.searchResultList.setVisibility(View.GONE);
                activity.popView.setVisibility(View.GONE);
                activity.groupList.setVisibility(View.GONE);
            }
            
        }else {
            // A null or empty key reloads the full list and brings back the overlay.
            activity.refreshList();
        	activity.popView.setVisibility(View.VISIBLE);
        }
    }
}
