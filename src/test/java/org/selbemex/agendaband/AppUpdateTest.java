/*
 * Drives the module's app-update functions end to end against a local HTTP server that serves a
 * small byte payload. A wrong hash is tried first: it must be rejected and leave nothing to
 * install. The update is then prepared with the right SHA-256 in upper case. The prepared file is
 * checked with verifyPrivateFile, including a wrong size and a path that climbs out of the files
 * directory. The install step is last, and the test asserts on the Intent it starts. The server is
 * stopped in finally, so a failed assertion does not leave the port bound.
 */
package org.selbemex.agendaband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class AppUpdateTest extends ModuleFixture {

    @Test
    public void anUpdateWithTheRightHashIsPreparedVerifiedAndHandedToTheInstallerAWrongHashIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "the new app".getBytes(StandardCharsets.UTF_8);
        // The expected hash is lowercase hex. The prepare call below passes it upper-cased and
        // expects the lowercase form back, so hex case must not matter to the comparison.
        String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(apk));
        // Port 0 lets the system pick a free loopback port; the real port is read back through
        // getAddress when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/app.apk";
            // A 64-character hash other than the payload's: the rejection must leave nothing
            // prepared, as the next assertion checks.
            assertEquals("UPDATE_HASH_MISMATCH", rejection("prepareAppUpdate", url, "00".repeat(32)));
            assertEquals("NO_PREPARED_UPDATE", rejection("installPreparedUpdate"));

            Map<String, Object> prepared = call("prepareAppUpdate", url, sha256.toUpperCase());
            // sizeBytes comes back as a Long, hence the cast of the array length.
            assertEquals(List.of(sha256, (long) apk.length), List.of(prepared.get("sha256"), prepared.get("sizeBytes")));
            Object fileUri = prepared.get("fileUri");
            assertEquals(true, call("verifyPrivateFile", fileUri, sha256, apk.length).get("verified"));
            Map<String, Object> wrongSize = call("verifyPrivateFile", fileUri, sha256, apk.length + 1);
            // With the size off by one, each check is reported separately: size fails, hash still
            // matches, and verified is false.
            assertEquals(List.of(false, false, true), List.of(wrongSize.get("verified"), wrongSize.get("sizeMatches"), wrongSize.get("hashMatches")));
            // Refused with FILE_NOT_PRIVATE even though the path text begins with the files
            // directory, because the '..' steps lead out of it.
            assertEquals("FILE_NOT_PRIVATE", rejection("verifyPrivateFile", app.getFilesDir() + "/../../x", sha256, 1));

            call("installPreparedUpdate");
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://" + app.getPackageName() + ".agendaband.update/agendaband-update.apk", install.getDataString());
            // The installer can read the APK through the content URI only if the read-permission
            // grant flag is set on the Intent.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            server.stop(0);
        }
    }
}
