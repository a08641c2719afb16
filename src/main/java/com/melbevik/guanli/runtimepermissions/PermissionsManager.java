/*
 * A lazily created singleton reads the app's own requested permissions and keeps those the
 * platform rates dangerous that are not granted yet. It asks for all of them in one system request
 * under code 1. The action is called only when nothing is missing, either because all are granted
 * or because the device is older than Android 6.0.
 */
package com.melbevik.guanli.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the dangerous permissions that the manifest requests and that are not
 * granted yet. The answer comes back through the activity's onRequestPermissionsResult.
 */
public class PermissionsManager {

    private static final String TAG = PermissionsManager.class.getSimpleName();
    /**
     * The activity compares this code in onRequestPermissionsResult to know the answer belongs to
     * this request.
     */
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    /**
     * synchronized, so two threads calling at once still end up sharing one instance.
     */
    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Requests the manifest's dangerous permissions that are missing; with none missing, tells
     * action onGranted at once.
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        // Runtime permissions start with Android 6.0 (M). Below it the list stays empty and
        // onGranted follows at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null when the manifest asks for no permissions.
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        if (isDangerous(pm, permission)
                                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The app's own package was not found, so the loop never ran and the list stays
                // empty.
                Log.e(TAG, "requestAllManifestPermissionsIfNecessary: " + e.getMessage());
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // PROTECTION_MASK_BASE strips extra flag bits from protectionLevel before comparing. A
            // dangerous permission that also carries flags therefore still counts.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission no installed package defines is treated as not dangerous and is never
            // requested.
            return false;
        }
    }
}
