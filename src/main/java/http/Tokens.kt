package http

import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** Tokens handed to the body helpers (okhttp's MediaType / RequestBody companions). */
class MediaTypes { companion object }

class HttpBody { companion object }

class RequestBody { companion object }

class JsonMedia { companion object }

/** A JSON request body. */
class RequestPayload(type: String, json: String) : zh.z_2(type.toMediaTypeOrNull(), json.toByteArray())
