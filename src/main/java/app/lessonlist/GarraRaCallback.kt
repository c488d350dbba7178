/*
 * Declares the events the pack list sends back to its host, from range taps and exercise starts to
 * edits and deletions; GarraRaAdapter hands an implementation to its click actions.
 */
package app.lessonlist

interface GarraRaCallback {
    fun onRangeTapped(position: Int)
    fun onPackClosed()
    /**
     * The default arguments here apply to every caller, since Kotlin overrides cannot declare
     * their own.
     */
    fun onExerciseStarted(position: Int, isSelected: Boolean?, id: String, packTitle: String, measure: Int = 0, rate: Int? = null)
    fun onExerciseOpened(position: Int, isSelected: Boolean?, id: String, packTitle: String, measure: Int, startAt: String? = null, endAt: Int? = null, rate: String? = null)
    fun onAiRequested()
    fun onEditRequested()
    fun onRangeToggled(position: Int, isToggled: Boolean)
    fun onPackEdited(isSelected: Boolean?,id: String, packTitle: String, position: Int, tabTitle: String, measure: Int? = null
                    , startAt: String? = null, endAt: Int, rate: Int, count: Int)
    fun onPackDeleted(position: Int)

    // Optional hooks; implementers may leave them as no-ops.
    fun onPackOpened(packId: String, packTitle: String) {}
    fun onPackShown(packId: String, packTitle: String) {}
}
