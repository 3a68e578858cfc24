package app.ui.contract

/** Marker of the HeartHistory screen's presenter. */
interface HeartHistoryContract
