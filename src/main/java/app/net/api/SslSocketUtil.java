/*
 * Supplies an HttpClient LayeredConnectionSocketFactory built on the platform's default
 * SSLSocketFactory. connectSocket opens and connects a plain socket, then hands it to
 * createLayeredSocket. That method wraps the socket in TLS, narrows the protocols, completes the
 * handshake and checks the certificate against the host name before returning it. Each
 * getFixedSslFactory call makes a new factory, which HttpHelper.setSslSocketFactory can hand to
 * the client.
 */
package app.net.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.protocol.HttpContext;

/**
 * https连接：只用TLSv1.2/TLSv1.3，信任系统证书并校验主机名
 */
public class SslSocketUtil {
    /**
     * retainAll keeps this order, so where both are supported the enabled list is TLSv1.2 then
     * TLSv1.3.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.2", "TLSv1.3");

    public static LayeredConnectionSocketFactory getFixedSslFactory() {
        return new FixedSslFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
    }

    private static class FixedSslFactory implements LayeredConnectionSocketFactory {
        private final SSLSocketFactory socketFactory;
        private final HostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();

        FixedSslFactory(SSLSocketFactory socketFactory) {
            this.socketFactory = socketFactory;
        }

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // A socket passed in by the caller is reused; otherwise a new, unconnected one is
            // made.
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            // The certificate is verified against the host name, not the resolved address; only
            // the port comes from remoteAddress.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // autoClose is true, so closing the TLS socket also closes the plain socket beneath
            // it.
            SSLSocket sslSocket = (SSLSocket) socketFactory.createSocket(socket, target, port, true);
            List<String> protocols = new ArrayList<>(PROTOCOLS);
            // On a platform that supports only TLSv1.2 this leaves ["TLSv1.2"]; no older protocol
            // is ever enabled in its place.
            protocols.retainAll(Arrays.asList(sslSocket.getSupportedProtocols()));
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            // The handshake runs here so the session holds the peer certificates before the
            // verifier reads them.
            sslSocket.startHandshake();
            if (!hostnameVerifier.verify(target, sslSocket.getSession())) {
                // The socket is closed before throwing, so a rejected connection is not left open.
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Certificate does not match host " + target);
            }
            return sslSocket;
        }
    }
}
