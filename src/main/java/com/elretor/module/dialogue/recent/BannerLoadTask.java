/*
 * Fetches the banner list from ChatDataManager in the task's background step and hands it to
 * RecentContactFragment in the result step. loadBanners logs the list and returns it unchanged,
 * and showBanners passes it on only while the fragment can still show it.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.database.ChatDataManager;
import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;

import java.util.ArrayList;

class BannerLoadTask extends TaskManager.Task {
    final RecentContactFragment fragment;

    BannerLoadTask(RecentContactFragment fragment, TaskManager taskManager) {
        // An inner-class Task needs its enclosing TaskManager instance, hence the qualified super
        // call.
        taskManager.super();
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBanners((Void[]) params);
    }

    @Override
    protected void onResult(Object result) {
        showBanners((ArrayList) result);
    }

    @Override
    protected void onComplete() {
    }

    protected ArrayList loadBanners(Void... params) {
        ChatDataManager chatDataManager = ChatDataManager.getInstance();
        ArrayList banners = chatDataManager.getBannerList();
        AppLog.debug("RecentContactFragment", "banner data：" + banners);
        return banners;
    }

    protected void showBanners(ArrayList banners) {
        // A result that arrives after the activity has finished, or while the fragment is hidden,
        // is dropped.
        if (this.fragment.activity == null || this.fragment.activity.isFinishing() || this.fragment.isHidden()) {
            return;
        }
        this.fragment.showBanners(banners);
    }
}
