/*
 * Application class with multidex support and no behaviour of its own.
 */
package com.garritro.watchcore;

import androidx.multidex.MultiDexApplication;

public class WatchCoreApplication extends MultiDexApplication {
}
