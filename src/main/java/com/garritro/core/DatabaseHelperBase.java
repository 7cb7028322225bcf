/*
 * A SQLite open helper with the default cursor factory, whose schema upgrade simply runs onCreate
 * again.
 */
package com.garritro.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract public class DatabaseHelperBase extends SQLiteOpenHelper {

    public DatabaseHelperBase(Context context, String dbName, int dbVersion)
    {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Because an upgrade only reruns onCreate, a subclass's onCreate has to cope with tables
        // that already exist, and any data is kept unless onCreate drops it.
        onCreate(db);
    }
}
