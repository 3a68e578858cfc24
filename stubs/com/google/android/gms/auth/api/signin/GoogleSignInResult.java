// Stand-in for Google Play services' GoogleSignInResult (play-services-auth): the sign-in screen's outcome.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final int status;

    public GoogleSignInResult(GoogleSignInAccount account, int status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /** The status code (0 when signed in). */
    public int getStatus() {
        return status;
    }
}
