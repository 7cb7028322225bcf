/*
 * Immutable pair of a permission name and the callback to run once that permission's request
 * result arrives.
 */
package com.garritro.core;

public class PermissionResultData {
    private final String _permission;
    public String getPermission() { return _permission; }

    private final IPermissionRequestCallback _callback;
    public IPermissionRequestCallback getCallback() { return _callback; }

    public PermissionResultData(String permission, IPermissionRequestCallback callback) {
        _permission = permission;
        _callback = callback;
    }
}
