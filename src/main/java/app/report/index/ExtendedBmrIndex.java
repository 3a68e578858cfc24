package app.report.index;

import android.content.Context;

/**
 * BMR, indicator mode 2 (index): rated as the default, against the reference for age and sex.
 */
public class ExtendedBmrIndex extends BmrIndex {

    public ExtendedBmrIndex(Context context) {
        super(context);
    }
}
