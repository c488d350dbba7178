/*
 * Loads the option lists of a school form through the token-only client and passes each one to the
 * view as a typed ArrayList. Every request goes through list, which sends a 200 reply's data list
 * to its handler and treats a missing list as empty. The same helper reports other codes through
 * onApiError and thrown errors through onError. The code setters ignore null or blank codes, so
 * clearing a choice sends no request.
 */
package presenter

import app.api.RestClient
import app.contract.SetupProfileView
import io.reactivex.Single
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import request.RequestExecutor

/** Loads the lists of a school form: prefectures, then the schools of a prefecture, then a university's specialities. */
class SchoolSelectionCallback(val view: SetupProfileView) : RequestExecutor {

    fun load() = list(RestClient.apiTokenOnly().getPrefectures()) { view.onPrefecturesLoaded(it.filterIsInstance<PrefecturesDTO>().toCollection(ArrayList())) }

    fun start() = load()

    /** The high schools of [prefectureId]; without one the form starts from the prefectures. */
    fun loadSchools(prefectureId: String? = null) = if (prefectureId == null) load() else loadHighSchools(prefectureId)

    fun loadHighSchools(prefectureId: String?) =
        list(RestClient.apiTokenOnly().getHighSchools(prefectureId, null)) { view.onHighSchoolsLoaded(schools(it)) }

    fun loadUniversities(prefectureId: String?) =
        list(RestClient.apiTokenOnly().getUniversities(prefectureId, null)) { view.onUniversitiesLoaded(schools(it)) }

    fun setHighSchoolPrefectureCode(code: String?) {
        if (!code.isNullOrBlank()) loadHighSchools(code)
    }

    fun setUniversityPrefectureCode(code: String?) {
        if (!code.isNullOrBlank()) loadUniversities(code)
    }

    /** The specialities of university [code]. */
    fun setUniversityCode(code: String?) {
        if (code.isNullOrBlank()) return
        list(RestClient.apiTokenOnly().getSpecialities(code)) { view.onSpecialitiesLoaded(it.filterIsInstance<SpecialityDTO>().toCollection(ArrayList())) }
    }

    /**
     * Keeps only the SchoolDTO items, so anything else in the reply list is dropped instead of
     * failing a cast.
     */
    private fun schools(items: List<*>) = items.filterIsInstance<SchoolDTO>().toCollection(ArrayList())

    private fun list(call: Single<*>, done: (List<*>) -> Unit) = execute(call, object : RequestCallback {
        override fun onSuccess(s: Any) {
            val res = s as ResultResponse<*>
            // A 200 reply whose data is not a list yields an empty list, so the view gets an empty
            // ArrayList rather than nothing.
            if (res.code == 200) done(res.data as? List<*> ?: emptyList<Any>()) else view.onApiError(res.message, res.code)
        }
        override fun onError(t: Throwable) = view.onError(t)
    })
}
