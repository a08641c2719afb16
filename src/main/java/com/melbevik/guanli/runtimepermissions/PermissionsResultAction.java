package com.melbevik.guanli.runtimepermissions;

/**
 * Told how a permission request ended: onGranted when every asked permission is granted, or
 * onDenied with the first permission that was refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
