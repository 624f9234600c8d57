/*
 * Holds the do-not-disturb model (primarySettings), the message-remind setting (secondarySettings)
 * and two flags stored in ChatDataManager: DND tips and denoise. loadSettings reads the two flags.
 * reset reloads both settings objects from DndModelStorage and then fires settingsSignature so
 * screens re-read them. The constructor registers onLilteLoginResult with the integer callback
 * registry, so a status-0 login starts a settings sync. Changes go out through a new sender object
 * per call. updateDndModel and updateRemindSetting copy incoming values into the held objects and
 * fire settingsSignature. Most query methods are aliases of hasPrimaryFlag or hasSecondaryFlag.
 */
package com.elretor.corp;

import android.text.TextUtils;

import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.DndModelListener;
import com.elretor.common.dnd.DndModelSender;
import com.elretor.common.dnd.DndModelStorage;
import com.elretor.common.dnd.MsgRemindCategorySender;
import com.elretor.common.dnd.MsgRemindListener;
import com.elretor.common.dnd.MsgRemindSetting;
import com.elretor.common.dnd.RemindValue;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;

public class SettingsManager extends DbLoadLogic {
    /**
     * Callbacks registered here take one RemindValue, and notifyListeners invokes them all with
     * that value.
     */
    public CommonDelegate listeners = new CommonDelegate(new Class[]{RemindValue.class});
    /**
     * Both settings objects are created only in the constructor and never replaced. Setters and
     * reset copy into these instances, so a reference returned by a getter keeps seeing later
     * changes.
     */
    private DndModelInfo primarySettings = null;
    private MsgRemindSetting secondarySettings = null;
    /**
     * Stays false until loadSettings or setDndTipsMode runs.
     */
    private boolean showDndTips = false;
    /**
     * Stays true until loadSettings reads the stored value.
     */
    private boolean denoiseEnabled = true;

    public SettingsManager() {
        this.primarySettings = new DndModelInfo();
        this.secondarySettings = new MsgRemindSetting();
        // Each instance registers itself, so every SettingsManager created receives login results.
        registerLoginListener();
    }

    public void loadSettings() {
        boolean enabled;
        String showTipsMode = ChatDataManager.getInstance().getString("SHOW_DND_TIPS");
        // A missing, empty or "0" stored value turns tips on. Any other value, such as the "1"
        // written by setDndTipsMode(1), leaves the field as it was.
        if (TextUtils.isEmpty(showTipsMode) || "0".equals(showTipsMode)) {
            this.showDndTips = true;
        }
        // A stored value at or below zero means off: the 1 written by setDenoiseEnabled(true)
        // reads back as true, and 0 reads back as false.
        if (ChatDataManager.getInstance().getInt("useDenoise") <= 0) {
            enabled = false;
        } else {
            enabled = true;
        }
        AppLog.logError("SettingsManager", Boolean.valueOf(enabled).toString());
        this.denoiseEnabled = enabled;
    }

    public boolean isDndTipsShown() {
        return this.showDndTips;
    }

    public void setDndTipsMode(int modSetting) {
        // Stored as a decimal string, such as "1", which loadSettings compares against "0" and
        // empty.
        ChatDataManager.getInstance().putString("SHOW_DND_TIPS", "" + modSetting);
        // Only 1 hides the tips; 0, 2 or -1 all show them.
        if (modSetting == 1) {
            this.showDndTips = false;
        } else {
            this.showDndTips = true;
        }
    }

    public void setDenoiseEnabled(boolean modSetting) {
        int value = 1;
        if (!modSetting) {
            value = 0;
        }
        // Stored as 1 or 0, which the <= 0 test in loadSettings reads back.
        ChatDataManager.getInstance().putInt("useDenoise", value);
        this.denoiseEnabled = modSetting;
    }

    public boolean isDenoiseEnabled() {
        return this.denoiseEnabled;
    }

    public void registerLoginListener() {
        // The callback is found by this name string, so renaming onLilteLoginResult breaks it
        // without a compile error.
        CallbackRegistry.getInstance().intSignature.register(this, "onLilteLoginResult");
    }

    public int startLoginCheck() {
        // Returns whatever the scheduler returns; onLilteLoginResult discards it.
        return TaskScheduler.synUserSetting2(true, 3);
    }

    public void notifyListeners(RemindValue value) {
        this.listeners.invoke(new Object[]{value});
    }

    public int fetchSettingsItems(MsgRemindSetting data, MsgRemindListener listener) {
        // A new sender is built per call, so each request carries its own listener; the returned
        // int is the sender's own send result.
        MsgRemindCategorySender sender = new MsgRemindCategorySender();
        sender.setListener(listener);
        return sender.sendMsgRemindCategory(data);
    }

    public int fetchSettingsCategory(DndModelInfo data, DndModelListener listener) {
        // Same pattern as fetchSettingsItems, for the do-not-disturb model.
        DndModelSender sender = new DndModelSender();
        sender.setListener(listener);
        return sender.sendDndModel(data);
    }

    public DndModelInfo getPrimarySettings() {
        return this.primarySettings;
    }

    public void setPrimarySettings(DndModelInfo model) {
        // A null model is ignored. Otherwise its values are copied into the held instance rather
        // than replacing it.
        if (model != null) {
            this.primarySettings.copyFrom(model);
        }
    }

    public void setLoadState(MsgRemindSetting info) {
        // No null check here; updateRemindSetting checks for null before calling.
        this.secondarySettings.copyFrom(info);
    }

    public MsgRemindSetting getSecondarySettings() {
        return this.secondarySettings;
    }

    public boolean hasSecondaryFlag() {
        return this.secondarySettings.isEnabled();
    }

    @Override
    public void reset() {
        // Order matters: the superclass state, then the flags, then both settings from storage.
        // The signal is fired last so listeners see the reloaded values.
        super.reset();
        this.loadSettings();
        DndModelStorage storage = new DndModelStorage();
        this.secondarySettings.copyFrom(storage.loadRemindSetting());
        this.primarySettings.copyFrom(storage.loadDndModel());
        CallbackRegistry.getInstance().settingsSignature.invoke(new Object[0]);
    }

    /**
     * Only status 0 starts a settings sync and asks the server's feature grants (ServerAuthManager);
     * every other status is ignored.
     */
    public void onLilteLoginResult(Integer loginStatus) {
        if (loginStatus.intValue() == 0) {
            AppLog.logError("xwdnd", "onLilteLoginResult(" + loginStatus + ")");
            this.startLoginCheck();
            IMOApp.getInstance().getServerAuthManager().requestServerAuth();
        }
    }
    public boolean hasPrimaryFlag() {
        // The alias methods below all return this one value.
        return this.primarySettings.isEffective();
    }

    /* ---- The names the message managers and settings screens call. ---- */

    /** Do-not-disturb is in effect. */
    public boolean isNoDisturb() {
        return hasPrimaryFlag();
    }

    public boolean isNotificationMuted() {
        return hasPrimaryFlag();
    }

    public boolean isMuted() {
        return hasPrimaryFlag();
    }

    /** SingleMsgManager plays the sound only while this is false: do-not-disturb in effect. */
    public boolean isNotifyEnabled() {
        return hasPrimaryFlag();
    }

    /** A pending work-meeting ring may not start while do-not-disturb is in effect. */
    public boolean isRingDisabled() {
        return hasPrimaryFlag();
    }

    /** The do-not-disturb switch is on (whether or not the period is running). */
    public boolean isDndEnabled() {
        return this.primarySettings.isOpen();
    }

    /** Unread badges are drawn in the muted colour while do-not-disturb is in effect. */
    public boolean isHighlighted() {
        return hasPrimaryFlag();
    }

    public boolean isMsgRemindEnabled() {
        // Only alias of hasSecondaryFlag among the names below.
        return hasSecondaryFlag();
    }

    /** The message-remind setting (enabled: no phone reminder while logged in elsewhere). */
    public MsgRemindSetting getNotifySettings() {
        return this.secondarySettings;
    }

    public MsgRemindSetting getNoticeSetting() {
        // Returns the same object as getNotifySettings and getSecondarySettings.
        return this.secondarySettings;
    }

    /** The notify type AppUtils.notifyByType/playNotifySound reads: the user's own status. */
    public int getNotifyMode() {
        // Read from the shared static at each call; it is not a value this class stores.
        return com.elretor.network.conn.NetworkConstants.userStatus;
    }

    /** Reloads both settings from local storage and tells the listeners. */
    public void reload() {
        reset();
    }

    public void update(int state) {
        // The status is set first, and reset then copies the stored model over primarySettings.
        setDndState(state);
        reset();
    }

    /** Sets the do-not-disturb request state (DndModelInfo.STATUS_*). */
    public void setDndState(int state) {
        this.primarySettings.setStatus(state);
    }

    public int sendDndSetting(DndModelInfo info, DndModelListener listener) {
        // Forwards unchanged; the int is the sender's result.
        return fetchSettingsCategory(info, listener);
    }

    public int sendMsgRemindSetting(MsgRemindSetting setting, MsgRemindListener listener) {
        return fetchSettingsItems(setting, listener);
    }

    /** The server accepted the model: keep it locally and tell the listeners. */
    public void updateDndModel(DndModelInfo model) {
        if (model != null) {
            setPrimarySettings(model);
            // Saved as well as copied, so a later reset reloads this model. updateRemindSetting
            // only copies and does not save.
            new DndModelStorage().saveDndModel(model);
            CallbackRegistry.getInstance().settingsSignature.invoke(new Object[0]);
        }
    }

    public void updateRemindSetting(MsgRemindSetting setting) {
        if (setting != null) {
            setLoadState(setting);
            CallbackRegistry.getInstance().settingsSignature.invoke(new Object[0]);
        }
    }
}
