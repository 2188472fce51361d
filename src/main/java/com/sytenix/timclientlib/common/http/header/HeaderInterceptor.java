/*
 * Copies each outgoing request, sets the common headers on the copy, and passes it down the chain.
 */
package com.sytenix.timclientlib.common.http.header;

import com.sytenix.timclientlib.common.http.TOkhttpUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the SDK's common headers on every request.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any header of the same name already on the request, so the common
        // values win. The header map is fetched anew for each request.
        for (Map.Entry<String, String> header : TOkhttpUtil.generateCommonHeader(null).entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
