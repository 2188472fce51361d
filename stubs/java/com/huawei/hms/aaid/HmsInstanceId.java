// Stand-in for Huawei HMS push's token service: hands back a push token made from the app id.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    /** Status code of the ApiException thrown when no app id is given. */
    public static final int ERROR_NO_APP_ID = 907135000;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ERROR_NO_APP_ID, "missing app id");
        }
        String seed = appId + ":" + scope + ":" + context.getPackageName();
        // Made locally, so the same inputs always give the same token.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
