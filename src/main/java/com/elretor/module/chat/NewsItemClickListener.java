/*
 * Opens a tapped entry of a news message list in WebContentActivity, using the entry's extra as
 * the URL and its title as the page title. Every tap reports the news click event, including taps
 * on entries whose empty extra leaves them unopened.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.web.WebContentActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;

class NewsItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final MsgListAdapter adapter;

    NewsItemClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IMOApp.getInstance().reportEvent("client_event",AppUtils.getEventName(CommonConfig.TrackEvent.news_msg_click));
        ItemMsgListView.MessageItem item = (ItemMsgListView.MessageItem) parent.getItemAtPosition(position);
        if (!TextUtils.isEmpty(item.getExtra())){
            Intent intent = new Intent(adapter.context, WebContentActivity.class);
            String bussinessUrl =  item.getExtra();
            // The current cid and uid are added as query parameters. With cid 5 and uid 9, "a/b"
            // becomes "a/b?cid=5&uid=9" and "a/b?x=1" becomes "a/b?x=1&cid=5&uid=9".
            if (bussinessUrl.contains("?")) {
                bussinessUrl += "&cid=" +NetworkConstants.cid + "&uid="+ NetworkConstants.uid;
            } else {
                bussinessUrl += "?cid=" +NetworkConstants.cid + "&uid=" + NetworkConstants.uid;
            }
            intent.putExtra("url", bussinessUrl);
            intent.putExtra("title",item.getTitle());
            adapter.context.startActivity(intent);
        }
    }
}
