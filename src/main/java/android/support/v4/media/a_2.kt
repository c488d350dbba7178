package android.support.v4.media

import android.widget.TextView
import app.profilesetup.SetupProfileFragment
import http.RequestPayload

object a_2 {
    /** A JSON request body of the given media type. */
    @JvmStatic fun j(mediaType: Any?, type: String, body: Any?, json: String): RequestPayload = RequestPayload(type, json)

    /** After a profile choice changes: the register button is enabled only while the form is valid. */
    @JvmStatic fun n(fragment: SetupProfileFragment, register: TextView) {
        register.isEnabled = fragment.isFormValid()
    }
}
