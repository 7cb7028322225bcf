/*
 * Exercises CoreActivityBase through NotesActivity, a subclass whose container FrameLayout carries
 * the id passed to super, and whose saveNote asks for the storage permission with an explanation
 * and a work lambda that records "saved". Permission results are fed by calling
 * onRequestPermissionsResult directly with the recorded request code. Snackbars and toasts are
 * read back through MainScreen and ShadowToast.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.garritro.watchcore.MainScreen;
import com.garritro.watchcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionsActivity and CoreActivityBase.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    public static class NotesActivity extends CoreActivityBase {
        /**
         * Each run of the permission work appends "saved", so the list shows how many times the
         * work ran.
         */
        final List<String> mEvents = new ArrayList<>();

        public NotesActivity() {
            // The same id is set on the container in onCreate, so the two match.
            super(R.id.content_main);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.content_main);
            setContentView(container);
        }

        void saveNote() {
            // The message is the explanation shown after a denial with rationale; the lambda is
            // the work run on a grant.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, "Notes are saved in Downloads.", () -> mEvents.add("saved"));
        }

        void restart() {
            restartActivity();
        }
    }

    @Test
    public void workRunsAtOnceOrAfterTheGrantAndADenialExplains() {
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class).setup().get();

        // The permission is not yet granted, so this only records a request and runs nothing.
        activity.saveNote();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(activity.mEvents.isEmpty());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        MainScreen.idle();
        // A denial without rationale shows nothing; the second round turns rationale on and gets
        // the explanation snackbar.
        assertTrue(MainScreen.snackbars(activity).isEmpty());

        activity.saveNote();
        request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        MainScreen.idle();
        assertEquals(List.of("Notes are saved in Downloads."), MainScreen.snackbars(activity));

        activity.saveNote();
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("saved"), activity.mEvents);

        // Once the app holds the permission, saveNote runs the work at once with no request,
        // appending a second "saved".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.saveNote();
        assertEquals(List.of("saved", "saved"), activity.mEvents);

        // An unrecognized result, with code 0 and no permissions, only shows a toast.
        activity.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Error getting permission result", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGrantAfterRotationStillRunsTheWork() {
        ActivityController<NotesActivity> controller = Robolectric.buildActivity(NotesActivity.class).setup();
        NotesActivity asked = controller.get();
        asked.saveNote();
        ShadowActivity.PermissionsRequest request = shadowOf(asked).getLastRequestedPermission();

        // The result arrives at the recreated activity, yet the work still runs on the first
        // instance's list, and no error toast appears.
        controller.recreate();
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of("saved"), asked.mEvents);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndUpFinishAsCanceled() {
        NotesActivity back = Robolectric.buildActivity(NotesActivity.class).setup().get();
        // Both back and the home menu item must finish the activity with RESULT_CANCELED.
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        NotesActivity up = Robolectric.buildActivity(NotesActivity.class).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
    }

    @Test
    public void theSnackbarShowsInItsContainerAndARestartReopens() {
        // The extra lets the test check that restartActivity reopens with the original Intent's
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("note", 3);
        NotesActivity activity = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();

        assertTrue(activity.showSnackBar("Saved"));
        MainScreen.idle();
        assertEquals(List.of("Saved"), MainScreen.snackbars(activity));
        // A base built with id -1, never attached or shown, has no container, so showSnackBar
        // returns false.
        assertFalse(new CoreActivityBase(-1).showSnackBar("Nowhere"));

        activity.restart();
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, reopened.getIntExtra("note", 0));
        // The restart starts exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
