/*
 * Looks up a chat participant's client info, with a cache and one shared request per participant.
 * Results are keyed by sender plus "_" plus senderType. A cached entry is returned synchronously.
 * Otherwise the first caller for a key sends the GET, later callers for the same key wait in
 * mListenerMap, and all of them are answered when it completes. The cache is static, while pending
 * listeners belong to the instance, which is reached only through getInstance.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.model.bean.OnlineClientInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import okhttp3.Call;

public class OnlineSessionManager {

    /**
     * Listeners waiting on an in-flight request; a key is present only while its request is
     * outstanding.
     */
    private HashMap<String, List<GetOnlineClientInfoListener>> mListenerMap = new HashMap<>();
    /**
     * Successful results are cached and never evicted here, while failures are not cached, so a
     * failed lookup is retried on the next call.
     */
    private static Map<String, OnlineClientInfo> mapUser = new HashMap<>();

    private static final String SENDER = "sender";
    private static final String SENDER_TYPE = "senderType";

    public static OnlineSessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void getClientInfo(String sender, int senderType, final GetOnlineClientInfoListener onlineUserInfoListener) {
        // An empty sender fails immediately and sends no request. A valid call builds a key such
        // as sender "abc" with type 2 giving "abc_2".
        if (TStringUtils.isEmpty(sender)) {
            onlineUserInfoListener.onError(new RuntimeException("sender is null"));
            return;
        }

        final String key = sender + "_" + senderType;
        if (mapUser.containsKey(key)) {
            onlineUserInfoListener.onSuccess(mapUser.get(key));
        } else {
            // Only the caller that creates the waiting list sends the request; the others just
            // join the list and return.
            boolean toRequest = false;
            if (!mListenerMap.containsKey(key)) {
                ArrayList<GetOnlineClientInfoListener> onlineUserInfoListeners = new ArrayList<>();
                mListenerMap.put(key, onlineUserInfoListeners);
                toRequest = true;
            }
            if(mListenerMap.get(key)!=null){
                mListenerMap.get(key).add(onlineUserInfoListener);
            }

            if (toRequest == false) {
                return;
            }

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap = HttpParameterUtils.generatorSignature(paramsMap);
            paramsMap.put(SENDER, sender);
            paramsMap.put(SENDER_TYPE, String.valueOf(senderType));
            String url = Api.BASE_URL + "/api/app/client_info";

            TOkhttpUtil.okHttpGet(url, paramsMap, new HttpParameterUtils.OnlineCallBackJSONObject() {

                @Override
                public void onFailure(Call call, Exception e) {
                    // The list is removed before notifying, so a listener that calls getClientInfo
                    // again from onError starts a fresh request.
                    List<GetOnlineClientInfoListener> listeners = mListenerMap.remove(key);
                    if (listeners != null) {
                        for (GetOnlineClientInfoListener onlineUserInfoListener : listeners) {
                            if (onlineUserInfoListener != null)
                                onlineUserInfoListener.onError(e);
                        }
                        listeners.clear();
                    }
                }

                @Override
                public void onSuccess(JSONObject resposeObject, Boolean isCache) {
                    OnlineClientInfo onlineClientInfo = OnlineClientInfo.fromJson(resposeObject);
                    // The result is cached before notifying, so a listener that asks again from
                    // onSuccess is answered synchronously from the cache.
                    mapUser.put(key, onlineClientInfo);

                    if (mListenerMap.containsKey(key)) {
                        for (GetOnlineClientInfoListener onlineUserInfoListener : mListenerMap.get(key)) {
                            if (onlineUserInfoListener != null)
                                onlineUserInfoListener.onSuccess(onlineClientInfo);
                        }
                        mListenerMap.get(key).clear();
                    }
                    mListenerMap.remove(key);
                }
            });
        }

    }

    private static class SingletonHolder {
        private static final OnlineSessionManager INSTANCE = new OnlineSessionManager();
    }

}
