package app.ui.contract

/** Marker of the BraceletHome screen's presenter. */
interface BraceletHomeContract
