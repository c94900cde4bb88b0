/** Stand-in for the YouTube Android Player API, which no reachable registry serves: the result of initializing a player. */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INVALID_KEY,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    NETWORK_ERROR,
    INTERNAL_ERROR;

    /** Whether the user can fix this (through the dialog from getErrorDialog). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED
                || this == SERVICE_DISABLED;
    }

    /** A plain dialog saying what went wrong; requestCode is not used. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // OK only closes this dialog, while the real dialog leads the user to install, update or
        // enable the service.
        return new AlertDialog.Builder(activity)
                .setMessage("The video player needs attention: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
