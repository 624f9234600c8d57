/*
 * Start button of the web guide dialog. It reports a click event, opens WebGuideActivity with the
 * task page address from ServerConfig passed as the webUrl extra, and closes the dialog.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

class GuideStartClickListener
    implements android.view.View.OnClickListener
{

    GuideStartClickListener(MainTaskListFragment fragment, WebGuideDialog dialog)
    {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_guide_start_button));
        // The fragment's activity field is the Intent's context, so it must be set when the button
        // is tapped. The activity itself is started through the fragment.
        Intent intent = new Intent(fragment.activity, WebGuideActivity.class);
        intent.putExtra("webUrl", ServerConfig.getTaskPageUrl());
        fragment.startActivity(intent);
        dialog.dismiss();
    }

    final WebGuideDialog dialog;
    final MainTaskListFragment fragment;
}
