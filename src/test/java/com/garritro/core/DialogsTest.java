/*
 * Drives the date and time picker fragments and the file system chooser in Robolectric activities.
 * Each picker is initialized with a callback and a starting calendar, shown with showNow, and
 * confirmed through its dialog's positive button. The callbacks append to one shared list, so both
 * the values and the order of confirmations are checked. The rotation test shows the callbacks are
 * still reached after the activity is recreated, while a picker carried into a new activity
 * through saved state must not come back. The chooser tests build a Notes folder on external
 * storage, read the chooser's entries from the list adapter of the latest AlertDialog, and tap
 * entries by label; MainScreen.idle follows each click before results are read.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.garritro.core.chooser.FileSystemItemChooserDialog;
import com.garritro.core.ui.DatePickerFragment;
import com.garritro.core.ui.TimePickerFragment;
import com.garritro.watchcore.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The date and time pickers and the file system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void thePickersReportTheValuesSet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        Calendar calendar = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 9, 30);

        DatePickerFragment date = new DatePickerFragment();
        // The month arrives in the dialog's zero-based form, so the expected list compares it with
        // Calendar.JANUARY.
        date.initialize((year, month, day) -> picked.addAll(Arrays.asList(year, month, day)), calendar);
        date.showNow(activity.getSupportFragmentManager(), "date");
        DatePickerDialog dateDialog = (DatePickerDialog) date.getDialog();
        // The dialog opens on the calendar's day, which shows the starting value was applied.
        assertEquals(17, dateDialog.getDatePicker().getDayOfMonth());
        // The dialog is changed before confirming, which proves the callback reports the chosen
        // values rather than the starting calendar.
        dateDialog.updateDate(2027, Calendar.JANUARY, 15);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        TimePickerFragment time = new TimePickerFragment();
        time.initialize((hour, minute) -> picked.addAll(Arrays.asList(hour, minute)), calendar);
        time.showNow(activity.getSupportFragmentManager(), "time");
        TimePickerDialog timeDialog = (TimePickerDialog) time.getDialog();
        timeDialog.updateTime(21, 45);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        // Date values come first because the date dialog was confirmed first.
        assertEquals(Arrays.asList(2027, Calendar.JANUARY, 15, 21, 45), picked);
    }

    @Test
    public void thePickersSurviveRotationAndCloseAfterAProcessRestart() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<Integer> picked = new ArrayList<>();
        Calendar calendar = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 9, 30);
        DatePickerFragment date = new DatePickerFragment();
        date.initialize((year, month, day) -> picked.add(day), calendar);
        date.showNow(controller.get().getSupportFragmentManager(), "date");
        TimePickerFragment time = new TimePickerFragment();
        time.initialize((hour, minute) -> picked.add(minute), calendar);
        time.showNow(controller.get().getSupportFragmentManager(), "time");

        // After the recreation the test still reaches the dialogs through the original fragment
        // references. The callbacks must still fire, reporting the unchanged day 17 and minute 30.
        controller.recreate();
        MainScreen.idle();
        ((DatePickerDialog) date.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        ((TimePickerDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        assertEquals(Arrays.asList(17, 30), picked);

        // Saved state carries a third picker into a brand-new activity, as after a process
        // restart. Its callback lambda is not part of that state, and the fragment is expected to
        // be gone rather than shown again.
        Bundle saved = new Bundle();
        DatePickerFragment again = new DatePickerFragment();
        again.initialize((year, month, day) -> picked.add(day), calendar);
        again.showNow(controller.get().getSupportFragmentManager(), "date again");
        controller.saveInstanceState(saved);
        FragmentActivity restarted = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        MainScreen.idle();
        assertNull(restarted.getSupportFragmentManager().findFragmentByTag("date again"));
    }

    @Test
    public void theChooserBrowsesFoldersAndPicksAFile() throws Exception {
        File notes = notesFolder();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();

        // The callback receives the chosen path as a string.
        FileSystemItemChooserDialog chooser = new FileSystemItemChooserDialog(activity, chosen::add);
        chooser.chooseFile(notes.getPath(), "txt");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first entry moves up a level and is labelled with the parent folder's name. Only
        // files with the requested extension are listed, so c.pdf does not appear.
        assertEquals(Arrays.asList("Up to " + notes.getParentFile().getName(), "2026", "a.txt"), items(dialog));

        tap(dialog, "2026");
        // Inside 2026 the up entry names Notes, and b.txt is the only match.
        assertEquals(Arrays.asList("Up to Notes", "b.txt"), items(dialog));
        tap(dialog, "Up to Notes");
        assertEquals(Arrays.asList("Up to " + notes.getParentFile().getName(), "2026", "a.txt"), items(dialog));
        tap(dialog, "a.txt");

        // Tapping a file reports its full path exactly once and closes the dialog.
        assertEquals(Arrays.asList(new File(notes, "a.txt").getPath()), chosen);
        assertFalse(dialog.isShowing());

        // An extension given with a leading dot also works: ".pdf" lists c.pdf and hides the text
        // files.
        chooser.chooseFile(notes.getPath(), ".pdf");
        assertEquals(Arrays.asList("Up to " + notes.getParentFile().getName(), "2026", "c.pdf"), items((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void theChooserPicksTheShownFolderAndMakesNewOnes() throws Exception {
        File notes = notesFolder();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();

        new FileSystemItemChooserDialog(activity, chosen::add, true).chooseDirectory(notes.getPath());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Only folders are listed when choosing a directory, so a.txt and c.pdf are absent.
        assertEquals(Arrays.asList("Up to " + notes.getParentFile().getName(), "2026"), items(dialog));

        // The New folder button is found by its label in the view tree. Pressing it opens a second
        // AlertDialog with a text field for the name.
        findButton(dialog.getWindow().getDecorView(), "New folder").performClick();
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) findEditText(name.getWindow().getDecorView())).setText("Drafts");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();

        // Confirming the name creates the folder on disk and moves the chooser into it. Only the
        // up entry is left because Drafts is empty.
        assertTrue(new File(notes, "Drafts").isDirectory());
        assertEquals(Arrays.asList("Up to Notes"), items(dialog));
        // The positive button picks the folder currently shown, so the reported path is Drafts
        // rather than Notes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        assertEquals(Arrays.asList(new File(notes, "Drafts").getPath()), chosen);
    }

    /**
     * Creates Notes containing a.txt, c.pdf and a 2026 subfolder holding b.txt; each assertTrue
     * fails if an entry already exists. The canonical form is returned so it compares equal with
     * the paths the chooser reports.
     */
    private static File notesFolder() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes");
        assertTrue(new File(notes, "2026").mkdirs());
        assertTrue(new File(notes, "a.txt").createNewFile());
        assertTrue(new File(notes, "c.pdf").createNewFile());
        assertTrue(new File(notes, "2026/b.txt").createNewFile());
        return notes.getCanonicalFile();
    }

    /**
     * Labels are read through each adapter item's toString.
     */
    private static List<String> items(AlertDialog dialog) {
        ListAdapter adapter = dialog.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int index = 0; index < adapter.getCount(); index++) {
            items.add(adapter.getItem(index).toString());
        }
        return items;
    }

    private static void tap(AlertDialog dialog, String item) {
        // The label's index among the current entries is used as both the position and the id of
        // the click. Idling afterwards lets the dialog finish its response before the next read.
        int position = items(dialog).indexOf(item);
        dialog.getListView().performItemClick(null, position, position);
        MainScreen.idle();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the label,
     * returning null when none matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int index = 0; view instanceof ViewGroup && index < ((ViewGroup) view).getChildCount(); index++) {
            Button found = findButton(((ViewGroup) view).getChildAt(index), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search, returning the first EditText found.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int index = 0; view instanceof ViewGroup && index < ((ViewGroup) view).getChildCount(); index++) {
            View found = findEditText(((ViewGroup) view).getChildAt(index));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
