/*
 * Listens for page changes in the chat file management activity. It shows the chosen page, shows
 * or hides the download button, recolors the tab labels and reports a tracking event whose name
 * depends on normalMode and the index. It keeps no state of its own: it reads and writes the
 * activity's tabTexts, normalMode and pageSelectedFlag, and leaves pageSelectedFlag at 1 when it
 * returns. The two scroll callbacks do nothing.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.support.v4.view.ViewPager;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ChatFilePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The activity whose package-visible fields this listener reads and writes directly.
     */
    final ChatFileManagmentActivity activity;

    ChatFilePageChangeListener(ChatFileManagmentActivity activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 2 (images) hides the download button, and every other page shows it.
     */
    public void onPageSelected(int index) {
        // The activity switches its content first, then the download button and tab colors below
        // are set for the same index. Index 2 is also the index reported as the links tab further
        // down.
        activity.showPage(index);
        if (index == 2) {
            activity.hideDownloadButton();
        } else {
            activity.showDownloadButton();
        }

        // Every call recolors every label, so only the label at the selected index is orange and
        // all the others are light. An index past the end of tabTexts leaves every label light.
        for (int i = 0; i < activity.tabTexts.length; i++) {
            if (i == index) {
                activity.tabTexts[i].setTextColor(activity.getResources().getColor(R.color.orange_normal_color));
            } else {
                activity.tabTexts[i].setTextColor(activity.getResources().getColor(R.color.default_text_color_light));
            }
        }

        // 统计切换页面的正常模式
        if (activity.normalMode) {
            // When normalMode is true, tab 0 is reported only once pageSelectedFlag is nonzero.
            // So the first selection of tab 0 goes unreported, while tabs 1 and 2 always report.
            if (index == 0 && activity.pageSelectedFlag != 0) {
                // If index is 0 while pageSelectedFlag is still 0, no branch in this block
                // matches, so nothing is reported.
                IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.message_files_change_to_files_tab_click));
            } else if (index == 1) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.message_files_change_to_pictures_tab_click));
            } else if (index == 2) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.message_files_change_to_links_tab_click));
            }
            // 统计切换页面的编辑模式
        } else {
            // When normalMode is false, every tab switch is reported.
            if (index == 0) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.message_files_edit_change_to_files_tab_click));
            } else if (index == 1) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.message_files_edit_change_to_pictures_tab_click));
            } else if (index == 2) {
                IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.message_files_edit_change_to_links_tab_click));
            }
        }

        // This is set only after the reporting, so the check above sees the value from before this
        // call. Once any page has been selected, a later switch to tab 0 in normal mode is
        // reported.
        activity.pageSelectedFlag = 1;
    }
}
