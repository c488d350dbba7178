/*
 * Holds the reflected methods for session tickets, hostname and ALPN.
 */
package tls.alpn

import java.lang.reflect.Method

internal class SocketMethods(
  val setUseSessionTicketsMethod: Method,
  val setHostnameMethod: Method,
  val setAlpnProtocolsMethod: Method
)
