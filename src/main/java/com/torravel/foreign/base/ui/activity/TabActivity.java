/*
 * Hosts one fragment per tab in fragmentContainer and switches tabs by hiding the current fragment
 * and adding or showing the chosen one. setTabs must run before any tab change: it stores the
 * array, clears currentFragment and removes every fragment the manager holds. onTabChange records
 * the index, runs the switch transaction and then restyles the status bar for that index. Activity
 * results go only to the tab shown last.
 */
package com.torravel.foreign.base.ui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.debug.log.Logger;
import app.systemconfig.SystemConfigHelper;
import app.settings.common.ThemeColors;
import app.statusbar.core.ui.bar.StatusBar;

import com.torravel.foreign.base.MvpFragment;
import com.torravel.foreign.base.ui.listener.TabChangeListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 主界面activity，使用fragment构建。
 */
public class TabActivity extends BaseFragment implements TabChangeListener {

    private void removeAllFragments() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null) return;
        // All removals go in one transaction; plain commit throws IllegalStateException if the
        // activity's state has already been saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }
    /**
     * 当前选中的主页面索引位置
     */
    int currentTabIndex;
    protected MvpFragment[] tabs;
    /**
     * The tab shown last. It is null after setTabs, so the next attachTab has nothing to hide.
     */
    protected MvpFragment currentFragment;
    /**
     * Every fragment passed to onAttachFragment is appended here; nothing in this class removes
     * entries.
     */
    protected final LinkedList<Fragment> attachedFragments = new LinkedList<>();
    @Override
    public void updateStatusBar() {
        // Tabs 0 and 2 get the theme colour with dark icons, and tab 1 and any other index get
        // translucent white. Tabs 1 and 2 also store the network-error flag as true.
        switch (currentTabIndex) {
            case 0: {
                StatusBar statusBar = StatusBar.with(this);
                statusBar.setColor(ThemeColors.INSTANCE.getThemeColor(this));
                statusBar.setLightIcons(false);
                statusBar.apply();
                break;
            }
            case 1: {
                StatusBar statusBar = StatusBar.with(this);
                statusBar.setColorRes(cz.umax.uscale.R.color.white);
                statusBar.setTranslucent(true, 0.2f);
                statusBar.apply();
                SystemConfigHelper.INSTANCE.put("key_is_show_wsp_network_error", true, 0L, 0);
                break;
            }
            case 2: {
                StatusBar statusBar = StatusBar.with(this);
                statusBar.setColor(ThemeColors.INSTANCE.getThemeColor(this));
                statusBar.setLightIcons(false);
                statusBar.apply();
                SystemConfigHelper.INSTANCE.put("key_is_show_wsp_network_error", true, 0L, 0);
                break;
            }
            default: {
                StatusBar statusBar = StatusBar.with(this);
                statusBar.setColorRes(cz.umax.uscale.R.color.white);
                statusBar.setTranslucent(true, 0.2f);
                statusBar.apply();
                break;
            }
        }
        // After the per-tab styling, a transparent status bar is applied on every call.
        StatusBar statusBar = StatusBar.with(this);
        statusBar.setTransparent(true);
        statusBar.apply();
    }

    public void setTabsWithIndex(int count, MvpFragment[] tabsWithIndex) {
        // This delegates to setTabs, so it also clears the shown tab and removes all fragments.
        setTabs(tabsWithIndex);
    }

    /**
     * 主页面选中回调
     */
    @Override
    public void onTabChange(final int tabIndex) {
        //子视图选中
        this.currentTabIndex = tabIndex;
        // The index is stored before switching, so the updateStatusBar call below styles the new
        // tab.
        showTabFragment(tabIndex);
        Logger.logDebug("TabActivity", "onTabChange:" + tabIndex);
        updateStatusBar();
    }

    public void showTabFragment(int tabIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        attachTab(transaction, tabIndex);
        // Allowing state loss keeps a tab switch after the state is saved from throwing, but the
        // switch may not survive a restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //将结果回调给当前子视图
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        attachedFragments.add(fragment);
    }

    public synchronized void setTabs(MvpFragment[] tabs) {
        this.tabs = tabs;
        currentFragment = null;
        removeAllFragments();
    }


    public void attachTab(FragmentTransaction transaction, int tabIndex) {
        // tabs must already be set and tabIndex must be within it, otherwise this throws
        // NullPointerException or ArrayIndexOutOfBoundsException.
        MvpFragment tab = tabs[tabIndex];
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A null activity means the fragment was never added, so it is added the first time and
        // only shown after that.
        if (tab.getActivity() == null) {
            transaction.add(cz.umax.uscale.R.id.fragmentContainer, tab);
        } else {
            transaction.show(tab);
        }
        // Reselecting the current tab hides and shows the same fragment in one transaction.
        currentFragment = tab;
    }
}
