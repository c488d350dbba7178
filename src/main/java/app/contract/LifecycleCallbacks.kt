package app.contract

/** A screen that leaves for the start when its session is lost. */
interface LifecycleCallbacks {
    fun navigateHome()
}
