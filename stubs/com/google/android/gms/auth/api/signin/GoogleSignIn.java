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
        lastSignedIn = localAccount;
        return new Task<>(localAccount, null);
    }
}
