/*
 * Base activity that requests one runtime permission at a time and runs the caller's work once it
 * is granted. requestPermission stores the permission and a callback wrapper under a random
 * request code. It then runs the work at once if the permission is already granted, or asks the
 * system. The system's answer reaches onRequestPermissionsResult, which finds the entry by code
 * through parsePermissionsResult. A grant runs the work, and a denial shows the snackbar
 * explanation only when the system says a rationale should be shown.
 */
package com.garritro.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Random;

public class PermissionsActivity
        extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String CLASS_NAME = PermissionsActivity.class.getSimpleName();

    /**
     * Maps request code to pending data. requestPermission fills it, parsePermissionsResult reads
     * it, and onCreate refills it after recreation.
     */
    private final HashMap<Integer, PermissionResultData> mPermissionResultData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests still open when the activity was recreated, as on rotation, keep their entries.
        @SuppressWarnings("unchecked")
        HashMap<Integer, PermissionResultData> retained = (HashMap<Integer, PermissionResultData>) getLastCustomNonConfigurationInstance();
        if (retained != null) {
            mPermissionResultData.putAll(retained);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands over the live map, which the next instance copies in onCreate so codes issued
        // before recreation still resolve.
        return mPermissionResultData;
    }

    protected void requestPermission(
            final String permission,
            final IGetSnackBarContainerView getSnackBarContainerView,
            final String permissionExplanation,
            final IWorkNeedsPermissionCallback callback) {

        // The entry is stored before the request is made, so it exists by the time the system
        // reports back.
        final int newRequestCode = generateNewRequestCode();
        mPermissionResultData.put(newRequestCode, new PermissionResultData(permission, new IPermissionRequestCallback() {
            @Override
            public void performWork() {
                // Runs the caller's work. callback must be non-null, because this call is made
                // without a check, as is the one in requestPermissionOrJustDoIt.
                callback.performWork();
            }

            @Override
            public void showPermissionExplanation() {
                // With no container view, a denial that warrants a rationale shows nothing.
                if(getSnackBarContainerView != null) {
                    getSnackBarContainerView.showSnackBar(permissionExplanation);
                }
            }
        }));
        // If the permission is already granted, the work runs here immediately and the stored
        // entry is never looked up.
        requestPermissionOrJustDoIt(permission, newRequestCode, callback);
    }

    /**
     * nextInt(65535) gives 0..65534, and the +1 makes the range 1..65535, as request codes may use
     * only the lower 16 bits. If a code repeats, the later request replaces the earlier entry in
     * the map.
     */
    private int generateNewRequestCode() {
        Random random = new Random();
        int maxValue = 65535;

        // offset so the request code is never 0
        int min = 1;

        int toReturn = random.nextInt(maxValue) + min;

        return toReturn;
    }

    /**
     * Checks the permission against this activity. When it is already granted, the work runs on
     * this thread instead of waiting for a result callback.
     */
    public void requestPermissionOrJustDoIt(String permissionName, int requestCode, IWorkNeedsPermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(this,
                permissionName) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionName},
                    requestCode);
        }
        else {
            callback.performWork();
        }
    }

    /**
     * Takes the activity and map as arguments, so any activity with such a map can call it. Only
     * the first grant result is read, which matches the single-permission request.
     */
    public static void parsePermissionsResult(Activity activity, int requestCode, int[] grantResults, HashMap<Integer, PermissionResultData> permissionResultData) {
        PermissionResultData dataItem = permissionResultData.get(requestCode);

        // A code with no entry, such as one issued by another component, is logged as an error and
        // shown as a toast.
        if(dataItem == null) {
            LogRepository.logError(CLASS_NAME, "The PermissionResultData retrieved with " +
                    "requestCode '" + requestCode + "' was null");
            Utilities.showToast(activity, "Error getting permission result");
        }
        else if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(dataItem.getCallback() != null)
                    dataItem.getCallback().performWork();
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // When the system reports no rationale is needed, for instance after the user
                // chose not to be asked again, the denial is silent.
                if(ActivityCompat.shouldShowRequestPermissionRationale(activity, dataItem.getPermission())) {
                    if (dataItem.getCallback() != null) {
                        dataItem.getCallback().showPermissionExplanation();
                    }

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Resolves the result against this activity's own map.
        parsePermissionsResult(this, requestCode, grantResults, mPermissionResultData);
    }
}
