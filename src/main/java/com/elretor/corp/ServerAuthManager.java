/*
 * Holds the server's switches for the new-user guide, the role guide and voice calls, plus whether
 * the role guide was already shown. All four are persisted as ints in the LocalCache.cacheFileName
 * prefs, and the constructor loads them. requestServerAuth starts a ServerAuthRequest that reports
 * back to onGetServerAuth. On success that method updates the three server switches in memory and
 * prefs, notifies serverAuthCallback and may raise the voice-call tip flag. The shown flag changes
 * only through markRoleGuideShown.
 */
package com.elretor.corp;

import android.util.Log;

import com.elretor.global.LocalCache;
import com.elretor.task.CommonDelegate;
import com.elretor.task.IdGenerator;
import com.elretor.util.FlagUtil;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ServerConfig;

public class ServerAuthManager {
    public CommonDelegate serverAuthCallback = new CommonDelegate(new Class[]{Integer.class});
    private int firstShowRoleGuide;
    private int showNewUserGuide;
    private int showRoleGuide;
    private int showVoiceCall;

    public ServerAuthManager() {
        loadFromPrefs();
    }

    public int getShowRoleGuide() {
        return this.showRoleGuide;
    }

    public boolean shouldShowRoleGuide() {
        // All three conditions must hold: the server switch is 1, the guide has not yet been
        // shown, and the connection type is 1. For example, after markRoleGuideShown the second
        // test fails, so this stays false even after restarts.
        return getShowRoleGuide() == 1 && getFirstShowRoleGuide() == 0 && ServerConfig.isConnType1();
    }

    public int getFirstShowRoleGuide() {
        return this.firstShowRoleGuide;
    }

    /**
     * The flag is saved at once, so the role guide stays hidden across restarts.
     */
    public void markRoleGuideShown() {
        this.firstShowRoleGuide = 1;
        PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"first_show_role_guide", Integer.valueOf(1)});
    }

    public boolean shouldShowNewUserGuide() {
        return this.showNewUserGuide == 1;
    }

    public boolean shouldShowVoiceCall() {
        return this.showVoiceCall == 1;
    }

    /**
     * Every key defaults to 0, so before the first server reply each shouldShow method returns
     * false. Stored values are cast to Integer.
     */
    public void loadFromPrefs() {
        this.firstShowRoleGuide = ((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"first_show_role_guide", Integer.valueOf(0)})).intValue();
        this.showRoleGuide = ((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"showRoleGuide", Integer.valueOf(0)})).intValue();
        this.showNewUserGuide = ((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"showNewUserGuide", Integer.valueOf(0)})).intValue();
        this.showVoiceCall = ((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"show_voice_call", Integer.valueOf(0)})).intValue();
    }

    /**
     * Returns the id the reply must echo; ServerAuthRequest drops any reply whose repId differs.
     */
    public int requestServerAuth() {
        int reqId = IdGenerator.nextCounter();
        new ServerAuthRequest(this).execute(new Object[]{Integer.valueOf(reqId)});
        return reqId;
    }

    public void onGetServerAuth(Integer repId, Integer errCode, Integer showNewUserGuide, Integer showRoleGuide, int showVoiceCall) {
        // A non-zero errCode leaves every flag as it was and fires no callback.
        if (errCode.intValue() == 0) {
            this.showNewUserGuide = showNewUserGuide.intValue();
            this.showRoleGuide = showRoleGuide.intValue();
            this.showVoiceCall = showVoiceCall;
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"showNewUserGuide", showNewUserGuide});
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"showRoleGuide", showRoleGuide});
            PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"show_voice_call", Integer.valueOf(showVoiceCall)});
            Log.e("ServerAuthManager", "onGetServer");
            this.serverAuthCallback.invoke(new Object[]{errCode});
            showVoiceCallTips();
        }
    }

    /**
     * Raises the recent_more_tips flag only when voice calls are on and the _tips_voice_call pref
     * is still 0. This class only reads that pref and never writes it.
     */
    private void showVoiceCallTips() {
        if (shouldShowVoiceCall() && ((Integer) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"_tips_voice_call", Integer.valueOf(0)})).intValue() == 0) {
            FlagUtil.setFlag(0, "recent_more_tips");
        }
    }

    /** serverAuthCallback (Integer errCode) under the screens' name. */
    public CommonDelegate serverAuthEvent = serverAuthCallback;

    /** Free calls are offered (the server's voice-call switch). */
    public boolean isAuthEnabled() {
        return shouldShowVoiceCall();
    }

    public boolean isAuthorized() {
        return shouldShowVoiceCall();
    }

    /* The company-book screen's names for the role guide (CharacterGuideDialog). */
    /** The guide still has to open by itself once (shouldShowRoleGuide). */
    public boolean isPending() {
        return shouldShowRoleGuide();
    }

    /** The guide was opened: it does not open by itself again (markRoleGuideShown). */
    public void clearPending() {
        markRoleGuideShown();
    }

    /** The server's role-guide switch: 0 hides the link that opens the guide. */
    public int getStatus() {
        return getShowRoleGuide();
    }

    public int getCorpAuthState() {
        return getShowRoleGuide();
    }

    /** The user's own role-guide state: 1 once the guide was shown. */
    public int getUserState() {
        return getFirstShowRoleGuide();
    }

    /** The new-user guide entry is shown. */
    public boolean isGuideEnabled() {
        return shouldShowNewUserGuide();
    }
}
