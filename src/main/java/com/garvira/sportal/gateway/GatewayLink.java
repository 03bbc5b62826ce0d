/*
 * Wraps a socket and its input and output streams so callers can read and write raw bytes to a
 * gateway. The static factories build either a direct TLS socket that is handshaken and
 * host-checked, or a plain socket that connects to a local proxy port taken from SPLibBridge,
 * after tunnel options are registered under the socket's local port. open() closes any earlier
 * connection, creates a socket through createSocket and caches its streams. read and write use
 * those cached streams, so they need a successful open or the socket constructor first, and
 * close() clears all three fields.
 */
package com.garvira.sportal.gateway;

import android.annotation.SuppressLint;
import android.net.VpnService;

import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.service.PortalSession;

import app.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class GatewayLink {
    public static final String SSL_ALG_ECC_SM1_SM3 = "ECC-SM1-SM3";
    public static final String SSL_ALG_ECC_SM4_SM3 = "ECC-SM4-SM3";
    public static final String SSL_ALG_RSA_SM1_SHA1 = "RSA-SM1-SHA1";
    public static final String SSL_ALG_RSA_SM4_SHA1 = "RSA-SM4-SHA1";
    /**
     * Connect timeout in milliseconds, used by both socket factories.
     */
    public static final int TIMEOUT = 90000;
    private Socket socket;
    private OutputStream output;
    private InputStream input;

    public GatewayLink() {
        socket = null;
        output = null;
        input = null;
    }

    /**
     * Adopts a socket that is already connected; a stream that cannot be fetched is logged and its
     * field stays null.
     */
    public GatewayLink(Socket s) {
        socket = s;
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (Exception err) {
            Logger.trace(err);
        }
    }

    @SuppressLint("TrulyRandom")
    public static SSLSocket createSSLSocket(String gateway, int port) {
        SSLSocket tls = null;
        Socket sock = null;
        try {
            // 缩短DNS解析缓存时间
            Security.setProperty("networkaddress.cache.ttl", "5");
            SSLContext ctx = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the platform's default ones.
            ctx.init(null, null, new SecureRandom());
            SSLSocketFactory socketFactory = ctx.getSocketFactory();
            sock = new Socket();
            sock.connect(new InetSocketAddress(gateway, port), TIMEOUT);
            // Layers TLS over the already connected plain socket; autoClose is true, so closing
            // tls also closes sock.
            tls = (SSLSocket) socketFactory.createSocket(sock, gateway, port, true);
            tls.startHandshake();
            // The handshake alone does not check the certificate's host name, so the default HTTPS
            // verifier is applied; a mismatch is thrown into the catch below, and the caller gets
            // null.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(gateway, tls.getSession())) {
                throw new SSLPeerUnverifiedException("Host name mismatch: " + gateway);
            }
        } catch (Exception err) {
            Logger.info(err.getLocalizedMessage());
            Logger.trace(err);
            // On any failure the connection is closed and null is returned; tls is closed in
            // preference to sock because closing it closes both.
            if (sock != null) {
                try {
                    (tls != null ? tls : sock).close();
                } catch (Exception err2) {
                    Logger.trace(err2);
                }
                tls = null;
            }
        }
        return tls;
    }

    public static Socket createSocket(String gateway, int port) {
        return createSocket(gateway, port, (String) null, false, 0, null);
    }

    /***
     * 获取SSL国密版本号。
     * @param sig_alg RSA-SM4-SHA1、ECC-SM1-SM3、ECC-SM4-SM3
     * @return 0: 标准TLS版本, 4: RSA-SM4-SHA1, 2: ECC-SM1-SM3/ECC-SM4-SM3
     */
    public static int getSSLSMXVersion(String sig_alg) {
        // Matching ignores case, so "ecc-sm4-sm3" gives 2; null or any other name gives 0.
        int smxVersion = 0;
        if (SSL_ALG_RSA_SM4_SHA1.equalsIgnoreCase(sig_alg)) {
            smxVersion = 4;
        } else if (SSL_ALG_ECC_SM1_SM3.equalsIgnoreCase(sig_alg) || SSL_ALG_ECC_SM4_SM3.equalsIgnoreCase(sig_alg)) {
            smxVersion = 2;
        }
        return smxVersion;
    }

    /**
     * Each resource is closed on its own with errors swallowed, and its field is nulled, so a
     * second call does nothing.
     */
    public void close() {
        if (null != input) {
            try {
                input.close();
            } catch (Exception ignore) {
            }
            input = null;
        }
        if (null != output) {
            try {
                output.close();
            } catch (Exception ignore) {
            }
            output = null;
        }
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
            socket = null;
        }
    }

    public boolean isClosed() {
        // Also true before any open and after close, because close nulls the field.
        return (null == socket) || socket.isClosed();
    }

    public boolean open(String gateway, int port, String localIP) {
        return open(gateway, port, localIP, false, 0, null);
    }

    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    public Socket socket() {
        return socket;
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        output.write(data, offset, length);
        // Flushes on every write so each chunk is sent at once rather than buffered.
        output.flush();
    }

    public static Socket createSocket(String gateway, int port, String localIP) {
        return createSocket(gateway, port, localIP, false, 0, null);
    }

    public boolean open(String gateway, int port, String localIP, boolean smx) {
        return open(gateway, port, localIP, smx, 0, null);
    }

    public int read(byte[] data, int offset, int length) throws IOException {
        return input.read(data, offset, length);
    }

    public static Socket createSocket(String gateway, int port, String localIP, boolean smx) {
        return createSocket(gateway, port, localIP, smx, 0, null);
    }

    /**
     * @param vpn 非空时用于保护该连接不经过VPN自身路由
     */
    public boolean open(String gateway, int port, String localIP, boolean smx, int aly_id, VpnService vpn) {
        // Drops any previous connection first so its streams and socket are not left open when the
        // fields are replaced.
        close();
        socket = createSocket(gateway, port, localIP, smx, aly_id, vpn);
        if (null != socket) {
            try {
                input = socket.getInputStream();
                output = socket.getOutputStream();
                return true;
            } catch (Exception err) {
                Logger.trace(err);
            }
            // Stream lookup failed, so the new socket is released and false is returned.
            close();
        }
        return false;
    }

    public static Socket createSocket(String gateway, int port, String localIP, boolean smx, int aly_id, VpnService vpn) {
        Socket sock = null;
        try {
            // The gateway address is only recorded here; the TCP connection itself goes to the
            // local proxy below.
            PortalSession.setVpnAddress(gateway, port, localIP); // 设置虚拟IP
            sock = new Socket();
            // Binds to an ephemeral port before connecting so the local port is known in advance,
            // because setTunnelOptions is keyed by it.
            sock.bind(new InetSocketAddress(0));
            if (smx) {
                // smx sets bit 0x10; for example, aly_id 0 with smx true becomes 0x10, which makes
                // the options call below run.
                aly_id |= 0x10;
            }
            if (aly_id != 0) {
                SPLibBridge.setTunnelOptions(0, sock.getLocalPort(), aly_id, null);
            }
            if (null != vpn) { // 防止该连接被VPN自身路由
                vpn.protect(sock);
            }
            // Connects to loopback on the port the native proxy reports, not to the gateway
            // itself.
            sock.connect(new InetSocketAddress("127.0.0.1", SPLibBridge.getProxyPort()), TIMEOUT);
        } catch (Exception err) {
            Logger.info(err.getLocalizedMessage());
            Logger.trace(err);
            // Any failure closes the half-built socket and returns null.
            if (sock != null) {
                try {
                    sock.close();
                } catch (Exception err2) {
                    Logger.trace(err2);
                }
                sock = null;
            }
        }
        return sock;
    }
}
