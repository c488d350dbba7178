package aa

import java.security.MessageDigest

/** SHA-256 of the UTF-8 bytes as lower-case hex (how type-1 member ids are stored and compared). */
fun String.toHash(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
