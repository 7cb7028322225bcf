/*
 * Covers the hidden log export on the main screen: repeated toolbar taps ask for external storage
 * write permission, and the outcome of that request decides what happens. A grant writes the log
 * file to the public Downloads folder and confirms it with a toast. A denial for which the system
 * wants a rationale shows an explanatory snackbar and writes nothing.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.garritro.core.FileOperations;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Seven taps on the toolbar save the log to the public Downloads folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSavingTest {
    /**
     * Starts the local feed server and grants the install-time permissions before each test, then
     * stops the server after it.
     */
    @Rule
    public final MainScreen.Feeds mFeeds = new MainScreen.Feeds();

    @Test
    public void theSeventhTapSavesTheLogOnceStorageIsGranted() throws Exception {
        MainActivity activity = MainScreen.start();
        // Returns the permission request raised by the last of the seven taps. tapToolbar has
        // already checked that the first six raised none.
        ShadowActivity.PermissionsRequest request = tapToolbar(activity, 7);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Nothing is written while the request is still pending.
        assertEquals(0, downloads.listFiles().length);

        // The permission is granted on the shadow application and the result is delivered to the
        // activity, as a device would do both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        File[] files = downloads.listFiles();
        assertEquals(1, files.length);
        // The file name holds the app name, a date as two, two and four digits, a 12-hour time
        // with AM or PM, and the .bwl extension.
        assertTrue(files[0].getName().matches("Trump Watch \\d\\d-\\d\\d-\\d{4} \\d\\d-\\d\\d-\\d\\d [AP]M\\.bwl"));
        String saved = FileOperations.readStringFromFilePath(files[0].getPath());
        // The saved text includes entries logged while the activity was created, so the export
        // carries log lines from before the tap.
        assertTrue(saved.contains("MainActivity: ::onCreate [BEGIN]"));
        assertEquals("Logs saved to " + files[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDenialWithRationaleExplainsWhy() {
        MainActivity activity = MainScreen.start();
        ShadowActivity.PermissionsRequest request = tapToolbar(activity, 7);
        // The rationale flag must be set before the denial arrives, because it decides whether the
        // explanation is shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        // Lets the main looper run long enough for the snackbar to appear before the view tree is
        // searched.
        MainScreen.idleFor(500);
        assertTrue(MainScreen.snackbars(activity).contains(activity.getString(R.string.text_write_log_file_permission_explanation)));
        assertEquals(0, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles().length);
    }

    /**
     * Taps the toolbar the given number of times and asserts that no permission was requested
     * before the final tap. For 7 taps, taps 1 to 6 go through the loop, the null check passes,
     * and tap 7 must produce the request that is returned.
     */
    private static ShadowActivity.PermissionsRequest tapToolbar(MainActivity activity, int taps) {
        View toolbar = activity.findViewById(R.id.toolbar);
        for (int tap = 1; tap < taps; tap++) {
            toolbar.performClick();
        }
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        toolbar.performClick();
        return shadowOf(activity).getLastRequestedPermission();
    }
}
