package zh

import okhttp3.MediaType
import okio.BufferedSink

/** A request body (okhttp3.RequestBody); `a` is the factory token callers hand to the body helpers. */
abstract class a0_2 : okhttp3.RequestBody() {
    class a_2

    companion object {
        @JvmField val a = a_2()
    }
}

/** A body of fixed bytes with its media type. */
open class z_2(private val type: MediaType?, private val bytes: ByteArray) : a0_2() {
    override fun contentType(): MediaType? = type
    override fun contentLength(): Long = bytes.size.toLong()
    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }
}

/** Media-type token (okhttp3.MediaType's companion). */
class s_2 {
    companion object {
        @JvmField val f = s_2()
    }
}
