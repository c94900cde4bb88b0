/*
 * Runs the same permission flow as the marshmallow base, fixed to external storage writing and
 * audio recording with request code 11, and starts it from onCreate. Subclasses get empty default
 * hooks for granted and denied. Unlike that base, every denial shows a dialog with a fixed message
 * that opens the app settings screen. returnedFromSettings then lets onResume re-check and report
 * success on return.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.permission.PermissionHelper;

public abstract class AbstractYoutubeActivity extends YouTubeFailureRecoveryActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private static final String[] REQUIRED_PERMISSIONS = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };

	private boolean returnedFromSettings = false;

	protected void onPermissionsGranted() {

	}

	protected void onPermissionsDenied() {

	}

	protected String[] getRequiredPermissions() {
		// Below API 23 this is null, which requestPermissions and onResume both treat as nothing
		// to ask for.
		return needsRuntimePermissions() ? REQUIRED_PERMISSIONS : null;
	}

	/**
	 * @return 如果需要进行运行阶段权限检查，则为 true； 如果系统不需要，则为 false
	 */
	protected boolean needsRuntimePermissions() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 要求进行权限检查。子类别可以选择覆写此处
	 */
	@TargetApi(Build.VERSION_CODES.M)
	protected void requestPermissions() {

		if (needsRuntimePermissions() && getRequiredPermissions() != null && !PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
			// we need permissions, but they are not granted
			returnedFromSettings = false;
			PermissionHelper.requestPermissions(this, getRequiredPermissions(), 11);
		} else {
			// we are fine
			onRequestPermissionsResult(11, null, PermissionHelper.GRANTED_RESULTS);
		}
	}

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the check repeats each time the activity is created,
		// including recreation after a configuration change.
		requestPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 11 && PermissionHelper.isAllGranted(grantResults)) {
			onPermissionsGranted();
		} else {
			// user didn't grant permissions, offer to acquire them from settings
			onPermissionsDenied();
			// No shouldShowRationale check here, so this dialog appears on every denial, even
			// right after the system prompt.
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_notify)
					.setMessage(R.string.request_permission_all)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
										Uri.parse("package:" + getPackageName()));
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								// Only set once startActivity returns; a launch failure caught
								// below leaves the flag false, so onResume does nothing.
								returnedFromSettings = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).show();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	protected void onResume() {
		super.onResume();

		// The flag is cleared once the granted callback runs, so later resumes don't repeat it.
		if (returnedFromSettings
				&& (!needsRuntimePermissions() || getRequiredPermissions() == null || PermissionHelper.hasPermissions(this, getRequiredPermissions()))) {
			// we're back from settings and we have permissions
			returnedFromSettings = false;
			onRequestPermissionsResult(11, null, PermissionHelper.GRANTED_RESULTS);
		}
	}

}
