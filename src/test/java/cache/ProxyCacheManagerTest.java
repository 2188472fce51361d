package cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: a video URL plays through the local proxy, which keeps the file under its fileKey for the next time. */
@RunWith(RobolectricTestRunner.class)
public class ProxyCacheManagerTest {

    @Test
    public void videoIsFetchedOnceThenServedFromTheCache() throws Exception {
        byte[] video = new byte[100_000];
        for (int i = 0; i < video.length; i++) {
            // Bytes follow i * 31 (truncated), so the body is not uniform, and the byte-for-byte
            // comparison would catch reordered or missing chunks.
            video[i] = (byte) (i * 31);
        }
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/media/clip.mp4", exchange -> {
            // One entry per origin request. The value is null if the header is missing.
            hits.add(exchange.getRequestHeaders().getFirst("sdkVersion"));
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        origin.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/media/clip.mp4?fileKey=v42&t=1";
            String proxied = ProxyCacheManager.getInstance().getProxyUrl2(context, url);
            assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));
            HttpURLConnection connection = (HttpURLConnection) new URL(proxied).openConnection();
            try (InputStream in = connection.getInputStream()) {
                assertArrayEquals(video, in.readAllBytes());
            }
            assertEquals(List.of("2.3.1.1"), hits); // fetched once, with the SDK's common headers

            // The cache file is named by the fileKey query value, v42, not by the URL path.
            File cached = new File(context.getCacheDir(), "video-cache/v42.mp4");
            assertEquals(video.length, cached.length());
            assertEquals("file://" + cached.getAbsolutePath(),
                    ProxyCacheManager.getInstance().getProxyUrl2(context, url.replace("t=1", "t=2")));
            assertEquals("/sdcard/a.mp4", ProxyCacheManager.getInstance().getProxyUrl2(context, "/sdcard/a.mp4"));
        } finally {
            // A delay of 0 stops the server at once, even if an assertion failed.
            origin.stop(0);
        }
    }
}
