// Stand-in for Google Play services' GoogleSignInOptionsExtension (play-services-auth): extra access asked at sign-in.
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
