package app.ui.contract

/** Marker of the HeartRateInterval screen's presenter. */
interface HeartRateIntervalContract
