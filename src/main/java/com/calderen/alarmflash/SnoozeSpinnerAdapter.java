package com.calderen.alarmflash;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The snooze choices of AlarmPopup, each shown in the given TextView layout.
 */
public class SnoozeSpinnerAdapter extends ArrayAdapter<String> {

	public SnoozeSpinnerAdapter(Context context, int layout, String[] items) {
		super(context, layout, items);
	}
}
