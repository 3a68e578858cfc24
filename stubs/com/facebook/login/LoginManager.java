// Stand-in for the Facebook SDK's LoginManager (facebook-login): logs in the local account a run or test sets.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    /** The SDK's login request code (0xface); the activity hands its result to CallbackManager.onActivityResult. */
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager instance = new LoginManager();
    private static String localId;
    private static String localEmail;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Stand-in only: the account the login screen answers with; a null id makes login end as cancelled. */
    public static void setLocalAccount(String id, String email) {
        localId = id;
        localEmail = email;
    }

    public static String getLocalId() {
        return localId;
    }

    public static String getLocalEmail() {
        return localEmail;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /** Opens the SDK's login screen; its result comes back to the activity under REQUEST_CODE. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.facebook.FacebookActivity"), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Called by CallbackManager: success with the local account, else cancel. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && localId != null) {
            AccessToken token = new AccessToken(localId);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
