/*
 * When a network is lost, calls the fragment's isOffline on the main thread after a 200 ms delay.
 */
package app.base

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

class NetworkWatcher(val fragment: BaseExerciseFragment) : ConnectivityManager.NetworkCallback(){
    override fun onLost(network: Network) {
        super.onLost(network)
            Handler(Looper.getMainLooper()).postDelayed({fragment.isOffline()}, 200)
    }
}
