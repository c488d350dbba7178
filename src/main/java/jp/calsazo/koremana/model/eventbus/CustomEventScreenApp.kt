/*
 * Immutable single-flag payload; isResultScreen is false unless set.
 */
package jp.calsazo.koremana.model.eventbus

data class CustomEventScreenApp(
    val isResultScreen: Boolean = false
)
