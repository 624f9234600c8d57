/*
 * Holds the bottom tab bar's badge counts and announces each change through one CommonDelegate as
 * an (Integer type, Integer value) pair, where type is one of the TYPE_ constants. Each setter
 * stores its value before invoking the delegate, so a listener that reads the getters during the
 * callback sees the new value. The alias methods near the end map other callers' names onto the
 * same setters. The refresh methods pull the notice count from the work-bench manager or ask the
 * recent list to reload.
 */
package com.elretor.corp;

import com.elretor.task.CommonDelegate;
import com.elretor.global.IMOApp;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;

public class BottomBarCounts {
    public CommonDelegate dispatcher = new CommonDelegate(new Class[]{Integer.class, Integer.class});
    /** The same delegate under the name the chat screen uses. */
    public CommonDelegate countChangeEvent = dispatcher;
    /**
     * Event types sent as the first argument: TOTAL 0, EXTRA 1, NOTICE 2, GROUP 3 and FLAG 4, then
     * REFRESH 5 and CUR_POS 6 below.
     */
    public static int TYPE_TOTAL = 0;
    public static int TYPE_EXTRA = TYPE_TOTAL + 1;
    public static int TYPE_NOTICE = TYPE_EXTRA + 1;
    public static int TYPE_GROUP = TYPE_NOTICE + 1;
    public static int TYPE_FLAG = TYPE_GROUP + 1;
    /** Redraw the bar; select a tab (the count is the position). */
    public static int TYPE_REFRESH = TYPE_FLAG + 1;
    public static int TYPE_CUR_POS = TYPE_REFRESH + 1;
    /** The business-center (mastery) badge. */
    public static int TYPE_MASTERY = 11;
    /**
     * Reset markers count down from -10: PRE_RESET is -10, ERR_RESET -11 and POST_RESET -12. Being
     * negative, they differ from every tab type above.
     */
    public static int TYPE_PRE_RESET = -10;
    public static int ERR_RESET = TYPE_PRE_RESET - 1;
    public static int TYPE_POST_RESET = ERR_RESET - 1;
    private int total;
    private int extraCount;
    private int noticeCount;
    private int groupCount;
    private int flag;

    public int getTotal() {
        return total;
    }

    public int getDisplayTotal() {
        // Caps the badge at 99: a total of 150 shows 99 and a total of 42 shows 42. Any value up
        // to 99, negatives included, passes through unchanged.
        return total > 99 ? 99 : total;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public void resetTotal() {
        // Sends ERR_RESET (-11) with value 0 but leaves the stored total as it was, so getTotal
        // still returns the old count.
        dispatcher.invoke(ERR_RESET, 0);
    }

    public void setTotal(int total) {
        // Exceptions thrown by listeners during invoke are printed and swallowed here. In setFlag
        // and setExtraCount they reach the caller instead.
        try {
            this.total = total;
            dispatcher.invoke(TYPE_TOTAL, total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNoticeCount(int count) {
        try {
            AppLog.logDebug("BottomBarManager", "电子公告数量" + count);
            this.noticeCount = count;
            dispatcher.invoke(TYPE_NOTICE, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshNoticeCount() {
        int count = IMOApp.getInstance().getWorkBenchManager().getNoticeCount();
        setNoticeCount(count);
    }

    public void setFlagEnabled(boolean visible) {
        // True becomes flag 1 and false becomes 0; each is sent as a TYPE_FLAG event.
        if (visible) {
            setFlag(1);
        } else {
            setFlag(0);
        }
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
        try {
            dispatcher.invoke(TYPE_GROUP, groupCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getGroupCount() {
        return this.groupCount;
    }

    public void setFlag(int showFlag) {
        this.flag = showFlag;
        dispatcher.invoke(TYPE_FLAG, showFlag);
    }

    public int getFlag() {
        return this.flag;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
        dispatcher.invoke(TYPE_EXTRA, extraCount);
    }

    // ---------------------------------------------------------------- names other callers use

    public void setUnreadCount(int count) {
        setTotal(count);
    }

    /** The phone-book tab's badge (new contacts). */
    public void setContactsBadge(int count) {
        setGroupCount(count);
    }

    public void setContactUnReadCount(int count) {
        setGroupCount(count);
    }

    /** The task tab's badge. */
    public void setTaskUnreadCount(int count) {
        setExtraCount(count);
    }

    public void updateTaskBadge(int count) {
        setExtraCount(count);
    }

    public void updateTaskCount(int count) {
        setExtraCount(count);
    }

    public void setTaskNocticeCount(int count) {
        setExtraCount(count);
    }

    public void updateOperationBadge(int count) {
        // Unlike the other setters, this only broadcasts the count as type 11 and does not store
        // it, so no getter returns it.
        dispatcher.invoke(TYPE_MASTERY, count);
    }

    public void refreshUnreadCount() {
        refreshNoticeCount();
        // The Messages tab loads its rows again, which sets its badge (also while hidden)
        CallbackRegistry.getInstance().recentChanged.execute(new Object[] {null});
    }

    public void refreshWorkBenchCount() {
        refreshNoticeCount();
    }

    public void refreshBadges() {
        // Only signals TYPE_REFRESH with value 0; no stored count changes.
        dispatcher.invoke(TYPE_REFRESH, 0);
    }

    /** The Me tab shows a flag while an update is available. */
    public void setUpdateAvailable(boolean available) {
        setFlagEnabled(available);
    }

    public void refreshSetting(boolean available) {
        setFlagEnabled(available);
    }
}
