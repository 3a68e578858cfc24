package app.report.index;

import android.content.Context;

/**
 * Adds only a constructor forwarding the context to BodyAgeIndex.
 */
public class ScaleIndicator extends BodyAgeIndex {

	public ScaleIndicator(Context context) {
		super(context);
	}
}
