/*
 * On confirm, sends a JSON body naming the app to the deleteConnectedApp endpoint through
 * RequestExecutor, using the fragment's presenter, and SendAppNameCallback handles the reply.
 */
package connect

import android.support.v4.media.RequestBodies
import app.api.RestClient
import app.prefs.ConfirmDialogListener
import http.MediaTypes
import http.RequestBody
import org.json.JSONObject
import presenter.SendAppNameCallback
import request.RequestExecutor

class ConnectRequestListener(val fragment: ConnectAppFragment) : ConfirmDialogListener {

    override fun onConfirm() {
        val presenter = fragment.presenter
        // When the fragment has no presenter yet, the request is not sent and nothing is reported.
        if (presenter != null) {
            val json = JSONObject()
            json.put("app_name", "study_cast")
            val requestBody = RequestBodies.create(
                MediaTypes.Companion,
                "application/json; charset=utf-8",
                RequestBody.Companion,
                json.toString()
            )
            RequestExecutor.execute(presenter, RestClient.create().deleteConnectedApp(requestBody), SendAppNameCallback(presenter))
        }
    }

    override fun onCancel() {

    }
}
