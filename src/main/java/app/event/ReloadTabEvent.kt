package app.event

/** Asks the home tab to reload the page it shows. */
class ReloadTabEvent
