// Stand-in for the video proxy cache library's server (library not served by a registry here).
package com.sytenix.videocache;

import android.content.Context;
import android.net.Uri;

import com.sytenix.videocache.file.FileNameGenerator;
import com.sytenix.videocache.headers.HeaderInjector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * A local HTTP server on 127.0.0.1: a proxy URL names the original URL; the first request fetches
 * it (with the injected headers) into the cache folder, every request is served from that file
 * (byte ranges too). The folder is kept within the size and file-count limits, oldest use first.
 */
public class HttpProxyCacheServer {

    private final File cacheDir;
    private final long maxSize;
    private final int maxCount;
    private final HeaderInjector headerInjector;
    private final FileNameGenerator fileNameGenerator;
    private final ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxSize = builder.maxSize;
        maxCount = builder.maxCount;
        headerInjector = builder.headerInjector;
        fileNameGenerator = builder.fileNameGenerator;
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("proxy cache server can't start", e);
        }
        Thread accept = new Thread(this::acceptLoop, "video-proxy-cache");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * The cached file's URI once fully cached (when allowed), else the local proxy URL.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (allowCachedFileUri && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private File cacheFile(String url) {
        // Without a generator, the file name is the URL's hex hash code, unlike the library's MD5
        // names. Two URLs with equal hash codes therefore share one file.
        String name = fileNameGenerator != null ? fileNameGenerator.generate(url) : Integer.toHexString(url.hashCode());
        return new File(cacheDir, name);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            long start = 0;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    start = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
                }
            }
            String url = URLDecoder.decode(request[1].substring(1), "UTF-8");
            OutputStream out = s.getOutputStream();
            File file;
            try {
                file = fetch(url);
            } catch (IOException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long length = file.length();
            String head = (start > 0 ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (length - 1) + "/" + length + "\r\n"
                    : "HTTP/1.1 200 OK\r\n") + "Accept-Ranges: bytes\r\nContent-Length: " + (length - start) + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            try (InputStream data = new FileInputStream(file)) {
                data.skip(start);
                copy(data, out);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole file is downloaded under this lock before any byte is served, so one download
     * holds up every other request. The library instead streams data while it caches.
     */
    private synchronized File fetch(String url) throws IOException {
        File file = cacheFile(url);
        if (!file.exists()) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headerInjector != null) {
                for (Map.Entry<String, String> header : headerInjector.addHeaders(url).entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File part = new File(cacheDir, file.getName() + ".download");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
            trim(file);
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    private void trim(File keep) {
        File[] files = cacheDir.listFiles();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (total <= maxSize && count <= maxCount) {
                break;
            }
            long size = f.length();
            if (!f.equals(keep) && f.delete()) {
                total -= size;
                count--;
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxSize = 512L * 1024 * 1024;
        private int maxCount = Integer.MAX_VALUE;
        private HeaderInjector headerInjector;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            cacheDir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCount = count;
            return this;
        }

        public Builder headerInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
