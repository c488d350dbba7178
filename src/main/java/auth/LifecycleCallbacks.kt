package auth

/** The re-login presenter as seen by the user loader that refreshes the app user after a sign-in. */
interface LifecycleCallbacks {
    fun onResume()
    fun onStop()
    /** The app user was reloaded; its access token is handed on. */
    fun onIdChanged(schoolCode: String?)
}
