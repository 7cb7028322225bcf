package com.garritro.core;

/**
 * Shows a snackbar in the implementer's container; returns false when it has none.
 */
public interface IGetSnackBarContainerView {
    boolean showSnackBar(String message);
}
