package app.ui.contract

/** Marker of the AntiLost screen's presenter. */
interface AntiLostContract
