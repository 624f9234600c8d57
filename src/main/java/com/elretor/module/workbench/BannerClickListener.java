package com.elretor.module.workbench;

import android.content.Intent;
import android.view.View;

import com.elretor.jsapi.browser.WebViewActivity;

class BannerClickListener
        implements View.OnClickListener{

    final BannerPagerAdapter adapter;

    final BannerImgItem item;

    BannerClickListener(BannerPagerAdapter adapter, BannerImgItem item){
        super();
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view){
        // Expects a non-null link; BannerPagerAdapter attaches this listener only when the link is
        // non-empty.
        String linkUrl = item.getLinkUrl();
        Intent min = new Intent(adapter.app, WebViewActivity.class);
        min.putExtra("url", !linkUrl.startsWith("http") ? "http://" + linkUrl : linkUrl);
        adapter.app.startActivity(min);
    }
}
