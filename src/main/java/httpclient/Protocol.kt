/*
 * Makes OkHttp's Protocol enum usable in this package under that name.
 */
package httpclient

typealias Protocol = okhttp3.Protocol
