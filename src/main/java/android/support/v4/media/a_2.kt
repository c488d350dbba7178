package android.support.v4.media

import http.RequestPayload

object a_2 {
    /** A JSON request body of the given media type. */
    @JvmStatic fun j(mediaType: Any?, type: String, body: Any?, json: String): RequestPayload = RequestPayload(type, json)
}
