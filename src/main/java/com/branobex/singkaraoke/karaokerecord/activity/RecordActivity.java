/*
 * Opens the recordings list behind a storage permission. onCreate asks the base class to request
 * WRITE_EXTERNAL_STORAGE with the storage rationale, and only onPermissionsGranted adds the
 * DroidRecordView, so the screen shows no list without access.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.Manifest;
import android.os.Bundle;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.tabview.DroidRecordView;

/**
 * Lists the recordings once storage access is granted.
 */
public class RecordActivity extends AbstractMarshmallowActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle(R.string.drawer_record);
		setupNavigationClick();
		requestPermissions();
	}

	@Override
	protected String[] getRequiredPermissions() {
		return new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	@Override
	protected String getRationale() {
		return getString(R.string.rationale_storage);
	}

	@Override
	protected void onPermissionsGranted() {
		rootView.addView(new DroidRecordView(this));
	}

	/**
	 * On denial the screen keeps only its title and navigation.
	 */
	@Override
	protected void onPermissionsDenied() {
	}
}
