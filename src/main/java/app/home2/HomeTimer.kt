package app.home2

import app.presenter.UsageTimer

/** The one study-time clock of the curriculum tab: whether it runs and what it measures. */
class HomeTimer {
    var isRunning = false
    var usageTimer: UsageTimer? = null

    companion object {
        @JvmStatic var instance: HomeTimer? = null
    }
}
