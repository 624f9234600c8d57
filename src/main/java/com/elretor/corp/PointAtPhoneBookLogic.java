package com.elretor.corp;

import com.elretor.global.Globe;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;

/**
 * The red dot on the phone book's "add" button (controller.PointAtPhoneBookAddManager's logic):
 * shown after registering and, in public builds, after a version change; hidden once the button
 * is tapped. Stored as an int under "showPhoneBookAddPoint" in Globe.SP_FILE: 0 shown, 1 hidden.
 */
public class PointAtPhoneBookLogic {
    private boolean showPoint;

    public PointAtPhoneBookLogic() {
        Object stored = PreferenceManager.get(Globe.SP_FILE, new Object[]{"showPhoneBookAddPoint", Integer.valueOf(1)});
        showPoint = stored instanceof Integer && ((Integer) stored).intValue() == 0;
        CallbackRegistry.getInstance().versionChangeSignature.register(this, "onVerionChange");
    }

    public boolean isShowAddPoint() {
        return showPoint;
    }

    public void setShowAddPoint(boolean show) {
        showPoint = show;
        PreferenceManager.save(Globe.SP_FILE, new Object[]{"showPhoneBookAddPoint", show ? 0 : 1});
    }

    /** A newly registered user sees the dot. */
    public void setActive(boolean active) {
        setShowAddPoint(active);
    }

    public void onVerionChange(Integer newVersion, Integer oldVersion) {
        if (VersionHelper.isPublic()) {
            setShowAddPoint(true);
        }
    }
}
