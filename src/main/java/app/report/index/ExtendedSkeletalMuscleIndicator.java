/*
 * Reuses SkeletalMuscleIndicator unchanged, only forwarding the context to it.
 */
package app.report.index;

import android.content.Context;

/**
 * 骨骼肌-扩展指标
 */
public class ExtendedSkeletalMuscleIndicator extends SkeletalMuscleIndicator {

	public ExtendedSkeletalMuscleIndicator(Context context) {
		super(context);
	}
}
