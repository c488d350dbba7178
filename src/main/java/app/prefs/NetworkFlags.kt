package app.prefs

/** The connectivity state kept by NetworkMonitor. */
object NetworkFlags {
    val isConnected: Boolean get() = NetworkMonitor.isConnected
}
