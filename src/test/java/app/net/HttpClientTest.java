/*
 * Runs a local https server whose key pair keytool generates for the test, and checks that
 * HttpClient.get returns an empty string instead of the body. The device's default trust store
 * does not contain this certificate, so the download does not get through.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Downloads through HttpClient over https. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** A server whose self-made certificate the device does not trust gets no download through. */
    @Test
    public void untrustedCertificateIsRefused() throws Exception {
        File store = File.createTempFile("server", ".p12");
        // createTempFile leaves an empty file, which keytool would try to read as an existing
        // keystore, so it is deleted and keytool creates the file itself.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "secret").redirectErrorStream(true).start();
        // keytool's output is read to the end before waitFor, so the process cannot block on a
        // full output pipe.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        // The keys are already loaded in memory, so the file is removed at once.
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only the server's own key managers are set; null trust managers and randomness select
        // the defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back for the url.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            byte[] body = "package".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/fw/down.php?id=1";
            // The empty string is what get returns when the download fails.
            assertEquals("", HttpClient.get(url));
        } finally {
            // Stops at once, whether the assertion passed or threw.
            server.stop(0);
        }
    }
}
