/*
 * Turns the server's reply to a pack rename or removal into calls on the controller's view:
 * onLoading on subscribe, one result call on success, onError2 on failure and onComplete at the
 * end.
 */
package app.packedit

import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/**
 * Result of renaming (title given) or removing (title null) a pack: the view hears
 * showRangeSelected(title, packId, isHomework) or onSelectionChanged(packId, isHomework).
 */
class PackEditCallback(
    private val controller: PackEditController,
    private val title: String?,
    private val packId: String,
    private val isHomework: Boolean
) : RequestCallback {
    /**
     * The remove form: title stays null, so a successful reply ends in onSelectionChanged.
     */
    constructor(controller: PackEditController, packId: String, isHomework: Boolean) : this(controller, null, packId, isHomework)

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) = controller.view.onLoading()

    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        when {
            // Any code other than 200 goes to onSuccess with the server's message and code,
            // whichever form this is.
            res.code != 200 -> controller.view.onSuccess(res.message, res.code)
            title != null -> controller.view.showRangeSelected(title, packId, isHomework)
            else -> controller.view.onSelectionChanged(packId, isHomework)
        }
    }

    override fun onError(t: Throwable) = controller.view.onError2(t)

    override fun onFinished() = controller.view.onComplete()
}
