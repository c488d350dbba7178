package app.garrara

import app.api.RestClient
import app.network.RequestExecutor
import app.prefs.ConfirmDialogListener
import app.presenter.PackEditCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Confirm dialog callback. */
class CreatePackConfirm(private val owner: EditPackFragment) : ConfirmDialogListener {
    /**
     * Does nothing without a pageController. With isHomework set, it posts a createPack with
     * source 1 and the pack id. Otherwise it fetches the pack by id.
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
                if (isReload) RestClient.RestServiceFactory.createService().createPack(
                    json.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                ) else RestClient.RestServiceFactory.createService().getPack(id),
                PackEditCallback(it, id, isReload)
            )
        }
    }

    override fun onCancel() {}
}
