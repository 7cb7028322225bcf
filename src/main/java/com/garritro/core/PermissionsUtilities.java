/*
 * Declares a public class with no fields or methods.
 */
package com.garritro.core;

public class PermissionsUtilities {
}
