/*
 * Uploads local files as chat messages, strictly one at a time. Each public send method puts a
 * SendResourceInfo on a FIFO queue and calls the pump. The pump starts the head item only while
 * isSending is false. Every upload outcome (an invalid path, an HTTP success or an HTTP failure)
 * clears isSending and calls the pump again, so the queue drains in order. Uploads in flight are
 * tracked in tRequestUtilList so that cancelAllRequest can abort them and silence their failure
 * callbacks. All of this state is static and is shared by every caller.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.common.http.TRequestUtil;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.MultipartBody;

public class OnlineResourceManager {

    /**
     * Holds the wrapper for each upload that has been started; the HTTP callbacks remove their own
     * entry once they finish.
     */
    private static List<ResourceRequestInfo> tRequestUtilList = new ArrayList<>();
    /** 发送队列 */
    private static Queue<SendResourceInfo> orderQueue = new ArrayDeque<>();
    /** 发送锁 */
    private static boolean isSending = false;

    private static final String VISITOR_ID = "visitorId";
    private static final String IMAGE = "image";
    private static final String VOICE = "voice";
    private static final String VIDEO = "video";
    private static final String FILE = "file";

    /**
     * The fileType parameter is sent only for video and voice uploads.
     */
    private static final String FILE_TYPE = "fileType";
    private static final String FILE_TYPE_VOICE_DEFINE = "wav";
    private static final String FILE_TYPE_VIDEO_DEFINE = "mp4";


    /** 取消正在请求的资源 */
    public static void cancelAllRequest() {
        // Marks every tracked request as cancelled, so its later failure is not reported to the
        // caller. Queued items are untouched, and isSending is not reset here.
        for (int index = 0; index < tRequestUtilList.size(); index++) {
            tRequestUtilList.get(index).cancelRequest();
        }
        tRequestUtilList.clear();
    }

    /** 清除发送队列 */
    public static void clearQueue() {
        // Drops pending items only; an upload already running still completes and then finds the
        // queue empty.
        orderQueue.clear();
    }

    /**
     * 发送文件类消息
     *
     * @param path      资源路径
     * @param visitorId 访客id
     * @param listener  监听器
     */
    public static void sendFileMessage(String path, String visitorId,
                                       SendResourceListener listener) {
        // All four send methods follow the same pattern: enqueue, then try to start. If an upload
        // is running, the new item waits for it.
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, FILE, listener);
        orderQueue.offer(sendResourceInfo);
        OnlineResourceManager.sendResourceMessage();
    }

    /**
     * 发送图片类消息
     *
     * @param path      资源路径
     * @param visitorId 访客id
     * @param listener  监听器
     */
    public static void sendImageMessage(String path, String visitorId,
                                        SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, IMAGE, listener);
        orderQueue.offer(sendResourceInfo);
        OnlineResourceManager.sendResourceMessage();
    }

    private static void sendResourceMessage() {
        if (isSending) {
            return;
        }
        if (orderQueue.size() > 0) {
            isSending = true;
            // The listener is read through a SoftReference, so it may already have been collected.
            // In that case ResourceRequestInfo receives null and skips every callback.
            SendResourceInfo sendResourceInfo = orderQueue.poll();
            sendResourceMessage(sendResourceInfo.getPath(), sendResourceInfo.getVisitorId(),
                    sendResourceInfo.getType(), sendResourceInfo.getRefListener().get());
        }
    }

    /**
     * 发送视频类消息
     *
     * @param path      资源路径
     * @param visitorId 访客id
     * @param listener  监听器
     */
    public static void sendVideoMessage(String path, String visitorId,
                                        SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, VIDEO, listener);
        orderQueue.offer(sendResourceInfo);
        OnlineResourceManager.sendResourceMessage();
    }

    /**
     * 发送语音类消息
     *
     * @param path      资源路径
     * @param visitorId 访客id
     * @param listener  监听器
     */
    public static void sendVoiceMessage(String path, String visitorId,
                                        SendResourceListener listener) {
        SendResourceInfo sendResourceInfo = new SendResourceInfo(path, visitorId, VOICE, listener);
        orderQueue.offer(sendResourceInfo);
        OnlineResourceManager.sendResourceMessage();
    }

    /**
     * 上传资源。
     *
     * @param path        资源路径。
     * @param visitorId   访客id。
     * @param type        端上定义类型。
     * @param listener    监听器。
     */
    private static void sendResourceMessage(String path,
                                            String visitorId,
                                            String type,
                                            SendResourceListener listener) {
        // The wrapper is registered before validation, so cancelAllRequest also covers uploads
        // that fail early.
        final ResourceRequestInfo resourceRequestInfo = new ResourceRequestInfo();
        resourceRequestInfo.listener = listener;
        tRequestUtilList.add(resourceRequestInfo);

        // An invalid path fails at once and moves straight to the next item by recursion, which
        // goes one call deeper for each invalid item in a row.
        if (TextUtils.isEmpty(path)) {
            resourceRequestInfo
                    .onFailure(new RuntimeException(path + "path is null or empty"));
            isSending = false;
            sendResourceMessage();
            return;
        }
        File file = new File(path);
        // Missing files and directories are rejected before any network call.
        if (!file.exists() || file.isDirectory()) {
            resourceRequestInfo.onFailure(new RuntimeException(path + " is not exist or is " +
                    "directory"));
            isSending = false;
            sendResourceMessage();
            return;
        }

        String url;
        final String key;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap = HttpParameterUtils.generatorSignature(paramsMap);
        // The visitorId entry is added to the map after generatorSignature returns, so it was not
        // in the map passed to that call.
        paramsMap.put(VISITOR_ID, visitorId);

        // The type chooses the endpoint and the multipart field name. Video uses the field "file"
        // with fileType mp4, voice uses "voice" with wav, and file and image use the type itself.
        // The default branch is not reached from the public methods, which pass only these four
        // constants.
        switch (type) {
            case FILE:
                url = Api.BASE_URL + "/api/app/message/file";
                key = type;
                break;
            case IMAGE:
                url = Api.BASE_URL + "/api/app/message/image";
                key = type;
                break;
            case VIDEO:
                url = Api.BASE_URL + "/api/app/message/video";
                paramsMap.put(FILE_TYPE, FILE_TYPE_VIDEO_DEFINE);
                key = "file";
                break;
            case VOICE:
                url = Api.BASE_URL + "/api/app/message/voice";
                paramsMap.put(FILE_TYPE, FILE_TYPE_VOICE_DEFINE);
                key = type;
                break;
            default:
                url = Api.BASE_URL;
                key = type;
                break;
        }
        // Reports zero progress at once, before the request is issued.
        resourceRequestInfo.onProgress(0, 0);
        // The returned handle is kept so that cancelRequest can abort this upload.
        resourceRequestInfo.requestInfo = TOkhttpUtil.okHttpUploadFile(url, file, key,
                MultipartBody.FORM.toString(), paramsMap, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onProgress(float progress, long totalSize) {
                super.onProgress(progress, totalSize);
                if (resourceRequestInfo != null) {
                    resourceRequestInfo.onProgress(progress, totalSize);
                }
            }

            @Override
            public void onSuccess(JSONObject resposeObject, Boolean isCache) {
                super.onSuccess(resposeObject, isCache);
                if (resourceRequestInfo != null) {
                    resourceRequestInfo.onSuccess(ResourceInfo.fromJson(resposeObject));
                }
                // On success the caller is notified first, then the lock is released and the next
                // item starts, and only then is this entry removed from the tracking list.
                isSending = false;
                sendResourceMessage();
                tRequestUtilList.remove(resourceRequestInfo);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A "Socket closed" message is treated as a cancelled upload and gets a short
                // failure text. Any other error is logged and reported as a network or size
                // problem. Both are suppressed if cancelRequest has already run.
                if (null != e && TStringUtils.isNotEmpty(e.getMessage()) && e.getMessage().equals("Socket closed")) {
                    //上传过程中取消请求
                    resourceRequestInfo.onFailure(new RuntimeException("发送失败！"));
                } else {
                    if (null != e) {
                        TLogUtils.e(e.toString());
                    }
                    resourceRequestInfo.onFailure(new RuntimeException("发送失败，请检查网络或文件大小是否超出限制"));
                }
                isSending = false;
                sendResourceMessage();
                tRequestUtilList.remove(resourceRequestInfo);
            }
        });
    }

    /**
     * Queued send request; it holds its listener softly, so a waiting item does not keep the
     * listener strongly reachable.
     */
    static class SendResourceInfo {
        /** 发送资源地址 */
        private String path;
        /** 访客id */
        private String visitorId;
        /** 资源类型 */
        private String type;
        private SoftReference<SendResourceListener> refListener;

        public SendResourceInfo(String path, String visitorId, String type,
                                SendResourceListener listener) {
            this.path = path;
            this.visitorId = visitorId;
            this.type = type;
            this.refListener = new SoftReference<>(listener);
        }

        public String getPath() {
            return path;
        }

        public SoftReference<SendResourceListener> getRefListener() {
            return refListener;
        }

        public String getType() {
            return type;
        }

        public String getVisitorId() {
            return visitorId;
        }
    }

    /**
     * Adapter between an HTTP upload and the caller's listener. After cancelRequest only failures
     * are suppressed; progress and success are still passed on.
     */
    static class ResourceRequestInfo implements SendResourceListener {
        TRequestUtil requestInfo;
        SendResourceListener listener;
        boolean isCancel = false;

        /**
         * requestInfo is null if the upload never started, for example after a failed path check,
         * but the request is still marked cancelled.
         */
        void cancelRequest() {
            if (requestInfo != null) {
                requestInfo.cancelAllRequest();
            }
            isCancel = true;
        }

        @Override
        public void onFailure(Exception except) {
            if (!isCancel && listener != null) {
                listener.onFailure(except);
            }
        }

        @Override
        public void onProgress(float progress, long totalSize) {
            if (listener != null) {
                listener.onProgress(progress, totalSize);
            }
        }

        @Override
        public void onSuccess(ResourceInfo resourceInfo) {
            if (listener != null) {
                listener.onSuccess(resourceInfo);
            }
        }
    }
}
