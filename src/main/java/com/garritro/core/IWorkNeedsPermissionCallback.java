package com.garritro.core;

/**
 * Work that runs once its permission is granted.
 */
public interface IWorkNeedsPermissionCallback {
    void performWork();
}
