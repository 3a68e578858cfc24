/*
 * Keeps one Calendar, selected, as the picked moment. The date and time pickers write their fields
 * into it, and each write reports its full millisecond value to the listener. setTimeMillis pushes
 * a moment into both pickers, and setViewType shows or hides the time picker. setTimeOffset sets
 * the earliest pickable date relative to now.
 */
package com.torravel.foreign.measure.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks a moment: a date (view type 1) or a date and a time (view type 2), reaching back as many
 * years as the time offset says; each change is told to the listener in milliseconds.
 */
public class PickTimeView extends LinearLayout {

    public interface OnSelectedChangeListener {
        void onSelectedChanged(PickTimeView view, long timeMillis);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    /**
     * The pickers never touch seconds and milliseconds, so these stay as they were at creation or
     * at the last setTimeMillis.
     */
    private final Calendar selected = Calendar.getInstance();
    private OnSelectedChangeListener listener;

    public PickTimeView(Context context) {
        this(context, null);
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);
        datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                (view, y, m, d) -> {
                    selected.set(y, m, d);
                    notifyChange();
                });
        timePicker.setOnTimeChangedListener((view, hour, minute) -> {
            selected.set(Calendar.HOUR_OF_DAY, hour);
            selected.set(Calendar.MINUTE, minute);
            notifyChange();
        });
    }

    public void setViewType(int type) {
        // Any type other than 2 hides the time picker; until this is called, both pickers show.
        timePicker.setVisibility(type == 2 ? VISIBLE : GONE);
    }

    public void setTimeMillis(long millis) {
        selected.setTimeInMillis(millis);
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(selected.get(Calendar.MINUTE));
        // Updating the pickers can run their change callbacks, which write picker fields back into
        // selected and notify the listener; this line puts selected back to exactly millis.
        selected.setTimeInMillis(millis);
    }

    public void setTimeOffset(int years) {
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -years);
        datePicker.setMinDate(min.getTimeInMillis());
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    /** A light wash of the theme colour behind the pickers. */
    public void setThemeColor(int color) {
        // Example: 0xFF0FBFEF becomes 0x1A0FBFEF, the same RGB at alpha 26 of 255.
        setBackgroundColor((color & 0x00FFFFFF) | 0x1A000000);
    }

    private void notifyChange() {
        if (listener != null) listener.onSelectedChanged(this, selected.getTimeInMillis());
    }
}
