/*
 * A reflection adapter that takes three classes; only the socket class reaches the superclass.
 */
package tls.alpn

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

internal class SocketFactoryReflection(
  sslSocketClass: Class<in SSLSocket>,
  sslSocketFactoryClass: Class<in SSLSocketFactory>,
  paramClass: Class<*>
) : ReflectionSocketAdapter(sslSocketClass)
