/*
 * Process-wide map from file path to a play-state number; AudioHelper stores 2 when playback
 * starts and 3 on pause.
 */
package com.elretor.util;

import java.util.HashMap;
import java.util.Map;

public class PlayStateCache {
    private static PlayStateCache instance = null;

    private Map playStates = new HashMap();

    private PlayStateCache() {
    }

    public static PlayStateCache getInstance() {
        if (instance == null) {
            instance = new PlayStateCache();
        }
        return instance;
    }

    /**
     * Clears first, so at most one path has a state at a time.
     */
    public void setState(String path, int state) {
        playStates.clear();
        playStates.put(path, state);
    }

    public void clearStates() {
        playStates.clear();
    }

    /**
     * Unknown paths read as 0.
     */
    public int getState(String path) {
        if (playStates.containsKey(path)) {
            return ((Integer) playStates.get(path)).intValue();
        }
        return 0;
    }

    public int getPlayStatus(String path) {
        return getState(path);
    }
}
