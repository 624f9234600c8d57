/*
 * Maps a grid tap to an action by the item's key. Key 0 carries a ShareInfo that is shared, and
 * key 2 carries a RecommendCard that is handled as an action. Any other key is ignored. Every
 * adapter item must be a KeyValue, and its value must match its key, or the casts throw.
 */
package com.elretor.module.shared;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.share.ShareInfo;
import com.elretor.orgtree.KeyValue;
import com.elretor.orgtree.RecommendCard;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final IMOShareActivity activity;

    ShareItemClickListener(IMOShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        KeyValue item = (KeyValue) activity.adapter.getItem(position);
        if (item.getKey() == 0) {
            IMOShareActivity.performShare(activity, (ShareInfo) item.getValue());
        } else if(item.getKey() == 2){
            IMOShareActivity.performAction(activity, (RecommendCard)item.getValue());
        }
    }
}
