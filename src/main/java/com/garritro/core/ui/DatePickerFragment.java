package com.garritro.core.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Call initialize before showing the dialog; onCreateDialog and onDateSet use the calendar and
 * listener directly. The fragment is retained, so both survive rotation; after the process is
 * recreated they are gone and the restored dialog closes.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public interface DatePickerFragmentListener {
        void onDateSet(int year, int month, int day);
    }

    private Calendar _calendar;
    private DatePickerFragmentListener _listener;

    public void initialize(DatePickerFragmentListener listener, Calendar calendar) {
        _listener = listener;
        _calendar = calendar;
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (_listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based (0 is January), and the same zero-based month is passed
        // back to the listener.
        return new DatePickerDialog(getActivity(), this, _calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), _calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        _listener.onDateSet(year, month, day);
    }
}
