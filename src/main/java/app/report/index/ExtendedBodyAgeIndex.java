package app.report.index;

import android.content.Context;

/**
 * Body age, indicator mode 2 (index): rated as the default, against the real age.
 */
public class ExtendedBodyAgeIndex extends BodyAgeIndex {

    public ExtendedBodyAgeIndex(Context context) {
        super(context);
    }
}
