package app.ui.contract

/** Marker of the HeartRateDetection screen's presenter. */
interface HeartRateDetectionContract
