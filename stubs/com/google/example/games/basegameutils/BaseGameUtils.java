/*
 * Stand-in for the bundled Play Games sign-in helper (its string ids are in R, in this package under src/main),
 * written from MainActivity's two calls: it starts a failed connection's resolution, or shows why
 * signing in failed.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Starts the result's resolution for requestCode and returns true when it has one; if starting
     * fails, connects again and returns false. Without a resolution, shows fallbackText.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackText) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                return false;
            }
        }
        showError(activity, fallbackText);
        return false;
    }

    /** Shows the error text of a sign-in screen that did not end with RESULT_OK. */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorTextId) {
        // requestCode and resultCode are ignored here; the helper picks its message by resultCode,
        // such as sign-in or license failure, before falling back to errorTextId.
        showError(activity, activity.getString(errorTextId));
    }

    private static void showError(Activity activity, String text) {
        new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
