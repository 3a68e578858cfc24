package com.torravel.foreign.measure.view.view

/** Told each steady weight the scale sends. */
interface MeasureViewListener {
    fun onWeightReceived(mac: String, weight: Double)
}
