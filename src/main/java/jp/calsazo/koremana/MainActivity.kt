/*
 * Sets up process-wide state when the app process starts. It stores itself and a FirebaseAnalytics
 * handle in companion fields, hooks NetworkMonitor up to connectivity broadcasts once, creates the
 * PreferenceStore singleton if there is none, and writes the subject list as JSON into
 * SessionStore. The lateinit companion fields hold values only after onCreate has run.
 */
package jp.calsazo.koremana

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.prefs.NetworkMonitor
import app.prefs.PreferenceStore
import app.prefs.SessionStore
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import jp.calsazo.koremana.model.LargeSubject
import jp.calsazo.koremana.model.Subject
import jp.co.benesse.stlike.R

class MainActivity : Application() {

    companion object {
        lateinit var analytics: FirebaseAnalytics
        /**
         * Set by InitActivity.startApp when a launch carries a lesson id; otherwise it keeps its
         * last value.
         */
        var startLessonId: String? = null
        lateinit var instance: MainActivity
        /**
         * Set to true by InitActivity.routeStart for a type "5" push.
         */
        var clearStack = false
        val mAppContext: MainActivity get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        analytics = FirebaseAnalytics.getInstance(this)

        // Start watching connectivity changes once per process
        if (NetworkMonitor.connectivityManager == null) {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            NetworkMonitor.connectivityManager = connectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // Seeds the flag from the current network, so it has a value before any broadcast
            // arrives.
            NetworkMonitor.isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
            registerReceiver(NetworkMonitor.receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }
        if (PreferenceStore.instance == null) {
            PreferenceStore.instance = PreferenceStore(this)
        }

        val largeSubject = LargeSubject(arrayListOf(
            Subject(this.resources.getString(R.string.text_math), 1),
            Subject(this.resources.getString(R.string.text_english), 2),
            Subject(this.resources.getString(R.string.text_japanese),  3)))
        // Rewritten on every process start, with names taken from the current string resources.
        SessionStore.getInstance().preferences.putString("LARGE_SUBJECT", Gson().toJson(largeSubject))
    }

}
