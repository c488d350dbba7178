/*
 * Event value carrying an integer tab, 0 when not given.
 */
package jp.calsazo.koremana.model.eventbus

data class TabEvent(val tab: Int = 0)
