/*
 * Confirm handler that deletes the pack being edited: it sends either a homework delete with a
 * JSON body of source and pack_id, or a user-pack delete by id, and passes the response to
 * PackEditCallback with the same id and flag.
 */
package app.garrara

import app.api.RestClient
import request.RequestExecutor
import app.prefs.ConfirmDialogListener
import app.packedit.PackEditCallback
import org.json.JSONObject

/** Confirm dialog callback. */
class CreatePackConfirm(private val owner: EditPackFragment) : ConfirmDialogListener {
    /**
     * Does nothing without a pageController. Removes the homework pack (source 1) or the own pack.
     */
    override fun onConfirm() {
        owner.pageController?.also {
            val id = owner.initialPackId
            val isReload = owner.isHomework
            val json = JSONObject().apply {
                put("source", 1)
                put("pack_id", id)
            }
            RequestExecutor.RequestRunner.execute(
                it,
                if (isReload) RestClient.RestServiceFactory.createService().deleteHomework(app.packedit.jsonBody(json)) else RestClient.RestServiceFactory.createService().deleteUserPack(id),
                PackEditCallback(it, id, isReload)
            )
        }
    }

    override fun onCancel() {}
}
