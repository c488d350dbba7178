package tls.alpn

import httpclient.Protocol
import javax.net.ssl.SSLSocket

/**
 * Applies TLS options and reads the ALPN result for one socket provider.
 */
internal interface SocketAdapter {

  fun isSupported(): Boolean

  /**
   * Returns the negotiated protocol, or null if no protocol was negotiated.
   */
  fun getSelectedProtocol(socket: SSLSocket): String?

  fun isConscrypt(socket: SSLSocket): Boolean

  fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
