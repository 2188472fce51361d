// Stand-in for the video proxy cache library's request header hook (library not served by a registry here).
package com.sytenix.videocache.headers;

import java.util.Map;

public interface HeaderInjector {

    Map<String, String> addHeaders(String url);
}
