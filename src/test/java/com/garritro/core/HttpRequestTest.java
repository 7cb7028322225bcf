/*
 * Starts an HTTP server on the loopback address before each test and stops it after. The server
 * sends a PNG for paths ending ".png" and a two-line text for ".txt". For "/cut" it sends one line
 * and then breaks off, and any other path gets a 404. Each test passes one request type through
 * fetch, which hands the callback and URL to execute and then drives the Robolectric main looper
 * until a result arrives. The tests then check the id, the success flag and the decoded contents
 * in the response.
 */
package com.garritro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.util.Pair;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The three HTTP requests against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Made fresh in setUp for each test. Port 0 lets the system pick a free port, which fetch
     * reads back to build its URLs.
     */
    private HttpServer mServer;
    private byte[] mPng;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the module's working directory, so setUp fails when the tests
        // run from anywhere else.
        mPng = Files.readAllBytes(Paths.get("src/main/res/drawable/reuters.png"));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cut")) {
                // A length of 0 asks for a chunked body of unknown length, so the client has
                // already received headers and part of the body when the handler throws below.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write("line one\n".getBytes(StandardCharsets.UTF_8));
                exchange.getResponseBody().flush();
                throw new IllegalStateException("The connection drops before the body ends");
            }
            // The body is chosen by path suffix, and null stands for "not found".
            byte[] body = path.endsWith(".png") ? mPng : path.endsWith(".txt") ? "line one\nline two".getBytes(StandardCharsets.UTF_8) : null;
            // A length of -1 tells the server there is no body at all, which goes with the 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                if (body != null) {
                    output.write(body);
                }
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void aStringRequestHandsBackItsIdAndTheText() {
        // A distinct String instance lets assertSame prove that the request's own id object comes
        // back, not merely an equal one.
        String id = new String("request one");
        HttpResponse<String> response = fetch(new StringHttpRequest(id), "/notes.txt");

        assertSame(id, response.getId());
        assertTrue(response.isSuccess());
        // The server sends no final newline, yet the text comes back ending in "\n".
        assertEquals("line one\nline two\n", response.getFileContents());
    }

    @Test
    public void aBitmapRequestDecodesTheImage() {
        HttpResponse<Bitmap> response = fetch(new BitmapHttpRequest(), "/logo.png");

        assertTrue(response.isSuccess());
        assertEquals(96, response.getFileContents().getWidth());
        assertEquals(64, response.getFileContents().getHeight());
    }

    @Test
    public void aFileRequestSavesIntoDownloads() throws Exception {
        HttpResponse<Uri> response = fetch(new FileHttpRequest(), "/files/report.txt");

        // The file is expected in the public Downloads folder, named after the last segment of the
        // URL path.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        assertTrue(response.isSuccess());
        assertEquals(Uri.parse("file://" + saved.getPath()), response.getFileContents());
        assertArrayEquals("line one\nline two".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFailedFetchIsUnsuccessful() {
        String id = new String("missing");
        HttpResponse<String> notFound = fetch(new StringHttpRequest(id), "/missing");
        assertSame(id, notFound.getId());
        assertFalse(notFound.isSuccess());
        assertNull(notFound.getFileContents());

        // A null path makes fetch pass a null URL to execute.
        HttpResponse<String> noUrl = fetch(new StringHttpRequest(), null);
        assertFalse(noUrl.isSuccess());

        HttpResponse<String> cut = fetch(new StringHttpRequest(id), "/cut");
        assertFalse(cut.isSuccess());
        assertNull(cut.getFileContents());
    }

    private <T> HttpResponse<T> fetch(HttpRequest<T> request, String path) {
        // A one-element array lets the lambda store the result, because captured locals must be
        // effectively final. Null here means that no result has arrived yet.
        Object[] response = new Object[1];
        IHttpRequestCallback<T> callback = result -> response[0] = result;
        String url = path == null ? null : "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
        request.execute(new Pair<>(callback, url));

        // The loop polls for at most ten seconds. Idling the main looper delivers anything posted
        // to it, and yield gives other threads a chance to run.
        long deadline = System.currentTimeMillis() + 10000;
        while (response[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        @SuppressWarnings("unchecked") HttpResponse<T> done = (HttpResponse<T>) response[0];
        // A timeout leaves the slot null, and the test then fails with this message instead of a
        // NullPointerException.
        assertTrue("No response arrived", done != null);
        return done;
    }
}
