package callbacks

import dh.DrawPath
import dh.PathStyle

/** Results a dialog hands back to the screen that opened it; a screen overrides the ones its dialogs send. */
interface ActivityCallbacks {
    fun onIndexChanged(index: Int) {}
    fun onToggled(enabled: Boolean) {}
    fun onNothing() {}
    /** true: open the unlearned lesson; false: stay. */
    fun onVisibilityChanged(visible: Boolean) {}
    fun onUnlearnDialogResult(confirmed: Boolean) = onVisibilityChanged(confirmed)
    fun onReviewDialogResult(confirmed: Boolean) {}
    fun onRatingConfirmed(confirmed: Boolean) {}
    fun onRatingSelected(stars: Int) {}
    fun onDismissed(confirmed: Boolean) = onVisibilityChanged(confirmed)
    fun onFinished() {}
    fun setResultData(resultMap: LinkedHashMap<DrawPath?, PathStyle?>?, hasResult: Boolean) {}
}
