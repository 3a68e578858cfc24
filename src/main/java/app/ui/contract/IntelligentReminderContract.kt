package app.ui.contract

/** Marker of the IntelligentReminder screen's presenter. */
interface IntelligentReminderContract
