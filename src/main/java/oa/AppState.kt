package oa

/** The shared screen-state flags (one class: app.common.AppFlags). */
typealias AppState = app.common.AppFlags
