/*
 * Runs a runtime permission flow with request code 0 for permissions that subclasses supply.
 * requestPermissions either asks the system or, when nothing is needed or everything is already
 * held, reports success directly through onRequestPermissionsResult, so both outcomes reach the
 * subclass hooks by one path. On a denial where no rationale would be shown, a dialog with the
 * subclass rationale offers the app settings screen. awaitingSettings then lets onResume re-check
 * and report success once the user returns holding the permissions.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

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

public abstract class AbstractMarshmallowActivity extends SuperAppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Set only after the settings screen is launched, and cleared before a new system request, so
	 * onResume acts only on a return from settings.
	 */
	private boolean awaitingSettings = false;

	protected abstract String[] getRequiredPermissions();

	protected abstract String getRationale();

	protected abstract void onPermissionsGranted();

	protected abstract void onPermissionsDenied();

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
		// The system is asked only when all three hold: API 23 or later, a non-null list, and at
		// least one permission not yet held.
		if (needsRuntimePermissions() && getRequiredPermissions() != null && !PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
			// we need permissions, but they are not granted
			awaitingSettings = false;
			PermissionHelper.requestPermissions(this, getRequiredPermissions(), 0);
		} else {
			// we are fine
			onRequestPermissionsResult(0, null, PermissionHelper.GRANTED_RESULTS);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any other request code, or results that isAllGranted rejects, fall into the denial
		// branch.
		if (requestCode == 0 && PermissionHelper.isAllGranted(grantResults)) {
			onPermissionsGranted();
		} else {
			// user didn't grant permissions
			onPermissionsDenied();
			// When the system would show no rationale, asking again may bring up no prompt, so the
			// user is pointed to settings instead.
			if (!PermissionHelper.shouldShowRationale(this, getRequiredPermissions())) {
				// user denied the permission, offer to acquire it from settings
				new AlertDialog.Builder(this)
						.setTitle(R.string.dialog_notify)
						.setMessage(getRationale())
						.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
											Uri.parse("package:" + getPackageName()));
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									// Set after startActivity, so a launch failure caught below
									// leaves the flag false.
									awaitingSettings = true;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is cleared once the granted callback runs, so later resumes don't repeat it.
		if (awaitingSettings
				&& (!needsRuntimePermissions() || getRequiredPermissions() == null || PermissionHelper.hasPermissions(this, getRequiredPermissions()))) {
			// we're back from settings and we have permissions
			awaitingSettings = false;
			onRequestPermissionsResult(0, null, PermissionHelper.GRANTED_RESULTS);
		}
	}

}
