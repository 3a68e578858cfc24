// Stand-in for Google Play services' GoogleSignInAccount (play-services-auth): the signed-in account's id and email.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    /** Extensions (Fit access and the like) this account has granted. */
    final Set<GoogleSignInOptionsExtension> granted = new HashSet<>();

    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
