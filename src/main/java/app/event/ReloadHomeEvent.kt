package app.event

/** Posted by SettingsFragment: settings opened from home closed: home reloads. */
class ReloadHomeEvent
