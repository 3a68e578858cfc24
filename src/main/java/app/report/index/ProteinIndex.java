/*
 * Reuses all SkeletalMuscleIndicator behaviour and changes only the target labels, to low,
 * normality and high in that order.
 */
package app.report.index;

import android.content.Context;

import cz.umax.uscale.R;

public class ProteinIndex extends SkeletalMuscleIndicator {
    public ProteinIndex(Context context) {
        super(context);
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_hight)
        };
    }
}
