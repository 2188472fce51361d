/*
 * Creates the Logan module through its package, points setup at a MockWebServer, writes a line,
 * flushes it, and then lists and uploads today's log file. Promises are PromiseImpl objects whose
 * resolve and reject callbacks put the first argument into a blocking queue, so each answer is
 * read with poll. ShadowWritableNativeMap keeps the entries of the maps the module rejects with,
 * so the error code can be read on the JVM.
 */
package com.dalvetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 9: the Logan module, created through its package and called as JS calls it, logs to today's
 * file, lists it with its size and uploads it to the log server given in setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class, ShadowWritableNativeMap.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class ReactNativeLoganModuleTest {

    // Each test instance has its own server, started in setUp and shut down in tearDown.
    private final MockWebServer server = new MockWebServer();
    private ReactNativeLoganModule logan;
    // The date is formatted with Locale.US so the digits are ASCII. It is the key in the file info
    // and the date the upload names.
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        server.start();
        logan = (ReactNativeLoganModule) new ReactNativeLoganPackage().createNativeModules(new RnHost().context).get(0);
        // The key and IV are 16 characters each. The upload URL's path, /logupload, is checked on
        // the recorded request.
        logan.setup(JavaOnlyMap.of("aesKey", "0123456789abcdef", "aesIV", "fedcba9876543210",
                "url", server.url("/logupload").toString(), "product", "bridara", "productVersion", "8.8.9", "userId", "u42"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void logsListsAndUploadsTodaysFile() throws Exception {
        logan.logan(1, "order 8812 scanned");
        // The flush comes before listing, so the line is on disk and the file's size is above
        // zero.
        logan.loganFlush();
        BlockingQueue<Object> info = new ArrayBlockingQueue<>(1);
        // poll() has no timeout here, so this relies on allFilesInfo settling before it returns.
        // Otherwise files is null and hasKey throws.
        logan.allFilesInfo(new PromiseImpl(a -> info.add(a[0]), a -> info.add(a[0])));
        ReadableMap files = (ReadableMap) info.poll();
        assertTrue(files.hasKey(today));
        int size = files.getInt(today);
        assertTrue(size > 0);

        // The response is queued before the upload, because MockWebServer answers each request
        // with the next queued response.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        logan.uploadLogFile(today, 1, new PromiseImpl(a -> result.add(a[0]), a -> result.add(a[0])));
        // The promise resolves with the server's response body as it was sent.
        assertEquals("{\"code\":200}", result.poll(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/logupload", request.getPath());
        String body = request.getBody().readUtf8();
        // Each form part states its length: 7 is the length of "bridara", 10 of a yyyy-MM-dd date,
        // and 3 of "u42".
        assertTrue(body.contains("name=\"product\"\r\nContent-Length: 7\r\n\r\nbridara"));
        assertTrue(body.contains("name=\"logDate\"\r\nContent-Length: 10\r\n\r\n" + today));
        assertTrue(body.contains("name=\"userId\"\r\nContent-Length: 3\r\n\r\nu42"));
        // The file part is named today's date plus ".copy". Its length equals the size
        // allFilesInfo reported, so the upload carries a file as large as the listed one.
        assertTrue(body.contains("filename=\"" + today + ".copy\"\r\nContent-Type: application/octet-stream\r\nContent-Length: " + size + "\r\n"));
    }

    @Test
    public void serverErrorRejectsTheUpload() throws Exception {
        logan.logan(2, "x");
        logan.loganFlush();
        // An HTTP 500 must reject the promise, not resolve it.
        server.enqueue(new MockResponse().setResponseCode(500));
        BlockingQueue<Object[]> result = new ArrayBlockingQueue<>(1);
        // Each answer is tagged with "resolve" or "reject" so the test can tell which callback
        // ran.
        logan.uploadLogFile(today, 0, new PromiseImpl(a -> result.add(new Object[]{"resolve", a[0]}), a -> result.add(new Object[]{"reject", a[0]})));
        Object[] answer = result.poll(10, TimeUnit.SECONDS);
        assertEquals("reject", answer[0]);
        // The rejection's payload is a WritableNativeMap whose code entry is read through the
        // shadow.
        assertEquals("LOG_ERROR", ShadowWritableNativeMap.of(answer[1]).get("code"));
    }
}
