package app.home2

/** Study-tab state that outlives one list screen: the pack waiting to be selected; reset after the lists change. */
class HomeTabState {
    var pendingPackId: String? = null

    fun reset() {
        pendingPackId = null
    }

    companion object {
        var instance: HomeTabState? = null
    }
}
