package com.elretor.module.web;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.module.shared.IMOShareActivity;
import com.elretor.module.shared.ShareItemFactory;

class ShareClickListener implements View.OnClickListener {
    final WebContentActivity a;
    ShareClickListener(WebContentActivity a) {
        this.a = a;
    }
    public void onClick(View view) {
        Intent intent = new Intent(a, IMOShareActivity.class);
        intent.putExtra("datas", ShareItemFactory.createShareListWithSmsItem(a.title, a.getCurrentUrl(), a.getCurrentUrl(), ""));
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
    }
}
