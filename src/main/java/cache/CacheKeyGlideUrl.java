/*
 * Gives Glide a cache key chosen by the usePathKey flag: either the full URL or only its path, so
 * with the flag set, URLs that share a path but differ in host or query share one cache entry.
 */
package cache;

import com.bumptech.glide.load.model.GlideUrl;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 *  重写缓存的目的实现自定义的缓存key
 */
public class CacheKeyGlideUrl extends GlideUrl {
    private String url;
    private boolean usePathKey;

    public CacheKeyGlideUrl(String url, boolean usePathKey) {
        super(url);
        this.url = url;
        this.usePathKey = usePathKey;
    }

    @Override
    public String getCacheKey() {
        return buildCacheKey(url);
    }

    private String buildCacheKey(Object obj) {
        String cacheKey = null;
        // Only strings starting with "http" get a key; null, empty or other input leaves cacheKey
        // null.
        if ((obj instanceof String) && TStringUtils.isNotEmpty(obj.toString()) && obj.toString().startsWith("http")) {
            try {
                if (usePathKey) {
                    URI uri = new URI(obj.toString());
                    String key = uri.getPath();
                    // Each slash becomes an underscore, so the path "/img/a.png" gives
                    // "_img_a.png".
                    cacheKey = key.replaceAll("/", "_");
                } else {
                    cacheKey = obj.toString();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // A URL that cannot be parsed as a URI falls back to the full string as its key.
                cacheKey = obj.toString();
            }
        }
        return cacheKey;
    }
}
