/*
 * Gives OkHttp's Android socket adapter a module-internal name in this package.
 */
package tls.alpn

internal typealias ReflectionSocketAdapter = okhttp3.internal.platform.android.AndroidSocketAdapter
