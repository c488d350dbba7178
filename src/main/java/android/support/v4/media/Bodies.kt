package android.support.v4.media

import http.RequestPayload

/** Builds a request body of the given media type from a JSON string (the token arguments are unused). */
object RequestBodies {
    @JvmStatic fun create(mediaType: Any?, type: String, body: Any?, json: String): RequestPayload = RequestPayload(type, json)
}

object OutlineHelpers {
    @JvmStatic fun createJsonBody(mediaType: Any?, type: String, body: Any?, json: String): RequestPayload = RequestPayload(type, json)
}
