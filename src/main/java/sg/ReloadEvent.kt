package sg

/** The reload event under the name the notice list posts. */
typealias ReloadEvent = app.event.ReloadEvent
