/*
 * Builds a new pulse pivoted on the view's centre on each invoke: shrink to 0.6, grow to 1.3, then
 * settle back to full size, ending at 1800 ms.
 */
package app.measure.fragment

import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

internal object ScaleAnimationSetFactory : () -> AnimationSet {
    override fun invoke(): AnimationSet {
        // true makes all three children share the set's interpolator.
        val animationSet = AnimationSet(true)

        val scaleAnimation = ScaleAnimation(1f, 0.6f, 
            1f, 0.6f, 
            Animation.RELATIVE_TO_SELF, 0.5f, 
            Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 1000L
        animationSet.addAnimation(scaleAnimation)

        // Starts at 500 ms, halfway through the shrink, so the two overlap until 1000 ms.
        val animationSet2 = ScaleAnimation(0.6f, 1.3f, 
            0.6f, 1.3f, 
            Animation.RELATIVE_TO_SELF, 0.5f, 
            Animation.RELATIVE_TO_SELF, 0.5f)
        animationSet2.startOffset = 500L
        animationSet2.duration = 1000L
        animationSet.addAnimation(animationSet2)

        // Runs from 1500 to 1800 ms, right after the grow ends.
        val animationSet3 = ScaleAnimation(1.3f, 1f, 
            1.3f, 1f, 
            Animation.RELATIVE_TO_SELF, 0.5f, 
            Animation.RELATIVE_TO_SELF, 0.5f)
        animationSet3.duration = 300L
        animationSet3.startOffset = 1500L
        animationSet.addAnimation(animationSet3)

        return animationSet
    }
}
