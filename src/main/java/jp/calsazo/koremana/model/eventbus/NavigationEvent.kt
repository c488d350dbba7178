/*
 * Event value carrying an integer screen, 0 when not given.
 */
package jp.calsazo.koremana.model.eventbus

data class NavigationEvent(val screen: Int = 0)
