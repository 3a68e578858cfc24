// Stand-in for Google Play services' GoogleSignIn (play-services-auth): signs in the local account a run or test sets.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status code the SDK reports when the user backs out of sign-in (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount localAccount;
    static GoogleSignInAccount lastSignedIn;
    /** The extension a permission request is waiting on; granted when the sign-in screen answers. */
    private static GoogleSignInOptionsExtension pendingExtension;

    private GoogleSignIn() {
    }

    /** Stand-in only: the account the sign-in screen answers with; null makes sign-in end as cancelled. */
    public static void setLocalAccount(String id, String email) {
        localAccount = id == null ? null : new GoogleSignInAccount(id, email);
        lastSignedIn = null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** Reads the sign-in screen's result: the local account, or an ApiException when none is set. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (localAccount == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        if (pendingExtension != null) {
            localAccount.granted.add(pendingExtension);
            pendingExtension = null;
        }
        lastSignedIn = localAccount;
        return new Task<>(localAccount, null);
    }

    /** The signed-in account, or, with none, an account with no id that has granted nothing. */
    public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
        return lastSignedIn != null ? lastSignedIn : new GoogleSignInAccount(null, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null && account.granted.contains(extension);
    }

    /** Opens the sign-in screen asking for the extension; its result comes back to the activity under requestCode. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          GoogleSignInOptionsExtension extension) {
        pendingExtension = extension;
        activity.startActivityForResult(getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), requestCode);
    }
}
