package app.event

/** Posted by SettingsFragment: the chosen courses may have changed. */
class ReloadCourseEvent
