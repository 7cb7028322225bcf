package com.garritro.core;

/**
 * Answers a permission request: the work on a grant, the explanation on a denial with rationale.
 */
public interface IPermissionRequestCallback {
    void performWork();
    void showPermissionExplanation();
}
