package app.events

/** The tab event under the name the curriculum tab listens to (SettingsFragment posts the model one). */
typealias TabEvent = jp.calsazo.koremana.model.eventbus.TabEvent
