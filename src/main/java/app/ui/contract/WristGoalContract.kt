package app.ui.contract

/** Marker of the WristGoal screen's presenter. */
interface WristGoalContract
