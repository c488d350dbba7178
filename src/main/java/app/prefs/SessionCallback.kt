package app.prefs

/** Marks a screen that takes part in the stored session (no callbacks of its own). */
interface SessionCallback
