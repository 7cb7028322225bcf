/*
 * Two no-argument callbacks: one for a confirmed operation, one for a discarded one.
 */
package com.garritro.core;

public interface OnUserOperationConfirmationListener {
    void onUserConfirmedOperation();
    void onUserDiscardedOperation();
}
