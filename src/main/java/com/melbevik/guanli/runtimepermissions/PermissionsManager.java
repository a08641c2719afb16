package com.melbevik.guanli.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks at run time for the dangerous permissions that the manifest requests and that are not
 * granted yet. The answer comes back through the activity's onRequestPermissionsResult, which
 * should pass it on to notifyPermissionsChange; the PermissionsResultAction is then told the result.
 */
public class PermissionsManager {

    private static final String TAG = PermissionsManager.class.getSimpleName();
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    private final List<PermissionsResultAction> actions = new ArrayList<>();
    private final List<Set<String>> pendings = new ArrayList<>();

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        if (isDangerous(pm, permission)
                                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "requestAllManifestPermissionsIfNecessary: " + e.getMessage());
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            actions.add(action);
            pendings.add(new HashSet<>(missing));
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Hands the result of a permission request (from onRequestPermissionsResult) to the waiting
     * actions: a refused permission ends its action with onDenied, and an action whose permissions
     * are all granted ends with onGranted.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            for (int a = actions.size() - 1; a >= 0; a--) {
                Set<String> pending = pendings.get(a);
                if (!pending.contains(permissions[i])) {
                    continue;
                }
                PermissionsResultAction action = actions.get(a);
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    pending.remove(permissions[i]);
                    if (pending.isEmpty()) {
                        actions.remove(a);
                        pendings.remove(a);
                        action.onGranted();
                    }
                } else {
                    actions.remove(a);
                    pendings.remove(a);
                    action.onDenied(permissions[i]);
                }
            }
        }
    }

    private boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
