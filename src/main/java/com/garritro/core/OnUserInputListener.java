/*
 * One-method listener, called with no arguments, when user input completes.
 */
package com.garritro.core;

public interface OnUserInputListener {
    void onUserInputComplete();
}
