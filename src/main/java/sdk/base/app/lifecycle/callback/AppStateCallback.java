package sdk.base.app.lifecycle.callback;

/**
 * Told by ActivityTracker when the app comes to the front, goes to the back, or its last screen
 * closes.
 */
public interface AppStateCallback {
    void onForeground();

    void onBackground();

    void onExit();
}
