package app.ui.contract

/** Marker of the SleepHistory screen's presenter. */
interface SleepHistoryContract
