package com.torravel.foreign.base.ui.listener;

/**
 * Told when the main screen's tab changes, so the status bar can follow the tab.
 */
public interface TabChangeListener {
    void onTabChange(int tabIndex);

    void updateStatusBar();
}
