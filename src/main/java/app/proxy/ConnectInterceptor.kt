/*
 * Gets a codec from the transmitter's exchange finder, wraps it in a new exchange, and stores that
 * exchange in transmitter.h under a lock on transmitter.a. It then passes the request down the
 * chain with that exchange. Both checks run before any connection work starts.
 */
package app.proxy

import app.proxy.b_2
import di.f_2
import java.io.IOException
import okhttp3.internal.connection.RouteException
import zh.b0_2
import zh.r_2

/** Opens a connection to the target server and proceeds to the next interceptor.  */
object ConnectInterceptor : r_2 {

  override fun a(chain: f_2): b0_2 {
    val request = chain.f
    val transmitter = chain.c

    // Requests other than GET ask the finder for extensive health checks.
    val doExtensiveHealthChecks = request.c_3 != "GET"
    synchronized(transmitter.a) {
      check(!transmitter.m) { "released" }
      check(transmitter.h == null) {
        "cannot make a new request because the previous response is still open: please call response.close()"
      }
    }
    val exchangeFinder = transmitter.f!!
    val client = transmitter.n
    val codec = try {
      exchangeFinder.b(chain.h, chain.i, chain.j, client.W, doExtensiveHealthChecks).g(client, chain)
    } catch (e: RouteException) {
      // Both failure paths call exchangeFinder.e() before rethrowing, and a plain IOException is
      // rethrown wrapped in a RouteException.
      exchangeFinder.e()
      throw e
    } catch (e: IOException) {
      exchangeFinder.e()
      throw RouteException(e)
    }
    val exchange = b_2(transmitter, transmitter.o, transmitter.b, transmitter.f!!, codec)
    synchronized(transmitter.a) {
      transmitter.h = exchange
      transmitter.i = false
      transmitter.j = false
    }

    return chain.e(request, transmitter, exchange)
  }
}
