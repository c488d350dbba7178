package profile

/** The profile form as the e-mail screens report back to it. */
interface ProfileListener {
    /** The e-mail address typed on the e-mail screen, to be sent with the profile. */
    fun showEmail(email: String)
    /** The e-mail screen closed: the registered state may have changed. */
    fun refreshEmailStatus()
}
