/*
 * Exercises the networking layer end to end against a JDK HttpServer bound to a free local port.
 * It covers JkHttpProcessor posts (JSON body, custom header, typed and String callbacks, HTTP and
 * parse failures), its file download, and BaseRequest.execute with success, non-2xx and
 * refused-connection cases. setUp must register the application and initialise JkHttpProcessor
 * before any request is made. The server handler records each request into the shared seen map for
 * later asserts. Each test then blocks in await, which pumps the Robolectric main looper so that
 * queued callbacks can run.
 */
package com.zenreren.libnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.okhttp.ApiService;
import com.zenreren.libnetwork.okhttp.callback.IJkOkHttpCallback;
import com.zenreren.libnetwork.okhttp.request.BaseRequest;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.ConnectionPool;
import okhttp3.Request;

/** JkHttpProcessor over XUtilsHttpPorcessor, and BaseRequest, against a JDK HTTP server in the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpLayerTest {
    /**
     * Its keys match the fields of Bean, so a typed callback gets "1" and "ok", while a String
     * callback gets this exact text.
     */
    private static final String REPLY = "{\"ret_code\":\"1\",\"msg_desc\":\"ok\"}";
    private HttpServer server;
    private String host;
    /**
     * Written on the server's dispatcher thread and read on the test thread, hence synchronized;
     * each request overwrites the same keys, so only the latest request's values remain.
     */
    private final Map<String, String> seen = Collections.synchronizedMap(new HashMap<>());

    /**
     * Field names equal the reply's JSON keys; that match is what lets the typed callback fill
     * them.
     */
    public static class Bean {
        String ret_code;
        String msg_desc;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application is registered before JkHttpProcessor.init so the processor is built with
        // a usable context.
        AppGlobals.Companion.setApplication(app);
        JkHttpProcessor.init(new XUtilsHttpPorcessor(app));
        // Port 0 asks the OS for a free port and backlog 0 takes the system default, so parallel
        // runs do not collide.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("sppid", exchange.getRequestHeaders().getFirst("sppid"));
            seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            // The body is drained before the response is sent, so the client's upload has fully
            // arrived.
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            // Routing: /file.bin answers "file content", /missing answers REPLY with status 404,
            // and any other path answers REPLY with 200.
            byte[] out = (path.equals("/file.bin") ? "file content" : REPLY).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Built from the port actually bound, since 0 was requested.
        host = "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * stop(0) closes at once without waiting for open exchanges.
     */
    @After
    public void tearDown() { server.stop(0); }

    /** Runs the main looper (where replies are posted) until the condition holds, at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; each round runs every task already queued on
        // the paused main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Reached either when the condition holds or after the last round, so a timeout shows up
        // as this assertion failing.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void postSendsJsonBodyAndSppidAndParsesTheReply() throws Exception {
        String json = "{\"token\":\"t\",\"userid\":\"7\"}";
        Map<String, String> headers = Collections.singletonMap("sppid", "abc123");
        // The single entry's value is expected to arrive verbatim as the request body, as the body
        // assertion below checks.
        Map<String, String> params = Collections.singletonMap("", json);
        AtomicReference<Bean> bean = new AtomicReference<>();
        AtomicReference<String> text = new AtomicReference<>();
        JkHttpProcessor.getInstance().post(host + "/login/mobile", headers, params, new JkHttpCallback<Bean>() {
            @Override
            public void onReqSuc(Bean b) { bean.set(b); }
            @Override
            public void onReqFail(String msg) { }
        });
        await(() -> bean.get() != null);
        assertEquals("1", bean.get().ret_code);
        assertEquals("ok", bean.get().msg_desc);
        assertEquals("POST", seen.get("method"));
        assertEquals("abc123", seen.get("sppid"));
        assertTrue(seen.get("type"), seen.get("type").startsWith("application/json"));
        // The body must equal the JSON text byte for byte, so no form encoding or wrapping may be
        // applied.
        assertEquals(json, seen.get("body"));

        // The same request with a String type argument must hand back the raw reply, not a parsed
        // object.
        JkHttpProcessor.getInstance().post(host + "/x", headers, params, new JkHttpCallback<String>() {
            @Override
            public void onReqSuc(String s) { text.set(s); }
            @Override
            public void onReqFail(String msg) { }
        });
        await(() -> text.get() != null);
        assertEquals(REPLY, text.get());
    }

    @Test
    public void failedRequestReachesOnReqFailed() throws Exception {
        AtomicReference<String> failed = new AtomicReference<>();
        // Headers may be null; the 404 from /missing must end in onReqFailed with a message
        // starting "error:".
        JkHttpProcessor.getInstance().post(host + "/missing", null, Collections.singletonMap("", "{}"), new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String result) { }
            @Override
            public void onReqFailed(String msg) { failed.set(msg); }
        });
        await(() -> failed.get() != null);
        assertTrue(failed.get(), failed.get().startsWith("error:"));
        // a reply that is not JSON for the callback's type fails, not succeeds with null
        AtomicReference<String> unparsed = new AtomicReference<>();
        // /file.bin answers "file content", which cannot become a Bean, so the failure path must
        // run with an "errMsg:" prefix.
        JkHttpProcessor.getInstance().post(host + "/file.bin", null, Collections.singletonMap("", "{}"), new JkHttpCallback<Bean>() {
            @Override
            public void onReqSuc(Bean b) { unparsed.set("success"); }
            @Override
            public void onReqFail(String msg) { unparsed.set(msg); }
        });
        await(() -> unparsed.get() != null);
        assertTrue(unparsed.get(), unparsed.get().startsWith("errMsg:"));
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        // The target sits in the app cache directory, which Robolectric provides as a real
        // writable folder.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        AtomicReference<File> file = new AtomicReference<>();
        JkHttpProcessor.getInstance().download(host + "/file.bin", target.getPath(), new IJkDownloadCallback() {
            @Override
            public void downloadSuccess(File f) { file.set(f); }
            @Override
            public void downloadError(String msg) { }
            @Override
            public void downloadWait() { }
            @Override
            public void downloadStart() { }
            @Override
            public void downloadLoading(long total, long current, boolean isDownloading) { }
        });
        await(() -> file.get() != null);
        assertEquals("file content", new String(Files.readAllBytes(file.get().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void baseRequestExecuteReportsSuccessAndNon2xx() throws Exception {
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        get(host + "/x").addHeader("sppid", "s1").execute(callback(ok, null));
        get(host + "/missing").execute(callback(null, failed));
        // Both requests are in flight together, so this waits for both callbacks rather than one
        // after the other.
        await(() -> ok.get() != null && failed.get() != null);
        assertEquals(REPLY, ok.get());
        assertTrue(failed.get(), failed.get().startsWith("code:404"));
        // the 404's connection goes back to the pool
        ConnectionPool pool = ApiService.getOkHttpClient().connectionPool();
        await(() -> pool.connectionCount() == pool.idleConnectionCount());
        // a refused connection is reported on the main thread too
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the request below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AtomicReference<Thread> thread = new AtomicReference<>();
        get("http://localhost:" + closedPort + "/x").execute(new IJkOkHttpCallback() {
            @Override
            public void onSuccess(String result) { }
            @Override
            public void onFailed(String msg) { thread.set(Thread.currentThread()); }
        });
        await(() -> thread.get() != null);
        // The failure callback must run on the main looper's thread, not on the network thread
        // that saw the refusal.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    /**
     * A raw anonymous subclass whose request is a plain GET to mUrl, carrying whatever headers
     * addHeader set on the builder.
     */
    private static BaseRequest<?> get(String url) {
        return new BaseRequest(url) {
            @Override
            public Request generateRequest(Request.Builder builder) { return builder.url(mUrl).build(); }
        };
    }

    /**
     * Whichever reference is passed as null must never be called, since set on it would throw a
     * NullPointerException inside the callback.
     */
    private static IJkOkHttpCallback callback(AtomicReference<String> ok, AtomicReference<String> failed) {
        return new IJkOkHttpCallback() {
            @Override
            public void onSuccess(String result) { ok.set(result); }
            @Override
            public void onFailed(String msg) { failed.set(msg); }
        };
    }
}
