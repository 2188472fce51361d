/*
 * Wraps another OkHttp request body so that its upload reports progress. Length and media type
 * come from the wrapped body. writeTo pushes the wrapped body's bytes through a forwarding sink.
 * After each chunk is written, that sink posts the fraction written so far and the total length to
 * the callback on TCallBackUtil's main-thread handler.
 */
package com.sytenix.timclientlib.common.http.request;

import com.sytenix.timclientlib.common.http.TCallBackUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    private final RequestBody requestBody;
    /**
     * Gets onProgress(fraction, totalLength) on the main handler after every chunk that reaches
     * the underlying sink.
     */
    private TCallBackUtil callBack;
    /**
     * 构造函数，赋值
     *
     * @param requestBody 待包装的请求体
     * @param callback 进度回调
     */
    public ProgressRequestBody(RequestBody requestBody, TCallBackUtil callback) {
        this.requestBody = requestBody;
        this.callBack = callback;
    }

    /**
     * 重写调用实际的请求体的 contentLength
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写调用实际的请求体的 contentType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }


    /**
     * 重写进行写入
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo (a retry or a follow-up sends the body again) wraps the sink it is given,
        // and counts its progress from zero.
        BufferedSink bufferedSink = Okio.buffer(createProgressSink(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing moves the bytes still held in the Okio buffer into the counting sink, so the
        // last chunk is counted and posted before writeTo returns.
        bufferedSink.flush();
    }


    private Sink createProgressSink(BufferedSink sink) {
        return new ForwardingSink(sink) {

            // Holds 0 until the first write reads contentLength(), and bytesWritten grows by each
            // byteCount.
            long totalLength = 0;
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                if (totalLength == 0) {
                    //获得contentLength的值，后续不再调用
                    totalLength = contentLength();
                }
                //增加当前写入的字节数
                final float progress = (bytesWritten += byteCount)*1.0f/ totalLength;
                // The fraction is computed on the writing thread, and only the callback runs on
                // the main thread. For example, 4096 of 16384 bytes posts 0.25 with totalLength
                // 16384.
                TCallBackUtil.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProgress(progress,totalLength);
                    }
                });
            }
        };
    }
}
