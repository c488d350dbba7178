package app.contract

import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.model.UserDTO

/** A school form as SchoolSelectionCallback reports to it; each form handles the lists it shows. */
interface SetupProfileView {
    fun onError(e: Throwable)
    /** The server refused a request with [code] and [message]. */
    fun onApiError(message: String?, code: Int?)
    fun onPrefecturesLoaded(list: ArrayList<PrefecturesDTO>) {}
    fun onHighSchoolsLoaded(list: ArrayList<SchoolDTO>) {}
    fun onUniversitiesLoaded(list: ArrayList<SchoolDTO>) {}
    fun onSpecialitiesLoaded(list: ArrayList<SpecialityDTO>) {}
    fun onMembersLoaded(list: List<MemberDTO>) {}
    fun onUserLoaded(user: UserDTO) {}
    fun onUserUpdated(user: UserDTO) {}
    fun onUserSaved(user: UserDTO) {}
    /** The profile was stored on the server; [user] is the updated user. */
    fun onProfileUpdated(user: UserDTO) {}
    fun onSaveStateChanged(isSaved: Boolean) {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onLoadingStarted() {}
    fun onRetry() {}
    fun onUserSynced(user: UserDTO) {}
    fun onSchoolListSaved(schoolList: ArrayList<SchoolDTO>) {}
}
