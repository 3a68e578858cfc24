// Stand-in for Google Play services' OnFailureListener (play-services-tasks): told why a call failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
