package app.presenter

import app.api.RestClient
import app.contract.ReviewView
import app.prefs.SessionStore
import http.RequestPayload
import jp.calsazo.koremana.model.PopupReviewDTO
import jp.calsazo.koremana.model.ReviewDTO
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor
import request.RequestViewCallback

/**
 * Requests of the review screen and popups: posting the review (with the store visit the store button stored), (with
 * VisitStoreCallback) the store-visit state, the popup ask.
 */
class ReviewPresenter(val view: ReviewView) : RequestExecutor {

    fun postReview(rating: Int, comment: String, type: Int) {
        val body = JSONObject().put("rating", rating).put("comment", comment).put("type", type)
            .put("visit_store", SessionStore.getInstance().store.getInt(0, "VISIT_STORE"))
        execute(RestClient.apiTokenOnly().postReview(RequestPayload("application/json; charset=utf-8", body.toString())),
            object : RequestViewCallback(view) {
                override fun onDone(res: ResultResponse<*>) =
                    (res.data as? ReviewDTO)?.let(view::handleReviewResult) ?: view.onApiError(res.message, res.code)
            })
    }

    /** Asks whether the rating popup should show; a reply that asks goes to the view (a failed ask shows nothing). */
    fun requestReviewPopup() {
        execute(RestClient.apiTokenOnly().requestReviewPopup(), object : RequestCallback {
            override fun onSuccess(s: Any) {
                val flag = (s as ResultResponse<*>).data as? PopupReviewDTO
                if (s.code == 200 && flag != null) view.showPopupReview(flag)
            }
            override fun onError(t: Throwable) = t.printStackTrace()
        })
    }
}
