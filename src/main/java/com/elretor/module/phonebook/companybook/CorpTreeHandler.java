/*
 * Applies organization-tree updates to CorpTreeFragment on the handler's thread, dispatching on
 * msg.what. The codes cover refresh requests, update progress on the pull-refresh view, user
 * statuses for the adapter, completion and error toasts, and retry or loading states on the
 * loading view. Every case first checks that the fragment still has an activity, so messages
 * arriving after it detaches are dropped. Most toasts appear only while the owner reports the page
 * as visible.
 */
package com.elretor.module.phonebook.companybook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.TreeViewState;
import com.elretor.util.ToastUtil;

import java.util.List;

class CorpTreeHandler extends Handler {
    final CorpTreeFragment owner;

    CorpTreeHandler(CorpTreeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Code 3 refreshes only for a zero payload.
            case 3:
                if (owner.getActivity() != null) {
                    // msg.obj must be an Integer here; a null or non-Integer obj throws, and
                    // non-zero values are ignored.
                    if (((Integer) msg.obj).intValue() == 0) {
                        owner.refreshData();
                    }
                }
                break;
            // Code 1 only shows a short toast through the application context.
            case 1:
                if (owner.getActivity() != null) {
                    if (owner.isPageVisible()) {
                        Toast.makeText(IMOApp.getInstance(), "加载更多加载完毕", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 5:
                if (owner.getActivity() != null) {
                    int cur = msg.arg1;
                    int total = msg.arg2;
                    // The result is cur as an integer percentage of total, with a zero total
                    // treated as 100. For example, cur 30 of total 120 gives 25, and cur 30 with
                    // total 0 gives 30.
                    int percent = cur * 100 / (total == 0 ? 100 : total);
                    // While an update runs, the bar is held at 99, so 100 shows only once updating
                    // stops; values below 1 are raised to 1. Because this branch is checked first,
                    // cur 130 of total 120 (108) gives 99 while updating and 100 afterwards.
                    if (percent >= 100 && owner.organizeManager.isUpdating()) {
                        percent = 99;
                    } else if (percent < 1) {
                        percent = 1;
                    } else if (percent > 100) {
                        percent = 100;
                    }
                    owner.refreshView.setProgress(percent);

                    // Each progress message starts the refresh animation if it is not already
                    // running, so progress shows even when no pull began the update.
                    if (!owner.refreshView.isRefreshing()) {
                        owner.refreshView.startRefresh();
                    }
                    // The same message that sees updating finished also ends the refresh and
                    // redraws the tree.
                    if (!owner.organizeManager.isUpdating()) {
                        owner.refreshView.finishRefresh();
                        owner.treeAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case 6:
                if (owner.getActivity() != null) {
                    // msg.obj is cast unchecked to a list of UserStatusInfo. Each entry is stored
                    // under its uid, and the adapter is redrawn once after the loop.
                    for (UserStatusInfo ui : (List<UserStatusInfo>) msg.obj) {
                        owner.treeAdapter.putItemStatus(ui.getUid(), ui);
                    }
                    owner.treeAdapter.notifyDataSetChanged();
                }
                break;

            // Code 7 refreshes whenever the fragment is attached, unlike code 3, which needs a
            // zero payload.
            case 7:
                if (owner.getActivity() != null) {
                    owner.refreshData();
                }
                break;
            // Code 2 ends the refresh. Its toast goes to the app's current activity rather than to
            // the fragment's activity.
            case 2:
                if (owner.getActivity() != null) {
                    owner.refreshView.finishRefresh();
                    if (owner.isPageVisible()) {
                        ToastUtil.showCustomToastView(IMOApp.getInstance().getCurrentActivity(),
                                "组织架构更新完成", "", Toast.LENGTH_SHORT, true);
                    }
                }
                break;
            // Code 8 only shows a database-load error toast and leaves the refresh view as it is.
            case 8:
                if (owner.getActivity() != null) {
                    if (owner.isPageVisible()) {
                        ToastUtil.showCustomToastView(IMOApp.getInstance(), "出错了", "数据库加载失败", Toast.LENGTH_SHORT, false);
                    }
                }
                break;
            // Code 9 ends the refresh and, if the page is visible, toasts that the structure is
            // already current.
            case 9:
                if (owner.getActivity() != null) {
                    owner.refreshView.finishRefresh();
                    if (owner.isPageVisible()) {
                        ToastUtil.showCustomToastView(owner.getActivity(), "已是最新组织结构", "", Toast.LENGTH_SHORT, true);
                    }
                }
                break;
            // Code 10 handles a failed tree load for the current department; with no current
            // department it does nothing.
            case 10:
                if (owner.getActivity() != null) {
                    if (owner.currentDeptItem != null) {
                        TreeViewState viewState = (TreeViewState) owner.currentDeptItem.getData();
                        // With no view state yet, the root (data id 0) gets a retry button and any
                        // other node shows the loading spinner. Both paths break before
                        // finishRefresh, so the refresh view keeps its state.
                        if (viewState == null) {
                            if (owner.currentDeptItem.getDataId() == 0) {
                                // CorpTreeReloadListener2 and CorpTreeRetryListener both hold this
                                // handler and call onRefreshRequested on its owner.
                                owner.loadingView.showRetry(new CorpTreeReloadListener2(this));
                                owner.loadingView.setIvCardVisibility(View.GONE);
                                break;
                            }
                            owner.loadingView.setVisibility(View.VISIBLE);
                            owner.loadingView.showLoading();
                            break;
                        }
                        // Group sort -1 with empty expansions and selections is the condition for
                        // showing retry. Otherwise the current tree stays, and a network error
                        // toast appears only if the fragment is resumed and not hidden.
                        if (viewState.getGroupSort() == -1 && viewState.isExpansionEmpty() && viewState.isSelectionEmpty()) {
                            owner.loadingView.showRetry(new CorpTreeRetryListener(this));
                            owner.loadingView.setIvCardVisibility(View.GONE);
                        } else if (owner.getActivity() != null && owner.isResumed() && !owner.isHidden()) {
                            ToastUtil.showCustomToastResources(IMOApp.getInstance(),
                                    R.string.err, R.string.wrong_net, Toast.LENGTH_SHORT, false);
                        }
                        // Reached only when a view state exists, so the pull refresh ends in both
                        // of its outcomes.
                        owner.refreshView.finishRefresh();
                    }
                }
                break;
            // Codes 12 and 13 reload only at the root (data id 0) with an empty adapter.
            // currentDeptItem is used without a null check, so it must already be set when these
            // arrive.
            case 12:
            case 13:
                if (owner.getActivity() != null) {
                    if (owner.currentDeptItem.getDataId() == 0) {
                        if (owner.treeAdapter.getCount() == 0) {
                            owner.refreshData();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
