package cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: Glide caches an image under its URL, or under its path alone when asked. */
@RunWith(RobolectricTestRunner.class)
public class CacheKeyGlideUrlTest {

    @Test
    public void cacheKeyIsUrlOrPath() {
        String url = "https://img.example.com/chat/2026/a.png?token=abc";
        assertEquals(url, new CacheKeyGlideUrl(url, false).getCacheKey());
        // Path-only keys drop the host and query and turn slashes into underscores. A changed
        // token then still hits the same cache entry.
        assertEquals("_chat_2026_a.png", new CacheKeyGlideUrl(url, true).getCacheKey());
    }
}
