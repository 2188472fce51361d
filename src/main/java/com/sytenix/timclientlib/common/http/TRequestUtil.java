/*
 * Builds one OkHttp request per instance and sends it asynchronously. Every constructor delegates
 * to the full constructor, which stores the parts, builds the client and Request at once, then
 * logs the call. Without files, GET parameters go into the query string, while POST, DELETE and
 * PUT get a JSON or form body. With any file argument, the body is multipart or a raw file and is
 * always POSTed. enqueue sends the built request and passes the outcome to the TCallBackUtil.
 */
package com.sytenix.timclientlib.common.http;

import android.net.Uri;
import android.text.TextUtils;

import com.sytenix.timclientlib.common.http.header.HeaderInterceptor;
import com.sytenix.timclientlib.common.http.request.ProgressRequestBody;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TRequestUtil {

    private Request request;

    private OkHttpClient client;

    private String method;
    private String url;
    private String jsonBody;
    private Map<String, String> params;
    private TCallBackUtil callback;
    private Map<String, String> headers;
    private String fileKey;
    private Request.Builder requestBuilder;
    private String mediaType;
    private File file;
    private List<File> files;
    private Map<String, File> fileMap;


    /**
     * A plain parameter request: query string for GET, form body for other methods.
     */
    TRequestUtil(String method, String url, Map<String, String> params,
                 Map<String, String> headers, TCallBackUtil callback) {
        this(method, url, null, null,
                null, null, null,
                null, params, headers,
                callback);
    }

    /**
     * A JSON body request; because params is null, GET through this constructor gets no query
     * string.
     */
    TRequestUtil(String method, String url, String jsonBody, Map<String, String> headers,
                 TCallBackUtil callback) {
        this(method, url, jsonBody, null, null,
                null, null, null, null,
                headers, callback);
    }

    /**
     * A single-file upload: with params null the raw file is the body, otherwise a multipart form
     * holds both.
     */
    TRequestUtil(String method, String url, Map<String, String> params, File file,
                 String fileKey, String mediaType, Map<String, String> headers,
                 TCallBackUtil callback) {
        this(method, url, null, file, null, fileKey,
                null, mediaType, params, headers, callback);
    }

    /**
     * All files in the list are sent under the same fileKey part name.
     */
    TRequestUtil(String method, String url, Map<String, String> params, List<File> files,
                 String fileKey, String mediaType, Map<String, String> headers,
                 TCallBackUtil callback) {
        this(method, url, null, null, files, fileKey,
                null, mediaType, params, headers, callback);
    }

    /**
     * Each map key becomes the part name of its file.
     */
    TRequestUtil(String method, String url, Map<String, String> params, Map<String, File> fileMap, String mediaType,
                 Map<String, String> headers, TCallBackUtil callback) {
        this(method, url, null, null, null, null, fileMap,
                mediaType, params, headers, callback);
    }

    /**
     * Fields must be assigned before buildRequest reads them. The log uses the url argument, which
     * shadows the field that appendQueryParams extends, so the query appears once, unencoded and
     * sorted.
     */
    TRequestUtil(String method, String url, String jsonBody, File file,
                 List<File> files, String fileKey, Map<String, File> fileMap, String mediaType, Map<String, String> params,
                 Map<String, String> headers, TCallBackUtil callback) {
        this.method = method;
        this.url = url;
        this.jsonBody = jsonBody;
        this.file = file;
        this.files = files;
        this.fileKey = fileKey;
        this.fileMap = fileMap;
        this.mediaType = mediaType;
        this.params = params;
        this.callback = callback;
        this.headers = headers;

        buildRequest();

        String msg = "request-url:[" + method + "]\n" + url;
        if (params != null) {
            msg += "?" + THttpParameterUtils.formatUrlMapGetLoginParameter(params, false, false);
        }
        if (TStringUtils.isNotEmpty(jsonBody)) {
            msg += "\n" + jsonBody;
        }
        TLogUtils.i(msg);

    }

    /**
     * A new client with 30-second connect and read timeouts and the HeaderInterceptor is built per
     * instance.
     */
    private void buildRequest() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor());
        client = clientBuilder.build();
        requestBuilder = new Request.Builder();

        // When any file field is set, setBody decides the body and the method argument is ignored.
        if (file == null && files == null && fileMap == null) {
            //有参数的get请求，将键值对加入到url中
            switch (method) {
                case "GET":
                    appendQueryParams();
                    break;
                case "POST":
                    requestBuilder.post(buildRequestBody());
                    break;
                case "DELETE":
                    requestBuilder.delete(buildRequestBody());
                    break;
                case "PUT":
                    requestBuilder.put(buildRequestBody());
                    break;
                // Unrecognised methods keep the builder's default GET and add no parameters.
                default:
                    break;
            }
        } else {
            setBody();
        }
        // Set after appendQueryParams so a GET URL already carries its query.
        requestBuilder.url(url);

        //添加请求头参数
        if (headers != null) {
            addHeaders();
        }

        // getAdvanceParams must return a non-null map, or containsKey throws here.
        Map<String, Object> initParams = TIMBaseManager.getInstance().getInitOption().getAdvanceParams();
        if (initParams.containsKey("deBugEnv") && "ktTest".equals(initParams.get("deBugEnv"))) {
            requestBuilder.addHeader("X-Virtual-Env", "dev.chat");
        }
        request = requestBuilder.build();

    }

    /**
     * A non-empty jsonBody takes precedence and params are ignored; otherwise params with null
     * values are left out of the form.
     */
    private RequestBody buildRequestBody() {
        if (!TextUtils.isEmpty(jsonBody)) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        }
        FormBody.Builder builder = new FormBody.Builder();
        //添加POST和PUT以及DELETE的请求参数
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    builder.add(key, value);
                }
            }
        }

        return builder.build();
    }

    /**
     * A single file wins over the list, and the list over the map.
     */
    private void setBody() {
        if (file != null) {
            //单单只上传文件
            if (params == null) {
                postSingleFile();
            } else {
                //上传键值对和一个文件文件
                postFileWithParams();
            }
        } else if (files != null) {
            postFileList();
        } else if (fileMap != null) {
            postFileMap();
        }
    }

    /**
     * 请求参数有参数，get请求的时候添加到url后面
     */
    private void appendQueryParams() {
        if (params != null) {
            // Keys and values are URL encoded when appended, and null values show up as
            // "null".
            url += "?";
            for (String key : params.keySet()) {
                url = url + Uri.encode(key) + "=" + Uri.encode(params.get(key)) + "&";
            }
            // Strips the trailing '&'; an empty map adds '?' and this removes it again, leaving
            // the URL unchanged.
            url = url.substring(0, url.length() - 1);
        }
    }

    /**
     * 给请求设置header
     */
    private void addHeaders() {
        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
    }

    /**
     * 添加一个文件到请求体，没有额外的参数
     */
    private void postSingleFile() {
        // A missing file sets no body, so the request goes out as a GET.
        if (file == null || !file.exists()) {
            return;
        }
        //文件请求体
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        // Only this and postFileWithParams wrap the body in ProgressRequestBody with the callback;
        // list and map uploads do not.
        requestBuilder.post(new ProgressRequestBody(body, callback));
    }

    /**
     * 上传一个文件 + 其他参数
     */
    private void postFileWithParams() {
        if (params == null || file == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        // Unlike postSingleFile, this does not check that the file exists before adding it.
        builder.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse(mediaType), file));
        requestBuilder.post(new ProgressRequestBody(builder.build(), callback));
    }

    /**
     * 上传文件列表 + 其他参数
     */
    private void postFileList() {
        if (files == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        // Each part takes its file name from the file, and one mediaType applies to every file.
        for (File f : files) {
            builder.addFormDataPart(fileKey, f.getName(),
                    RequestBody.create(MediaType.parse(mediaType), f));
        }
        requestBuilder.post(builder.build());
    }

    private void postFileMap() {
        if (fileMap == null) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }
        // A null File value in the map throws here when getName is called.
        for (String key : fileMap.keySet()) {
            builder.addFormDataPart(key, fileMap.get(key).getName(),
                    RequestBody.create(MediaType.parse(mediaType), fileMap.get(key)));
        }
        requestBuilder.post(builder.build());
    }

    /**
     * Runs asynchronously, so the callback methods run on an OkHttp thread. Non-2xx responses
     * still reach onSeccess, because OkHttp calls onFailure only for I/O errors or cancellation.
     * The response is passed on unclosed.
     */
    TRequestUtil enqueue() {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    callback.onSeccess(call, response);
                }
            }

        });
        return this;
    }

    /**
     * Cancels only calls on this instance's own client, since each instance builds its own.
     */
    public void cancelAllRequest() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

}
