/*
 * Static wrappers over ActivityCompat for runtime permissions. They check whether a set is held,
 * tell whether any permission needs a rationale, send the request, and read the grant results
 * back. The methods fit this order: hasPermissions, then a rationale when shouldShowRationale is
 * true, then requestPermissions, and finally isAllGranted on the array the activity receives.
 */
package com.branobex.singkaraoke.karaokerecord.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

@TargetApi(value = Build.VERSION_CODES.M)
public class PermissionHelper {

	/**
	 * Single-entry result array holding PERMISSION_GRANTED. Because it is a public array, callers
	 * can change its contents.
	 */
	public static final int[] GRANTED_RESULTS = {PackageManager.PERMISSION_GRANTED};

	/**
	 * Checks all given permissions have been granted.
	 *
	 * @param grantResults results
	 * @return returns true if all permissions have been granted.
	 */
	public static boolean isAllGranted(int[] grantResults) {
		// An empty array counts as all granted.
		for (int r : grantResults) {
			// Example: {PERMISSION_GRANTED, PERMISSION_DENIED} returns false at the second entry.
			if (r != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stops at the first permission that is not granted. An empty list returns true.
	 */
	public static boolean hasPermissions(Context context, String[] permissions) {
		for (String permission : permissions) {
			// Example: with storage granted but the microphone not, {storage, microphone} returns
			// false on the microphone check.
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if the permission being requested requires a rationale to be shown to the user. If for example it is
	 * refused by user before.
	 * @param activity				activity
	 * @param permissions			permissions
	 * @return boolean value that indicates if should show rationale for permissions.
	 */
	public static boolean shouldShowRationale(Activity activity, String[] permissions) {
		// Returns true as soon as any one permission needs a rationale. An empty list returns
		// false.
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The result arrives later in the activity's onRequestPermissionsResult, carrying the same
	 * requestCode.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Returns at once; the system dialog shows asynchronously.
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

}
