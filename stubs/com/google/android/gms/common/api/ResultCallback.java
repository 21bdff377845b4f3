/*
 * Stand-in for Google Play services (see GoogleApiClient): receives a call's result.
 */
package com.google.android.gms.common.api;

public interface ResultCallback {
    void onResult(Result result);
}
