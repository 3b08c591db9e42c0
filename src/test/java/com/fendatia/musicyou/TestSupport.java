/*
 * Lets tests run the unchanged app against canned HTTP replies. A held certificate naming the
 * app's https hosts goes into a PKCS12 trust store, and the JVM's default SSL settings are pointed
 * at it. serve() then starts one plain and one TLS MockWebServer and registers them as the JVM's
 * http and https proxies, so every request reaches one dispatcher as "host/path?query". startApp
 * and tearDown bracket each test. idle, waitUntil, titles and row step the main looper and read
 * RecyclerView rows.
 */
package com.fendatia.musicyou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.utils.InstallFlags;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Starts the app from its launcher and stands in for the internet: a local server that answers
 * every host, http as a proxy and https as a trusted tunnel, through the JVM's proxy settings.
 */
public final class TestSupport {
    /**
     * Only these names are in the certificate. An https request to any other host fails hostname
     * verification against the TLS proxy.
     */
    private static final HeldCertificate CERT = new HeldCertificate.Builder()
            .addSubjectAlternativeName("freemp3.cloud")
            .addSubjectAlternativeName("api.jamendo.com")
            .addSubjectAlternativeName("www.google.com")
            .build();

    static {
        // Before any client of the app is created: they keep the trust they were built with.
        try {
            // The static block runs once per class loading, so one temporary trust store serves
            // every test in the JVM.
            File trustStore = File.createTempFile("trust", ".p12");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // load(null, null) creates an empty keystore. Without it setCertificateEntry throws
            // KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("local", CERT.certificate());
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                // PKCS12 needs a password to store. The same string is given as trustStorePassword
                // below.
                keyStore.store(out, "changeit".toCharArray());
            }
            // The trust store named here replaces the JVM's default one, so only the local
            // certificate is trusted for TLS.
            System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            // Any failure here makes the class unusable. Later references then get
            // NoClassDefFoundError instead of a half-set trust store.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Holds one app at a time. startApp replaces it without destroying the previous activity, so
     * tearDown handles only the last.
     */
    private static ActivityController<MainActivity> controller;
    private static final List<MockWebServer> servers = new ArrayList<>();

    public static MainActivity startApp() {
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // idle then runs what those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    public static ActivityController<MainActivity> controller() {
        return controller;
    }

    /** Answers each request by its host and path ("host/path?query"): http as a proxy, https through a tunnel. */
    public static void serve(Function<String, MockResponse> answer) throws Exception {
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse peek() { // the tunnel asks this before each CONNECT
                // UPGRADE_TO_SSL_AT_END makes the server switch the socket to TLS after replying
                // to the CONNECT. clearHeaders sends that reply without MockResponse's default
                // headers.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT requests get the same upgrade reply as peek(), so tunnels open whichever
                // method the server calls.
                if ("CONNECT".equals(request.getMethod())) {
                    return peek();
                }
                String path = request.getRequestLine().split(" ")[1]; // absolute through the http proxy
                String url = request.getHeader("Host") + path.substring(path.startsWith("/") ? 0 : path.indexOf('/', 8));
                MockResponse response = answer.apply(url);
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        };
        // Both servers share one dispatcher, so answer sees http and https requests alike.
        for (String scheme : new String[]{"http", "https"}) {
            MockWebServer server = new MockWebServer();
            if (scheme.equals("https")) {
                // The second argument, true, makes this server act as a tunnel proxy: it expects a
                // plain CONNECT first and starts TLS only afterwards.
                server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), true);
                server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1)); // keeps the Host header
            }
            server.setDispatcher(dispatcher);
            server.start();
            servers.add(server);
            // Calling serve again adds two more servers and points the proxies at the newest.
            // tearDown shuts down all of them.
            System.setProperty(scheme + ".proxyHost", server.getHostName());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
    }

    /** Closes the app and the server and puts the static flags back, after each test. */
    public static void tearDown() throws Exception {
        if (controller != null) {
            // The calls run in lifecycle order from the resumed state that setup() left.
            controller.pause().stop().destroy();
            controller = null;
        }
        for (MockWebServer server : servers) {
            server.shutdown();
        }
        servers.clear();
        for (String property : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            // Without clearing these, a later test that serves nothing would send its requests to
            // a closed port.
            System.clearProperty(property);
        }
        // Puts InstallFlags back to what every test expects at start: only useDefaultLayout is
        // true.
        InstallFlags.useDefaultLayout = true;
        InstallFlags.useFirstLayout = InstallFlags.useSecondLayout = InstallFlags.useThirdLayout = false;
        InstallFlags.installCommon = InstallFlags.allInstall = InstallFlags.scInstall = false;
        InstallFlags.singleYtubeInstall = InstallFlags.secondSearch = false;
    }

    public static void idle() {
        // Runs every main-looper task due now without moving the clock, so delayed posts stay
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10 seconds, because the awaited work happens on real
        // threads and sockets.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Results from background threads arrive as posts to the main looper. A paused looper
            // runs them only when idled, so the loop idles on every check.
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs work posted while the condition became true, such as a refresh queued
        // right after the last row.
        idle();
    }

    /** The titles of the rows a list shows, after it is laid out. */
    public static List<String> titles(Fragment page, int listId) {
        RecyclerView list = page.getView().findViewById(listId);
        // The exact 720 by 100000 px size lays out every row, with none recycled off-screen. For
        // example, 28 rows fit as long as each is under about 3571 px tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must hold a TextView with id tv_title. Otherwise findViewById gives null
            // and getText throws.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The row of a list at index, laid out by titles(). */
    public static View row(Fragment page, int listId, int index) {
        // titles() lays the list out first, so child index matches adapter position from 0 and the
        // child exists before it is clicked.
        titles(page, listId);
        return ((RecyclerView) page.getView().findViewById(listId)).getChildAt(index);
    }
}
