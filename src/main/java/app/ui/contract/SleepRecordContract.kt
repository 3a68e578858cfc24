package app.ui.contract

/** Marker of the SleepRecord screen's presenter. */
interface SleepRecordContract
