// Stand-in for the OPPO (HeyTap) push SDK's registration callback (code 0 = success).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId, String packageName, String miniPackageName);
}
