// Stand-in for Google Play services' Auth (play-services-auth): the entry to the sign-in API.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class Auth {
    /** A null intent (no result came back) gives null, as the SDK does. */
    public static final GoogleSignInApi GoogleSignInApi = data -> {
        if (data == null) {
            return null;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            return new GoogleSignInResult(task.getResult(RuntimeException.class), 0);
        }
        return new GoogleSignInResult(null, ((ApiException) task.getException()).getStatusCode());
    };

    private Auth() {
    }
}
