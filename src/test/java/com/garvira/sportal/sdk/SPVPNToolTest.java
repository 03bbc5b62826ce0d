/*
 * Exercises SPVPNTool's gateway calls against a GatewaySession rule that records every request its
 * peer receives and the arguments passed to the shadowed native library. The fingerprint and PFX
 * tests run the call through gateway.offMain, because checkSSLFingerprint throws
 * NetworkOnMainThreadException on the main thread; file encryption is called directly on the test
 * thread. Each test first sets canned replies or result codes in peer.rpcResults,
 * ShadowLibSecurePortal.replies or ShadowLibSecurePortal.results. It then checks both the return
 * value and the parameters recorded for the method. rpcParams reads those parameters back out of
 * the peer's request log.
 */
package com.garvira.sportal.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.util.Base64;

import com.garvira.sportal.gateway.GatewaySession;
import com.garvira.sportal.jni.ShadowLibSecurePortal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The gateway crypto tools (fingerprint pinning, file encryption, PEM extraction). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPVPNToolTest {
    @Rule
    public final GatewaySession gateway = new GatewaySession();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the JSON parameters of the first logged request for method, or null when none was
     * sent. Requests are logged as "JRPC <method> <json>", and 6 is the five characters of "JRPC "
     * plus the space after the method. For "ssl_fingerprint_put" the JSON therefore starts at
     * index 6 + 19 = 25. Only the first match is read, so a method called twice shows its first
     * call's parameters.
     */
    private JSONObject rpcParams(String method) throws Exception {
        for (String r : gateway.peer.requests) {
            if (r.startsWith("JRPC " + method + " ")) {
                return new JSONObject(r.substring(6 + method.length()));
            }
        }
        return null;
    }

    @Test
    public void pinsAndChecksAnSslFingerprint() throws Exception {
        assertTrue(gateway.offMain(() -> SPVPNTool.putSSLFingerprint("gw.test", 8443, "AB:CD:EF")));
        JSONObject put = rpcParams("ssl_fingerprint_put");
        assertEquals("gw.test", put.getString("host"));
        // The port arrives as the string "8443", not as the int that was passed in.
        assertEquals("8443", put.getString("port"));
        assertEquals("AB:CD:EF", put.getString("fingerprint"));

        assertTrue(gateway.offMain(() -> SPVPNTool.checkSSLFingerprint("gw.test", 8443, "AB:CD:EF", "gw.test")));
        // The check goes to the native library's "message" entry, not to the gateway peer, so its
        // JSON is read from the shadow's recorded arguments.
        JSONObject check = new JSONObject(ShadowLibSecurePortal.argsOf("message").get(0));
        assertEquals("ssl_fingerprint_check", check.getString("msgid"));
        assertEquals("AB:CD:EF", check.getString("fingerprint"));

        // Setting the "message" result to 1 makes the next check return false, which is how a
        // mismatched fingerprint shows up.
        ShadowLibSecurePortal.results.put("message", 1);
        assertFalse(gateway.offMain(() -> SPVPNTool.checkSSLFingerprint("gw.test", 8443, "00:11", "gw.test")));
    }

    @Test
    public void aRefusedOrHostlessFingerprintIsNotPinned() throws Exception {
        // A nonzero _errcode in the RPC reply makes putSSLFingerprint return false.
        gateway.peer.rpcResults.put("ssl_fingerprint_put", new JSONObject().put("_errcode", 5));
        assertFalse(gateway.offMain(() -> SPVPNTool.putSSLFingerprint("gw.test", 443, "AB")));
        // The request count is taken before the empty-host call. This proves a blank host is
        // refused without any request reaching the peer.
        int sent = gateway.peer.requests.size();
        assertFalse(gateway.offMain(() -> SPVPNTool.putSSLFingerprint("", 443, "AB")));
        assertEquals(sent, gateway.peer.requests.size());
    }

    @Test
    public void aFingerprintIsNotPinnedWhenTheLocalProxyRefuses() throws Exception {
        // With the peer closed the local proxy cannot be reached, and the put returns false rather
        // than throwing.
        gateway.peer.close();
        assertFalse(gateway.offMain(() -> SPVPNTool.putSSLFingerprint("gw.test", 443, "AB")));
    }

    /**
     * Called directly on the test thread, which is Robolectric's main thread, the check must throw
     * instead of doing network work.
     */
    @Test(expected = NetworkOnMainThreadException.class)
    public void checkingAFingerprintOnTheMainThreadIsRefused() {
        SPVPNTool.checkSSLFingerprint("gw.test", 443, "AB", "gw.test");
    }

    @Test
    public void encryptsAndDecryptsAFileInPlaceWithItsCipherTail() throws Exception {
        File file = new File(context.getFilesDir(), "report.txt");
        Files.write(file.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        // The reply carries a cipher tail that the later decryption must send back.
        ShadowLibSecurePortal.replies.put("vspace_crypt_file", "{\"cipher_tail\":\"tail-1\"}");

        // An empty destination means encrypt in place, so the recorded src_file and dst_file must
        // match. The password travels Base64-encoded with NO_WRAP, and the first encryption sends
        // an empty cipher_tail.
        assertTrue(SPVPNTool.encryptFile(file.getPath(), "", "pw"));
        JSONObject enc = new JSONObject(ShadowLibSecurePortal.argsOf("vspace_crypt_file").get(0));
        assertEquals("1", enc.getString("encrypt"));
        assertEquals(enc.getString("src_file"), enc.getString("dst_file"));
        assertEquals("pw", new String(Base64.decode(enc.getString("password"), Base64.NO_WRAP)));
        assertEquals("", enc.getString("cipher_tail"));

        // A null destination also decrypts in place. The second recorded call must carry "tail-1"
        // from the encryption reply, so the tail is kept between the two calls.
        assertTrue(SPVPNTool.decryptFile(file.getPath(), null, "pw"));
        JSONObject dec = new JSONObject(ShadowLibSecurePortal.argsOf("vspace_crypt_file").get(1));
        assertEquals("0", dec.getString("encrypt"));
        assertEquals("tail-1", dec.getString("cipher_tail"));
        // the timestamped backups are gone once each step succeeded
        assertArrayEquals(new String[] {"report.txt"}, file.getParentFile().list((d, n) -> n.startsWith("report.txt")));
    }

    @Test
    public void aFailedEncryptionRestoresTheSource() throws Exception {
        File file = new File(context.getFilesDir(), "notes.txt");
        Files.write(file.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        // Result code 3 from the native call makes encryption fail, and the file must then hold
        // its original bytes again.
        ShadowLibSecurePortal.results.put("vspace_crypt_file", 3);

        // Here the destination is given explicitly and is the same path as the source.
        assertFalse(SPVPNTool.encryptFile(file.getPath(), file.getPath(), "pw"));
        assertEquals("plain", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void extractsThePemChainOfAPfx() throws Exception {
        String leaf = "-----BEGIN CERTIFICATE-----\nMIIleaf\n-----END CERTIFICATE-----\n";
        String ca = "-----BEGIN CERTIFICATE-----\nMIIca\n-----END CERTIFICATE-----\n";
        // The gateway lists each PEM as a Base64 string, leaf first and then CA. extractPEMs must
        // decode them back into text in that order.
        gateway.peer.rpcResults.put("sys_ssl_extract_pfx", new JSONObject().put("pem_base64", new JSONArray()
                .put(Base64.encodeToString(leaf.getBytes(), Base64.NO_WRAP))
                .put(Base64.encodeToString(ca.getBytes(), Base64.NO_WRAP))));
        // A few bytes are enough to compare the exact Base64 sent as pfx_base64.
        byte[] pfx = {0x30, (byte) 0x82, 0x01, 0x02};

        String[] pems = gateway.offMain(() -> SPVPNTool.extractPEMs(context, pfx, "pfx-pass"));
        assertArrayEquals(new String[] {leaf, ca}, pems);
        JSONObject params = rpcParams("sys_ssl_extract_pfx");
        assertEquals(Base64.encodeToString(pfx, Base64.NO_WRAP), params.getString("pfx_base64"));
        assertEquals("pfx-pass", params.getString("password"));

        // An error reply yields an empty array rather than null, so callers can read its length
        // directly.
        gateway.peer.rpcResults.put("sys_ssl_extract_pfx", new JSONObject().put("_errcode", 0x0200041A).put("_errmsg", "bad password"));
        assertEquals(0, gateway.offMain(() -> SPVPNTool.extractPEMs(context, pfx, "wrong")).length);
    }
}
