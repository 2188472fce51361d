/*
 * Holds one shared local proxy cache server for video playback and turns remote video URLs into
 * proxy URLs that go through it. The server is built lazily on the first getProxyServer call and
 * then kept in the singleton's field, so every later caller, through getProxyUrl2 or directly,
 * gets the same server. Each request through the proxy carries the common HTTP headers, and cached
 * files are named from the URL's fileKey query parameter when present.
 */
package cache;

import android.content.Context;
import android.net.Uri;

import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.videocache.HttpProxyCacheServer;
import com.sytenix.videocache.file.FileNameGenerator;
import com.sytenix.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public class ProxyCacheManager {

    /**
     * Null until the first getProxyServer call, then reused for the life of the singleton.
     */
    private HttpProxyCacheServer proxyServer;

    //单例模式，提供静态内部类单例
    public static ProxyCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The nested holder class creates the instance only when getInstance first reads INSTANCE.
     */
    static class Holder {
        static ProxyCacheManager INSTANCE = new ProxyCacheManager();
    }

    //构建共用代理缓存服务器
    private HttpProxyCacheServer buildProxyServer(Context context) {
        // The cache is capped at 1 GiB (1024 × 1024 × 1024 bytes) and 500 files.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024L * 1024 * 1024) // 1024 Mb
                .maxCacheFilesCount(500)
                .headerInjector(new HeaderInjector() {
                    @Override
                    public Map<String, String> addHeaders(String url) {
                        // The same common header set is returned for every URL; the url argument
                        // is not used.
                        return TOkhttpUtil.generateCommonHeader(new HashMap<>());
                    }
                })
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String url) {
                        Uri uri = Uri.parse(url);
                        String fileName = uri.getQueryParameter("fileKey");
                        if (TStringUtils.isNotEmpty(fileName)) {
                            fileName = fileName + ".mp4";
                        } else {
                            fileName = TStringUtils.stringToUUID(url) + ".mp4";
                        }
                        return fileName;
                    }
                })
                .build();
    }

    //构建代理地址
    public String getProxyUrl2(Context context, String videoUrl) {
        String proxyUrl = videoUrl;
        // Empty, null or non-http input is returned as given, so local paths play directly without
        // the proxy.
        if (TStringUtils.isNotEmpty(videoUrl) && videoUrl.startsWith("http")) {
            proxyUrl = ProxyCacheManager.getInstance().getProxyServer(context).getProxyUrl(videoUrl, true);
        }
        return proxyUrl;
    }

    //获取共用代理缓存服务器
    public HttpProxyCacheServer getProxyServer(Context context) {
        // The server is read from and stored on the singleton, not on this, and the context
        // matters only for the first build; later contexts are ignored.
        ProxyCacheManager instance = ProxyCacheManager.getInstance();
        HttpProxyCacheServer current = instance.proxyServer;
        if (current != null) {
            return current;
        }
        current = instance.buildProxyServer(context);
        instance.proxyServer = current;
        return current;
    }
}
