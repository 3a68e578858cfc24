/*
 * Keeps a process-wide record of live activities and turns lifecycle events into app-level
 * foreground, background and exit callbacks. After init registers the listener with the
 * Application, created activities are added to a shared list and removed when destroyed. The most
 * recently created, started or resumed activity is held through a weak reference. A pendingRestart
 * flag links each background event to the next foreground event. init must run before the first
 * activity is created, because activities created earlier are never added to the list.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yolanda.health.qnbaselibrary.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import sdk.base.app.lifecycle.callback.AppStateCallback;

/**
 * 监听APP前后台切换，当APP由前台切至后台是调用 callback，finish最后一个Activity时，调用callback。
 */
public final class ActivityTracker {

    /**
     * getActivities returns this live list as-is. Removal on destroy matches by equals, and a list
     * left empty after a removal triggers onExit.
     */
    private List<Activity> activities = new LinkedList<>();
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            updateTopActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            updateTopActivity(activity);
            // Foreground is reported only after a background event has set pendingRestart, so the
            // first start after launch reports nothing.
            if (!AppUtils.isBackground(activity) && pendingRestart) {
                //app 从后台唤醒，进入前台
                if (callback != null) {
                    callback.onForeground();
                    pendingRestart = false;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            updateTopActivity(activity);
            resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            resumedCount--;
            if (AppUtils.isBackground(activity)) {
                // app 从前台回到后台，app被压入后台
                if (callback != null) {
                    callback.onBackground();
                    // The flag is set only when a callback exists, so with no callback no
                    // onForeground follows.
                    pendingRestart = true;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (activities.isEmpty()) {
                if (callback != null) {
                    // 销毁最后一个Activity（app正常退出）
                    callback.onExit();
                }
            }
        }
    };
    /**
     * Held weakly so the tracker does not keep a finished activity alive. get() may return null
     * once the activity is collected, and updateTopActivity then replaces the reference.
     */
    private WeakReference<Activity> topActivity;
    private int resumedCount;
    private Application application;

    @SuppressLint("StaticFieldLeak")
    private static class ActivityTrackerHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return ActivityTrackerHolder.INSTANCE;
    }

    /**
     * Throws until init has stored the Application.
     */
    public Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should init first");
        }
        return application;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    private boolean pendingRestart = false;

    private AppStateCallback callback;

    /**
     * Call this once. Each call registers the listener again, so every lifecycle event would be
     * handled once per registration.
     */
    public void init( Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void updateTopActivity(Activity activity) {
        if (topActivity == null || !activity.equals(topActivity.get())) {
            topActivity = new WeakReference<>(activity);
        }
    }
}
