/*
 * Adds only a constructor forwarding the context to BmrIndex.
 */
package app.report.index;

import android.content.Context;

public class GenericIndicator extends BmrIndex {

	public GenericIndicator(Context context) {
		super(context);
	}
}
