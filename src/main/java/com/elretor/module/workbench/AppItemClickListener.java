/*
 * Routes taps on the workbench app grid. The tapped item's app mark is compared with the
 * fragment's four known marks to call the matching fragment handler, and any other app opens its
 * URL in WebViewActivity. The unread count for the mark is cleared before any branch runs, so it
 * is cleared even when nothing opens.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elretor.dto.WorkbenchItem;
import com.elretor.jsapi.browser.WebViewActivity;

class AppItemClickListener
        implements AdapterView.OnItemClickListener{

    final WorkBenchFragment fragment;

    AppItemClickListener(WorkBenchFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id){
        WorkbenchItem appItem = fragment.gridAdapter.getApp(pos);
        fragment.recordAppOpen(appItem.getContact().getAppMark());
        if(WorkBenchFragment.attendanceMark.equals(appItem.getContact().getAppMark())){
            fragment.onAttendanceClick();
        }else if(fragment.noticeMark.equals(appItem.getContact().getAppMark())){
            WorkBenchFragment.openNotice(fragment, appItem.getContact());
        }else if(fragment.approvalMark.equals(appItem.getContact().getAppMark())){
            fragment.onApproveClick();
        }else if(WorkBenchFragment.reminderMark.equals(appItem.getContact().getAppMark())){
            fragment.onScheduleClick();
        }else{
            String linkUrl = appItem.getContact().getAppUrl();
            if(!TextUtils.isEmpty(linkUrl)){
                String fixUrl = linkUrl;
                if(!linkUrl.startsWith("http")){
                    fixUrl = "http://" + fixUrl;
                }
                Intent wIntent = new Intent(fragment.getActivity(), WebViewActivity.class);
                wIntent.putExtra("url", fixUrl);
                fragment.getActivity().startActivity(wIntent);
            }
        }
    }
}
