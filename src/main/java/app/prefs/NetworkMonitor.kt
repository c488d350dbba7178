package app.prefs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Keeps the connectivity state of the process up to date from CONNECTIVITY_CHANGE broadcasts. */
object NetworkMonitor {
    var connectivityManager: ConnectivityManager? = null
    var isConnected = false

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val info = connectivityManager?.activeNetworkInfo
            isConnected = info != null && info.isConnected
        }
    }
}
