package app.event

/** Posted by SettingsFragment: settings closed: screens reload their data. */
class ReloadEvent
