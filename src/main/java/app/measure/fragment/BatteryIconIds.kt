/*
 * Builds a fresh array on each invoke holding four battery drawable ids in order full, stand,
 * center, low.
 */
package app.measure.fragment

import cz.umax.uscale.R

internal object BatteryIconIds : () -> IntArray {
    override fun invoke(): IntArray {
        val array = IntArray(4)
        array[0] = R.drawable.battery_full
        array[1] = R.drawable.battery_stand
        array[2] = R.drawable.battery_center
        array[3] = R.drawable.battery_low
        return array
    }
}
