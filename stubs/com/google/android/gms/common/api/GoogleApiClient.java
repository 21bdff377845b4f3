/*
 * Stand-in for Google Play services' client, which is not served here; no sign-in service or game
 * server is rebuilt. One local account stands in for the player, kept on the device (in the app's
 * preferences). Until it has signed in, connect() fails with SIGN_IN_REQUIRED and a resolution, the
 * sign-in screen; once it has, connect() connects. Answers come on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    private static final String ACCOUNT = "play-games-account";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Only the last callbacks are kept here; the service's Builder registers each one
            // added.
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        /**
         * The api is ignored here; the service's Builder keeps it, and its build() throws
         * IllegalArgumentException when none was added.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    /** The player agreed on the sign-in screen: the account counts as signed in from now on. */
    public static void signIn(Context context) {
        context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE).edit().putBoolean("signedIn", true).apply();
    }

    private final Builder settings;
    private boolean connected = false;

    private GoogleApiClient(Builder settings) {
        this.settings = settings;
    }

    /** Does nothing while connected, as the real client. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) return;
            if (settings.context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE).getBoolean("signedIn", false)) {
                connected = true;
                settings.connectionCallbacks.onConnected(null);
            } else {
                settings.failedListener.onConnectionFailed(
                        new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
