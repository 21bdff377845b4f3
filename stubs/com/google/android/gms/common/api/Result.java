/*
 * Stand-in for Google Play services (see GoogleApiClient): the result of a call.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
