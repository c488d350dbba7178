package app.profile.edit

import android.view.View

/** The school part shared by the profile edit and profile setup forms, as their field listeners use it. */
interface ProfileForm {
    fun findCachedViewById(id: Int): View?
    fun setSpecialityEnabled(isEnable: Boolean)
    /** No university matches the typed name: the chosen university is dropped. */
    fun resetUniversity()
}
