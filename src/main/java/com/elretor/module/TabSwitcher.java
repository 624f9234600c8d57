package com.elretor.module;

/**
 * Implemented by the host of the main tabs, so a tab's fragment can move the user to another tab.
 */
public interface TabSwitcher {
    void switchTab(int index);
}
