package com.garritro.core.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public interface TimePickerFragmentListener {
        void onTimeSet(int hour, int minute);
    }

    private Calendar _calendar;
    private TimePickerFragmentListener _listener;

    /**
     * Must run before the dialog is created. Both values are plain fields, not fragment arguments;
     * the fragment is retained, so they survive rotation, but after the process is recreated they
     * are gone and the restored dialog closes.
     */
    public void initialize(TimePickerFragmentListener listener, Calendar calendar) {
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
        // Use the given calendar's time as the default values for the picker
        return new TimePickerDialog(getActivity(), this, _calendar.get(Calendar.HOUR_OF_DAY), _calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay is always 0-23, even when the dialog shows a 12-hour clock.
        _listener.onTimeSet(hourOfDay, minute);
    }
}
