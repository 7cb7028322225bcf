/*
 * Checks a DatabaseHelperBase subclass across a version change. NotesHelper counts its onCreate
 * calls and creates the notes table only when it is missing. A row is written at version 1, and
 * reopening the same file at version 2 must run onCreate once more while the row survives.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A DatabaseHelperBase subclass creates its table, and an upgrade runs onCreate again.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperBaseTest {
    private static class NotesHelper extends DatabaseHelperBase {
        /**
         * The count belongs to each instance, so every helper starts at zero.
         */
        int mCreated;

        NotesHelper(Context context, int version) {
            super(context, "notes.db", version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mCreated++;
            // IF NOT EXISTS lets the second onCreate run over the existing table without failing,
            // which is why the earlier row is still there.
            db.execSQL("CREATE TABLE IF NOT EXISTS notes (_id INTEGER PRIMARY KEY, text TEXT)");
        }
    }

    @Test
    public void theTableIsMadeAndAnUpgradeMakesItAgain() {
        Context context = RuntimeEnvironment.getApplication();
        NotesHelper first = new NotesHelper(context, 1);
        first.getWritableDatabase().execSQL("INSERT INTO notes (text) VALUES (?)", new Object[]{"kept"});
        first.close();
        assertEquals(1, first.mCreated);

        NotesHelper upgraded = new NotesHelper(context, 2);
        try (Cursor cursor = upgraded.getReadableDatabase().rawQuery("SELECT text FROM notes", null)) {
            // The count is checked only after the database has been opened, because opening it is
            // what runs onCreate for the new version.
            assertEquals(1, upgraded.mCreated);
            cursor.moveToFirst();
            assertEquals("kept", cursor.getString(0));
        }
        upgraded.close();
    }
}
