/*
 * Immutable connection result; the error fields default to an empty string or null.
 */
package jp.calsazo.koremana.model.eventbus

data class CustomEventConnectApp(
    val isConnected: Boolean = false,
    val errorConnect: String = "",
    val errorCode: Int? = null,
    val errorThrowable: Throwable? = null
)
