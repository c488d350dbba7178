/*
 * Event value carrying a closeAddition flag that defaults to false.
 */
package jp.calsazo.koremana.model.eventbus

data class CustomEventVideo(var closeAddition: Boolean = false)
