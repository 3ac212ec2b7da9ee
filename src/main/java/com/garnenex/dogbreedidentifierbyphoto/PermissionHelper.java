package com.garnenex.dogbreedidentifierbyphoto;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps track of runtime permission requests, handing each one its own
 * request code and resolving results back to the caller's callback.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean allGranted, int requestCode,
                      ArrayList<String> acceptedPermissions,
                      ArrayList<String> deniedPermissions);
    }

    /**
     * Callbacks wait here by request code until handlePermissionResult takes them. The map is
     * static, so it is shared by every activity.
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    private static int lastRequestCode = 1000;

    private static int nextRequestCode() {
        // Codes start at 1001 and grow by one per request, so each pending request gets a distinct
        // code.
        return ++lastRequestCode;
    }

    /**
     * Requests {@code permissions} for the given activity. If they are already
     * granted, {@code callback} is invoked immediately (synchronously) with the
     * granted list populated accordingly.
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          PermissionCallback callback) {
        int requestCode = nextRequestCode();
        // The callback is registered before either branch because the already-granted path
        // resolves synchronously through handlePermissionResult, which looks the callback up here.
        pendingCallbacks.put(requestCode, callback);
        if (hasPermissions(activity, permissions)) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            handlePermissionResult(requestCode, permissions, grantResults);
        } else
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Must be called from the activity/fragment's
     * {@code onRequestPermissionsResult} so this helper can resolve the
     * requestCode back to the original owner's callback.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        // Unknown or already-handled codes are ignored, so each callback runs at most once.
        if (callback == null)
            return;

        pendingCallbacks.remove(requestCode);

        ArrayList<String> accepted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        splitByGrant(permissions, grantResults, accepted, denied);
        // An empty grantResults array (an interrupted request) counts as not granted.
        boolean allGranted = grantResults.length > 0 && allGranted(grantResults, PackageManager.PERMISSION_GRANTED);

        callback.onResult(allGranted, requestCode, accepted, denied);
    }

    private static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    private static boolean allGranted(int[] grantResults, int granted) {
        for (int result : grantResults) {
            if (result != granted)
                return false;
        }
        return true;
    }

    private static void splitByGrant(String[] permissions, int[] grantResults,
                                     ArrayList<String> accepted, ArrayList<String> denied) {
        // With null permissions or mismatched lengths both lists stay empty, while allGranted is
        // still computed from grantResults alone.
        if (permissions == null || permissions.length != grantResults.length)
            return;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                accepted.add(permissions[i]);
            else
                denied.add(permissions[i]);
        }
    }
}
