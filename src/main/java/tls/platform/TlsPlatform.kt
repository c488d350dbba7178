/*
 * Names OkHttp's Conscrypt platform and base Platform classes in this package.
 */
package tls.platform

typealias ConscryptProvider = okhttp3.internal.platform.ConscryptPlatform
typealias TlsPlatform = okhttp3.internal.platform.Platform
