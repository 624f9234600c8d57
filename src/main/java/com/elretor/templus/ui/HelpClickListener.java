/*
 * Help icon handler in the task list navigation bar. It reports the help-icon event and then opens
 * the same help dialog that TaskGuideDialogTask shows on the first run.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class HelpClickListener
    implements android.view.View.OnClickListener
{

    HelpClickListener(MainTaskListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.task_guide_navbar_help_icon));
        fragment.showHelpDialog();
    }

    final MainTaskListFragment fragment;
}
