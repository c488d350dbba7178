/*
 * Sets up TLS on Conscrypt sockets. configureTls turns on session tickets and SNI when a hostname
 * is given, then sets the ALPN names, and getSelectedProtocol reads back the negotiated protocol.
 * Sockets that are not Conscrypt are left unchanged and report null.
 */
package tls.alpn

import httpclient.Protocol
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import tls.platform.ConscryptProvider
import tls.platform.TlsPlatform

internal object ConscryptSocketAdapter : SocketAdapter {

  override fun isSupported(): Boolean = ConscryptProvider.isSupported

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    return if (isConscrypt(socket)) {
      Conscrypt.getApplicationProtocol(socket)
    } else {
      null
    }
  }

  override fun isConscrypt(socket: SSLSocket): Boolean =
    Conscrypt.isConscrypt(socket)

  override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    if (isConscrypt(socket)) {
      // Enable SNI and session tickets.
      if (hostname != null) {
        Conscrypt.setUseSessionTickets(socket, true)
        Conscrypt.setHostname(socket, hostname)
      }

      // Enable ALPN.
      val names = TlsPlatform.alpnProtocolNames(protocols).toTypedArray()
      Conscrypt.setApplicationProtocols(socket, names)
    }
  }
}
